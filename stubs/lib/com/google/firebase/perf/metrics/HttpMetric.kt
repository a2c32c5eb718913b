// Stand-in for Firebase Performance's HttpMetric (com.google.firebase.perf.metrics, not served): times
// one request and writes what was measured to the Android log when stopped.
package com.google.firebase.perf.metrics

import android.os.SystemClock
import android.util.Log
import java.net.URL

class HttpMetric internal constructor(private val url: URL, private val httpMethod: String) {
    private val attributes = mutableMapOf<String, String>()
    private var startTime = 0L
    private var requestPayloadSize = 0L
    private var responsePayloadSize = 0L
    private var responseCode = 0
    private var contentType: String? = null

    fun start() {
        startTime = SystemClock.elapsedRealtime()
    }

    /**
     * Any name and value is kept here, while Firebase drops attributes past the fifth or over its
     * length limits.
     */
    fun putAttribute(attribute: String, value: String) {
        attributes[attribute] = value
    }

    fun setRequestPayloadSize(bytes: Long) {
        requestPayloadSize = bytes
    }

    fun setResponsePayloadSize(bytes: Long) {
        responsePayloadSize = bytes
    }

    fun setHttpResponseCode(code: Int) {
        responseCode = code
    }

    fun setResponseContentType(contentType: String?) {
        this.contentType = contentType
    }

    fun stop() {
        val millis = SystemClock.elapsedRealtime() - startTime
        Log.d("FirebasePerformance", "$httpMethod $url $responseCode ${millis}ms " +
            "sent $requestPayloadSize received $responsePayloadSize ($contentType) $attributes")
    }
}
