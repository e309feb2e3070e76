/*
 * Shows a sign-in reward dialog with the coin amount, loads a native feed ad into a banner
 * container after a delay, and keeps the close button hidden behind a three-second countdown.
 * setRewardView fills in the texts and click handlers and schedules the ad load, passing the
 * dialog itself as the ad listener. Ad render success or ad error then calls timeDown, whose timer
 * finally reveals the close button. onNativeAdShow records the ad metrics that release later
 * reports as a close point, after it destroys the ad and cancels the timer.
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

import androidx.constraintlayout.widget.ConstraintLayout

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.adlib.ADConfig
import com.tf.honourstars.adlib.adc.IAdInteractionListener
import com.tf.honourstars.presenter.MyCountDownTimer
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.widget.RSpannableTextView

/**
 * Implements IAdInteractionListener so the ad loader started in setRewardView reports back to this
 * dialog, and those callbacks drive the countdown.
 */
class SignAwardDialog(context: Context?) : CCenterDialog(context), IAdInteractionListener {
    private lateinit var new_user_close: ImageView
    private lateinit var dialog_new_user_down: TextView
    private lateinit var new_user_receive_tag: ImageView
    private lateinit var dialog_sign_nor_toast: RSpannableTextView
    private lateinit var new_user_reward_layout: ConstraintLayout
    private lateinit var new_user_receive_num: TextView
    private lateinit var new_user_receive_layout: LinearLayout
    private lateinit var new_user_receive: TextView
    private lateinit var dialog_sign_banner: FrameLayout
    /**
     * Created by timeDown, replacing any earlier timer; release cancels it.
     */
    var timer: MyCountDownTimer? = null
    var adConfig: ADConfig? = null
    /**
     * The ad delivered with a successful render, kept so that release can destroy it.
     */
    var mTTAd: GMNativeAd? = null

    //广告相关
    var mEcpm = 0
    /**
     * These three values stay at 0 and "" unless onNativeAdShow runs, and release sends whatever
     * they hold at that time.
     */
    var mAdPlat = 0
    var mAdPlatEventCode:String=""

    override fun getContentViewId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_sign
    }

    /**
     * Stretches the window to the full screen height and turns off back-key and outside-touch
     * cancelling, so only the dialog's own buttons close it.
     */
    override fun initSize() {
        super.initSize()
        val height = context.resources.displayMetrics.heightPixels
        window?.attributes?.height = height
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun getAnimId(): Int {
        return R.style.CenterDialogAnimation
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getWidthScale(): Float {
        return 1f
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View) {
        new_user_close = contentView.findViewById(R.id.new_user_close)
        dialog_new_user_down = contentView.findViewById(R.id.dialog_new_user_down)
        new_user_receive_tag = contentView.findViewById(R.id.new_user_receive_tag)
        dialog_sign_nor_toast = contentView.findViewById(R.id.dialog_sign_nor_toast);
        new_user_receive_num = contentView.findViewById(R.id.new_user_receive_num);
        new_user_reward_layout = contentView.findViewById(R.id.new_user_reward_layout);
        new_user_receive_layout = contentView.findViewById(R.id.new_user_receive_layout);
        new_user_receive = contentView.findViewById(R.id.new_user_receive);
        dialog_sign_banner = contentView.findViewById(R.id.dialog_sign_banner);


        setOnDismissListener {

        }
    }

    /**
     * Must run after the ad has been shown and before the dialog is discarded, since it destroys
     * the ad, empties the banner and reports the close point with the stored metrics.
     */
    fun release() {
        mTTAd?.destroy()
        dialog_sign_banner.removeAllViews()
        timer?.cancel()
        // Resets a shared flag in CommonUtil, so other code reading it sees the state as cleared
        // once this dialog closes.
        CommonUtil.videoAdShowFlag = false;
        ///////////关闭//////////////////
        App.getNativeADConfigInstance()!!.setADClosePoint(mEcpm,mAdPlat,mAdPlatEventCode)
    }

    /**
     * Hides the close button and shows a countdown that starts at "3", then swaps the two back
     * when the timer finishes.
     */
    fun timeDown(title: String) {
        dialog_new_user_down.text = "3"
        dialog_new_user_down.visibility = View.VISIBLE
        new_user_close.visibility = View.GONE
        timer = MyCountDownTimer(
            3000,
            1000,
            object : MyCountDownTimer.ICountDownListener {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, so for example 2999 ms left shows as "2".
                    val seconds = millisUntilFinished / 1000
                    dialog_new_user_down.text = "${seconds}"
                }

                override fun onFinish() {
                    dialog_new_user_down.text = "0"
                    dialog_new_user_down.visibility = View.GONE
                    new_user_close.visibility = View.VISIBLE
                }
            })
        timer!!.start()
    }

    /**
     * Variant used when closing needs no separate callback: both buttons call release, and only
     * the receive button calls onReceive.
     */
    fun setRewardView(
        activity:Activity,
        eventCode: Int,
        adCode: Int,
        csjADId: String,
        gdtADId: String,
        num: Int,
        title: String,
        onReceive: () -> Unit
    ) {
        // With ads enabled, the close button starts hidden. The countdown that reveals it begins
        // in onNativeAdRenderSuccess, or in onCSJInteractionError when no ad comes.
        if (!CommonUtil.adFlag) {
            dialog_new_user_down.text = "3"
            dialog_new_user_down.visibility = View.GONE
            new_user_close.visibility = View.VISIBLE
        } else {
            dialog_new_user_down.text = "3"
            dialog_new_user_down.visibility = View.VISIBLE
            new_user_close.visibility = View.GONE
        }

        // Only the title "one" changes the button text and hides the tag image; any other title
        // keeps the layout's defaults.
        when(title){
            "one"->{
                new_user_receive.text = "开心收下"
                new_user_receive_tag.visibility=View.GONE
            }
        }

        dialog_sign_nor_toast.setText(
            num.toString(),
            "签到成功\n恭喜获得" + num + "金币"
        )
        new_user_receive_num.text = num.toString()
        new_user_reward_layout.visibility = View.VISIBLE

        // Loads the ad only after CommonUtil.adNativeDelayedTime. The isShowing check skips the
        // load if the dialog was dismissed in the meantime, and removeAllViews clears any earlier
        // ad first.
        dialog_sign_banner.postDelayed({
            if (!isShowing) return@postDelayed
            dialog_sign_banner.removeAllViews()
            //信息流
            App.getNativeADConfigInstance()!!.mInfoFeedAdId = CommonInfo.getAppConfig()!!
                .getSingleAdCode(10001).csjMergeCode


            App.getNativeADConfigInstance()!!.loadInfoFeedAdConfig(
                activity,
                100151,
                dialog_sign_banner,
                10002,
                Utils.getWindowWidth(activity),
                160,
                this@SignAwardDialog
            );


        }, CommonUtil.adNativeDelayedTime)


        // Dismisses the dialog and releases the ad before running the caller's callback.
        new_user_receive_layout.setOnClickListener {
            dismiss()
            release()
            onReceive.invoke()
        }
        new_user_close.setOnClickListener {
            release()

            dismiss()
        }
    }


    /**
     * Same setup as the other overload, but without the title branch, with a "+" before the
     * amount, and with a separate cancel callback. Neither button here calls release.
     */
    fun setRewardView(
        activity:Activity,
        eventCode: Int,
        adCode: Int,
        csjADId: String,
        gdtADId: String,
        num: Int,
        title: String,
        onReceive: () -> Unit,
        onCanlel: (() -> Unit)
    ) {
        if (!CommonUtil.adFlag) {
            dialog_new_user_down.text = "3"
            dialog_new_user_down.visibility = View.GONE
            new_user_close.visibility = View.VISIBLE
        } else {
            dialog_new_user_down.text = "3"
            dialog_new_user_down.visibility = View.VISIBLE
            new_user_close.visibility = View.GONE
        }


        dialog_sign_nor_toast.setText(
            num.toString(),
            "签到成功\n恭喜获得" + num + "金币"
        )
        // For example, a num of 50 shows as "+50".
        new_user_receive_num.text = "+" + num.toString()
        new_user_reward_layout.visibility = View.VISIBLE

        dialog_sign_banner.postDelayed({
            if (!isShowing) return@postDelayed
            dialog_sign_banner.removeAllViews()
            //信息流
            App.getNativeADConfigInstance()!!.mInfoFeedAdId = CommonInfo.getAppConfig()!!
                .getSingleAdCode(10001).csjMergeCode

            App.getNativeADConfigInstance()!!.loadInfoFeedAdConfig(
                activity,
                100151,
                dialog_sign_banner,
                10002,
                Utils.getWindowWidth(activity),
                160,
                this@SignAwardDialog
            );


        }, CommonUtil.adNativeDelayedTime)


        new_user_receive_layout.setOnClickListener {
            dismiss()
            onReceive.invoke()
        }
        // The close button dismisses the dialog and runs onCanlel, without calling release.
        new_user_close.setOnClickListener {
            dismiss()
            onCanlel.invoke()
        }
    }

    override fun onCSJInteractionSelected(position: Int, value: String) {

    }

    /**
     * Starts the countdown even when the ad fails, so the close button still appears after three
     * seconds.
     */
    override fun onCSJInteractionError(code: Int, message: String) {
        timeDown("")
    }

    /**
     * Empties the banner when the ad is dismissed. The stored ad and metrics are left as they are.
     */
    override fun onCSJInteractionDismiss() {
        dialog_sign_banner.removeAllViews()
    }

    /**
     * Keeps the ad for release, shows its view in the banner, and only then starts the countdown
     * that reveals the close button.
     */
    override fun onNativeAdRenderSuccess(ecpm:Int,adPlat:Int,adPlatCode:String,view: View, ad: GMNativeAd?) {
        mTTAd = ad
        dialog_sign_banner.addView(view)
        timeDown("")
    }

    /**
     * Stores the metrics that release reports. A later show overwrites earlier values.
     */
    override fun onNativeAdShow(ecpm:Int,adPlat: Int, adCode: Int, eventCode: Int,adPlatCode:String) {
        mEcpm=ecpm
        mAdPlat=adPlat
        mAdPlatEventCode=adPlatCode
    }

}
