/*
 * Builds a fixed-width rating card whose rows are added by hand to a LinearLayout instead of a
 * nested list. create sizes the card to four fifths of the screen width before the holder is
 * built, and bind then clears the container and adds one row per RatingInfo. Each SimpleRatingInfo
 * becomes a skeleton row, and any other entry becomes a real row showing name and stars. Rows
 * missing either value are added with their content hidden. Separators go only between rows, never
 * after the last one.
 */
package com.norvino.smartboxbeneficiary.views.base.ratings

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.cardview.widget.CardView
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

open class RatingCardViewHolder(
        itemView: View,
        subject: PublishSubject<PositionEvent>
) : SubjectViewHolder(itemView, subject) {

    companion object FACTORY {
        fun create(
                parentView: ViewGroup,
                subject: PublishSubject<PositionEvent>
        ): RatingCardViewHolder {
            // Example: on a 1080 px wide screen, 1080 - 1080 / 5 = 1080 - 216 = 864 px; integer
            // division makes a 1081 px screen give 1081 - 216 = 865.
            val view = parentView.inflate2(R.layout.rv_ratings_card_column)
            val cardView = view.findViewById<CardView>(ResourceIds.rv_ratings_card_container)
            val params = cardView.layoutParams
            // The card spans four fifths of the screen width
            params.width = parentView.context.resources.displayMetrics.widthPixels -
                           parentView.context.resources.displayMetrics.widthPixels / 5
            // Assigning layoutParams again makes the changed width take effect on the next layout
            // pass.
            view.findViewById<CardView>(ResourceIds.rv_ratings_card_container).layoutParams = params

            return RatingCardViewHolder(view, subject)
        }
    }

    private val container: LinearLayout = itemView.findViewById(R.id.rv_ratings_container)

    /**
     * Both name and stars must be set for a row to be shown.
     */
    private fun hasRating(info: RatingInfo) = info.rating.stars != null &&
                                              info.rating.name != null

    fun bind(items: List<RatingInfo>) {
        // Holders are reused, so rows from the previous bind are removed first; otherwise rows
        // would pile up.
        container.removeAllViews()

        items.forEachIndexed { index, item ->
            if (item is SimpleRatingInfo) {
                // The cast needs the container's context to be an Activity and throws
                // ClassCastException otherwise. Passing the container with attachToRoot false
                // applies its layout params without attaching yet.
                val view = (container.context as Activity).layoutInflater.inflate(
                        R.layout.rv_rating_skeleton_row,
                        container,
                        false)

                container.addView(view)
                // For three items, separators follow indexes 0 and 1 only. A separator still
                // follows a row even when the next row turns out to be hidden.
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
                    // The !! is needed because the property can't be smart-cast; hasRating has
                    // already checked it.
                    view.findViewById<AppCompatRatingBar>(ResourceIds.rv_rating_stars).rating = item.rating.stars!!
                    container.addView(view)

                    if (index < items.size - 1) {
                        container.addView((container.context as Activity).layoutInflater.inflate(
                                R.layout.rv_ratings_separator,
                                container,
                                false))
                    }
                } else {
                    // The row keeps its slot in the container but its content is hidden, and no
                    // separator follows it.
                    view.findViewById<ConstraintLayout>(ResourceIds.rv_rating_container).setVisible(false)
                    container.addView(view)
                }
            }
        }
    }
}
