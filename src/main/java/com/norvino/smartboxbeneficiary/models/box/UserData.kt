/*
 * Keeps per-user box lists and language as JSON in the app preferences, keyed by email plus
 * language. Each read goes through createUserData: load the string, parse it with Moshi, then set
 * every box's sort to "selection". A failed read overwrites the stored value with an empty
 * UserData. mergeUserData only builds a combined value, so callers must save it themselves.
 */
package com.norvino.smartboxbeneficiary.models.box

import com.norvino.smartboxbeneficiary.api.infrastructure.MoshiProvider
import com.norvino.smartboxbeneficiary.booking.util.toBoxCustomTypeString
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.toJson
import com.squareup.moshi.Types
import java.util.Locale

data class UserData(val boxes : List<Box>? = emptyList(),
                    val language : String? = null,
                    val isBoxesUpdatedFlag : Boolean? = false) {

    /**
     * Fills customTypeString from customType on boxes that lack it and saves under buildKey(email,
     * language) only if a box changed; the receiver is not modified. For example, a box with
     * customType set and customTypeString null is copied and triggers a save.
     */
    fun updateBoxes(email: String, language: String) {
        val boxes = this.boxes
        var updatedBoxes : List<Box>? = null
        var needsUpdate = false
        boxes?.let {
            updatedBoxes = it.map { box ->
                if (box.customTypeString == null && box.customType != null) {
                    needsUpdate = true
                    Logger.logWarning("UserData", "Updated box(${box.voucherId}) - ${box.name}")

                    box.copy(customTypeString = box.customType.toBoxCustomTypeString())
                } else {
                    box
                }
            }
        }

        // When nothing changed, or boxes is null, storage is left untouched.
        if (needsUpdate) {
            val newUserData = this.copy(boxes = updatedBoxes)
            saveUserDataForEmail(email, language, newUserData)
        }
    }

    companion object {
        private fun parseUserData(userDataJson: String) : UserData {
            val type = Types.newParameterizedType(UserData::class.java, UserData::class.java)
            val adapter = MoshiProvider.moshi.adapter<UserData>(type)
            return adapter.fromJson(userDataJson) ?: UserData()
        }

        private fun loadJson(key : String) : String {
            val preferencesEditor = AppPreferences.preferences
            return preferencesEditor.getString(key, "{}") ?: ""
        }

        private fun createUserData(key: String) : UserData {
            // Declared outside the try so the failure log can include the text; it stays null if
            // loadJson itself threw.
            var jsonString: String? = null
            return try {
                jsonString = loadJson(key)
                val userData = parseUserData(jsonString)
                markSelection(userData)
            } catch (error : Throwable) {
                val userData = UserData()
                Logger.logDebugWithThrowable("UserData", "There was an error in de-serializing createUserDataFromJson. jsonString($jsonString)", error)

                saveUserData(key, userData)
                userData
            }
        }

        private fun buildKey(email : String, language: String) : String {
            return "${email.lowercase(Locale.getDefault())}${language.lowercase(Locale.getDefault())}"
        }

        /**
         * Applies no lowercasing, so getUserDataRaw reads a different key than getUserData
         * whenever either input has uppercase letters.
         */
        private fun concatKey(email : String, language: String) : String {
            return "$email$language"
        }

        private fun markSelection(userData: UserData) : UserData {
            val boxes = userData.boxes
            // Null boxes are normalized to an empty list, and an empty list is returned unchanged.
            if (boxes == null) {
                return userData.copy(boxes = emptyList())
            }
            if (boxes.isEmpty()) {
                return userData
            }

            // Sets the sort to "selection" on every box, replacing any earlier value.
            val boxesWithSelection = boxes.map { box ->
                box.copy(sort = "selection")
            }
            return userData.copy(boxes = boxesWithSelection)
        }

        fun removeUserData(email : String, language: String) {
            deleteUserData(buildKey(email, language))
        }

        private fun deleteUserData(key: String) {
            Logger.logVerbose("UserData", "deleteUserData key($key)")
            val preferencesEditor = AppPreferences.preferences.edit()
            preferencesEditor.remove(key)
            preferencesEditor.commit()
        }

        fun getUserData(email: String, language: String) : UserData {
            return createUserData(buildKey(email, language))
        }

        /**
         * Each non-null argument replaces the stored value, while language always comes from the
         * argument. With boxes null and the flag true, the stored boxes are kept and the flag
         * becomes true. The result is not saved.
         */
        fun mergeUserData(email : String,  boxes : List<Box>? = null, language : String, boxesUpdatedFlag : Boolean? = null) : UserData {
            val currentUserData = getUserData(email, language)

            val newUserData = UserData(
                boxes = boxes ?: currentUserData.boxes,
                language = language,
                isBoxesUpdatedFlag = boxesUpdatedFlag ?: currentUserData.isBoxesUpdatedFlag
            )

            return newUserData
        }

        fun getUserDataRaw(email: String, language: String) : UserData {
            return createUserData(concatKey(email, language))
        }

        /**
         * Uses the key exactly as given; saveUserDataForEmail applies buildKey first. The commit
         * result is ignored.
         */
        fun saveUserData(key: String, userData: UserData) {
            val preferencesEditor = AppPreferences.preferences.edit()
            preferencesEditor.putString(key, userData.toJson())

            preferencesEditor.commit()
        }

        fun saveUserDataForEmail(email: String, language: String, userData: UserData) {
            saveUserData(buildKey(email, language), userData)
        }
    }
}
