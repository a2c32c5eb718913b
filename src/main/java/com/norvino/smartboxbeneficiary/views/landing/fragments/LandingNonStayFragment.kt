/*
 * Non-stay landing content, created only through create, which puts LandingFragmentParameters into
 * the arguments. onViewCreated reads those arguments, takes the host LandingActivity's view model
 * and builds a LandingViewModel from both. It then shows only the non-stay group of the shared
 * layout and feeds location taps, search taps and keyboard actions into that model. Filter and box
 * updates come back through LiveData and LandingFragmentViews, tied to `viewLifecycleOwner`.
 */
package com.norvino.smartboxbeneficiary.views.landing.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding2.widget.RxTextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.landing.LandingViewModel
import com.norvino.smartboxbeneficiary.views.base.fragments.BaseFragment
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.landing.activities.LandingActivity
import com.norvino.smartboxbeneficiary.views.landing.models.LandingFragmentParameters

/**
 * The landing page of a box that is not a stay: where, then "show me results".
 */
class LandingNonStayFragment : BaseFragment() {

    companion object {
        private const val PARAMETERS = "LandingNonStayFragment.PARAMETERS"

        /**
         * This is the only path that sets the arguments. A fragment made any other way fails at
         * the `!!` in onViewCreated.
         */
        fun create(parameters: LandingFragmentParameters): LandingNonStayFragment =
            LandingNonStayFragment().apply { arguments = bundleOf(PARAMETERS to parameters) }
    }

    private lateinit var viewModel: LandingViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_landing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parameters = requireArguments().getParcelable<LandingFragmentParameters>(PARAMETERS)!!
        // Because of the cast, this fragment works only inside LandingActivity. Any other host
        // throws ClassCastException.
        val activityViewModel = (requireActivity() as LandingActivity).viewModel
        val factory = LambdaViewModelFactory {
            // The factory runs only when this fragment has no LandingViewModel yet. A recreated
            // view reuses the model built from the first arguments.
            LandingViewModel(requireActivity().application, activityViewModel, parameters)
        }
        viewModel = ViewModelProviders.of(this, factory).get(LandingViewModel::class.java)

        // Both landing fragments inflate fragment_landing, so each one hides the other's group.
        view.findViewById<Group>(ResourceIds.landing_fragment_stay_group).visibility = View.GONE
        view.findViewById<Group>(ResourceIds.landing_fragment_non_stay_group).visibility = View.VISIBLE

        val locationInput = view.findViewById<TextView>(ResourceIds.landing_fragment_location_input)
        // The location field is both a tap target and a text field, so both its clicks and its
        // editor actions are passed on.
        viewModel.observeActions(
            filterClicks = locationInput.clicks().map { Unit },
            searchClicks = view.findViewById<View>(ResourceIds.landing_fragment_location_search_button).clicks().map { Unit },
            imeActions = RxTextView.editorActions(locationInput)
        )

        // The location text is written both by this observer and by the activity's state in
        // observeActivity, and the later emission is what shows.
        viewModel.getFilterInformation().observe(viewLifecycleOwner, Observer {
            LandingFragmentViews.showFilter(view, it)
        })
        LandingFragmentViews.observeBox(viewLifecycleOwner, view, viewModel)
        LandingFragmentViews.observeActivity(viewLifecycleOwner, view, activityViewModel)
    }
}
