package com.tf.honourstars.netreq.callback

import com.kingja.loadsir.callback.Callback
import com.tf.honourstars.R

/**
 * The page LoadSir shows in place of the content when a request found no network; a tap on it
 * retries through the page's reload listener.
 */
class NoNetCallBack : Callback() {

    override fun onCreateView(): Int = R.layout.layout_no_net
}
