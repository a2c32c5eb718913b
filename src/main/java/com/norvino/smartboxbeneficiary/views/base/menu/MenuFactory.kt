package com.norvino.smartboxbeneficiary.views.base.menu

import com.norvino.smartboxbeneficiary.views.base.activities.behaviour.BaseActivityCallbacks
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.StateObserver

/**
 * Creates the [BaseActivityCallbacks] items for a set of behaviours
 */
interface MenuFactory {

    /**
     * Generates a list of [BaseActivityCallbacks] from a list of [StateObserver]
     *
     * @param behaviours the list of [StateObserver] to build the items from
     *
     * @return the list of [BaseActivityCallbacks] created
     *
     * @see BaseActivityCallbacks
     * @see StateObserver
     */
    fun createMenuItems(behaviours: List<StateObserver>) : List<BaseActivityCallbacks>
}
