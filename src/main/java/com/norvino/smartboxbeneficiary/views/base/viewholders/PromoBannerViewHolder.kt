/*
 * Shows a promotional banner row with a close control and a call-to-action, and reports taps on
 * the shared PublishSubject as events carrying the holder's adapter position. The click streams
 * are wired once in init. The banner texts are set only by bindText, so the caller must run it on
 * binding; until then the views keep whatever text the inflated layout holds.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate
import com.norvino.smartboxbeneficiary.box.view.subscribeClicks
import com.norvino.smartboxbeneficiary.extensions.replaceActivityPlaceholders
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.subjects.PublishSubject

class PromoBannerViewHolder(itemView: View, subject: PublishSubject<ActivityEvent>) : SubjectViewHolder(itemView, subject) {

    companion object FACTORY {
        fun create(parentView: ViewGroup, subject: PublishSubject<ActivityEvent>): PromoBannerViewHolder {
            return PromoBannerViewHolder(parentView.inflate(R.layout.box_details_plus_normal_list_promotional_banner), subject)
        }
    }

    /* ************************************ Private Variables ***************************************/

    private val closeButton: ImageView = itemView.findViewById(ResourceIds.box_details_promotional_banner_close_button)
    private val ctaButton: TextView = itemView.findViewById(ResourceIds.box_details_promotional_banner_cta)
    private val label: TextView = itemView.findViewById(ResourceIds.box_details_promotional_banner_label)

    init {

        // Close sends RowSelectedEvent and the call-to-action sends RowPassEvent. Both read
        // adapterPosition at tap time, and stream errors are only logged.
        closeButton.subscribeClicks(
            { subject.onNext(RowSelectedEvent(adapterPosition)) },
            { throwable -> Logger.logDebugWithThrowable("SortViewHolder", "closeButton.clicks()", throwable) })
        ctaButton.subscribeClicks(
            { subject.onNext(RowPassEvent(adapterPosition)) },
            { throwable -> Logger.logDebugWithThrowable("SortViewHolder", "ctaButton.clicks()", throwable) })
    }

    /* *********************************** Lifecycle Methods ****************************************/

    /**
     * Localization dependant method calls.
     */
    fun bindText() {

        // Both strings pass through replaceActivityPlaceholders with no arguments before being
        // shown. Re-running this after a locale change picks up the new strings.
        ctaButton.text = itemView.context.getString(R.string.plus_all_tab_plus_link_text)
            .replaceActivityPlaceholders()
        label.text = itemView.context.getString(R.string.plus_all_tab_plus_promo_text)
            .replaceActivityPlaceholders()
    }
}
