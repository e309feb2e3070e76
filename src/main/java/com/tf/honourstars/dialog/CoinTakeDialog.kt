/*
 * Shows a modal coin-reward dialog with a task progress bar, a reward message, a native feed ad
 * and two ways out (continue or close). initView binds every view first; setCoinData then fills
 * the texts, starts an endless progress-bar animation and schedules the ad load. When the ad
 * renders or fails, timeDown runs a 3-second countdown that hides the close button until it ends.
 * The ad callbacks record the ad's ecpm and platform, and release() reports them when the dialog
 * closes. release() must run on every exit, because it stops the animators, the timer and the
 * handler and frees the ad.
 */
package com.tf.honourstars.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.adlib.ADConfig
import com.tf.honourstars.adlib.adc.IAdInteractionListener
import com.tf.honourstars.presenter.CommonHandlerDialogPresenter
import com.tf.honourstars.presenter.MyCountDownTimer
import com.tf.honourstars.ui.adapter.SkinRewardRollAdapter
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.widget.RSpannableTextView

class CoinTakeDialog(context: Context?) : CCenterDialog(context),IAdInteractionListener, CommonHandlerDialogPresenter.IHandlerListener {
    val adapter = SkinRewardRollAdapter()
    val mCommonHandlerDialogPresenter = CommonHandlerDialogPresenter()
    private lateinit var skin_active_less_current: TextView
    private lateinit var skin_active_less_total: TextView
    private lateinit var skin_active_less_time: TextView
    private lateinit var skin_active_less_recyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var dialog_coin_award_close: ImageView
    private lateinit var dialog_conver_banner: android.widget.FrameLayout
    /**
     * Set only by onNativeAdRenderSuccess. release() destroys it.
     */
    var mTTAd: com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd? = null
    private lateinit var mine_task_progress: ProgressBar
    private lateinit var main_data_btn: TextView
    private lateinit var dialog_conver_gift_name: RSpannableTextView
    private var mIOnNextClickListener: IOnNextClickListener? = null
    private lateinit var dialog_conver_cancel: TextView
    private lateinit var dialog_video_tag: ImageView
    private lateinit var dialog_cont_layout: androidx.constraintlayout.widget.ConstraintLayout
    /**
     * These two fields hold the two legs of the progress-bar ping-pong. Only one leg runs at a
     * time, and each leg's end starts the other, so a leg must have its listeners removed before
     * it is cancelled.
     */
    private var animatorEnd2c: ValueAnimator? = null
    private var animatorC2End: ValueAnimator? = null
    private lateinit var coin_take_tag: ImageView
    private lateinit var coin_take_num_tip: TextView
    private lateinit var mine_task_progress_tag: View
    private lateinit var dialog_conver_time_down: TextView
    /**
     * Created by each timeDown() call and cancelled in release().
     */
    var timer: com.tf.honourstars.presenter.MyCountDownTimer? = null
    private lateinit var dialog_conver_confirm: LinearLayout
    private lateinit var coin_take_progress_percent: TextView
    var adConfig: ADConfig? = null
    var isClickFlag = false
    private var mIMainCoinListener: IMainCoinListener? = null
    /**
     * mEcpm, mAdPlat and mAdPlatEventCode hold the values from the last onNativeAdShow call, or 0,
     * 0 and "" if no ad was shown. release() passes them to setADClosePoint.
     */
    private var mEcpm = 0
    private var mAdPlat = 0
    private var mAdPlatEventCode: String = ""

    override fun getWidthScale(): Float {
        return 1f
    }

    override fun getAnimId(): Int {
        return R.style.CenterDialogAnimation
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getContentViewId(bundle: Bundle?): Int {
        return R.layout.dialog_coin_take
    }

    /**
     * One listener object is shared by every animator created in c2End and end2c. On end it calls
     * whatever mIOnNextClickListener holds at that moment, and runAnimatorL has pointed that at
     * the other leg.
     */
    private val animationListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            if (mIOnNextClickListener != null) {
                mIOnNextClickListener?.onNext()
            }
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }
    }

    /**
     * Every lateinit view used by setCoinData, timeDown and release is bound here. Calling those
     * methods before initView throws UninitializedPropertyAccessException.
     */
    override fun initView(bundle: Bundle?, view: View) {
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
        coin_take_tag = view.findViewById(R.id.coin_take_tag)
        coin_take_num_tip = view.findViewById(R.id.coin_take_num_tip)
        mine_task_progress_tag = view.findViewById(R.id.mine_task_progress_tag)
        dialog_conver_time_down = view.findViewById(R.id.dialog_conver_time_down)
        coin_take_progress_percent = view.findViewById(R.id.coin_take_progress_percent)
        setOnDismissListener {
        }
    }

    /**
     * Both buttons call this before dismiss(). Besides cleanup, it clears the video-ad flag and
     * reports the close point with the values recorded in onNativeAdShow.
     */
    fun release() {
        if (mTTAd != null) {
            mTTAd!!.destroy()
        }
        if (animatorEnd2c != null) {
            // On Android, cancel() also delivers onAnimationEnd. If the shared listener were still
            // attached, that callback would start the next leg and the loop would survive the
            // dialog.
            animatorEnd2c!!.removeAllListeners()
            animatorEnd2c!!.cancel()
        }
        if (animatorC2End != null) {
            animatorC2End!!.removeAllListeners()
            animatorC2End!!.cancel()
        }
        mine_task_progress_tag.clearAnimation()
        dialog_conver_banner.removeAllViews()
        if (timer != null) {
            timer!!.cancel()
        }
        CommonUtil.setVideoAdShowFlag(false)
        App.getNativeADConfigInstance()!!.setADClosePoint(
            mEcpm, mAdPlat,
            mAdPlatEventCode
        )
        // Removing pending message 4 first stops the loadSubPeople rescheduling chain before the
        // handler itself is torn down.
        mCommonHandlerDialogPresenter.destoryWhatHandler(4)
        mCommonHandlerDialogPresenter.destoryHandler()
    }

    /**
     * Runs after the ad has rendered or failed. It resets the label to 3, hides the close button
     * and tells mIMainCoinListener to load an ad. The close button comes back only in onFinish, so
     * the user waits about 3 seconds before they can dismiss.
     */
    fun timeDown() {
        dialog_conver_time_down.text = "3"
        dialog_conver_time_down.visibility = View.VISIBLE
        dialog_coin_award_close.visibility = View.GONE
        CommonUtil.setAdLoadFlag(false)
        if (mIMainCoinListener != null) {
            mIMainCoinListener?.onLoadAd()
        }
        timer = MyCountDownTimer(3000, 1000, object : MyCountDownTimer.ICountDownListener {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 2999 ms left shows as 2 and anything under 1000
                // ms shows as 0.
                val time = millisUntilFinished / 1000
                dialog_conver_time_down.text = "$time"
            }

            override fun onFinish() {
                dialog_conver_time_down.text = "0"
                dialog_conver_time_down.visibility = View.GONE
                dialog_coin_award_close.visibility = View.VISIBLE

            }
        })

        timer!!.start()
    }

    /**
     * Must be called after initView. It can be called again on the same dialog, because it cancels
     * any running animators before starting a new loop.
     */
    fun setCoinData(
        activity: Activity, contBtn: String, info: String, isHeighest: Boolean,
        coinNum: Int, addCoinNum: Int, firstPhaseFinished: Int?, secondPhaseFinished: Int?,
        currentTimes: Int, totalTimes: Int, needTime: Int,
        onConverConfirm: (time: Int) -> Unit, onConcle: () -> Unit
    ) {
        CommonUtil.setAdLoadFlag(false)
        // With the ad flag off, the close button shows at once and the countdown label stays
        // hidden. With it on, the close button stays hidden until timeDown's timer finishes.
        if (!CommonUtil.getAdFlag()) {
            dialog_conver_time_down.text = "3"
            dialog_conver_time_down.visibility = View.GONE
            dialog_coin_award_close.visibility = View.VISIBLE
        } else {
            dialog_conver_time_down.text = "3"
            dialog_conver_time_down.visibility = View.VISIBLE
            dialog_coin_award_close.visibility = View.GONE
        }
        // Listeners are removed before cancel() so the cancelled loop does not restart itself
        // through onAnimationEnd.
        if (animatorEnd2c != null) {
            animatorEnd2c!!.removeAllListeners()
            animatorEnd2c!!.cancel()
        }
        if (animatorC2End != null) {
            animatorC2End!!.removeAllListeners()
            animatorC2End!!.cancel()
        }
        // The handler must exist before loadSubPeople can schedule message 4.
        mCommonHandlerDialogPresenter.initHandler(this, this)
        skin_active_less_current.text = "$currentTimes"
        skin_active_less_total.text = "/${totalTimes}"
        main_data_btn.setShadowLayer(4f, 0f, 0f, Color.parseColor("#E6FEFF"))
        coin_take_num_tip.text = "+${addCoinNum}"
        val params: FrameLayout.LayoutParams
        var process = 0
        var maxProcess = 0
        var addProcess = 2500
        // While unfinished, progress is scaled by 1000 so the 2500 bump animated by c2End is two
        // and a half steps wide. For example, 3 of 10 gives progress 3000 of 10000, animated
        // between 3000 and 5500.
        if (currentTimes < totalTimes) {
            process = 1000 * currentTimes
            maxProcess = 1000 * totalTimes
            // With 35 total, the bar counts only the 20 steps after the first 15. For currentTimes
            // = 20 this gives 5000 of 20000, animated between 5000 and 7500.
            if (totalTimes == 35) {
                process = (currentTimes - 15) * 1000
                maxProcess = 20000
            }
            mine_task_progress.max = maxProcess
            mine_task_progress.progress = process
            c2End(process, process + addProcess)
            params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The percent label is placed at the animation's peak along a 210 dp span, shifted
            // back 50 dp. With 7500 of 20000 that is 0.375 × 210 − 50 = 28.75 dp, converted to px.
            val leftParam =
                (process + addProcess) * 1.0f / maxProcess * Utils.dip2px(context, 210f)-
                        Utils.dip2px(context, 50f)
            params.height = Utils.dip2px(context, 24f)
            params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            params.leftMargin = leftParam.toInt()
            coin_take_progress_percent.layoutParams = params
        } else {
            // Once finished, the bar uses raw counts with no scaling and no animation. The label
            // shows 100% at the full 210 dp span minus 50 dp.
            mine_task_progress.max = totalTimes
            mine_task_progress.progress = currentTimes

            coin_take_progress_percent.text = "100%"
            params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val  leftParam = Utils.dip2px(context, 210f)-
                Utils.dip2px(context, 50f)
            params.height = Utils.dip2px(context, 24f)
            params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            params.leftMargin = leftParam
            coin_take_progress_percent.layoutParams = params

        }
        Log.i("DDDDMMM", "IReward:currentTimes=OO:" + currentTimes.toString())
        if (isHeighest) {
            coin_take_tag.visibility = View.VISIBLE
        } else {
            coin_take_tag.visibility = View.INVISIBLE
        }

        // With needTime = 125, timeMinute is 2 and the text is built as 2分5 plus the seconds
        // suffix. Under 60 seconds only the raw seconds are shown.
        val timeMinute = needTime / 60
        val timeText = "${timeMinute}分" + needTime % 60

        if (timeMinute > 0) {
            skin_active_less_time.text = "预计只需${timeText}秒"
        } else {
            skin_active_less_time.text = "预计只需${needTime}秒"

        }

        // A zero wait overrides the time text set above and switches the button to its claim text.
        // If neither phase condition below matches, the message view keeps whatever text it
        // already had.
        if (needTime == 0) {
            skin_active_less_time.text = "预计只需0秒"
            main_data_btn.text = "领金币"
            if (coinNum == -1) {
                // The first-phase check wins whenever firstPhaseFinished is non-null or totalTimes
                // is 15. The second-phase text is used only when that check fails.
                if (firstPhaseFinished != null || totalTimes == 15) {
                    dialog_conver_gift_name.text = "已完成一阶任务，快领取大额金币吧！"
                } else if (secondPhaseFinished != null || totalTimes == 35) {
                    dialog_conver_gift_name.text = "已完成二阶任务，快领取大额金币吧！"
                }
            } else {
                if (firstPhaseFinished != null || totalTimes == 15) {
                    val orangeStr = "${coinNum}"
                    val promptStr = "恭喜获得${coinNum}金币\n已完成一阶任务，快领取大额金币吧！"
                    dialog_conver_gift_name.setText(orangeStr, promptStr)
                } else if (secondPhaseFinished != null || totalTimes == 35) {
                    val orangeStr = "${coinNum}"
                    val promptStr = "恭喜获得${coinNum}金币\n已完成二阶任务，快领取大额金币吧！"
                    dialog_conver_gift_name.setText(orangeStr, promptStr)
                }

            }
        } else {
            main_data_btn.text = contBtn
            // This four-argument branch fires on every fifth step starting at 1 (1, 6, 11 and so
            // on) when coins were earned, and it appends the caller's info line.
            if (currentTimes % 5 == 1 && coinNum > 0) {

                val promptStr = "恭喜获得${coinNum}金币！\n${info}"
                dialog_conver_gift_name.setText(
                    coinNum.toString(), totalTimes.toString(), addCoinNum.toString(), promptStr
                )
            } else {
                if (coinNum > 0) {
                    val orangeStr = "${coinNum}"
                    val promptStr = "恭喜获得${coinNum}金币！"
                    dialog_conver_gift_name.setText(orangeStr, promptStr)
                } else {
                    // With no coins earned, the message is built from totalTimes, addCoinNum and
                    // info whether or not isHeighest is set.
                    if (isHeighest) {
                        dialog_conver_gift_name.setText(
                            totalTimes.toString(),
                            addCoinNum.toString(),
                            info
                        )
                    } else {
                        dialog_conver_gift_name.setText(
                            totalTimes.toString(),
                            addCoinNum.toString(),
                            info
                        )
                    }
                }
            }

        }


        // The ad request is deferred by the configured delay. Its result arrives through this
        // dialog's IAdInteractionListener callbacks, which add the ad view and start the
        // countdown.
        dialog_conver_banner.postDelayed(object : Runnable {
            override fun run() {
                // The dialog may have been dismissed during the delay. In that case no ad is
                // loaded into a view that is no longer shown.
                if (!isShowing) return
                dialog_conver_banner.removeAllViews()
                App.getNativeADConfigInstance()!!
                    .setMInfoFeedAdId(CommonInfo.getAppConfig()!!.getSingleAdCode(10001).getCsjMergeCode())
                App.getNativeADConfigInstance()!!.loadInfoFeedAdConfig(
                    activity,
                    100151,
                    dialog_conver_banner,
                    10002,
                    Utils.getWindowWidth(activity),
                    160,
                    this@CoinTakeDialog
                )
            }
        }, CommonUtil.getAdNativeDelayedTime())

        // Cleanup and dismissal happen before the callback, and the callback receives the same
        // needTime that was shown.
        dialog_conver_confirm.setOnClickListener {
            release()
            dismiss()
            onConverConfirm(needTime)
        }

        // Unlike confirm, the cancel callback runs before release() and dismiss().
        dialog_coin_award_close.setOnClickListener {
            onConcle()
            release()
            dismiss()
        }
    }

    fun getAnimatorC2End(): ValueAnimator? {
        return animatorC2End
    }

    fun setAnimatorC2End(animatorC2End: ValueAnimator?) {
        this.animatorC2End = animatorC2End
    }


    /**
     * This is the forward leg: it raises progress to total in 240 ms. When it ends, end2c runs the
     * slower 720 ms return leg, which calls back here. The pair repeats until the listeners are
     * removed.
     */
    fun c2End(currentProcess: Int, total: Int) {
        animatorC2End =
            ObjectAnimator.ofInt(mine_task_progress, "progress", currentProcess, total).setDuration(240)
        animatorC2End!!.addUpdateListener(ValueAnimator.AnimatorUpdateListener { valueAnimator ->
        })
        runAnimatorL(animatorC2End!!, object : () -> Unit {
            override fun invoke() {
                end2c(currentProcess, total)
            }
        })
        animatorC2End!!.start()
    }

    fun getAnimatorEnd2c(): ValueAnimator? {
        return animatorEnd2c
    }

    fun setAnimatorEnd2c(animatorEnd2c: ValueAnimator?) {
        this.animatorEnd2c = animatorEnd2c
    }

    /**
     * This is the return leg: it lowers progress from total back to currentProcess. The short rise
     * and long fall repeat for as long as the dialog is open.
     */
    fun end2c(currentProcess: Int, total: Int) {
        animatorEnd2c = ObjectAnimator.ofInt(mine_task_progress, "progress", total, currentProcess).setDuration(720)
        animatorEnd2c!!.addUpdateListener(ValueAnimator.AnimatorUpdateListener { valueAnimator ->
        })
        runAnimatorL(animatorEnd2c!!, object : () -> Unit {
            override fun invoke() {
                c2End(currentProcess, total)
            }
        })
        animatorEnd2c!!.start()
    }

    interface IOnNextClickListener {
        fun onNext()
    }

    /**
     * Overwrites the single mIOnNextClickListener slot rather than attaching a separate callback
     * per animator. That works only because a leg is started just after the previous one has
     * ended.
     */
    fun runAnimatorL(animator: ValueAnimator, animationEnd: () -> Unit) {
        mIOnNextClickListener = object : IOnNextClickListener {
            override fun onNext() {
                animationEnd()
            }

        }

        animator.addListener(animationListener)
    }

    protected fun getMIOnNextClickListener(): IOnNextClickListener? {
        return mIOnNextClickListener
    }

    protected fun setMIOnNextClickListener(mIOnNextClickListener: IOnNextClickListener?) {
        this.mIOnNextClickListener = mIOnNextClickListener
    }

    fun getAnimationListener(): Animator.AnimatorListener {
        return animationListener
    }

    /**
     * Each call scrolls the invite list by 25 dp and schedules message 4 for 1500 ms later, which
     * calls this method again. Once started, it keeps scrolling until release() removes message 4.
     */
    fun loadSubPeople() {
        val inviteRecycler = findViewById<RecyclerView>(R.id.invite_recycler)
        inviteRecycler.smoothScrollBy(0, SizeUtils.dp2px(25f))
        mCommonHandlerDialogPresenter.sendWhatHandler(4, 1500)
    }

    /**
     * Only message 4 is acted on. It continues the loadSubPeople cycle.
     */
    override fun onHandleMessage(msg: Message) {
        if (msg.what == 4) {
            loadSubPeople()
        }
    }

    /**
     * Stretches the window to the full screen height in pixels and turns off back-press and
     * outside-tap cancelling. The dialog's own buttons are what call release() before dismissing.
     */
    override fun initSize() {
        super.initSize()
        val height = getContext().getResources().getDisplayMetrics().heightPixels
        if (window != null) {
            if (window!!.attributes != null) {
                window!!.attributes!!.height = height
            }
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * Notified from timeDown each time the countdown starts.
     */
    fun setIMainCoinListener(iMainCoinListener: IMainCoinListener) {
        this.mIMainCoinListener = iMainCoinListener
    }


    interface IMainCoinListener {
        fun onLoadAd()
    }

    fun getMEcpm(): Int {
        return mEcpm
    }

    fun setMEcpm(mEcpm: Int) {
        this.mEcpm = mEcpm
    }

    fun getMAdPlat(): Int {
        return mAdPlat
    }

    fun setMAdPlat(mAdPlat: Int) {
        this.mAdPlat = mAdPlat
    }

    fun getMAdPlatEventCode(): String {
        return mAdPlatEventCode
    }

    fun setMAdPlatEventCode(mAdPlatEventCode: String) {
        this.mAdPlatEventCode = mAdPlatEventCode
    }

    /**
     * Keeps the ad so release() can destroy it, shows its view in the banner frame, then starts
     * the 3-second close countdown.
     */
    override  fun onNativeAdRenderSuccess(
        ecpm: Int,
        adPlat: Int,
        adPlatCode: String, view: View, ad: GMNativeAd?
    ) {
        Log.i("NARSCCD", "onDrawFeedAdLoadload ecpm : " + ecpm)

        mTTAd = ad
        dialog_conver_banner.addView(view)
        timeDown()
    }

    /**
     * Overwrites the values from any earlier show. The last ad shown is the one reported by
     * release().
     */
    override fun onNativeAdShow(ecpm: Int, adPlat: Int, adCode: Int, eventCode: Int,adPlatCode: String) {
        mEcpm = ecpm
        mAdPlat = adPlat
        mAdPlatEventCode = adPlatCode
    }

    /**
     * A failed ad still starts the countdown, so the close button always reappears after 3
     * seconds.
     */
    override fun onCSJInteractionError(code: Int, message: String) {
        timeDown()
    }

    /**
     * Only the banner content is cleared here. The countdown and the dialog's other state are left
     * untouched.
     */
    override fun onCSJInteractionDismiss() {
        dialog_conver_banner.removeAllViews()
    }

    override fun onCSJInteractionSelected(position: Int, value: String) {
    }
}
