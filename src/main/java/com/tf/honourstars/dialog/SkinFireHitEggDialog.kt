/*
 * Runs a pick-an-egg dialog in two phases. setFirePreEgg shows three Lottie eggs with a pulsing
 * hint on the left one and posts handler message 4. Each time message 4 arrives, onHandleMessage
 * calls loadSubPeople, which resets every egg, highlights the one named by gestureTag, advances
 * gestureTag and posts message 4 again three seconds later. A tap cancels the pending message,
 * records clickPosition, moves that egg into skin_fire_hit_view and plays its entry animation
 * before calling the caller's callback. setMessage then switches to the result layout, shows the
 * amount, and after 3000 ms returns clickPosition and dismisses.
 */
package com.tf.honourstars.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.CycleInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.tf.honourstars.R
import com.tf.honourstars.presenter.CommonHandlerDialogPresenter
import com.tf.honourstars.utils.Utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Acts as the presenter's IHandlerListener; setFirePreEgg registers it through initHandler(this,
 * this), and delayed messages come back through onHandleMessage.
 */
class SkinFireHitEggDialog(context: Context?) : CCenterDialog(context), CommonHandlerDialogPresenter.IHandlerListener {
    /**
     * Only message code 4 is used with this presenter: sendWhatHandler(4, 3000) schedules the next
     * hint, destoryWhatHandler(4) drops a pending one, and destoryHandler releases it after an egg
     * is picked.
     */
    val mCommonHandlerDialogPresenter = CommonHandlerDialogPresenter()
    private lateinit var skin_fire_hitegg_layout: FrameLayout
    internal lateinit var skin_fire_hit_view: FrameLayout
    internal lateinit var skin_fire_preegg_left: LottieAnimationView
    internal lateinit var skin_fire_preegg_left_gesture: TextView
    internal lateinit var skin_fire_preegg_middle: LottieAnimationView
    internal lateinit var skin_fire_preegg_middle_gesture: TextView
    internal lateinit var skin_fire_preegg_right: LottieAnimationView
    internal lateinit var skin_fire_preegg_right_gesture: TextView
    internal lateinit var skin_fire_preegg_layout: LinearLayout
    var scaleStartAnim = ScaleAnimation(1.0f, 0.952f, 1.0f, 0.952f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
        ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
    private lateinit var skin_fire_hitegg: LottieAnimationView
    /**
     * Index of the egg that loadSubPeople highlights next: 0 left, 1 middle, 2 right. It is
     * advanced each time a hint is shown, so it always points one egg ahead of the one currently
     * pulsing.
     */
    var gestureTag = 0
    private lateinit var icon_skin_fire_hitegg_num: TextView
    private lateinit var icon_skin_fire_hitegg_tag: TextView
    override fun getContentViewId(bundle: Bundle?) = R.layout.dialog_skin_fire_hitegg
    override fun getDimAmount() = 0.5f
    override fun getWidthScale() = 1.0f

    /**
     * Binds every lateinit view field; any method that touches those fields before this runs
     * throws UninitializedPropertyAccessException.
     */
    override fun initView(bundle: Bundle?, view: View) {
        skin_fire_preegg_layout = view.findViewById(R.id.skin_fire_preegg_layout)
        skin_fire_preegg_left = view.findViewById(R.id.skin_fire_preegg_left)
        skin_fire_preegg_left_gesture = view.findViewById(R.id.skin_fire_preegg_left_gesture)
        skin_fire_preegg_middle = view.findViewById(R.id.skin_fire_preegg_middle)
        skin_fire_preegg_middle_gesture = view.findViewById(R.id.skin_fire_preegg_middle_gesture)
        skin_fire_preegg_right = view.findViewById(R.id.skin_fire_preegg_right)
        skin_fire_preegg_right_gesture = view.findViewById(R.id.skin_fire_preegg_right_gesture)

        skin_fire_hitegg_layout = view.findViewById(R.id.skin_fire_hitegg_layout)
        icon_skin_fire_hitegg_num = view.findViewById(R.id.icon_skin_fire_hitegg_num)
        icon_skin_fire_hitegg_tag = view.findViewById(R.id.icon_skin_fire_hitegg_tag)
        skin_fire_hitegg = view.findViewById(R.id.skin_fire_hitegg)
        skin_fire_hit_view = view.findViewById(R.id.skin_fire_hit_view)
    }

    override fun getAnimId() = R.style.CenterDialogAnimation

    /**
     * Plays the left egg's entry animation and calls animEnd from onAnimationEnd. The listener is
     * attached straight after startAnimation on the same thread, before the first frame is drawn,
     * so the end is still reported.
     */
    internal fun loadLeftIn(animEnd: () -> Unit) {
        val loadAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.skin_fire_left_egg)
        skin_fire_preegg_left.startAnimation(loadAnimation)
        loadAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                animEnd()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
    }

    /**
     * Same flow as loadLeftIn, for the right egg with its own animation resource.
     */
    internal fun loadRightIn(animEnd: () -> Unit) {
        val loadAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.skin_fire_right_egg)
        skin_fire_preegg_right.startAnimation(loadAnimation)
        loadAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                animEnd()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
    }

    /**
     * Same flow as loadLeftIn, for the middle egg with its own animation resource.
     */
    internal fun loadMiddleIn(animEnd: () -> Unit) {
        val loadAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.skin_fire_middle_egg)
        skin_fire_preegg_middle.startAnimation(loadAnimation)
        loadAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                animEnd()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
    }

    /**
     * One tick of the rotating hint. It first pauses every egg's Lottie animation, clears its view
     * animation and rewinds it to progress 0, and hides all three hints, so only the chosen egg
     * ends up animated.
     */
    private fun loadSubPeople() {
        skin_fire_preegg_left.pauseAnimation()
        skin_fire_preegg_middle.pauseAnimation()
        skin_fire_preegg_right.pauseAnimation()
        skin_fire_preegg_left.clearAnimation()
        skin_fire_preegg_left.progress = 0F
        skin_fire_preegg_middle.clearAnimation()
        skin_fire_preegg_middle.progress = 0F
        skin_fire_preegg_right.clearAnimation()
        skin_fire_preegg_right.progress = 0F
        skin_fire_preegg_left_gesture.clearAnimation()
        skin_fire_preegg_middle_gesture.clearAnimation()
        skin_fire_preegg_right_gesture.clearAnimation()
        skin_fire_preegg_left_gesture.visibility = View.GONE
        skin_fire_preegg_middle_gesture.visibility = View.GONE
        skin_fire_preegg_right_gesture.visibility = View.GONE
        // Walks the eggs in a fixed cycle. setFirePreEgg leaves the tag at 1, so the first tick
        // lights the middle egg and sets 2, the next lights the right egg and sets 0, and the next
        // lights the left egg and sets 1 again.
        when (gestureTag) {
            0 -> {
                skin_fire_preegg_left.resumeAnimation()
                skin_fire_preegg_left_gesture.visibility = View.VISIBLE
                skin_fire_preegg_middle_gesture.visibility = View.GONE
                skin_fire_preegg_right_gesture.visibility = View.GONE
                gestureTag = 1

                // The hint pulses around its centre. CycleInterpolator(2f) gives sin(4π·t), so
                // over 1000 ms the scale swings between 0.952 and 1.048 twice. For example, at t =
                // 0.125 the sine is 1 and the scale is 1 − 0.048 = 0.952, and at t = 0.375 it is
                // −1, giving 1.048.
                val scaleEndAnim = ScaleAnimation(1.0f, 0.952f, 1.0f, 0.952f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
                scaleEndAnim.duration = 1000
                scaleEndAnim.repeatCount = Animation.INFINITE
                scaleEndAnim.interpolator = CycleInterpolator(2f)
                val set = AnimationSet(true)
                set.addAnimation(scaleEndAnim)
                set.interpolator = CycleInterpolator(2f)
                skin_fire_preegg_left_gesture.startAnimation(set)
                // Reposting is what keeps the rotation going: every tick schedules the next one
                // 3000 ms later. Only destoryWhatHandler(4) in a tap handler breaks the chain.
                mCommonHandlerDialogPresenter.sendWhatHandler(4, 3000)
            }
            1 -> {
                skin_fire_preegg_middle.resumeAnimation()
                skin_fire_preegg_left_gesture.visibility = View.GONE
                skin_fire_preegg_middle_gesture.visibility = View.VISIBLE
                skin_fire_preegg_right_gesture.visibility = View.GONE
                gestureTag = 2
                val scaleEndAnim = ScaleAnimation(1.0f, 0.952f, 1.0f, 0.952f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
                scaleEndAnim.duration = 1000
                scaleEndAnim.repeatCount = Animation.INFINITE
                scaleEndAnim.interpolator = CycleInterpolator(2f)
                val set = AnimationSet(true)
                set.addAnimation(scaleEndAnim)
                set.interpolator = CycleInterpolator(2f)
                skin_fire_preegg_middle_gesture.startAnimation(set)
                mCommonHandlerDialogPresenter.sendWhatHandler(4, 3000)
            }
            2 -> {
                skin_fire_preegg_right.resumeAnimation()
                skin_fire_preegg_left_gesture.visibility = View.GONE
                skin_fire_preegg_middle_gesture.visibility = View.GONE
                skin_fire_preegg_right_gesture.visibility = View.VISIBLE
                gestureTag = 0
                val scaleEndAnim = ScaleAnimation(1.0f, 0.952f, 1.0f, 0.952f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
                scaleEndAnim.duration = 1000
                scaleEndAnim.repeatCount = Animation.INFINITE
                scaleEndAnim.interpolator = CycleInterpolator(2f)
                val set = AnimationSet(true)
                set.addAnimation(scaleEndAnim)
                set.interpolator = CycleInterpolator(2f)
                skin_fire_preegg_right_gesture.startAnimation(set)
                mCommonHandlerDialogPresenter.sendWhatHandler(4, 3000)
            }
        }
    }

    /**
     * Ignores every message code except 4.
     */
    override fun onHandleMessage(msg: Message) {
        when (msg.what) {
            4 -> loadSubPeople()
        }
    }

    val setAnim = AnimationSet(true)

    /**
     * Shows the three eggs and starts the rotating hint on the left egg. Tapping an egg stops the
     * rotation, moves the egg into skin_fire_hit_view, plays its entry animation, then calls animEnd.
     */
    fun setFirePreEgg(activity: Activity, animEnd: () -> Unit) {
        // Must run before the sendWhatHandler call below, because it hands the presenter the
        // listener that receives message 4.
        mCommonHandlerDialogPresenter.initHandler(this, this)
        skin_fire_preegg_layout.visibility = View.VISIBLE
        skin_fire_hitegg_layout.visibility = View.GONE
        // The left egg is lit here rather than by loadSubPeople, so the tag starts at 1 and the
        // first tick moves on to the middle egg.
        gestureTag = 1
        skin_fire_preegg_left.resumeAnimation()
        skin_fire_preegg_middle.pauseAnimation()
        skin_fire_preegg_right.pauseAnimation()
        // Clearing the view animation and setting progress to 0 rewinds the middle and right eggs
        // to their first frame, in case an earlier round left them mid-animation.
        skin_fire_preegg_middle.clearAnimation()
        skin_fire_preegg_middle.progress = 0F
        skin_fire_preegg_right.clearAnimation()
        skin_fire_preegg_right.progress = 0F
        skin_fire_preegg_left_gesture.visibility = View.VISIBLE
        skin_fire_preegg_middle_gesture.visibility = View.GONE
        skin_fire_preegg_right_gesture.visibility = View.GONE
        val scaleEndAnim = ScaleAnimation(1.0f, 0.952f, 1.0f, 0.952f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
        scaleEndAnim.duration = 1000
        scaleEndAnim.repeatCount = Animation.INFINITE
        scaleEndAnim.interpolator = CycleInterpolator(2f)
        val set = AnimationSet(true)
        set.addAnimation(scaleEndAnim)
        set.interpolator = CycleInterpolator(2f)
        skin_fire_preegg_left_gesture.startAnimation(set)
        // The first rotation tick fires 3000 ms after the eggs appear.
        mCommonHandlerDialogPresenter.sendWhatHandler(4, 3000)
        skin_fire_preegg_left.setOnClickListener {
            // Drops the pending tick first, so loadSubPeople cannot reset the eggs or relight a
            // hint while the chosen egg moves.
            mCommonHandlerDialogPresenter.destoryWhatHandler(4)
            clickPosition = 0
            skin_fire_hit_view.visibility = View.VISIBLE
            skin_fire_preegg_left_gesture.visibility = View.GONE
            skin_fire_preegg_middle_gesture.visibility = View.GONE
            skin_fire_preegg_right_gesture.visibility = View.GONE
            // Assumes the first three children of skin_fire_preegg_layout are the left, middle and
            // right egg slots, in that order, and that each is a FrameLayout. Any other child type
            // throws ClassCastException here.
            val eggSlot = skin_fire_preegg_layout.getChildAt(0) as FrameLayout
            // A view can have only one parent, so the egg must be detached from its slot first;
            // otherwise the addView below throws IllegalStateException.
            eggSlot.removeView(skin_fire_preegg_left)
            val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            layoutParams.width = Utils.dip2px(context, 101f)
            layoutParams.height = Utils.dip2px(context, 130F)
            skin_fire_preegg_left.layoutParams = layoutParams
            // Clears out any egg from an earlier tap, so skin_fire_hit_view holds only the chosen
            // egg.
            skin_fire_hit_view.removeAllViews()
            skin_fire_hit_view.addView(skin_fire_preegg_left, layoutParams)
            // The tap removed the pending rotation message, so loadSubPeople no longer fires once
            // the egg is chosen; when the entry animation ends, the handler is released before
            // animEnd runs.
            loadLeftIn {
                // Cancels the pulse objects created in this call of setFirePreEgg, which the
                // lambda captured. After that it drops any tick, resets gestureTag and releases
                // the handler, and only then hands control back through animEnd.
                scaleEndAnim.cancel()
                set.cancel()
                mCommonHandlerDialogPresenter.destoryWhatHandler(4)
                gestureTag = 0
                mCommonHandlerDialogPresenter.destoryHandler()
                animEnd()
            }
        }
        skin_fire_preegg_middle.setOnClickListener {
            mCommonHandlerDialogPresenter.destoryWhatHandler(4)
            clickPosition = 1
            skin_fire_hit_view.visibility = View.VISIBLE
            // The middle egg comes from slot index 1 and is centred in the hit view. clickPosition
            // 1 is what setMessage later reports.
            val eggSlot = skin_fire_preegg_layout.getChildAt(1) as FrameLayout
            eggSlot.removeView(skin_fire_preegg_middle)
            val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            layoutParams.gravity = Gravity.CENTER
            layoutParams.width = Utils.dip2px(context, 101f)
            layoutParams.height = Utils.dip2px(context, 130F)
            skin_fire_preegg_middle.layoutParams = layoutParams
            skin_fire_hit_view.removeAllViews()
            skin_fire_hit_view.addView(skin_fire_preegg_middle, layoutParams)
            skin_fire_preegg_left_gesture.visibility = View.GONE
            skin_fire_preegg_middle_gesture.visibility = View.GONE
            skin_fire_preegg_right_gesture.visibility = View.GONE
            loadMiddleIn {
                scaleEndAnim.cancel()
                set.cancel()
                mCommonHandlerDialogPresenter.destoryWhatHandler(4)
                gestureTag = 0
                mCommonHandlerDialogPresenter.destoryHandler()
                animEnd()
            }
        }
        skin_fire_preegg_right.setOnClickListener {
            mCommonHandlerDialogPresenter.destoryWhatHandler(4)
            skin_fire_hit_view.visibility = View.VISIBLE
            // The right egg comes from slot index 2 and is right-aligned. clickPosition is set
            // further down, but still before loadRightIn starts, so it holds 2 by the time animEnd
            // runs.
            val eggSlot = skin_fire_preegg_layout.getChildAt(2) as FrameLayout
            eggSlot.removeView(skin_fire_preegg_right)
            val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            layoutParams.width = Utils.dip2px(context, 101f)
            layoutParams.height = Utils.dip2px(context, 130F)
            skin_fire_preegg_right.layoutParams = layoutParams
            skin_fire_hit_view.removeAllViews()
            skin_fire_hit_view.addView(skin_fire_preegg_right, layoutParams)
            skin_fire_preegg_left_gesture.visibility = View.GONE
            skin_fire_preegg_middle_gesture.visibility = View.GONE
            skin_fire_preegg_right_gesture.visibility = View.GONE
            clickPosition = 2
            loadRightIn {
                scaleEndAnim.cancel()
                set.cancel()
                mCommonHandlerDialogPresenter.destoryWhatHandler(4)
                gestureTag = 0
                mCommonHandlerDialogPresenter.destoryHandler()
                animEnd()
            }
        }
    }

    /**
     * Shows the result for the egg the player picked. It expects setFirePreEgg's tap to have set
     * clickPosition first; without a tap, the callback receives the initial value 0.
     */
    fun setMessage(message: String, animEnd: (clickPosition: Int) -> Unit) {
        skin_fire_hit_view.removeAllViews()
        skin_fire_hit_view.visibility = View.GONE
        skin_fire_preegg_layout.visibility = View.GONE
        skin_fire_hitegg_layout.visibility = View.VISIBLE
        // With a repeatCount of 0 the Lottie animation plays through once instead of looping.
        skin_fire_hitegg.repeatCount = 0
        skin_fire_hitegg.addAnimatorUpdateListener { }

        // The amount and tag appear 550 ms after the result layout is shown.
        icon_skin_fire_hitegg_num.postDelayed({
            icon_skin_fire_hitegg_num.visibility = View.VISIBLE
            icon_skin_fire_hitegg_tag.visibility = View.VISIBLE
            // A zero amount ("0" or "0.0") gets the fail tag.
            if (message.toDouble() == 0.0) {
                // Picks the fail tag for a zero amount and the normal tag for any other amount.
                icon_skin_fire_hitegg_tag.setBackgroundResource(R.drawable.icon_skin_fire_hitegg_failtag)
            } else {
                icon_skin_fire_hitegg_tag.setBackgroundResource(R.drawable.icon_skin_fire_hitegg_tag)
            }
            val amount = message.toDouble()
            // Whole numbers are shown without decimals, fractional ones as given
            if (amount == 0.0 || amount % 1 == 0.0) {
                // Worked example: "5.0" has no fractional part, so BigDecimal("5.0").setScale(0)
                // gives 5 and the text is "+5", and "0.00" becomes "+0". A value such as "2.50"
                // takes the else branch and shows "+2.50". Because this branch only sees whole
                // values, HALF_UP never changes the number.
                val bigDecimal = BigDecimal(message).setScale(0, RoundingMode.HALF_UP)
                icon_skin_fire_hitegg_num.text = "+${bigDecimal}"
            } else icon_skin_fire_hitegg_num.text = "+${message}"
        }, 550)
        // This delay and the 550 ms one above are both measured from the moment setMessage is
        // called, and both are posted on the same view. So the amount stays visible for about 2450
        // ms before this runnable runs.
        icon_skin_fire_hitegg_num.postDelayed({
            skin_fire_preegg_left.clearAnimation()
            skin_fire_preegg_middle.clearAnimation()
            skin_fire_preegg_right.clearAnimation()
            skin_fire_preegg_left_gesture.clearAnimation()
            skin_fire_preegg_middle_gesture.clearAnimation()
            skin_fire_preegg_right_gesture.clearAnimation()
            skin_fire_hitegg.clearAnimation()
            icon_skin_fire_hitegg_num.visibility = View.GONE
            icon_skin_fire_hitegg_tag.visibility = View.GONE
            // The callback runs before dismiss, with the position recorded by the last tap: 0
            // left, 1 middle, 2 right.
            animEnd(clickPosition)
            dismiss()
        }, 3000)
    }

    private fun gestureAnim(skin_fire_preegg_gesture: TextView) {
    }

    /**
     * Set by the egg tap handlers and read by setMessage when it calls back.
     */
    var clickPosition = 0
    /**
     * Stretches the window to the full screen height in pixels, makes its background transparent,
     * and turns off both outside-touch and back-key cancelling.
     */
    override fun initSize() {
        super.initSize()
        val metrics = context.resources.displayMetrics
        val height = metrics.heightPixels
        window?.attributes?.apply {
            this.height = height
        }
        // The !! throws NullPointerException if the dialog has no window yet.
        window!!.setBackgroundDrawableResource(R.color.transparent)
        // With both cancel paths off, this class closes the dialog only through the dismiss in
        // setMessage's 3000 ms runnable.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }
}
