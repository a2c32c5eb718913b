/*
 * Launches the settings screen through StartActivityCommand with just the target class and the
 * calling activity, supplying no extras.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.settings.activities.SettingsActivity

class SettingsCommand(activity: Activity) : StartActivityCommand<SettingsActivity>(SettingsActivity::class.java, activity)
