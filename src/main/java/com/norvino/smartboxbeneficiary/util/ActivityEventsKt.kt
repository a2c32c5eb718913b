/*
 * Turns navigation events into screen commands and logs a warning when an event lacks usable data.
 * The tab index, pager position and counter each select one of two variants of a command. The
 * success screen needs a title, a message and an analytics name together, taken first as literal
 * text and then as string resource ids.
 */
package com.norvino.smartboxbeneficiary.util

import android.app.Activity
import com.norvino.smartboxbeneficiary.activitycommands.BoxDetailsBeforeCommand
import com.norvino.smartboxbeneficiary.activitycommands.RegisterBeneficiaryCommand
import com.norvino.smartboxbeneficiary.activitycommands.SuccessScreenCommand
import com.norvino.smartboxbeneficiary.activitycommands.VoucherInputHelpCommand
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull3
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination

fun openBoxDetailsBeforeScreen(activity: Activity, event: NavigationDestination.Tab) {
    // Only indices 1 and 2 map to a screen; 0, negative and larger values fall through to the
    // warning.
    when (event.tabIndex) {
        1 -> BoxDetailsBeforeCommand.createTypeOne(activity).navigate()
        2 -> BoxDetailsBeforeCommand.createTypeTwo(activity).navigate()
        else -> Logger.logWarning(
            activity.javaClass.simpleName,
            "Could not find the information necessary to open Box Details Before Screen"
        )
    }

}

fun openRegisterBeneficiaryScreen(activity: Activity, event: NavigationDestination.Pager) {
    when (event.position) {
        1 -> RegisterBeneficiaryCommand(activity).navigate()
        2 -> RegisterBeneficiaryCommand.addBox(activity).navigate()
        else -> Logger.logWarning(
            activity.javaClass.simpleName,
            "Could not find the information necessary to open Register Beneficiary Screen"
        )
    }

}

fun openSuccessScreen(activity: Activity, event: NavigationDestination.ScreenTracking) {

    // Texts given directly take precedence over string resources
    ifAllNotNull3(event.previousScreen, event.parentScreen, event.screenName) { title, message, screenName ->
        SuccessScreenCommand(
            activity = activity,
            title = title,
            message = message,
            analyticsScreenName = screenName
        ).navigate()
        // Gives the block a non-null result, so the fallback below is skipped after navigating.
        true
    } ?: run {
        // Here level and position are string resource ids that the activity resolves, level to the
        // title and position to the message, and screenName is still required.
        ifAllNotNull3(event.level, event.position, event.screenName) { title, message, screenName ->
            SuccessScreenCommand(
                activity = activity,
                title = activity.getString(title),
                message = activity.getString(message),
                analyticsScreenName = screenName
            ).navigate()
        } ?: run { Logger.logWarning("SuccessScreenActivity", "Could not find the information necessary to open Success Screen") }
    }
}

fun openVoucherInputHelpScreen(activity: Activity, event: NavigationDestination.Counter) {
    // A count of 1 opens the help screen on its own, and 2 opens the variant built through addBox.
    when (event.count) {
        1 -> VoucherInputHelpCommand(activity).navigate()
        2 -> VoucherInputHelpCommand.addBox(activity).navigate()
        else -> Logger.logWarning(
            activity.javaClass.simpleName,
            "Could not find the information necessary to open Voucher Input Help Screen"
        )
    }
}
