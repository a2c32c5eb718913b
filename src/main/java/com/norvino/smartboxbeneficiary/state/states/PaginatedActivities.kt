/*
 * Pairs pagination info with an array of activities. equals, hashCode and toString are overridden
 * to use the array's contents, because arrays otherwise compare by identity. Two instances are
 * equal when paging matches and both arrays hold equal elements in the same order.
 */
package com.norvino.smartboxbeneficiary.state.states

import com.norvino.smartboxbeneficiary.api.model.Pagination

class PaginatedActivities(
    val paging: Pagination,
    val data: Array<BaseActivity>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PaginatedActivities

        if (paging != other.paging) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = paging.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "PaginatedActivities(paging=$paging, data=${data.contentToString()})"
    }

}
