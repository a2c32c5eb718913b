/*
 * Gives BaseActivityCallbacks a do-nothing base: every lifecycle and view hook has an empty body,
 * and onOptionsItemSelected, onCreateOptionsMenu and onNextScreenEvent all return false. A
 * subclass such as ScreenEventDispatcher overrides only the hooks it needs. Any hook it leaves
 * alone does nothing, and any Boolean hook it leaves alone reports false, which passes navigation
 * events on to the next callback.
 */
package com.norvino.smartboxbeneficiary.views.base.activities.behaviour

import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination

open class DefaultActivityCallbacks : BaseActivityCallbacks {
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    override fun onPause() {
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return false
    }

    override fun attachRootView(rootView: ViewGroup) {
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
    }

    /**
     * Returning false leaves the event to the next callback.
     */
    override fun onNextScreenEvent(screenEvent: NavigationDestination): Boolean {
        return false
    }

    override fun refreshRootView(rootView: ViewGroup) {
    }
}
