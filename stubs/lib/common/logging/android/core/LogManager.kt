// Stand-in for the maker's LogManager (common.logging.android.core, not available): hands each log
// call, as its level, tag and message, to every appender given at initialize.
package common.logging.android.core

import android.content.Context
import android.util.Log
import common.logging.android.core.appenders.Appender

object LogManager {

    /** Levels from the lowest; appenders filter by this order. */
    enum class Type(val priority: Int) {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), FATAL(Log.ASSERT)
    }

    @Volatile
    private var appenders: List<Appender> = emptyList()

    @JvmStatic
    fun initialize(context: Context, appenders: List<Appender>) {
        appenders.forEach { it.initialize(context) }
        this.appenders.forEach { it.flush() }
        this.appenders = appenders.toList()
    }

    private fun log(type: Type, tag: String, throwable: Throwable?, message: String) {
        appenders.forEach { it.logMsg(type, throwable, "$tag:", message) }
    }

    @JvmStatic fun verbose(tag: String, message: String) = log(Type.VERBOSE, tag, null, message)
    @JvmStatic fun verboseWithThrowable(tag: String, throwable: Throwable, message: String) = log(Type.VERBOSE, tag, throwable, message)
    @JvmStatic fun debug(tag: String, message: String) = log(Type.DEBUG, tag, null, message)
    @JvmStatic fun debugWithThrowable(tag: String, throwable: Throwable, message: String) = log(Type.DEBUG, tag, throwable, message)
    @JvmStatic fun info(tag: String, message: String) = log(Type.INFO, tag, null, message)
    @JvmStatic fun infoWithThrowable(tag: String, throwable: Throwable, message: String) = log(Type.INFO, tag, throwable, message)
    @JvmStatic fun warning(tag: String, message: String) = log(Type.WARN, tag, null, message)
    @JvmStatic fun warningWithThrowable(tag: String, throwable: Throwable, message: String) = log(Type.WARN, tag, throwable, message)
    @JvmStatic fun error(tag: String, message: String) = log(Type.ERROR, tag, null, message)
    @JvmStatic fun errorWithThrowable(tag: String, throwable: Throwable, message: String) = log(Type.ERROR, tag, throwable, message)
}
