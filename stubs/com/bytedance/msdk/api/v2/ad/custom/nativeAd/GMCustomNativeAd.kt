// Stand-in for the GroMore mediation SDK's GMCustomNativeAd (com.bytedance.msdk), which no registry
// serves: one feed ad of a custom network. The mediation calls render and takes getExpressView;
// the ad reports through the call... methods to the mediation's nativeAdCallback.
package com.bytedance.msdk.api.v2.ad.custom.nativeAd

import android.view.View

abstract class GMCustomNativeAd {

    interface NativeAdCallback {
        fun onRenderSuccess(width: Float, height: Float) {}
        fun onRenderFail(view: View?, message: String, code: Int) {}
        fun onAdShow() {}
        fun onAdClick() {}
    }

    var nativeAdCallback: NativeAdCallback? = null

    private var biddingPrice = 0.0

    fun setBiddingPrice(price: Double) {
        biddingPrice = price
    }

    fun getBiddingPrice(): Double = biddingPrice

    fun callNativeRenderSuccess(width: Float, height: Float) {
        nativeAdCallback?.onRenderSuccess(width, height)
    }

    fun callNativeRenderFail(view: View?, message: String, code: Int) {
        nativeAdCallback?.onRenderFail(view, message, code)
    }

    fun callNativeAdShow() {
        nativeAdCallback?.onAdShow()
    }

    fun callNativeAdClick() {
        nativeAdCallback?.onAdClick()
    }

    open fun render() {}

    open fun getExpressView(): View? = null

    open fun onDestroy() {}
}
