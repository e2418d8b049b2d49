/*
 * Carries one logistics record (origin, destination, vehicle type, price and phone, all strings)
 * through an Android Parcel. writeToParcel and the Parcel constructor must handle the five strings
 * in the same order, and CREATOR lets the framework rebuild instances and arrays.
 */
package com.melrinix.marketing.ui.logistics

import android.os.Parcel
import android.os.Parcelable

data class LogisticsResultOld(val data_origin: String,// 起始地
                              val data_destination: String,// 目的地
                              val data_car_type: String,// 车型
                              val data_price: String,// 价格
                              val data_phone: String// 电话
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel wrote them, and turns a null read into an empty
     * string, so the non-null properties always get a value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data_origin)
        parcel.writeString(data_destination)
        parcel.writeString(data_car_type)
        parcel.writeString(data_price)
        parcel.writeString(data_phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LogisticsResultOld> {
        override fun createFromParcel(parcel: Parcel): LogisticsResultOld {
            return LogisticsResultOld(parcel)
        }

        override fun newArray(size: Int): Array<LogisticsResultOld?> {
            return arrayOfNulls(size)
        }
    }
}
