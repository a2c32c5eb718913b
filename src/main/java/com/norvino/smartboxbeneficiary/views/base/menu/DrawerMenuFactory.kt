/*
 * Builds callbacks for a NavigationDrawerActivity. An optional connectivity view behaviour comes
 * first, followed by a NavigationDrawerBehaviour that takes the place of the base
 * ScreenEventDispatcher. Overriding activity narrows its type, so the drawer behaviour receives
 * the drawer activity.
 */
package com.norvino.smartboxbeneficiary.views.base.menu

import com.norvino.smartboxbeneficiary.views.base.activities.NavigationDrawerActivity
import com.norvino.smartboxbeneficiary.views.base.activities.behaviour.BaseActivityCallbacks
import com.norvino.smartboxbeneficiary.views.base.activities.behaviour.ConnectivityViewBehaviour
import com.norvino.smartboxbeneficiary.views.base.activities.behaviour.NavigationDrawerBehaviour
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.NavigationBehaviour
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.StateObserver

class DrawerMenuFactory constructor(
    override val activity: NavigationDrawerActivity<*>,
    filter: ((NavigationDestination) -> Boolean)?
) : BaseMenuFactory(activity, filter){

    override fun createMenuItems(behaviours: List<StateObserver>): List<BaseActivityCallbacks> {
        val result = mutableListOf<BaseActivityCallbacks>()

        // The NavigationBehaviour is resolved first because both callbacks need it. If it is
        // missing, a RuntimeException is thrown before anything is added.
        val navigationBehaviour = behaviours.filterIsInstance<NavigationBehaviour>().firstOrNull() ?: throw RuntimeException("Missing Navigation")

        // Only the first ConnectivityBehaviour is used, and when it is absent no connectivity
        // callback is created.
        behaviours.filterIsInstance<ConnectivityBehaviour>().firstOrNull()?.let {
            result.add(ConnectivityViewBehaviour(activity, it, navigationBehaviour))
        }

        // The filter is passed on unchanged, so a null filter stays null.
        result.add(NavigationDrawerBehaviour(activity, navigationBehaviour, filter))
        return result.toList()
    }
}
