/*
 * Events the countdown manager publishes, each with the milliseconds left; ResetEvent is sent with
 * 0 when time runs out.
 */
package com.norvino.smartboxbeneficiary.views.webview.activities.upsell

sealed class TimeManagerEvent(val remainingMillis: Long) {
    class WarningEvent(remainingMillis: Long) : TimeManagerEvent(remainingMillis)
    class ResetEvent(remainingMillis: Long) : TimeManagerEvent(remainingMillis)
    class ProgressEvent(remainingMillis: Long, val isWarning: Boolean) : TimeManagerEvent(remainingMillis)
}
