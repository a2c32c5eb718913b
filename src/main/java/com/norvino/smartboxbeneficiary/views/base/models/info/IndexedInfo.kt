/*
 * Common contract for list entries, each exposing an integer headerIndex.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

interface IndexedInfo {
    val headerIndex: Int
}
