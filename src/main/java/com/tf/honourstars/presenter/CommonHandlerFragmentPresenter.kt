/*
 * Applies the same delayed-message pattern to a fragment. initHandler creates the Handler.
 * sendWhatHandler posts an empty message with a given code after a delay. When that message fires,
 * handleMessage passes it to the listener given at construction. Sends and cancels do nothing
 * until initHandler has run, and destoryHandler only empties the queue.
 */
package com.tf.honourstars.presenter

import android.os.Handler
import android.os.Message

import androidx.fragment.app.Fragment

import java.lang.ref.WeakReference

class CommonHandlerFragmentPresenter {

    companion object {
        /**
         * One shared instance whose private setter stops other code replacing it, although
         * initHandler can still swap its handler.
         */
        var commonHandler: CommonHandlerFragmentPresenter = CommonHandlerFragmentPresenter()
            private set
        var isChangeFlag: Boolean = false
        var mIHandlerListener: IHandlerListener? = null
    }

    var handler: MHandler? = null

    fun sendWhatHandler(what: Int, delayTime: Long) {
        handler?.sendEmptyMessageDelayed(what, delayTime)
    }

    fun destoryWhatHandler(what: Int) {
        handler?.removeMessages(what)
    }

    fun destoryHandler() {
        handler?.removeCallbacksAndMessages(null)
    }

    fun initHandler(fragment: Fragment, iHandlerListener: IHandlerListener) {
        handler = MHandler(fragment, iHandlerListener)
    }

    interface IHandlerListener {
        fun onHandleMessage(msg: Message)
    }

    open class MHandler(pageContext: Fragment, iHandlerListener: IHandlerListener) : Handler() {
        private val weakReference: WeakReference<Fragment> = WeakReference<Fragment>(pageContext)

        private val mPageContext: Fragment? = weakReference.get()

        private var mIHandlerListener: IHandlerListener? = iHandlerListener

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The listener is the non-null one passed to the constructor, and no shown code
            // reassigns it.
            mIHandlerListener!!.onHandleMessage(msg)

        }
    }

}
