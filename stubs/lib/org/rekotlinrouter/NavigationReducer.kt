// Stand-in for ReKotlinRouter (org.rekotlinrouter, not served): the route kept in the app's state
// and the action and reducer that set it.
package org.rekotlinrouter

import tw.geothings.rekotlin.Action
import tw.geothings.rekotlin.StateType

typealias RouteElementIdentifier = String
typealias Route = List<RouteElementIdentifier>

data class NavigationState(
    val route: Route = emptyList(),
    val changeRouteAnimated: Boolean = true
) : StateType

class SetRouteAction(val route: Route, val animated: Boolean = true) : Action

object NavigationReducer {
    fun handleAction(action: Action, state: NavigationState?): NavigationState {
        val navigationState = state ?: NavigationState()
        return when (action) {
            is SetRouteAction -> navigationState.copy(route = action.route, changeRouteAnimated = action.animated)
            else -> navigationState
        }
    }
}
