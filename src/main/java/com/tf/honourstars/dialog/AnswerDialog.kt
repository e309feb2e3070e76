/*
 * Both buttons dismiss the dialog. Only go then calls the listener, so onAnswer runs while the
 * dialog is already closing.
 */
package com.tf.honourstars.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tf.honourstars.R

/**
 * Invites the user to the answer game; "go" is reported to the listener, if there is one.
 */
class AnswerDialog(context: Context?, private val listener: IAnswerListener?) : CCenterDialog(context) {

    private lateinit var dialog_answer_go: TextView
    private lateinit var dialog_answer_close: TextView

    override fun getContentViewId(savedInstanceState: Bundle?): Int = R.layout.dialog_answer

    /**
     * Runs from CCenterDialog's onCreate, which its constructor triggers, so the clicks are wired
     * before show().
     */
    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_answer_go = view.findViewById(R.id.dialog_answer_go)
        dialog_answer_close = view.findViewById(R.id.dialog_answer_close)
        dialog_answer_go.setOnClickListener {
            dismiss()
            listener?.onAnswer()
        }
        dialog_answer_close.setOnClickListener {
            dismiss()
        }
    }

    /**
     * A null listener makes go behave like close.
     */
    interface IAnswerListener {
        fun onAnswer()
    }
}
