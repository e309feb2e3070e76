/*
 * The confirm listener is set only in setData, so confirm does nothing until setData has been
 * called; cancel always just dismisses.
 */
package com.tf.honourstars.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tf.honourstars.R
import com.tf.honourstars.widget.RSpannableTextView

/**
 * Asks whether to convert an item for its coins; confirming runs the callback.
 */
class ConverDialog(context: Context?) : CCenterDialog(context) {

    private lateinit var dialog_conver_message: RSpannableTextView
    private lateinit var dialog_conver_confirm: TextView
    private lateinit var dialog_conver_cancel: TextView

    override fun getContentViewId(savedInstanceState: Bundle?): Int = R.layout.dialog_conver

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_conver_message = view.findViewById(R.id.dialog_conver_message)
        dialog_conver_confirm = view.findViewById(R.id.dialog_conver_confirm)
        dialog_conver_cancel = view.findViewById(R.id.dialog_conver_cancel)
        dialog_conver_cancel.setOnClickListener {
            dismiss()
        }
    }

    override fun getWidthScale(): Float = 0.85f

    /**
     * With needIcons 100 and title 皮肤, the message is 确定花费100金币兑换皮肤吗？ and "100" is passed first; a
     * null title leaves the name out.
     */
    fun setData(activity: Activity, needIcons: Number, title: String?, callback: () -> Unit) {
        // Ties the dialog to the activity, so getOwnerActivity returns it.
        setOwnerActivity(activity)
        dialog_conver_message.setText("$needIcons", "确定花费${needIcons}金币兑换${title ?: ""}吗？")
        dialog_conver_confirm.setOnClickListener {
            // The dialog is dismissed before the callback runs.
            dismiss()
            callback()
        }
    }
}
