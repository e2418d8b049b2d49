/*
 * Parcelable culture entry holding an id, text content and image URL strings, so it can be put
 * into a Bundle or Intent.
 */
package com.melrinix.marketing.ui.culture.adapter

import android.os.Parcel
import android.os.Parcelable

data class CultureBean(val data_id: String, val data_content: String, val data_image_list: List<String>) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. A null string becomes "" and a
     * null list becomes an empty list, so no field is ever null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: emptyList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data_id)
        parcel.writeString(data_content)
        parcel.writeStringList(data_image_list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CultureBean> {
        override fun createFromParcel(parcel: Parcel): CultureBean {
            return CultureBean(parcel)
        }

        override fun newArray(size: Int): Array<CultureBean?> {
            return arrayOfNulls(size)
        }
    }
}
