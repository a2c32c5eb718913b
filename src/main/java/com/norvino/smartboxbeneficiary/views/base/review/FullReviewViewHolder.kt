/*
 * Fills one review row from a ReviewInfo with the star rating, a locale-formatted date, the
 * comment, the capitalized author and the visibility of the sort-type line. The five views are
 * looked up once in the constructor, and each bind overwrites them, so a recycled holder shows the
 * review it was last bound to. Subclasses reuse this bind and reach the comment view through the
 * protected getter.
 */
package com.norvino.smartboxbeneficiary.views.base.review

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.views.base.models.reviews.ReviewInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject
import java.text.DateFormat
import java.text.SimpleDateFormat

open class FullReviewViewHolder(itemView: View, subject: PublishSubject<PositionEvent>) : SubjectViewHolder(itemView, subject) {

    private val ratingBar: AppCompatRatingBar = itemView.findViewById(ResourceIds.rv_ratings_reviews_stars)
    private val dateView: TextView = itemView.findViewById(ResourceIds.rv_ratings_reviews_date)
    private val commentView: TextView = itemView.findViewById(ResourceIds.rv_ratings_reviews_comment)
    private val authorView: TextView = itemView.findViewById(ResourceIds.rv_ratings_reviews_author)
    private val sortTypeLine: View = itemView.findViewById(ResourceIds.review_sort_type_line)

    /**
     * Gives subclasses the comment view; ReviewViewHolder uses it to set the line count.
     */
    protected val comment
        get() = commentView

    open fun bind(review: ReviewInfo) {
        val reviewInfo = review.review
        ratingBar.rating = reviewInfo.rating
        // the review date comes as yyyy-MM-dd and is shown in the user's locale
        val internalFormat = SimpleDateFormat("yyyy-MM-dd", LocaleManager.selectedLocale)
        val userLocaleFormat = DateFormat.getDateInstance(DateFormat.SHORT, LocaleManager.selectedLocale)
        // Both formats read LocaleManager.selectedLocale on every bind, so a changed locale shows
        // on the next bind; a date string not matching yyyy-MM-dd makes parse throw
        // ParseException, which bind does not catch.
        dateView.text=userLocaleFormat.format(internalFormat.parse(reviewInfo.date.toString()))
        comment.text = reviewInfo.comment
        authorView.text = reviewInfo.author.capitalize()

        sortTypeLine.setVisible(review.sortTypeVisible())
    }

    companion object factory {
        fun create(parentView: ViewGroup, subject: PublishSubject<PositionEvent>): FullReviewViewHolder {
            return FullReviewViewHolder(
                    inflate2(parentView, R.layout.rv_full_review_row),
                    subject
            )
        }
    }
}
