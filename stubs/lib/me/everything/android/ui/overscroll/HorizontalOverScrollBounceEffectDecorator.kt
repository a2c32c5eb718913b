// Stand-in for overscroll-decor's HorizontalOverScrollBounceEffectDecorator (me.everything.android.ui.overscroll,
// not served): dragging past the first or last page shifts the view by a fraction of the drag, and it
// springs back when released.
package me.everything.android.ui.overscroll

import android.annotation.SuppressLint
import android.view.MotionEvent
import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter

@SuppressLint("ClickableViewAccessibility")
class HorizontalOverScrollBounceEffectDecorator(private val adapter: IOverScrollDecoratorAdapter) {

    private var lastX = 0f
    private var overScroll = 0f

    init {
        adapter.view.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.x - lastX
                    lastX = event.x
                    val pullsStart = (overScroll > 0 || dx > 0) && adapter.isInAbsoluteStart()
                    val pullsEnd = (overScroll < 0 || dx < 0) && adapter.isInAbsoluteEnd()
                    if (overScroll != 0f || pullsStart || pullsEnd) {
                        // The shift never crosses back over the rest position.
                        overScroll = (overScroll + dx / DRAG_RATIO).let { if (overScroll * it < 0) 0f else it }
                        view.translationX = overScroll
                        true
                    } else false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val wasOverScrolled = overScroll != 0f
                    overScroll = 0f
                    view.animate().translationX(0f).setDuration(BOUNCE_BACK_MS).start()
                    wasOverScrolled
                }
                else -> false
            }
        }
    }

    private companion object {
        const val DRAG_RATIO = 3f
        const val BOUNCE_BACK_MS = 400L
    }
}
