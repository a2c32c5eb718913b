package com.norvino.smartboxbeneficiary.views.base.activities

import android.content.res.Configuration
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.AppUpdateChecker
import com.norvino.smartboxbeneficiary.system.DeprecatedOsGuard
import com.norvino.smartboxbeneficiary.system.MaintenanceManager
import com.norvino.smartboxbeneficiary.views.base.Cancellable
import com.norvino.smartboxbeneficiary.views.base.activities.behaviour.BaseActivityCallbacks
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.models.dialog.DialogMaintenanceMode
import com.norvino.smartboxbeneficiary.views.base.models.dialog.DialogSystemVersionDeprecated
import com.norvino.smartboxbeneficiary.views.base.models.dialog.DialogUpdateVersion
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import tw.geothings.rekotlin.StoreSubscriber

/**
 * Base of every screen: it creates the view model, feeds it the store's states while the screen is
 * started, and hands the view model's screen events to the callbacks of [createEventHandler]
 * (the connectivity banner, then the [ScreenEventDispatcher][com.norvino.smartboxbeneficiary.views.base.activities.behaviour.ScreenEventDispatcher]
 * that opens the next screen). Subclasses set their own content view after super.onCreate.
 */
abstract class BaseNorvinoBehaviourActivity<VM : BaseNorvinoBehaviourViewModel> : AppCompatActivity() {

    lateinit var viewModel: VM

    /**
     * The callbacks built by the menu factory from the view model's behaviours, in their order.
     */
    protected var activityCallbacks: List<BaseActivityCallbacks> = emptyList()
        private set

    private val storeSubscriber = object : StoreSubscriber<NorvinoState> {
        override fun newState(state: NorvinoState) {
            // The store may be dispatched from any thread; the view model's LiveData needs the
            // main one.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                applyState(state)
            } else {
                runOnUiThread { applyState(state) }
            }
        }
    }

    abstract fun createViewModel(): VM

    abstract fun createEventHandler(): MenuFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
        activityCallbacks = createEventHandler().createMenuItems(viewModel.getBehaviours())

        viewModel.restoreInstanceState(savedInstanceState)
        activityCallbacks.forEach { it.onRestoreState(savedInstanceState) }

        viewModel.getEvents().observe(this, Observer { event ->
            event?.let { onNextScreenEvent(it) }
        })
        viewModel.errors.observe(this, Observer { error ->
            error?.let { onError(it) }
        })
        viewModel.getViewEvents().observe(this, Observer { viewEvent ->
            viewEvent?.let { onViewEvent(it) }
        })
    }

    /**
     * Puts the layout under a `base_layout_container` ConstraintLayout when it has none, so the
     * connectivity banner always finds its root.
     */
    override fun setContentView(layoutResID: Int) {
        // Inflated against the content frame, so that the root keeps its layout attributes.
        val contentFrame = findViewById<ViewGroup>(android.R.id.content)
        setContentView(LayoutInflater.from(this).inflate(layoutResID, contentFrame, false))
    }

    override fun setContentView(view: View?) {
        if (view == null || view.findViewById<View>(ResourceIds.base_layout_container) != null) {
            super.setContentView(view)
        } else {
            val container = ConstraintLayout(this)
            container.id = ResourceIds.base_layout_container
            container.addView(
                view,
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            super.setContentView(container)
        }
    }

    /**
     * The first callback that takes the event ends the dispatch (the connectivity banner holds it
     * until it has hidden, then posts it again).
     */
    protected open fun onNextScreenEvent(screenEvent: NavigationDestination): Boolean =
        activityCallbacks.any { it.onNextScreenEvent(screenEvent) }

    private fun applyState(state: NorvinoState) {
        viewModel.updateState(state)
        onStateChanged(state)
    }

    /**
     * Called with each store state, after the view model has been updated with it.
     */
    open fun onStateChanged(state: NorvinoState) {
    }

    /**
     * Shows the error's localized message.
     */
    open fun onError(error: AppError) {
        if (isFinishing) return
        AlertDialog.Builder(this).apply {
            if (error.title != 0) setTitle(error.title)
            setMessage(error.localize(this@BaseNorvinoBehaviourActivity))
            setPositiveButton(error.yesButton, null)
        }.show()
    }

    /**
     * The app dialogs: a forced update, a deprecated OS and the maintenance mode.
     */
    protected open fun onViewEvent(viewEvent: Cancellable) {
        when (viewEvent) {
            is DialogUpdateVersion -> AppUpdateChecker.showUpdateDialog(this, viewEvent.state, {}, { finishAffinity() })
            is DialogSystemVersionDeprecated -> DeprecatedOsGuard.showDeprecatedDialog(this, viewEvent.state, { finishAffinity() }, {})
            is DialogMaintenanceMode -> MaintenanceManager.showMaintenanceDialog(this, viewEvent.state) { finishAffinity() }
        }
    }

    override fun onStart() {
        super.onStart()
        AppStoreProvider.getStore().subscribe(storeSubscriber)
        activityCallbacks.forEach { it.onStart() }
    }

    override fun onStop() {
        AppStoreProvider.getStore().unsubscribe(storeSubscriber)
        activityCallbacks.forEach { it.onStop() }
        super.onStop()
    }

    override fun onPause() {
        activityCallbacks.forEach { it.onPause() }
        super.onPause()
    }

    override fun onDestroy() {
        activityCallbacks.forEach { it.onDestroy() }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.saveInstanceState(outState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        activityCallbacks.forEach { it.onConfigurationChanged(newConfig) }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        var created = false
        activityCallbacks.forEach { created = it.onCreateOptionsMenu(menu) || created }
        return created || super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        activityCallbacks.any { it.onOptionsItemSelected(item) } || super.onOptionsItemSelected(item)
}
