package com.tf.honourstars.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical LinearLayoutManager for lists that sit inside a scrolling page: the list does not
 * scroll by itself, so the page scrolls it along with the rest of its content.
 */
class CustomLLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean = false
}
