/*
 * Shows the overall rating header, with stars and a pluralised review count, above a horizontal
 * RecyclerView of individual ratings. Each holder owns its own RatingsAdapter, attached once in
 * init, and bind refreshes the header and passes the new list to that adapter.
 */
package com.norvino.smartboxbeneficiary.views.base.ratings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.ratings.adapter.RatingsAdapter
import com.norvino.smartboxbeneficiary.views.base.models.rating.ListRatingInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject

class RatingsViewHolder(
        itemView: View,
        subject: PublishSubject<PositionEvent>
) : SubjectViewHolder(itemView, subject) {

    companion object FACTORY {
        fun create(
                parentView: ViewGroup,
                subject: PublishSubject<PositionEvent>
        ): RatingsViewHolder {
            val view = parentView.inflate2(R.layout.rv_ratings_recycler)
            return RatingsViewHolder(view, subject)
        }
    }

    private val ratingsList: RecyclerView = itemView.findViewById(ResourceIds.rv_ratings_recycler)
    private val starsView: AppCompatRatingBar = itemView.findViewById(ResourceIds.overall_ratings_stars)
    private val countView: TextView = itemView.findViewById(ResourceIds.overall_ratings_count)
    /**
     * One adapter per holder, so rebinding reuses it instead of replacing the RecyclerView's
     * adapter.
     */
    private var adapter = RatingsAdapter()

    init {
        // The item animator is set once here, not in bind, because bind runs again each time the
        // holder is reused.
        ratingsList.itemAnimator = DefaultItemAnimator()
        ratingsList.adapter = adapter
    }

    fun bind(items: ListRatingInfo) {
        // The average is halved before it reaches the bar; an average of 8 shows as 4 stars.
        starsView.rating = items.average / 2
        // ratingCount both selects the plural form and fills the placeholder, so 1 and 5 can use
        // different wording.
        countView.text = itemView.context.resources.getQuantityString(
                R.plurals.reviews_plural,
                items.ratingCount,
                items.ratingCount)

        // One span with horizontal orientation gives a single row that scrolls sideways. A new
        // layout manager is created on every bind.
        ratingsList.layoutManager = GridLayoutManager(
                itemView.context, 1 , LinearLayoutManager.HORIZONTAL, false)
        adapter.updateItems(items.ratings)
    }
}
