/*
 * Lists the row kinds with their layout resources. ACTIVITY, ACTIVITY_SELFREDEEM and
 * ACTIVITY_SKELETON share rv_activity_row, so the ordinal, not the layout, tells them apart, as
 * EndlessScrollListener does through getItemViewType.
 */
package com.norvino.smartboxbeneficiary.views.base.list

import com.norvino.cadeauboxbeneficiary.R

enum class RowType(val layout: Int) {
    HEADER(R.layout.rv_header_row),
    SELF_REDEEM_TITLE(R.layout.rv_self_redeem_title),
    ACTIVITY(R.layout.rv_activity_row),
    ACTIVITY_LOADING(R.layout.rv_activity_loading_row),
    ACTIVITY_SELFREDEEM(R.layout.rv_activity_row),
    ACTIVITY_SPACER(R.layout.rv_sort),
    ACTIVITY_HIDDEN(R.layout.rv_activity_hidden),
    ACTIVITY_SKELETON(R.layout.rv_activity_row),
    ACTIVITY_START(R.layout.rv_activity_row_start),
    ACTIVITY_NO_RESULT(R.layout.rv_experience_row_no_results);

    /**
     * Prints only the layout, so kinds that share a layout print the same text.
     */
    override fun toString(): String {
        return "RowLayout(layout=$layout)"
    }
}
