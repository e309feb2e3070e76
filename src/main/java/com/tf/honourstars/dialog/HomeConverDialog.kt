/*
 * Confirm trims the typed account and checks it. Empty input shows a toast and leaves the dialog
 * open; otherwise the dialog dismisses and passes the account to the callback stored by onConver.
 */
package com.tf.honourstars.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tf.honourstars.R
import com.tf.honourstars.utils.Utils

/**
 * Asks for the game account that a conversion is sent to; confirming hands the account to the
 * callback given to onConver.
 */
class HomeConverDialog(context: Context?) : CCenterDialog(context) {

    private lateinit var dialog_home_conver_edit: EditText
    private lateinit var dialog_home_conver_confirm: TextView
    private lateinit var dialog_home_conver_cancel: TextView
    /**
     * Null until onConver is called; before that, valid input only dismisses the dialog.
     */
    private var mOnConver: ((String) -> Unit)? = null

    override fun getContentViewId(savedInstanceState: Bundle?): Int = R.layout.dialog_home_conver

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_home_conver_edit = view.findViewById(R.id.dialog_home_conver_edit)
        dialog_home_conver_confirm = view.findViewById(R.id.dialog_home_conver_confirm)
        dialog_home_conver_cancel = view.findViewById(R.id.dialog_home_conver_cancel)
        dialog_home_conver_confirm.setOnClickListener {
            // Leading and trailing spaces are dropped, so "  abc " is sent as "abc" and input made
            // only of spaces is refused.
            val input = dialog_home_conver_edit.text.toString().trim()
            if (input.isEmpty()) {
                Utils.showLong("请输入游戏账号")
                return@setOnClickListener
            }
            dismiss()
            mOnConver?.invoke(input)
        }
        dialog_home_conver_cancel.setOnClickListener {
            dismiss()
        }
    }

    override fun getWidthScale(): Float = 0.85f

    /**
     * Replaces any earlier callback and clears the field, so a reused dialog starts empty.
     */
    fun onConver(callback: (String) -> Unit) {
        mOnConver = callback
        dialog_home_conver_edit.setText("")
    }
}
