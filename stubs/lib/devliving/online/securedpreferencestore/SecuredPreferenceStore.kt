// Stand-in for SecuredPreferenceStore and its DefaultRecoveryHandler (devliving.online.securedpreferencestore,
// not served): one shared preferences store, kept in a private SharedPreferences file named at init.
// Unlike the library, it does not encrypt the values.
package devliving.online.securedpreferencestore

import android.content.Context
import android.content.SharedPreferences

abstract class RecoveryHandler {
    /** Called when a stored value cannot be read back; true when the store was repaired. */
    abstract fun recover(e: Exception, preferences: SharedPreferences): Boolean
}

/** Recovers by clearing the store. */
class DefaultRecoveryHandler : RecoveryHandler() {
    override fun recover(e: Exception, preferences: SharedPreferences): Boolean =
        preferences.edit().clear().commit()
}

class SecuredPreferenceStore private constructor(
    private val preferences: SharedPreferences,
    private val keyPrefix: String,
    private val recoveryHandler: RecoveryHandler?
) : SharedPreferences by preferences {

    /**
     * Stored key names are the prefix followed by the key in plain text, whereas the library
     * stores a hash of the prefixed key instead.
     */
    private fun prefixed(key: String?) = keyPrefix + key

    /** A value of another type than asked is read as unreadable: the recovery handler runs, the default is returned. */
    private fun <T> read(default: T, reader: () -> T): T = try {
        reader()
    } catch (e: ClassCastException) {
        recoveryHandler?.recover(e, preferences)
        default
    }

    override fun contains(key: String?) = preferences.contains(prefixed(key))

    override fun getString(key: String?, defValue: String?): String? = read(defValue) { preferences.getString(prefixed(key), defValue) }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? =
        read(defValues) { preferences.getStringSet(prefixed(key), defValues) }

    override fun getInt(key: String?, defValue: Int) = read(defValue) { preferences.getInt(prefixed(key), defValue) }

    override fun getLong(key: String?, defValue: Long) = read(defValue) { preferences.getLong(prefixed(key), defValue) }

    override fun getFloat(key: String?, defValue: Float) = read(defValue) { preferences.getFloat(prefixed(key), defValue) }

    override fun getBoolean(key: String?, defValue: Boolean) = read(defValue) { preferences.getBoolean(prefixed(key), defValue) }

    override fun edit(): SharedPreferences.Editor = Editor(preferences.edit())

    private inner class Editor(private val editor: SharedPreferences.Editor) : SharedPreferences.Editor by editor {
        override fun putString(key: String?, value: String?): SharedPreferences.Editor = also { editor.putString(prefixed(key), value) }
        override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor = also { editor.putStringSet(prefixed(key), values) }
        override fun putInt(key: String?, value: Int): SharedPreferences.Editor = also { editor.putInt(prefixed(key), value) }
        override fun putLong(key: String?, value: Long): SharedPreferences.Editor = also { editor.putLong(prefixed(key), value) }
        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor = also { editor.putFloat(prefixed(key), value) }
        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor = also { editor.putBoolean(prefixed(key), value) }
        override fun remove(key: String?): SharedPreferences.Editor = also { editor.remove(prefixed(key)) }
        override fun clear(): SharedPreferences.Editor = also { editor.clear() }
    }

    companion object {
        private const val DEFAULT_STORE_NAME = "SPS_file"
        private var instance: SecuredPreferenceStore? = null

        @JvmStatic
        @Synchronized
        fun init(
            appContext: Context,
            storeName: String?,
            keyPrefix: String?,
            bitShiftingKey: ByteArray?,
            recoveryHandler: RecoveryHandler?
        ) {
            // The bitShiftingKey argument is ignored here, whereas the library feeds it into its
            // encryption of the stored data.
            if (instance != null) return
            val preferences = appContext.applicationContext
                .getSharedPreferences(storeName ?: DEFAULT_STORE_NAME, Context.MODE_PRIVATE)
            instance = SecuredPreferenceStore(preferences, keyPrefix ?: "", recoveryHandler)
        }

        @JvmStatic
        @Synchronized
        fun getSharedInstance(): SecuredPreferenceStore =
            checkNotNull(instance) { "SecuredPreferenceStore is not initialized: call init() first" }
    }
}
