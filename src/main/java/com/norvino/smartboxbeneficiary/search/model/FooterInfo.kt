/*
 * Footer list item holding an int value, always at header index 0.
 */
package com.norvino.smartboxbeneficiary.search.model

import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo

data class FooterInfo(val footerInfo: Int):IndexedInfo {
    override val headerIndex: Int = 0
}
