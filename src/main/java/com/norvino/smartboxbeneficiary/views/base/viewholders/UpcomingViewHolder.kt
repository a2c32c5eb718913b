/*
 * Binds one upcoming-booking row and reports its taps as events into a shared subject. Each bind
 * picks between two layouts based on whether the box is unassigned. An unassigned box gets a
 * placeholder "unavailable" state with a learn-more link. Otherwise the row shows the booking's
 * name, dates, address, status badge and first image. applyAvailability runs first on every bind
 * to set which views show. Click streams are subscribed once in the constructor and read
 * ignoreClicks and adapterPosition at tap time, so each bind changes how later taps behave without
 * resubscribing.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.booking.util.formatCompactAddress
import com.norvino.smartboxbeneficiary.booking.util.formatBookingDates
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.inflate
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.box.view.subscribeClicks
import com.norvino.smartboxbeneficiary.util.rx.throttle
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.system.utilities.ImageLoader
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.isUnassigned
import com.norvino.smartboxbeneficiary.views.base.StatusBadgeView
import com.norvino.smartboxbeneficiary.views.base.models.info.UpcomingInfo
import io.reactivex.functions.Consumer
import io.reactivex.subjects.Subject
import org.jetbrains.anko.backgroundColor

class UpcomingViewHolder(itemView: View, subject: Subject<ActivityEvent>) : SubjectViewHolder(itemView, subject) {
    private val activityName = itemView.findViewById<TextView>(ResourceIds.upcoming_activity_name)
    private val activityDate = itemView.findViewById<TextView>(ResourceIds.upcoming_activity_date)
    private val partnerAddress = itemView.findViewById<TextView>(ResourceIds.upcoming_partner_address)
    private val boxPass = itemView.findViewById<Button>(ResourceIds.upcoming_view_pass)
    private val image = itemView.findViewById<ImageView>(ResourceIds.upcoming_image)
    private val unavailableTitle = itemView.findViewById<TextView>(ResourceIds.upcoming_unavailable_title)
    private val unavailableMessage = itemView.findViewById<TextView>(ResourceIds.upcoming_unavailable_message)
    private val gradient = itemView.findViewById<ImageView>(ResourceIds.upcoming_gradient)
    private val learnMore = itemView.findViewById<TextView>(ResourceIds.upcoming_learn_more)
    private val statusBadge = itemView.findViewById<StatusBadgeView>(ResourceIds.upcoming_status_badge)
    private val loadingGroup = itemView.findViewById<Group>(ResourceIds.loading_group)

    // Row clicks are ignored while the box is unassigned
    private var ignoreClicks = false

    init {
        setupClickListeners()
    }

    fun bind(row: UpcomingInfo) {
        val box = row.box

        // Called before any content is set so a recycled holder drops the visibility left by its
        // previous row.
        applyAvailability(box.isUnassigned)

        if (box.isUnassigned) {
            ImageLoader.loadIntoViewById(R.drawable.ic_img_placeholder, image)
            // The filter in setupClickListeners reads this flag on every tap, so this suppresses
            // the row's detail event.
            ignoreClicks = true
            // The link is visible whenever the box is unassigned but clickable only when the row
            // is expanded.
            learnMore.isEnabled = row.expanded
        } else {
            val details = box.booking
            // With no booking, the text, badge and image views keep whatever they held; only the
            // click flag and loading overlay are updated.
            if (details != null) {
                activityDate.text = formatBookingDates(details, itemView.context)
                statusBadge.setupView(details)
                activityName.text = details.partner?.name
                partnerAddress.text = formatCompactAddress(details.partner)
                // A null image list skips loading entirely; an empty list passes a null URL to the
                // loader.
                details.images?.let {
                    val options = RequestOptions().placeholder(R.drawable.ic_img_placeholder)
                        .error(R.drawable.ic_img_placeholder)
                    ImageLoader.loadIntoViewByUrl(it.firstOrNull()?.getUrl(ItemImage.ImageSlot.SCREEN_WIDTH), image, options)
                }
            }
            // Must be cleared here because a recycled holder may still carry true from an
            // unassigned row.
            ignoreClicks = false
        }
        // Set in both branches, after the content, so the overlay always follows the current row's
        // loading flag.
        loadingGroup.setVisible(row.loading)
    }

    private fun applyAvailability(unavailable: Boolean) {
        // Hidden on every bind; in the assigned path setupView receives the booking afterwards.
        statusBadge.visibility = View.GONE
        unavailableTitle.setVisible(unavailable)
        unavailableMessage.setVisible(unavailable)
        learnMore.setVisible(unavailable)

        gradient.setVisible(!unavailable)
        activityName.setVisible(!unavailable)
        activityDate.setVisible(!unavailable)
        partnerAddress.setVisible(!unavailable)
        boxPass.setVisible(!unavailable)

        // Unassigned rows keep the placeholder whole on a tinted background. Assigned rows crop
        // the photo to fill the view, and their background is set to 0, a fully transparent
        // colour.
        image.scaleType = if (unavailable) ImageView.ScaleType.CENTER_INSIDE else ImageView.ScaleType.CENTER_CROP
        image.backgroundColor = if (unavailable) ContextCompat.getColor(itemView.context, R.color.colorInfoMinus1) else 0
    }

    /**
     * Called once from init, so each subscription lives as long as the holder and serves every row
     * it is bound to.
     */
    fun setupClickListeners() {
        // The flag is checked before throttle, so ignored taps never reach it. adapterPosition is
        // read when each tap passes.
        itemView.clicks()
            .filter { !ignoreClicks }
            .throttle()
            .subscribe(
                { subject.onNext(DetailEvent(adapterPosition)) },
                ItemClickErrorLogger
            )

        // Pass and learn-more taps are not filtered by ignoreClicks; they are gated only by those
        // views' own visibility and enabled state. Learn-more emits EmptyStateEvent, which holds
        // no row position.
        boxPass.subscribeClicks({ subject.onNext(CollapseEvent(adapterPosition)) }, PassClickErrorLogger)
        learnMore.subscribeClicks({ subject.onNext(EmptyStateEvent) }, LearnMoreClickErrorLogger)
    }

    companion object factory {
        fun create(parentView: ViewGroup, subject: Subject<ActivityEvent>): UpcomingViewHolder {
            val itemView = parentView.inflate(R.layout.rv_upcoming_row)
            return UpcomingViewHolder(itemView, subject)
        }
        /**
         * Each logger tags its message with the name of its click stream, so errors from the three
         * streams can be told apart.
         */
        private object ItemClickErrorLogger : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                Logger.logDebugWithThrowable("UpcomingViewHolder", "itemView.clicks()", throwable)
            }
        }
        private object PassClickErrorLogger : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                Logger.logDebugWithThrowable("UpcomingViewHolder", "boxPass.clicks()", throwable)
            }
        }
        private object LearnMoreClickErrorLogger : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                Logger.logDebugWithThrowable("UpcomingViewHolder", "learnMore.clicks()", throwable)
            }
        }
    }
}
