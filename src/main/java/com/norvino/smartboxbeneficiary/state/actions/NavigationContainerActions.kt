package com.norvino.smartboxbeneficiary.state.actions

import tw.geothings.rekotlin.Action

/**
 * What the navigation container shows next: any data, or a success screen's title and message.
 */
object NavigationContainerActions {
    data class SetData(val data: Any?) : Action
    data class GoToSuccessScreen(val title: String, val message: String) : Action
}
