/*
 * Modes of the countdown manager that decide how each ticker update is handled.
 */
package com.norvino.smartboxbeneficiary.views.webview.activities.upsell

sealed class TimerState {
    object WarningState : TimerState()
    object IdleState : TimerState()
    object RunningState : TimerState()
    object StoppedState : TimerState()
}
