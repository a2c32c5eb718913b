/*
 * Default MenuFactory, left open so subclasses can override createMenuItems. It holds the host
 * activity and the optional destination filter that subclasses forward to their callbacks.
 */
package com.norvino.smartboxbeneficiary.views.base.menu

import androidx.fragment.app.FragmentActivity
import com.norvino.smartboxbeneficiary.views.base.activities.behaviour.BaseActivityCallbacks
import com.norvino.smartboxbeneficiary.views.base.activities.behaviour.ScreenEventDispatcher
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.NavigationBehaviour
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.StateObserver

open class BaseMenuFactory constructor(
    open val activity: FragmentActivity,
    val filter: ((NavigationDestination) -> Boolean)?
) : MenuFactory{

    /**
     * Returns a one-element list with a ScreenEventDispatcher built from the first
     * NavigationBehaviour and ignores every other behaviour. If no NavigationBehaviour is
     * supplied, it throws a RuntimeException.
     */
    override fun createMenuItems(behaviours: List<StateObserver>): List<BaseActivityCallbacks> = behaviours
        .filterIsInstance<NavigationBehaviour>().firstOrNull()
        ?.let { listOf(ScreenEventDispatcher(activity, it, filter)) }
        ?: throw RuntimeException("Missing Navigation")
}
