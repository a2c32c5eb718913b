/*
 * Wraps the router library's NavigationReducer, dropping some SetRouteAction routes and passing
 * every other action through unchanged.
 */
package com.norvino.smartboxbeneficiary.reducers

import org.rekotlinrouter.NavigationReducer
import org.rekotlinrouter.NavigationState
import org.rekotlinrouter.SetRouteAction
import tw.geothings.rekotlin.Action

internal object RouteReducer {
    fun reduce(action: Action, oldState: NavigationState): NavigationState {
        when (action) {
            is SetRouteAction -> {
                // Ignore a route whose last two entries are the same screen.
                if (action.route.size > 1) {
                    val lastNewRoute = action.route[action.route.lastIndex]
                    // This reads the second-to-last entry of the action's own route. For example,
                    // [home, box, box] returns oldState, while [home, box] goes to
                    // NavigationReducer.
                    val lastOldRoute = action.route[action.route.lastIndex - 1]

                    if (lastNewRoute == lastOldRoute) {
                        return oldState
                    }
                }
            }
        }

        return NavigationReducer.handleAction(action, oldState)
    }
}
