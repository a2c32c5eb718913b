/*
 * Animates a view's width linearly from currentWidth to newWidth. On each frame it writes the
 * interpolated width into the view's layout params and requests a layout.
 */
package com.norvino.smartboxbeneficiary.views.calendar.views

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout

class WidthAnimation(private var view: View, private val newWidth: Int, private var currentWidth: Int) : Animation()
{
	override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
		super.applyTransformation(interpolatedTime, t)
		val width = (currentWidth + (newWidth - currentWidth) * interpolatedTime).toInt()
		// Only FrameLayout.LayoutParams are handled. A view with any other parent layout params is
		// left unchanged.
		val layoutParams = view.layoutParams as? FrameLayout.LayoutParams

		if (layoutParams == null)
			return

		layoutParams.width = width
		view.requestLayout()
	}

	/**
	 * Returning true tells the animation framework that this animation changes the view's bounds.
	 */
	override fun willChangeBounds(): Boolean {
		return true
	}


}
