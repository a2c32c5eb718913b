// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig, not served). The defaults come
// from the app's XML defaults resource (<defaultsMap><entry><key/><value/></entry>...). There is no
// config server here, so a fetch completes with nothing new and the getters answer as on a device
// that never fetched a config: the defaults, else the static defaults ("", 0, false).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfigSettings private constructor(val isDeveloperModeEnabled: Boolean) {
    class Builder {
        private var developerMode = false

        fun setDeveloperModeEnabled(enabled: Boolean) = apply { developerMode = enabled }

        fun build() = FirebaseRemoteConfigSettings(developerMode)
    }
}

class FirebaseRemoteConfigInfo internal constructor(val configSettings: FirebaseRemoteConfigSettings)

class FirebaseRemoteConfig private constructor() {
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private val defaults = mutableMapOf<String, String>()
    private val activated = mutableMapOf<String, String>()
    private var fetched: Map<String, String>? = null

    val info: FirebaseRemoteConfigInfo
        get() = FirebaseRemoteConfigInfo(settings)

    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {
        this.settings = settings
    }

    /** Reads the entries of an XML defaults resource of the app. */
    @Synchronized
    fun setDefaults(resourceId: Int) {
        val parser = FirebaseApp.getInstance().applicationContext.resources.getXml(resourceId)
        val entries = mutableMapOf<String, String>()
        var tag: String? = null
        var key: String? = null
        var value: String? = null
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> tag = parser.name
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text.trim()
                        "value" -> value = parser.text
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "entry") {
                            if (key != null) entries[key!!] = value.orEmpty()
                            key = null
                            value = null
                        }
                        tag = null
                    }
                }
            }
        } finally {
            parser.close()
        }
        defaults.clear()
        defaults.putAll(entries)
    }

    /** No config server answers here: the fetch succeeds with no values. */
    @Synchronized
    fun fetch(cacheExpirationSeconds: Long): Task<Void> {
        fetched = emptyMap()
        return Tasks.forResult(null)
    }

    /** Makes the last fetched values active; false when nothing was fetched since the last activation. */
    @Synchronized
    fun activateFetched(): Boolean {
        val values = fetched ?: return false
        activated.clear()
        activated.putAll(values)
        fetched = null
        return true
    }

    @Synchronized
    private fun value(key: String): String? = activated[key] ?: defaults[key]

    fun getString(key: String): String = value(key) ?: ""

    fun getLong(key: String): Long = value(key)?.trim()?.toLongOrNull() ?: 0L

    fun getDouble(key: String): Double = value(key)?.trim()?.toDoubleOrNull() ?: 0.0

    fun getBoolean(key: String): Boolean = value(key)?.trim()?.lowercase() in TRUE_VALUES

    companion object {
        private val TRUE_VALUES = setOf("1", "true", "t", "yes", "y", "on")
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
