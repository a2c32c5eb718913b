/*
 * Builds the command that starts LoginActivity, with an optional open-type integer as its only
 * argument.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.login.activities.LoginActivity

class LoginCommand(
        activity: Activity,
        typeOfOpen: Int? = null) : StartActivityCommand<LoginActivity>(LoginActivity::class.java,
        activity, createArguments(typeOfOpen)) {

    companion object {

        /**
         * A null typeOfOpen, the default, leaves the Bundle empty, so the key is absent rather
         * than set; typeOfOpen = 2 yields one Int entry equal to 2.
         */
        fun createArguments(typeOfOpen: Int?) = Bundle().apply {
            typeOfOpen?.also {
                putInt("OpenLoginCommand.TYPE_OF_OPEN", it)
            }
        }
    }
}
