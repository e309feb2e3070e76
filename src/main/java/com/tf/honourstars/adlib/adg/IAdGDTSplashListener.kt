/*
 * Listener for splash dismissal, load, no-ad, click and countdown ticks in milliseconds.
 */
package com.tf.honourstars.adlib.adg

interface IAdGDTSplashListener {
    fun onGDTSplashDismissed()
    fun onGDTLoaded()
    fun onNoGDTSplash()
    fun onGDTSplashClicked()
    fun onGDTSplashTick(millisUntilFinished: Long)
}
