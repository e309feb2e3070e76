/*
 * An empty no-argument callback; invoking it has no effect at all.
 */
package com.tf.honourstars.ui.fragment

object HomeMenuFragmentGetCoin4:()->Unit{
    override fun invoke() {
    }

}
