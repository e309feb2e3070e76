package com.tf.honourstars.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.sharesdk.framework.PlatformActionListener
import com.google.android.material.tabs.TabLayout
import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.adlib.ADConfig
import com.tf.honourstars.adlib.adc.IAdRewardVideoListener
import com.tf.honourstars.base.NBaseMVPFragment
import com.tf.honourstars.dialog.SigninDialog
import com.tf.honourstars.entity.common.AdPlot
import com.tf.honourstars.entity.common.CategoryTitle
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.SevenDays
import com.tf.honourstars.entity.common.User
import com.tf.honourstars.entity.event.CommonEvent
import com.tf.honourstars.presenter.CommonHandlerPresenter
import com.tf.honourstars.presenter.HomePresenter
import com.tf.honourstars.presenter.MyCountDownTimer
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.view.MainAbstractView
import org.greenrobot.eventbus.EventBus

/**
 * 首页
 */
class HomeMenuFragment : NBaseMVPFragment<HomePresenter, MainAbstractView.HomeMenuView>(),
        MainAbstractView.HomeMenuView,
        TabLayout.OnTabSelectedListener,
        View.OnClickListener,
        CommonHandlerPresenter.Companion.IHandlerListener,
        SigninDialog.ISigninConfirmListener,
        IAdRewardVideoListener,
        PlatformActionListener {

    companion object {
        /**
         * Arguments are stored under the keys "type" and "loadData".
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

    /** 是否是签到金币广告 */
    private var isSignFlag = false
    /** 时间控制 */
    private var timeFlag = false

    /** 计时器 */
    private var timer: MyCountDownTimer? = null

    /** fragment列表 */
    private val fragments = ArrayList<Fragment>()
    /** 标题列表 */
    private var titles = ArrayList<CategoryTitle>()
    /** 热点词 */
    private var datasTemp = ArrayList<String>()
    /** 七天签到数据 */
    private var dataSevenDays = ArrayList<SevenDays>()

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // Every tab must carry a custom view. This restores the unselected look: tag hidden,
        // unselected logo shown.
        val tagLayoutV: View = tab!!.customView!!.findViewById(R.id.tab_item_tag)
        tagLayoutV.visibility = View.GONE

        val contentTv: TextView = tab.customView!!.findViewById(R.id.tab_item_content)
        val headLiml: ImageView = tab.customView!!.findViewById(R.id.tab_item_logo_tag)
        val headiml: ImageView = tab.customView!!.findViewById(R.id.tab_item_logo_unselect)
        headiml.visibility = View.VISIBLE
        headLiml.setImageResource(R.drawable.bg_round_home_limit_tskin)
        // #AARRGGBB: alpha 0x78 gives semi-transparent text, and alpha 00 gives a fully
        // transparent background.
        contentTv.setTextColor(Color.parseColor("#78E6FEFF"))
        contentTv.setBackgroundColor(Color.parseColor("#00000000"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 10001 returning result 20001 switches MainActivity to page 2. Any other result
        // reloads the home data instead.
        if (requestCode == 10001) {
            if (resultCode == 20001) {
                val mActivity = activity as MainActivity
                mActivity.intentPage(2)
            } else {
                loadHData()
            }
        }
    }

    override fun onFragmentHidden() {
        super.onFragmentHidden()

        // Hiding drops pending what-0 messages and then the handler, so no delayed message fires
        // while the page is hidden.
        CommonHandlerPresenter.destoryWhatHandler(0)
        CommonHandlerPresenter.destoryHandler()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        // Set after cancelling the timer so time-based logic can see the page is gone.
        timeFlag = true

        // Failures while dismissing either dialog are ignored, so the EventBus unregister below
        // still runs.
        try {
            getCommonCoinDialog().dismiss()
            getSigninDialog().dismiss()
        } catch (e: Exception) {
        }

        EventBus.getDefault().unregister(this)
    }

    /**
     * 处理消息
     */
    override fun onHandleMessage(msg: Message) {
        if (msg.what == 4) {
            loadSubPeople()
        }
    }

    override fun onCategoryTitle(datas: ArrayList<CategoryTitle>) {
        titles = datas
        initMenu()
        if (fragments.size > 0) {
            val indexVideo = fragments[0] as ConverFragment
        }
    }

    override fun onHostWord(datas: ArrayList<String>) {
        datasTemp = datas
        val homeSearchTv: TextView = view!!.findViewById(R.id.home_serch_hot)
        // The list must hold at least one word, because the first one becomes the search hint.
        homeSearchTv.text = datasTemp[0]

        // After 500 ms, message 4 reaches onHandleMessage, which calls loadSubPeople.
        CommonHandlerPresenter.sendWhatHandler(4, 500)
    }

    override fun onUserInfo(user: User) {
        CommonInfo.saveUserCont(CommonUtil.entity2String(user))
        val userGoldTv: TextView = view!!.findViewById(R.id.home_gold_cont)
        userGoldTv.text = "${user.totalCoins}"
    }

    override fun onSign(addReward: SevenDays) {
        // Saves the sign dot and the sign-in moment before any reward dialog is shown.
        CommonInfo.saveSignDot(true)
        CommonInfo.saveSignTime(System.currentTimeMillis())
        isSignFlag = false

        if (addReward.article != null) {
            getSignAwardSkinDialog().setRewardView(activity!!, addReward, {
                // Stays 0, the first tab, when no title's id matches the reward article's
                // categoryId.
                var tabIndex = 0

                for (indexI in titles) {
                    if (it.article.categoryId == indexI.id) {
                        tabIndex = titles.indexOf(indexI)
                        break
                    }
                }

                // Other listeners get the category through the event before the pager moves to the
                // matching tab.
                EventBus.getDefault().post(CommonEvent.SkinSignTabEvent(addReward.article.categoryId))
                val homeViewPager: ViewPager = view!!.findViewById(R.id.home_view_pager)
                homeViewPager.currentItem = tabIndex
            })
            getSignAwardSkinDialog().show()
            onAppTop()
            presenter!!.userInfo(this)
        } else {
            // The coin dialog opens 500 ms later, posted on the gold view so it runs on the UI
            // thread.
            getView()!!.findViewById<TextView>(R.id.home_gold_cont).postDelayed({
                getCoinAwardDialog().setRewardView(activity!!, 100174, 10017, CommonInfo.getAppConfig()!!.getSingleAdCode(10017).csjMergeCode, CommonInfo.getAppConfig()!!.getSingleAdCode(10017).ylhCode, addReward.coins, "one",
                        {
                        },
                        {
                        }
                )
                getCoinAwardDialog().show()
                onAppTop()
                presenter!!.userInfo(this)
            }, 500)
        }
    }

    override fun onSevenDays(datas: ArrayList<SevenDays>) {
        dataSevenDays = datas

        // The seven-day list is cached as JSON before the sign status is requested.
        CommonInfo.saveSevenDays(CommonUtil.getGson().toJson(datas))
        presenter!!.signStatus(this)
    }

    override fun onSigninSkin(day: Int, daySignin: Int, skinCont: ConversionInfo, isSigninFlag: Boolean) {
        getSignAwardSkinDialog().checkRewardView(activity!!, day, daySignin, isSigninFlag, skinCont, {
            // A false result starts the rewarded ad under the sign-in flags (main AD flag 1,
            // listener codes 100071/10007).
            if (!it) {
                onShowLoading()
                setSignFlag(true)
                ConverFragment.setMainADFlag(1)
                onShowLoading()
                App.getADConfigInstance().setIAdRewardVideoListener(this, 100071, 10007)
                App.getADConfigInstance().showRewardAD(activity!!)
            }

            // The skin tab event is sent only for a completed sign-in on day 0.
            if (isSigninFlag && day == 0) {
                EventBus.getDefault().post(CommonEvent.SkinSignTabEvent(skinCont.categoryId))
            }
        }, {
        })
        getSignAwardSkinDialog().show()
    }

    override fun onSignin(type: Int) {
        if (type == 0) {
            onShowLoading()
            // Marks the next reward-ad callback as belonging to a sign-in coin ad. onSign clears
            // it again.
            isSignFlag = true
            ConverFragment.setMainADFlag(1)
            onShowLoading()
            App.getADConfigInstance().setIAdRewardVideoListener(this, 100071, 10007)
            App.getADConfigInstance().showRewardAD(activity!!)

            // The loading dialog shown above stays up until the ad config reports a loaded ad.
            App.getADConfigInstance().setIADConfigListener(object : ADConfig.IADConfigListener {
                override fun onLoadAd(adPlot: AdPlot) {
                    dialogDismiss()
                }
            })
        }
    }
}
