/*
 * Single shared entry with headerIndex fixed at 0 and default identity equality.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

object NullInfo : IndexedInfo {

    override val headerIndex: Int = 0
}
