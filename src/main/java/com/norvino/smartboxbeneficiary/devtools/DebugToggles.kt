/*
 * Stores developer overrides for feature toggles in the app's shared preferences. There is a
 * master switch, and each listed key holds one of ENABLED, DISABLED or DEFAULT under the key name
 * with a DEBUG_ prefix. Writes use commit, so they finish before the call returns.
 */
package com.norvino.smartboxbeneficiary.devtools

import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences

object DebugToggles {

	private val prefs = AppPreferences.preferences

	// Toggle value options
	internal val stateOptions = listOf("ENABLED", "DISABLED", "DEFAULT")

	// Keys that can be toggled
	internal val toggleKeys = listOf(
		"moreOptionsFavouritesFeatureToggle",
		"moreOptionsFindExperiencesFeatureToggle",
		"moreOptionsExchangeFeatureToggle",
		"moreOptionsViewPassFeatureToggle",
		"boxMapFeatureToggle",
		"nativeBookingToggle",
		"selfRedeemToggle",
		"sideNavigationSettingsToggle",
		"sideNavigationBuyBoxToggle",
		"sideNavigationHelpToggle",
		"favouritesToggle",
		"homeBuyBoxBannerToggle",
		"pushNotificationsToggle",
		"retailAssistantToggle",
		"illustratedLoadingIndicatorMessageToggle",
		"predictiveSearchToggle",
		"deeplinkToggle",
		"paypalPaymentMethodToggle",
		"mastercardPaymentMethodToggle",
		"visaPaymentMethodToggle",
		"extraNightsToggle",
		"plusActivitiesToggle",
		"attestationServiceToggle",
		"covidSafeToggle",
		"bedBanksToggle",
		"voucherNonStayLandingPageToggle",
		"voucherStayLandingPageToggle"
	)

	/**
	 * For example, bedBanksToggle is stored as DEBUG_bedBanksToggle.
	 */
	private fun debugKey(key: String) = "DEBUG_$key"

	/**
	 * The master switch reads as on until something writes it.
	 */
	fun isDebugEnabled(): Boolean = prefs.getBoolean("DEBUG_ENABLE_TOGGLES", true)

	fun setDebugEnabled(enabled: Boolean) {
		with(prefs.edit()) {
			putBoolean("DEBUG_ENABLE_TOGGLES", enabled)
			commit()
		}
	}

	fun getToggleKeys(): List<String> = toggleKeys

	/**
	 * A key that was never set, or one that is not in toggleKeys, reads as DEFAULT.
	 */
	fun getToggleState(key: String): String = prefs.getString(debugKey(key), "DEFAULT") ?: "DEFAULT"

	fun getToggleStates(): List<String> = stateOptions

	fun setToggleState(key: String, state: String) {
		// An unknown key or state is ignored and nothing is written.
		if (toggleKeys.contains(key) && stateOptions.contains(state)) {
			with(prefs.edit()) {
				putString(debugKey(key), state)
				commit()
			}
		}
	}

}
