/*
 * Holds a RecyclerView row that only shows a separator line; it binds no data, so the holder is
 * just the inflated layout.
 */
package com.norvino.smartboxbeneficiary.views.base.bundlesuccess

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.box.view.inflate

class LineSeparatorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object Factory {
        fun create(parentView: ViewGroup): LineSeparatorHolder =
            LineSeparatorHolder(parentView.inflate(R.layout.activity_bundle_success_line_separator))
    }

}
