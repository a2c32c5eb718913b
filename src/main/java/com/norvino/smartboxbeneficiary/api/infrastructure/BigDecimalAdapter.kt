/*
 * Converts BigDecimal to and from JSON. Reading takes either a JSON string or a JSON number
 * through its text, so the value never passes through a double. Writing emits a quoted string.
 */
package com.norvino.smartboxbeneficiary.api.infrastructure

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.math.BigDecimal

class BigDecimalAdapter : JsonAdapter<BigDecimal>() {
    override fun fromJson(reader: JsonReader): BigDecimal? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        val raw = try {
            reader.nextString()
        } catch (e: JsonDataException) {
            return null
        }
        return BigDecimal(raw)
    }

    override fun toJson(writer: JsonWriter, decimal: BigDecimal?) {
        if (decimal == null) {
            writer.nullValue()
            return
        }
        // Plain notation avoids exponent form, so 1E+3 is written as "1000".
        val output = decimal.toPlainString()
        writer.value(output)
    }
}
