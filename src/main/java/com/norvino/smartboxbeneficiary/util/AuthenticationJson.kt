/*
 * Serializes an AuthenticationInfo to a JSON string with the shared Moshi instance. The adapter is
 * built for a parameterized type whose raw and argument types are both AuthenticationInfo.
 */
package com.norvino.smartboxbeneficiary.util

import com.norvino.smartboxbeneficiary.api.infrastructure.MoshiProvider
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType

internal fun AuthenticationInfo.transformAuthenticationInfoToJson(): String {
    val newParameterizedType: ParameterizedType = Types.newParameterizedType(
        AuthenticationInfo::class.java, AuthenticationInfo::class.java
    )
    val jsonAdapter: JsonAdapter<AuthenticationInfo> =
        MoshiProvider.moshi.adapter<AuthenticationInfo>(newParameterizedType)
    return jsonAdapter.toJson(this)
}
