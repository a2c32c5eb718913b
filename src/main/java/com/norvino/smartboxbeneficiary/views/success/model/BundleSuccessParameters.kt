package com.norvino.smartboxbeneficiary.views.success.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What the bundle success screen shows: the bundle's product, the products that came with it,
 * the screen name it is tracked under and whether the account is new. Travels as one extra,
 * "BundleSuccessScreenActivity.BUNDLE_SUCCESS_PARAMETERS"; the order is BundleSuccessNavigator's.
 */
data class BundleSuccessParameters(
    val productId: String,
    val productIds: List<String>,
    val analyticsScreenName: String,
    val isNewAccount: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeStringList(productIds)
        parcel.writeString(analyticsScreenName)
        parcel.writeInt(if (isNewAccount) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BundleSuccessParameters> = object : Parcelable.Creator<BundleSuccessParameters> {
            override fun createFromParcel(parcel: Parcel): BundleSuccessParameters = BundleSuccessParameters(
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<BundleSuccessParameters?> = arrayOfNulls(size)
        }
    }
}
