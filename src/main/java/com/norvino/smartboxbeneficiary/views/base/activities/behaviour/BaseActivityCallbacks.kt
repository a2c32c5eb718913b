/*
 * Lists the hooks a host activity passes on to a behaviour: lifecycle steps, menu creation and
 * selection, attaching and refreshing the root view, and navigation events. In the implementations
 * shown, onNextScreenEvent returns true only when the behaviour takes over the event.
 */
package com.norvino.smartboxbeneficiary.views.base.activities.behaviour

import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination

/**
 * Interface for the lifecycle events produced in an activity
 */
interface BaseActivityCallbacks {

    fun onStart()
    fun onStop()
    fun onOptionsItemSelected(item: MenuItem): Boolean
    fun onDestroy()
    fun onNextScreenEvent(screenEvent: NavigationDestination): Boolean
    fun attachRootView(rootView: ViewGroup)
    fun onRestoreState(bundle: Bundle?)
    fun onCreateOptionsMenu(menu: Menu?): Boolean
    fun onPause()
    fun refreshRootView(rootView: ViewGroup)
    fun onConfigurationChanged(newConfig: Configuration?)
}
