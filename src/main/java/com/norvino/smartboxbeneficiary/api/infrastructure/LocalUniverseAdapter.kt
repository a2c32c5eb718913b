/*
 * Converts LocalUniverse to and from a single "name:code" JSON string. Reading splits on ':',
 * takes the first part as the name, and resolves the second through UniverseCode.getUniverseCode.
 * Writing joins the name with the UniverseCode's code property.
 */
package com.norvino.smartboxbeneficiary.api.infrastructure

import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2
import com.norvino.smartboxbeneficiary.services.box.model.LocalUniverse
import com.norvino.smartboxbeneficiary.services.box.model.UniverseCode
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class LocalUniverseAdapter : JsonAdapter<LocalUniverse>() {
    @FromJson
    override fun fromJson(jsonReader: JsonReader?): LocalUniverse? {
        val stringURL = jsonReader?.nextString()
        // Every colon-separated part is kept, but only the first two are read, so for "a:b:c" the
        // name is "a" and the code text is "b".
        val splitURL: List<String>? = stringURL?.split(":")
        return ifAllNotNull2(splitURL?.get(0), splitURL?.get(1)) { nonNullName, nonNullCode ->
            LocalUniverse(
                UniverseCode.getUniverseCode(nonNullCode),
                nonNullName)
        }
    }

    @ToJson
    override fun toJson(jsonWriter: JsonWriter?, localUniverse: LocalUniverse?) {
        jsonWriter?.value("${localUniverse?.name}:${localUniverse?.code?.code}")
    }

    companion object
}
