/*
 * setService writes the group number into the label and binds the copy button. Copying puts the
 * number on the system clipboard, shows a toast and closes the dialog.
 */
package com.tf.honourstars.dialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tf.honourstars.R
import com.tf.honourstars.utils.Utils

/**
 * Shows the customer-service QQ group and copies its number on request.
 */
class ServiceDialog(context: Context?) : CCenterDialog(context) {

    private lateinit var dialog_service_group: TextView
    private lateinit var dialog_service_copy: TextView
    private lateinit var dialog_service_close: TextView

    override fun getContentViewId(savedInstanceState: Bundle?): Int = R.layout.dialog_service

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_service_group = view.findViewById(R.id.dialog_service_group)
        dialog_service_copy = view.findViewById(R.id.dialog_service_copy)
        dialog_service_close = view.findViewById(R.id.dialog_service_close)
        dialog_service_close.setOnClickListener {
            dismiss()
        }
    }

    fun setService(activity: Activity, qqGroup: String?) {
        // A null group is treated as no number, so neither the label nor the clip reads "null".
        val group = qqGroup ?: ""
        dialog_service_group.text = "客服QQ群：$group"
        dialog_service_copy.setOnClickListener {
            // The clipboard comes from the Activity passed in, not from the dialog's own context.
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // "qqGroup" is only the clip's label; the group text is what gets copied.
            clipboard.setPrimaryClip(ClipData.newPlainText("qqGroup", group))
            Utils.showLong("群号已复制")
            dismiss()
        }
    }
}
