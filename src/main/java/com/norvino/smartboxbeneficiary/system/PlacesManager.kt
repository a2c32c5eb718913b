/*
 * Wraps the Places SDK. initialize sets it up once with a remotely configured key and keeps the
 * application context, and getClient returns a client after making sure that setup ran.
 * findPredictions and fetchPlace turn the SDK's asynchronous tasks into RxJava Singles that emit
 * the result or the task's exception. Initialization should come first, because prediction mapping
 * reads the stored context.
 */
package com.norvino.smartboxbeneficiary.system

import android.content.Context
import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.norvino.smartboxbeneficiary.models.places.NorvinoAutoCompletePrediction
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.getPlacesApiKey
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicBoolean

object PlacesManager {
  private var placesClient: PlacesClient? = null

  private var appContext: Context? = null

  /**
   * Guards initialize so the SDK setup runs at most once, even under concurrent calls.
   */
  private val initialized = AtomicBoolean(false)

  fun findPredictions(client: PlacesClient, query: String): Single<List<NorvinoAutoCompletePrediction>> {
    // A new session token is made per query and handed to each mapped prediction, so a later
    // fetchPlace can carry the same session.
    val token = AutocompleteSessionToken.newInstance()
    val request = FindAutocompletePredictionsRequest.builder()
      .setTypeFilter(TypeFilter.REGIONS)
      .setSessionToken(token)
      .setQuery(query)
      .build()

    // The task starts inside create, so every subscription sends its own request.
    return Single.create<List<NorvinoAutoCompletePrediction>> {
      client.findAutocompletePredictions(request)
        .addOnSuccessListener { response ->
          for (prediction in response.autocompletePredictions) {
            Logger.logInfo("PlacesManager",
                           "Place found ${prediction.placeId} ->  ${prediction.getPrimaryText(null)}")
          }
          // Each prediction is logged, then all are emitted, mapped with this query's token.
          it.onSuccess(mapPredictions(response.autocompletePredictions, token))
        }
        .addOnFailureListener { exception ->
          if (exception is ApiException) {
            Logger.logDebugWithThrowable("PlacesManager", "Place not found: ${exception.statusCode}", exception)
          }
          it.onError(exception)
        }
    }
  }

  fun fetchPlace(client: PlacesClient, placeId: String, token: AutocompleteSessionToken? = null): Single<Place> {
    // Only ID, name, coordinates and viewport are requested, so other Place fields are not filled.
    val builder = FetchPlaceRequest.builder(placeId,
      listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.VIEWPORT))
    if (token != null) {
      builder.setSessionToken(token)
    }
    val request = builder.build()

    return Single.create<Place> {
      client.fetchPlace(request)
        .addOnSuccessListener { response ->
          val place = response.place
          Logger.logInfo("PlacesManager", "Place found: ${place.name} -> ${place.latLng}")
          it.onSuccess(place)
        }
        .addOnFailureListener { exception ->
          if (exception is ApiException) {
            Logger.logDebug("PlacesManager", "Place not found: ${exception.statusCode} -> ${exception.message}")
          }
          it.onError(exception)
        }
    }
  }

  private fun mapPredictions(list: List<AutocompletePrediction>, token: AutocompleteSessionToken): List<NorvinoAutoCompletePrediction> {
    // appContext is null until initialize has run with a context that has an application context.
    return list.map { prediction -> NorvinoAutoCompletePrediction.factory.fromAutocompletePrediction(prediction, token, appContext) }
  }

  fun getClient(context: Context): PlacesClient {
    initialize(context)
    // The stored client is returned when one is set; otherwise a client comes from
    // Places.createClient.
    return placesClient.getOrCreateClient(context)
  }

  private fun PlacesClient?.getOrCreateClient(context: Context) = this ?: Places.createClient(context)

  /**
   * Initializes the place manager
   */
  fun initialize(context: Context) {
    // compareAndSet flips the flag before the work, so only the first caller performs setup.
    if (initialized.compareAndSet(false, true)) {
      val key = RemoteConfiguration.getPlacesApiKey()

      context.applicationContext?.let { ctx ->
        appContext = ctx

        Places.initialize(ctx, key)
      }
    }
  }
}
