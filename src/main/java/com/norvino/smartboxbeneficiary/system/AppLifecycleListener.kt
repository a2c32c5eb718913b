/*
 * Reacts to the process lifecycle's start and stop events. On start it marks the app as
 * foregrounded, opens an analytics session, tracks the open and binds Merlin; on stop it undoes
 * those steps in reverse order. The connect and disconnect callbacks are registered once, at
 * construction, and each one both tracks the change and dispatches HasConnectivity to the store.
 */
package com.norvino.smartboxbeneficiary.system

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.action.ApplicationBackgrounded
import com.norvino.smartboxbeneficiary.system.tracking.action.ApplicationOpened
import com.novoda.merlin.Connectable
import com.novoda.merlin.Disconnectable
import com.novoda.merlin.Merlin
import com.novoda.merlin.MerlinsBeard
import com.norvino.smartboxbeneficiary.system.tracking.action.Connected
import com.norvino.smartboxbeneficiary.system.tracking.action.Disconnected
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions

/**
 * Follows the whole app (ProcessLifecycleOwner) to the foreground and back: keeps
 * NorvinoApplication's foreground flag, runs the analytics session, and watches connectivity with
 * Merlin only while the app is in the foreground, handing each change to the store.
 */
class AppLifecycleListener(
    private val merlin: Merlin,
    private val merlinsBeard: MerlinsBeard,
    private val analyticsManager: AnalyticsManager
) : LifecycleEventObserver {

    /**
     * Registration happens once, before any bind, so the same two callbacks serve every foreground
     * period that follows.
     */
    init {
        merlin.registerConnectable(object : Connectable {
            override fun onConnect() {
                analyticsManager.bindComponent(Connected)
                StoreDispatcher.dispatchAction(GlobalActions.HasConnectivity(true))
            }
        })
        merlin.registerDisconnectable(object : Disconnectable {
            override fun onDisconnect() {
                analyticsManager.bindComponent(Disconnected)
                StoreDispatcher.dispatchAction(GlobalActions.HasConnectivity(false))
            }
        })
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                NorvinoApplication.setInForeground(true)
                analyticsManager.startSession()
                analyticsManager.bindComponent(ApplicationOpened)
                // Connectivity is read from MerlinsBeard before bind, so this log shows the state
                // at the moment of opening.
                Logger.logVerbose(TAG, "foreground, connected(${merlinsBeard.isConnected()})")
                // Binding comes after startSession, so a Connected event tracked by the callback
                // falls inside the session just opened.
                merlin.bind()
            }
            // Unbinding first stops connectivity events, and ApplicationBackgrounded is tracked
            // before stopSession so that it still belongs to the session.
            Lifecycle.Event.ON_STOP -> {
                NorvinoApplication.setInForeground(false)
                merlin.unbind()
                analyticsManager.bindComponent(ApplicationBackgrounded)
                analyticsManager.stopSession()
            }
            else -> Unit
        }
    }

    private companion object {
        const val TAG = "AppLifecycleListener"
    }
}
