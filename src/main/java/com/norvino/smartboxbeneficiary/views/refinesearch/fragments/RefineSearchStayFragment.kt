/*
 * Shows the shared refine-search layout for a stay search, with its date row made visible. The
 * where, when and submit clicks go to a fragment-scoped RefineSearchStayViewModel2, which is built
 * from the fragment's parameters and the hosting RefineSearchActivity's view model. Each
 * refineSearchState it publishes is drawn back into the same view by
 * RefineSearchFragmentViews.show. Build the fragment with create, because onViewCreated needs the
 * PARAMETERS argument.
 */
package com.norvino.smartboxbeneficiary.views.refinesearch.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.presentation.refinesearch.viewmodel.RefineSearchStayViewModel2
import com.norvino.smartboxbeneficiary.views.base.fragments.BaseFragment
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.refinesearch.activities.RefineSearchActivity
import com.norvino.smartboxbeneficiary.views.refinesearch.model.RefineSearchParameters

/**
 * Refine search of a stay (or mixed) box: where, when (the activity's calendar), then submit.
 */
class RefineSearchStayFragment : BaseFragment() {

    companion object {
        private const val PARAMETERS = "RefineSearchStayFragment.parameters"

        /**
         * The parameters go into the arguments bundle rather than a constructor, so Android can
         * restore them when it recreates the fragment; bundleOf stores them as a Parcelable.
         */
        fun create(parameters: RefineSearchParameters): RefineSearchStayFragment =
            RefineSearchStayFragment().apply { arguments = bundleOf(PARAMETERS to parameters) }
    }

    private lateinit var viewModel: RefineSearchStayViewModel2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_refine_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! turns a missing argument into a crash here, so any instance built without
        // create() fails on its first view.
        val parameters = requireArguments().getParcelable<RefineSearchParameters>(PARAMETERS)!!
        // The cast makes RefineSearchActivity the required host; in any other activity this line
        // throws ClassCastException.
        val parentViewModel = (requireActivity() as RefineSearchActivity).viewModel
        val factory = LambdaViewModelFactory {
            RefineSearchStayViewModel2(requireActivity().application, parentViewModel, parameters)
        }
        // ViewModelProviders keeps one instance per fragment, so the factory lambda runs only when
        // none exists yet. If the view is created again, the existing view model comes back, still
        // holding its first parameters and parent.
        viewModel = ViewModelProviders.of(this, factory).get(RefineSearchStayViewModel2::class.java)

        // The layout is shared, and only this fragment makes the date group visible, which gives
        // the stay search its when input.
        view.findViewById<View>(ResourceIds.refine_search_date_group).visibility = View.VISIBLE

        viewModel.bindClicks(
            whereClicks = view.findViewById<View>(ResourceIds.refine_search_input_location).clicks().map { Unit },
            whenClicks = view.findViewById<View>(ResourceIds.refine_search_input_date).clicks().map { Unit },
            submitClicks = view.findViewById<View>(ResourceIds.refine_search_submit_button).clicks().map { Unit }
        )
        // Observing with viewLifecycleOwner stops updates once the view is destroyed; a null state
        // is skipped rather than drawn.
        viewModel.refineSearchState.observe(viewLifecycleOwner, Observer { state ->
            state ?: return@Observer
            RefineSearchFragmentViews.show(view, state)
        })
    }
}
