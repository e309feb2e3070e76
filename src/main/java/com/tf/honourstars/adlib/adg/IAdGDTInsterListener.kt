/*
 * Listener for show, close, click and no-ad events; show defaults to doing nothing.
 */
package com.tf.honourstars.adlib.adg

interface IAdGDTInsterListener {
    fun onGDTInsterShow() {}
    fun onGDTInsterClose()
    fun onGDTInsterClicked()
    fun onNoGDTInster()
}
