/*
 * A callable object whose invoke body is empty, so nothing happens.
 */
package com.tf.honourstars.ui.fragment

object HomeMenuFragmentUserGetTaskCoins11:()->Unit{
    override fun invoke() {
    }

}
