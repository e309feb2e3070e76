/*
 * Shows a full-height dialog that the user cannot cancel, with a skin activity score, a looping
 * progress bar animation, an auto-scrolling reward list and a delayed native feed ad. setCoinData
 * is the entry point: it fills the views, starts the progress animation loop, queues handler
 * message 4 for the list scroll and posts the ad load. Ad callbacks then start a 3 s countdown
 * that reveals the close icon, and onNativeAdShow stores the ecpm and platform values that release
 * reports. Every close button calls release before dismiss, which stops the animators, timer and
 * handler and destroys the ad. initView must bind the lateinit views before setCoinData or any
 * callback touches them.
 */
package com.tf.honourstars.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.adlib.ADConfig
import com.tf.honourstars.adlib.adc.IAdInteractionListener
import com.tf.honourstars.entity.common.SkinRewardRoll
import com.tf.honourstars.presenter.CommonHandlerDialogPresenter
import com.tf.honourstars.presenter.MyCountDownTimer
import com.tf.honourstars.ui.adapter.SkinRewardRollAdapter
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.widget.RSpannableTextView

/**
 * Serves as its own ad listener (passed to loadInfoFeedAdConfig) and its own handler listener
 * (registered in setCoinData via initHandler).
 */
class SkinActiveLessDialog(context: Context?) : CCenterDialog(context),IAdInteractionListener,CommonHandlerDialogPresenter.IHandlerListener {
    /**
     * Holds the end callback of the most recently started progress animator; runAnimatorL replaces
     * it each time, and animationListener reads it.
     */
    protected var mIOnNextClickListener: IOnNextClickListener? = null
    private lateinit var dialog_coin_award_close: ImageView
    private lateinit var dialog_video_tag: ImageView
    private lateinit var dialog_cont_layout: ConstraintLayout
    private lateinit var main_data_btn: TextView
    private lateinit var skin_active_less_current: TextView
    private lateinit var skin_active_less_total: TextView
    private lateinit var skin_active_less_time: TextView
    private lateinit var dialog_conver_gift_name: RSpannableTextView
    private lateinit var dialog_conver_cancel: TextView
    private lateinit var dialog_conver_time_down: TextView
    private lateinit var dialog_conver_confirm: LinearLayout
    private lateinit var skin_active_less_recyclerView: RecyclerView
    private lateinit var mine_task_progress: ProgressBar
    private lateinit var dialog_conver_banner: FrameLayout
    /**
     * Filled by onNativeAdShow and sent in release; it stays "" if no ad was shown.
     */
    var mAdPlatEventCode:String = ""

    /**
     * 获取contentView布局id
     *
     * @param savedInstanceState 是否有保存数据
     * @return content view id
     */
    override fun getContentViewId(savedInstanceState: Bundle?) = R.layout.dialog_skin_active_less

    /**
     * 初始化视图
     *
     * @param savedInstanceState 是否有保存数据
     * @param view               content view
     */
    override fun initView(savedInstanceState: Bundle?, view: View) {
        // Every view field is lateinit, so touching one before this method runs throws
        // UninitializedPropertyAccessException.
        dialog_conver_time_down = view.findViewById(R.id.dialog_conver_time_down)
        dialog_coin_award_close = view.findViewById(R.id.dialog_coin_award_close)
        dialog_video_tag = view.findViewById(R.id.dialog_video_tag)
        dialog_conver_gift_name = view.findViewById(R.id.dialog_conver_gift_name)
        skin_active_less_current = view.findViewById(R.id.skin_active_less_current)
        skin_active_less_total = view.findViewById(R.id.skin_active_less_total)
        skin_active_less_time = view.findViewById(R.id.skin_active_less_time)
        dialog_conver_confirm = view.findViewById(R.id.dialog_conver_confirm)
        main_data_btn = view.findViewById(R.id.main_data_btn)
        dialog_conver_cancel = view.findViewById(R.id.dialog_conver_cancel)
        skin_active_less_recyclerView = view.findViewById(R.id.skin_active_less_recyclerView)
        mine_task_progress = view.findViewById(R.id.mine_task_progress)
        dialog_conver_banner = view.findViewById(R.id.dialog_conver_banner)
        dialog_cont_layout = view.findViewById(R.id.dialog_cont_layout)
        setOnDismissListener {
        }
    }
    /**
     * Becomes true only when the countdown in timeDown finishes.
     */
    var isClickFlag = false
    var mEcpm = 0
    var mAdPlat = 0

    /**
     * Kept only so release can destroy the rendered ad.
     */
    var mTTAd: GMNativeAd? = null
    var adConfig: ADConfig? = null


    /**
     * Tears down everything setCoinData and the ad callbacks started, so all three close paths
     * call it before dismiss.
     */
    fun release() {
        if (mTTAd != null) {
            mTTAd!!.destroy()
        }
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would otherwise start the opposite animation and keep the loop alive.
        if (animatorEnd2c != null) {
            animatorEnd2c!!.removeAllListeners()
            animatorEnd2c!!.cancel()
        }
        if (animatorC2End != null) {
            animatorC2End!!.removeAllListeners()
            animatorC2End!!.cancel()
        }
        mine_task_progress.clearAnimation()
        dialog_conver_banner.removeAllViews()
        if (timer != null) {
            timer!!.cancel()
        }
        CommonUtil.videoAdShowFlag = false
        // Message 4 is removed before the handler is destroyed, so loadSubPeople cannot queue
        // itself again.
        mCommonHandlerDialogPresenter.destoryWhatHandler(4)
        mCommonHandlerDialogPresenter.destoryHandler()
        // Reports the values captured in onNativeAdShow (0, 0 and "" if no ad was shown); throws
        // if nativeADConfigInstance is null.
        App.nativeADConfigInstance!!.setADClosePoint(mEcpm, mAdPlat, mAdPlatEventCode)
    }

    override fun onCSJInteractionSelected(position: Int, value: String) {
    }

    override fun onCSJInteractionDismiss() {
        dialog_conver_banner.removeAllViews()
    }

    /**
     * A failed ad still starts the countdown, so the close icon appears even without an ad.
     */
    override fun onCSJInteractionError(code: Int, message: String) {
        timeDown(0)
    }

    var timer: MyCountDownTimer? = null
    /**
     * Shows a 3 s countdown in place of the close icon and asks mIMainCoinListener to load an ad;
     * the icon reappears only in onFinish.
     */
    fun timeDown(type: Int) {
        dialog_conver_time_down.text = "3"
        dialog_conver_time_down.visibility = View.VISIBLE
        dialog_coin_award_close.visibility = View.GONE
        CommonUtil.adLoadFlag = false
        Log.i("DDD", "DDD::mIMainCoinListener::$mIMainCoinListener")
        if (mIMainCoinListener != null) {
            mIMainCoinListener!!.onLoadAd()
        }
        timer = MyCountDownTimer(3000, 1000, object : MyCountDownTimer.ICountDownListener {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 2400 ms left shows "2".
                val seconds = millisUntilFinished / 1000
                dialog_conver_time_down.text = "$seconds"
            }

            override fun onFinish() {
                dialog_conver_time_down.text = "0"
                dialog_conver_time_down.visibility = View.GONE
                dialog_coin_award_close.visibility = View.VISIBLE
                isClickFlag = true
            }
        })
        timer!!.start()
    }

    /**
     * @return 窗口显示的宽度
     */
    override fun getWidthScale(): Float {
        return 1f
    }
    /**
     * 全局动画设置
     */
    override fun getAnimId(): Int {
        return R.style.CenterDialogAnimation
    }

    /**
     * 背景透明度
     */
    override fun getDimAmount(): Float {
        return 0.5f
    }

    /**
     * Must be called after initView; it cancels any animators left from an earlier call before it
     * rebinds the views, the list and the click handlers.
     */
    fun setCoinData(activity: Activity,
                    currentActive: Int, totalActive: Int,
                    needTime: String, datas: ArrayList<SkinRewardRoll>,
                    onConverConfirm: () -> Unit) {
        if (animatorEnd2c != null) {
            animatorEnd2c!!.removeAllListeners()
            animatorEnd2c!!.cancel()
        }
        if (animatorC2End != null) {
            animatorC2End!!.removeAllListeners()
            animatorC2End!!.cancel()
        }
        // Registers this dialog with the handler before message 4 is sent below.
        mCommonHandlerDialogPresenter.initHandler(this, this)
        CommonUtil.adLoadFlag = false
        // Without ads, the close button shows at once. With ads, it stays hidden until the feed ad
        // renders or fails and the 3 s countdown ends; dialog_conver_cancel is still visible either way.
        if (!CommonUtil.adFlag) {
            dialog_conver_time_down.text = "3"
            dialog_conver_time_down.visibility = View.GONE
            dialog_coin_award_close.visibility = View.VISIBLE
        } else {
            dialog_conver_time_down.text = "3"
            dialog_conver_time_down.visibility = View.VISIBLE
            dialog_coin_award_close.visibility = View.GONE
        }
        /**
         * 延时加载
         */
        dialog_conver_banner.postDelayed({
            // The dialog may have been dismissed during the delay, so the ad load is skipped then.
            if (!isShowing) return@postDelayed
            dialog_conver_banner.removeAllViews()
            /**
             * 加载信息流广告
             */
            App.nativeADConfigInstance!!.mInfoFeedAdId = CommonInfo.appConfig!!.getSingleAdCode(10001).csjMergeCode
            // Passing this routes the render, show and error callbacks back to this dialog.
            App.nativeADConfigInstance!!.loadInfoFeedAdConfig(activity,100151, dialog_conver_banner, 10002, Utils.getWindowWidth(activity), 160, this)
        }, CommonUtil.adNativeDelayedTime)
        // Values are scaled by 1000 so the animation runs in fine steps; for 3/5, max is 5000,
        // progress 3000, and the animation targets 25000, which ProgressBar clamps to 5000, so the
        // bar fills and holds full.
        if (currentActive < totalActive) {
            val start = currentActive * 1000
            val finish = totalActive * 1000
            mine_task_progress.max = finish
            mine_task_progress.progress = start
            c2End(start, start + 22000)
        } else {
            // When the goal is already met, the bar is set directly with no animation.
            mine_task_progress.max = totalActive
            mine_task_progress.progress = currentActive
        }
        dialog_video_tag.visibility = View.GONE
        dialog_conver_cancel.visibility = View.VISIBLE
        skin_active_less_current.text = "$currentActive"
        skin_active_less_total.text = "/$totalActive"
        // For 3/5 this is 2; if current exceeds total it goes negative.
        val remaining = totalActive - currentActive
        dialog_conver_gift_name.text = "领取皮肤还需要${remaining}活跃度\n快去领取活跃度吧~"
        skin_active_less_recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.setData(datas)
        skin_active_less_recyclerView.adapter = adapter
        // First list scroll after 1 s; loadSubPeople then repeats every 1.5 s until release.
        mCommonHandlerDialogPresenter.sendWhatHandler(4, 1000)
        skin_active_less_time.text = needTime
        // release runs before the caller's callback, so ads and animators are already stopped when
        // onConverConfirm runs.
        dialog_conver_confirm.setOnClickListener {
            release()
            dismiss()
            onConverConfirm()
        }
        dialog_coin_award_close.setOnClickListener {
            release()
            dismiss()
        }
        dialog_conver_cancel.setOnClickListener {
            release()
            dismiss()
        }
    }

    val adapter = SkinRewardRollAdapter()

    var animatorEnd2c: ValueAnimator? = null
    var animatorC2End: ValueAnimator? = null
    /**
     * Forward half of the ping-pong: 440 ms from start up to finish, then end2c runs.
     */
    fun c2End(start: Int, finish: Int) {
        animatorC2End = ObjectAnimator.ofInt(mine_task_progress, "progress", start, finish).setDuration(440L)
        animatorC2End!!.addUpdateListener { }
        runAnimatorL(animatorC2End!!) { end2c(start, finish) }
        animatorC2End!!.start()
    }

    /**
     * Backward half: 920 ms from finish back to start, then c2End again, so the loop runs until
     * release or setCoinData cancels it.
     */
    fun end2c(start: Int, finish: Int) {
        animatorEnd2c = ObjectAnimator.ofInt(mine_task_progress, "progress", finish, start).setDuration(920L)
        animatorEnd2c!!.addUpdateListener { }
        runAnimatorL(animatorEnd2c!!) { c2End(start, finish) }
        animatorEnd2c!!.start()
    }

    interface IOnNextClickListener {
        /**
         * 下一个
         */
        fun onNext()
    }

    /**
     * A single listener shared by both animators; on end it runs whichever callback runAnimatorL
     * stored last.
     */
    val animationListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            if (mIOnNextClickListener != null) {
                mIOnNextClickListener!!.onNext()
            }
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * Stores the callback before the animator starts; each new animator overwrites it, so only the
     * latest animator's end callback is kept.
     */
    fun runAnimatorL(animator: ValueAnimator, animationEnd: () -> Unit) {
        mIOnNextClickListener = object : IOnNextClickListener {
            override fun onNext() {
                animationEnd()
            }
        }
        animator.addListener(animationListener)
    }

    val mCommonHandlerDialogPresenter: CommonHandlerDialogPresenter = CommonHandlerDialogPresenter()

    /**
     * Scrolls the list by 36 dp, refreshes the item two places below the first visible one, and
     * queues message 4 again, so it repeats every 1.5 s.
     */
    fun loadSubPeople() {
        skin_active_less_recyclerView.smoothScrollBy(0, SizeUtils.dp2px(36F))
        // Relies on the LinearLayoutManager set in setCoinData; the cast fails if another manager
        // is used.
        val firstVisibleItemPosition = (skin_active_less_recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        adapter.notifyChanged(firstVisibleItemPosition + 2)
        mCommonHandlerDialogPresenter.sendWhatHandler(4, 1500)
    }

    /**
     * Only message 4 is handled; other codes are ignored.
     */
    override fun onHandleMessage(msg: Message) {
        when (msg.what) {
            4 -> loadSubPeople()
        }
    }

    /**
     * Sets the window height to the full screen height in pixels.
     */
    override fun initSize() {
        super.initSize()
        val metrics = context.resources.displayMetrics
        val dialogHeight = metrics.heightPixels
        if (window != null) {
            val params: WindowManager.LayoutParams? =
                    window!!.attributes
            if (params != null) {
                params.height = dialogHeight
            }
        }
        // Back and outside taps cannot close the dialog, so every close goes through a button that
        // calls release.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    private var mIMainCoinListener: IMainCoinListener? = null
    fun setIMainCoinListener(iMainCoinListener: IMainCoinListener) {
        mIMainCoinListener = iMainCoinListener
    }

    interface IMainCoinListener {
        /**
         * 加载广告
         */
        fun onLoadAd()
    }
    /**
     * Adds the rendered ad view, keeps the ad for destruction in release, and starts the countdown
     * that reveals the close icon.
     */
    override fun onNativeAdRenderSuccess(ecpm: Int,
                                         adPlat: Int,
                                         adPlatCode: String,
                                         view: View,
                                         ad: GMNativeAd?) {
        Log.i("NARSCCD", "onDrawFeedAdLoadload ecpm : $ecpm")
        mTTAd = ad
        dialog_conver_banner.addView(view)
        timeDown(0)
    }

    /**
     * Stores the values that release passes to setADClosePoint.
     */
    override fun onNativeAdShow(ecpm: Int,
                                adPlat: Int,
                                adCode: Int,
                                eventCode: Int,
                                adPlatCode: String) {
        mEcpm = ecpm
        mAdPlat = adPlat
        mAdPlatEventCode = adPlatCode
    }
}
