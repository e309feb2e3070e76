/*
 * Supplies a flow layout's tags from a list of strings. Each getView call builds a new padded,
 * rounded-background TextView for one string.
 */
package com.tf.honourstars.ui.activity

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.tf.honourstars.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class HotWordTagAdapter(
        private val activity: SerchConverActivity,
        private val hotWordList: ArrayList<*>,
        list: List<String>?
) :
        TagAdapter<String>(list) {
    /**
     * Padding is in pixels (30 left and right, 10 top and bottom), and the text is dark grey at
     * 11sp.
     */
    override fun getView(parent: FlowLayout?, position: Int, hotHistory: String): View {
        val tvTag = TextView(activity)
        tvTag.setPadding(30, 10, 30, 10)
        tvTag.setBackgroundResource(R.drawable.bg_solid_serch_round)
        tvTag.text = hotHistory
        tvTag.setTextColor(Color.parseColor("#333333"))
        tvTag.textSize = 11f
        return tvTag
    }

}
