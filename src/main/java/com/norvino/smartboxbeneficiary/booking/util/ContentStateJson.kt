/*
 * Converts a ContentState to a JSON string with the shared Moshi instance from Serializer, using
 * an adapter looked up for a parameterized ContentState type.
 */
package com.norvino.smartboxbeneficiary.booking.util

import com.norvino.smartboxbeneficiary.api.infrastructure.Serializer
import com.norvino.smartboxbeneficiary.state.states.ContentState
import com.squareup.moshi.Types

/** Serialises a [ContentState] snapshot to JSON. */
fun ContentState.transformContentStateToJson(): String {
    val type = Types.newParameterizedType(ContentState::class.java, ContentState::class.java)
    return Serializer.moshi.adapter<ContentState>(type).toJson(this)
}
