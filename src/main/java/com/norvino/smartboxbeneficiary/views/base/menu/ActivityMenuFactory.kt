/*
 * Builds the callback list for a plain AppCompatActivity. A connectivity view behaviour comes
 * first when a ConnectivityBehaviour is supplied, and a ScreenEventDispatcher always comes last. A
 * NavigationBehaviour is required by both callbacks, so without one nothing is built.
 */
package com.norvino.smartboxbeneficiary.views.base.menu

import androidx.appcompat.app.AppCompatActivity
import com.norvino.smartboxbeneficiary.views.base.activities.behaviour.BaseActivityCallbacks
import com.norvino.smartboxbeneficiary.views.base.activities.behaviour.ConnectivityViewBehaviour
import com.norvino.smartboxbeneficiary.views.base.activities.behaviour.ScreenEventDispatcher
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.NavigationBehaviour
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.StateObserver

class ActivityMenuFactory constructor(
    override val activity: AppCompatActivity,
    filter: ((NavigationDestination) -> Boolean)? = null
) : BaseMenuFactory(activity, filter){

    override fun createMenuItems(behaviours: List<StateObserver>): List<BaseActivityCallbacks> {
        val result = mutableListOf<BaseActivityCallbacks>()

        // Only the first NavigationBehaviour is used. If there is none, a RuntimeException is
        // thrown before any callback is created.
        val navigationBehaviour = behaviours.filterIsInstance<NavigationBehaviour>().firstOrNull() ?: throw RuntimeException("Missing Navigation")

        // Only the first ConnectivityBehaviour is used. If it is absent, the result holds just the
        // dispatcher.
        behaviours.filterIsInstance<ConnectivityBehaviour>().firstOrNull()?.let {
            result.add(ConnectivityViewBehaviour(activity, it, navigationBehaviour))
        }

        result.add(ScreenEventDispatcher(activity, navigationBehaviour, filter))
        // toList returns a read-only copy of the builder list.
        return result.toList()
    }
}
