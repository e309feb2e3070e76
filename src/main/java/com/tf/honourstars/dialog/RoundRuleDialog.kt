/*
 * Shows the round rules in a dialog that fills the screen height and closes only through its two
 * buttons. The overrides give the base dialog its layout, animation style, full width scale and
 * half dim. initSize stretches the window to the screen height and turns off closing by the back
 * key or an outside touch. initView then sets both buttons to dismiss the dialog.
 */
package com.tf.honourstars.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tf.honourstars.R

class RoundRuleDialog constructor(
    context: Context?
) : CCenterDialog(context) {

    private lateinit var dialog_free_strategy_close: ImageView
    private lateinit var dialog_free_strategy_ok: TextView

    override fun getContentViewId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_round_rule
    }

    override fun getAnimId(): Int {
        return R.style.CenterDialogAnimation
    }

    override fun getWidthScale(): Float {
        return 1.0f
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun initSize() {
        super.initSize()
        val dm = context.resources.displayMetrics
        val h = dm.heightPixels
        val attributes = window?.attributes
        // The height comes from displayMetrics, so a screen 2400 pixels tall gives a window height
        // of 2400.
        attributes?.height = h
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_free_strategy_close = view.findViewById(R.id.dialog_free_strategy_close)
        dialog_free_strategy_ok = view.findViewById(R.id.dialog_free_strategy_ok)
        dialog_free_strategy_close.setOnClickListener {
            dismiss()
        }
        dialog_free_strategy_ok.setOnClickListener {
            dismiss()
        }
    }
}
