package com.norvino.smartboxbeneficiary.system.camera

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * A view drawn over the camera preview that holds the graphics of what the detector found
 * (one per tracked barcode). Graphics are added and removed from the detector's threads.
 */
class GraphicOverlay<T : GraphicOverlay.Graphic>(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val lock = Any()
    private val graphics = LinkedHashSet<T>()

    /**
     * One item drawn on the overlay. Subclasses draw themselves in [draw].
     */
    abstract class Graphic(private val overlay: GraphicOverlay<*>) {
        abstract fun draw(canvas: Canvas)

        /** Asks the overlay to redraw, from any thread. */
        fun postInvalidate() {
            overlay.postInvalidate()
        }
    }

    /** Adds a graphic to the overlay (a second add of the same graphic keeps one). */
    fun add(graphic: T) {
        synchronized(lock) {
            graphics.add(graphic)
        }
        postInvalidate()
    }

    /** Removes a graphic from the overlay. */
    fun remove(graphic: T) {
        synchronized(lock) {
            graphics.remove(graphic)
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) {
            for (graphic in graphics) {
                graphic.draw(canvas)
            }
        }
    }
}
