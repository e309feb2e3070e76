package com.tf.honourstars.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.google.android.material.tabs.TabLayout
import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.adlib.adc.IAdRewardVideoListener
import com.tf.honourstars.base.NBaseMVPFragment
import com.tf.honourstars.dialog.SigninDialog
import com.tf.honourstars.dialog.SkinFireHitEggDialog
import com.tf.honourstars.entity.common.ActiveFireValue
import com.tf.honourstars.entity.common.ActiveSkin
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.ShareBean
import com.tf.honourstars.entity.common.SkinRewardRoll
import com.tf.honourstars.presenter.CommonHandlerPresenter
import com.tf.honourstars.presenter.HomePresenter
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.view.MainAbstractView

class HomeMenuFragment : NBaseMVPFragment<HomePresenter, MainAbstractView.HomeMenuView>(), MainAbstractView.HomeMenuView, TabLayout.OnTabSelectedListener, View.OnClickListener,
                            CommonHandlerPresenter.Companion.IHandlerListener, SigninDialog.ISigninConfirmListener, IAdRewardVideoListener, PlatformActionListener {
    // 获取贵重皮肤 奖励滚轮数据
    private var skinRewardRollList = arrayListOf<SkinRewardRoll>()
    // 记录 火力值
    private var currentProgress = 0
    // 轮播皮肤数据列表
    private var activeSkins = arrayListOf<ConversionInfo>()
    // 限时活动 皮肤 更改机会次数
    private var changeLimit = 0
    private var mConversionInfo : ConversionInfo? = null
    private var skinFireHitEggDialog : SkinFireHitEggDialog? = null
    private var activeLessTime = ""
    private var saveGuessFlag = false


    companion object {
        fun newInstance(type: Int, dataListJson: String): HomeMenuFragment {
            val fragment = HomeMenuFragment()
            val args = Bundle()
            // 用于区分是哪个 fragment
            args.putInt("type", type)
            // fragment 需要的数据
            args.putString("loadData", dataListJson)

            fragment.arguments = args

            return fragment
        }
    }

    override fun firevalueIncrease(data: ActiveFireValue) {
        // With chooseEgg == 1, only the egg dialog flow runs, and the method returns without a
        // toast.
        if(data.chooseEgg == 1) {
            // mConversionInfo and the app config must already be set, or the !! calls throw.
            getSkinFireLessDialog().setCoinData(
                getActivity()!!,
                "",
                data.fireValue,
                data.maxFireValue,
                mConversionInfo!!.arcImg,
                data.leftRate.toString(),
                skinRewardRollList,
                {
                    // 看视频
                    setSkinFireFlag(true)
                    onShowLoading()
                    // The listener is registered before the ad is shown, so the reward callbacks
                    // come back to this fragment with these codes.
                    App.getADConfigInstance().setIAdRewardVideoListener(this, 100012, 10001)
                    App.getADConfigInstance().showRewardAD(getActivity()!!)
                },
                {
                    // 分享
                    setSkinFireFlag(false)
                    val shareBean = ShareBean()
                    shareBean.shareTitle = CommonInfo.getAppConfig()!!.shareTitle
                    shareBean.shareDescription = CommonInfo.getAppConfig()!!.shareDesc
                    shareBean.shareUrl = CommonInfo.getAppConfig()!!.fireValueShareUrl+"?inviteId=yw-fire-"+CommonInfo.userId()
                    getShareDialog().setContBean(shareBean, this)
                    getShareDialog().show()

                }
            )
            // A new egg dialog is created on every call and replaces the earlier reference.
            skinFireHitEggDialog = SkinFireHitEggDialog(context)

            skinFireHitEggDialog!!.setFirePreEgg(getActivity()!!) {
                presenter!!.firevalueEggs(this)
            }
            skinFireHitEggDialog!!.show()
            return
        }
        // The gain is measured against the last stored value. Because currentProgress starts at 0,
        // the first call reports the whole fireValue. The egg branch above returns before this
        // line, so it never updates the stored value.
        val diffValue = data.fireValue - currentProgress
        currentProgress = data.fireValue

        // Fire values are held in hundredths. A diff of 150 shows as 1.5.
        val progress = (diffValue*1.0f)/100
        var isDivideHundred = false
        // A whole multiple of 100 is shown without a decimal, so 200 shows "2" instead of "2.0". A
        // zero diff also takes this path.
        if(diffValue%100 == 0) {
            isDivideHundred = true
        }
        var message = "恭喜你又增加火力值"+progress
        if(isDivideHundred) {
            message = "恭喜你又增加火力值"+(diffValue/100)
        }
        getToastDialog().setMessage(message)
        getToastDialog().show()

        // The toast is dismissed after 2 seconds. Posting needs the fragment's view to exist.
        view!!.findViewById<LinearLayout>(R.id.home_signin_layout).postDelayed({
            getToastDialog().dismiss()
        }, 2000)

        getSkinFireLessDialog().setCoinData(
            getActivity()!!,
            message,
            data.fireValue,
            data.maxFireValue,
            mConversionInfo!!.arcImg,
            data.leftRate.toString(),
            skinRewardRollList,
            {
                // 看视频
                setSkinFireFlag(true)
                onShowLoading()
                App.getADConfigInstance().setIAdRewardVideoListener(this, 100012, 10001)
                App.getADConfigInstance().showRewardAD(getActivity()!!)
            },
            {
                // 分享
                setSkinFireFlag(false)
                val shareBean = ShareBean()
                shareBean.shareTitle = CommonInfo.getAppConfig()!!.shareTitle
                shareBean.shareDescription = CommonInfo.getAppConfig()!!.shareDesc
                shareBean.shareUrl = CommonInfo.getAppConfig()!!.fireValueShareUrl+"?inviteId=yw-fire-"+CommonInfo.userId()
                getShareDialog().setContBean(shareBean, this)
                getShareDialog().show()

            }
        )

    }

    override fun alreadySkinRoll(data: ArrayList<SkinRewardRoll>) {
        skinRewardRollList = data
        // activeLessTime() sets this flag before it requests the roll data. The flag is cleared
        // only when the dialog's confirm callback runs.
        if(isActiveLessFlag) {
            getSkinActiveLessDialog().setCoinData(getActivity()!!,
                CommonInfo.getUser()!!.totalActivite,
                mConversionInfo!!.needActivity,
                activeLessTime,
                skinRewardRollList) {
                isActiveLessFlag = false
                (activity as MainActivity).intentPage(2)
            }
            getSkinActiveLessDialog().show()
        } else {
            // Without the flag, the fetched roll data goes straight on to the fire value request.
            presenter!!.firevalueGet(this)
        }

    }

    var isActiveLessFlag = false

    override fun activeLessTime(data: String) {
        activeLessTime = data
        isActiveLessFlag  = true
        presenter!!.alreadySkinRoll(this)
    }

    override fun userGetTaskCoins(any: Int) {
        // The round trip through a string gives back the same Int.
        val rewardNum = any.toString().toInt()
        // The coin dialog opens 80 ms later, while the user info refresh below starts at once.
        view!!.findViewById<TextView>(R.id.home_gold_cont).postDelayed({
            getMainCoinDialog().setCoinData(getActivity()!!, 100171, 10017, CommonInfo.getAppConfig()!!.getSingleAdCode(
                10017).csjMergeCode, "", rewardNum, "开心收下", {})
            getMainCoinDialog().show()
        }, 80)
        presenter!!.userInfo(this)
    }

    override fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?) {
        Utils.showLong("分享成功~")
    }

    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
        Utils.showLong("分享失败~")
    }


    private var showVideo = false
    override fun chooseGuess(datas: ActiveSkin) {
        changeLimit = datas.changeLimit
        CommonUtil.setChangeSkinAdLimit(datas.videoLimit)
        showVideo = datas.showVideo
        activeSkins = datas.articles
        // The flag is saved before the dialog opens, so the guess dialog appears only while no
        // flag is stored. Later calls go to onAppTop unless saveGuessFlag is set.
        if(CommonInfo.getActiveSkinFlag().isEmpty()) {
            CommonInfo.saveActiveSkinFlag("guessSkin")
            getLimitTimeSkinDialog().setLimitTSkin(changeLimit, datas.articles, {
                // The video button does nothing unless video was allowed in the last data.
                if(getShowVideo()) {
                    setShowVideoFlag(true)
                    onShowLoading()
                    App.getADConfigInstance().setIAdRewardVideoListener(this, 100071, 10007)
                    App.getADConfigInstance().showRewardAD(getActivity()!!)
                }
            }, {
                presenter!!.saveGuess(it.id, this)
            })
            getLimitTimeSkinDialog().show()
        } else {
            if(!saveGuessFlag)  {
                onAppTop()
            }
        }
    }

}
