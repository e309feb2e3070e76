package com.tf.honourstars.presenter

import android.os.CountDownTimer

/**
 * A count-down that reports its ticks and its end to the listener.
 */
class MyCountDownTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    private val listener: ICountDownListener
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        listener.onTick(millisUntilFinished)
    }

    override fun onFinish() {
        listener.onFinish()
    }

    interface ICountDownListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }
}
