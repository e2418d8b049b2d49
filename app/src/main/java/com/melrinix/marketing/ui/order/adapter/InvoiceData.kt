/*
 * Holds one invoice as three strings, kprqChina, url and fphm, and implements Parcelable so it can
 * travel in a Bundle or Intent.
 */
package com.melrinix.marketing.ui.order.adapter

import android.os.Parcel
import android.os.Parcelable

data class InvoiceData(
    val kprqChina: String,
    val url: String,
    val fphm: String
) : Parcelable {

    /**
     * Reads fields in the same order that writeToParcel writes them. A null read becomes an empty
     * string, so no field is null after unparcelling.
     */
    constructor(
        parcel: Parcel
    ) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        parcel.writeString(kprqChina)
        parcel.writeString(url)
        parcel.writeString(fphm)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion object must be named CREATOR for Android to find it. newArray returns an array
     * of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<InvoiceData> {
        override fun createFromParcel(parcel: Parcel): InvoiceData {
            return InvoiceData(parcel)
        }

        override fun newArray(size: Int): Array<InvoiceData?> {
            return arrayOfNulls(size)
        }
    }
}
