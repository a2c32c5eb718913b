package com.norvino.smartboxbeneficiary.views.webview.activities.upsell

import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.TimerUpdate.TimerFinished
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.TimerUpdate.TimerTicking
import com.norvino.smartboxbeneficiary.views.webview.activities.upsell.TimerUpdate.TimerWarning
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * This class is a simple timer that ticks every second.
 * An [Observable] instance of this class can be pulled to periodically get [TimerUpdate] events.
 * To stop the ticking, [stop] must be called.
 */
class TimeTicker(private var endTime: Long,
                 private var warningTime: Long
): Runnable  {

    /**
     * Stops the timer, so that further runs emit no updates.
     */
    fun stop() {
        // setTimes does not change this flag.
        running = false
    }

    /**
     * Both values are absolute epoch milliseconds, compared against System.currentTimeMillis.
     */
    fun setTimes(endTime: Long, warningTime: Long) {
        this.endTime = endTime
        this.warningTime = warningTime
    }

    private var running = true
    private val updateSubject = PublishSubject.create<TimerUpdate>()

    fun getUpdates(): Observable<TimerUpdate> {
        return updateSubject
    }

    fun isRunning() = this.running

    /**
     * Each run emits at most one update and does not reschedule itself; the caller must post it
     * again.
     */
    override fun run() {
        if (running) {
            val currentTime = System.currentTimeMillis()
            val remaining = endTime - currentTime
            val warningLeft = warningTime - currentTime
            when {
                // The end time is checked first, so once it has passed the timer finishes even
                // though the warning time has also passed.
                remaining <= 0 -> updateSubject.onNext(TimerFinished)
                warningLeft <= 0 -> updateSubject.onNext(TimerWarning(remaining))
                else -> updateSubject.onNext(TimerTicking(remaining))
            }
        }
    }
}
