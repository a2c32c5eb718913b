/*
 * Attaches the root view through NoOpActivityCallbacks first, then gives it a transparent
 * background from the platform's transparent color resource.
 */
package com.norvino.smartboxbeneficiary.views.base.activities.behaviour

import android.view.ViewGroup
import androidx.core.content.ContextCompat

class TransparentRootLayout : NoOpActivityCallbacks() {

    override fun attachRootView(rootView: ViewGroup) {
        super.attachRootView(rootView)
        rootView.setBackgroundColor(ContextCompat.getColor(rootView.context, android.R.color.transparent))
    }
}
