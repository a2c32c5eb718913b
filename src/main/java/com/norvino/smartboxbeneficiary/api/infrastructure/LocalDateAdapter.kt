/*
 * Converts LocalDate to and from ISO local-date text (year-month-day, with no time or zone).
 * MoshiProvider wraps it with nullSafe, so JSON null never reaches fromJson. Text in any other
 * format makes LocalDate.parse throw.
 */
package com.norvino.smartboxbeneficiary.api.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class LocalDateAdapter : JsonAdapter<LocalDate>() {
    @FromJson
    override fun fromJson(jsonReader: JsonReader?): LocalDate? {
        return LocalDate.parse(jsonReader?.nextString(), DateTimeFormatter.ISO_LOCAL_DATE)
    }

    @ToJson
    override fun toJson(jsonWriter: JsonWriter?, value: LocalDate?) {
        jsonWriter?.value(value?.format(DateTimeFormatter.ISO_LOCAL_DATE))
    }

    companion object
}
