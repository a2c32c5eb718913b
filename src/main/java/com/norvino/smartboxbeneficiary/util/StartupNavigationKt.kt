package com.norvino.smartboxbeneficiary.util

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.activitycommands.RegisterBoxLoginCommand
import com.norvino.smartboxbeneficiary.activitycommands.WelcomeCommand
import com.norvino.smartboxbeneficiary.navigation.navigate
import com.norvino.smartboxbeneficiary.system.LocaleManager

internal fun navigateToStart() {
    // Exactly one available language goes straight to box login as startup; zero or several
    // languages open the welcome screen.
    if (LocaleManager.availableLanguages().size != 1) {
        navigate(WelcomeCommand(NorvinoApplication.getInstance()))
    } else {
        navigate(RegisterBoxLoginCommand(NorvinoApplication.getInstance(), startUp = true))
    }
}
