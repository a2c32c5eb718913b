/*
 * Resolves the language code from the settings location's language, else the saved "language"
 * preference, else the default locale's string form.
 */
package com.norvino.smartboxbeneficiary.util

import com.norvino.smartboxbeneficiary.state.states.SettingsState
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import java.util.Locale

internal fun SettingsState.getCurrentLanguage(): String {
    return location?.language
        ?: AppPreferences.preferences.getString(
            "language",
            Locale.getDefault().toString()
        ) ?: Locale.getDefault().toString()
}
