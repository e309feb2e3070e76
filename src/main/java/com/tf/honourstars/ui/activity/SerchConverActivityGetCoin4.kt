/*
 * Singleton no-argument callback whose invoke returns without doing anything.
 */
package com.tf.honourstars.ui.activity

internal object SerchConverActivityGetCoin4 : () -> Unit {
    override fun invoke() {
    }
}
