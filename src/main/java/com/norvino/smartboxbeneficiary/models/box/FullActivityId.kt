package com.norvino.smartboxbeneficiary.models.box

import android.os.Parcel
import android.os.Parcelable

/**
 * Names one activity of one box across screens: the box's voucher, its product, the activity, and
 * the plus product or experience chosen in it.
 */
data class FullActivityId(
    val voucherId: String,
    val productId: String?,
    val activityId: String,
    val plusProductId: String? = null,
    val experienceId: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(voucherId)
        parcel.writeString(productId)
        parcel.writeString(activityId)
        parcel.writeString(plusProductId)
        parcel.writeString(experienceId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FullActivityId> = object : Parcelable.Creator<FullActivityId> {
            override fun createFromParcel(parcel: Parcel): FullActivityId = FullActivityId(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<FullActivityId?> = arrayOfNulls(size)
        }
    }
}
