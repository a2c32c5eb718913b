/*
 * Stores a login record (email, password, token, retail id) as one JSON string in
 * SecuredPreferenceStore under a single key. load reads that string, falling back to "{}" when the
 * key is absent, and parses it with a Moshi adapter. Any parse error or null result yields an
 * instance with every field null rather than throwing. clear writes null under the key and
 * commits.
 */
package com.norvino.smartboxbeneficiary.models.authentication

import com.norvino.smartboxbeneficiary.api.infrastructure.MoshiProvider
import com.norvino.smartboxbeneficiary.api.model.Token
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.squareup.moshi.Types
import devliving.online.securedpreferencestore.SecuredPreferenceStore

data class AuthenticationInfo(val email : String? = null,
                              val password : String? = null,
                              val token : Token? = null,
                              val retailId : String? = null) {
    companion object {
        private fun parseInfo(jsonString : String) : AuthenticationInfo {
            return try {
                val type = Types.newParameterizedType(AuthenticationInfo::class.java, AuthenticationInfo::class.java)
                val adapter = MoshiProvider.moshi.adapter<AuthenticationInfo>(type)
                // A JSON null gives back an empty instance instead of null, so callers never
                // receive null.
                adapter.fromJson(jsonString) ?: AuthenticationInfo()
            } catch (error : Throwable) {
                Logger.logDebugWithThrowable("AuthenticationInfo", "There was an error in de-serializing transformAuthenticationInfoFromJson.", error)
                AuthenticationInfo()
            }
        }

        fun load() : AuthenticationInfo {
            val json = readJson()
            return parseInfo(json)
        }

        /**
         * Delegates straight to load, so every call re-reads and re-parses storage; nothing is
         * cached.
         */
        fun loadCurrent() : AuthenticationInfo {
            return load()
        }

        private const val AUTHENTICATION_INFO_KEY = "authenticationInfo"

        private fun readJson() : String {
            // A missing key reads as "{}", an empty JSON object.
            val json = SecuredPreferenceStore.getSharedInstance().getString(AUTHENTICATION_INFO_KEY, "{}")
            return json ?: ""
        }

        fun clear() {
            val preferencesEditor = SecuredPreferenceStore.getSharedInstance().edit()
            // Storing null under the key removes the saved record; commit writes synchronously and
            // its result is ignored.
            preferencesEditor.putString(AUTHENTICATION_INFO_KEY, null)

            preferencesEditor.commit()
        }
    }
}
