// Stand-in for the Places SDK's client (com.google.android.libraries.places.api.net, not served): the
// autocomplete and fetch-place requests, answered from the gazetteer beside Places.kt. Each word typed
// must begin a word of the place's name (case and accents ignored); names that begin with the whole
// text come first, then the gazetteer's order; at most five predictions.
package com.google.android.libraries.places.api.net

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.Gazetteer
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter

class FindAutocompletePredictionsRequest private constructor(
    val query: String,
    val typeFilter: TypeFilter?,
    val sessionToken: AutocompleteSessionToken?
) {
    class Builder internal constructor() {
        private var query = ""
        private var typeFilter: TypeFilter? = null
        private var sessionToken: AutocompleteSessionToken? = null

        fun setQuery(query: String?) = apply { this.query = query.orEmpty() }
        fun setTypeFilter(typeFilter: TypeFilter?) = apply { this.typeFilter = typeFilter }
        fun setSessionToken(sessionToken: AutocompleteSessionToken?) = apply { this.sessionToken = sessionToken }
        fun build() = FindAutocompletePredictionsRequest(query, typeFilter, sessionToken)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse internal constructor(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest private constructor(
    val placeId: String,
    val placeFields: List<Place.Field>,
    val sessionToken: AutocompleteSessionToken?
) {
    class Builder internal constructor(private val placeId: String, private val placeFields: List<Place.Field>) {
        private var sessionToken: AutocompleteSessionToken? = null

        fun setSessionToken(sessionToken: AutocompleteSessionToken?) = apply { this.sessionToken = sessionToken }
        fun build() = FetchPlaceRequest(placeId, placeFields, sessionToken)
    }

    companion object {
        @JvmStatic
        fun builder(placeId: String, placeFields: List<Place.Field>) = Builder(placeId, placeFields)
    }
}

class FetchPlaceResponse internal constructor(val place: Place)

interface PlacesClient {
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse>
    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse>
}

internal class GazetteerPlacesClient(private val apiKey: String) : PlacesClient {

    /** Without an API key every request is denied, as by the Places service. */
    private fun <T> denied(): Task<T>? = if (apiKey.isBlank()) {
        Tasks.forException(ApiException(Status(CommonStatusCodes.DEVELOPER_ERROR, "REQUEST_DENIED: no API key")))
    } else null

    /**
     * Answers come from the bundled gazetteer, not the Places service. The session token is never
     * read here, while the service uses it to group a user's requests into one billing session.
     */
    override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        denied<FindAutocompletePredictionsResponse>()?.let { return it }
        val words = Gazetteer.normalize(request.query).split(' ').filter { it.isNotEmpty() }
        if (words.isEmpty()) return Tasks.forResult(FindAutocompletePredictionsResponse(emptyList()))
        // The type filter checks the gazetteer's own type column. Ranking is only the prefix rule
        // and then file order, not the service's relevance ranking.
        val predictions = Gazetteer.entries
            .filter { request.typeFilter == null || it.type in request.typeFilter.types }
            .mapNotNull { entry -> entry.match(words)?.let { entry to it } }
            .sortedBy { (entry, _) -> !Gazetteer.normalize(entry.name).startsWith(words.joinToString(" ")) }
            .take(MAX_PREDICTIONS)
            .map { (entry, ranges) -> AutocompletePrediction(entry.id, entry.name, entry.secondary, ranges) }
        return Tasks.forResult(FindAutocompletePredictionsResponse(predictions))
    }

    /**
     * Only gazetteer ids are found, so an id issued by the Places service gives NOT_FOUND here.
     * The session token is again ignored.
     */
    override fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        denied<FetchPlaceResponse>()?.let { return it }
        val entry = Gazetteer.entries.firstOrNull { it.id == request.placeId }
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.ERROR, "NOT_FOUND: ${request.placeId}")))
        val fields = request.placeFields
        return Tasks.forResult(
            FetchPlaceResponse(
                Place(
                    entry.id.takeIf { Place.Field.ID in fields },
                    entry.name.takeIf { Place.Field.NAME in fields },
                    entry.latLng.takeIf { Place.Field.LAT_LNG in fields },
                    entry.viewport.takeIf { Place.Field.VIEWPORT in fields }
                )
            )
        )
    }

    private companion object {
        const val MAX_PREDICTIONS = 5
    }
}
