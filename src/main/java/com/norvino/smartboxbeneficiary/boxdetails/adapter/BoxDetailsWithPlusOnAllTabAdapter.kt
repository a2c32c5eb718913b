/*
 * Shows one RecyclerView list built from an "all" item list followed by a "plus" item list. Each
 * IndexedInfo subtype is mapped to a view type id, and that id decides which SubjectViewHolder
 * factory builds the row. Every holder gets the shared clickActions subject, so clicks from any
 * row reach one stream that callers subscribe to. updateItems replaces the whole list.
 * setFavoriteVisibility and setPlusEnabled then patch single rows in place and notify only those
 * positions. The plusEnabled flag is read again on every bind of a show-more row.
 */
package com.norvino.smartboxbeneficiary.boxdetails.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityPlusInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.HeaderOnlyInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.HiddenInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.LoadingInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.NullInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.SettableInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.ShowMoreActivitiesInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.ActivityViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.CovidBannerViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.LoadingViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.PlaceholderViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.PlusActivityViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.PlusIntroHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.PlusNoResultsHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.PromoBannerViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.ShowMoreButtonViewHolder
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import com.norvino.smartboxbeneficiary.views.boxdetails.models.ActivityFilter
import io.reactivex.subjects.PublishSubject

class BoxDetailsWithPlusOnAllTabAdapter : RecyclerView.Adapter<SubjectViewHolder>() {
    companion object {
        /**
         * The ids returned by getItemViewType and matched in onCreateViewHolder; each object must
         * keep a distinct typeId.
         */
        sealed class ViewType(val typeId: Int) {
            object ActivityInfoType : ViewType(0)
            object BannerType : ViewType(1)
            object PlaceholderType : ViewType(2)
            object NoticeType : ViewType(3)
            object AllTabBoxType : ViewType(4)
            object PlusTabBoxType : ViewType(5)
            object ItemListType : ViewType(6)
            object ButtonType : ViewType(7)
            object FooterType : ViewType(8)
        }
    }

    /**
     * Holds the all-items first and the plus-items after them, as placed by updateItems; positions
     * index straight into this list.
     */
    private var items: MutableList<IndexedInfo> = mutableListOf<IndexedInfo>()
    /**
     * Set only by updateItems, from whether the all-items list contains HiddenInfo.
     */
    private var hasFavoriteItem = false

    /**
     * Passed to every holder built by the factories, so clicks from all rows arrive on this one
     * subject.
     */
    val clickActions: PublishSubject<ClickAction> = PublishSubject.create<ClickAction>()

    /**
     * Starts true and is read in onBindViewHolder, so a rebind picks up the latest value set by
     * setPlusEnabled.
     */
    private var plusEnabled = true

    override fun getItemCount(): Int = items.size

    fun isFavoriteItemPresent() = hasFavoriteItem

    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        // Branches are tried in order and the first match wins, so an item matching more than one
        // type gets the earlier id.
        return when (item) {
            is LoadingInfo -> ViewType.PlaceholderType.typeId
            is ActivityPlusInfo -> ViewType.BannerType.typeId
            is ActivityInfo -> ViewType.ActivityInfoType.typeId
            is SettableInfo -> ViewType.NoticeType.typeId
            is HeaderOnlyInfo -> ViewType.ButtonType.typeId
            is ShowMoreActivitiesInfo -> when (item.requestTypes) {
                ActivityFilter.ALL -> ViewType.AllTabBoxType.typeId
                ActivityFilter.PLUS -> ViewType.PlusTabBoxType.typeId
            }
            is NullInfo -> ViewType.ItemListType.typeId
            is HiddenInfo -> ViewType.FooterType.typeId
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Each holder binds only if the item at that position has the expected type; otherwise it is
     * left as it was.
     */
    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        when (holder) {
            is PlusActivityViewHolder -> {
                val item = items[position]
                if (item is ActivityPlusInfo) holder.bind(item)
            }

            is ActivityViewHolder -> {
                val item = items[position]
                if (item is ActivityInfo) holder.bind(item)
            }

            is ShowMoreButtonViewHolder -> {
                val item = items[position]
                // Builds a fresh ShowMoreActivitiesInfo from the current plusEnabled and the
                // item's filter, so the flag stored in the list item is not used here.
                if (item is ShowMoreActivitiesInfo) holder.bindShowMoreInfo(
                    ShowMoreActivitiesInfo(
                        plusEnabled,
                        item.requestTypes
                    )
                )
            }

            is PlusIntroHolder -> {
                holder.bindTitle()
            }

            is PlaceholderViewHolder -> {
                holder.onBind()
            }

            is LoadingViewHolder -> {
                holder.bind()
            }

            is PlusNoResultsHolder -> {
                holder.bindNoResultsText()
            }

            is PromoBannerViewHolder -> {
                holder.bindText()
            }

            is CovidBannerViewHolder -> {
                holder.reset()
            }
        }
    }

    /**
     * Uses the same id-to-holder mapping as getItemViewType; a new ViewType needs a branch in both
     * methods.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        return when (viewType) {
            ViewType.ActivityInfoType.typeId -> ActivityViewHolder.create(parent, clickActions)
            ViewType.BannerType.typeId -> PlusActivityViewHolder.FACTORY.create(parent, clickActions)
            ViewType.PlaceholderType.typeId -> LoadingViewHolder.FACTORY.create(parent, clickActions)
            ViewType.NoticeType.typeId -> PlusIntroHolder.factory.create(parent, clickActions)
            ViewType.AllTabBoxType.typeId -> ShowMoreButtonViewHolder.FACTORY.create(
                parent,
                clickActions,
                ActivityFilter.ALL
            )
            ViewType.PlusTabBoxType.typeId -> ShowMoreButtonViewHolder.FACTORY.create(
                parent,
                clickActions,
                ActivityFilter.PLUS
            )
            ViewType.ItemListType.typeId -> PlusNoResultsHolder.FACTORY.create(
                parent,
                clickActions,
                ActivityFilter.ALL
            )
            ViewType.ButtonType.typeId -> PromoBannerViewHolder.FACTORY.create(parent, clickActions)
            ViewType.FooterType.typeId -> CovidBannerViewHolder.factory.create(parent, clickActions)

            else -> super.createViewHolder(parent, viewType) as SubjectViewHolder
        }
    }

    /**
     * The input lists are copied, so later changes to the caller's lists do not reach the adapter.
     * For example, 3 all-items and 2 plus-items give positions 0 to 2 and 3 to 4.
     */
    fun updateItems(allItems: List<IndexedInfo>, plusItems: List<IndexedInfo>) {
        val allInfoList = allItems.toMutableList()
        val plusInfoList = plusItems.toMutableList()


        val updatedList = mutableListOf<IndexedInfo>()
        hasFavoriteItem = allItems.contains(HiddenInfo)
        updatedList.addAll(allInfoList)
        updatedList.addAll(plusInfoList)

        items = updatedList
        // Rebinds every row, since no diff is computed between the old and new lists.
        notifyDataSetChanged()
        Logger.logWarning("BoxDetailsWithPlusOnAllTabAdapter", "Update $items")
    }

    /**
     * Does nothing unless both arguments are non-null. The item at position must be an
     * ActivityInfo, or the cast throws.
     */
    fun setFavoriteVisibility(position: Int?, isVisible: Boolean?) {
        ifAllNotNull(position, isVisible) { int: Int, visibility: Boolean ->
            val item = (items[int] as ActivityInfo)
            // Copies every field except favourite, which takes the new visibility.
            val newInfo = ActivityInfo(
                activityIndex = item.activityIndex,
                activityData = item.activityData,
                highlighted = item.highlighted,
                favourite = visibility,
                faded = item.faded,
                gone = item.gone,
                enableFavourites = item.enableFavourites
            )
            items[int] = newInfo
            notifyItemChanged(int)
        }
    }

    /**
     * Stores the flag for later binds, then rewrites the first show-more row if there are several
     * of them, or exactly one and no ActivityPlusInfo. With one button and at least one plus
     * activity, only the stored flag changes.
     */
    fun setPlusEnabled(plusEnabled: Boolean) {
        this.plusEnabled = plusEnabled
        val allButtonCount = items.filterIsInstance<ShowMoreActivitiesInfo>().size
        val hasPlusActivities = items.any { it is ActivityPlusInfo }

        if (allButtonCount > 1 || (allButtonCount == 1 && !hasPlusActivities)) {
            val buttonPosition = items.indexOfFirst { it is ShowMoreActivitiesInfo }
            if (buttonPosition != -1) {
                // The replacement always uses the ALL filter, whatever filter the old row had.
                items[buttonPosition] = ShowMoreActivitiesInfo(plusEnabled, ActivityFilter.ALL)
                notifyItemChanged(buttonPosition)
            }
        }
    }
}
