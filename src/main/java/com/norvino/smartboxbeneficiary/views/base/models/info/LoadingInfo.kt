/*
 * Loading placeholder entry. Any two instances compare equal, since equality checks only the exact
 * class and the constant headerIndex 0, and the hash is 0.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

class LoadingInfo : IndexedInfo {

    override val headerIndex: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LoadingInfo
        return headerIndex == other.headerIndex
    }

    override fun hashCode(): Int = headerIndex

    override fun toString() = "LoadingInfo()"
}
