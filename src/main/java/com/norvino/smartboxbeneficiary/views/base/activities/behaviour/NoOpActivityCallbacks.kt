/*
 * Implements every activity callback as doing nothing, with the Boolean callbacks returning false,
 * so a subclass overrides only the hooks it needs.
 */
package com.norvino.smartboxbeneficiary.views.base.activities.behaviour

import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination

open class NoOpActivityCallbacks : BaseActivityCallbacks {
    override fun attachRootView(rootView: ViewGroup) {
        // nothing
    }

    override fun refreshRootView(rootView: ViewGroup) {
        // nothing
    }

    override fun onPause() {
        // nothing
    }

    override fun onRestoreState(bundle: Bundle?) {
        // nothing
    }

    override fun onStop() {
        // nothing
    }

    override fun onStart() {
        // nothing
    }

    override fun onDestroy() {
        // nothing
    }

    /**
     * Returning false claims neither the options menu nor a selected item.
     */
    override fun onCreateOptionsMenu(menu: Menu?) = false

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // nothing
    }

    override fun onOptionsItemSelected(item: MenuItem) = false

    /**
     * Declines every navigation event, in line with the implementations that return true only for
     * events they take.
     */
    override fun onNextScreenEvent(screenEvent: NavigationDestination) = false
}
