/*
 * Builds Glide requests from either a URL or a drawable resource, with optional request options;
 * the two load helpers hand the built request to an ImageView, and a null request means nothing is
 * loaded.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

object ImageLoader {

    fun buildRequest(
            context: Context,
            url: String? = null,
            @DrawableRes resId: Int? = null,
            options: com.bumptech.glide.request.RequestOptions? = null
    ): RequestBuilder<Drawable>? {
        // Glide is bound to the application context, not the view's context, so the request
        // follows the application lifecycle.
        val glide = Glide.with(context.applicationContext)

        // A non-null url wins over resId, and with neither the result is null.
        val request = if (url != null) {
            glide.load(url)
        } else if (resId != null) {
            glide.load(resId)
        } else {
            null
        }

        options?.let { request?.apply(it) }

        return request
    }

    fun loadIntoViewById(
            @DrawableRes resId: Int,
            imageView: ImageView,
            options: com.bumptech.glide.request.RequestOptions? = null
    ) {
        val request = buildRequest(imageView.context, resId = resId, options = options)
        request?.into(imageView)
    }

    fun loadIntoViewByUrl(
            url: String?,
            imageView: ImageView,
            options: com.bumptech.glide.request.RequestOptions? = null
    ) {
        val request = buildRequest(imageView.context, url = url, options = options)
        request?.into(imageView)
    }

}
