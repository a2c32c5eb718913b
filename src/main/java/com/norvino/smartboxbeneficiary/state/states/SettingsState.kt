/*
 * Holds the selected Locale, which stays null until one is set.
 */
package com.norvino.smartboxbeneficiary.state.states

import java.util.Locale
import tw.geothings.rekotlin.StateType

data class SettingsState(
    var location: Locale? = null,
) : StateType
