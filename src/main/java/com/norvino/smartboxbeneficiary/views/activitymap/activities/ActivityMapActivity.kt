/*
 * Builds its view model from the parameters extra, hosts a map fragment created in code, and
 * redraws from three view model streams. Screen information fills the toolbar and partner texts,
 * activity information places the marker and camera, and centre requests move the camera. map
 * stays null until getMapAsync calls back, and any draw before that only records cameraTarget.
 * Clicks on the three buttons reach the view model as Unit streams.
 */
package com.norvino.smartboxbeneficiary.views.activitymap.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.jakewharton.rxbinding2.view.RxView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.activitymap.viewmodel.ActivityMapViewModel
import com.norvino.smartboxbeneficiary.util.toLatLng
import com.norvino.smartboxbeneficiary.views.activitymap.model.ActivityMapParameters
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

/**
 * An experience's partner on a map (J24): call the partner, get directions, recentre. The
 * partner's position and the camera target are kept in [partnerPosition] and [cameraTarget] as
 * they are handed to the map (without Play services the map is never ready here).
 */
class ActivityMapActivity : BaseNorvinoBehaviourActivity<ActivityMapViewModel>() {

    companion object {
        /**
         * createViewModel reads ActivityMapParameters under this key with !!, so starting the
         * screen without that extra throws.
         */
        private const val PARAMETERS = "ActivityMapActivity.activityMapParameters"
    }

    /**
     * Null until getMapAsync calls back; showPartner and moveCamera skip their map calls while it
     * is null.
     */
    private var map: GoogleMap? = null

    /** Where the partner's marker goes; null when the partner has no coordinates. */
    var partnerPosition: LatLng? = null
        /**
         * Set only by the screen information observer, from the partner's coordinates.
         */
        private set

    /** The last camera target and zoom asked of the map. */
    var cameraTarget: Pair<LatLng, Float>? = null
        /**
         * Written by every moveCamera call, whether or not the map exists yet.
         */
        private set

    /**
     * ViewModelProviders hands back the existing view model when the activity is recreated, so the
     * factory only runs for the first instance.
     */
    override fun createViewModel(): ActivityMapViewModel {
        val parameters = intent.getParcelableExtra<ActivityMapParameters>(PARAMETERS)!!
        val factory = LambdaViewModelFactory { ActivityMapViewModel(application, parameters) }
        return ViewModelProviders.of(this, factory).get(ActivityMapViewModel::class.java)
    }

    /**
     * A Transition destination closes this screen through the plain back behaviour; every other
     * destination returns false.
     */
    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) { destination ->
        when (destination) {
            is NavigationDestination.Transition -> {
                super.onBackPressed()
                true
            }
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This goes through the base class's setContentView, which wraps the layout in a
        // base_layout_container if it lacks one.
        setContentView(R.layout.activity_activity_map)

        setSupportActionBar(findViewById<Toolbar>(ResourceIds.activity_map_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // replace puts this new fragment in the container's place, including over a fragment
        // restored after recreation.
        val mapFragment = SupportMapFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(ResourceIds.activity_map_map, mapFragment)
            .commit()
        // The map is stored before onMapReady is called, so whatever the view model posts in
        // response can already draw.
        mapFragment.getMapAsync { googleMap ->
            map = googleMap
            viewModel.onMapReady()
        }

        // Each click stream is mapped to Unit; the trailing block does nothing.
        viewModel.bindClicks(
            RxView.clicks(findViewById<View>(ResourceIds.activity_map_call)).map { Unit },
            RxView.clicks(findViewById<View>(ResourceIds.activity_map_directions)).map { Unit },
            RxView.clicks(findViewById<View>(ResourceIds.activity_map_fab)).map { Unit }
        ) { }
        observeViewModel()
    }

    private fun observeViewModel() {
        // The empty observer only keeps this LiveData active while the screen is started.
        viewModel.loadingState_connected.observe(this, Observer { })
        viewModel.screenInformationLiveData.observe(this, Observer { info ->
            info ?: return@Observer
            supportActionBar?.title = info.activityName
            findViewById<TextView>(ResourceIds.activity_map_partner_name).text = info.partner?.name
            // Null parts are dropped: "1 Rue X", null and "Paris" give "1 Rue X, Paris", and all
            // null gives an empty text.
            findViewById<TextView>(ResourceIds.activity_map_partner_address).text =
                listOfNotNull(info.partner?.address, info.partner?.postalCode, info.partner?.city).joinToString(", ")
            // A null isInRetailMode counts as not retail, so the button is shown whenever a phone
            // number exists.
            findViewById<View>(ResourceIds.activity_map_call).visibility =
                if (info.isInRetailMode == true || info.partner?.phoneNumber == null) View.GONE else View.VISIBLE
            partnerPosition = info.partner.toLatLng()
        })
        viewModel.activityInformation.observe(this, Observer { info ->
            info ?: return@Observer
            // A missing position or zoom skips the whole draw, leaving the map as it was.
            val position = info.partner.toLatLng() ?: return@Observer
            showPartner(position, info.currentZoomLevel ?: return@Observer, info.isMapTouchEnabled == true)
        })
        viewModel.centerMapLiveData.observe(this, Observer { center ->
            center ?: return@Observer
            moveCamera(center.partnerCoordinates, center.currentZoomLevel)
        })
    }

    private fun showPartner(position: LatLng, zoom: Float, touchEnabled: Boolean) {
        map?.run {
            // clear removes the previous marker, so the map shows only the latest partner.
            clear()
            addMarker(MarkerOptions().position(position))
            // Gestures are enabled only when isMapTouchEnabled is true; null disables them.
            uiSettings.setAllGesturesEnabled(touchEnabled)
        }
        moveCamera(position, zoom)
    }

    private fun moveCamera(position: LatLng, zoom: Float) {
        // The target is recorded before the map call, so cameraTarget holds the latest request
        // even while map is null.
        cameraTarget = Pair(position, zoom)
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom))
    }

    /**
     * onRestart runs only when this instance comes back after onStop, not on first launch or
     * recreation.
     */
    override fun onRestart() {
        super.onRestart()
        // Back from the phone app: the view model opens the box pass when a call was started.
        viewModel.onBackPressed()
    }

    /**
     * The toolbar's up arrow is handled exactly like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
