package com.norvino.smartboxbeneficiary.views.boxmap.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLngBounds
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.mapper.toActivityInfo
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activities.ActivityRepository
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.system.map.ActivityMarker
import com.norvino.smartboxbeneficiary.system.map.MarkerClusterManager
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.extensions.toDateTime
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.booking.util.toLatLng
import com.norvino.smartboxbeneficiary.views.base.adapter.MapAdapter
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewholders.ActivityInfoItem
import com.norvino.smartboxbeneficiary.views.boxmap.activities.BoxMapPlusActivity
import com.norvino.smartboxbeneficiary.views.boxmap.models.BoxMapPlusFragmentParameters
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

/**
 * The map of a box's experiences (J23). It loads the box's activity locations, turns each located
 * partner into an [ActivityMarker] and, once the map is ready, hands them to the
 * [MarkerClusterManager] and moves the camera over their bounds. [markers] and [cameraBounds] hold
 * what the map is given (without Play services the map is never ready here). Tapping a marker shows
 * its experience in the list under the map ([onExperienceSelected]); tapping that row opens the
 * experience's details.
 */
class BoxMapPlusFragment : Fragment() {

    companion object {
        private const val TAG = "BoxMapPlusFragment"
        private const val PARAMETERS = "BoxMapPlusFragment.PARAMETERS"
        private const val BOUNDS_PADDING = 100

        fun create(parameters: BoxMapPlusFragmentParameters): BoxMapPlusFragment =
            BoxMapPlusFragment().apply { arguments = bundleOf(PARAMETERS to parameters) }
    }

    private val activityRepository: ActivityRepository by inject()
    private val disposables = CompositeDisposable()

    private var map: GoogleMap? = null
    private var clusterManager: MarkerClusterManager? = null
    private val experienceAdapter = MapAdapter()
    private var experiences: List<BoxActivity> = emptyList()

    /** The markers of the box's located experiences, in the order the server gave them. */
    var markers: List<ActivityMarker> = emptyList()
        private set

    /** The area the camera is moved to: the bounds of [markers], null while there are none. */
    var cameraBounds: LatLngBounds? = null
        private set

    private val parameters: BoxMapPlusFragmentParameters
        get() = requireArguments().getParcelable(PARAMETERS)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_box_map_plus, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mapFragment = SupportMapFragment.newInstance()
        childFragmentManager.beginTransaction()
            .replace(ResourceIds.box_map_plus_map, mapFragment)
            .commit()
        mapFragment.getMapAsync { googleMap -> onMapReady(googleMap) }

        view.findViewById<View>(ResourceIds.box_map_plus_center).setOnClickListener { moveCamera() }
        view.findViewById<RecyclerView>(ResourceIds.box_map_plus_experience_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = experienceAdapter
        }
        experienceAdapter.clickActions.subscribe { event ->
            if (event is ActivityInfoItem) openExperience(event.info.activityData.id)
        }.addTo(disposables)
        loadExperiences()
    }

    private fun loadExperiences() {
        // The locations are asked by the box's product: without a box or its product there is nothing to show.
        val box = AppStoreProvider.getStore().state.boxes.getBox(parameters.boxId)?.takeIf { it.productId != null } ?: return
        showLoading(true)
        activityRepository.retrieveActivitiesForBox(box)
            .subscribe({ (_, activities) ->
                showLoading(false)
                showExperiences(activities)
            }, { error ->
                showLoading(false)
                Logger.logErrorWithThrowable(TAG, "Could not load the box's experiences for the map.", error)
            })
            .addTo(disposables)
    }

    private fun showExperiences(activities: List<BoxActivity>) {
        experiences = activities
        markers = activities.mapNotNull { activity ->
            // The locations answer gives each activity its partner's coordinates; without them, no marker.
            activity.coordinates.toLatLng()?.let { ActivityMarker(it, activity.id) }
        }
        cameraBounds = markers.takeIf { it.isNotEmpty() }?.let { located ->
            LatLngBounds.Builder().apply { located.forEach { include(it.position) } }.build()
        }
        addMarkers()
        moveCamera()
    }

    private fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        clusterManager = MarkerClusterManager(requireContext(), googleMap).also {
            googleMap.setOnCameraIdleListener(it)
            googleMap.setOnMarkerClickListener(it)
            it.setAlgorithm { marker -> onExperienceSelected(marker) }
        }
        addMarkers()
        moveCamera()
    }

    /**
     * A tapped marker: its experience (the locations carry only ids and coordinates, so it is fetched) is
     * shown in the list under the map.
     */
    fun onExperienceSelected(marker: ActivityMarker): Boolean {
        if (experiences.none { it.id == marker.activityId }) return false
        val box = AppStoreProvider.getStore().state.boxes.getBox(parameters.boxId) ?: return false
        activityRepository.retrieveActivity(box, marker.activityId)
            .subscribe({ activity ->
                view?.findViewById<View>(ResourceIds.box_map_plus_experience_list)?.visibility = View.VISIBLE
                experienceAdapter.updateItems(listOf(activity.toActivityInfo(index = 0)))
            }, { error ->
                Logger.logErrorWithThrowable(TAG, "Could not load the selected experience.", error)
            })
            .addTo(disposables)
        return true
    }

    private fun openExperience(activityId: String) {
        val box = AppStoreProvider.getStore().state.boxes.getBox(parameters.boxId) ?: return
        (activity as? BoxMapPlusActivity)?.viewModel?.sendEvent(
            NavigationDestination.Upsell(
                UpsellActivityDetailsParameters(FullActivityId(box.voucherId, box.productId, activityId), box.date?.toDateTime())
            )
        )
    }

    private fun addMarkers() {
        clusterManager?.run {
            clearItems()
            addItems(markers)
            updateClustersAtCurrentZoom()
        }
    }

    private fun moveCamera() {
        val bounds = cameraBounds ?: return
        map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, BOUNDS_PADDING))
    }

    private fun showLoading(loading: Boolean) {
        view?.findViewById<View>(ResourceIds.box_map_plus_map_loading)?.visibility =
            if (loading) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        disposables.clear()
        map = null
        clusterManager = null
        super.onDestroyView()
    }
}
