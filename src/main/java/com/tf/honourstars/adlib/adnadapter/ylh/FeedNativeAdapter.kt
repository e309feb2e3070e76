/*
 * Connects a com.qq.e NativeExpressAD request to the com.bytedance.msdk custom native adapter.
 * load runs on ThreadHelper's pool, requests one template ad, wraps each returned
 * NativeExpressADView in a NativeExpressAd and reports the batch through callLoadSuccess, or
 * reports callLoadFail. A map from view to wrapper, private to each request's listener, lets later
 * render, exposure, click and close callbacks reach the right wrapper. Close destroys the wrapper
 * and drops its entry. When biddingType is 1, each wrapper gets the view's ecpm as its price,
 * clamped at zero. Self-rendered slots only log.
 */
package com.tf.honourstars.adlib.adnadapter.ylh

import android.content.Context
import android.util.Log
import com.bytedance.msdk.adapter.util.ThreadHelper
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError

class FeedNativeAdapter : GMCustomNativeAdapter() {

    val TAG = "YLH-FeedNativeAd:"

    override fun load(context: Context?, adSlot: GMAdSlotNative?, serviceConfig: GMCustomServiceConfig?) {
        // The SDK request is built and issued off the calling thread; results come back through
        // the listener object below.
        ThreadHelper.runOnThreadPool {
            //模板（自渲染先不管）
            if (isExpressRender) {
                Log.i(TAG,"模板")
                // adSlot and serviceConfig are force-unwrapped, so a null slot or config throws
                // inside the pool task.
                val adSize = getAdSize(adSlot!!)
                val networkId = serviceConfig!!.getADNNetworkSlotId()
                //请求广告
                val nativeExpressAD = NativeExpressAD(context,
                        adSize,
                        networkId,
                        object : NativeExpressAD.NativeExpressADListener {
                            // Each load call creates its own listener and so its own map; entries
                            // are added in onADLoaded and removed only in onADClosed.
                            private val mListenerMap: MutableMap<NativeExpressADView, NativeExpressAd> = HashMap()
                            //native广告为数组，所以此处需要循环处理
                            override fun onADLoaded(list: List<NativeExpressADView>) {
                                val ads = ArrayList<NativeExpressAd>()
                                for (nativeExpressADView in list) {
                                    val nativeExpressAd = NativeExpressAd(nativeExpressADView, adSlot)
                                    //bidding广告需要设置ecpm
                                    if (isBidding()) {
                                        var ecpm = nativeExpressADView.ecpm.toDouble()
                                        if (ecpm < 0) {
                                            ecpm = 0.0
                                        }
                                        Log.e(TAG, "ecpm:$ecpm")
                                        nativeExpressAd.setBiddingPrice(ecpm)
                                    }
                                    // The entry is registered before callLoadSuccess, so render or
                                    // exposure callbacks that fire later find their wrapper.
                                    mListenerMap[nativeExpressADView] = nativeExpressAd
                                    ads.add(nativeExpressAd)
                                }
                                // All wrappers are reported in one call after the loop.
                                callLoadSuccess(ads)
                            }

                            override fun onRenderFail(nativeExpressADView: NativeExpressADView) {
                                Log.i(TAG,"onRenderFail")
                                // Lookups use ?. so a view with no entry, whether never added or
                                // already removed by onADClosed, is ignored.
                                val nativeExpressAd: NativeExpressAd? = mListenerMap[nativeExpressADView]
                                // Passes the failing view, a fixed message and code 40003 to the
                                // wrapper.
                                nativeExpressAd?.callNativeRenderFail(nativeExpressADView, "render fail", 40003)
                            }

                            //回传广告宽高
                            override fun onRenderSuccess(nativeExpressADView: NativeExpressADView) {
                                Log.i(TAG,"onRenderSuccess")
                                val nativeExpressAd: NativeExpressAd? = mListenerMap[nativeExpressADView]
                                // Reports the same -1 width and -2 height values that getAdSize
                                // uses, not measured pixel sizes.
                                nativeExpressAd?.callNativeRenderSuccess(-1f, -2f)
                            }

                            override fun onADExposure(nativeExpressADView: NativeExpressADView) {
                                Log.i(TAG,"onADExposure")
                                val nativeExpressAd: NativeExpressAd? = mListenerMap[nativeExpressADView]
                                // An SDK exposure is forwarded as a show event.
                                nativeExpressAd?.callNativeAdShow()
                            }

                            override fun onADClicked(nativeExpressADView: NativeExpressADView) {
                                Log.i(TAG,"onADClicked")
                                val nativeExpressAd: NativeExpressAd? = mListenerMap[nativeExpressADView]
                                nativeExpressAd?.callNativeAdClick()
                            }

                            override fun onADClosed(nativeExpressADView: NativeExpressADView) {
                                Log.i(TAG,"onADClosed")
                                val nativeExpressAd: NativeExpressAd? = mListenerMap[nativeExpressADView]
                                // Destroys the wrapper, then drops the entry, so any later
                                // callback for this view finds nothing.
                                nativeExpressAd?.onDestroy()
                                mListenerMap.remove(nativeExpressADView)
                            }

                            // Leaving the app is only logged and is not forwarded.
                            override fun onADLeftApplication(nativeExpressADView: NativeExpressADView) {
                                Log.i(TAG,"onADLeftApplication")
                            }

                            override fun onNoAD(adError: AdError) {
                                Log.i(TAG,"onNoAD" + " errorCode = ${adError.errorCode} errorMessage = ${adError.errorMsg}")
                                // The network's own code and message are passed straight into
                                // GMCustomAdError.
                                callLoadFail(
                                        GMCustomAdError(adError.errorCode, adError.errorMsg)
                                )
                            }
                        })
                // Requests a single ad; the outcome arrives through onADLoaded or onNoAD.
                nativeExpressAD.loadAD(1)
            } else {
//            自渲染
                Log.i(TAG,"其他类型")
            }
        }
    }

    /**
     * Uses the slot width when it is positive, else -1, and height is always -2. For example,
     * width 360 gives ADSize(360, -2) and width 0 gives ADSize(-1, -2).
     */
    internal fun getAdSize(adSlot: GMAdSlotNative): ADSize {
        return if (adSlot.width > 0) ADSize(adSlot.width, -2) else ADSize(-1, -2)
    }

    /**
     * biddingType comes from the base adapter; only the value 1 turns on ecpm pricing in
     * onADLoaded.
     */
    fun isBidding(): Boolean {
        return biddingType == 1
    }

    /**
     * Only logs the bid outcome, then defers to the base implementation.
     */
    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {
        Log.e(TAG, "_______自定义胜出 win:$win    winnerPrice:$winnerPrice   loseReason:$loseReason")
        super.receiveBidResult(win, winnerPrice, loseReason, extra)
    }
}
