package com.norvino.smartboxbeneficiary.views.base.models.info

/**
 * A [IndexedInfo] to display a restriction in a section list.
 *
 * @property bullet The restriction to display.
 */
class RestrictionInfo(val bullet: String) : IndexedInfo {
    override var headerIndex: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so an instance of any other class never equals a RestrictionInfo.
        if (javaClass != other?.javaClass) return false

        other as RestrictionInfo

        if (bullet != other.bullet) return false
        if (headerIndex != other.headerIndex) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash mixes the same two fields that equals compares, so equal objects always hash
        // equally.
        var result = bullet.hashCode()
        result = 31 * result + headerIndex
        return result
    }

    override fun toString(): String {
        return "RestrictionInfo(bullet=$bullet, headerIndex=$headerIndex)"
    }
}
