/*
 * Stateless IndexedInfo with header index 0; unlike ReviewSkeletonInfo it has no id or visibility
 * flag.
 */
package com.norvino.smartboxbeneficiary.views.base.models.reviews

import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo

class SingleReviewSkeletonInfo : IndexedInfo {
    override val headerIndex: Int = 0

    override fun toString(): String {
        return "SingleReviewSkeletonInfo()"
    }
}
