/*
 * Shows a full-height, non-cancelable reward dialog with the reward count, loads a native feed ad
 * into a banner container, and withholds the close button behind a three-second countdown.
 * setRewardView schedules the ad load with this dialog as listener. A rendered ad or a load error
 * then starts timeDown, and the countdown's finish reveals the close button. Every close path
 * calls release, which destroys the ad, cancels the timer, clears the ad-show flag and reports the
 * stored ad figures. initView must run before setRewardView or timeDown, since both touch the
 * lateinit views.
 */
package com.tf.honourstars.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.adlib.adc.IAdInteractionListener
import com.tf.honourstars.presenter.MyCountDownTimer
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils

/**
 * 获取奖励
 *
 */
class WZAwardDialog(context: Context?) : CCenterDialog(context),
    IAdInteractionListener {
    //关闭按钮
    private lateinit var dialog_reward_wz_close: ImageView

    //文字奖励延时
    private lateinit var dialog_reward_wz_time_down: TextView
    private lateinit var new_openb_close: ImageView
    private lateinit var new_openb_num: TextView
    private lateinit var new_openb_receive_layout: LinearLayout

    //广告容器
    private lateinit var dialog_openb_banner: FrameLayout
    /**
     * Replaced on each timeDown call and cancelled in release, so only the latest countdown is
     * stopped.
     */
    var timer: MyCountDownTimer? = null
    /**
     * These three ad figures are stored on render success and handed to setADClosePoint in
     * release; if no ad rendered they stay 0, 0 and empty.
     */
    var mEcpm: Int = 0
    var mAdPlat: Int = 0
    var mAdPlatEventCode: String = ""

    var mTTAd: GMNativeAd? = null

    /**
     * Selection events are ignored; the dialog reacts only to dismiss, error and render success.
     */
    override fun onCSJInteractionSelected(position: Int, value: String) {

    }

    override fun onCSJInteractionDismiss() {
        dialog_openb_banner.removeAllViews()
    }

    /**
     * A failed load still runs the countdown, so the close button appears even without an ad.
     */
    override fun onCSJInteractionError(code: Int, message: String) {
        timeDown("")
    }

    override fun onNativeAdRenderSuccess(
        ecpm: Int,
        adPlat: Int,
        adPlatCode: String,
        view: View,
        ad: GMNativeAd?,
    ) {
        mEcpm = ecpm
        mAdPlat = adPlat
        mAdPlatEventCode = adPlatCode
        mTTAd = ad
        // The figures above are kept even for a null ad, but the view is shown and the countdown
        // started only when an ad exists.
        ad?.let {
            dialog_openb_banner.removeAllViews()
            dialog_openb_banner.addView(view)
            timeDown("")

        }
    }

    override fun getAnimId(): Int = R.style.CenterDialogAnimation

    override fun getContentViewId(savedInstanceState: Bundle?): Int =
        R.layout.dialog_wz_reward

    override fun initView(savedInstanceState: Bundle?, contentView: View) {


        dialog_reward_wz_close = contentView.findViewById(R.id.dialog_reward_wz_close)
        dialog_reward_wz_time_down = contentView.findViewById(R.id.dialog_reward_wz_time_down)

        new_openb_close = contentView.findViewById(R.id.new_openb_close)
        new_openb_num = contentView.findViewById(R.id.new_openb_num)
        new_openb_receive_layout = contentView.findViewById(R.id.new_openb_receive_layout)

        dialog_openb_banner = contentView.findViewById(R.id.dialog_openb_banner)

        // Placeholder handlers: setRewardView later replaces the receive listener with one that
        // also runs the confirm callback.
        new_openb_receive_layout.setOnClickListener {
            release()
            dismiss()
        }

        new_openb_close.setOnClickListener {
            release()
            dismiss()
        }

        setOnDismissListener {}

    }

    override fun initSize() {
        super.initSize()

        val height: Int = context.resources.displayMetrics.heightPixels
        // Sets the window to the full screen height in pixels, on top of the base sizing.
        window?.attributes?.height = height
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun release() {
        mTTAd?.destroy()
        dialog_openb_banner.removeAllViews()

        timer?.cancel()

        CommonUtil.setVideoAdShowFlag(false)

        // The !! throws if the native ad config instance has not been created.
        App.nativeADConfigInstance!!.setADClosePoint(mEcpm, mAdPlat, mAdPlatEventCode)
    }


    /**
     * Resets the label to 3 and hides close, then runs a 3000 ms timer ticking every 1000 ms.
     */
    public fun timeDown(title: String) {

        dialog_reward_wz_time_down.text = "3"
        dialog_reward_wz_time_down.visibility = View.VISIBLE
        dialog_reward_wz_close.visibility = View.GONE

        CommonUtil.setAdLoadFlag(false)


        timer =
            MyCountDownTimer(3000L, 1000, object :
                MyCountDownTimer.ICountDownListener {
                override fun onTick(millisUntilFinished: Long) {
                    //剩余时间取整秒
                    dialog_reward_wz_time_down.text = "${millisUntilFinished.div(1000)}"
                }

                override fun onFinish() {

                    dialog_reward_wz_time_down.text = "0"
                    dialog_reward_wz_time_down.visibility = View.GONE
                    dialog_reward_wz_close.visibility = View.VISIBLE
                }


            })
        timer!!.start()

    }

    fun setRewardView(
        activity: Activity,
        num: Int,
        onConverConfirm: () -> Unit,
        onCancel: () -> Unit,
    ) {

        // With the ad flag off, close is shown at once; otherwise it stays hidden until the
        // countdown started on ad render, or on a failed load, finishes.
        if (!CommonUtil.getAdFlag()) {
            dialog_reward_wz_time_down.text = "3"
            dialog_reward_wz_time_down.visibility = View.GONE
            dialog_reward_wz_close.visibility = View.VISIBLE
        } else {
            dialog_reward_wz_time_down.text = "3"
            dialog_reward_wz_time_down.visibility = View.VISIBLE
            dialog_reward_wz_close.visibility = View.GONE
        }

        new_openb_close.visibility = View.GONE
        new_openb_num.text = "×$num"
        dialog_openb_banner.removeAllViews()
        // The ad loads only after the configured delay, and the isShowing check skips it if the
        // dialog was dismissed meanwhile.
        dialog_openb_banner.postDelayed(
            {
                if (!isShowing) return@postDelayed
                // The feed ad id is read from the app config entry 10001 before loading; either !!
                // throws if its config object is missing.
                App.nativeADConfigInstance!!.mInfoFeedAdId =
                    CommonInfo.appConfig!!.getSingleAdCode(10001).csjMergeCode
                App.nativeADConfigInstance!!.loadInfoFeedAdConfig(
                    activity,
                    100164,
                    dialog_openb_banner,
                    10001,
                    Utils.getWindowWidth(activity),
                    160,
                    this
                )
            },
            CommonUtil.getAdNativeDelayedTime()
        )
        // Order matters: the dialog closes and ad resources are released before the caller's
        // callback runs.
        new_openb_receive_layout.setOnClickListener {
            dismiss()
            release()
            onConverConfirm()
        }

        dialog_reward_wz_close.setOnClickListener {
            dismiss()
            release()
            onCancel()
        }
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    /**
     * A scale of 1 lets the dialog span the full window width.
     */
    override fun getWidthScale(): Float {
        return 1f
    }
}
