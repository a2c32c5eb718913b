// Stand-in for Firebase Performance Monitoring (com.google.firebase.perf, not served): a plain stand-in
// whose HTTP metrics are measured and written to the Android log instead of being sent.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.HttpMetric
import java.net.URL

class FirebasePerformance private constructor() {

    object HttpMethod {
        const val GET = "GET"
        const val PUT = "PUT"
        const val POST = "POST"
        const val DELETE = "DELETE"
        const val HEAD = "HEAD"
        const val PATCH = "PATCH"
        const val OPTIONS = "OPTIONS"
        const val TRACE = "TRACE"
        const val CONNECT = "CONNECT"
    }

    fun newHttpMetric(url: URL, httpMethod: String) = HttpMetric(url, httpMethod)

    companion object {
        private val instance = FirebasePerformance()

        @JvmStatic
        fun getInstance() = instance
    }
}
