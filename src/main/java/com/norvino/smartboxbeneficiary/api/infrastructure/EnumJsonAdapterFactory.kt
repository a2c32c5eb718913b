/*
 * Supplies a nullSafe EnumJsonAdapter for any enum type requested without qualifier annotations.
 * It returns null for annotated or non-enum types, so Moshi moves on to its next factory.
 */
package com.norvino.smartboxbeneficiary.api.infrastructure

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

class EnumJsonAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type?, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty()) {
            return null
        }

        val rawType = Types.getRawType(type!!)
        return if (rawType.isEnum) {
            @Suppress("UNCHECKED_CAST")
            EnumJsonAdapter(rawType as Class<Enum<*>>).nullSafe()
        } else null
    }
}
