package com.norvino.smartboxbeneficiary.views.landing.models

import android.os.Parcel
import android.os.Parcelable
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import java.io.Serializable

/**
 * The box the landing page opens for, with the search and start date it starts from and when that
 * search was set (NavigationHelper.buildLandingParameters). It travels as one intent extra
 * ("LandingActivity.PARAMETERS").
 */
data class LandingActivityParameters(
    val voucherId: String,
    val filterInformation: FilterInformation,
    val filterStartDate: LocalDate?,
    val timestampForFilter: LocalDateTime?
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LandingActivityParameters> = object : Parcelable.Creator<LandingActivityParameters> {
            override fun createFromParcel(parcel: Parcel): LandingActivityParameters = parcel.readSerializable() as LandingActivityParameters

            override fun newArray(size: Int): Array<LandingActivityParameters?> = arrayOfNulls(size)
        }
    }
}
