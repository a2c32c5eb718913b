/*
 * Turns app bar scroll offsets into three coarse states and reports only changes between them to
 * subclasses through onStateChanged. The last state is kept, so offsets within the same band stay
 * silent.
 */
package com.norvino.smartboxbeneficiary.views.boxdetails.utils

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first offset in the middle band fires nothing.
     */
    private var currentState = State.IDLE

    override fun onOffsetChanged(layout: AppBarLayout?, offset: Int) {
        // With a scroll range of 300 the bands are 0..6 expanded and 294..300 collapsed; toInt
        // truncates.
        val threshold2percents = (layout?.totalScrollRange!! * 0.02).toInt()
        val threshold98percents = (layout.totalScrollRange * 0.98).toInt()
        when {

            abs(offset) <= threshold2percents -> {
                if (currentState != State.EXPANDED) onStateChanged(layout, State.EXPANDED)
                currentState = State.EXPANDED
                return
            }

            abs(offset) >= threshold98percents -> {
                if (currentState != State.COLLAPSED) onStateChanged(layout, State.COLLAPSED)
                currentState = State.COLLAPSED
                return
            }

            else -> {
                if (currentState != State.IDLE) onStateChanged(layout, State.IDLE)
                currentState = State.IDLE
                return
            }
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
