/*
 * Single shared entry with headerIndex fixed at 0; it equals only itself and always hashes to 0.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

object HiddenInfo : IndexedInfo {

    override val headerIndex: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HiddenInfo) return false
        return headerIndex == other.headerIndex
    }

    override fun hashCode(): Int = headerIndex
}
