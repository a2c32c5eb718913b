/*
 * Loading panel that inflates its own layout and, once it becomes visible, reveals a long-loading
 * message after three seconds unless it is hidden or detached first. A single handler holds the
 * pending reveal; setVisibility schedules or cancels it, and detaching cancels it.
 */
package com.norvino.smartboxbeneficiary.views.boxdetails.views

import android.animation.LayoutTransition
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.show

class LoadingView : ConstraintLayout {

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    private val handler = Handler()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater
            .from(getContext())
            .inflate(R.layout.box_details_loading, this, true)

        layoutTransition = LayoutTransition()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater
            .from(getContext())
            .inflate(R.layout.box_details_loading, this, true)

        layoutTransition = LayoutTransition()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    override fun setVisibility(visibility: Int) {
        // Schedules only on a change to VISIBLE; any other call, even repeating VISIBLE while
        // already visible, cancels the pending reveal.
        if (visibility != getVisibility() && visibility == View.VISIBLE) {
            handler.postDelayed({
                findViewById<TextView>(ResourceIds.long_loading_text).show()
            }, 3 * 1000L)
        } else {
            handler.removeCallbacksAndMessages(null)
        }
        super.setVisibility(visibility)
    }

    companion object
}
