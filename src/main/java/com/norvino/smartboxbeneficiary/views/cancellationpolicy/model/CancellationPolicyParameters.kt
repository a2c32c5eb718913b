/*
 * Carries the cancellation policy screen's inputs across an Intent as a Parcelable. writeToParcel
 * and CREATOR must use the same field order: voucherId, then activityId, then fee.
 */
package com.norvino.smartboxbeneficiary.views.cancellationpolicy.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What the cancellation policy screen shows the policy for: the box's voucher, the activity (when
 * known) and the cancellation fee.
 */
data class CancellationPolicyParameters(
    val voucherId: String,
    val activityId: String?,
    val fee: Float
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * activityId may be null; writeString stores that, and readString returns it as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(voucherId)
        parcel.writeString(activityId)
        parcel.writeFloat(fee)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CancellationPolicyParameters> = object : Parcelable.Creator<CancellationPolicyParameters> {
            // voucherId is written as a non-null String, so `!!` fails only on a parcel that
            // writeToParcel did not produce.
            override fun createFromParcel(parcel: Parcel): CancellationPolicyParameters = CancellationPolicyParameters(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readFloat()
            )

            override fun newArray(size: Int): Array<CancellationPolicyParameters?> = arrayOfNulls(size)
        }
    }
}
