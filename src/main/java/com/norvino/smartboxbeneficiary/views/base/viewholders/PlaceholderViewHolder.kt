/*
 * Declares a view holder whose onBind step does nothing.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

class PlaceholderViewHolder protected constructor() : SubjectViewHolder(null!!, null!!) {
    fun onBind() {
        // do nothing
    }

    companion object
}
