package com.norvino.smartboxbeneficiary.views.success.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What the success screen shows (a title and a body) and the screen name it is tracked under.
 * Travels as one extra, "SuccessScreenActivity.SUCCESS_PARAMETERS".
 */
data class SuccessParameters(
    val title: String,
    val body: String,
    val analyticsScreenName: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeString(analyticsScreenName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuccessParameters> = object : Parcelable.Creator<SuccessParameters> {
            override fun createFromParcel(parcel: Parcel): SuccessParameters = SuccessParameters(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<SuccessParameters?> = arrayOfNulls(size)
        }
    }
}
