/*
 * Renders one box-options action row and turns taps on its background into ItemClickEvent objects
 * pushed onto a shared PublishSubject that the owning list observes. The factory inflates the row
 * layout and fixes the ActionItem at construction, so every click from a holder reports that type
 * for the holder's whole life, while bind only swaps the icon, texts and enabled state from the
 * BoxOptionsInfo it receives. Errors raised while handling a click go to BoxOptionsErrorLogger.
 */
package com.norvino.smartboxbeneficiary.views.base.boxoptions

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.box.view.setEnabledState
import com.norvino.smartboxbeneficiary.box.view.subscribeClicks
import com.norvino.smartboxbeneficiary.model.ActionItem
import com.norvino.smartboxbeneficiary.model.BoxOptionsInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.PositionEvent
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import io.reactivex.subjects.PublishSubject

class BoxOptionsItemViewHolder(
        itemView: View,
        type: ActionItem,
        subject: PublishSubject<PositionEvent>
) : SubjectViewHolder(itemView, subject) {

    companion object Factory {
        /**
         * Returns the companion itself, so callers can reach the factory through a property.
         */
        val FACTORY: Factory get() = this
        fun create(
                parentView: ViewGroup,
                type: ActionItem,
                subject: PublishSubject<PositionEvent>
        ): BoxOptionsItemViewHolder {

            val view = parentView.inflate2(R.layout.activity_box_options_action_item)
            return BoxOptionsItemViewHolder(view, type, subject)
        }

        /**
         * Carries the adapter position together with the action type fixed at construction.
         */
        class ItemClickEvent(position: Int, val type: ActionItem) : PositionEvent(position)
    }

    private val iconView: ImageView = itemView.findViewById(ResourceIds.box_options_action_item_icon)
    private val titleView: TextView = itemView.findViewById(ResourceIds.box_options_action_item_title)
    private val subtitleView: TextView = itemView.findViewById(ResourceIds.box_options_action_item_subtitle)
    private val background: View = itemView.findViewById(ResourceIds.box_options_action_item_background)

    init {
        subscribeClicks(background,
                {
                    // The position is read when the tap happens, not at construction, so a
                    // recycled or moved row reports its current slot; RecyclerView gives
                    // NO_POSITION (-1) if the holder is no longer bound. The type sent is the
                    // constructor's, not info.actionItem from bind.
                    subject.onNext(Factory.ItemClickEvent(adapterPosition, type))
                },
                BoxOptionsErrorLogger
        )
    }

    fun bind(info: BoxOptionsInfo) {
        val ctx = itemView.context

        iconView.setImageDrawable(ctx.getDrawable(info.actionItem.iconRes))
        titleView.text = ctx.getText(info.actionItem.titleRes)
        subtitleView.text = ctx.getText(info.actionItem.subtitleRes)
        // map is used only for its side effect, passing the same info.isEnabled flag to
        // setEnabledState on all four views; its result is discarded.
        listOf(iconView, titleView, subtitleView, background).map {
            it.setEnabledState(info.isEnabled)
        }
    }
}
