/*
 * Listener for banner ad load, overlay close, click, no-ad and timeout events.
 */
package com.tf.honourstars.adlib.adg

interface IAdGDTBannerListener {
    fun onADLoaded()
    fun onGDTBannerCloseOverlay()
    fun onGDTBannerClicked()
    fun onNoGDTBanner()
    fun onADTimeDowned()
}
