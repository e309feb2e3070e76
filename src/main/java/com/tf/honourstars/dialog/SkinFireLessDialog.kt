/*
 * Shows a full-screen, non-cancelable dialog with a progress bar toward a goal, a tag that follows
 * the bar's fill, a rolling reward list and a frame that holds a native ad view. setCoinData must
 * run after initView has bound the views; it tears down earlier animations and the handler, fills
 * the views and starts two loops. One loop bounces the bar between a start value and the total
 * through c2End and end2c, which hand off through the shared animationListener and the single
 * mIOnNextClickListener. The other loop posts message 4 so loadSubPeople scrolls the list every
 * 1500 ms. release stops both loops and frees the ad.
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
import android.view.Gravity
import android.view.View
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
import com.tf.honourstars.R
import com.tf.honourstars.adlib.ADConfig
import com.tf.honourstars.adlib.adc.IAdInteractionListener
import com.tf.honourstars.entity.common.SkinRewardRoll
import com.tf.honourstars.presenter.CommonHandlerDialogPresenter
import com.tf.honourstars.presenter.MyCountDownTimer
import com.tf.honourstars.ui.adapter.SkinRewardRollAdapter
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.ImageDisplay
import com.tf.honourstars.utils.Utils

class SkinFireLessDialog(context: Context?) : CCenterDialog(context), IAdInteractionListener,
    CommonHandlerDialogPresenter.IHandlerListener {

    private lateinit var mine_task_progress_tag: TextView
    private lateinit var mine_task_progress: ProgressBar
    private lateinit var dialog_cont_layout: ConstraintLayout
    private lateinit var dialog_skin_fire_add: TextView
    private lateinit var dialog_skin_fire_need: TextView
    private lateinit var dialog_coin_award_close: ImageView
    private lateinit var dialog_conver_confirm: LinearLayout
    private lateinit var dialog_conver_banner: FrameLayout
    private lateinit var dialog_conver_time_down: TextView
    private lateinit var dialog_skin_fire_less_close: ImageView
    private lateinit var skin_fire_less_logo: ImageView
    private lateinit var dialog_skin_fire_less_invite: TextView
    private lateinit var skin_active_less_recyclerView: RecyclerView
    var timer: MyCountDownTimer? = null
    private var mIMainCoinListener: IMainCoinListener? = null
    var adConfig: ADConfig? = null
    val adapter = SkinRewardRollAdapter()
    private lateinit var main_data_btn: TextView
    var isClickFlag = false
    var mTTAd: GMNativeAd? = null
    /**
     * Set from onNativeAdShow; they stay 0 and empty until an ad has been shown.
     */
    var mEcpm = 0
    var mAdPlat = 0
    var mAdPlatEventCode: String = ""
    /**
     * At most one of these two animators runs at a time, and the end of each one starts the other.
     */
    var animatorEnd2c: ValueAnimator? = null
    var animatorC2End: ValueAnimator? = null
    val mCommonHandlerDialogPresenter: CommonHandlerDialogPresenter =
        CommonHandlerDialogPresenter()
    /**
     * Holds the callback for the animator that is running now; runAnimatorL replaces it each time
     * a new animator is set up.
     */
    protected var mIOnNextClickListener: IOnNextClickListener? = null
    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_skin_fire_add = view.findViewById(R.id.dialog_skin_fire_add)
        mine_task_progress_tag = view.findViewById(R.id.mine_task_progress_tag)
        dialog_skin_fire_need = view.findViewById(R.id.dialog_skin_fire_need)
        dialog_conver_confirm = view.findViewById(R.id.dialog_conver_confirm)
        main_data_btn = view.findViewById(R.id.main_data_btn)
        skin_fire_less_logo = view.findViewById(R.id.skin_fire_less_logo)
        dialog_skin_fire_less_invite = view.findViewById(R.id.dialog_skin_fire_less_invite)
        skin_active_less_recyclerView = view.findViewById(R.id.skin_active_less_recyclerView)
        mine_task_progress = view.findViewById(R.id.mine_task_progress)
        dialog_conver_banner = view.findViewById(R.id.dialog_conver_banner)
        dialog_cont_layout = view.findViewById(R.id.dialog_cont_layout)
        dialog_skin_fire_less_close = view.findViewById(R.id.dialog_skin_fire_less_close)
        //取消之后执行的逻辑
        setOnDismissListener { }
    }

    /**
     * 销毁页面恢复初始值
     */
    fun release() {
        if (mTTAd != null) {
            mTTAd!!.destroy()
        }
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would otherwise start the other half of the bounce loop again.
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
        timer?.cancel()
        CommonUtil.setVideoAdShowFlag(false)
        // Removing message 4 stops the list roll that loadSubPeople keeps rescheduling.
        mCommonHandlerDialogPresenter.destoryWhatHandler(4)
        mCommonHandlerDialogPresenter.destoryHandler()
    }

    /**
     * Can be called again on an open dialog: it first tears down the previous animators and
     * handler, then builds a new handler with this dialog as its listener so onHandleMessage
     * receives message 4.
     */
    fun setCoinData(
        activity: Activity,
        addFireValue: String,
        currentActive: Int,
        totalActive: Int,
        arcImg: String,
        needToastNum: String,
        datas: ArrayList<SkinRewardRoll>,
        onConverConfirm: () -> Unit,
        onInvite: () -> Unit
    ) {
        if (animatorEnd2c != null) {
            animatorEnd2c!!.removeAllListeners()
            animatorEnd2c!!.cancel()
        }
        if (animatorC2End != null) {
            animatorC2End!!.removeAllListeners()
            animatorC2End!!.cancel()
        }

        mCommonHandlerDialogPresenter.destoryWhatHandler(4)
        mCommonHandlerDialogPresenter.destoryHandler()
        mCommonHandlerDialogPresenter.initHandler(this, this)

        CommonUtil.setAdLoadFlag(false)

        ImageDisplay.display(skin_fire_less_logo, arcImg, Utils.dip2px(context, 10f))

        // An empty needToastNum leaves the previous text in place, while an empty addFireValue
        // below clears its text.
        if (needToastNum.isNotEmpty()) {
            dialog_skin_fire_need.text = "仅差$needToastNum%"
        }
        // Max is set before progress because ProgressBar clamps progress to the current max, so a
        // larger value would otherwise be cut to the old limit.
        mine_task_progress.setMax(totalActive)
        if (addFireValue.isNotEmpty()) {
            dialog_skin_fire_add.text = addFireValue
        } else {
            dialog_skin_fire_add.text = ""
        }
        if (currentActive < totalActive) {
            // The bar starts 45000 below currentActive, but not below 0. For example, current
            // 100000 and total 150000 start the bar at 55000.
            mine_task_progress.progress = maxOf(currentActive - (45000), 0)
            // c2End gets the same clamped start, so the loop bounces between that value and
            // totalActive.
            c2End(maxOf(currentActive - (45000), 0), totalActive)
        } else {
            mine_task_progress.progress = currentActive
        }

        skin_active_less_recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.setData(datas)
        skin_active_less_recyclerView.adapter = adapter
        // The first roll of the reward list comes 1000 ms after the data is set; loadSubPeople
        // then repeats it every 1500 ms.
        mCommonHandlerDialogPresenter.sendWhatHandler(4, (100 * 10).toLong())

        dialog_skin_fire_less_close.setOnClickListener {
            release()
            dismiss()
        }
        dialog_conver_confirm.setOnClickListener {
            onConverConfirm()
        }
        dialog_skin_fire_less_invite.setOnClickListener {
            onInvite()
        }
    }


    /**
     * Fills the bar from currentProgress up to totalProgress in 240 ms and moves the tag with it;
     * when it ends, end2c runs the range back down in 720 ms and then calls c2End again. For
     * example, start 55000 and total 150000 rise for 240 ms, fall for 720 ms and repeat until the
     * listeners are removed.
     */
    fun c2End(currentProgress: Int, totalProgress: Int) {
        animatorC2End = ObjectAnimator.ofInt(mine_task_progress, "progress", currentProgress, totalProgress)
            .setDuration(24 * 10L)
        animatorC2End!!.addUpdateListener { animation ->
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            val progress = animation.animatedValue as Int
            val progressValue = progress * 1.0
            val totalValue = totalProgress * 1.0
            val trackWidth = Utils.dip2px(context, 234f + 2).toDouble()
            // The tag follows the bar across a 236 dp track. At half the total, fillWidth is 118 dp and
            // the left margin is 118 - 74 = 44 dp, so the tag's right edge sits on the fill end. A
            // total of 0 gives Infinity or NaN here.
            val fillWidth: Double = progressValue / totalValue * trackWidth
            params.width = Utils.dip2px(context, 74f)
            params.height = Utils.dip2px(context, 30f)
            params.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            params.bottomMargin = Utils.dip2px(context, 6.2f)
            params.leftMargin = fillWidth.toInt() - Utils.dip2px(context, 74f)
            mine_task_progress_tag.layoutParams = params
        }
        runAnimatorL(animatorC2End!!) { end2c(currentProgress, totalProgress) }
        animatorC2End!!.start()
    }

    /**
     * Mirror of c2End: the value runs from totalProgress back to currentProgress with the same tag
     * placement, then hands control back to c2End.
     */
    fun end2c(currentProgress: Int, totalProgress: Int) {
        animatorEnd2c = ObjectAnimator.ofInt(mine_task_progress, "progress", totalProgress, currentProgress)
            .setDuration(72 * 10L)
        animatorEnd2c!!.addUpdateListener { animation ->
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            val progress = animation.animatedValue as Int
            val progressValue = progress * 1.0
            val totalValue = totalProgress * 1.0
            val trackWidth = Utils.dip2px(context, 234f + 2).toDouble()
            val fillWidth: Double = progressValue / totalValue * trackWidth
            params.width = Utils.dip2px(context, 74f)
            params.height = Utils.dip2px(context, 30f)
            params.bottomMargin = Utils.dip2px(context, 6.2f)
            params.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            params.leftMargin = fillWidth.toInt() - Utils.dip2px(context, 74f)
            mine_task_progress_tag.layoutParams = params
        }
        runAnimatorL(animatorEnd2c!!) { c2End(currentProgress, totalProgress) }
        animatorEnd2c!!.start()
    }

    /**
     * Stores animationEnd in mIOnNextClickListener and attaches the shared animationListener, so
     * whichever animator ends calls the most recently stored callback. This holds up because only
     * one animator runs at a time; a finished animator keeps the listener attached.
     */
    fun runAnimatorL(animator: ValueAnimator, animationEnd: () -> Unit) {
        mIOnNextClickListener = object : IOnNextClickListener {
            override fun onNext() {
                animationEnd.let {
                    it()
                }
            }
        }
        animator.addListener(animationListener)
    }

    /**
     * Shared by both animators and holds no state of its own; it only forwards the end event to
     * mIOnNextClickListener.
     */
    val animationListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {}
        override fun onAnimationEnd(animation: Animator?) {
            if (mIOnNextClickListener != null) {
                mIOnNextClickListener!!.onNext()
            }
        }

        override fun onAnimationCancel(animation: Animator?) {}
        override fun onAnimationRepeat(animation: Animator?) {}
    }

    /**
     * Scrolls the list by 36 dp, notifies the item two places below the first visible one, then
     * posts message 4 again in 1500 ms, so it repeats until release removes the message.
     */
    fun loadSubPeople() {
        skin_active_less_recyclerView.smoothScrollBy(0, SizeUtils.dp2px(36f))
        val layoutManager = skin_active_less_recyclerView.layoutManager
        // The cast holds because setCoinData installs a LinearLayoutManager before message 4 is
        // first sent.
        val firstVisiblePosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        adapter.notifyChanged(firstVisiblePosition + 2)
        mCommonHandlerDialogPresenter.sendWhatHandler(4, (100 * 15).toLong())
    }

    /**
     * Message 4 is the only one handled; other what values are ignored.
     */
    override fun onHandleMessage(msg: Message) {
        when (msg.what) {
            4 -> {
                loadSubPeople()
            }
        }
    }

    /**
     * 处理弹框的高度
     */
    override fun initSize() {
        // Window height is set to the full screen height in pixels, and getWidthScale returns 1,
        // so the dialog covers the screen. Outside taps and the back key do not close it, which
        // leaves the close button as the way out.
        super.initSize()
        val dm = getContext().resources.displayMetrics
        window?.attributes?.height = dm.heightPixels
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun getContentViewId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_skin_fire_less
    }

    override fun getWidthScale(): Float {
        return 1f
    }

    override fun getAnimId(): Int {
        return R.style.CenterDialogAnimation
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    fun setIMainCoinListener(iMainCoinListener: IMainCoinListener) {
        mIMainCoinListener = iMainCoinListener
    }

    override fun onNativeAdRenderSuccess(
        ecpm: Int,
        adPlat: Int,
        adPlatCode: String,
        view: View,
        ad: GMNativeAd?
    ) {
        Log.i("NARSCCD", "onDrawFeedAdLoadload ecpm : $ecpm")
        // Each rendered ad view is appended to the banner frame; removeAllViews in
        // onCSJInteractionDismiss and release empties it.
        dialog_conver_banner.addView(view)
    }

    override fun onNativeAdShow(ecpm: Int, adPlat: Int, adCode: Int, eventCode: Int, adPlatCode: String) {
        mEcpm = ecpm
        mAdPlat = adPlat
        mAdPlatEventCode = adPlatCode
    }

    override fun onCSJInteractionError(code: Int, message: String) {}

    override fun onCSJInteractionDismiss() {
        dialog_conver_banner.removeAllViews()
    }

    override fun onCSJInteractionSelected(position: Int, value: String) {}

    /**
     * In this class it only wraps the callback that runAnimatorL stores for the end of the running
     * animator.
     */
    interface IOnNextClickListener {
        fun onNext()
    }

    /**
     * 广告加载
     */
    interface IMainCoinListener {
        fun onLoadAd()
    }
}
