/*
 * A callable object whose invoke body is empty, so nothing happens.
 */
package com.tf.honourstars.ui.fragment

object HomeMenuFragmentOnSign22:()->Unit{
    override fun invoke() {
    }

}
