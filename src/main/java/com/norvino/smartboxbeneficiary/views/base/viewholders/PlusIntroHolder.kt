/*
 * Holds the plus intro header: create inflates the header layout with the shared subject, and
 * bindTitle sets its title from a string resource run through localize. The class is open, so it
 * can be subclassed.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.extensions.localize

/**
 * Viewholder for the plus intro header.
 */
open class PlusIntroHolder(itemView: View, subject: io.reactivex.subjects.PublishSubject<PositionEvent>) : SubjectViewHolder(
    itemView,
    subject
) {

    private val title: TextView = itemView.findViewById(ResourceIds.box_details_plus_intro_header_title)

    fun bindTitle() {
        // Through the safe calls, a null context leaves the title text null instead of throwing.
        title.text = itemView.context?.getString(R.string.plus_intro_title)
            ?.localize()
    }

    companion object factory {

        fun create(
            parentView: ViewGroup,
            subject: io.reactivex.subjects.PublishSubject<PositionEvent>
        ): PlusIntroHolder {
            val itemView = inflate2(
                parentView,
                R.layout.box_details_plus_intro_header
            )
            return PlusIntroHolder(itemView, subject)
        }
    }
}
