package com.norvino.smartboxbeneficiary.system.barcode

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import com.google.android.gms.vision.barcode.Barcode
import com.norvino.smartboxbeneficiary.system.camera.GraphicOverlay

/**
 * Graphic instance holding the latest barcode and its index within an associated graphic
 * overlay view.
 */
class BarcodeGraphic internal constructor(overlay: GraphicOverlay<*>) : GraphicOverlay.Graphic(overlay) {
    private val textPaint: Paint
    private val strokePaint: Paint

    /**
     * Volatile so that a barcode written by updateBarcode is visible to threads that read it
     * later.
     */
    @Volatile
    var barcode: Barcode? = null
        private set
    var index = 0

    companion object {
        private val colors = intArrayOf(Color.BLUE, Color.CYAN, Color.GREEN)
        /**
         * Shared by all instances and advanced before it is read. The first graphic gets CYAN,
         * then GREEN, then BLUE, and the cycle repeats.
         */
        private var colorIndex = 0
    }

    init {
        // Each new graphic takes the next color of the list
        colorIndex = (colorIndex + 1) % colors.size
        val selectedColor = colors[colorIndex]
        textPaint = Paint()
        textPaint.color = selectedColor
        textPaint.textSize = 36.0f
        strokePaint = Paint()
        strokePaint.color = selectedColor
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 4.0f
    }

    /** Updates the barcode instance and refreshes the overlay.  */
    fun updateBarcode(barcode: Barcode) {
        this.barcode = barcode
        postInvalidate()
    }
    override fun draw(canvas: Canvas) {}
}
