/*
 * Open base for header entries: a BoxSection and a writable headerIndex starting at 0.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

import com.norvino.smartboxbeneficiary.views.base.list.BoxSection

open class HeaderInfoBase(
    val headerType: BoxSection
) : IndexedInfo {

    override var headerIndex: Int = 0

}
