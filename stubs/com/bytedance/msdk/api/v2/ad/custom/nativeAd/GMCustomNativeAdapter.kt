// Stand-in for the GroMore mediation SDK's GMCustomNativeAdapter (com.bytedance.msdk), which no
// registry serves: the base of a custom network's feed-ad plug-in. The mediation sets the render
// mode, the bidding type and loadCallback, then calls load; the plug-in answers with
// callLoadSuccess (one GMCustomNativeAd per ad) or callLoadFail.
package com.bytedance.msdk.api.v2.ad.custom.nativeAd

import android.content.Context
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative

abstract class GMCustomNativeAdapter {

    interface LoadCallback {
        fun onLoadSuccess(ads: List<GMCustomNativeAd>)
        fun onLoadFail(error: GMCustomAdError)
    }

    /** True for template (express) ads, false for self-rendered ones. */
    var isExpressRender = true

    /** 1 for a bidding slot, whose ads carry their price. */
    var biddingType = 0

    var loadCallback: LoadCallback? = null

    abstract fun load(context: Context?, adSlot: GMAdSlotNative?, serviceConfig: GMCustomServiceConfig?)

    fun callLoadSuccess(ads: List<GMCustomNativeAd>) {
        loadCallback?.onLoadSuccess(ads)
    }

    fun callLoadFail(error: GMCustomAdError) {
        loadCallback?.onLoadFail(error)
    }

    open fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {
    }
}
