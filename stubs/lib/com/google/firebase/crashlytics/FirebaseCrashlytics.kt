// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics, not served), a crash reporter:
// a plain stand-in. It keeps the custom keys and the latest log lines, and writes each recorded
// exception with them to the Android log instead of sending a report.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    private val keys = sortedMapOf<String, String>()
    private val lines = ArrayDeque<String>()

    @Synchronized
    fun setCustomKey(key: String, value: String) {
        keys[key] = value
    }

    @Synchronized
    fun log(message: String) {
        if (lines.size == MAX_LINES) lines.removeFirst()
        lines.addLast(message)
    }

    @Synchronized
    fun recordException(throwable: Throwable) {
        Log.w(TAG, "non-fatal, keys $keys, last logs ${lines.joinToString(" | ")}", throwable)
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private const val MAX_LINES = 64
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
