/*
 * Implements MenuFactory directly rather than through BaseMenuFactory. It returns only a
 * NavigationDrawerBehaviour and adds no connectivity callback, even when a ConnectivityBehaviour
 * is supplied.
 */
package com.norvino.smartboxbeneficiary.views.base.menu

import com.norvino.smartboxbeneficiary.views.base.activities.NavigationDrawerActivity
import com.norvino.smartboxbeneficiary.views.base.activities.behaviour.BaseActivityCallbacks
import com.norvino.smartboxbeneficiary.views.base.activities.behaviour.NavigationDrawerBehaviour
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.NavigationBehaviour
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.StateObserver

open class NavigationMenuFactory(
    open val activity: NavigationDrawerActivity<*>,
    private val filter: ((NavigationDestination) -> Boolean)?
) : MenuFactory{

    /**
     * Uses the first NavigationBehaviour only. If none is supplied, it throws a RuntimeException.
     */
    override fun createMenuItems(behaviours: List<StateObserver>): List<BaseActivityCallbacks> =
        behaviours.filterIsInstance<NavigationBehaviour>().firstOrNull()?.let {
            listOf(NavigationDrawerBehaviour(activity, it, filter))
        } ?: throw RuntimeException("Missing Navigation")
}
