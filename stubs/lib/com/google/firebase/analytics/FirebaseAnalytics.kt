// Stand-in for Firebase Analytics (com.google.firebase.analytics, not served), an analytics service:
// a plain stand-in that writes each event to the Android log instead of sending it.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.sorted()?.joinToString { "$it=${params.get(it)}" }
        Log.d("FirebaseAnalytics", "event $name {${values.orEmpty()}}")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
