package com.norvino.smartboxbeneficiary.system.permission

interface PermissionResultListener {

    /**
     * PermissionHelper calls this when none of the checked permissions is denied.
     */
    fun onPermissionGranted()

    // Must ask the user again for the permission
    fun onNeedPermission()

    // Deny with never ask again option
    fun onPermissionDeniedWithNeverAskAgain()
}
