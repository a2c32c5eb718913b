/*
 * Pairs stored authentication data with a UserInfo built from its email; create passes an empty
 * string when the email is null.
 */
package com.norvino.smartboxbeneficiary.models.authentication

data class FullUserInfo(
    val userInfo: UserInfo,
    val authenticationInfo: AuthenticationInfo) {

    companion object {
        fun create(authInfo : AuthenticationInfo) : FullUserInfo {
            return FullUserInfo(
                userInfo = UserInfo.fromEmail(authInfo.email ?: ""),
                authenticationInfo = authInfo
            )
        }
    }
}
