/*
 * Holds the delayed-message helper for the whole process. The handler, flags and operations all
 * live in the companion object, so every caller shares one handler bound to a ContextWrapper.
 * Calling initHandler again replaces that handler. Messages already queued on the previous handler
 * still reach the previous listener. destoryHandler and destoryWhatHandler act only on the current
 * handler.
 */
package com.tf.honourstars.presenter

import android.content.ContextWrapper
import android.os.Handler
import android.os.Message

import java.lang.ref.WeakReference

open class CommonHandlerPresenter  {

    companion object {
        var commonHandler: CommonHandlerPresenter = CommonHandlerPresenter()
            private set
        var handler: MHandler? = null
        var isChangeFlag: Boolean = false
        var destroyFlag: Boolean = false

        var mIHandlerListener: IHandlerListener? = null

        fun sendWhatHandler(what: Int, delayTime: Long) {
            handler?.sendEmptyMessageDelayed(what, delayTime)
        }

        fun destoryWhatHandler(what: Int) {
            handler?.removeMessages(what)
        }

        /**
         * Sets destroyFlag, drops the companion's listener reference, then removes every pending
         * message and callback. The MHandler keeps its own listener.
         */
        fun destoryHandler() {
            destroyFlag = true
            mIHandlerListener = null
            handler?.removeCallbacksAndMessages(null)
        }

        fun initHandler(contextWrapper: ContextWrapper, iHandlerListener: IHandlerListener) {
            handler = MHandler(contextWrapper, iHandlerListener)
        }

        interface IHandlerListener {
            fun onHandleMessage(msg: Message)
        }

        open class MHandler(pageContext: ContextWrapper, iHandlerListener: IHandlerListener) : Handler() {
            private val weakReference: WeakReference<ContextWrapper> = WeakReference(pageContext)

            private val mPageContext: ContextWrapper? = weakReference.get()
            private var mIHandlerListener: IHandlerListener? = iHandlerListener

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                mIHandlerListener?.onHandleMessage(msg)
            }
        }
    }

}
