/*
 * Checks runtime permissions and reports one of three outcomes through a PermissionResultListener.
 * checkPermissions collects the denied permissions, then combines the rationale flag with a
 * boolean stored per permission in AppPreferences to tell a first request from a permanent denial.
 * markPermissionsRequested sets that boolean, so it has to be called when permissions are
 * requested, or checkPermissions never reports the never-ask-again case.
 */
package com.norvino.smartboxbeneficiary.system.permission

import android.content.Context
import android.content.pm.PackageManager

import androidx.appcompat.app.AppCompatActivity

import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences

object PermissionHelper {

    enum class PermissionState {
        PERMISSION_GRANTED,
        ON_NEED_PERMISSION,
        PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN
    }

    private fun isPermissionDenied(context: Context, permission: String) : Boolean {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * A null permission, or a key that was never stored, yields false.
     */
    private fun wasPermissionRequested(permission: String?): Boolean {
        permission?.let {
            return AppPreferences.preferences.getBoolean(it, false)
        }
        return false
    }

    fun checkPermissions(context: Context, permissions: List<String>, listener: PermissionResultListener) {
        val deniedPermissions = mutableListOf<String>()
        permissions.forEach {
            if(isPermissionDenied(context, it)) {
                deniedPermissions.add(it)
            }
        }
        if(deniedPermissions.isEmpty()) {
            listener.onPermissionGranted()
        } else {
            // The cast requires context to be an AppCompatActivity, and any other context throws
            // ClassCastException once a permission is denied. A permission that needs no rationale
            // was either never requested yet or was denied permanently.
            val mustAskAgain =  deniedPermissions.firstOrNull { !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale((context as AppCompatActivity),it) }
            // A denied permission that was marked requested before leads to
            // onPermissionDeniedWithNeverAskAgain. A match that was never marked, or no match at
            // all, leads to onNeedPermission.
            mustAskAgain?.let {
                // First denied permission without rationale, already requested before
                if(wasPermissionRequested(mustAskAgain)) {
                    listener.onPermissionDeniedWithNeverAskAgain()
                } else {
                    listener.onNeedPermission()
                }
            } ?: listener.onNeedPermission()
        }
    }

    fun isPermissionGranted(context: Context, permission: String) : Boolean {
        return !isPermissionDenied(context, permission)
    }

    fun hasFeature(context: Context, feature: String) : Boolean {
        return with (context.packageManager) {
            this.hasSystemFeature(feature)
        }
    }

    /**
     * Permissions already marked are skipped, and each new one is written with its own synchronous
     * commit.
     */
    fun markPermissionsRequested(permissions: List<String>) {
        permissions.forEach { permission ->
            if(!wasPermissionRequested(permission)) {
                with(AppPreferences.preferences.edit()) {
                    this.putBoolean(permission, true)
                    this.commit()
                }
            }
        }
    }
}
