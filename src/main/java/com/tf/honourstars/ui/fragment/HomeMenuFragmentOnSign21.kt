/*
 * Invoking this object does nothing; its function body is empty.
 */
package com.tf.honourstars.ui.fragment

object HomeMenuFragmentOnSign21:()->Unit{
    override fun invoke() {
    }

}
