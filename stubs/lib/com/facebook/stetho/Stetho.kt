// Stand-in for Facebook's Stetho (com.facebook.stetho, not served), a debug tool: a plain stand-in
// that only logs that the debug bridge would start; no inspector is served.
package com.facebook.stetho

import android.content.Context
import android.util.Log

object Stetho {
    @JvmStatic
    fun initializeWithDefaults(context: Context) {
        Log.i("Stetho", "Debug bridge not available in this build (${context.packageName})")
    }
}
