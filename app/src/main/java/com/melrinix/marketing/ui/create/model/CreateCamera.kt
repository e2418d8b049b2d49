/*
 * Hand-written Parcelable: the constructor reads four strings in the order writeToParcel writes
 * them, and a null read back becomes an empty string.
 */
package com.melrinix.marketing.ui.create.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A shooting device (camera) a car can be shown with; from CreateCarConstants.data_camera_device_list.
 */
data class CreateCamera(
    var data_id: String,//设备id
    val data_name_cn: String,//设备名称
    val data_hls_output_url: String,//直播流地址
    val data_description_cn: String,//设备描述
) : Parcelable {
    /**
     * The read order here must match the write order in writeToParcel, or the fields get mixed up.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data_id)
        parcel.writeString(data_name_cn)
        parcel.writeString(data_hls_output_url)
        parcel.writeString(data_description_cn)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the platform finds it as the Parcelable creator; newArray returns an array
     * of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<CreateCamera> {
        override fun createFromParcel(parcel: Parcel): CreateCamera {
            return CreateCamera(parcel)
        }

        override fun newArray(size: Int): Array<CreateCamera?> {
            return arrayOfNulls(size)
        }
    }
}
