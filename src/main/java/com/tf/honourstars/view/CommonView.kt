/*
 * Open base view whose five YXBaseMvpView callbacks for loading, dismissal, toasts and completion
 * do nothing, so subclasses override only the ones they need.
 */
package com.tf.honourstars.view

import com.tf.honourstars.base.YXBaseMvpView
import com.tf.honourstars.netreq.callback.ResultState

open class CommonView : YXBaseMvpView {

    override fun onShowLoading() {

    }

    override fun dialogDismiss() {

    }

    override fun onShowToast(message: String) {
    }

    override fun onShowToast(resId: Int) {
    }

    override fun onCompleted(state: ResultState, showState: Boolean) {
    }
}
