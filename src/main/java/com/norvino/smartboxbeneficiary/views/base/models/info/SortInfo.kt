package com.norvino.smartboxbeneficiary.views.base.models.info

/**
 * A [IndexedInfo] to display the sort orderBy at the top of the list.
 *
 * @param resultsNumber The number of results for the search.
 * @property sort The sort type used to order the list.
 * @property isConnected Whether the user is connected or not.
 */
class SortInfo(val resultsNumber: Int,
               val sort: String?,
               val isConnected: Boolean?) : IndexedInfo {
    override var headerIndex: Int = 0

    /**
     * Compares this object with the specified object for equality.
     *
     * @param other The object to compare with this object.
     *
     * @return true if both objects' properties are equals, false otherwise.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SortInfo) return false

        if (resultsNumber != other.resultsNumber) return false
        if (sort != other.sort) return false
        // A null sort or isConnected matches only another null.
        if (isConnected != other.isConnected) return false
        if (headerIndex != other.headerIndex) return false

        return true
    }

    /**
     * Returns the hash code for this object.
     *
     * @return An integer based on the number of results for the search, the sort orderBy used to order the list, the network connection state and the index of the [IndexedInfo] object.
     */
    override fun hashCode(): Int {
        // Example: resultsNumber 5, sort null, isConnected null and headerIndex 1 give ((5 * 31 +
        // 0) * 31 + 0) * 31 + 1 = 148956.
        var result = resultsNumber
        result = 31 * result + (sort?.hashCode() ?: 0)
        result = 31 * result + (isConnected?.hashCode() ?: 0)
        result = 31 * result + headerIndex
        return result
    }

    override fun toString(): String {
        return "SortInfo(resultsNumber=$resultsNumber, sort='$sort', isConnected=$isConnected)"
    }
}
