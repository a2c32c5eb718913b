/*
 * Carries a landing fragment's starting filter and date inside its arguments Bundle. Parcelling
 * writes the whole object as one Serializable, so FilterInformation has to be serializable at
 * runtime, or the write throws.
 */
package com.norvino.smartboxbeneficiary.views.landing.models

import android.os.Parcel
import android.os.Parcelable
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import org.threeten.bp.LocalDate
import java.io.Serializable

/**
 * The search and the date a landing page fragment starts with.
 */
data class LandingFragmentParameters(
    val filterInformation: FilterInformation,
    val selectedDate: LocalDate?
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LandingFragmentParameters> = object : Parcelable.Creator<LandingFragmentParameters> {
            // The read uses the parcel's Java serialization and casts back, matching the single
            // `writeSerializable` call in writeToParcel.
            override fun createFromParcel(parcel: Parcel): LandingFragmentParameters = parcel.readSerializable() as LandingFragmentParameters

            override fun newArray(size: Int): Array<LandingFragmentParameters?> = arrayOfNulls(size)
        }
    }
}
