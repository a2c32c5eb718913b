/*
 * Binds a section header row from a HeaderInfo, styling and showing its container by section type
 * and setting the title text. The title view is looked up once at construction, while the
 * container is looked up again on each bind.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.views.base.list.BoxSection
import com.norvino.smartboxbeneficiary.views.base.models.info.HeaderInfo

import io.reactivex.subjects.PublishSubject

internal class HeaderViewHolder(itemView: View, subject: PublishSubject<PositionEvent>)
    : SubjectViewHolder(itemView, subject) {

    private val title: TextView = itemView.findViewById(R.id.rv_header_title)

    fun bindHeader(headerInfo: HeaderInfo) {
        itemView.apply {
            val headerContainer = findViewById<LinearLayout>(ResourceIds.rv_header_container)
            // BoxSection.NONE gets a transparent background and a hidden container; every other
            // section gets the primary background colour.
            headerContainer.setBackgroundColor(ContextCompat.getColor(context, when (headerInfo.headerType) {
                BoxSection.NONE -> android.R.color.transparent
                else -> R.color.colorPrimaryBackground
            }))
            headerContainer.setVisible(headerInfo.headerType != BoxSection.NONE)
            // Only a non-null headerTitle is set, so a reused holder keeps its previous title when
            // the new section has none.
            headerInfo.headerType.headerTitle?.let {
                title.setText(it, TextView.BufferType.NORMAL)
            }
        }
    }

    companion object {
        fun create(parentView: ViewGroup, subject: PublishSubject<PositionEvent>) =
                HeaderViewHolder(parentView.inflate2(R.layout.rv_header_row), subject)
    }
}
