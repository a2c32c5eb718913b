/*
 * Contract for finding, grouping and binding sticky header rows by position.
 */
package com.norvino.smartboxbeneficiary.header

import android.view.View

interface StickyHeaderProvider {
    fun isHeader(position: Int): Boolean
    fun bindHeader(view: View, position: Int)
    fun getHeaderId(position: Int): Int
    fun getLayoutId(position: Int): Int
}
