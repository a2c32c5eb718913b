/*
 * Shows one activity as a list row and turns its taps into events on the shared PublishSubject.
 * Views are found once in init, and both click handlers are wired there too. bindActivity stores
 * the ActivityInfo those handlers read and fills every view from it. A row tap emits
 * ActivityInfoItem, a heart tap emits FavouriteActivityItem, and errors from either click stream
 * go to a handler that only logs them.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar

import com.bumptech.glide.request.RequestOptions
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.subscribeClicks
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.box.view.throttleClicks
import com.norvino.smartboxbeneficiary.booking.util.formatShortAddress
import com.norvino.smartboxbeneficiary.extensions.toIntOr
import com.norvino.smartboxbeneficiary.services.activity.model.activity.getMainImage
import com.norvino.smartboxbeneficiary.services.favourites.FavouriteActivityItem
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.system.utilities.ImageLoader
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo

import io.reactivex.subjects.PublishSubject
import io.reactivex.functions.Consumer

internal class ActivityMapViewHolder(itemView: View, subject: PublishSubject<PositionEvent>)
    : SubjectViewHolder(itemView, subject) {

    private val title: TextView
    private val location: TextView
    private val locationIcon: ImageView
    private val ratingBar: AppCompatRatingBar
    private val ratingCount: TextView
    private val image: ImageView
    private val heartIcon: ImageView

    /**
     * Null until the first bindActivity; both click handlers emit nothing while it is null.
     */
    private var activity: ActivityInfo? = null

    init {
        title = itemView.findViewById(ResourceIds.rv_activity_map_title)
        location = itemView.findViewById(ResourceIds.rv_activity_map_location)
        locationIcon = itemView.findViewById(ResourceIds.rv_activity_map_location_icon)
        ratingBar = itemView.findViewById(ResourceIds.rv_activity_map_rating)
        ratingCount = itemView.findViewById(ResourceIds.rv_activity_map_rating_count)
        image = itemView.findViewById(ResourceIds.rv_activity_map_image)
        heartIcon = itemView.findViewById(ResourceIds.rv_activity_heart_icon)
        // Favourite toggles are throttled to one per two seconds
        bindClicks(itemView, subject, 2000L)
    }

    /**
     * Wired once from init; the lambdas read the activity field at click time, so each rebind
     * retargets them without resubscribing.
     */
    private fun bindClicks(view: View, subject: PublishSubject<PositionEvent>, throttleDurationMs: Long) {
        view.subscribeClicks({
            activity?.let { subject.onNext(ActivityInfoItem(it)) }
        }, TitleClickErrorHandler)

        heartIcon.throttleClicks(throttleDurationMs, {
            activity?.let {
                // The icon flips at once, but the event carries the favourite value from before
                // the tap plus adapterPosition; activity itself is not changed here, so the next
                // bind resets the icon from activity.favourite.
                heartIcon.isActivated = !it.favourite
                subject.onNext(FavouriteActivityItem(it.activityIndex, it.activityData.id, it.favourite, adapterPosition))
            }
        }, HeartClickErrorHandler)
    }

    fun bindActivity(activity: ActivityInfo) {
        this.activity = activity
        val boxActivity = activity.activityData

        itemView.apply {
            // Holders are reused, so each bind sets visibility and both typefaces back to known
            // values.
            this.visibility = View.VISIBLE

            title.text = boxActivity.basicInfo?.name
            title.setTypeface(null, Typeface.NORMAL)

            val address = formatShortAddress(boxActivity.basicInfo?.partner)
            // isBlank() is true for empty or whitespace-only text, and either one hides the
            // location icon.
            locationIcon.setVisible(!address.isBlank())
            location.text = address
            location.setTypeface(null, Typeface.NORMAL)

            // The plain tag holds the list position, and the tag keyed by rv_activity_card_view
            // holds the activity id.
            tag = boxActivity.position
            setTag(R.id.rv_activity_card_view, boxActivity.id)

            // With no basicInfo the string is "null", and 0 is the fallback given to toIntOr; for
            // a reviewsNumber of 12 the row shows stars and "12".
            val reviewCount: Int = boxActivity.basicInfo?.reviewsNumber.toString().toIntOr(0)
            if (reviewCount > 0) {
                ratingBar.visibility = View.VISIBLE
                // Half-star steps, so an averageRating of 4.5 fills four and a half stars; a null
                // averageRating shows 0.
                ratingBar.stepSize = 0.5f
                ratingBar.rating = boxActivity.basicInfo?.averageRating ?: 0f
                ratingCount.visibility = View.VISIBLE
                ratingCount.text = reviewCount.toString()
            } else {
                // INVISIBLE, unlike GONE, still reserves the rating views' space in the layout.
                ratingBar.visibility = View.INVISIBLE
                ratingCount.visibility = View.INVISIBLE
            }

            // The same placeholder drawable shows while loading and when loading fails.
            val requestOptions = RequestOptions().placeholder(R.drawable.ic_img_placeholder).error(R.drawable.ic_img_placeholder)
            ImageLoader.loadIntoViewByUrl(
                    boxActivity.basicInfo?.getMainImage()?.getUrl(ItemImage.ImageSlot.ACTIVITY_THUMBNAIL),
                    image,
                    requestOptions
            )

            // Without favourites the heart is GONE and takes no space; otherwise its activated
            // state mirrors favourite.
            if (activity.enableFavourites) {
                heartIcon.visibility = View.VISIBLE
                heartIcon.isActivated = activity.favourite
            } else {
                heartIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Error callback for the row click subscription; it only logs at debug level under
     * activityMapTag.
     */
    object TitleClickErrorHandler : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            Logger.logDebugWithThrowable(activityMapTag, """itemView.clicks()""", error)
        }
    }

    object HeartClickErrorHandler : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            Logger.logDebugWithThrowable(activityMapTag, """heartImage.clicks()""", error)
        }
    }

    companion object ActivityMapViewHolderFactory {
        fun create(parentView: ViewGroup, subject: PublishSubject<PositionEvent>) =
                ActivityMapViewHolder(parentView.inflate2(R.layout.rv_activity_map_row), subject)
    }
}

/**
 * File-private log tag shared by both error handlers.
 */
private const val activityMapTag: String = "ActivityMapViewHolder"
