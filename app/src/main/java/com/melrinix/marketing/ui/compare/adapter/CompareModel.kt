/*
 * Holds one brand, series and model selection with a checked flag, and lets it pass through a
 * Parcel. The parcel constructor reads the fields back in the same order that writeToParcel writes
 * them, and CREATOR uses that constructor to rebuild instances.
 */
package com.melrinix.marketing.ui.compare.adapter

import android.os.Parcel
import android.os.Parcelable

class CompareModel(
    val brandName : String,
    val brandId : String,
    val seriesName : String,
    val seriesId : String,
    val modelName : String,
    val modelId : String,
    var checked : Boolean
) : Parcelable{
    /**
     * Parcelable 方式实现
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte()
    )

    /**
     * The write order must match the read order in the parcel constructor. Swapping two string
     * writes would silently swap those values, for example a name and an id, when the object is
     * read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brandName)
        parcel.writeString(brandId)
        parcel.writeString(seriesName)
        parcel.writeString(seriesId)
        parcel.writeString(modelName)
        parcel.writeString(modelId)
        // The flag is stored as one byte, 1 for true and 0 for false. On reading, any nonzero byte
        // gives true.
        parcel.writeByte( if (checked) 1 else 0 )
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CompareModel> {
        override fun createFromParcel(parcel: Parcel): CompareModel {
            return CompareModel(parcel)
        }

        override fun newArray(size: Int): Array<CompareModel?> {
            return arrayOfNulls(size)
        }
    }

}
