/*
 * setPlayArea builds the whole list in code. For each channel it adds a question label, then a
 * sideways-scrolling row of answer views, each tagged with its AreaInfo. A tap stores that answer
 * in mChoice and showChoice restyles all answers. Matching uses content and parentId rather than
 * identity, so the preselected area passed in lights up even though it is a separate object.
 * Confirm with no choice shows a toast and keeps the dialog open.
 */
package com.tf.honourstars.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.tf.honourstars.R
import com.tf.honourstars.entity.common.PlayAreaInfo
import com.tf.honourstars.utils.Utils

/**
 * Lets the player pick the area they play in: each channel's question heads a row of its answers,
 * the current area starts selected, and confirming hands the chosen answer to the callback.
 */
class PlayAreaDialog(context: Context?) : CCenterDialog(context) {

    private lateinit var dialog_play_area_list: LinearLayout
    private lateinit var dialog_play_area_confirm: TextView
    private lateinit var dialog_play_area_close: TextView
    private var mChoice: PlayAreaInfo.AreaInfo? = null
    /**
     * Every answer view of every channel, in build order. Each one's tag is its AreaInfo.
     */
    private val answerViews = ArrayList<TextView>()

    override fun getContentViewId(savedInstanceState: Bundle?): Int = R.layout.dialog_play_area

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_play_area_list = view.findViewById(R.id.dialog_play_area_list)
        dialog_play_area_confirm = view.findViewById(R.id.dialog_play_area_confirm)
        dialog_play_area_close = view.findViewById(R.id.dialog_play_area_close)
        dialog_play_area_close.setOnClickListener {
            dismiss()
        }
    }

    override fun getWidthScale(): Float = 0.9f

    fun setPlayArea(
        areaInfo: PlayAreaInfo.AreaInfo?,
        channels: List<PlayAreaInfo>,
        callback: (PlayAreaInfo.AreaInfo) -> Unit
    ) {
        // The area passed in is preselected. Null starts with nothing chosen.
        mChoice = areaInfo
        dialog_play_area_list.removeAllViews()
        answerViews.clear()
        // One 8dp unit in pixels, used for all spacing. Answers get twice this on the left and
        // right.
        val padding = Utils.dip2px(context, 8f)
        for (channel in channels) {
            val question = TextView(context)
            question.text = channel.question
            question.setTextColor(Color.parseColor("#333333"))
            question.textSize = 15f
            question.setPadding(0, padding, 0, padding)
            dialog_play_area_list.addView(question)
            val row = LinearLayout(context)
            row.orientation = LinearLayout.HORIZONTAL
            for (answer in channel.answers) {
                val item = TextView(context)
                item.text = answer.content
                item.textSize = 14f
                item.setPadding(padding * 2, padding, padding * 2, padding)
                item.tag = answer
                item.setOnClickListener {
                    mChoice = answer
                    showChoice()
                }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.rightMargin = padding
                row.addView(item, params)
                answerViews.add(item)
            }
            // Wrapping the row lets a channel with many answers scroll sideways instead of
            // squeezing them.
            val scroll = HorizontalScrollView(context)
            scroll.addView(row)
            dialog_play_area_list.addView(scroll)
        }
        // Styles the preselected answer once everything is built.
        showChoice()
        dialog_play_area_confirm.setOnClickListener {
            val choice = mChoice
            if (choice == null) {
                Utils.showLong("请选择区服")
                return@setOnClickListener
            }
            dismiss()
            callback(choice)
        }
    }

    /** Marks the chosen answer orange and the others grey. */
    private fun showChoice() {
        val choice = mChoice
        for (item in answerViews) {
            // This cast holds because every view added to answerViews was given an AreaInfo tag
            // above.
            val answer = item.tag as PlayAreaInfo.AreaInfo
            // Two channels may both offer an answer with the same text, say "1区"; parentId tells
            // them apart, so only the one under the chosen channel is marked.
            val chosen = choice != null && answer.content == choice.content && answer.parentId == choice.parentId
            item.setBackgroundResource(if (chosen) R.drawable.bg_play_area_pre else R.drawable.bg_play_area_nor)
            item.setTextColor(if (chosen) Color.WHITE else Color.parseColor("#666666"))
        }
    }
}
