/*
 * Reads ISO local date-time text and writes a date-time to the second followed by a fixed offset
 * suffix. Each raw value read is logged at verbose level.
 */
package com.norvino.smartboxbeneficiary.api.infrastructure

import com.norvino.smartboxbeneficiary.system.utilities.Logger.logVerbose
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class LocalDateTimeAdapter : JsonAdapter<LocalDateTime>() {

    @FromJson
    override fun fromJson(jsonReader: JsonReader?): LocalDateTime? {
        val json = jsonReader?.nextString()
        logVerbose("LocalDateTimeAdapter", "fromJson($json)")
        // ISO_LOCAL_DATE_TIME must consume the whole text, so input that ends in an offset such as
        // "+00:00" makes parse throw.
        return if (json != null) LocalDateTime.parse(json, DateTimeFormatter.ISO_LOCAL_DATE_TIME) else null
    }

    @ToJson
    override fun toJson(jsonWriter: JsonWriter?, date: LocalDateTime?) {
        val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
        // The suffix is appended without converting the time, and the pattern drops fractional
        // seconds, so the written form cannot be read back by fromJson.
        val offsetUtc = date?.format(dateFormatter)+"+00:00"
        jsonWriter?.value(offsetUtc)
    }

    companion object
}
