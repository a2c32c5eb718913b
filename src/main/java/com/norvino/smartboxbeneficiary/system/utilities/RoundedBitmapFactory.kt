/*
 * Turns a bitmap into a RoundedBitmapDrawable, optionally first drawing a rounded border stroke
 * straight onto that same bitmap. Thickness and corner radius are converted from dp with fixed
 * multipliers, and the same radius rounds both the border and the drawable.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.annotation.ColorRes
import androidx.annotation.Dimension
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2

object RoundedBitmapFactory {

    fun createRoundedBorderedDrawable(context: Context,
                                      originalBitmap: Bitmap,
                                      @Dimension(unit = Dimension.DP) bitmapSizeDp: Int,
                                      @Dimension(unit = Dimension.DP) borderThicknessDp: Int?,
                                      @ColorRes borderColorRes: Int?): RoundedBitmapDrawable {

        // Border width is the px value times 1.7, and the corner radius is the bitmap size in px
        // times 1.3. If Utils.dpToPx returned 10 for the border, the stroke would be 17 px wide.
        val borderThicknessPx = borderThicknessDp?.let { Utils.dpToPx(it) * 1.7f }
        val cornerRadiusPx = Utils.dpToPx(bitmapSizeDp) * 1.3f

        // Draw the border onto the bitmap only when both thickness and colour are given
        ifAllNotNull2(borderThicknessPx, borderColorRes) { mBorderThicknessPx, mBorderColorRes ->
            val canvas = Canvas(originalBitmap)
            canvas.drawBitmap(originalBitmap, 0f, 0f, null)

            with(Paint()) {
                style = Paint.Style.STROKE
                strokeWidth = mBorderThicknessPx
                isAntiAlias = true
                color = ContextCompat.getColor(context, mBorderColorRes)

                // The inset is a third of the stroke width, so a 17 px stroke sits on a rectangle
                // about 5.67 px in from each edge.
                val inset = mBorderThicknessPx / 3
                val rectangleF = RectF(
                        inset, inset,
                        originalBitmap.width - inset, originalBitmap.height - inset
                )

                canvas.drawRoundRect(rectangleF, cornerRadiusPx, cornerRadiusPx, this)
            }

        }

        val roundedBitmapDrawable: RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, originalBitmap).apply {
            cornerRadius = cornerRadiusPx
            setAntiAlias(true)
        }

        return roundedBitmapDrawable
    }
}
