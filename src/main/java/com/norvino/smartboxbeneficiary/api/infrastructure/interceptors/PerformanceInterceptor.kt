/*
 * Wraps each request in a Firebase Performance HTTP metric. The metric starts before the call and
 * stops after the response arrives. In between it gets the path with numeric ids masked, the
 * request and response sizes, the response code and the content type.
 */
package com.norvino.smartboxbeneficiary.api.infrastructure.interceptors

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.HttpMetric
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * FirebasePerformanceInterceptor to see the network call performances in the Firebase Performance Console
 */
class PerformanceInterceptor : Interceptor {

	private fun maskIds(str: String): String = Regex("(\\/\\d+(?=\\/|\$))").replace(str, "/*")
	@Throws(IOException::class)
	override fun intercept(chain: Interceptor.Chain): Response {
		val request = chain.request()

		// Any method not listed here, including TRACE itself, is recorded as TRACE.
		val httpMethod = when (request.method) {
			"GET" -> FirebasePerformance.HttpMethod.GET
			"POST" -> FirebasePerformance.HttpMethod.POST
			"PUT" -> FirebasePerformance.HttpMethod.PUT
			"DELETE" -> FirebasePerformance.HttpMethod.DELETE
			"CONNECT" -> FirebasePerformance.HttpMethod.CONNECT
			"HEAD" -> FirebasePerformance.HttpMethod.HEAD
			"OPTIONS" -> FirebasePerformance.HttpMethod.OPTIONS
			"PATCH" -> FirebasePerformance.HttpMethod.PATCH
			else -> FirebasePerformance.HttpMethod.TRACE
		}

		val httpMetric: HttpMetric = FirebasePerformance.getInstance()
			.newHttpMetric(request.url.toUrl(), httpMethod)

		httpMetric.start()
		// Remove the ids containing in the api path:
		// 	/v1/asset/boxmap/game/4303/screen/10705
		// 		-> /v1/asset/boxmap/game/*/screen/*
		httpMetric.putAttribute("Path", maskIds(request.url.encodedPath))
		// A missing body counts as 0. OkHttp reports -1 when a body's size is unknown, and that
		// value is passed through as is.
		httpMetric.setRequestPayloadSize(request.body?.contentLength() ?: 0)
		val response = chain.proceed(request)

		// Set response code, content type, and payload size
		httpMetric.setResponseContentType(response.header("Content-Type"))
		httpMetric.setHttpResponseCode(response.code)
		// Only the declared length is read and the body stream is not consumed, so the caller can
		// still read the response.
		httpMetric.setResponsePayloadSize(response.body?.contentLength() ?: 0)
		httpMetric.stop()

		return response
	}
}
