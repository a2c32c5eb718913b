/*
 * Wraps a Places autocomplete prediction as a Parcelable holding its styled display text, place id
 * and session token. `Factory` builds instances from a Places prediction or from a Parcel, and it
 * writes them back to a Parcel. `ParcelCreator` and `writeToParcel` both delegate to the shared
 * factory, so the field order is defined in one place.
 */
package com.norvino.smartboxbeneficiary.models.places

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.norvino.cadeauboxbeneficiary.R

class NorvinoAutoCompletePrediction(val name: SpannableString, val placeId: String, val token: AutocompleteSessionToken) : Parcelable {

    override fun toString(): String {
        return "NorvinoAutoCompletePrediction(name=$name, placeId='$placeId')"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes name, then placeId, then token. `Factory.fromParcel` must read them back in the
        // same order.
        factory.writeToParcel(this, parcel, flags)
    }

    companion object {
        // Shared style applied to the matched text of every prediction, created on first use
        private var textStyle: TextAppearanceSpan? = null

        @JvmField
        val factory: Factory = Factory()

        @JvmField
        val CREATOR: Parcelable.Creator<NorvinoAutoCompletePrediction> = ParcelCreator()
    }

    class Factory internal constructor() {
        fun fromParcel(parcel: Parcel): NorvinoAutoCompletePrediction =
            with(parcel) {
                // Reads the fields in the order `writeToParcel` wrote them. A null placeId becomes
                // an empty string. The cast to SpannableString assumes the stored text came back
                // as that type.
                NorvinoAutoCompletePrediction(
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel) as SpannableString,
                    readString() ?: "",
                    readValue(AutocompleteSessionToken::class.java.classLoader) as AutocompleteSessionToken
                )
            }

        fun fromAutocompletePrediction(autoComplete: AutocompletePrediction, token: AutocompleteSessionToken, context: Context?): NorvinoAutoCompletePrediction {
            // The style is created only on the first call. Later calls reuse it even when they
            // pass a different context.
            if (textStyle == null) {
                textStyle = TextAppearanceSpan(context, R.style.SearchStyle)
            }
            return NorvinoAutoCompletePrediction(
                autoComplete.getFullText(textStyle),
                autoComplete.placeId,
                token
            )
        }

        fun writeToParcel(prediction: NorvinoAutoCompletePrediction, parcel: Parcel, flags: Int) =
            with(prediction) {
                TextUtils.writeToParcel(name, parcel, flags)
                parcel.writeString(placeId)
                parcel.writeValue(token)
            }
    }

    class ParcelCreator : Parcelable.Creator<NorvinoAutoCompletePrediction> {
        /**
         * Android calls this through the CREATOR field to rebuild instances passed between
         * components.
         */
        override fun createFromParcel(input: Parcel): NorvinoAutoCompletePrediction = factory.fromParcel(input)

        override fun newArray(size: Int): Array<NorvinoAutoCompletePrediction?> = arrayOfNulls(size)
    }
}
