package com.norvino.smartboxbeneficiary.views.activitymap.model

import android.os.Parcel
import android.os.Parcelable
import com.norvino.smartboxbeneficiary.state.states.Partner
import java.io.Serializable

/**
 * What the activity map screen shows: the partner of one activity of a box, for the box's voucher.
 * boxId is the box's product id. It travels as one intent extra
 * ("ActivityMapActivity.activityMapParameters").
 */
data class ActivityMapParameters(
    val voucherId: String,
    val activityId: String?,
    val boxId: String?,
    val activityName: String?,
    val partner: Partner?
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityMapParameters> = object : Parcelable.Creator<ActivityMapParameters> {
            override fun createFromParcel(parcel: Parcel): ActivityMapParameters = parcel.readSerializable() as ActivityMapParameters

            override fun newArray(size: Int): Array<ActivityMapParameters?> = arrayOfNulls(size)
        }
    }
}
