/*
 * A callable object whose invoke body is empty, so nothing happens.
 */
package com.tf.honourstars.ui.fragment

object ConverFragmentGetCoin5:()->Unit{
    override fun invoke() {
    }

}
