/*
 * Combines Android's int-keyed SparseArray with the Parcelable interface so the object can be
 * passed to APIs that take a Parcelable; CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.seldevel.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class SparseParcelableArray<E> extends SparseArray<E> implements Parcelable {
    public SparseParcelableArray() {
        super();
    }

    public SparseParcelableArray(Parcel source) {
        super();
    }

    /**
     * Returning 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
    public static final Creator<SparseParcelableArray> CREATOR = new Creator<SparseParcelableArray>() {
        @Override
        public SparseParcelableArray createFromParcel(Parcel source) {
            return new SparseParcelableArray(source);
        }

        @Override
        public SparseParcelableArray[] newArray(int size) {
            return new SparseParcelableArray[size];
        }
    };
}
