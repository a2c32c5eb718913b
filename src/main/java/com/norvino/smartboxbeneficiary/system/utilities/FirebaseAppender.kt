/*
 * Sends log calls to Firebase Crashlytics as breadcrumb lines. Calls below the level from
 * getMinLevel are dropped. The others are joined, split by splitMessage into pieces of at most 400
 * characters, and written as "tag:text:stacktrace". initialize and flush do nothing, so calls can
 * come in any order.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import android.content.Context
import android.util.Log
import common.logging.android.core.LogManager as Logger
import common.logging.android.core.appenders.Appender
import com.applogger.lib.core.util.LogFormatter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.math.ceil

open class FirebaseAppender(override val loggerId: String = "FirebaseAppender") : Appender {

    /**
     * Lowest level that is passed on. It is fixed at VERBOSE here, so only an override of
     * getMinLevel can raise it.
     */
    private var minLevel = Logger.Type.VERBOSE
    private var chunkLongMessages = true

    companion object {
        private val MAX_CHUNK_LENGTH = 400
    }

    override fun initialize(context: Context) {
        // Nothing to initialize for firebase
    }

    override fun flush() {
        // Nothing to flush for firebase
    }

    override fun logMsg(type: Logger.Type, tr: Throwable?, vararg logs: String) {
        // Compares by enum declaration order, so a type passes when it is declared at or after the
        // minimum level.
        if (type.ordinal >= getMinLevel().ordinal) {
            val logString = LogFormatter.join(*logs)
            for (tweetedMsg in splitMessage(logString)) {
                val crash = FirebaseCrashlytics.getInstance()
                // Each piece becomes its own Crashlytics entry, and the stack trace of tr, when
                // there is one, is repeated on every piece.
                crash.log("${toTag(type)}:$tweetedMsg:${tr?.let { Log.getStackTraceString(it) } ?: ""}")
            }
        }
    }

    open fun getMinLevel(): Logger.Type = minLevel

    protected fun splitMessage(text: String): List<String> {
        val messages = mutableListOf<String>()
        // Empty text gives an empty list, so nothing is logged.
        if (text.isNotEmpty()) {
            if (text.length > MAX_CHUNK_LENGTH) {
                if (chunkLongMessages) {
                    // The 1f factor forces float division before rounding up. For example, 1000
                    // characters give ceil(2.5) = 3 pieces: 0–400, 400–800 and 800–1000.
                    val chunkCount = ceil(1f * text.length / MAX_CHUNK_LENGTH).toInt()
                    for (i in 1..chunkCount) {
                        val max = MAX_CHUNK_LENGTH * i
                        if (max < text.length) {
                            messages.add(
                                "[Chunk $i of $chunkCount] ${text.substring(
                                    MAX_CHUNK_LENGTH * (i - 1),
                                    max
                                )}"
                            )
                        } else {
                            messages.add(
                                "[Chunk $i of $chunkCount] ${text.substring(
                                    MAX_CHUNK_LENGTH * (i - 1)
                                )}"
                            )
                        }
                    }
                }
            } else {
                messages.add(text)
            }
        }
        return messages
    }

    private fun toTag(type: Logger.Type): String {
        return when (type) {
            Logger.Type.VERBOSE -> "V"
            Logger.Type.DEBUG -> "D"
            Logger.Type.INFO -> "I"
            Logger.Type.WARN -> "W"
            Logger.Type.FATAL -> "WTF"
            Logger.Type.ERROR -> "E"
        }
    }

}
