/*
 * Prints log messages to standard output with a one-letter level label, or "WTF" for FATAL, and
 * drops levels below minLevel. Long messages are split into numbered chunks, and each chunk gets
 * the throwable's stack trace.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import android.content.Context
import android.util.Log
import common.logging.android.core.LogManager
import common.logging.android.core.appenders.Appender
import com.applogger.lib.core.util.LogFormatter
import kotlin.math.ceil

open class SystemOutLogAppender(
    override val loggerId: String = "SystemOutAppender"
) : Appender {

    private var chunkingEnabled = true

    override fun initialize(context: Context) {}

    override fun flush() {}

    open var minLevel = LogManager.Type.VERBOSE


    private fun levelToLabel(level: LogManager.Type): String =
        when (level) {
            LogManager.Type.VERBOSE -> "V"
            LogManager.Type.DEBUG -> "D"
            LogManager.Type.INFO -> "I"
            LogManager.Type.ERROR -> "E"
            LogManager.Type.WARN -> "W"
            LogManager.Type.FATAL -> "WTF"
        }

    override fun logMsg(level: LogManager.Type, throwable: Throwable?, vararg messages: String) {
        // The filter depends on the declaration order of LogManager.Type, since it compares
        // ordinals.
        if (level.ordinal < minLevel.ordinal) {
            return
        }
        val message = LogFormatter.join(*messages)
        val chunks = splitIntoChunks(message)

        for (chunk in chunks) {
            // Each line has the form label:chunk:stacktrace. The trailing part is empty when there
            // is no throwable, and it repeats on every chunk.
            val logLine = "${levelToLabel(level)}:$chunk:${throwable?.let { Log.getStackTraceString(it) } ?: ""}"
            println(logLine)
        }
    }

    /**
     * An empty message gives an empty list, so logMsg prints nothing. A message of up to 4000
     * characters is returned whole.
     */
    protected fun splitIntoChunks(message: String): List<String> {
        val result = mutableListOf<String>()
        val length = message.length

        if (length > 0) {
            if (length > MAX_CHUNK_SIZE) {
                if (chunkingEnabled) {
                    // For a 9000-character message, 9000 / 4000 = 2.25, which rounds up to 3
                    // chunks covering 0–4000, 4000–8000 and 8000–9000.
                    val numberOfChunks = ceil(length * 1.0f / MAX_CHUNK_SIZE).toInt()
                    for (i in 1..numberOfChunks) {
                        var chunk: String
                        val offset = i * MAX_CHUNK_SIZE
                        // When offset reaches the length, the last chunk takes the rest of the
                        // string, which avoids an out-of-range end index.
                        if (offset < length) {
                            chunk =
                                    message.substring((i - 1) * MAX_CHUNK_SIZE, i * MAX_CHUNK_SIZE)
                        } else {
                            chunk = message.substring((i - 1) * MAX_CHUNK_SIZE)
                        }
                        chunk = "[Chunk $i of $numberOfChunks] $chunk"
                        result.add(chunk)
                    }
                }
            } else {
                result.add(message)
            }
        }

        return result
    }

    companion object {
        private const val MAX_CHUNK_SIZE = 4000
    }
}
