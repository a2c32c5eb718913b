package com.norvino.smartboxbeneficiary.views.calendar.fragments

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicksThrottle
import com.norvino.smartboxbeneficiary.calendar.adapter.UpsellCalendarAdapter
import com.norvino.smartboxbeneficiary.calendar.listener.DateSelectionListener
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.upsell.datepicker.UpsellDatePickerViewModel
import com.norvino.smartboxbeneficiary.util.extensions.daysDifference
import com.norvino.smartboxbeneficiary.util.getMaximumBookingDuration
import com.norvino.smartboxbeneficiary.views.calendar.views.UpsellCalendarDayView
import com.norvino.smartboxbeneficiary.views.base.list.SheetNavigator
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.calendar.model.UpsellSelectionInformation
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import tw.geothings.rekotlin.StoreSubscriber
import java.util.Locale

/**
 * The partner calendar of a stay (J27): check-in and check-out over the months the box can still
 * be used, the availability hint, and the price breakdown of the stay picked.
 */
class UpsellDatePickerFragment : DialogFragment(), StoreSubscriber<NorvinoState>, DateSelectionListener {

    /**
     * Told of the stay picked (or of the one the calendar opened with, when it is closed).
     */
    interface Host {
        fun onDatesPicked(selection: UpsellSelectionInformation?, date: LocalDateTime?)
    }

    companion object {
        const val TAG = "UpsellDatePickerFragment"

        /**
         * @param selection the stay chosen so far, with the availability of each day
         * @param lastDayAvailableToBook the last day the calendar shows
         */
        fun newInstance(selection: UpsellSelectionInformation, lastDayAvailableToBook: LocalDate, fixedLength: Boolean = false): UpsellDatePickerFragment =
            UpsellDatePickerFragment().apply {
                this.selection = selection
                this.lastDayAvailableToBook = lastDayAvailableToBook
                this.fixedLength = fixedLength
            }
    }

    /** An activity without extra nights (one day, or the box's nights only): a tap picks the whole stay. */
    private var fixedLength = false

    /** The stay as picked so far (the view model's pending selection). */
    private var current: UpsellSelectionInformation? = null

    private var selection: UpsellSelectionInformation? = null
    private var lastDayAvailableToBook: LocalDate = LocalDate.now().plusYears(1)
    private lateinit var viewModel: UpsellDatePickerViewModel
    private lateinit var adapter: UpsellCalendarAdapter
    private val sheetNavigator by lazy { SheetNavigator(TAG, childFragmentManager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar)
        val opening = selection
        if (opening == null) {
            // The selection is not kept across a recreation; the screen opens the picker again.
            dismissAllowingStateLoss()
            return
        }
        viewModel = ViewModelProviders.of(this, LambdaViewModelFactory {
            UpsellDatePickerViewModel(requireActivity().application, opening, opening.multipleMonthsInformation.activityId)
        }).get(UpsellDatePickerViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_upsell_date_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val opening = selection ?: return
        val availability = opening.availabilityInformation.availableDates
        val dayDecorator = object : UpsellCalendarDayView.DayDecorator {
            // Open and provisional days are shown as they are, closed and full ones greyed.
            override fun decorate(date: LocalDate, dayView: UpsellCalendarDayView) {
                dayView.findViewById<TextView>(R.id.calendar_day_in_month).isEnabled =
                    (availability[date]?.dayStatus ?: DateAvailability.Status.UNAVAILABLE) != DateAvailability.Status.UNAVAILABLE
            }
        }
        adapter = UpsellCalendarAdapter(
            this, dayDecorator, null, null,
            opening.checkInDate?.toLocalDate(),
            opening.checkOutDate?.toLocalDate(),
            opening.availabilityInformation.minimumNights,
            opening.availabilityInformation.minimumNights,
            lastDayAvailableToBook
        )
        view.findViewById<RecyclerView>(ResourceIds.upsell_date_picker_months).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@UpsellDatePickerFragment.adapter
        }
        val select = view.findViewById<View>(ResourceIds.activities_detail_date_picker_select_date_button)
        viewModel.bindClicks(
            view.findViewById<View>(ResourceIds.upsell_date_picker_close_button).clicksThrottle(),
            select.clicksThrottle(),
            view.findViewById<View>(ResourceIds.upsell_date_picker_extra_nights).clicksThrottle()
        )
        view.findViewById<View>(ResourceIds.activities_detail_date_picker_toolbar_clear).setOnClickListener {
            adapter.resetSelection(null)
            viewModel.selectUpsell((current ?: opening).copy(checkInDate = null, checkOutDate = null))
        }
        bindDates(view, opening)

        viewModel.getCanSelect().observe(viewLifecycleOwner, Observer { select.isEnabled = it == true })
        viewModel.getPopover().observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(ResourceIds.upsell_date_picker_footer_popover_container).text = it?.let { type -> popoverText(type) }
        })
        viewModel.getPendingDatePair().observe(viewLifecycleOwner, Observer { pair ->
            pair?.second?.let {
                // A closed or full check-in comes back cleared: the selection starts again, without
                // the check-out a one-tap stay picked with it.
                if (it.checkInDate == null) adapter.resetSelection(null)
                current = if (it.checkInDate == null) it.copy(checkOutDate = null) else it
                bindDates(view, current!!)
            }
        })
        viewModel.getPriceBreakdown().observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            sheetNavigator.showPriceBreakdown(ResourceIds.upsell_date_picker_fragment_container, it)
        })
        viewModel.getPendingSelectionData().observe(viewLifecycleOwner, Observer {
            (activity as? Host)?.onDatesPicked(it?.first, it?.second)
            dismiss()
        })
    }

    override fun onStart() {
        super.onStart()
        if (selection != null) AppStoreProvider.getStore().subscribe(this)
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
            activity?.runOnUiThread { viewModel.updateState(state) }
        }
    }

    /**
     * A first tap picks the check-in, a later day the check-out; a day before the check-in, one
     * more than `maximumBookingDuration` nights after it, or a tap once both are picked, starts
     * again from that day. Without extra nights a tap picks the box's nights from that day.
     */
    override fun onDateSelected(date: LocalDateTime) {
        val current = this.current ?: selection ?: return
        val checkIn = current.checkInDate
        val nights = current.availabilityInformation.minimumNights
        val next = if (fixedLength) {
            adapter.setSelectedRange(date.toLocalDate(), nights.toLong())
            current.copy(checkInDate = date, checkOutDate = date.plusDays(nights.toLong()))
        } else if (checkIn != null && current.checkOutDate == null && date.isAfter(checkIn) &&
            daysDifference(checkIn, date) <= RemoteConfiguration.getMaximumBookingDuration()) {
            adapter.selectEndDate(date.toLocalDate())
            current.copy(checkOutDate = date)
        } else {
            adapter.resetSelection(date.toLocalDate())
            current.copy(checkInDate = date, checkOutDate = null)
        }
        viewModel.selectUpsell(next)
    }

    private fun bindDates(view: View, information: UpsellSelectionInformation) {
        val formatter = DateTimeFormatter.ofPattern("EEE d MMM", LocaleManager.selectedLocale ?: Locale.getDefault())
        view.findViewById<TextView>(ResourceIds.upsell_date_picker_check_in_value).text = information.checkInDate?.format(formatter) ?: "-"
        view.findViewById<TextView>(ResourceIds.upsell_date_picker_check_out_value).text = information.checkOutDate?.format(formatter) ?: "-"
        view.findViewById<TextView>(ResourceIds.upsell_date_picker_included_nights).text =
            getString(R.string.price_breakdown_included_nights, information.availabilityInformation.minimumNights)
    }

    private fun popoverText(type: PopoverType): String = when (type) {
        PopoverType.RangeNotSelected -> getString(R.string.date_picker_select_check_in)
        PopoverType.TimedCheckOutNotSelected -> getString(R.string.date_picker_select_check_out)
        is PopoverType.TimedUnavailableDate -> getString(R.string.date_picker_unavailable_date)
        PopoverType.RangeNotContinuous -> getString(R.string.date_picker_not_continuous)
        is PopoverType.RangeMinimumNotSelected -> getString(R.string.date_picker_minimum_nights, type.minimumNights)
        is PopoverType.RangeUnavailableDate -> getString(R.string.date_picker_unavailable_date)
        is PopoverType.RangeUnavailableMultipleDates -> getString(R.string.date_picker_unavailable_dates)
        is PopoverType.RangeInstant -> getString(R.string.date_picker_instant)
        is PopoverType.RangeProvisional -> getString(R.string.date_picker_provisional)
    }
}
