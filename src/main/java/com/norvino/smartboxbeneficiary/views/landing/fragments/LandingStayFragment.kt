/*
 * Stay (or mixed) landing content, created only through create, which stores
 * LandingFragmentParameters in the arguments. onViewCreated reads them, takes the host
 * LandingActivity's view model and builds a LandingDateViewModel from both. It then shows only the
 * stay group of the shared layout and sends location, date and search taps to that model. The
 * filter, the selected date and the box flow back through LiveData into LandingFragmentViews, tied
 * to `viewLifecycleOwner`.
 */
package com.norvino.smartboxbeneficiary.views.landing.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.landing.LandingDateViewModel
import com.norvino.smartboxbeneficiary.views.base.fragments.BaseFragment
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.landing.activities.LandingActivity
import com.norvino.smartboxbeneficiary.views.landing.models.LandingFragmentParameters

/**
 * The landing page of a stay (or mixed) box: where, when (the activity's date picker), then
 * "show me results".
 */
class LandingStayFragment : BaseFragment() {

    companion object {
        private const val PARAMETERS = "LandingStayFragment.PARAMETERS"

        fun create(parameters: LandingFragmentParameters): LandingStayFragment =
            LandingStayFragment().apply { arguments = bundleOf(PARAMETERS to parameters) }
    }

    private lateinit var viewModel: LandingDateViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_landing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment built without create has no PARAMETERS entry, and the `!!` throws.
        val parameters = requireArguments().getParcelable<LandingFragmentParameters>(PARAMETERS)!!
        // The cast ties this fragment to LandingActivity. Any other host throws
        // ClassCastException.
        val activityViewModel = (requireActivity() as LandingActivity).viewModel
        val factory = LambdaViewModelFactory {
            // ViewModelProviders calls this only when the fragment has no LandingDateViewModel
            // yet, so a recreated view keeps the first model.
            LandingDateViewModel(requireActivity().application, activityViewModel, parameters)
        }
        viewModel = ViewModelProviders.of(this, factory).get(LandingDateViewModel::class.java)

        // The layout is shared with the non-stay fragment, so its group is hidden here.
        view.findViewById<Group>(ResourceIds.landing_fragment_non_stay_group).visibility = View.GONE
        view.findViewById<Group>(ResourceIds.landing_fragment_stay_group).visibility = View.VISIBLE

        // Unlike the non-stay page, the location field here only sends taps, with no editor
        // actions. The date field is a tap target too.
        viewModel.observeActions(
            filterClicks = view.findViewById<View>(ResourceIds.landing_fragment_location_input).clicks().map { Unit },
            dateClicks = view.findViewById<View>(ResourceIds.landing_fragment_date_text).clicks().map { Unit },
            searchClicks = view.findViewById<View>(ResourceIds.landing_fragment_location_search_button).clicks().map { Unit }
        )

        viewModel.getFilterInformation().observe(viewLifecycleOwner, Observer {
            LandingFragmentViews.showFilter(view, it)
        })
        // The date text is also written by the activity's state through observeActivity, and
        // whichever emits last is shown.
        viewModel.getSelectedDate().observe(viewLifecycleOwner, Observer {
            LandingFragmentViews.showDate(view, it)
        })
        LandingFragmentViews.observeBox(viewLifecycleOwner, view, viewModel)
        LandingFragmentViews.observeActivity(viewLifecycleOwner, view, activityViewModel)
    }
}
