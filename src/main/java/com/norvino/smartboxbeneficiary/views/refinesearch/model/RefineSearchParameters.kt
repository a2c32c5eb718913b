package com.norvino.smartboxbeneficiary.views.refinesearch.model

import android.os.Parcel
import android.os.Parcelable
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import org.threeten.bp.LocalDate
import java.io.Serializable

/**
 * The search and date the refine-search screen starts from, and the box to select (null: the
 * current box). It travels as one intent extra ("RefineSearchActivity.parameters").
 */
data class RefineSearchParameters(
    val selectedVoucherId: String?,
    val filter: FilterInformation,
    val date: LocalDate?
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RefineSearchParameters> = object : Parcelable.Creator<RefineSearchParameters> {
            override fun createFromParcel(parcel: Parcel): RefineSearchParameters = parcel.readSerializable() as RefineSearchParameters

            override fun newArray(size: Int): Array<RefineSearchParameters?> = arrayOfNulls(size)
        }
    }
}
