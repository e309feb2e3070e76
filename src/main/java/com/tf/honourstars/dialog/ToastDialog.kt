/*
 * Shows an undimmed message box. setMessage uses the view that initView looks up, so it must
 * follow initView, and it can be called again to change the text. Nothing in the class dismisses
 * the box.
 */
package com.tf.honourstars.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tf.honourstars.R

/**
 * A short message shown in the middle of the screen; the caller dismisses it.
 */
class ToastDialog(context: Context?) : CCenterDialog(context) {

    private lateinit var dialog_toast_message: TextView

    override fun getContentViewId(savedInstanceState: Bundle?): Int = R.layout.dialog_toast

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_toast_message = view.findViewById(R.id.dialog_toast_message)
    }

    override fun getWidthScale(): Float = 0.7f

    /**
     * No dimming, so the screen behind stays as it is.
     */
    override fun getDimAmount(): Float = 0f

    fun setMessage(message: String) {
        dialog_toast_message.text = message
    }
}
