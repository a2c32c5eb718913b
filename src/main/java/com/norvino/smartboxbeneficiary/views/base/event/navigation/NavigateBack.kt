package com.norvino.smartboxbeneficiary.views.base.event.navigation

import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination

/**
 * Closes the current screen, going back to the previous one with the given animations
 * (0 keeps the default transition).
 */
class NavigateBack(
    animationEnter: Int = 0,
    animationExit: Int = 0
) : NavigationDestination(enterAnim = animationEnter, exitAnim = animationExit)
