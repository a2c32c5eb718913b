package com.norvino.smartboxbeneficiary.devtools

import android.content.Context
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences

/**
 * The test login the developer screen keeps per environment, by the environment's name.
 */
object CredentialsProvider {

	data class Credentials(val login: String, val password: String)

	private fun key(envName: String, field: String) = "CREDENTIALS_${envName}_$field"

	fun saveCredentials(credentials: Credentials, envName: String) {
		with(AppPreferences.preferences.edit()) {
			putString(key(envName, "login"), credentials.login)
			putString(key(envName, "password"), credentials.password)
			commit()
		}
	}

	/**
	 * Empty texts until credentials were saved for the environment at [envIndex].
	 */
	fun loadCredentials(context: Context, envIndex: Int): Credentials {
		val envName = context.resources.getStringArray(R.array.env_name)[envIndex]
		val preferences = AppPreferences.preferences
		return Credentials(
			preferences.getString(key(envName, "login"), null) ?: "",
			preferences.getString(key(envName, "password"), null) ?: ""
		)
	}
}
