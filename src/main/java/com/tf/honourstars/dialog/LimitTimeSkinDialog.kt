/*
 * setLimitTSkin rebuilds one inflated row per skin inside the list and sets up the video and
 * confirm buttons. It uses the views that initView looks up, so it must be called after initView
 * has run. Each row carries its skin as its tag. A tap on a row stores that skin in mChoice and
 * showChoice restyles every row. Confirm hands the stored skin to onChoose.
 */
package com.tf.honourstars.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tf.honourstars.R
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.ImageDisplay
import com.tf.honourstars.utils.Utils

/**
 * The limited-time skins: the player picks the one they want, which goes to onChoose, or asks for
 * a video through onVideo while video changes are open. The tip tells how many times the choice
 * may still be changed.
 */
class LimitTimeSkinDialog(context: Context?) : CCenterDialog(context) {

    private lateinit var dialog_limit_skin_tip: TextView
    private lateinit var dialog_limit_skin_list: LinearLayout
    private lateinit var dialog_limit_skin_video: TextView
    private lateinit var dialog_limit_skin_confirm: TextView
    private lateinit var dialog_limit_skin_close: TextView
    /**
     * Null means nothing is picked yet. Confirm refuses to close while it is null.
     */
    private var mChoice: ConversionInfo? = null
    /**
     * Holds the rows currently in the list, in the same order, so showChoice can restyle them
     * without walking the layout's children.
     */
    private val skinViews = ArrayList<View>()

    override fun getContentViewId(savedInstanceState: Bundle?): Int = R.layout.dialog_limit_time_skin

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_limit_skin_tip = view.findViewById(R.id.dialog_limit_skin_tip)
        dialog_limit_skin_list = view.findViewById(R.id.dialog_limit_skin_list)
        dialog_limit_skin_video = view.findViewById(R.id.dialog_limit_skin_video)
        dialog_limit_skin_confirm = view.findViewById(R.id.dialog_limit_skin_confirm)
        dialog_limit_skin_close = view.findViewById(R.id.dialog_limit_skin_close)
        dialog_limit_skin_close.setOnClickListener {
            dismiss()
        }
    }

    override fun getWidthScale(): Float = 0.9f

    fun setLimitTSkin(
        changeLimit: Int,
        skins: List<ConversionInfo>,
        onVideo: () -> Unit,
        onChoose: (ConversionInfo) -> Unit
    ) {
        // Clears any choice from an earlier call, since the rows it pointed at are about to be
        // replaced.
        mChoice = null
        // For example, changeLimit 2 puts 2 into the sentence. The number is only shown; nothing
        // here counts it down.
        dialog_limit_skin_tip.text = "选一款你最想要的皮肤，还可更换${changeLimit}次"
        dialog_limit_skin_list.removeAllViews()
        // Cleared together with the list so that showChoice only touches rows that are on screen.
        skinViews.clear()
        val inflater = LayoutInflater.from(context)
        for (skin in skins) {
            // Inflated with the list as parent so its layout params apply, but with attach set to
            // false because addView attaches it below.
            val item = inflater.inflate(R.layout.item_limit_time_skin, dialog_limit_skin_list, false)
            val logo = item.findViewById<ImageView>(R.id.item_limit_skin_logo)
            val name = item.findViewById<TextView>(R.id.item_limit_skin_name)
            ImageDisplay.display(logo, skin.arcImg, Utils.dip2px(context, 6f))
            name.text = skin.title
            // showChoice compares this tag by reference (===). A different object with the same
            // fields would never be framed.
            item.tag = skin
            item.setOnClickListener {
                mChoice = skin
                showChoice()
            }
            dialog_limit_skin_list.addView(item)
            skinViews.add(item)
        }
        // Runs once after building. With mChoice null, every row starts plain.
        showChoice()
        dialog_limit_skin_video.setOnClickListener {
            // The limit is read when the button is tapped, not when the dialog is set up. A limit
            // of zero or below makes the tap do nothing.
            if (CommonUtil.changeSkinAdLimit > 0) onVideo()
        }
        dialog_limit_skin_confirm.setOnClickListener {
            val choice = mChoice
            if (choice == null) {
                Utils.showLong("请选择一款皮肤")
                return@setOnClickListener
            }
            // The dialog closes before onChoose runs, so the callback can open other screens
            // freely.
            dismiss()
            onChoose(choice)
        }
    }

    /** Frames the chosen skin and leaves the others plain. */
    private fun showChoice() {
        for (item in skinViews) {
            item.setBackgroundResource(
                if (item.tag === mChoice) R.drawable.bg_limit_skin_pre else R.drawable.bg_limit_skin_nor
            )
        }
    }
}
