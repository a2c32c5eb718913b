/*
 * Holds an untyped payload for the navigation container, null by default.
 */
package com.norvino.smartboxbeneficiary.state.states

import tw.geothings.rekotlin.StateType

data class NavigationContainerState(
    var data: Any? = null,
) : StateType
