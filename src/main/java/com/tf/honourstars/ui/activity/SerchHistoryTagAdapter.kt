/*
 * Supplies a flow layout's tags from SerchHistory entries. Each getView call builds a new padded,
 * rounded-background TextView showing one entry's cont field.
 */
package com.tf.honourstars.ui.activity

import android.view.View
import android.widget.TextView
import com.tf.honourstars.R
import com.tf.honourstars.entity.common.SerchHistory
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class SerchHistoryTagAdapter(
        private val activity: SerchConverActivity,
        private val historyList: ArrayList<*>,
        list: List<SerchHistory>?
) :
        TagAdapter<SerchHistory>(list) {
    /**
     * Padding is in pixels, and the colour 0xFF202020 is fully opaque dark grey at 13sp.
     */
    override fun getView(parent: FlowLayout?, position: Int, t: SerchHistory): View {
        val tv = TextView(activity)
        tv.setPadding(30, 10, 30, 10)
        tv.setBackgroundResource(R.drawable.bg_solid_serch_round)
        tv.text = t.cont
        tv.setTextColor(0xFF202020.toInt())
        tv.textSize = 13f
        return tv
    }

}
