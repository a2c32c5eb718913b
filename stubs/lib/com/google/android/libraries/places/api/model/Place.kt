// Stand-in for the Places SDK's model classes (com.google.android.libraries.places.api.model, not
// served): places, autocomplete predictions with their matched text, session tokens, type filters.
package com.google.android.libraries.places.api.model

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.util.UUID

/** Place types admitted by each filter, as the gazetteer names them. */
enum class TypeFilter(internal val types: Set<String>) {
    REGIONS(setOf("locality", "sublocality", "postal_code", "country", "administrative_area_level_1", "administrative_area_level_2"))
}

class Place internal constructor(
    val id: String?,
    val name: String?,
    val latLng: LatLng?,
    val viewport: LatLngBounds?
) {
    enum class Field { ID, NAME, LAT_LNG, VIEWPORT }

    override fun toString() = "Place{id=$id, name=$name, latLng=$latLng, viewport=$viewport}"
}

/** A suggestion for typed text; [matches] are the ranges of its full text that the text matched. */
class AutocompletePrediction internal constructor(
    val placeId: String,
    private val primaryText: String,
    private val secondaryText: String,
    private val matches: List<IntRange>
) {
    /** The full text, with [style] over each matched range when one is given. */
    fun getFullText(style: CharacterStyle?) =
        styled(if (secondaryText.isEmpty()) primaryText else "$primaryText, $secondaryText", style)

    fun getPrimaryText(style: CharacterStyle?) = styled(primaryText, style)

    private fun styled(text: String, style: CharacterStyle?): SpannableString {
        val spannable = SpannableString(text)
        if (style != null) {
            for (range in matches.filter { it.last < text.length }) {
                spannable.setSpan(CharacterStyle.wrap(style), range.first, range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannable
    }

    override fun toString() = "AutocompletePrediction{placeId=$placeId, text=$primaryText, $secondaryText}"
}

class AutocompleteSessionToken private constructor(private val id: String) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(id)

    override fun equals(other: Any?) = other is AutocompleteSessionToken && other.id == id

    override fun hashCode() = id.hashCode()

    override fun toString() = id

    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken(UUID.randomUUID().toString())

        @JvmField
        val CREATOR = object : Parcelable.Creator<AutocompleteSessionToken> {
            override fun createFromParcel(source: Parcel) = AutocompleteSessionToken(source.readString().orEmpty())
            override fun newArray(size: Int) = arrayOfNulls<AutocompleteSessionToken>(size)
        }
    }
}
