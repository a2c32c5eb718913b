/*
 * Adds a bedbanks header to requests whose path matches one of three product activity patterns;
 * the header is "true" or "false" depending on the remote bed banks toggle. Every other request
 * goes through unchanged.
 */
package com.norvino.smartboxbeneficiary.api.infrastructure.interceptors

import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.util.isBedBanksFeatureToggleEnabled
import okhttp3.Interceptor
import okhttp3.Response

class BedBanksInterceptor : Interceptor {

	override fun intercept(chain: Interceptor.Chain): Response {
		val originalRequest = chain.request()

		val path = originalRequest.url.encodedPath

		// matches needs the whole encoded path to fit the pattern, and the query string is not
		// part of it. For example, /v1/product/12/activity/7 fits the third pattern.
		return if (
			path.matches(Regex("/v1/product/.*/activities")) ||
			path.matches(Regex("/v1/product/.*/activities/locations")) ||
			path.matches(Regex("/v1/product/.*/activity/\\d*"))
		) {

			val requestWithBedBanks = originalRequest.newBuilder()
				.addHeader(
					"bedbanks",
					if (RemoteConfiguration.isBedBanksFeatureToggleEnabled()) "true" else "false"
				)
				.build()

			chain.proceed(requestWithBedBanks)
		} else {
			chain.proceed(originalRequest)
		}
	}
}
