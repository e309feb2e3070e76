/*
 * Each setter fills the title and message, wires both buttons and schedules a feed ad into the
 * banner frame through the app-wide native ADConfig, with this dialog as the ad listener. The
 * rendered ad view arrives in onNativeAdRenderSuccess, and onNativeAdShow records the values it
 * reports. Either button dismisses the dialog, calls release to clear the frame and report those
 * values, and then runs its callback.
 */
package com.tf.honourstars.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.adlib.adc.IAdInteractionListener
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.widget.RSpannableTextView

/**
 * The common coin box: coins just won, a notice about a task, or a prompt with two choices, with a
 * feed ad under it loaded for the ad slot the caller names.
 */
class CommonCoinDialog(context: Context?) : CCenterDialog(context), IAdInteractionListener {

    private lateinit var dialog_common_coin_title: TextView
    private lateinit var dialog_common_coin_message: RSpannableTextView
    private lateinit var dialog_common_coin_confirm: TextView
    private lateinit var dialog_common_coin_close: TextView
    private lateinit var dialog_common_coin_banner: FrameLayout

    // What onNativeAdShow last reported, for the close point in release().
    private var mEcpm = 0
    private var mAdPlat = 0
    /**
     * Stays empty until an ad shows, so a close before any show reports 0, 0 and an empty code.
     */
    private var mAdPlatEventCode = ""

    override fun getContentViewId(savedInstanceState: Bundle?): Int = R.layout.dialog_common_coin

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_common_coin_title = view.findViewById(R.id.dialog_common_coin_title)
        dialog_common_coin_message = view.findViewById(R.id.dialog_common_coin_message)
        dialog_common_coin_confirm = view.findViewById(R.id.dialog_common_coin_confirm)
        dialog_common_coin_close = view.findViewById(R.id.dialog_common_coin_close)
        dialog_common_coin_banner = view.findViewById(R.id.dialog_common_coin_banner)
    }

    /**
     * 85% of the screen width, so 918 px on a 1080 px-wide screen.
     */
    override fun getWidthScale(): Float = 0.85f

    /** Coins just won: "恭喜获得N金币" with N highlighted. */
    fun setCoinData(
        activity: Activity, eventCode: Int, adCode: Int, csjCode: String?, ylhCode: String?,
        coins: Int, btnText: String, onConfirm: () -> Unit
    ) {
        dialog_common_coin_title.text = "恭喜获得"
        // With coins 50, the message is 恭喜获得50金币 and "50" is passed as the first argument.
        dialog_common_coin_message.setText("$coins", "恭喜获得${coins}金币")
        // There is no cancel action, so the close button only dismisses and releases.
        setButtons(btnText, onConfirm, null)
        loadAd(activity, eventCode, adCode, csjCode)
    }

    /** A prompt with the server's text; the button runs onConfirm and closing runs onCancel. */
    fun setCoinData(
        activity: Activity, eventCode: Int, adCode: Int, csjCode: String?, ylhCode: String?,
        info: String, btnText: String, onConfirm: () -> Unit, onCancel: () -> Unit
    ) {
        dialog_common_coin_title.text = "温馨提示"
        dialog_common_coin_message.text = info
        // onCancel runs only from the close button, after release has run.
        setButtons(btnText, onConfirm, onCancel)
        loadAd(activity, eventCode, adCode, csjCode)
    }

    /** A notice about a task (for example that no attempts are left); the button runs callback. */
    fun setTaskData(
        activity: Activity, btnText: String, eventCode: Int, adCode: Int, csjCode: String?,
        ylhCode: String?, message: String, callback: () -> Unit
    ) {
        dialog_common_coin_title.text = "温馨提示"
        dialog_common_coin_message.text = message
        setButtons(btnText, callback, null)
        loadAd(activity, eventCode, adCode, csjCode)
    }

    /**
     * Each setter call replaces both listeners, so a reused dialog runs only the callbacks from
     * its latest setter.
     */
    private fun setButtons(btnText: String, onConfirm: () -> Unit, onCancel: (() -> Unit)?) {
        dialog_common_coin_confirm.text = btnText
        dialog_common_coin_confirm.setOnClickListener {
            // The order is dismiss, then release, which reports the close, and then the caller's
            // action.
            dismiss()
            release()
            onConfirm()
        }
        dialog_common_coin_close.setOnClickListener {
            dismiss()
            release()
            onCancel?.invoke()
        }
    }

    private fun loadAd(activity: Activity, eventCode: Int, adCode: Int, csjCode: String?) {
        // Removes any ad from an earlier setter call before the new load is scheduled.
        dialog_common_coin_banner.removeAllViews()
        // The load waits CommonUtil.getAdNativeDelayedTime() milliseconds and is posted through
        // the banner view.
        dialog_common_coin_banner.postDelayed({
            // The native ADConfig is shared app-wide, so the unit id is set just before the load
            // that reads it; a null csjCode becomes an empty id. App.onCreate creates the
            // instance, which is what the !! relies on.
            App.getNativeADConfigInstance()!!.mInfoFeedAdId = csjCode ?: ""
            // Requests an ad as wide as the window and 160 high.
            App.getNativeADConfigInstance()!!.loadInfoFeedAdConfig(
                activity, eventCode, dialog_common_coin_banner, adCode,
                Utils.getWindowWidth(activity), 160, this
            )
        }, CommonUtil.getAdNativeDelayedTime())
    }

    /**
     * Both buttons call this. It hands the values from the last onNativeAdShow to setADClosePoint,
     * which only logs them.
     */
    fun release() {
        dialog_common_coin_banner.removeAllViews()
        App.getNativeADConfigInstance()!!.setADClosePoint(mEcpm, mAdPlat, mAdPlatEventCode)
    }

    override fun onNativeAdRenderSuccess(ecpm: Int, adPlat: Int, adPlatCode: String, view: View, ad: GMNativeAd?) {
        // Clearing the frame first keeps a single ad view in it when a render arrives more than
        // once.
        dialog_common_coin_banner.removeAllViews()
        dialog_common_coin_banner.addView(view)
    }

    override fun onNativeAdShow(ecpm: Int, adPlat: Int, adCode: Int, eventCode: Int, adPlatCode: String) {
        mEcpm = ecpm
        mAdPlat = adPlat
        mAdPlatEventCode = adPlatCode
    }

    /**
     * A failed load leaves the banner empty, and the buttons still work.
     */
    override fun onCSJInteractionError(code: Int, message: String) {}

    /**
     * Clears the banner if the ad reports being dismissed.
     */
    override fun onCSJInteractionDismiss() {
        dialog_common_coin_banner.removeAllViews()
    }

    override fun onCSJInteractionSelected(position: Int, value: String) {}
}
