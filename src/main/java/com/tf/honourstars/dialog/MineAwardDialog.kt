/*
 * A full-screen reward dialog that shows a reward icon, a message and an "×num" count above a
 * native feed ad, and reveals its close icon only after a three-second countdown. setRewardView is
 * called after the views are bound. It sets the first close state and, after a delay, asks the
 * shared native ad config to load an ad into the banner container, with this dialog as the
 * listener. A successful render or a load error starts timeDown. release is the shared teardown:
 * it destroys the ad, clears the container, cancels the timer, clears the video ad flag and
 * reports the ad-close event.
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
 * Implementing IAdInteractionListener lets the ad config report render, error and dismiss events
 * back to this dialog.
 */
class MineAwardDialog(context: Context?) : CCenterDialog(context), IAdInteractionListener {

    private lateinit var dialog_reward_mine_close:ImageView
    private lateinit var dialog_reward_mine_time_down:TextView
    private lateinit var new_user_reward_tag:TextView
    private lateinit var new_openb_close:ImageView
    private lateinit var new_openb_num:TextView
    private lateinit var dialog_openb_toast:TextView
    private lateinit var new_openb_receive_layout:LinearLayout
    private lateinit var dialog_openb_banner:FrameLayout
    /**
     * Stays null until timeDown runs, which is why release cancels it through a safe call.
     */
    var timer:MyCountDownTimer?=null
    /**
     * mEcpm, mAdPlat, mAdPlatEventCode and mTTAd are filled only by onNativeAdRenderSuccess. If no
     * ad renders, release reports 0, 0 and an empty code and skips the destroy call.
     */
    var mEcpm=0
    var mAdPlat=0
    var mTTAd: GMNativeAd?=null

    //广告平台事件code
    var mAdPlatEventCode = ""

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_reward_mine_close=view.findViewById(R.id.dialog_reward_mine_close)
        dialog_reward_mine_time_down=view.findViewById(R.id.dialog_reward_mine_time_down)
        new_user_reward_tag=view.findViewById(R.id.new_user_reward_tag)
        new_openb_close=view.findViewById(R.id.new_openb_close)
        new_openb_num=view.findViewById(R.id.new_openb_num)
        dialog_openb_toast=view.findViewById(R.id.dialog_openb_toast)
        new_openb_receive_layout=view.findViewById(R.id.new_openb_receive_layout)
        dialog_openb_banner=view.findViewById(R.id.dialog_openb_banner)

        // Each button, including the close icon shown after the countdown, calls release() before
        // dismiss() so the ad, timer and flag are cleaned up first.
        new_openb_receive_layout.setOnClickListener{
            release()
            dismiss()
        }

        new_openb_close.setOnClickListener {
            release()
            dismiss()
        }
        dialog_reward_mine_close.setOnClickListener {
            release()
            dismiss()
        }
        setOnDismissListener{

        }
    }

    /**
     * Runs whether or not an ad rendered.
     */
    fun release(){
        mTTAd?.destroy()
        dialog_openb_banner.removeAllViews()
        timer?.cancel()
        //释放广告flag
        CommonUtil.setVideoAdShowFlag(false)
        //埋点信息 广告关闭
        App.getNativeADConfigInstance()!!.setADClosePoint(mEcpm, mAdPlat, mAdPlatEventCode)
    }

    /**
     * The close icon stays hidden until the timer finishes. onTick shows the whole seconds left by
     * integer division, so 2400 ms left shows "2". The title argument is not read.
     */
    fun timeDown(title: String){
        new_openb_close.visibility=View.GONE
        dialog_reward_mine_time_down.text ="3"
        dialog_reward_mine_time_down.visibility=View.VISIBLE
        dialog_reward_mine_close.visibility=View.GONE
        CommonUtil.setAdLoadFlag(false)
        timer= MyCountDownTimer(3000,1000, object : MyCountDownTimer.ICountDownListener {
            override fun onTick(millisUntilFinished: Long) {
                val seconds: Long = millisUntilFinished / 1000
                dialog_reward_mine_time_down.text = "$seconds"
            }

            override fun onFinish() {
                dialog_reward_mine_time_down.text=0.toString()
                dialog_reward_mine_time_down.visibility = View.GONE
                dialog_reward_mine_close.visibility = View.VISIBLE
            }
        })
        timer?.start()
    }

    /**
     * The views must already be bound by initView, because they are lateinit. When getAdFlag() is
     * false, the close icon shows at once. Otherwise "3" shows and the close icon waits for
     * timeDown. new_openb_close is hidden in both branches. A num of 5 shows as "×5".
     */
    fun setRewardView(activity: Activity, resId:Int, toast:String, num:Int){
        if (!CommonUtil.getAdFlag()) {
            dialog_reward_mine_time_down.setText("3")
            dialog_reward_mine_time_down.visibility = View.GONE
            dialog_reward_mine_close.visibility = View.VISIBLE
        } else {
            dialog_reward_mine_time_down.setText("3")
            dialog_reward_mine_time_down.visibility = View.VISIBLE
            dialog_reward_mine_close.visibility = View.GONE
        }

            new_user_reward_tag.setBackgroundResource(resId)
            dialog_openb_toast.setText(toast)
            new_openb_close.visibility = View.GONE
            new_openb_num.setText("\u00d7$num")

            // Clears any earlier ad view so that a new load does not stack on top of it.
            dialog_openb_banner.removeAllViews()

            // The feed ad loads only after this delay, unless the dialog has been closed by then.
            dialog_openb_banner.postDelayed({
                if (!isShowing) return@postDelayed

                //设置信息流广告id
                App.getNativeADConfigInstance()!!
                    .setMInfoFeedAdId(
                        CommonInfo.getAppConfig()!!.getSingleAdCode(
                            10001
                        ).getCsjMergeCode()
                    )
                // The ad is as wide as the window, and results come back through
                // onNativeAdRenderSuccess or onCSJInteractionError.
                App.getNativeADConfigInstance()!!
                    .loadInfoFeedAdConfig(
                        activity,
                        100164,
                        dialog_openb_banner,
                        10001,
                        Utils.getWindowWidth(activity),
                        160,
                        this
                    )
            }, CommonUtil.getAdNativeDelayedTime())
    }

    override fun getContentViewId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_mine_reward
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getWidthScale(): Float {
        return 1f
    }

    override fun getAnimId(): Int {
        return R.style.CenterDialogAnimation
    }

    /**
     * The dialog takes the full screen height and cannot be cancelled by back or by an outside
     * touch. So it closes only through the click handlers, which all call release first.
     */
    override fun initSize() {
        super.initSize()
        val metric = context.resources.displayMetrics
        val screenHeight = metric.heightPixels
        if (window != null) {
            val params = window!!.attributes
            if (params != null) {
                params.height = screenHeight
            }
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * 广告回调
     */
    override fun onCSJInteractionDismiss() {
        // Only the ad view is removed here; the timer, the flag and the close event are left for
        // release.
        dialog_openb_banner.removeAllViews()
    }

    override fun onNativeAdRenderSuccess(
        ecpm: Int,
        adPlat: Int,
        adPlatCode: String,
        view: View,
        ad: GMNativeAd?
    ) {
        mEcpm = ecpm
        mAdPlat = adPlat
        mAdPlatEventCode = adPlatCode
        mTTAd = ad

        // The view is shown only when the ad object is non-null. The countdown starts only then,
        // so a render with no ad object never starts it.
        ad?.let {
            dialog_openb_banner.removeAllViews()
            dialog_openb_banner.addView(view)
            //广告成功展示后开启倒计时3s 超过3s可关闭
            timeDown("")
        }
    }

    /**
     * The countdown starts even when the ad fails, so the close icon still appears after three
     * seconds.
     */
    override fun onCSJInteractionError(code: Int, message: String) {
        timeDown("")
    }

    /**
     * Selection events are ignored.
     */
    override fun onCSJInteractionSelected(position: Int, value: String) {
    }

}
