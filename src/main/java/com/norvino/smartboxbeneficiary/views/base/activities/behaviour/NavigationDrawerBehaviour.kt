/*
 * Handles navigation events for a drawer activity: it acts on drawer-specific destinations itself
 * and passes the rest to ScreenEventDispatcher.
 */
package com.norvino.smartboxbeneficiary.views.base.activities.behaviour

import com.norvino.smartboxbeneficiary.views.base.activities.NavigationDrawerActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.NavigationBehaviour

internal class NavigationDrawerBehaviour<T : BaseNorvinoBehaviourViewModel>(
  activity: NavigationDrawerActivity<T>, navigationBehaviour: NavigationBehaviour,
  screenEventFilter: ((NavigationDestination) -> Boolean)?
) : ScreenEventDispatcher(activity, navigationBehaviour, screenEventFilter) {
    /**
     * Narrows the inherited activity to the drawer activity type, so its drawer, web view and deep
     * link methods can be called.
     */
    override val activity: NavigationDrawerActivity<T>

    init {
        this.activity = activity
    }

    /**
     * Every destination matched here returns true; any other destination gets the parent's answer.
     */
    override fun onNextScreenEvent(screenEvent: NavigationDestination): Boolean {
        // A filter that returns true claims the event with no action taken here. A false result,
        // or no filter, moves on to matching the destination.
        return if (screenEventFilter?.invoke(screenEvent) == true) true
        else when (screenEvent) {
            is NavigationDestination.WebViewNamed -> {
                activity.closeDrawer()
                activity.openWebView(screenEvent.webviewConfig, screenEvent.screenName)
                true
            }
            is NavigationDestination.DeepLink -> {
                activity.closeDrawer()
                activity.openDeepLink(screenEvent.link)
                true
            }
            is NavigationDestination.NamedPair -> {
                activity.closeDrawer()
                activity.showNamedPair()
                true
            }
            is NavigationDestination.HideBanner -> {
                activity.closeDrawer()
                activity.hideBanner()
                true
            }
            // Terms opens without closing the drawer, unlike the other destinations handled here.
            NavigationDestination.Terms -> {
                activity.openTerms()
                true
            }
            else -> super.onNextScreenEvent(screenEvent)
        }
    }
}
