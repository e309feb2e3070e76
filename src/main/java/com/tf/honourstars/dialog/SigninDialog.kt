/*
 * Shows a seven-day sign-in dialog with a streak graphic and two pulsing skin-reward tags, and
 * reports the user's choice through ISigninConfirmListener. The base dialog inflates
 * dialog_signin_new and calls initView, which binds the views and the close and confirm handlers.
 * setData must run after that, because it reads the lateinit views. It picks the confirm button's
 * image and signinType from status, then uses the list size and the first entry's status to choose
 * which tag pulses, which day graphic shows and the current day count. Every click handler
 * dismisses the dialog and reports through the same listener.
 */
package com.tf.honourstars.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.CycleInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tf.honourstars.R
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.SevenDays
import com.tf.honourstars.utils.CommonInfo

class SigninDialog(context: Context?, iSigninConfirmListener: ISigninConfirmListener) :
    CCenterDialog(context) {

    /**
     * Replaced on each setData call; only its size picks the layout branch, while the first
     * entry's status is read from the same list through the parameter.
     */
    var sevenDays: ArrayList<SevenDays> = ArrayList()
    private lateinit var skin_signin_one_tag: View
    private lateinit var skin_signin_one_end_tag: View
    private lateinit var skin_signin_cont_tag: View
    private lateinit var skin_signin_two_tag: View
    private lateinit var skin_signin_two_end_bg: View
    private lateinit var skin_signin_two_tag_bg: View
    private lateinit var dialog_signin_confirm: LinearLayout
    private lateinit var dialog_signin_seven_day: TextView
    private lateinit var dialog_signin_close: ImageView
    /**
     * Single receiver for close, confirm and skin-tag clicks.
     */
    private var mISigninConfirmListener = iSigninConfirmListener
    // -1: close only, 0: sign in, 1/2: close and sign in with type 2
    private var signinType: Int = 0

    override fun initView(bundle: Bundle?, view: View) {
        dialog_signin_close = view.findViewById(R.id.dialog_signin_close)
        skin_signin_one_tag = view.findViewById(R.id.skin_signin_one_tag)
        skin_signin_one_end_tag = view.findViewById(R.id.skin_signin_one_end_tag)
        skin_signin_cont_tag = view.findViewById(R.id.skin_signin_cont_tag)
        skin_signin_two_tag = view.findViewById(R.id.skin_signin_two_tag)
        skin_signin_two_end_bg = view.findViewById(R.id.skin_signin_two_end_bg)
        skin_signin_two_tag_bg = view.findViewById(R.id.skin_signin_two_tag_bg)
        dialog_signin_confirm = view.findViewById(R.id.dialog_signin_confirm)
        dialog_signin_seven_day = view.findViewById(R.id.dialog_signin_seven_day)

        // Dismisses before notifying, so the listener runs after the dialog is already closing.
        dialog_signin_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                mISigninConfirmListener.onSigninClose()
            }

        })

        dialog_signin_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                // setData assigns 0 for status 0 and -1 for status 1 or 2. A value matching no
                // branch still dismisses the dialog but reports nothing.
                when (signinType) {
                    -1 -> {
                        mISigninConfirmListener.onSigninClose()
                    }
                    0 -> {
                        mISigninConfirmListener.onSignin(0)
                    }
                    // Close is reported before onSignin(2), so a listener that reacts to both sees
                    // them in that order.
                    1 -> {
                        mISigninConfirmListener.onSigninClose()
                        mISigninConfirmListener.onSignin(2)
                    }
                    2 -> {
                        mISigninConfirmListener.onSigninClose()
                        mISigninConfirmListener.onSignin(2)
                    }
                }
            }

        })
    }


    /**
     * tabItem must contain views with the ti_view_tag, ti_view_name and ti_view_coin ids. tagBg is
     * a drawable resource id applied as the tag's background.
     */
    fun getItemView(tabItem: LinearLayout, tagBg: Int, tiName: String, tiCoin: String) {
        var tagView = tabItem.findViewById<TextView>(R.id.ti_view_tag)
        var nameView = tabItem.findViewById<TextView>(R.id.ti_view_name)
        var coinView = tabItem.findViewById<TextView>(R.id.ti_view_coin)
        tagView.setBackgroundResource(tagBg)
        nameView.text = tiName
        coinView.text = tiCoin
    }

    /**
     * status 0 means the confirm button performs a sign-in, and status 1 or 2 means it only
     * closes. The branch is chosen by the list size (expected 1 to 7) together with whether the
     * first entry's status is at least 1.
     */
    fun setData(dataSevenDays: ArrayList<SevenDays>, status: Int) {
        sevenDays = dataSevenDays
        // The two tag listeners below capture this variable, not its current value. A click
        // therefore reports whatever the size branch later assigns.
        var signinDay: Int = 0
        // Throws if appConfig is null. The list is indexed at 2 and 6 only when a tag is clicked,
        // so it needs at least seven entries by then.
        var signCoins = CommonInfo.appConfig!!.signConfigV2
        // A status outside 0..2 leaves signinType and the button background as they were from any
        // earlier call.
        when (status) {
            0 -> {
                dialog_signin_confirm.setBackgroundResource(R.drawable.icon_sign_pre)
                signinType = 0
            }
            1 -> {
                signinType = -1
                dialog_signin_confirm.setBackgroundResource(R.drawable.icon_sgin_ok)
            }
            2 -> {
                signinType = -1
                dialog_signin_confirm.setBackgroundResource(R.drawable.icon_sgin_ok)
            }
        }
        // Computed once here and captured by both tag listeners. It is true for status 1 or 2.
        var isSignInFlag: Boolean = signinType != 0

        skin_signin_one_tag.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reports the days left until day three. For example, size 2 with an unsigned
                // first entry gives signinDay 1, so the call passes 2 and 1 with
                // signCoins[2].article.
                mISigninConfirmListener.onSigninSkin(
                    3 - signinDay,
                    signinDay,
                    signCoins[2].article,
                    isSignInFlag
                )
                dismiss()
            }
        })

        skin_signin_two_tag.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reports the days left until day seven. For example, size 5 with a signed first
                // entry gives signinDay 5, so the call passes 2 and 5 with signCoins[6].article.
                mISigninConfirmListener.onSigninSkin(
                    7 - signinDay,
                    signinDay,
                    signCoins[6].article,
                    isSignInFlag
                )
                dismiss()
            }
        })


        // Scales about the view's centre. Because the cycle interpolator outputs values from -1 to
        // 1, the scale swings between 0.982 and 1.018 rather than only shrinking.
        var scaleAnim: ScaleAnimation = ScaleAnimation(
            1f, 0.982f, 1f, 0.982f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnim.duration = 1500
        // The pulse repeats forever; the tag that is hidden gets clearAnimation so only one tag keeps
        // pulsing.
        scaleAnim.repeatCount = Animation.INFINITE
        // A cycle count of 2 makes two full swings within each 1500 ms repeat.
        scaleAnim.interpolator = CycleInterpolator(2f)
        // With shareInterpolator set to true, the set's own interpolator drives its child. The
        // next line's interpolator is the one that takes effect.
        var animSet = AnimationSet(true)
        animSet.addAnimation(scaleAnim)
        animSet.interpolator = CycleInterpolator(2f)

        Log.i("DDD-SING", "DDD::size::" + sevenDays.size)

        // After this branch, signinDay equals the size when the first entry's status is at least 1
        // and the size minus one otherwise; size 1 unsigned stays at 0. Sizes 0 or above 7 match
        // no branch, so the views keep their previous state and the tag clicks report signinDay 0.
        when (sevenDays.size) {
            1 -> {
                skin_signin_two_end_bg.visibility = View.GONE
                dialog_signin_seven_day.visibility = View.GONE
                skin_signin_one_tag.visibility = View.VISIBLE
                skin_signin_one_end_tag.visibility = View.GONE
                skin_signin_two_tag.visibility = View.GONE
                skin_signin_two_tag_bg.visibility = View.GONE
                // Clearing the hidden tag's animation keeps exactly one tag pulsing after the
                // switch.
                skin_signin_two_tag.clearAnimation()
                skin_signin_one_tag.startAnimation(animSet)

                // A first-entry status of 1 or more is treated as signed, both for the day count
                // and for choosing the ok or nor graphic.
                if (dataSevenDays[0].status >= 1) {
                    signinDay = 1
                    skin_signin_cont_tag.setBackgroundResource(R.drawable.icon_sgin_day_one_ok)
                } else {
                    skin_signin_cont_tag.setBackgroundResource(R.drawable.icon_sgin_day_one_nor)
                }
            }
            2 -> {
                skin_signin_one_end_tag.visibility = View.GONE
                skin_signin_two_end_bg.visibility = View.GONE
                dialog_signin_seven_day.visibility = View.GONE
                skin_signin_one_tag.visibility = View.VISIBLE
                skin_signin_two_tag.visibility = View.GONE
                skin_signin_two_tag_bg.visibility = View.GONE
                skin_signin_two_tag.clearAnimation()
                skin_signin_one_tag.startAnimation(animSet)

                if (dataSevenDays[0].status >= 1) {
                    signinDay = 2
                    skin_signin_cont_tag.setBackgroundResource(R.drawable.icon_sgin_day_two_ok)
                } else {
                    signinDay = 1
                    skin_signin_cont_tag.setBackgroundResource(R.drawable.icon_sgin_day_two_nor)
                }
            }
            // Day three is the only size whose tag layout depends on the first entry. Once day
            // three is signed, the first reward is reached and the second tag takes over;
            // otherwise the first tag stays, with its end marker shown.
            3 -> {
                skin_signin_two_end_bg.visibility = View.GONE
                if (dataSevenDays[0].status >= 1) {
                    signinDay = 3
                    skin_signin_one_end_tag.visibility = View.GONE
                    skin_signin_one_tag.visibility = View.GONE
                    skin_signin_two_tag.visibility = View.VISIBLE
                    skin_signin_two_tag_bg.visibility = View.VISIBLE
                    skin_signin_one_tag.clearAnimation()
                    skin_signin_two_tag.startAnimation(animSet)

                    skin_signin_cont_tag.setBackgroundResource(R.drawable.icon_sgin_day_three_ok)

                    dialog_signin_seven_day.visibility = View.VISIBLE
                    dialog_signin_seven_day.setBackgroundResource(R.drawable.bg_shape_skin_signin_seven_pre)
                    dialog_signin_seven_day.setText("第七天")
                    dialog_signin_seven_day.setTextColor(Color.parseColor("#8F9AA8"))

                } else {
                    signinDay = 2
                    skin_signin_one_end_tag.visibility = View.VISIBLE
                    dialog_signin_seven_day.visibility = View.GONE
                    skin_signin_one_tag.visibility = View.VISIBLE
                    skin_signin_two_tag.visibility = View.GONE
                    skin_signin_two_tag_bg.visibility = View.GONE
                    skin_signin_two_tag.clearAnimation()
                    skin_signin_one_tag.startAnimation(animSet)


                    skin_signin_cont_tag.setBackgroundResource(R.drawable.icon_sgin_day_three_nor)
                }

            }
            // Sizes 4 to 6 always show the second tag and a grey seventh-day label; only the day
            // graphic and signinDay depend on the first entry.
            4 -> {
                skin_signin_one_end_tag.visibility = View.GONE
                skin_signin_one_tag.visibility = View.GONE
                skin_signin_two_tag.visibility = View.VISIBLE
                skin_signin_two_tag_bg.visibility = View.VISIBLE
                skin_signin_one_tag.clearAnimation()
                skin_signin_two_tag.startAnimation(animSet)
                skin_signin_two_end_bg.visibility = View.GONE
                dialog_signin_seven_day.visibility = View.VISIBLE
                dialog_signin_seven_day.setBackgroundResource(R.drawable.bg_shape_skin_signin_seven_pre)
                dialog_signin_seven_day.setText("第七天")
                dialog_signin_seven_day.setTextColor(Color.parseColor("#8F9AA8"))

                if (dataSevenDays[0].status >= 1) {
                    signinDay = 4
                    skin_signin_cont_tag.setBackgroundResource(R.drawable.icon_sgin_day_four_ok)

                } else {
                    signinDay = 3
                    skin_signin_cont_tag.setBackgroundResource(R.drawable.icon_sgin_day_four_nor)
                }
            }
            5 -> {
                skin_signin_one_end_tag.visibility = View.GONE
                dialog_signin_seven_day.visibility = View.VISIBLE
                dialog_signin_seven_day.setBackgroundResource(R.drawable.bg_shape_skin_signin_seven_pre)
                dialog_signin_seven_day.setText("第七天")
                dialog_signin_seven_day.setTextColor(Color.parseColor("#8F9AA8"))
                skin_signin_two_end_bg.visibility = View.GONE
                skin_signin_one_tag.visibility = View.GONE
                skin_signin_two_tag.visibility = View.VISIBLE
                skin_signin_two_tag_bg.visibility = View.VISIBLE
                skin_signin_one_tag.clearAnimation()
                skin_signin_two_tag.startAnimation(animSet)

                if (dataSevenDays[0].status >= 1) {
                    signinDay = 5
                    skin_signin_cont_tag.setBackgroundResource(R.drawable.icon_sgin_day_five_ok)
                } else {
                    signinDay = 4
                    skin_signin_cont_tag.setBackgroundResource(R.drawable.icon_sgin_day_five_nor)
                }
            }
            6 -> {
                skin_signin_one_end_tag.visibility = View.GONE
                dialog_signin_seven_day.visibility = View.VISIBLE
                dialog_signin_seven_day.setBackgroundResource(R.drawable.bg_shape_skin_signin_seven_pre)
                dialog_signin_seven_day.setText("第七天")
                dialog_signin_seven_day.setTextColor(Color.parseColor("#8F9AA8"))
                skin_signin_two_end_bg.visibility = View.GONE
                skin_signin_one_tag.visibility = View.GONE
                skin_signin_two_tag.visibility = View.VISIBLE
                skin_signin_two_tag_bg.visibility = View.VISIBLE
                skin_signin_one_tag.clearAnimation()
                skin_signin_two_tag.startAnimation(animSet)

                if (dataSevenDays[0].status >= 1) {
                    signinDay = 6
                    skin_signin_cont_tag.setBackgroundResource(R.drawable.icon_sgin_day_six_ok)
                } else {
                    signinDay = 5
                    skin_signin_cont_tag.setBackgroundResource(R.drawable.icon_sgin_day_six_nor)
                }
            }
            // Size 7 is the only branch that shows skin_signin_two_end_bg. The seventh-day label
            // switches to a white text on a separate background once the first entry is signed.
            7 -> {

                skin_signin_one_end_tag.visibility = View.GONE
                skin_signin_one_tag.visibility = View.GONE
                skin_signin_two_tag.visibility = View.VISIBLE
                skin_signin_two_tag_bg.visibility = View.VISIBLE
                skin_signin_two_end_bg.visibility = View.VISIBLE
                skin_signin_one_tag.clearAnimation()
                skin_signin_two_tag.startAnimation(animSet)

                skin_signin_cont_tag.setBackgroundResource(R.drawable.icon_sgin_day_seven)
                /**
                 * 此时判断用户有没有签到当日签到
                 */

                if (dataSevenDays[0].status >= 1) {
                    // Seven days signed completes the streak, so a click on the second tag then
                    // reports 0 days left.
                    signinDay = 7
                    dialog_signin_seven_day.visibility = View.VISIBLE
                    dialog_signin_seven_day.setBackgroundResource(R.drawable.bg_shape_skin_signin_sevened)
                    dialog_signin_seven_day.setText("已签到")
                    dialog_signin_seven_day.setTextColor(Color.parseColor("#FFFFFF"))
                } else {
                    signinDay = 6
                    dialog_signin_seven_day.visibility = View.VISIBLE
                    dialog_signin_seven_day.setBackgroundResource(R.drawable.bg_shape_skin_signin_seven_nor)
                    dialog_signin_seven_day.setText("第七天")
                    dialog_signin_seven_day.setTextColor(Color.parseColor("#8F9AA8"))
                }
            }
        }
    }

    /**
     * Sizes the dialog to the screen's pixel height after the base sizing runs. Back presses and
     * outside taps are turned off, so closing goes through the dialog's own handlers.
     */
    override fun initSize() {
        super.initSize()

        val heightPixels = context.resources.displayMetrics.heightPixels
        val attributes = window?.attributes
        attributes?.height = heightPixels
        setCanceledOnTouchOutside(false)
        setCancelable(false)

    }

    override fun getAnimId(): Int {
        return R.style.CenterDialogAnimation
    }

    override fun getContentViewId(bundle: Bundle?): Int {
        return R.layout.dialog_signin_new
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getWidthScale(): Float {
        return 1.0f
    }

    /**
     * Only onSignin must be implemented; the other two default to empty bodies.
     */
    interface ISigninConfirmListener {
        fun onSignin(type: Int)
        /**
         * day is the number of days left to the reward, daySignin is the current count from
         * setData, and skinCont is the config entry for day three or day seven.
         */
        fun onSigninSkin(
            day: Int,
            daySignin: Int,
            skinCont: ConversionInfo,
            isSigninFlag: Boolean
        ) {
        }

        fun onSigninClose() {}
    }
}
