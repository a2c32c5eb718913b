package com.norvino.smartboxbeneficiary.search.model

import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo

/**
 * Simple data class that holds headers information.
 */

data class HeaderInfo(val headerInfo: Int) : IndexedInfo {
    /**
     * headerIndex is fixed at 0 for every header, whatever headerInfo holds.
     */
    override val headerIndex: Int = 0

    /**
     * Overrides the data class default, so headerInfo 5 prints "HeaderInfo(5)" instead of
     * "HeaderInfo(headerInfo=5)".
     */
    override fun toString(): String = "HeaderInfo($headerInfo)"
}
