package com.tf.honourstars.adlib.adnadapter.ylh

import android.view.View
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import com.qq.e.ads.nativ.NativeExpressADView

/**
 * The GroMore custom feed ad for one GDT express view. FeedNativeAdapter makes one per loaded view
 * and passes the view's render, exposure and click on through the base class; the mediation's
 * render() renders the GDT view, whose view is the ad shown.
 */
class NativeExpressAd(private val nativeExpressADView: NativeExpressADView, val adSlot: GMAdSlotNative?) : GMCustomNativeAd() {

    override fun render() {
        nativeExpressADView.render()
    }

    override fun getExpressView(): View = nativeExpressADView

    override fun onDestroy() {
        nativeExpressADView.destroy()
    }
}
