package com.norvino.smartboxbeneficiary.booking.util

import com.norvino.smartboxbeneficiary.api.infrastructure.Serializer
import com.norvino.smartboxbeneficiary.models.authentication.UserInfo
import com.squareup.moshi.Types

fun fullName(info: UserInfo?): String =
    info?.let {
        // The title and a trailing space are added only when the title is not blank. For example,
        // title "Dr" and displayName "Sam" give "Dr Sam".
        var result = ""
        if (!it.title.isNullOrBlank()) result += it.title + " "
        result += it.displayName
        result
    } ?: ""

/**
 * Name and surname are joined by one space. A null UserInfo gives an empty string.
 */
fun formatNameSurname(info: UserInfo?): String =
    info?.let {
        "${it.name} ${it.surname}"
    } ?: ""

/**
 * Convert data information of user to [String]
 *
 * @receiver [UserInfo] data to be converted to [String].
 * @return [String] representation.
 */
fun UserInfo.transformUserInfoToJson(): String {
    // The shared Serializer.moshi instance is used, so the JSON follows the app's Moshi setup.
    val userInfoType = Types.newParameterizedType(UserInfo::class.java, UserInfo::class.java)
    return Serializer.moshi
        .adapter<UserInfo>(userInfoType)
        .toJson(this)
}
