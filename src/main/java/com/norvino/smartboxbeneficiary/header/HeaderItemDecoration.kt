/*
 * Draws a sticky header over the top of a RecyclerView and catches touches that land on it. On
 * each draw pass, onDrawOver inflates and binds a fresh header for the topmost visible child
 * through StickyHeaderProvider and measures it to the list's width. It then looks at the child
 * under the header's bottom edge, and if that child is itself a header, the sticky one is shifted
 * up so it looks pushed away. headerHeight is written while drawing and read by the touch
 * listener, and it links the two.
 */
package com.norvino.smartboxbeneficiary.header

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class HeaderItemDecoration(
    recyclerView: RecyclerView,
    private val mListener: StickyHeaderProvider
) :
    RecyclerView.ItemDecoration() {

    /**
     * Written only on the drawing path and read by the touch listener registered in init.
     */
    private var headerHeight: Int = 0

    /**
     * The listener's check returns true for touches whose y is at most headerHeight. headerHeight
     * is 0 whenever the last draw pass drew no header.
     */
    init {
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
                return motionEvent.y <= headerHeight
            }

            override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
    }

    private fun measureHeader(parent: RecyclerView, header: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        // Padding is subtracted from the available size, and the header's own layout params decide
        // between exact, wrap or match sizing.
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, header.layoutParams.width)
        val childHeight =
            ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, header.layoutParams.height)
        header.measure(childWidth, childHeight)
        headerHeight = header.measuredHeight
        // The header is laid out at the origin, so its bottom equals its measured height, which
        // onDrawOver uses as the boundary to test.
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
    }

    private fun drawHeader(canvas: Canvas, header: View) {
        canvas.save()
        canvas.translate(0F, 0F)
        header.draw(canvas)
        canvas.restore()
    }

    private fun createHeaderView(position: Int, parent: RecyclerView): View {
        val headerView: View
        val headerId = mListener.getHeaderId(position)
        val layout = mListener.getLayoutId(position)
        headerView = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        mListener.bindHeader(headerView, headerId)
        return headerView
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // Reset first so that every early return below leaves no stale height from the previous
        // pass.
        headerHeight = 0
        val topChild = parent.getChildAt(0) ?: return
        val topChildPosition = parent.getChildAdapterPosition(topChild)
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return
        }
        val currentHeader = createHeaderView(topChildPosition, parent)
        measureHeader(parent, currentHeader)
        // find the child under the header's bottom edge
        val boundary = findHeaderAt(parent, currentHeader.bottom)
        if (boundary != null) {
            if (mListener.isHeader(parent.getChildAdapterPosition(boundary))) {
                drawPushedHeader(c, currentHeader, boundary)
                return
            }
        } else {
            // No child spans the header's bottom, for example over a gap between items. The header
            // is still drawn if a child starts within 30 px further down, otherwise it is hidden.
            if (findHeaderAt(parent, currentHeader.bottom + CHECK_OFFSET_PX) != null) {
                drawHeader(c, currentHeader)
            } else {
                headerHeight = 0
            }
            return
        }
        drawHeader(c, currentHeader)
    }

    private fun findHeaderAt(parent: RecyclerView, bottom: Int): View? {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // A child matches when the line y = bottom lies in its top-inclusive, bottom-exclusive
            // span, and the first such child in layout order is returned.
            if (child.bottom > bottom && child.top <= bottom) {
                return child
            }
        }
        return null
    }

    private fun drawPushedHeader(canvas: Canvas, header: View, next: View) {
        canvas.save()
        // Example: a header height of 60 and a next header top of 40 give a shift of -20, so the
        // sticky header's bottom meets the next header's top.
        canvas.translate(0F, (next.top - header.height).toFloat())
        header.draw(canvas)
        canvas.restore()
    }

    companion object {
        private const val CHECK_OFFSET_PX = 30
    }
}
