/*
 * Shows a dialog with no state; its single button, looked up in initView, only dismisses it.
 */
package com.tf.honourstars.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tf.honourstars.R

/**
 * Tells a new user about the new-user tasks and their coin rewards.
 */
class NewUserDialog(context: Context?) : CCenterDialog(context) {

    private lateinit var dialog_new_user_ok: TextView

    override fun getContentViewId(savedInstanceState: Bundle?): Int = R.layout.dialog_new_user

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_new_user_ok = view.findViewById(R.id.dialog_new_user_ok)
        dialog_new_user_ok.setOnClickListener {
            dismiss()
        }
    }
}
