/*
 * Ticker readings with milliseconds left; TimerFinished always carries 0, and TimerWarning comes
 * once the warning time has passed.
 */
package com.norvino.smartboxbeneficiary.views.webview.activities.upsell

sealed class TimerUpdate(val remainingMillis: Long) {
    class TimerWarning(remainingMillis: Long) : TimerUpdate(remainingMillis)
    class TimerTicking(remainingMillis: Long) : TimerUpdate(remainingMillis)
    object TimerFinished : TimerUpdate(0)
}
