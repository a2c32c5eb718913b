/*
 * Moves spanned text up or down by a fraction of the font ascent.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class BaselineShiftSpan(private val ascentFactor: Float): MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) {
        // ascent() is negative, so an ascent of -20 with a factor of 0.5 adds -10, which raises
        // the text; the same shift is applied when measuring.
        paint.baselineShift += (paint.ascent() * ascentFactor).toInt()
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.baselineShift += (paint.ascent() * ascentFactor).toInt()
    }
}
