/*
 * Runs a countdown toward an absolute end time and republishes it as TimeManagerEvent values on
 * one subject. start posts the shared TimeTicker to the handler. Each run of the ticker emits a
 * TimerUpdate, which the subscription made in init passes straight to handleUpdate. That emits an
 * event and, unless time is up, posts the ticker again a second later. The current TimerState
 * decides how each update is read. stop ends the ticker, disposes the subscription and drops the
 * handler.
 */
package com.norvino.smartboxbeneficiary.views.webview.activities.upsell

import android.os.Handler
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.TimeManagerEvent.ProgressEvent
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.TimeManagerEvent.ResetEvent
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.TimeManagerEvent.WarningEvent
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.TimerState.IdleState
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.TimerState.RunningState
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.TimerState.StoppedState
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.TimerState.WarningState
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.TimerUpdate.TimerFinished
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.TimerUpdate.TimerTicking
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.TimerUpdate.TimerWarning
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

/**
 * This class manages a countdown timer. All events will be sent to the same subject so it can
 * be subscribed to in order to display events as needed.
 */
class CountDownTimeManager constructor(private var handler: Handler? = Handler()) {

    /**
     * Observable of time manager events. Useful to determine when the timer has reached certain times, or when it
     * has finished its ticking.
     */

    private val subject = PublishSubject.create<TimeManagerEvent>()

    /**
     * This is a hot subject, so subscribers only get events emitted after they subscribe;
     * subscribe before calling start.
     */
    fun getEvents(): Observable<TimeManagerEvent> {
        return subject
    }

    /**
     * State transitions between running, idle and warning.
     */
    private var state: TimerState = RunningState

    // Timer to be reused as needed.
    private val ticker = TimeTicker(0, 0)

    private var disposable: Disposable?

    init {
        // Subscribed once for the manager's life, so each ticker run reaches handleUpdate
        // synchronously, inside the same run call.
        disposable = ticker.getUpdates().subscribe({ if (it != null) handleUpdate(it) }, UpdateErrorHandler)
    }

    private object UpdateErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.logDebugWithThrowable("CountDownTimeManager", "There was a problem receiving updates", t)
        }
    }

    private fun dispose() {
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
        // With the handler null, scheduleTick and resetAndStart post nothing, so a start after
        // stop does not tick.
        handler = null
    }

    /**
     * Process an update from the timer.
     */
    private fun handleUpdate(update: TimerUpdate) {
        // Idle and Stopped ignore updates; only Running and Warning emit events and post the next
        // tick.
        state = when (state) {
            IdleState -> IdleState
            WarningState -> handleIdleUpdate(update)
            RunningState -> handleRunningUpdate(update)
            StoppedState -> StoppedState
        }
    }

    private fun handleIdleUpdate(update: TimerUpdate): TimerState {
        return when (update) {
            is TimerTicking -> {
                subject.onNext(ProgressEvent(update.remainingMillis, true))
                scheduleTick()
                WarningState
            }
            is TimerWarning -> {
                subject.onNext(ProgressEvent(update.remainingMillis, true))
                scheduleTick()
                WarningState
            }
            // Finished posts no further tick, which ends the chain until start is called again.
            TimerFinished -> {
                subject.onNext(ResetEvent(0))
                IdleState
            }
        }
    }

    private fun scheduleTick() {
        handler?.postDelayed(ticker, 1000)
    }

    /**
     * Example with endTime now+10000 and warningTime now+3000: ticks at about 9000 and 8000
     * remaining give ProgressEvent(false). At about 7000 warningLeft is 0, so this emits
     * WarningEvent(7000) once and moves to WarningState. Later ticks go through handleIdleUpdate
     * as ProgressEvent(true) until ResetEvent(0).
     */
    private fun handleRunningUpdate(update: TimerUpdate): TimerState {
        return when (update) {
            is TimerTicking -> {
                subject.onNext(ProgressEvent(update.remainingMillis, false))
                scheduleTick()
                RunningState
            }
            is TimerWarning -> {
                subject.onNext(WarningEvent(update.remainingMillis))
                scheduleTick()
                WarningState
            }
            TimerFinished -> {
                subject.onNext(ResetEvent(0))
                IdleState
            }
        }
    }

    private fun resetAndStart(endTime: Long, warningTime: Long) {
        state = RunningState
        // Both times are epoch millis, compared against System.currentTimeMillis in the ticker.
        ticker.setTimes(endTime, warningTime)
        // Removing any pending post first keeps a restart from running two tick chains on the same
        // ticker.
        handler?.removeCallbacks(ticker)
        handler?.postDelayed(ticker, 1000)
    }

    fun start(endTime: Long, warningTime: Long) {
        resetAndStart(endTime, warningTime)
    }

    fun stop() {
        ticker.stop()
        state = StoppedState
        dispose()
    }
}
