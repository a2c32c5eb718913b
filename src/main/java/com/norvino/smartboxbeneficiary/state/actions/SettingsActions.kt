/*
 * Declares one action, SetLocale, which carries a java.util.Locale.
 */
package com.norvino.smartboxbeneficiary.state.actions

import java.util.Locale
import tw.geothings.rekotlin.Action

object SettingsActions {
    data class SetLocale(val locale: Locale) : Action
}
