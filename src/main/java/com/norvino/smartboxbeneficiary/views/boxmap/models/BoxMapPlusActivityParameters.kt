package com.norvino.smartboxbeneficiary.views.boxmap.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The box whose experiences the box map shows: boxId is the box's voucher id (the key of the
 * store's boxes), productId its product. It travels as one intent extra
 * ("BoxMapPlusActivity.BOX_MAP_PLUS_PARAMETERS").
 */
data class BoxMapPlusActivityParameters(
    val boxId: String,
    val productId: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(boxId)
        parcel.writeString(productId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BoxMapPlusActivityParameters> = object : Parcelable.Creator<BoxMapPlusActivityParameters> {
            override fun createFromParcel(parcel: Parcel): BoxMapPlusActivityParameters = BoxMapPlusActivityParameters(
                parcel.readString()!!,
                parcel.readString()
            )

            override fun newArray(size: Int): Array<BoxMapPlusActivityParameters?> = arrayOfNulls(size)
        }
    }
}
