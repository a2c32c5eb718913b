package com.norvino.smartboxbeneficiary.views.boxdetails.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Opens a box details screen (with or without plus): the box's voucher, its product and the
 * search terms to start with. Travels as an intent extra.
 */
data class BoxDetailsPlusParameters(
    val voucherId: String,
    val productId: String?,
    val searchTerms: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(voucherId)
        parcel.writeString(productId)
        parcel.writeString(searchTerms)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BoxDetailsPlusParameters> = object : Parcelable.Creator<BoxDetailsPlusParameters> {
            override fun createFromParcel(parcel: Parcel): BoxDetailsPlusParameters = BoxDetailsPlusParameters(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<BoxDetailsPlusParameters?> = arrayOfNulls(size)
        }
    }
}
