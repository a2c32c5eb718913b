/*
 * Indexed list entry for a review slot identified by skeletonId; it stays visible until hide()
 * clears isVisible, which subclasses may override.
 */
package com.norvino.smartboxbeneficiary.views.base.models.reviews

import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo

open class ReviewSkeletonInfo(
        val skeletonId: Int
) : IndexedInfo {
    override val headerIndex: Int = 0
    open var isVisible = true

    fun hide() {
        isVisible = false
    }

    override fun toString(): String {
        return "ReviewSkeletonInfo()"
    }
}
