/*
 * This Parcelable is written by hand: writeToParcel writes two strings, and CREATOR reads them
 * back in the same order.
 */
package com.norvino.smartboxbeneficiary.services.box.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The theme of a box as the app keeps it.
 */
data class LocalUniverse(
    val code: UniverseCode?,
    val name: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code?.name)
        parcel.writeString(name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LocalUniverse> {
        /**
         * The code is parcelled by its enum name, so valueOf only ever reads names that
         * writeToParcel wrote; a null code stays null.
         */
        override fun createFromParcel(parcel: Parcel) =
            LocalUniverse(parcel.readString()?.let { UniverseCode.valueOf(it) }, parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<LocalUniverse>(size)
    }
}
