package com.tf.honourstars.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.sharesdk.framework.PlatformActionListener
import com.google.android.material.tabs.TabLayout
import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.adlib.ADConfig
import com.tf.honourstars.adlib.adc.IAdRewardVideoListener
import com.tf.honourstars.base.NBaseMVPFragment
import com.tf.honourstars.dialog.SigninDialog
import com.tf.honourstars.entity.common.AnswerAward
import com.tf.honourstars.entity.common.SevenDays
import com.tf.honourstars.entity.common.VideoRewardToast
import com.tf.honourstars.entity.event.CommonEvent
import com.tf.honourstars.presenter.CommonHandlerPresenter
import com.tf.honourstars.presenter.HomePresenter
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.view.MainAbstractView
import org.greenrobot.eventbus.EventBus

class HomeMenuFragment : NBaseMVPFragment<HomePresenter, MainAbstractView.HomeMenuView>(), MainAbstractView.HomeMenuView, TabLayout.OnTabSelectedListener, View.OnClickListener, CommonHandlerPresenter.Companion.IHandlerListener, SigninDialog.ISigninConfirmListener, IAdRewardVideoListener, PlatformActionListener{

    // 已经打开签到弹窗
    private var initFlag : Boolean = false
    // 当日签到状态
    private var todaySignStatus : Int = 0
    // 7天签到数据
    private var dataSevenDays : ArrayList<SevenDays> = ArrayList()
    private val adConfig : ADConfig = ADConfig()

    private var videoTaostTemp : String = ""
    private var videoRewardToast : VideoRewardToast? = null

    companion object {
        /**
         * The arguments are stored under the keys "type" and "loadData".
         */
        fun newInstance(type : Int, dataListJson: String): HomeMenuFragment {
            val f = HomeMenuFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("loadData", dataListJson)
            f.arguments = bundle
            return f
        }
    }

    override fun getCoin(data: AnswerAward) {
        var code = 100013

        var time = 0
        var hit = ""
        var ishit = false

        if (videoRewardToast != null) {
            Log.i("DDDDMMM", "IReward:currentTimes=OO:${videoRewardToast!!.currentTimes}  videoTaostTemp=OO:${videoTaostTemp}")
            videoRewardToast!!.currentTimes += 1

            // ishit depends only on whether the cached text contains "最高", and is computed even on
            // calls where that text is blanked.
            ishit = Regex("最高").containsMatchIn(videoTaostTemp)
            // currentTimes is incremented first, so the toast text shows on the 1st, 6th, 11th…
            // call (1 % 5 == 1) and is blanked on the others.
            if (videoRewardToast!!.currentTimes % 5 == 1) {
                videoRewardToast!!.info = videoTaostTemp

            } else {
                videoRewardToast!!.info = ""
            }
            hit = videoRewardToast!!.info
        }
        // Remaining videos times per-video duration: target 10, current 3, duration 30 gives 210.
        // It goes negative once currentTimes passes targetTimes.
        time = (videoRewardToast!!.targetTimes - videoRewardToast!!.currentTimes) * CommonInfo.appConfig!!.everyVideoDuration

        // 超过目标次数且两个阶段未都完成时，只弹普通金币弹窗
        if (videoRewardToast!!.currentTimes <= videoRewardToast!!.targetTimes || (videoRewardToast!!.firstPhaseFinished != null && videoRewardToast!!.secondPhaseFinished != null)) {
            getCoinTakeDialog().setCoinData(activity!!, "继续领金币", hit, ishit, data.coins, videoRewardToast!!.coinNum, videoRewardToast!!.firstPhaseFinished, videoRewardToast!!.secondPhaseFinished, videoRewardToast!!.currentTimes, videoRewardToast!!.targetTimes, time, {type: Int ->
                if (type > 0) {
                    isCoinFlag = true
                    onShowLoading()
                    // The listener and codes must be set before showRewardAD so the result of this
                    // ad reaches this fragment with the matching codes.
                    App.adConfigInstance.setIAdRewardVideoListener(this, code, 10001)
                    App.adConfigInstance.showRewardAD(activity!!)
                } else {
                    isMineTaskFinishFlag = true
                    onShowLoading()
                    // A non-positive type takes the other reward path, with its own flag and
                    // codes.
                    App.adConfigInstance.setIAdRewardVideoListener(this, 100085, 10008)
                    App.adConfigInstance.showRewardAD(activity!!)
                }
            }, {})
            // Posting on a view defers the dialog 500 ms, after this call returns.
            requireView().findViewById<TextView>(R.id.home_gold_cont).postDelayed({
                getCoinTakeDialog().show()
            }, 500)
        }else  {
            getMainCoinDialog().setCoinData(activity!!, 100171, 10017, CommonInfo.appConfig!!.getSingleAdCode(10017).csjMergeCode , "", data.coins, "开心收下", {})
            requireView().findViewById<TextView>(R.id.home_gold_cont).postDelayed({
                getMainCoinDialog().show()
            }, 300)
        }

        EventBus.getDefault().post(CommonEvent.ArcConverEvent(1))

        // Reloads user info, then reports the coin key for the video reward.
        presenter!!.userInfo(this)
        presenter!!.upCoins("" + data.coinsKey, "fl_video_coin", this)

    }

    override fun signDouble(any: Int) {
        val user = CommonInfo.user!!
        // The local total is raised and saved before the seven-day data is reloaded.
        user.totalCoins = user.totalCoins + any
        CommonInfo.saveUserCont(CommonUtil.entity2String(user))
        presenter!!.loginInSevenDays(this)

        // 7天签到满了用 "seven" 样式，否则用 "one"
        if (CommonInfo.onSevenDays().size != 7) {
            requireView().findViewById<TextView>(R.id.home_gold_cont).postDelayed({
                val dialog = getCoinAwardDialog()
                dialog.setRewardView(activity!!, 100135, 10013, CommonInfo.appConfig!!.getSingleAdCode(10000).csjMergeCode, CommonInfo.appConfig!!.getSingleAdCode(10000).ylhCode, any, "one", {})
                getCoinAwardDialog().show()
            }, 800)
        } else {
            requireView().findViewById<TextView>(R.id.home_gold_cont).postDelayed({
                val dialog = getCoinAwardDialog()
                dialog.setRewardView(activity!!, 100135, 10013, CommonInfo.appConfig!!.getSingleAdCode(10000).csjMergeCode, CommonInfo.appConfig!!.getSingleAdCode(10000).ylhCode, any, "seven", {})
                getCoinAwardDialog().show()
            }, 800)
        }
    }

    override fun signStatus(status: Int) {
        todaySignStatus = status
        // Any status other than 0, 1 or 2 leaves the entry as it was.
        when (status) {
            0 -> {
                // initFlag limits the automatic sign-in dialog to once per fragment instance,
                // however often status 0 arrives.
                if (!initFlag) {
                    initFlag = true
                    // This separate adConfig instance is used only for the sign-in reward video in
                    // this file.
                    adConfig.setIAdRewardVideoListener(this, 100072, 10007)
                    getSigninDialog().setData(dataSevenDays, todaySignStatus)
                    requireView().findViewById<LinearLayout>(R.id.home_signin_layout).postDelayed({
                        getSigninDialog().show()
                    }, 300)
                }
                requireView().findViewById<LinearLayout>(R.id.home_signin_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.home_signin_layout).setBackgroundResource(R.drawable.icon_home_sign)
            }
            // Signed today: store the dot flag and sign time, and hide the entry.
            1 -> {
                CommonInfo.saveSignDot(true)
                CommonInfo.saveSignTime(System.currentTimeMillis())
                requireView().findViewById<LinearLayout>(R.id.home_signin_layout).visibility = View.GONE
            }
            2 -> {
                requireView().findViewById<LinearLayout>(R.id.home_signin_layout).visibility = View.GONE
            }
        }
    }

}
