/*
 * Runs the home screen of retail mode. On creation it empties the store's boxes. Each tap on the
 * main button then checks for a camera and the camera permission and hands the pair to
 * RetailHomepageViewModel, which also enables or disables the button. Signing out removes the
 * stored retailId, clears the session, dispatches logout, opens the start screen and finishes. A
 * Transition destination just finishes the activity.
 */
package com.norvino.smartboxbeneficiary.views.retailhomepage.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.activitycommands.RegisterBoxLoginCommand
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.retail.homepage.RetailHomepageViewModel
import com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.system.permission.PermissionHelper
import com.norvino.smartboxbeneficiary.system.permission.PermissionResultListener
import com.norvino.smartboxbeneficiary.system.session.SessionStore
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import io.reactivex.Observable

/**
 * The home of retail mode: scan a customer's box (camera permitting; otherwise its code is typed), or
 * sign out of retail mode.
 */
class RetailHomepageActivity : BaseNorvinoBehaviourActivity<RetailHomepageViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retail_homepage)
        setSupportActionBar(findViewById<Toolbar>(ResourceIds.retail_homepage_toolbar))
        title = getString(R.string.retail_homepage_13web_title)
        // Each lookup starts here with no box: the one looked up before (added to the boxes so that it opened) is dropped.
        StoreDispatcher.dispatchAction(BoxesActions.ClearAllBoxes)

        bindViewModel()
    }

    private fun bindViewModel() {
        val button = findViewById<View>(ResourceIds.retail_homepage_button)
        // flatMap runs a fresh check on every tap, so each tap carries the camera permission state
        // at that moment rather than one read at start.
        viewModel.bindPermissionClicks(button.clicks().flatMap { cameraPermission() })

        // Only an explicit false disables the button; true and null leave it enabled.
        viewModel.getHomepageLiveData().observe(this, Observer { button.isEnabled = it != false })
        findViewById<View>(ResourceIds.retail_homepage_sign_out).setOnClickListener { signOut() }
    }

    /**
     * Ends retail mode: the shop's ID is forgotten (the next start no longer resumes it), the session
     * ends, and the start screen opens.
     */
    private fun signOut() {
        // commit, unlike apply, returns only after the removal is written, so the ID is gone
        // before the session is cleared and the start screen opens.
        SecuredPreferenceStore.getSharedInstance().edit().remove("retailId").commit()
        SessionStore.clear()
        // Logout is dispatched only after SessionStore is cleared.
        StoreDispatcher.dispatchActionCreator(AuthenticationActions.logout())
        // finish after navigating removes this screen, so back from the start screen does not
        // return to retail mode.
        RegisterBoxLoginCommand(this, false).navigate()
        finish()
    }

    /**
     * Whether the device has a camera, with the state of the camera permission.
     */
    private fun cameraPermission(): Observable<Pair<Boolean, PermissionHelper.PermissionState>> =
        Observable.create { emitter ->
            val hasCamera = PermissionHelper.hasFeature(this, PackageManager.FEATURE_CAMERA_ANY)
            // Every callback pairs the same hasCamera flag with one PermissionState, so the view
            // model can tell a device without a camera from a missing permission; for example,
            // (false, PERMISSION_GRANTED) on a device that has no camera.
            PermissionHelper.checkPermissions(this, listOf(Manifest.permission.CAMERA), object : PermissionResultListener {
                override fun onPermissionGranted() {
                    emitter.onNext(hasCamera to PermissionHelper.PermissionState.PERMISSION_GRANTED)
                }

                override fun onNeedPermission() {
                    emitter.onNext(hasCamera to PermissionHelper.PermissionState.ON_NEED_PERMISSION)
                }

                override fun onPermissionDeniedWithNeverAskAgain() {
                    emitter.onNext(hasCamera to PermissionHelper.PermissionState.PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN)
                }
            })
            emitter.onComplete()
        }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        when (it) {
            is NavigationDestination.Transition -> {
                // finish closes retail home directly; true marks the Transition handled.
                finish()
                true
            }
            else -> false
        }
    }

    override fun createViewModel(): RetailHomepageViewModel =
        ViewModelProviders.of(this).get(RetailHomepageViewModel::class.java)
}
