/*
 * Wraps Firebase Remote Config for the app, applying settings and bundled XML defaults once when
 * the object is first used. fetchConfig fetches and activates values. Each listener outcome also
 * posts to a LiveData, so observers from getUpdates can re-read values. Every getter first
 * resolves the key through resolveKey, which prefers a locale-suffixed variant whenever that
 * variant holds a non-empty string.
 */
package com.norvino.smartboxbeneficiary.system

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.errors.CancelledException
import com.norvino.smartboxbeneficiary.errors.FailureException
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * RemoteConfiguration reads configuration from server.
 * Static content in here and manage configuration fields for app.
 */
object RemoteConfiguration {
    /**
     * Lazy, so the Firebase instance is created on first access, which the init block below
     * triggers.
     */
    private val remoteConfig: FirebaseRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance()
    }
    /**
     * Carries no data; each post only signals that a fetch has ended.
     */
    private val liveData: MutableLiveData<Unit> = MutableLiveData()

    /**
     * Defaults are set here so getters return the bundled values before any fetch has finished.
     */
    init {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(false)
            .build()
        remoteConfig.setConfigSettings(configSettings)

        remoteConfig.setDefaults(R.xml.remote_config_defaults)
    }

    /**
     * Fetches remote config and emits whether the fetch succeeded.
     */
    fun fetchConfig(): Single<Boolean> {
        // Developer mode is turned off in init, so cacheExpiration here is 600 seconds, and values
        // fetched less than ten minutes ago are served from cache.
        val configInfo = remoteConfig.info
        val cacheExpiration: Long = (if (configInfo.configSettings.isDeveloperModeEnabled) {
            0 // If in developer mode cacheExpiration is set to 0, else 10 mins !
        } else {
            600L

        })

        // Single.create defers the work, so nothing is fetched until a subscriber subscribes, and
        // each subscription starts a new fetch.
        return Single.create { emitter: SingleEmitter<Boolean> ->
            Logger.logWarning("FirebaseRemoteConfiguration", "fetch " + cacheExpiration)
            config.fetch(cacheExpiration)
                .addOnCompleteListener { task ->
                    Logger.logWarning("FirebaseRemoteConfiguration", "addOnCompleteListener " + task.isSuccessful)
                    // activateFetched() runs only when the task succeeded. The emitted value is the
                    // task's success flag.
                    if (task.isSuccessful) {
                        config.activateFetched()
                    }
                    // The complete listener also runs for failed or cancelled tasks, so
                    // subscribers may get false instead of an error. tryOnError in the other
                    // listeners keeps a second terminal signal away from the global RxJava error
                    // handler.
                    emitter.onSuccess(task.isSuccessful)
                    // Every outcome posts to the LiveData, so one fetch can post up to twice;
                    // postValue merges posts not yet delivered to the main thread.
                    liveData.postValue(Unit)
                }.addOnCanceledListener {
                    Logger.logWarning("FirebaseRemoteConfiguration", "addOnCanceledListener")
                    emitter.tryOnError(CancelledException())
                    liveData.postValue(Unit)
                }.addOnFailureListener { ex ->
                    Logger.logWarning("FirebaseRemoteConfiguration", "addOnFailureListener")
                    emitter.tryOnError(FailureException())
                    liveData.postValue(Unit)
                }
        }
    }

    /**
     * Exposed read-only so only this object can post.
     */
    fun getUpdates(): LiveData<Unit> = liveData

    /**
     * Logs the resolved key and its value before returning it.
     */
    fun getString(key: String): String {
        val resolvedKey = resolveKey(key)
        val value = config.getString(resolvedKey)
        Logger.logWarning(
            "FirebaseRemoteConfiguration",
            "FirebaseRemoteConfiguration: " + resolvedKey + " -> " + value
        )
        return value
    }

    fun getLong(key: String): Long {
        return config.getLong(resolveKey(key))
    }

    fun getDouble(key: String): Double {
        return config.getDouble(resolveKey(key))
    }

    private val config: FirebaseRemoteConfig
        get() = remoteConfig

    fun getBoolean(key: String): Boolean {
        if (StringArrayHolder.emptyArray().contains(key) || StringArrayHolder.emptyArray()
                .contains(appendLocationSuffix(key))
        ) {
            Logger.logWarning("FirebaseRemoteConfiguration", "Key was blacklisted $key")
            return false
        }
        // A locale-suffixed key is used only if it holds a non-empty string value; otherwise the
        // base key is read.
        return config.getBoolean(resolveKey(key))
    }

    /**
     * Given key "banner" and a locale key "_fr", this uses "banner_fr" when config holds a
     * non-empty string for it, otherwise "banner". Each call costs an extra config lookup and a
     * log line.
     */
    private fun resolveKey(key: String): String {
        val appendLocationSuffix = appendLocationSuffix(key)
        // Only in case config returned something!
        val resolvedKey =
            if (!config.getString(appendLocationSuffix).isNullOrEmpty())
                appendLocationSuffix
            else key
        Logger.logWarning("FirebaseRemoteConfiguration", "Using '$resolvedKey' as key")
        return resolvedKey
    }

    private fun appendLocationSuffix(key: String): String {
        // The suffix is whatever LocaleManager reports at call time, so a locale change alters
        // resolution on the next read.
        val appendLocationSuffix = key + LocaleManager.getLocaleKey()
        return appendLocationSuffix
    }
}
