package com.norvino.smartboxbeneficiary.reducers

import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import tw.geothings.rekotlin.Action

object RootReducer {

  /**
   * A null state becomes a default NorvinoState. Every slice reducer sees the same action and
   * returns only its own slice, so each slice is rebuilt on every dispatch.
   */
  fun reduce(action: Action, state: NorvinoState?): NorvinoState {
    val actualState = state ?: NorvinoState()
    return actualState.copy(
            navigation = RouteReducer.reduce(action, actualState.navigation),
            navigationContainer = NavigationContainerReducer.reduce(action, actualState.navigationContainer),
            settings = SettingsReducer.reduce(action, actualState.settings),
            authentication = AuthenticationReducer.reduce(action, actualState.authentication),
            boxes = BoxesReducer.reduce(action, actualState.boxes),
            global = GlobalReducer.reduce(action, actualState.global),
            content = ContentReducer.reduce(action, actualState.content)
    )
  }
}
