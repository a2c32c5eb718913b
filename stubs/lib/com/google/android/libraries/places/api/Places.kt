// Stand-in for the Places SDK's entry point (com.google.android.libraries.places.api, not served), and
// the gazetteer its client answers from: gazetteer.tsv beside this file, one place a line (id, type,
// name, secondary text, latitude, longitude, then the viewport's south-west and north-east corners).
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.libraries.places.api.net.GazetteerPlacesClient
import com.google.android.libraries.places.api.net.PlacesClient
import java.text.Normalizer

object Places {
    @Volatile
    private var apiKey: String? = null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    @JvmStatic
    fun isInitialized() = apiKey != null

    @JvmStatic
    fun createClient(context: Context): PlacesClient =
        GazetteerPlacesClient(checkNotNull(apiKey) { "Places must be initialized first." })
}

internal object Gazetteer {

    class Entry(
        val id: String,
        val type: String,
        val name: String,
        val secondary: String,
        val latLng: LatLng,
        val viewport: LatLngBounds
    ) {
        private val nameWords: List<IntRange> = Regex("[^\\s'’-]+").findAll(name).map { it.range }.toList()

        /** The ranges of the name that the typed words begin, or null unless every word begins one. */
        fun match(words: List<String>): List<IntRange>? {
            val free = nameWords.toMutableList()
            return words.map { word ->
                val hit = free.firstOrNull { normalize(name.substring(it)).startsWith(word) } ?: return null
                free.remove(hit)
                hit.first until hit.first + word.length
            }
        }
    }

    /** Lower case, accents removed, hyphens and apostrophes as spaces. */
    fun normalize(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")
            .lowercase().replace(Regex("[\\s'’-]+"), " ").trim()

    val entries: List<Entry> by lazy {
        val stream = checkNotNull(Places::class.java.getResourceAsStream("gazetteer.tsv")) { "gazetteer.tsv is missing" }
        stream.bufferedReader().useLines { lines ->
            lines.filter { it.isNotBlank() && !it.startsWith("#") }.map { line ->
                val c = line.split('\t')
                Entry(
                    c[0], c[1], c[2], c[3], LatLng(c[4].toDouble(), c[5].toDouble()),
                    LatLngBounds(LatLng(c[6].toDouble(), c[7].toDouble()), LatLng(c[8].toDouble(), c[9].toDouble()))
                )
            }.toList()
        }
    }
}
