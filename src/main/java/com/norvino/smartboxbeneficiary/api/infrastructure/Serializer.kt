package com.norvino.smartboxbeneficiary.api.infrastructure

import com.squareup.moshi.Moshi

/**
 * The Moshi the API clients read and write JSON with.
 */
object Serializer {
    val moshi: Moshi
        get() = MoshiProvider.moshi
}
