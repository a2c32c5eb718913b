/*
 * Shows the reviews title and current sort type, and sends a SortClickEvent whenever the sort
 * label or its icon is tapped. Clicks from both views are merged in init and fed straight into the
 * shared subject, so the holder needs no listener of its own. bind sets the texts, tints the sort
 * icon with a colour-state selector and sets the enabled state of both views from the ascending
 * flag.
 */
package com.norvino.smartboxbeneficiary.views.base.ratings

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.booking.util.getResourceName
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.views.base.models.rating.SortTypeInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

open class SortViewHolder(
        itemView: View,
        subject: PublishSubject<PositionEvent>
) : SubjectViewHolder(itemView, subject) {

    companion object FACTORY {
        fun create(
                parentView: ViewGroup,
                subject: PublishSubject<PositionEvent>
        ): SortViewHolder {
            val view = parentView.inflate2(R.layout.rv_reviews_sort)
            return SortViewHolder(view, subject)
        }
    }

    private val typeView: TextView = itemView.findViewById(ResourceIds.review_sort_type)
    private val titleView: TextView = itemView.findViewById(ResourceIds.review_sort_title)
    private val imageView: ImageView = itemView.findViewById(ResourceIds.review_sort_image)

    init {

        // The subject is subscribed as the Observer, so every event from the merged stream passes
        // into it, including any error or completion.
        Observable.merge(
                typeView.clicks(),
                imageView.clicks()
        ).map(SortClickMapper).subscribe(subject)
    }

    fun bind(info: SortTypeInfo) {
        // The title is the same fixed string resource whatever the sort type.
        titleView.text = titleView.context.getString(R.string.reviews_android)
        // getResourceName maps the sort type to a string resource ID.
        typeView.text = itemView.context.resources.getString(info.sortType.getResourceName())

        // If the drawable can't be loaded, the block is skipped and the icon keeps its previous
        // image.
        ContextCompat.getDrawable(typeView.context, R.drawable.ic_sort_selector)?.let { drawable ->
            val wrapped = DrawableCompat.wrap(drawable)
            DrawableCompat.setTintList(wrapped,
                    ContextCompat.getColorStateList(typeView.context, R.color.color_primary_selector))
            DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_ATOP)

            imageView.setImageDrawable(wrapped)
        }


        // Enabled carries the ascending flag. The selector tint on the icon is resolved against
        // that state, so ascending and descending draw in different colours.
        val isEnabled = info.isAscending
        typeView.isEnabled = isEnabled
        imageView.isEnabled = isEnabled
    }
}
