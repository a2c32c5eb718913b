/*
 * Binds one bundled product into a RecyclerView row: create inflates the item layout, the image
 * and text views are looked up once per holder, and bind shows the product's thumbnail and name.
 */
package com.norvino.smartboxbeneficiary.views.base.bundlesuccess

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.system.utilities.ImageLoader
import com.norvino.smartboxbeneficiary.views.model.DisplayProduct

class BundleItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageView: ImageView =
        itemView.findViewById(ResourceIds.activity_bundle_success_item_image)
    private val textView: TextView =
        itemView.findViewById(ResourceIds.activity_bundle_success_item_text)

    /**
     * If images is null or empty, no load is started and the ImageView is left as it was; the name
     * is still set.
     */
    fun bind(info: DisplayProduct) {
        // Only the first image of the product is shown as thumbnail
        info.images?.firstOrNull()?.let { image ->
            val itemImage = ItemImage(image.url)
            // The same placeholder drawable shows while the image loads and when loading fails.
            val options = RequestOptions().
                placeholder(R.drawable.ic_box_placeholder).
                error(R.drawable.ic_box_placeholder)
            ImageLoader.loadIntoViewByUrl(
                url = itemImage.urlFor(ItemImage.ImageSlot.BOX_THUMBNAIL),
                imageView = imageView,
                options = options)
        }
        textView.text = info.name
    }

    /**
     * Pairs this holder with its row layout, inflated into the given parent.
     */
    companion object Factory {
        fun create(parentView: ViewGroup): BundleItemHolder =
            BundleItemHolder(parentView.inflate(R.layout.activity_bundle_success_item))
    }

}
