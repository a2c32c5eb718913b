/*
 * Shows the price breakdown sheet of a booking from the parameters in its arguments.
 * PriceBreakdownViewModel is created once in onCreate, and its state is drawn into the view each
 * time stateLiveData changes. While the fragment is started it also follows the app store and
 * passes each new store state to the view model on the main thread. Clicks on the close and plus
 * buttons go to the view model, and its NoOpHandler and PlusViewMoreDestination events pop the
 * sheet off the back stack.
 */
package com.norvino.smartboxbeneficiary.views.pricebreakdown.fragments

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicksThrottle
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.util.formatCurrency
import com.norvino.smartboxbeneficiary.views.base.fragments.BaseFragment
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.pricebreakdown.models.PriceBreakdownFragmentParameters
import com.norvino.smartboxbeneficiary.views.pricebreakdown.models.PriceBreakdownState
import com.norvino.smartboxbeneficiary.views.pricebreakdown.viewmodels.PlusViewMoreDestination
import com.norvino.smartboxbeneficiary.views.pricebreakdown.viewmodels.PriceBreakdownViewModel
import com.norvino.smartboxbeneficiary.webview.handler.NoOpHandler
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import tw.geothings.rekotlin.StoreSubscriber

/**
 * The price breakdown sheet of a stay being booked (SheetNavigator.showPriceBreakdown).
 */
class PriceBreakdownFragment : BaseFragment(), StoreSubscriber<NorvinoState> {

    companion object {
        private const val PARAMETERS_KEY = "PriceBreakdownFragment.parameters"

        /**
         * This is the only way shown to put the parameters into the arguments that onCreate
         * requires.
         */
        fun newInstance(parameters: PriceBreakdownFragmentParameters): PriceBreakdownFragment =
            PriceBreakdownFragment().apply { arguments = bundleOf(PARAMETERS_KEY to parameters) }
    }

    private lateinit var viewModel: PriceBreakdownViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment built without newInstance has no parameters and crashes here.
        val parameters: PriceBreakdownFragmentParameters = requireArguments().getParcelable(PARAMETERS_KEY)!!
        // The factory runs only when no view model is stored for this fragment yet, so the
        // parameters of the first creation are kept across recreation.
        viewModel = ViewModelProviders.of(this, LambdaViewModelFactory {
            PriceBreakdownViewModel(requireActivity().application, parameters)
        }).get(PriceBreakdownViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_price_breakdown, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both buttons are throttled, so fast repeated taps reach the view model as fewer clicks.
        viewModel.bindClicks(
            view.findViewById<View>(ResourceIds.price_breakdown_close_button).clicksThrottle(),
            view.findViewById<View>(ResourceIds.price_breakdown_plus).clicksThrottle()
        )
        // Tied to the view's lifecycle, so observers are removed with the view and added again
        // when a new view is created.
        viewModel.stateLiveData.observe(viewLifecycleOwner, Observer { it?.let { state -> bindState(view, state) } })
        viewModel.getViewEvents().observe(viewLifecycleOwner, Observer {
            when (it) {
                // Both events close the sheet by popping it off the fragment back stack; other
                // events are ignored.
                NoOpHandler, PlusViewMoreDestination -> parentFragmentManager.popBackStack()
                else -> Unit
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Subscribing in onStart and unsubscribing in onStop means store changes reach the view
        // model only while the sheet is started.
        AppStoreProvider.getStore().subscribe(this)
    }

    override fun onStop() {
        AppStoreProvider.getStore().unsubscribe(this)
        super.onStop()
    }

    override fun newState(state: NorvinoState) {
        // The store may be dispatched from any thread; the view model's LiveData needs the main one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            viewModel.updateState(state)
        } else {
            // If the fragment is no longer attached, activity is null and the state is dropped.
            activity?.runOnUiThread { viewModel.updateState(state) }
        }
    }

    /**
     * Each section is shown only when its part of the state is non-null, and its texts are set
     * only then, so a hidden section keeps its old texts. Prices use the selected locale.
     */
    private fun bindState(view: View, state: PriceBreakdownState) {
        val locale = LocaleManager.selectedLocale
        val included = state.includedNights
        view.findViewById<View>(ResourceIds.price_breakdown_included_nights).visibility = if (included != null) View.VISIBLE else View.GONE
        included?.let {
            view.findViewById<TextView>(ResourceIds.price_breakdown_included_nights_title).text =
                resources.getString(R.string.price_breakdown_included_nights, it.nights)
            view.findViewById<TextView>(ResourceIds.price_breakdown_included_nights_subtitle).text = formatRange(it.start, it.end)
            view.findViewById<TextView>(ResourceIds.price_breakdown_included_nights_price).text = it.price.formatCurrency(locale)
        }
        val extra = state.extraNights
        view.findViewById<TextView>(ResourceIds.price_breakdown_extra_nights).apply {
            visibility = if (extra != null) View.VISIBLE else View.GONE
            text = extra?.let {
                // The extra nights row is a single string that holds the count, the date range and
                // the price.
                resources.getString(R.string.price_breakdown_extra_nights, it.nights, formatRange(it.start, it.end), it.price.formatCurrency(locale))
            }
        }
        view.findViewById<TextView>(ResourceIds.price_breakdown_plus).apply {
            visibility = if (state.plus != null) View.VISIBLE else View.GONE
            text = state.plus?.let { resources.getString(R.string.price_breakdown_plus, it.price.formatCurrency(locale)) }
        }
        val total = state.total
        view.findViewById<View>(ResourceIds.price_breakdown_total).visibility = if (total != null) View.VISIBLE else View.GONE
        total?.let {
            // The total row is labelled with the state's title, not with a fixed string.
            view.findViewById<TextView>(ResourceIds.price_breakdown_total_label).text = state.title
            view.findViewById<TextView>(ResourceIds.price_breakdown_total_people_label).text =
                resources.getString(R.string.for_people_amount, it.peopleCount)
            view.findViewById<TextView>(ResourceIds.price_breakdown_total_stay_label).text =
                resources.getString(R.string.price_breakdown_total_nights, it.nights)
            // The total price is null when currencies differ, so the text then becomes empty
            // rather than null.
            view.findViewById<TextView>(ResourceIds.price_breakdown_total_value).text = it.price.formatCurrency(locale).orEmpty()
        }
    }

    private fun formatRange(start: LocalDateTime, end: LocalDateTime): String {
        // Day and short month in the selected locale, or in the device default when none is
        // selected. For example, 3 to 5 March shows as "3 Mar - 5 Mar" in English.
        val formatter = DateTimeFormatter.ofPattern("d MMM", LocaleManager.selectedLocale ?: java.util.Locale.getDefault())
        return "${start.format(formatter)} - ${end.format(formatter)}"
    }
}
