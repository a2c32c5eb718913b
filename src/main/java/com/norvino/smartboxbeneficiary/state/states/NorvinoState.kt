package com.norvino.smartboxbeneficiary.state.states

import org.rekotlinrouter.NavigationState
import tw.geothings.rekotlin.StateType

// Top-Level State Class
data class NorvinoState(
    var navigation: NavigationState = NavigationState(),
    var navigationContainer: NavigationContainerState = NavigationContainerState(),
    var settings: SettingsState = SettingsState(),
    var authentication: AuthenticationState = AuthenticationState(),
    var boxes: BoxesState = BoxesState(),
    var global: GlobalState = GlobalState(),
    var content: ContentState = ContentState(),
) : StateType
