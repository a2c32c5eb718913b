/*
 * Chooses the first screen and opens it with the application instance as context.
 */
package com.norvino.smartboxbeneficiary.util

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.activitycommands.RegisterBoxLoginCommand
import com.norvino.smartboxbeneficiary.activitycommands.WelcomeCommand
import com.norvino.smartboxbeneficiary.system.LocaleManager

internal fun navigateToStart() {
    // With more than one available locale, or none, the welcome screen comes first; with exactly
    // one, the flow goes straight to box registration login.
    if (LocaleManager.getAvailableLocaleList().size != 1) {
        WelcomeCommand(NorvinoApplication.getInstance()).navigate()
    } else {
        RegisterBoxLoginCommand(NorvinoApplication.getInstance(), registerFromBoxDetails = true).navigate()
    }
}
