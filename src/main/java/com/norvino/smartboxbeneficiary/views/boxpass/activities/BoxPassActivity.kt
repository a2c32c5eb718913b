/*
 * Shows one voucher's pass card with a front/back flip and a share of a screenshot of the card. It
 * also holds a pager with a partner page and, when the self-redeem toggle is on, a self-redeem
 * page. The activity builds BoxPassViewModel from the voucher-id extra, feeds it four button click
 * streams plus selfRedeemClicks, and renders its LiveData; the page fragments reach the same
 * instance through the activity. A SelfRedeemEvent starts a location permission check, and the
 * outcome, granted or not, goes back to the view model.
 */
package com.norvino.smartboxbeneficiary.views.boxpass.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.RxView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.boxpass.pager.BoxPassPagerAdapter
import com.norvino.smartboxbeneficiary.boxpass.viewmodel.BoxPassViewModel
import com.norvino.smartboxbeneficiary.boxpass.viewmodel.SelfRedeemEvent
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.system.LocationManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.util.isSelfRedeemFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.system.utilities.Utils
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import io.reactivex.subjects.PublishSubject

/**
 * The box pass (J33): the card's front and back, flip, share, and the partner / self-redeem pages.
 * The pages' fragments read this activity's view model; the self-redeem page's button reaches the
 * view model through [selfRedeemClicks].
 */
class BoxPassActivity : BaseNorvinoBehaviourActivity<BoxPassViewModel>() {

    companion object {
        private const val VOUCHER_ID = "BoxPassActivity.currentVoucherId"
        /**
         * Identifies the location permission request when its answer comes back to
         * onRequestPermissionsResult.
         */
        private const val LOCATION_REQUEST_CODE = 1301
    }

    /**
     * Public so BoxPassSelfRedeemFragment can push its button clicks. A PublishSubject replays
     * nothing, so only subscribers present at the moment of a click receive it.
     */
    val selfRedeemClicks: PublishSubject<Unit> = PublishSubject.create()

    override fun createViewModel(): BoxPassViewModel {
        // A missing voucher id throws. The factory lambda only runs when no view model is held for
        // this activity yet.
        val voucherId = intent.getStringExtra(VOUCHER_ID)!!
        val factory = LambdaViewModelFactory { BoxPassViewModel(application, voucherId) }
        return ViewModelProviders.of(this, factory).get(BoxPassViewModel::class.java)
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) { destination ->
        when (destination) {
            is NavigationDestination.Transition -> {
                // Goes around this class's onBackPressed, which flips the card instead of closing.
                super.onBackPressed()
                overridePendingTransition(R.anim.do_nothing, R.anim.slide_out)
                true
            }
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_pass)
        supportActionBar?.hide()

        val pager = findViewById<ViewPager>(ResourceIds.box_pass_partner_view_pager)
        // The title list is cut to its first entry when the self-redeem toggle is off, so the
        // pager gets only the partner title. With the toggle on, it gets both titles.
        pager.adapter = BoxPassPagerAdapter(
            supportFragmentManager,
            listOf(getString(R.string.box_pass_tab_partner), getString(R.string.box_pass_tab_self_redeem))
                .take(if (RemoteConfiguration.isSelfRedeemFeatureToggleEnabled()) 2 else 1)
        )
        findViewById<TabLayout>(ResourceIds.box_pass_partner_tab_layout).setupWithViewPager(pager)
        // The self-redeem page's tab only where Remote Config's selfRedeemToggle is on.
        findViewById<TabLayout>(ResourceIds.box_pass_partner_tab_layout).setVisible(RemoteConfiguration.isSelfRedeemFeatureToggleEnabled())

        // The streams are positional: close, front flip, back flip, share, then self-redeem.
        viewModel.bindBoxPassEvents(
            RxView.clicks(findViewById<View>(ResourceIds.box_pass_ic_close)).map { Unit },
            RxView.clicks(findViewById<View>(ResourceIds.box_pass_flip_button)).map { Unit },
            RxView.clicks(findViewById<View>(ResourceIds.box_pass_back_flip_button)).map { Unit },
            RxView.clicks(findViewById<View>(ResourceIds.box_pass_share_button)).map { Unit },
            selfRedeemClicks
        )
        observeViewModel()
    }

    private fun observeViewModel() {
        // These observers ignore their values, but registering them still keeps both LiveData
        // active while the activity is started.
        viewModel.flipTrigger.observe(this, Observer { })
        viewModel.connectivityEvents.observe(this, Observer { })
        viewModel.isCardFlipped.observe(this, Observer { flipped ->
            val back = flipped == true
            findViewById<View>(ResourceIds.box_pass_front).visibility = if (back) View.GONE else View.VISIBLE
            findViewById<View>(ResourceIds.box_pass_back_include).visibility = if (back) View.VISIBLE else View.GONE
        })
        viewModel.getCurrentBox().observe(this, Observer { box ->
            box ?: return@Observer
            findViewById<TextView>(ResourceIds.box_pass_title).text = box.name
            findViewById<TextView>(ResourceIds.box_pass_expires_date).text = box.expirationDate?.toLocalDate()?.toString()
            findViewById<TextView>(ResourceIds.box_pass_back_voucher_number).text = box.voucherId
            findViewById<TextView>(ResourceIds.box_pass_back_confirmation_number).text = box.voucherConfirmationCode
        })
        // Each box delivered here triggers a capture of the whole pass layout as a bitmap, which
        // is then shared with the box name.
        viewModel.boxData.observe(this, Observer { box ->
            box ?: return@Observer
            val bitmap = Utils.captureView(findViewById<View>(ResourceIds.box_pass_parent_layout))
            Utils.shareImage(this, bitmap, box.name)
        })
        viewModel.navigationEvents.observe(this, Observer { event ->
            when (event) {
                SelfRedeemEvent -> requestLocation()
                else -> Unit
            }
        })
    }

    private fun requestLocation() {
        // With the permission already held, the location is fetched at once. Otherwise the system
        // asks the user, and the answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            viewModel.updateLocation(LocationManager.requestLocation(this, true))
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results of other requests are left to the superclass call above.
        if (requestCode != LOCATION_REQUEST_CODE) return
        // Only one permission is requested, so the first result decides. An empty result, as when
        // the request is interrupted, counts as a rejection.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            viewModel.updateLocation(LocationManager.requestLocation(this, true))
        } else {
            viewModel.onLocationRejected()
        }
    }

    override fun onBackPressed() {
        // Back flips the card instead of closing. This class closes only through the Transition
        // destination.
        viewModel.triggerCardFlip()
    }
}
