/*
 * Picks a string and a colour resource from a booking's status and applies both through show.
 * CONFIRMED and PENDING each have their own pair; any other status sets the view to GONE.
 */
package com.norvino.smartboxbeneficiary.views.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails

/**
 * Badge that shows a booking's status: confirmed or pending. Any other status, or none, hides it.
 */
class StatusBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    fun setupView(booking: BoxBookingDetails) {
        when (booking.status) {
            BoxBookingDetails.BookingStatus.CONFIRMED ->
                show(R.string.status_badge_confirmed, R.color.status_badge_confirmed)
            BoxBookingDetails.BookingStatus.PENDING ->
                show(R.string.status_badge_pending, R.color.status_badge_pending)
            else -> visibility = View.GONE
        }
    }

    /**
     * The colour id is resolved with ContextCompat against the view's context. Setting visibility
     * last makes a badge that an earlier booking hid reappear when the view is reused.
     */
    private fun show(textRes: Int, colorRes: Int) {
        setText(textRes)
        setBackgroundColor(ContextCompat.getColor(context, colorRes))
        visibility = View.VISIBLE
    }
}
