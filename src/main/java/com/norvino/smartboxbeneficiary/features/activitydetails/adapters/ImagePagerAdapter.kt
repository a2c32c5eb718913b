/*
 * Shows item images one per page. Each page inflates an image layout and loads the image's
 * screen-width URL into it, with a placeholder shown while loading and on error. The page is
 * removed again when the pager discards it.
 */
package com.norvino.smartboxbeneficiary.features.activitydetails.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.request.RequestOptions
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.system.utilities.ImageLoader


import java.lang.ref.WeakReference

class ImagePagerAdapter(
        context: Context,
        private val activityImages: List<ItemImage>,
        private val requestOptions: RequestOptions? = null) : PagerAdapter() {
    private val contextRef: WeakReference<Context> = WeakReference(context)
    private var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun isViewFromObject(view: View, Object: Any): Boolean {
        // The inflated page layout is itself the key object that instantiateItem returns, so a
        // page matches its key only when both are the same view.
        return view == Object
    }

    override fun getCount(): Int {
        return activityImages.size
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        // Inflated unattached, so the page view itself is returned and is added to the container
        // only once, below.
        val imageLayout = inflater.inflate(R.layout.activity_image, view, false)!!
        val options = RequestOptions().placeholder(R.drawable.ic_img_placeholder)
                .error(R.drawable.ic_img_placeholder)

        // Caller options are merged over the placeholder defaults, and any property they also set
        // replaces the default.
        requestOptions?.let { options.apply(it) }

        ImageLoader.loadIntoViewByUrl(
                activityImages[position].urlFor(ItemImage.ImageSlot.SCREEN_WIDTH),
                imageLayout.findViewById(R.id.activity_image),
                options
        )
        view.addView(imageLayout, 0)
        return imageLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }
}
