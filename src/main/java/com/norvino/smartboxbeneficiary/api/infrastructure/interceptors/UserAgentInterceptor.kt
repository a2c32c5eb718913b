/*
 * Replaces the User-Agent of every request with one built from a hard-coded package name, version
 * and build number plus the device SDK level. After the call it logs the response body's length
 * and media type as a warning.
 */
package com.norvino.smartboxbeneficiary.api.infrastructure.interceptors

import android.os.Build
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logWarning
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {

	private companion object {
		const val TAG = "UserAgentInterceptor"
	}

	override fun intercept(chain: Interceptor.Chain): Response {
		val packageName = "com.norvino.cadeauboxbeneficiary"
		val version = "1.13.1.147"
		val versionCode = 147
		val userAgent = "Cadeaubox/$version($packageName;build:$versionCode;Android ${Build.VERSION.SDK_INT})"

		// The old header is removed first so that addHeader leaves exactly one User-Agent instead
		// of adding a second.
		val request = chain.request().newBuilder()
			.removeHeader("User-Agent")
			.addHeader("User-Agent", userAgent).build()

		val response = chain.proceed(request)
		val contentLength = response.body?.contentLength()
		val contentType = response.body?.contentType()
		logWarning(
			TAG,
			"Response Content-Length: $contentLength Content-Type: $contentType - request(${request.url})"
		)

		return response
	}
}
