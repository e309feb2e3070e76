package com.tf.honourstars.ui.fragment

import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.CycleInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.sharesdk.framework.PlatformActionListener
import com.google.android.material.tabs.TabLayout
import com.tf.honourstars.R
import com.tf.honourstars.adlib.adc.IAdRewardVideoListener
import com.tf.honourstars.base.NBaseMVPFragment
import com.tf.honourstars.dialog.SigninDialog
import com.tf.honourstars.entity.common.ActiveSkin
import com.tf.honourstars.entity.common.CategoryTitle
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.PlayAreaInfo
import com.tf.honourstars.presenter.CommonHandlerPresenter
import com.tf.honourstars.presenter.HomePresenter
import com.tf.honourstars.presenter.MyCountDownTimer
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.ImageDisplay
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.view.MainAbstractView.HomeMenuView
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList

class HomeMenuFragment : NBaseMVPFragment<HomePresenter, HomeMenuView>(), HomeMenuView, TabLayout.OnTabSelectedListener, View.OnClickListener,
CommonHandlerPresenter.Companion.IHandlerListener, IAdRewardVideoListener, SigninDialog.ISigninConfirmListener, PlatformActionListener {

    companion object {
        /**
         * The type and the JSON list travel in the arguments under the keys "type" and "loadData".
         */
        fun newInstance(type: Int, dataListJson: String): HomeMenuFragment {
            val fragment = HomeMenuFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("loadData", dataListJson)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var showPosition = 0

    private var isShowWzrySelectionHoverBtn = false

    var saveGuessFlag = false

    var areaChannels = arrayListOf<PlayAreaInfo>()
    private var mAreaInfo: PlayAreaInfo.AreaInfo? = null
    private var mConversionInfo: ConversionInfo? = null
    private var timer: MyCountDownTimer? = null
    private var titles = ArrayList<CategoryTitle>()

    override fun selectedGuess(data: ActiveSkin) {
        // The visibility set here may be overridden by the tab check below when the article is
        // active.
        if(data.isShowWzrySelectionHoverBtn) {
            view!!.findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.VISIBLE
        }else{
            view!!.findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.GONE
        }
        Log.i("DDDDMMM", "DDD:::==getNetTime:::" + Utils.getNetTime())
        Log.i("DDDDMMM", "DDD:::==endTime:::" + data.endTime)
        Log.i("DDDDMMM", "DDD:::==article:::" + CommonUtil.entity2String(data.article))
        if (data.article != null && Utils.getNetTime() < data.endTime) {
            isShowWzrySelectionHoverBtn = true
            // titles must have an entry at showPosition. The area channel is shown only on the tab
            // with id 25.
            if (titles[showPosition].id == 25 && isShowWzrySelectionHoverBtn) {
                view!!.findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.VISIBLE
                if (data.channelCont.isNotEmpty()) {

                    view!!.findViewById<TextView>(R.id.home_play_area_tag).setBackgroundResource(R.drawable.icon_home_play_area_replace)
                    // The break leaves only the inner loop, so a later question with the same text
                    // can override the match. If nothing matches, mAreaInfo keeps its previous
                    // value.
                    for (n in 0 .. (areaChannels.size - 1)){
                        if (data.channelCont == areaChannels[n].question) {
                            for (i in 0 .. (areaChannels[n].answers.size - 1)) {
                                if (data.areaCont == areaChannels[n].answers[i].content) {
                                    mAreaInfo = areaChannels[n].answers[i]
                                    break
                                }
                            }
                        }
                    }

                } else {
                    view!!.findViewById<TextView>(R.id.home_play_area_tag).setBackgroundResource(R.drawable.icon_yw_home_area)
                }
            } else {
                view!!.findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.GONE
            }
            CommonInfo.saveActiveSkinFlag("guessSkin")
            mConversionInfo = data.article
            // Stores the current price on the article object that the conversion flow reads later.
            mConversionInfo!!.needIcons = data.currentNeedIcons
            view!!.findViewById<ConstraintLayout>(R.id.yw_activity_layout).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.ebuy_home_activit_name).text = data.article.title
            // Example: hasChange 35000 gives 3.5, which rounds to 4 and shows "已兑换4万+件". When the
            // rounded count of ten-thousands is 1 or less (14999 rounds to 1), the raw count is
            // shown instead.
            val c = BigDecimal("" + data.article.hasChange).divide(BigDecimal("10000"), RoundingMode.HALF_EVEN)!!
            val scaled = c.setScale(0, BigDecimal.ROUND_HALF_UP)
            if (scaled.toInt() > 1) {
                view!!.findViewById<TextView>(R.id.ebuy_home_activit_des).text = "已兑换" + scaled + "万+件"
            } else {
                view!!.findViewById<TextView>(R.id.ebuy_home_activit_des).text = "已兑换" + data.article.hasChange + "件"
            }

            // The plain background is used when there is no user or the user's coins are below the
            // current price. Otherwise the convert background is used.
            if (CommonInfo.user == null || (CommonInfo.user != null && CommonInfo.user!!.totalCoins < data.currentNeedIcons)) {
                view!!.findViewById<TextView>(R.id.item_cover_handle_toast).text = ""
                view!!.findViewById<LinearLayout>(R.id.active_cover_handle_layout).setBackgroundResource(R.drawable.icon_minifn_home_active_nor)
            } else {
                view!!.findViewById<TextView>(R.id.item_cover_handle_toast).text = ""
                view!!.findViewById<LinearLayout>(R.id.active_cover_handle_layout).setBackgroundResource(R.drawable.icon_minifn_home_active_conver)
            }

            view!!.findViewById<TextView>(R.id.ebuy_home_activit_dprice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            view!!.findViewById<TextView>(R.id.ebuy_home_activit_dprice).text = "" + data.beforeNeedIcons
            view!!.findViewById<TextView>(R.id.ebuy_home_activit_price).text = "" + data.currentNeedIcons
            ImageDisplay.display(view!!.findViewById<ImageView>(R.id.ebuy_home_activit_logo), data.article.arcImg, Utils.dip2px(context, 2f))
            // Shrinks to 98.2% around the centre. CycleInterpolator(2f) gives two pulses per 1500
            // ms cycle, repeated until cleared in the else branch.
            val scaleAnimation = ScaleAnimation(1f, 0.982f, 1f, 0.982f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            scaleAnimation.duration = 1500
            scaleAnimation.repeatCount = Animation.INFINITE
            scaleAnimation.interpolator = CycleInterpolator(2f)
            val tulipFadeAnimation = AnimationSet(true)
            tulipFadeAnimation.addAnimation(scaleAnimation)
            tulipFadeAnimation.interpolator = CycleInterpolator(2f)
            view!!.findViewById<LinearLayout>(R.id.active_cover_handle_layout).startAnimation(tulipFadeAnimation)
            // Cancel any earlier countdown first, so two timers never write to the same boxes.
            if (timer != null) {
                timer!!.cancel()
            }
            // Remaining milliseconds until endTime. The check above ensures endTime was ahead of
            // the network time when it was read.
            var l = data.endTime - Utils.getNetTime()
            timer = MyCountDownTimer(l, 1000, object : MyCountDownTimer.ICountDownListener {

                override fun onFinish() {
                    // While timeFlag is set, the countdown leaves the views untouched.
                    if (timeFlag) {
                        return
                    }
                    view!!.findViewById<TextView>(R.id.home_limit_take).visibility = View.VISIBLE
                    view!!.findViewById<ConstraintLayout>(R.id.yw_activity_layout).visibility = View.GONE
                }

                override fun onTick(millisUntilFinished: Long) {
                    if (timeFlag) {
                        return
                    }
                    var l = millisUntilFinished
                    // Example: 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, shown as "01",
                    // "01", "01", "01". Day counts of 100 or more show three digits.
                    val day = l / (1000 * 60 * 60 * 24)
                    l %= (1000 * 60 * 60 * 24)
                    val hour = l / (1000 * 60 * 60)
                    l %= 1000 * 60 * 60
                    val minute = l / (1000 * 60)
                    l %= 1000 * 60
                    val second = l / 1000
                    var daystr = day.toString()
                    if (day < 10) {
                        daystr = "0" + daystr
                    }
                    var hourstr = hour.toString()
                    if (hour < 10) {
                        hourstr = "0" + hourstr
                    }
                    var minutestr = minute.toString()
                    if (minute < 10) {
                        minutestr = "0" + minutestr
                    }
                    var secondstr = second.toString()
                    if (second < 10) {
                        secondstr = "0" + secondstr
                    }
                    // The four boxes show days, hours, minutes and seconds in that order
                    view!!.findViewById<TextView>(R.id.ebuy_home_activit_time_hour).text = daystr
                    view!!.findViewById<TextView>(R.id.ebuy_home_activit_time_min).text = hourstr
                    view!!.findViewById<TextView>(R.id.ebuy_home_activit_time_sen).text = minutestr
                    view!!.findViewById<TextView>(R.id.ebuy_home_activit_time_msen).text = secondstr

                }
            })
            timer!!.start()


        } else {
            isShowWzrySelectionHoverBtn = false
            if (timer != null) {
                timer!!.cancel()
            }
            view!!.findViewById<LinearLayout>(R.id.active_cover_handle_layout).clearAnimation()
            view!!.findViewById<ConstraintLayout>(R.id.yw_activity_layout).visibility = View.GONE
        }

        // This runs after the countdown setup, so it decides home_limit_take's visibility for each
        // refresh regardless of the article state.
        if (data.isShowGuessSelectionHoverBtn) {
            view!!.findViewById<TextView>(R.id.home_limit_take).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.home_limit_take).visibility = View.GONE
        }

        presenter!!.chooseGuess(this)
    }

    override fun saveGuess(any: String) {
        // This checks the first tab rather than showPosition.
        if (titles[0].id == 25 && isShowWzrySelectionHoverBtn) {
            view!!.findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.VISIBLE
        } else {
            view!!.findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.GONE
        }
        if (any == "wzry") {
            saveGuessFlag = true
            // saveGuessFlag stays true while the area dialog is open. The callback clears it
            // before saving.
            playAreaDialog.setPlayArea(mAreaInfo, areaChannels) {
                saveGuessFlag = false
                // parentId is used as an index into areaChannels, so it must be within that list.
                val channelInfo = areaChannels[it.parentId]
                presenter!!.saveArea(channelInfo.question, it.content, this)
            }
            playAreaDialog.show()

        }else {
            saveGuessFlag = false
        }
        // Re-query the guess state so the tag and activity views reflect the saved choice.
        presenter!!.selectedGuess(this)
    }

    override fun saveArea(any: Any) {
        Utils.showLong("绑定成功")
        // Refresh after binding so the tag switches to the replace icon.
        presenter!!.selectedGuess(this)
    }
}
