/*
 * Holds a province with its name, area, an Int selected flag and its city list, and carries it
 * through a Parcel. The Parcel constructor and writeToParcel must keep the same field order, and
 * CREATOR rebuilds instances from that constructor.
 */
package com.melrinix.marketing.ui.create.model

import android.os.Parcel
import android.os.Parcelable

data class ShowProvince(
    val data_name: String,
    val data_area: String,
    var data_is_selected: Int,
    val data_city_list: ArrayList<ShowCity>
) : Parcelable {

    /**
     * Reads name, area, selected flag, then cities, in writeToParcel's order; reordering one side
     * alone shifts every later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.createTypedArrayList(ShowCity.CREATOR) ?: arrayListOf()
    )

    /**
     * 不参与 Parcel 序列化与 equals 比较
     */
    var showCity = false

    /**
     * showCity is not written, so a province rebuilt from a parcel always starts with showCity
     * false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data_name)
        parcel.writeString(data_area)
        parcel.writeInt(data_is_selected)
        parcel.writeTypedList(data_city_list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShowProvince> {
        override fun createFromParcel(parcel: Parcel): ShowProvince {
            return ShowProvince(parcel)
        }

        override fun newArray(size: Int): Array<ShowProvince?> {
            return arrayOfNulls(size)
        }
    }

}
