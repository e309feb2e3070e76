package com.tf.honourstars.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.tf.honourstars.R

/**
 * Base of the centred dialogs. The content is built as soon as the dialog is constructed, so the
 * views bound in initView can be filled before show(); the window is sized from getWidthScale,
 * getDimAmount and getAnimId, and subclasses adjust it further in initSize.
 */
abstract class CCenterDialog(context: Context?) : Dialog(context!!, R.style.CCenterDialogTheme) {

    init {
        create()
    }

    abstract fun getContentViewId(savedInstanceState: Bundle?): Int

    abstract fun initView(savedInstanceState: Bundle?, view: View)

    /** Window width as a share of the screen width. */
    open fun getWidthScale(): Float = 0.8f

    open fun getDimAmount(): Float = 0.5f

    open fun getAnimId(): Int = R.style.CenterDialogAnimation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(getContentViewId(savedInstanceState), null)
        setContentView(view)
        initView(savedInstanceState, view)
        initSize()
    }

    open fun initSize() {
        val dialogWindow = window ?: return
        val attributes = dialogWindow.attributes
        attributes.width = (context.resources.displayMetrics.widthPixels * getWidthScale()).toInt()
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER
        attributes.dimAmount = getDimAmount()
        dialogWindow.attributes = attributes
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialogWindow.setWindowAnimations(getAnimId())
    }
}
