package com.norvino.smartboxbeneficiary.commands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.navigation.NewTaskActivityCommand

/**
 * Starts its activity as the root of a new, cleared task: Back never returns to the screens that
 * were open before it.
 */
abstract class RootActivityCommand<T>(cls: Class<T>, activity: Activity, bundle: Bundle = Bundle()) :
    NewTaskActivityCommand<T>(cls, activity, bundle)
