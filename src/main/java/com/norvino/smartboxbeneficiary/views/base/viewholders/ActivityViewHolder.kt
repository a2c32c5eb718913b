/*
 * Binds one ActivityInfo to a card row in a RecyclerView list and reports taps through the shared
 * subject. The constructor looks up every child view once and sets throttled click handlers on the
 * heart icon and on the whole row. Those handlers read the activity field, which only bind sets,
 * so taps before the first bind emit nothing. bind fills the title, location, rating, people count
 * and image, then sets the favourite heart and hides the details-plus group. setHeartVisible can
 * be called after bind to show or hide the heart on its own.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.request.RequestOptions
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.services.activity.model.activity.getMainImage
import com.norvino.smartboxbeneficiary.services.favourites.FavouriteActivityItem
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.utilities.ImageLoader
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logDebugWithThrowable
import com.norvino.smartboxbeneficiary.extensions.toIntOr
import com.norvino.smartboxbeneficiary.booking.util.formatShortAddress
import com.norvino.smartboxbeneficiary.util.isCovidCleanBannerEnabledFeatureToggle
import com.norvino.smartboxbeneficiary.box.view.hide
import com.norvino.smartboxbeneficiary.box.view.inflate
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.box.view.show
import com.norvino.smartboxbeneficiary.box.view.throttleClicks
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo
import io.reactivex.functions.Consumer
import io.reactivex.subjects.Subject
import org.jetbrains.anko.backgroundColor

open class ActivityViewHolder(itemView: View, subject: Subject<ActivityEvent>) :
        SubjectViewHolder(itemView, subject) {
    /**
     * Holds the last bound item and stays null until bind runs; the click handlers read it at tap
     * time, so a recycled row always reports its current data.
     */
    protected var activity: ActivityInfo? = null
        private set
    private val cardView: CardView = itemView.findViewById(ResourceIds.rv_activity_card_view)
    private val titleView: TextView = itemView.findViewById(ResourceIds.rv_activity_title)
    private val locationView: TextView = itemView.findViewById(ResourceIds.rv_activity_location)
    private val locationIcon: ImageView = itemView.findViewById(ResourceIds.rv_activity_location_icon)
    private val ratingBar: AppCompatRatingBar = itemView.findViewById(ResourceIds.rv_activity_rating)
    private val ratingCountView: TextView = itemView.findViewById(ResourceIds.rv_activity_rating_count)
    private val peopleCountView: TextView = itemView.findViewById(ResourceIds.rv_activity_people_count)
    private val peopleIcon: ImageView = itemView.findViewById(ResourceIds.rv_activity_people_icon)
    private val imageView: ImageView = itemView.findViewById(ResourceIds.rv_activity_image)
    private val heartIcon: ImageView = itemView.findViewById(ResourceIds.rv_activity_heart_icon)
    private val instantBadge: TextView = itemView.findViewById(ResourceIds.rv_activity_instant_badge)
    private val covidBadge: TextView = itemView.findViewById(ResourceIds.rv_activity_covid_badge)
    private val detailsPlusGroup: Group = itemView.findViewById(ResourceIds.rv_activity_details_plus_group)

    companion object {
        // Factory for adapters: inflates the row layout and wraps it with the shared subject.
        fun create(parentView: ViewGroup, subject: Subject<ActivityEvent>): ActivityViewHolder =
                ActivityViewHolder(parentView.inflate(R.layout.rv_activity_row), subject)
    }

    init {
        // Clicks go through throttleClicks with a 2000 ms window; the second Consumer receives
        // stream errors and only logs them.
        heartIcon.throttleClicks(2000L, Consumer {
            activity?.let { activity ->
                heartIcon.isActivated = !activity.favourite
                // adapterPosition is read at tap time and can be RecyclerView.NO_POSITION (-1)
                // while the row is being removed.
                subject.onNext(FavouriteActivityItem(activity.activityIndex, activity.activityData.id, activity.favourite, adapterPosition))
            }
        }, Consumer {
            logDebugWithThrowable("ActivityViewHolder", "heartImage.clicks()", it)
        })
        itemView.throttleClicks(2000L, Consumer {
            activity?.let { activity ->
                subject.onNext(ActivityItem(activity))
            }
        }, Consumer {
            logDebugWithThrowable("ActivityViewHolder", "itemView.clicks()", it)
        })
    }

    open fun bind(activity: ActivityInfo) {
        this.activity = activity
        val boxActivity = activity.activityData

        itemView.visibility = View.VISIBLE
        val context = itemView.context
        // Faded rows are drawn at half opacity.
        cardView.alpha = if (activity.faded)
            0.5F
        else
            1.0F

        // The badge needs both the instant-booking flag and highlighted; a null basicInfo counts
        // as false.
        instantBadge.setVisible(boxActivity.basicInfo?.isInstantBooking == true && activity.highlighted)
        // Shown only when the remote toggle is on and covid19Partner is exactly true, so null
        // hides it.
        covidBadge.setVisible(RemoteConfiguration.isCovidCleanBannerEnabledFeatureToggle() && activity.covid19Partner == true)

        titleView.text = boxActivity.basicInfo?.name
        // Resets the background to 0 (transparent) so a colour left on a recycled view does not
        // remain.
        titleView.backgroundColor = 0

        val location = boxActivity.basicInfo?.partner?.run { formatShortAddress(this) }
        locationView.text = location
        // With no partner the argument is null rather than false.
        locationIcon.setVisible(location?.isNotBlank())
        locationView.backgroundColor = 0

        // The position and the id are stored as view tags, the id under the rv_activity_card_view
        // key, so code holding only the view can read them.
        itemView.tag = boxActivity.position
        itemView.setTag(R.id.rv_activity_card_view, boxActivity.id)

        // The count is turned into text and parsed with toIntOr, with 0 as the fallback value.
        val ratingCount = boxActivity.basicInfo?.reviewsNumber.toString().toIntOr(0)

        if (ratingCount > 0) {
            ratingBar.visibility = View.VISIBLE
            ratingBar.stepSize = 0.5F
            // The average is halved for the bar: 9 gives 4.5 stars, and with a 0.5 step size, 7
            // gives 3.5.
            ratingBar.rating = (boxActivity.basicInfo?.averageRating ?: 0F) / 2
            ratingCountView.visibility = View.VISIBLE
            // The singular string is used only for exactly one review; 12 gives "12 " followed by
            // the plural string.
            ratingCountView.text = "$ratingCount " + if (ratingCount == 1) {
                context.getString(R.string.review_android)
            } else {
                context.getString(R.string.reviews_android)
            }
        } else {
            ratingBar.visibility = View.GONE
            ratingCountView.visibility = View.GONE
        }

        val peopleCount = boxActivity.basicInfo?.peopleNumber
        if (null != peopleCount) {
            peopleCountView.text = context.getString(R.string.for_people_amount, peopleCount)
            peopleCountView.visibility = View.VISIBLE
            peopleIcon.visibility = View.VISIBLE
        } else {
            peopleCountView.visibility = View.GONE
            peopleIcon.visibility = View.GONE
        }

        // The same placeholder is shown while loading and on failure.
        val imageOptions = RequestOptions()
                .placeholder(R.drawable.ic_img_placeholder)
                .error(R.drawable.ic_img_placeholder)
        ImageLoader.loadIntoViewByUrl(boxActivity.basicInfo?.getMainImage()?.getUrl(ItemImage.ImageSlot.ACTIVITY_THUMBNAIL), imageView, imageOptions)
        // These run last; updateHeartState may hide the card this method has just filled.
        updateHeartState(activity)
        hideDetailsPlus(activity, context)
    }

    fun setHeartVisible(visible: Boolean) {
        if (visible) {
            heartIcon.show()
            // only activated if not faded
            heartIcon.isActivated = activity != null && activity!!.favourite && !activity!!.faded
        } else {
            heartIcon.hide()
        }
    }

    private fun updateHeartState(activity: ActivityInfo) {
        if (activity.enableFavourites) {
            heartIcon.visibility = View.VISIBLE
            // The heart is activated only for favourites that are not faded, the same rule
            // setHeartVisible uses.
            heartIcon.isActivated = activity.favourite && !activity.faded
            // A gone item hides the card and blocks clicks on the card and heart; itemView stays
            // visible and its own click handler still works.
            if (activity.gone) {
                cardView.visibility = View.GONE
                cardView.isClickable = false

                heartIcon.isClickable = false
            } else {
                cardView.visibility = View.VISIBLE
                cardView.isClickable = true
                heartIcon.isClickable = true
            }
        } else {
            // With favourites off, the card is always shown and the heart hidden; the heart's
            // clickable flag is left as it was.
            cardView.visibility = View.VISIBLE
            cardView.isClickable = true
            heartIcon.visibility = View.GONE
        }
    }

    /* Always hides the Details Plus elements */
    private fun hideDetailsPlus(activity: ActivityInfo, context: Context) {
        detailsPlusGroup.hide()
    }
}
