// Stand-in for Anko (org.jetbrains.anko, not served): the helpers and view property setters the app
// calls. Like Anko's, the setter-only properties have no getter.
package org.jetbrains.anko

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import java.io.Serializable

private const val NO_GETTER = "Property does not have a getter"

fun bundleOf(vararg params: Pair<String, Any?>): Bundle = Bundle(params.size).apply {
    for ((key, value) in params) {
        // Byte, Short and Char values and all arrays land in the Serializable branch here and are
        // stored with putSerializable, whereas Anko's bundleOf stores them with the typed putters
        // such as putByte, putChar and putIntArray.
        when (value) {
            null -> putSerializable(key, null)
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Double -> putDouble(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Parcelable -> putParcelable(key, value)
            is Serializable -> putSerializable(key, value)
            else -> throw IllegalArgumentException("Unsupported bundle component (${value.javaClass})")
        }
    }
}

fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

var View.backgroundColor: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setBackgroundColor(value)

var TextView.textColor: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setTextColor(value)

var TextView.singleLine: Boolean
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setSingleLine(value)

var TextView.lines: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setLines(value)
