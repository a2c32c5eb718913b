/*
 * Picks the API base URL from shared preferences. A URL saved by setBaseUrl wins; otherwise the
 * stored environment id indexes the base_url string array. When no id is stored, the production id
 * resource is used.
 */
package com.norvino.smartboxbeneficiary.devtools

import android.content.Context
import android.content.SharedPreferences
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logVerbose

object DevToolsEnvironment {

	private val preferences: SharedPreferences
		get() = AppPreferences.preferences

	fun getBaseUrl(context: Context): String {
		// A base URL set with setBaseUrl wins over the environments.
		preferences.getString(BASE_URL_KEY, null)?.let { return it }
		// The id is used as an index into base_url with no range check, so an id past the end of
		// the array throws.
		val name = context.resources.getStringArray(R.array.base_url)[getEnvironmentId(context)]
		return name
	}

	/**
	 * The resolved id is logged on every lookup, which includes each getBaseUrl call that has no
	 * URL override.
	 */
	fun getEnvironmentId(context: Context) =
		preferences.getInt(
			ENV_ID_KEY,getDefaultEnvironmentId(context)).also { logVerbose("ViewKt", "Current environment: $it") }

	fun getDefaultEnvironmentId(context: Context) =
		context.resources.getInteger(R.integer.environment_prod)

	fun getEnvironmentName(context: Context, id: Int): String =
		context.resources.getStringArray(R.array.env_name)[id]


	fun setEnvironmentId(id: Int): Boolean {
		with(preferences.edit()) {
			putInt(ENV_ID_KEY, id)
			commit()
		}
		return true
	}

	/**
	 * Points every API client at [url] (e.g. a local test server) until set back to null.
	 */
	fun setBaseUrl(url: String?) {
		// Passing null makes putString remove the key, so getBaseUrl goes back to the environment
		// list.
		preferences.edit().putString(BASE_URL_KEY, url).commit()
	}

}


const val ENV_ID_KEY = "ENV_ID"
const val BASE_URL_KEY = "BASE_URL"
