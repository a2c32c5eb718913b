/*
 * Forwards each log call to LogManager at the matching level and, through initialize, chooses
 * which appenders LogManager writes to. The level methods pass tag and message unchanged; the
 * WithThrowable variants only reorder the arguments so that LogManager receives the throwable
 * before the message.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import android.content.Context
import common.logging.android.core.LogManager
import common.logging.android.core.appenders.Appender
import common.logging.android.core.appenders.TaggedAppender
import java.util.ArrayList

object Logger {

    private var debugEnabled: Boolean = false
    private var errorReportingEnabled: Boolean = false

    @JvmStatic
    fun logVerbose(tag: String, message: String) {
        LogManager.verbose(tag, message)
    }

    @JvmStatic
    fun logVerboseWithThrowable(tag: String, message: String, throwable: Throwable) {
        LogManager.verboseWithThrowable(tag, throwable, message)
    }

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        LogManager.debug(tag, message)
    }

    @JvmStatic
    fun logDebugWithThrowable(tag: String, message: String, throwable: Throwable) {
        LogManager.debugWithThrowable(tag, throwable, message)
    }

    @JvmStatic
    fun logInfo(tag: String, message: String) {
        LogManager.info(tag, message)
    }

    @JvmStatic
    fun logInfoWithThrowable(tag: String, message: String, throwable: Throwable) {
        LogManager.infoWithThrowable(tag, throwable, message)
    }

    @JvmStatic
    fun logWarning(tag: String, message: String) {
        LogManager.warning(tag, message)
    }

    @JvmStatic
    fun logWarningWithThrowable(tag: String, message: String, throwable: Throwable) {
        LogManager.warningWithThrowable(tag, throwable, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
        LogManager.error(tag, message)
    }

    @JvmStatic
    fun logErrorWithThrowable(tag: String, message: String, throwable: Throwable) {
        LogManager.errorWithThrowable(tag, throwable, message)
    }

    /**
     * Each flag adds one appender on its own, so any mix is possible: debug=true with
     * systemOut=true gives two appenders.
     */
    @JvmStatic
    fun initialize(context: Context, debug: Boolean, errorReporting: Boolean, systemOut: Boolean) {
        this.debugEnabled = debug
        this.errorReportingEnabled = errorReporting

        // Appenders are added in a fixed order: error reporting, then the TaggedAppender, then
        // system out. With all three flags false, LogManager receives an empty list.
        var appenders = ArrayList<Appender>()

        if (errorReporting) appenders.add(FirebaseAppender())
        if (debug) appenders.add(TaggedAppender("Norvino"))
        if (systemOut) appenders.add(SystemOutLogAppender())

        LogManager.initialize(context, appenders)
    }

}
