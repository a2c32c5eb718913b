/*
 * Names the user actions the app reports, each entry holding in `action` the exact string that is
 * reported. Renaming an entry changes nothing outside Kotlin, but editing a string changes the
 * reported action name.
 */
package com.norvino.smartboxbeneficiary.system.analytics.tracking

enum class AnalyticsAction(val action: String) {
    BARCODE_SCAN_COMPLETED("barcode_scan_completed"),
    BARCODE_SCAN_FAILED("barcode_scan_failed"),
    CODE_ENTRY_ATTEMPT("code_entry_attempt"),
    CODE_ENTRY_COMPLETED("code_entry_completed"),
    CODE_ENTRY_FAILED("code_entry_failed"),

    // Retail assistant
    RETAIL_ASS_BOX_SCAN_FAILED("retail_ass_box_scan_failed"),
    RETAIL_ASS_BOX_SCAN_SUCCESS("retail_ass_box_scan_success"),
    RETAIL_ASS_MANUAL_BOX_ENTRY_ATTEMPT("retail_ass_manual_box_entry_attempt"),
    RETAIL_ASS_MANUAL_BOX_ENTRY_FAILED("retail_ass_manual_box_entry_failed"),
    RETAIL_ASS_MANUAL_BOX_ENTRY_SUCCESS("retail_ass_manual_box_entry_success"),
    ;
}
