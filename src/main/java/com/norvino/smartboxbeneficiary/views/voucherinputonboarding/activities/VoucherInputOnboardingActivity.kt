/*
 * Feeds scan clicks to the view model only through the scanClicks subject. Each event pairs
 * whether the device has a camera with the camera permission's state. The button's listener either
 * emits at once or first asks for the permission. After any answer to that request it emits too,
 * so a refusal also reaches the view model. Back calls confirmVoucher, and a Transition
 * destination finishes through the default back.
 */
package com.norvino.smartboxbeneficiary.views.voucherinputonboarding.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.setupToolbarButton
import com.norvino.smartboxbeneficiary.system.permission.PermissionHelper
import com.norvino.smartboxbeneficiary.system.permission.PermissionResultListener
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.boxdetailsbefore.activities.RxToolbar
import com.norvino.smartboxbeneficiary.voucher.input.viewmodel.VoucherInputOnboardingViewModel
import io.reactivex.subjects.PublishSubject

/**
 * Scan or type the voucher code. "Scan" asks for the camera permission when it is missing, then
 * hands the view model whether the device has a camera and the permission's state; the view model
 * opens the scanner or the manual entry.
 */
class VoucherInputOnboardingActivity : BaseNorvinoBehaviourActivity<VoucherInputOnboardingViewModel>() {

    /**
     * A PublishSubject delivers only events that come after subscription. It is handed to the view
     * model in onCreate, before the button's listener is set.
     */
    private val scanClicks = PublishSubject.create<Pair<Boolean, PermissionHelper.PermissionState>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_voucher_input_onboarding)
        setSupportActionBar(findViewById(ResourceIds.scan_info_pre_toolbar))
        supportActionBar?.setupToolbarButton(R.drawable.ic_i_chevron_left_primary_color)
        title = ""

        viewModel.bindClicks(
            scanClicks,
            RxToolbar.navigationClicks(findViewById<Toolbar>(ResourceIds.scan_info_pre_toolbar))
        )
        // The listener is set after bindClicks, so no click can arrive before the subject is
        // bound.
        findViewById<Button>(ResourceIds.scan_info_pre_next_button).setOnClickListener { onScanClick() }
    }

    override fun onBackPressed() {
        // There is no super call. The view model decides what back does, and the Transition case
        // below finishes the activity.
        viewModel.confirmVoucher()
    }

    private fun onScanClick() {
        if (PermissionHelper.isPermissionGranted(this, Manifest.permission.CAMERA)) {
            emitScanClick()
        } else {
            // The permission is marked as requested before the system dialog opens.
            PermissionHelper.markPermissionsRequested(listOf(Manifest.permission.CAMERA))
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // Emits whatever the answer was, without reading grantResults. The listener below
            // reports the current state itself.
            emitScanClick()
        }
    }

    /**
     * The device's camera and the permission's state, as the view model's scan click takes them.
     */
    private fun emitScanClick() {
        // Any camera, of either facing, counts.
        val hasCamera = PermissionHelper.hasFeature(this, PackageManager.FEATURE_CAMERA_ANY)
        // Each callback emits one pair: the same hasCamera value with the state that callback
        // stands for.
        PermissionHelper.checkPermissions(this, listOf(Manifest.permission.CAMERA), object : PermissionResultListener {
            override fun onPermissionGranted() {
                scanClicks.onNext(Pair(hasCamera, PermissionHelper.PermissionState.PERMISSION_GRANTED))
            }

            override fun onNeedPermission() {
                scanClicks.onNext(Pair(hasCamera, PermissionHelper.PermissionState.ON_NEED_PERMISSION))
            }

            override fun onPermissionDeniedWithNeverAskAgain() {
                scanClicks.onNext(Pair(hasCamera, PermissionHelper.PermissionState.PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN))
            }
        })
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        when (it) {
            is NavigationDestination.Transition -> {
                // Calls the default back directly, bypassing the override above.
                super.onBackPressed()
                true
            }
            else -> false
        }
    }

    override fun createViewModel(): VoucherInputOnboardingViewModel =
        ViewModelProviders.of(this).get(VoucherInputOnboardingViewModel::class.java)

    companion object {
        // Matches the result to this request; the scanner uses its own code, 3001.
        private const val CAMERA_PERMISSION_REQUEST = 3000
    }
}
