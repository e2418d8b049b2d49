/*
 * Holds a city category title and a selection flag that can change, and implements Parcelable so
 * instances can be passed through a Parcel.
 */
package com.melrinix.marketing.ui.create.model

import android.os.Parcel
import android.os.Parcelable

data class ShowCity(
    val data_name: String,//分类标题
    var data_is_selected: Int,//是否被选中
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; a null name becomes an empty
     * string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "", parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data_name)
        parcel.writeInt(data_is_selected)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShowCity> {
        override fun createFromParcel(parcel: Parcel): ShowCity {
            return ShowCity(parcel)
        }

        override fun newArray(size: Int): Array<ShowCity?> {
            return arrayOfNulls(size)
        }
    }
}
