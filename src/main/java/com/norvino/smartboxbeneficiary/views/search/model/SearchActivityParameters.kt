package com.norvino.smartboxbeneficiary.views.search.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * The box searched in and the text the search field starts with (null: the box's own search).
 * Predictions are offered only when isPredictiveSearchEnabled and the remote toggle are both on.
 * It travels as one intent extra ("SearchActivity.searchActivityParams").
 */
data class SearchActivityParameters(
    val voucherId: String,
    val searchTerm: String? = null,
    val isPredictiveSearchEnabled: Boolean = true
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchActivityParameters> = object : Parcelable.Creator<SearchActivityParameters> {
            override fun createFromParcel(parcel: Parcel): SearchActivityParameters = parcel.readSerializable() as SearchActivityParameters

            override fun newArray(size: Int): Array<SearchActivityParameters?> = arrayOfNulls(size)
        }
    }
}
