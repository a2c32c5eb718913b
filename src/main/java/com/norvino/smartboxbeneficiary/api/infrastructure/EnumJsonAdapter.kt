/*
 * Maps enum constants to and from JSON strings using one name per constant, computed once when the
 * adapter is built. nameStrings is kept in the same order as constants, which is ordinal order, so
 * a name's index is both the constant's ordinal and its selectString option index.
 */
package com.norvino.smartboxbeneficiary.api.infrastructure

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * The JSON adapter for enum classes.
 */
internal class EnumJsonAdapter<T : Enum<out T>>(private val enumType: Class<T>) : JsonAdapter<T>() {
    private val constants: Array<T> = enumType.enumConstants
        ?: throw IllegalArgumentException("EnumJsonAdapter must be used with an enum class")

    private val nameStrings: Array<String> = try {
        constants.map { enumVal ->
            enumType.getField(enumVal.name).getAnnotation(Json::class.java)?.name
                ?: readValueField(enumVal)
                ?: enumVal.name
        }.toTypedArray()
    } catch (e: NoSuchFieldException) {
        throw AssertionError("Missing field in ${enumType.name}", e)
    }

    private fun readValueField(enumVal: T) : String? {
        try {
            return (enumType.getDeclaredField("value")
                    .apply { isAccessible = true})
                .get(enumVal).toString()
        } catch (e: NoSuchFieldException) {
            return null
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of(*nameStrings)

    override fun fromJson(reader: JsonReader): T {
        // Only an exact, case-sensitive match of one of the names is accepted. On a miss, the
        // string is consumed so that it can appear in the error message.
        val index = reader.selectString(options)
        if (index == -1) {
            val s = reader.nextString()
            throw JsonDataException(
                "Expected one of ${nameStrings.toList()} " +
                        "but was $s at path ${reader.path}")
        }
        return constants[index]
    }

    override fun toJson(writer: JsonWriter, value: T?) {
        writer.value(nameStrings[value!!.ordinal])
    }
}
