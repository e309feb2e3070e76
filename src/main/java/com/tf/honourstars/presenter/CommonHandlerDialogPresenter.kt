/*
 * Schedules delayed, payload-free messages for a dialog and passes each one to a listener when it
 * fires. initHandler must run first, on a thread that has a Looper. Until then every send or
 * cancel goes through the null handler and is silently dropped. destoryHandler marks the presenter
 * destroyed and empties the whole queue.
 */
package com.tf.honourstars.presenter

import android.app.Dialog
import android.os.Handler
import android.os.Message

import java.lang.ref.WeakReference

open class CommonHandlerDialogPresenter {

    var handler: MHandler? = null

    var mIHandlerListener: IHandlerListener? = null

    var isChangeFlag: Boolean = false
    var destroyFlag: Boolean = false


    fun sendWhatHandler(what: Int, delayTime:Long){
        handler?.sendEmptyMessageDelayed(what,delayTime)
    }

    fun destoryWhatHandler(what: Int){
        handler?.removeMessages(what)
    }

    fun destoryHandler() {
        destroyFlag = true
        mIHandlerListener = null
        handler?.removeCallbacksAndMessages(null)
    }

    fun initHandler(dialog: Dialog,iHandlerListener: IHandlerListener) {
        handler = MHandler(dialog,iHandlerListener)
    }

    interface IHandlerListener {
        fun onHandleMessage(msg: Message)
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds it, so
     * handleMessage runs there.
     */
    open class MHandler(pageContext: Dialog, iHandlerListener: IHandlerListener) : Handler() {
        private val weakReference: WeakReference<Dialog> = WeakReference(pageContext)

        private val mPageContext: Dialog? = weakReference.get()

        private var mIHandlerListener: IHandlerListener? = iHandlerListener

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            mIHandlerListener?.onHandleMessage(msg)

        }
    }

    companion object {

    }

}
