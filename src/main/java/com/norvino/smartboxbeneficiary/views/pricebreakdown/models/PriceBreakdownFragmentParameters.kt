/*
 * Carries the activity and the booking in progress into PriceBreakdownFragment's arguments, as a
 * hand-written Parcelable. writeToParcel and createFromParcel must keep the same field order
 * (activity id, then booking), and both values are required when read back.
 */
package com.norvino.smartboxbeneficiary.views.pricebreakdown.models

import android.os.Parcel
import android.os.Parcelable
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking

/**
 * What the price breakdown sheet needs: the activity being booked and the booking as chosen so
 * far (its dates, included nights and prices).
 */
data class PriceBreakdownFragmentParameters(
    val boxActivityAndFullActivityId: FullActivityId,
    val currentActivityBooking: CurrentActivityBooking
) : Parcelable {

    /**
     * Zero: no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written in the same order that createFromParcel reads them; changing one order without
        // the other mixes up the fields.
        parcel.writeParcelable(boxActivityAndFullActivityId, flags)
        parcel.writeParcelable(currentActivityBooking, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PriceBreakdownFragmentParameters> =
            object : Parcelable.Creator<PriceBreakdownFragmentParameters> {
                override fun createFromParcel(parcel: Parcel): PriceBreakdownFragmentParameters =
                    PriceBreakdownFragmentParameters(
                        parcel.readParcelable(FullActivityId::class.java.classLoader)!!,
                        parcel.readParcelable(CurrentActivityBooking::class.java.classLoader)!!
                    )

                // Required by Parcelable.Creator for typed arrays; its elements start as null.
                override fun newArray(size: Int): Array<PriceBreakdownFragmentParameters?> = arrayOfNulls(size)
            }
    }
}
