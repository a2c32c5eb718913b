/*
 * Declares the command that opens OnboardingActivity through NewTaskActivityCommand, passing only
 * the target class and the calling activity, with no argument Bundle.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import com.norvino.smartboxbeneficiary.navigation.NewTaskActivityCommand
import com.norvino.smartboxbeneficiary.views.onboarding.activities.OnboardingActivity

class OnboardingCommand(
        activity: Activity) : NewTaskActivityCommand<OnboardingActivity>(OnboardingActivity::class.java,
        activity)
