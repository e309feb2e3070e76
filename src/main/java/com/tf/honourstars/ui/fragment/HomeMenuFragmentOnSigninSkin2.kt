/*
 * Does nothing when invoked: a no-argument callback with an empty body.
 */
package com.tf.honourstars.ui.fragment

object HomeMenuFragmentOnSigninSkin2:()->Unit{
    override fun invoke() {
    }

}
