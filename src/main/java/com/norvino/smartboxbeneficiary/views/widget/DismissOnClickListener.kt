/*
 * Click listener that dismisses the popup window it was built with, whichever view is clicked.
 */
package com.norvino.smartboxbeneficiary.views.widget

import android.view.View
import android.widget.PopupWindow

internal class DismissOnClickListener(private val window: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View) {
        window.dismiss()
    }
}
