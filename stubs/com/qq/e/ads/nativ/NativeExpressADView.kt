// Stand-in for the Tencent GDT SDK's NativeExpressADView (com.qq.e.ads.nativ), which no registry
// serves. Not an ad: a plain placeholder ("广告" on a coloured ground). render() reports rendered,
// the first time on screen reports the exposure, a tap reports a click; destroy() silences it.
package com.qq.e.ads.nativ

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

class NativeExpressADView internal constructor(
    context: Context,
    adSize: ADSize,
    private val listener: NativeExpressAD.NativeExpressADListener
) : TextView(context) {

    /** The price; -1 as the stand-in takes part in no auction. */
    val ecpm: Int = -1

    private var exposed = false
    private var destroyed = false

    init {
        text = "广告"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#E8743B"))
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; other sizes are in dp.
        val density = context.resources.displayMetrics.density
        layoutParams = ViewGroup.LayoutParams(
            if (adSize.width > 0) (adSize.width * density).toInt() else adSize.width,
            if (adSize.height > 0) (adSize.height * density).toInt() else adSize.height
        )
        setOnClickListener { if (!destroyed) listener.onADClicked(this) }
    }

    fun render() {
        Handler(Looper.getMainLooper()).post {
            if (!destroyed) listener.onRenderSuccess(this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!exposed && !destroyed) {
            exposed = true
            listener.onADExposure(this)
        }
    }

    fun destroy() {
        destroyed = true
    }
}
