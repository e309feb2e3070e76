/*
 * Holds a ViewPager that fills the frame, plus a list of image sources; each setter returns the
 * view so calls can be chained. setImages and setImageLoader both install a fresh adapter. That
 * adapter builds one ImageView per page on demand, asks the loader to fill it and wires its tap to
 * the listener with that page's position. The listener is read only when a page is tapped, so it
 * may be set before or after the images.
 */
package com.tf.honourstars.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A banner that shows its images one page at a time in a ViewPager. The images are drawn by the
 * ImageLoader and a tap on a page reports that page's index.
 */
class RBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface ImageLoader {
        fun displayImage(context: Context, path: Any, imageView: ImageView)
    }

    interface OnItemClickListener {
        fun onBannerClick(i: Int)
    }

    private val pager = ViewPager(context)
    private val images = ArrayList<Any>()
    private var imageLoader: ImageLoader? = null
    private var onItemClickListener: OnItemClickListener? = null

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setImages(list: List<Any>): RBannerView {
        images.clear()
        images.addAll(list)
        // Setting a new adapter makes the pager drop its pages and build them again from the
        // replaced list.
        pager.adapter = BannerAdapter()
        return this
    }

    fun setImageLoader(loader: ImageLoader): RBannerView {
        imageLoader = loader
        // Pages built while no loader was set stay blank, so the adapter is replaced to build them
        // again with the loader.
        pager.adapter = BannerAdapter()
        return this
    }

    fun setOnItemClickListener(listener: OnItemClickListener): RBannerView {
        onItemClickListener = listener
        return this
    }

    private inner class BannerAdapter : PagerAdapter() {

        override fun getCount(): Int = images.size

        /**
         * Each page's key object is the ImageView that instantiateItem returned for it.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageLoader?.displayImage(container.context, images[position], imageView)
            // The position is captured per page, so a tap reports the index that page was created
            // for.
            imageView.setOnClickListener { onItemClickListener?.onBannerClick(position) }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
