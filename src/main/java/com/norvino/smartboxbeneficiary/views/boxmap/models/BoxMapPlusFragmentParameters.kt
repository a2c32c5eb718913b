package com.norvino.smartboxbeneficiary.views.boxmap.models

import android.os.Parcel
import android.os.Parcelable

/**
 * What the box map fragment needs from its host: the box's voucher id and the name of the screen
 * that hosts it (BoxMapPlusActivity passes its simple class name).
 */
data class BoxMapPlusFragmentParameters(
    val boxId: String,
    val parentScreen: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(boxId)
        parcel.writeString(parentScreen)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BoxMapPlusFragmentParameters> = object : Parcelable.Creator<BoxMapPlusFragmentParameters> {
            override fun createFromParcel(parcel: Parcel): BoxMapPlusFragmentParameters = BoxMapPlusFragmentParameters(
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<BoxMapPlusFragmentParameters?> = arrayOfNulls(size)
        }
    }
}
