/*
 * Starts a Glide request for either a URL or a drawable resource and passes it to one shared step,
 * which adds a rounded-corner transform only when the radius is positive and then loads into the
 * view.
 */
package com.tf.honourstars.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Loads images into views with Glide, with rounded corners of the given radius (px) when above 0.
 */
object ImageDisplay {

    fun display(imageView: ImageView, url: String?, radius: Int) {
        show(imageView, Glide.with(imageView).load(url), radius)
    }

    fun display(imageView: ImageView, resId: Int, radius: Int) {
        show(imageView, Glide.with(imageView).load(resId), radius)
    }

    private fun show(imageView: ImageView, request: RequestBuilder<Drawable>, radius: Int) {
        // A radius of 0 or below loads the image untransformed; a radius of 12 rounds each corner
        // by 12 px.
        if (radius > 0) {
            request.transform(RoundedCorners(radius)).into(imageView)
        } else {
            request.into(imageView)
        }
    }
}
