// Stand-in for the GroMore mediation SDK's GMNativeAd (com.bytedance.msdk), which no registry
// serves. Not an ad: loadAd hands back a plain placeholder view ("广告" on a coloured ground) as the
// rendered express ad, and reports it shown once it is on screen. A blank ad unit id gets no ad.
package com.bytedance.msdk.api.v2.ad.nativeAd

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative

class GMNativeAd(private val context: Context, val adUnitId: String) {

    interface AdListener {
        fun onRenderSuccess(view: View, adWidth: Float, adHeight: Float)
        fun onRenderFail(code: Int, message: String)
        fun onAdShow()
    }

    private var expressView: View? = null
    private var destroyed = false

    /** Answers on the main thread, as the SDK does. */
    fun loadAd(adSlot: GMAdSlotNative, listener: AdListener) {
        Handler(Looper.getMainLooper()).post {
            if (destroyed) return@post
            if (adUnitId.isBlank()) {
                listener.onRenderFail(ERROR_NO_AD, "no ad unit id")
                return@post
            }
            val view = object : TextView(context) {
                private var shown = false
                override fun onAttachedToWindow() {
                    super.onAttachedToWindow()
                    if (!shown && !destroyed) {
                        shown = true
                        listener.onAdShow()
                    }
                }
            }
            view.text = "广告"
            view.gravity = Gravity.CENTER
            view.setTextColor(Color.WHITE)
            view.setBackgroundColor(Color.parseColor("#4A7BD0"))
            var height = ViewGroup.LayoutParams.WRAP_CONTENT
            if (adSlot.height > 0) height = (adSlot.height * context.resources.displayMetrics.density).toInt()
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            expressView = view
            listener.onRenderSuccess(view, adSlot.width.toFloat(), adSlot.height.toFloat())
        }
    }

    fun destroy() {
        destroyed = true
        (expressView?.parent as? ViewGroup)?.removeView(expressView)
        expressView = null
    }

    companion object {
        const val ERROR_NO_AD = 20001
    }
}
