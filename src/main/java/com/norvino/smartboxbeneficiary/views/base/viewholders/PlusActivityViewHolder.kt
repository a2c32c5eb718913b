/*
 * Binds one activity row of a recycler list to its views: it fades the card, toggles the instant
 * and COVID badges, and fills in the address, rating, people count, thumbnail and Plus price bar,
 * while always hiding the heart icon. Views are looked up once at construction. bind stores the
 * activity in currentActivity so the throttled click handlers set up in init can read it later.
 * Heart and row clicks push events into the shared subject, and both handlers do nothing until
 * bind has run once.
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
import com.norvino.smartboxbeneficiary.util.formatCurrency
import com.norvino.smartboxbeneficiary.booking.util.formatShortAddress
import com.norvino.smartboxbeneficiary.util.isCovidCleanBannerEnabledFeatureToggle
import com.norvino.smartboxbeneficiary.extensions.replacePlaceholder
import com.norvino.smartboxbeneficiary.extensions.toIntOr
import com.norvino.smartboxbeneficiary.extensions.toSpanned
import com.norvino.smartboxbeneficiary.box.view.hide
import com.norvino.smartboxbeneficiary.box.view.inflate
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.box.view.show
import com.norvino.smartboxbeneficiary.box.view.throttleClicks
import com.norvino.smartboxbeneficiary.services.activity.model.activity.getMainImage
import com.norvino.smartboxbeneficiary.services.favourites.FavouriteActivityItem
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.utilities.ImageLoader
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityPlusInfo
import io.reactivex.functions.Consumer
import io.reactivex.subjects.Subject
import org.jetbrains.anko.backgroundColor

open class PlusActivityViewHolder(itemView: View, subject: Subject<ActivityEvent>) :
    SubjectViewHolder(itemView, subject) {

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
    private val plusBarText: TextView = itemView.findViewById(ResourceIds.rv_activity_details_plus_bar_text)
    private val plusGroup: Group = itemView.findViewById(ResourceIds.rv_activity_details_plus_group)

    /**
     * Null until the first bind; click handlers and subclasses read it through the protected
     * activity getter, so it always reflects the most recent bind.
     */
    private var currentActivity: ActivityPlusInfo? = null

    protected val activity: ActivityPlusInfo?
        get() = currentActivity

    open fun bind(activity: ActivityPlusInfo) {
        this.currentActivity = activity
        val activityData = activity.plusActivityData
        itemView.visibility = View.VISIBLE
        val activityHolder = itemView.context

        // Both branches set alpha because holders are reused, and a faded row would otherwise stay
        // faded when rebound to another activity.
        if (activity.faded) {
            cardView.alpha = 0.5f
        } else {
            cardView.alpha = 1.0f
        }

        // Comparing with true hides the badge when basicInfo or the flag is null.
        instantBadge.setVisible(activityData.basicInfo?.isInstantBooking == true)

        // Shown only when the remote toggle is on and covid19Partner is exactly true; a null flag
        // counts as false.
        covidBadge.setVisible(RemoteConfiguration.isCovidCleanBannerEnabledFeatureToggle() && activity.covid19Partner == true)

        titleView.text = activityData.basicInfo?.name
        // Resets the background to 0, a fully transparent colour, so no colour set earlier on a
        // reused view remains.
        titleView.backgroundColor = 0
        val addressTxt = formatShortAddress(activityData.basicInfo?.partner)
        locationView.text = addressTxt
        // The pin icon is hidden whenever the formatted address is blank, including empty.
        locationIcon.setVisible(!addressTxt.isBlank())
        locationView.backgroundColor = 0

        // The plain tag holds the list position, and a second tag keyed by the card view id holds
        // the activity id.
        itemView.tag = activityData.position
        itemView.setTag(R.id.rv_activity_card_view, activityData.id)

        // The count goes through its string form, so a null count reaches toIntOr with the
        // fallback 0 and the rating block is hidden.
        val reviewCount = activityData.basicInfo?.reviewsNumber.toString().toIntOr(0)
        if (reviewCount > 0) {
            ratingBar.visibility = View.VISIBLE
            ratingBar.stepSize = 0.5f
            // The stored average is halved for display, so an average of 9 shows as 4.5 stars on a
            // 0.5 step; a null average gives 0.
            ratingBar.rating = (activityData.basicInfo?.averageRating ?: 0f) / 2
            ratingCountView.visibility = View.VISIBLE
            // The singular resource is used only for exactly one review.
            ratingCountView.text = "${reviewCount} ${activityHolder.getString(
                if (reviewCount == 1) R.string.review_android else R.string.reviews_android
            )}"
        } else {
            ratingBar.visibility = View.GONE
            ratingCountView.visibility = View.GONE
        }

        // The count and icon appear only when peopleNumber is non-null; otherwise the run branch
        // hides both.
        activityData.basicInfo?.peopleNumber
            ?.let { peopleAmount ->
                peopleCountView.text = activityHolder.getString(R.string.for_people_amount, peopleAmount)
                peopleCountView.visibility = View.VISIBLE
                peopleIcon.visibility = View.VISIBLE
            }
            ?: kotlin.run {
                peopleCountView.visibility = View.GONE
                peopleIcon.visibility = View.GONE
            }
        // The same placeholder drawable appears while loading and when loading fails.
        val imageOptions = RequestOptions()
            .placeholder(R.drawable.ic_img_placeholder)
            .error(R.drawable.ic_img_placeholder)

        ImageLoader
            .loadIntoViewByUrl(
                activityData.basicInfo?.getMainImage()?.getUrl(ItemImage.ImageSlot.ACTIVITY_THUMBNAIL), imageView, imageOptions
            )
        // The activity argument is not used; the heart icon is hidden on every bind.
        hideHeart(activity)
        bindPlusPrice(activity, activityHolder)
    }

    private fun hideHeart(activity: ActivityPlusInfo) {
        heartIcon.hide()
    }

    /**
     * The Plus group is shown only when the product and its price exist. A positive value fills
     * the price placeholder with the locale-formatted amount, or an empty string if formatting
     * gives null, and the text is rendered as spanned markup. A zero or negative value shows the
     * free text instead.
     */
    private fun bindPlusPrice(activity: ActivityPlusInfo, holder: Context) {
        activity.plusProduct?.price
            ?.let {
                if (it.value > 0) {
                    val text = holder.getString(R.string.plus_indicator_price)
                        .replacePlaceholder("price", it.formatCurrency(LocaleManager.selectedLocale) ?: "")
                    plusBarText.text = text.toSpanned()
                } else {
                    plusBarText.text = holder.getString(R.string.plus_indicator_free)
                }
                plusGroup.show()
            }
            ?: kotlin.run {
                plusGroup.hide()
            }
    }

    companion object FACTORY {
        /**
         * Inflates the row layout from parentView and wraps it with the given subject.
         */
        fun create(parentView: ViewGroup, subject: Subject<ActivityEvent>): PlusActivityViewHolder =
            PlusActivityViewHolder(parentView.inflate(R.layout.rv_activity_row), subject)
    }

    init {
        // The 2000 ms throttle drops repeated taps within that window. Property initializers above
        // run first, so heartIcon is already found here.
        heartIcon.throttleClicks(2000L, Consumer<View> {
            activity?.let {
                // The icon flips to the opposite of the current favourite flag right away, while
                // the emitted item carries the old flag together with the index, id and
                // adapterPosition.
                heartIcon.isActivated = !it.favourite
                subject.onNext(
                    FavouriteActivityItem(
                        it.activityIndex,
                        it.activityData.id,
                        it.favourite,
                        adapterPosition
                    )
                )
            }
        }, HeartClickErrorHandler)

        itemView.throttleClicks(2000L, Consumer<View> {
            // A row tap emits an InfoEvent wrapping whichever activity was bound last.
            activity?.let { subject.onNext(InfoEvent(info = it)) }
        }, ItemClickErrorHandler)
    }

    /**
     * Errors from the heart click stream are logged at debug level only, with no further handling.
     */
    private object HeartClickErrorHandler : Consumer<Throwable> {
        override fun accept(err: Throwable) {
            Logger.logDebugWithThrowable("PlusActivityViewHolder", "heartImage.clicks()", err)
        }
    }

    private object ItemClickErrorHandler : Consumer<Throwable> {
        override fun accept(err: Throwable) {
            Logger.logDebugWithThrowable("PlusActivityViewHolder", "itemView.clicks()", err)
        }
    }
}
