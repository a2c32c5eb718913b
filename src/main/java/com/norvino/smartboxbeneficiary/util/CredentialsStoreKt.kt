/*
 * Serialises a FullUserInfo to JSON and saves it in the secured preference store in a single
 * committed edit.
 */
package com.norvino.smartboxbeneficiary.util

import com.norvino.smartboxbeneficiary.models.authentication.FullUserInfo
import com.norvino.smartboxbeneficiary.booking.util.transformUserInfoToJson
import devliving.online.securedpreferencestore.SecuredPreferenceStore

fun FullUserInfo.storeUserCredentials() {
    val userInfoJson = userInfo.transformUserInfoToJson()
    val authenticationInfoJson = authenticationInfo.transformAuthenticationInfoToJson()

    SecuredPreferenceStore.getSharedInstance().edit().apply {
        // User info is keyed by the account email, while authentication info always goes under one
        // fixed key, so each save replaces it.
        putString(authenticationInfo.email, userInfoJson)
        putString("authenticationInfo", authenticationInfoJson)
    }.commit()
}

/**
 * Gives Java callers a static function named storeCredentials.
 */
@JvmName("storeCredentials")
fun storeUserCredentials(fullUserInfo: FullUserInfo) = fullUserInfo.storeUserCredentials()
