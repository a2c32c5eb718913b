/*
 * Lays out a column of rating rows by hand inside a LinearLayout, with the same row rules as the
 * card holder but no width override at creation. bind clears the container, adds one skeleton row
 * per SimpleRatingInfo and one real row per other entry, and puts a separator between visible
 * entries but not after the last. Rows that lack a name or star value are added hidden and get no
 * separator. Holders are reused, so everything in the container is rebuilt on each bind.
 */
package com.norvino.smartboxbeneficiary.views.base.ratings

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.views.base.models.rating.RatingInfo
import com.norvino.smartboxbeneficiary.views.base.models.rating.SimpleRatingInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject

class SingleRatingViewHolder(
        itemView: View,
        subject: PublishSubject<PositionEvent>
) : SubjectViewHolder(itemView, subject) {

    companion object FACTORY {
        fun create(
                parentView: ViewGroup,
                subject: PublishSubject<PositionEvent>
        ): SingleRatingViewHolder {
            val view = parentView.inflate2(R.layout.rv_ratings_single_card_column)
            return SingleRatingViewHolder(view, subject)
        }
    }

    /**
     * The container is looked up through R.id, while the row views below use ResourceIds.
     */
    private val container: LinearLayout = itemView.findViewById(R.id.rv_ratings_single_container)

    /**
     * A row counts as complete only when both name and stars are set.
     */
    private fun hasRating(info: RatingInfo) = info.rating.stars != null &&
                                              info.rating.name != null

    fun bind(items: List<RatingInfo>) {
        // Clearing first stops a reused holder from showing the previous item's rows.
        container.removeAllViews()

        items.forEachIndexed { index, item ->
            if (item is SimpleRatingInfo) {
                // Requires the container's context to be an Activity, or the cast throws
                // ClassCastException. attachToRoot is false, so the row is only added by the
                // addView call below.
                val view = (container.context as Activity).layoutInflater.inflate(
                        R.layout.rv_rating_skeleton_row,
                        container,
                        false)

                container.addView(view)
                // With two items, only one separator is added, after index 0.
                if (index < items.size - 1) {
                    container.addView((container.context as Activity).layoutInflater.inflate(
                            R.layout.rv_ratings_separator,
                            container,
                            false))
                }
            } else {
                val view = (container.context as Activity).layoutInflater.inflate(
                        R.layout.rv_rating_row,
                        container,
                        false)

                if (hasRating(item)) {
                    view.findViewById<TextView>(ResourceIds.rv_rating_name)
                            .text = item.rating.name
                    // hasRating already checked stars for null; !! is needed because the property
                    // can't be smart-cast.
                    view.findViewById<AppCompatRatingBar>(ResourceIds.rv_rating_stars).rating = item.rating.stars!!
                    container.addView(view)

                    if (index < items.size - 1) {
                        container.addView((container.context as Activity).layoutInflater.inflate(
                                R.layout.rv_ratings_separator,
                                container,
                                false))
                    }
                } else {
                    // The hidden row is still added, and no separator is added after it.
                    view.findViewById<ConstraintLayout>(ResourceIds.rv_rating_container).setVisible(false)
                    container.addView(view)
                }
            }
        }
    }
}
