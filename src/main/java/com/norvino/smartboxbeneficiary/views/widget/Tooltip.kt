/*
 * Shows a text popup above an anchor view, with at most one tracked at a time in the companion
 * field currentWindow. show inflates the layout, configureWindow builds a fresh PopupWindow into
 * currentWindow, showTooltip computes a position centred over the anchor, optionally styles an
 * arrow and schedules auto-dismiss, and positionAndShow clamps to the screen edges and shows it.
 * If a tooltip is already open, show dismisses it instead of opening another. Dismissal by click,
 * timer or outside touch clears currentWindow through ResetOnDismissListener. The window shown is
 * a separate PopupWindow, not this instance.
 */
package com.norvino.smartboxbeneficiary.views.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import org.jetbrains.anko.windowManager

/**
 * The Int parameters ending in Dimen or Res, and touchAreaIncrease, hold resource ids that are
 * resolved against the anchor's context when used.
 */
class Tooltip(
        private val anchorView: View,
        private var message: CharSequence,
        private var autoDismiss: Boolean = false,
        private var durationMillis: Long = 3500,
        private var showArrow: Boolean = false,
        private var verticalOffset: Int = 0,
        private var horizontalOffset: Int = 0,
        private var edgeOffset: Int = 0,
        private var bottomOffset: Int = 0,
        private var touchable: Boolean = true,
        private var outsideTouchable: Boolean = true,
        private var focusable: Boolean = true,
        private var enabled: Boolean = false,
        private var touchAreaIncrease: Int = R.dimen.tooltip_touch_area_increase_default,
        private var popupWidthDimen: Int = R.dimen.tooltip_popup_width,
        private var elevationDimen: Int = R.dimen.default_elevation,
        private var animationStyle: Int = R.style.popup_window_animation,
        private var layoutRes: Int = R.layout.tooltip_layout,
        private var arrowDrawableRes: Int = R.drawable.tooltip_arrow_down,
        private var arrowColor: Int = android.R.color.white
) : PopupWindow() {

    /**
     * Both arrow images get the same drawable; the stroke copy is tinted with arrowColor.
     * Horizontal placement waits for layout because the arrow's screen position is unknown until
     * then.
     */
    private fun styleArrows(view: View, context: Context, arrowWidth: Float, startX: Int) {
        val arrow = view.findViewById<ImageView>(R.id.tooltip_arrow)
        val stroke = view.findViewById<ImageView>(R.id.tooltip_arrow_stroke)

        arrow.setImageDrawable(context.getDrawable(arrowDrawableRes))
        arrow.visibility = View.VISIBLE
        arrow.elevation = context.resources.getDimension(elevationDimen)

        stroke.setImageDrawable(context.getDrawable(arrowDrawableRes))
        stroke.setColorFilter(context.resources.getColor(arrowColor, null))
        stroke.visibility = View.VISIBLE
        stroke.elevation = context.resources.getDimension(elevationDimen)

        arrow.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layout passes before the arrow is measured are ignored; the listener then
                // removes itself so the position is set once.
                if (arrow.measuredWidth > 0 && arrow.measuredHeight > 0) {
                    arrow.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val location = IntArray(2)
                    arrow.getLocationOnScreen(location)

                    // Center the arrow horizontally on the anchor view
                    val x = startX + anchorView.width / 2.0f - location[0] - arrowWidth / 2.0f
                    // Example: anchor at screen x 100 and 40 px wide, arrow laid out at screen x
                    // 60 and 20 px wide gives 100 + 20 - 60 - 10 = 50.
                    arrow.x = x
                    stroke.x = x
                }
            }
        })
    }

    private fun showTooltip(view: View, text: CharSequence) {
        // Cancels any pending auto-dismiss so an earlier timer cannot close a tooltip shown later.
        handler.removeCallbacksAndMessages(null)
        // An open tooltip is closed and nothing new is shown, so consecutive show calls toggle.
        if (currentWindow != null) {
            dismissCurrent()
        } else {
            // Null or empty text shows nothing.
            if (TextUtils.isEmpty(text)) return

            val anchorLocation = IntArray(2)
            val anchorRect = Rect()

            val context = view.context
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupWidth = context.resources.getDimension(popupWidthDimen).toInt()
            val arrowWidth = context.resources.getDimension(R.dimen.tooltip_popup_arrow_width)

            view.getLocationOnScreen(anchorLocation)
            view.getWindowVisibleDisplayFrame(anchorRect)

            // The height comes from a dimen estimate because the inflated view has not been
            // measured at this point.
            val tooltipEstimatedHeight = context.resources.getDimensionPixelSize(R.dimen.tooltip_estimated_height)
            val popupView = inflater.inflate(layoutRes, null)
            val tooltipText = popupView.findViewById<TextView>(R.id.text)
            tooltipText.text = text
            tooltipText.elevation = context.resources.getDimension(elevationDimen)

            val tooltipBackground = popupView.findViewById<View>(R.id.tooltip_background)
            tooltipBackground.elevation = context.resources.getDimension(elevationDimen)

            // Sets currentWindow, which positionAndShow later shows.
            configureWindow(context, popupView, popupWidth)

            // Centres the popup on the anchor. Example: anchor at x 300 and 100 px wide, popup 200
            // px: 300 - 100 - horizontalOffset + 50 = 250 - horizontalOffset, whose centre at 350
            // matches the anchor's centre.
            val calculatedX = anchorLocation[0] - popupWidth / 2.0f - horizontalOffset
            val x = calculatedX + anchorView.width / 2.0f
            // Places the popup above the anchor's top by the estimated height, verticalOffset and,
            // with an arrow, the arrow height.
            val y = (anchorLocation[1] - tooltipEstimatedHeight - verticalOffset - if (showArrow) context.resources.getDimensionPixelSize(R.dimen.tooltip_popup_arrow_height) else 0).toFloat()

            if (showArrow) {
                styleArrows(popupView, context, arrowWidth, anchorLocation[0])
            }

            if (autoDismiss) {
                // Posted on the shared handler so the removeCallbacksAndMessages call at the top
                // of showTooltip can cancel it.
                handler.postDelayed(TooltipDismissTask, durationMillis) // Dismiss the window after durationMillis milliseconds
            }

            // anchorRect.top is the top of the visible display frame, used as the upper bound for
            // the popup.
            positionAndShow(x, y, anchorRect.top, anchorLocation[0], popupWidth, context)
        }
    }

    /**
     * Builds a new window on every show; with touchable set, a click on the content dismisses it.
     */
    private fun configureWindow(context: Context, popupView: View, popupWidth: Int) {
        currentWindow = PopupWindow(context)
        currentWindow?.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = popupWidth
            contentView = popupView
            setBackgroundDrawable(ColorDrawable(context.resources.getColor(android.R.color.transparent, null)))
            isOutsideTouchable = outsideTouchable
            isTouchable = touchable // Make touchable to capture click event
            isFocusable = focusable
            if (touchable) {
                contentView?.setOnClickListener(DismissOnClickListener(this))
            }
            // Resets currentWindow on any dismissal, so the next show opens a tooltip instead of
            // toggling one closed.
            setOnDismissListener(ResetOnDismissListener)
            // Qualified so the Tooltip's own value is read, not the new window's property in scope
            // inside apply.
            animationStyle = this@Tooltip.animationStyle
            isClippingEnabled = true
        }
    }

    /**
     * The anchor must have a View parent or the cast throws; posting waits for layout so the hit
     * rect is real, and replaces any touch delegate the parent had.
     */
    private fun attachTouchArea(view: View, context: Context) {
        val parent = view.parent as View
        val dimensionPixelSize = context.resources.getDimensionPixelSize(touchAreaIncrease)
        parent.post(TouchAreaExpander(view, dimensionPixelSize, parent))
    }

    private fun positionAndShow(x: Float, y: Float, top: Int, startX: Int, popupWidth: Int, context: Context) {
        val metrics = DisplayMetrics()
        with(context.windowManager.defaultDisplay) {
            getMetrics(metrics)
        }

        val tooltipX = x.toInt()
        val tooltipY = y.toInt()
        val displayWidth = metrics.widthPixels
        val xPlusHalfAnchorView = startX + anchorView.width / 2.0F
        val halfPopupWidth = popupWidth / 2.0F
        val xPlusHalfAnchorViewPlusHalfPopupWidth = xPlusHalfAnchorView + halfPopupWidth

        var finalX = tooltipX
        var finalY = tooltipY

        /**
         * Based on screen bounds, calculate if the Popup is inside the screen bounds
         * and reposition if necessary.
         */
        if (xPlusHalfAnchorViewPlusHalfPopupWidth >= displayWidth) {
            // Right edge: with display 1080, anchor centre 1000 and popup 200, 1100 >= 1080 so
            // finalX = 880 - horizontalOffset - edgeOffset.
            finalX = (displayWidth - popupWidth - horizontalOffset - edgeOffset)
        }
        // Checked after the right edge, so this left pin wins when both conditions hold.
        if (startX + anchorView.width / 2.0F - halfPopupWidth <= 0) {
            finalX = (horizontalOffset + edgeOffset)
        }
        // If the popup would start at or above the visible frame top, it is moved down to that top
        // plus verticalOffset and bottomOffset.
        if (y - top <= 0) {
            finalY = (verticalOffset + top + bottomOffset)
        }

        currentWindow?.apply {
            showAtLocation(anchorView, Gravity.NO_GRAVITY, finalX, finalY)
        }
    }

    /**
     * State shared by every Tooltip instance, so one tooltip's show or dismiss affects all.
     */
    companion object {
        internal var currentWindow: PopupWindow? = null
        /**
         * A no-argument Handler uses the looper of the thread that first touches the companion, so
         * that thread needs one.
         */
        private val handler = Handler()

        /**
         * Clears the reference even when the window is already hidden.
         */
        fun dismissCurrent() {
            currentWindow?.run {
                if (isShowing) dismiss()
                currentWindow = null
            }
        }
    }

    /**
     * Builder-style setters mutate this instance and return it; they only affect later show calls.
     */
    fun setShowArrow(showArrow: Boolean): Tooltip {
        return apply { this.showArrow = showArrow }
    }

    fun setElevationDimen(elevationDimen: Int): Tooltip {
        val res = elevationDimen
        return apply { this.elevationDimen = res }
    }

    fun setEdgeOffset(edgeOffset: Int): Tooltip {
        return apply { this.edgeOffset = edgeOffset }
    }

    fun setAutoDismiss(autoDismiss: Boolean): Tooltip {
        return apply { this.autoDismiss = autoDismiss }
    }

    fun show() {
        showTooltip(anchorView, message)
    }

    /**
     * Passing false does nothing and leaves any delegate installed earlier in place.
     */
    fun enableTouchArea(enable: Boolean) = apply {
        if (enable) attachTouchArea(anchorView, anchorView.context)
    }
}
