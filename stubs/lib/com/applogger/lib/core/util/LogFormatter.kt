// Stand-in for the maker's log formatter (com.applogger.lib.core.util, not available): joins the parts
// of a log line.
package com.applogger.lib.core.util

object LogFormatter {
    /** Null parts are left out; the others are joined with a space. */
    @JvmStatic
    fun join(vararg parts: String?): String = parts.filterNotNull().joinToString(" ")
}
