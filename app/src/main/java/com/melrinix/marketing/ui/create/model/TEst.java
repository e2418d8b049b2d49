/*
 * Parcelable holder of a name and a list of ShowCity items. The Parcel constructor reads the name
 * and then the list in the same order that writeToParcel writes them. CREATOR rebuilds instances
 * from a Parcel through that constructor.
 */
package com.melrinix.marketing.ui.create.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class TEst implements Parcelable {

    private String name;
    private ArrayList<ShowCity> cities;


    /**
     * The read order has to match writeToParcel; if the two reads were swapped, the list would be
     * read from the bytes written for the string.
     */
    protected TEst(Parcel in) {
        name = in.readString();
        cities = in.createTypedArrayList(ShowCity.CREATOR);
    }

    public static final Creator<TEst> CREATOR = new Creator<TEst>() {
        @Override
        public TEst createFromParcel(Parcel in) {
            return new TEst(in);
        }

        @Override
        public TEst[] newArray(int size) {
            return new TEst[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(cities);
    }
}
