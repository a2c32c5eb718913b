// Stand-in for the maker's logging appenders (common.logging.android.core.appenders, not available):
// the appender interface LogManager writes to, and the appender to Android's log under one tag.
package common.logging.android.core.appenders

import android.content.Context
import android.util.Log
import com.applogger.lib.core.util.LogFormatter
import common.logging.android.core.LogManager

interface Appender {
    val loggerId: String
    fun initialize(context: Context)
    fun flush()
    fun logMsg(type: LogManager.Type, tr: Throwable?, vararg logs: String)
}

class TaggedAppender(private val tag: String) : Appender {
    override val loggerId: String = "TaggedAppender"

    override fun initialize(context: Context) {}

    override fun flush() {}

    override fun logMsg(type: LogManager.Type, tr: Throwable?, vararg logs: String) {
        val message = LogFormatter.join(*logs)
        Log.println(type.priority, tag, if (tr == null) message else message + "\n" + Log.getStackTraceString(tr))
    }
}
