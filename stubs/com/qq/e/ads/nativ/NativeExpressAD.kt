// Stand-in for the Tencent GDT SDK's NativeExpressAD (com.qq.e.ads.nativ), which no registry
// serves. Not an ad: loadAD hands the listener the asked number of placeholder views (see
// NativeExpressADView), on the main thread as the SDK does; no context or a blank slot id gets
// onNoAD.
package com.qq.e.ads.nativ

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.qq.e.comm.util.AdError

class NativeExpressAD(
    private val context: Context?,
    private val adSize: ADSize,
    private val posId: String?,
    private val listener: NativeExpressADListener
) {

    interface NativeExpressADListener {
        fun onADLoaded(list: List<NativeExpressADView>)
        fun onRenderFail(nativeExpressADView: NativeExpressADView)
        fun onRenderSuccess(nativeExpressADView: NativeExpressADView)
        fun onADExposure(nativeExpressADView: NativeExpressADView)
        fun onADClicked(nativeExpressADView: NativeExpressADView)
        fun onADClosed(nativeExpressADView: NativeExpressADView)
        fun onADLeftApplication(nativeExpressADView: NativeExpressADView)
        fun onNoAD(adError: AdError)
    }

    fun loadAD(count: Int) {
        Handler(Looper.getMainLooper()).post {
            if (context == null || posId.isNullOrBlank() || count <= 0) {
                listener.onNoAD(AdError(ERROR_NO_AD, "no ad for this request"))
            } else {
                listener.onADLoaded(List(count) { NativeExpressADView(context, adSize, listener) })
            }
        }
    }

    companion object {
        const val ERROR_NO_AD = 5004
    }
}
