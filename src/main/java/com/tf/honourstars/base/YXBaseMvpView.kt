package com.tf.honourstars.base

import com.tf.honourstars.netreq.callback.ResultState

/**
 * The callbacks every screen gives its presenter: the loading box, toasts and the end of a request.
 */
interface YXBaseMvpView {
    fun onShowLoading()
    fun dialogDismiss()
    fun onShowToast(message: String)
    fun onShowToast(resId: Int)
    fun onCompleted(state: ResultState, showState: Boolean)
}
