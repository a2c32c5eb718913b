/*
 * Shows box option rows in a RecyclerView, with one row type for each ActionItem kind.
 * getItemViewType turns an item's action into an integer code. onCreateViewHolder turns that code
 * back into the matching ActionItem for the holder factory. Every holder gets the same clicks
 * subject, which callers read through getClicks.
 */
package com.norvino.smartboxbeneficiary.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.model.ActionItem
import com.norvino.smartboxbeneficiary.model.BoxOptionsInfo
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.SubjectViewHolder
import com.norvino.smartboxbeneficiary.views.base.boxoptions.BoxOptionsItemViewHolder
import io.reactivex.subjects.PublishSubject

open class ActionAdapter : RecyclerView.Adapter<SubjectViewHolder>()
{
    companion object
    {
        // These codes round-trip between getItemViewType and onCreateViewHolder, so each must stay
        // unique and both when blocks must list the same four kinds.
        private sealed class ViewType(val viewType:Int)
        {
            object ViewPassType : ViewType(0)
            object FindExperienceType : ViewType(1)
            object FavouritesType : ViewType(2)
            object ExchangeType : ViewType(3)
        }
    }
    private val clicks: PublishSubject<ClickAction> = PublishSubject.create()
    private var items : List<BoxOptionsInfo> = ArrayList()

    fun getClicks(): PublishSubject<ClickAction> = clicks

    /**
     * The cast holds for the four known view types, because BoxOptionsItemViewHolder.FACTORY
     * creates every one of them.
     */
    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        (holder as BoxOptionsItemViewHolder).bind(items[position])
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) : Int
    {
        // The when is exhaustive over the sealed ActionItem, so adding a subclass stops
        // compilation here until it is given a code.
        return when(items[position].actionItem)
        {
            is ActionItem.ViewPassAction -> ViewType.ViewPassType.viewType
            is ActionItem.FindExperienceAction -> ViewType.FindExperienceType.viewType
            is ActionItem.FavouritesAction -> ViewType.FavouritesType.viewType
            is ActionItem.ExchangeAction -> ViewType.ExchangeType.viewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder
    {
        return when(viewType) {
            ViewType.ViewPassType.viewType -> BoxOptionsItemViewHolder.FACTORY.create(parent, ActionItem.ViewPassAction,clicks)
            ViewType.FindExperienceType.viewType -> BoxOptionsItemViewHolder.FACTORY.create(parent, ActionItem.FindExperienceAction,clicks)
            ViewType.FavouritesType.viewType -> BoxOptionsItemViewHolder.FACTORY.create(parent, ActionItem.FavouritesAction,clicks)
            ViewType.ExchangeType.viewType -> BoxOptionsItemViewHolder.FACTORY.create(parent, ActionItem.ExchangeAction,clicks)
            else -> super.createViewHolder(parent, viewType) as SubjectViewHolder
        }
    }

    fun updateItems(newItems : List<BoxOptionsInfo>)
    {
        // A copy is stored, so later changes to the caller's list do not reach the adapter until
        // updateItems runs again.
        this.items = newItems.toMutableList()
        notifyDataSetChanged()
    }

}
