/*
 * Shared view binding for both landing fragments. Every function takes the fragment's root view
 * and writes into child views found by id. The box name and image follow the fragment view model,
 * while the search text and date follow the activity's view state. The fragments also call
 * showFilter and showDate from their own LiveData, so the same fields can be written from two
 * sources, and the last emission wins.
 */
package com.norvino.smartboxbeneficiary.views.landing.fragments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bumptech.glide.request.RequestOptions
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.booking.util.displayName
import com.norvino.smartboxbeneficiary.landing.LandingActivityViewModel
import com.norvino.smartboxbeneficiary.landing.LandingFragmentViewModel
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.system.utilities.ImageLoader
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/**
 * What both landing fragments show: the box (name, image), the search and, for a stay, the date.
 */
internal object LandingFragmentViews {

    fun observeBox(owner: LifecycleOwner, view: View, fragmentViewModel: LandingFragmentViewModel) {
        fragmentViewModel.boxes.observe(owner, Observer { box ->
            box ?: return@Observer
            view.findViewById<TextView>(ResourceIds.landing_fragment_box_name).text = box.name
            // The same placeholder is set for loading and for error, so a box whose image fails to
            // load still shows the placeholder.
            ImageLoader.loadIntoViewByUrl(
                box.mainImage.urlFor(ItemImage.ImageSlot.SCREEN_WIDTH),
                view.findViewById<ImageView>(ResourceIds.landing_fragment_box_image),
                RequestOptions().placeholder(R.drawable.ic_box_placeholder).error(R.drawable.ic_box_placeholder)
            )
        })
    }

    /**
     * The activity's view state follows later searches and dates (the fragment's own values are
     * the ones it started with).
     */
    fun observeActivity(owner: LifecycleOwner, view: View, activityViewModel: LandingActivityViewModel) {
        activityViewModel.viewStates.observe(owner, Observer { state ->
            state ?: return@Observer
            showFilter(view, state.filter)
            showDate(view, state.date)
        })
    }

    fun showFilter(view: View, filter: FilterInformation?) {
        // `displayName` is called without a safe call, so it accepts a null filter as its
        // receiver.
        view.findViewById<TextView>(ResourceIds.landing_fragment_location_input).text = filter.displayName
    }

    fun showDate(view: View, date: LocalDate?) {
        // A null date clears the text. Otherwise the date is formatted in the medium localized
        // date style of the default locale.
        view.findViewById<TextView>(ResourceIds.landing_fragment_date_text).text =
            date?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
    }
}
