package com.tf.honourstars.ui.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.tf.honourstars.R
import com.tf.honourstars.adlib.adc.IAdRewardVideoListener
import com.tf.honourstars.base.NBaseMVPFragment
import com.tf.honourstars.dialog.SigninDialog
import com.tf.honourstars.dialog.SkinFireHitEggDialog
import com.tf.honourstars.entity.common.CategoryTitle
import com.tf.honourstars.entity.common.PlayAreaInfo
import com.tf.honourstars.entity.event.CommonEvent
import com.tf.honourstars.presenter.CommonHandlerPresenter
import com.tf.honourstars.presenter.HomePresenter
import com.tf.honourstars.presenter.MyCountDownTimer
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.view.MainAbstractView
import com.tf.honourstars.widget.MyFragmentAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeMenuFragment : NBaseMVPFragment<HomePresenter, MainAbstractView.HomeMenuView>(),
    MainAbstractView.HomeMenuView, TabLayout.OnTabSelectedListener, View.OnClickListener,
    CommonHandlerPresenter.Companion.IHandlerListener, SigninDialog.ISigninConfirmListener,
    IAdRewardVideoListener, PlatformActionListener {
    var converCurrentFragment: ConverFragment? = null
    var currentProgress = 0
    private var showPosition = 0
    private val fragments = ArrayList<Fragment>()
    var timer: MyCountDownTimer? = null
    var skinFireHitEggDialog: SkinFireHitEggDialog? = null
    var timeFlag = false
    var isSkinFireFlag = false
    var isEggValueFlag = false
    var isCoinFlag = false
    private var titles = ArrayList<CategoryTitle>()
    var isMineTaskFinishFlag = false
    var activeLessTime: String = ""

    companion object {
        fun newInstance(
            type: Int,
            dataListJson: String
        ): HomeMenuFragment {
            val fragment = HomeMenuFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("loadData", dataListJson)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var type: Int? = 0
    private var loadData: String = ""
    private var areaChannels = ArrayList<PlayAreaInfo>()

    override fun initPresenter() {
        presenter = HomePresenter()
    }

    override fun initView() {
        // Registration must happen before the @Subscribe handlers below can receive any event.
        EventBus.getDefault().register(this)
        val statusBar: View = requireView().findViewById(R.id.home_statusBar)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.height = CommonUtil.getStatusBarHeight(context!!)
        statusBar.layoutParams = params

        // Missing arguments or a missing key leave loadData as an empty string.
        loadData = this.arguments?.getString("loadData") ?: ""
        // This is null only when arguments is null; a missing key gives 0.
        type = this.arguments?.getInt("type")
        val typeToken = object : TypeToken<ArrayList<PlayAreaInfo?>?>() {}.type
        areaChannels = Gson().fromJson(CommonInfo.playAreaJson, typeToken)
        // 微信  退出
        val plat: Platform = ShareSDK.getPlatform(Wechat.NAME)
        if (plat.isAuthValid) {
            plat.removeAccount(true)
        }
        // showPosition is used once and then reset, so a later initialisation starts on the first
        // page.
        requireView().findViewById<ViewPager>(R.id.home_view_pager).currentItem = showPosition
        showPosition = 0
        requireView().findViewById<TextView>(R.id.mine_user_setting).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.home_serch_layout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.home_signin_layout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.home_invite_layout).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.home_area_channel).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.home_limit_take).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.active_cover_handle_layout).setOnClickListener(this)

        requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setEnableLoadMore(true)
        // Both finish calls run whichever gesture fired, so the indicator always stops. Errors are
        // swallowed, including a null converCurrentFragment before initMenu has run.
        requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setOnLoadMoreListener( OnLoadMoreListener {
            try {
                converCurrentFragment!!.loadHData()
            } catch (e: Exception) {
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).finishLoadMore()
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setOnRefreshListener {
            try {
                converCurrentFragment!!.refreshHData()
            } catch (e: Exception) {
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).finishLoadMore()
        }
        CommonHandlerPresenter.initHandler(activity!!, this)
        presenter!!.getAllCategory(24, this)
        var isPerm = false      // 权限
        // This is 172,800,000 ms. For example, a QXLTime set 50 hours ago makes needUpdate true.
        val needUpdate = System.currentTimeMillis() - CommonInfo.QXLTime >= 48 * 60 * 60 * 1000
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            isPerm = true
        }
        // With location permission, user info is always fetched after 100 ms. Without it, the
        // fetch happens only if QXLTime was set within the last 48 hours; otherwise nothing is
        // requested here.
        if (isPerm) {
            requireView().findViewById<TextView>(R.id.home_gold_cont).postDelayed({
                presenter!!.userInfo(this)
            }, 100)
        } else {
            if (CommonInfo.QXLTime > 0 && !needUpdate) {
                requireView().findViewById<TextView>(R.id.home_gold_cont).postDelayed({
                    presenter!!.userInfo(this)
                }, 100)
            }
        }
        setLoadingTargetView(requireView().findViewById(R.id.home_layout))
    }

    fun onAppTop() {
        presenter!!.loginInSevenDays(this)
    }

    override fun onResume() {
        super.onResume()
        Log.i("DDDDMMM", "DDD:::====H-onResume======")
    }

    override fun onRetry() {
        presenter!!.userInfo(this)
    }

    fun loadHData() {
        presenter!!.userInfo(this)
        CommonHandlerPresenter.initHandler(activity!!, this)
    }

    @Subscribe
    fun arcConverEvent(event: CommonEvent.ArcConverEvent) {
        // The refresh runs 300 ms after the event rather than immediately.
        requireView().findViewById<TextView>(R.id.home_gold_cont).postDelayed({
            presenter!!.userInfo(this)
        }, 300)
    }

    @Subscribe
    fun homeDataFinishEvent(homeDataFinishEvent: CommonEvent.HomeDataFinishEvent) {
        // Once set, load-more stops offering further pages for this layout.
        requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setNoMoreData(true)
    }

    @Subscribe
    fun aDLoadingEvent(event: CommonEvent.ADLoadingEvent) {
        this.dialogDismiss()
    }

    @Subscribe
    fun skinSignTabEvent(skinSignTabEvent: CommonEvent.SkinSignTabEvent) {
        // If no title id matches, the pager falls back to the first tab.
        var position = 0
        for (title in titles) {
            if (skinSignTabEvent.index == title.id) {
                position = titles.indexOf(title)
                break
            }
        }
        requireView().findViewById<ViewPager>(R.id.home_view_pager).currentItem = position
    }

    fun initMenu() {
        // Titles must be non-empty, or fragments[0] throws. Calling this again appends another set
        // of pages to fragments.
        for (i in 0..(titles.size - 1)) {
            var fragment = ConverFragment.newInstance(0, titles[i].id)
            fragments.add(fragment)
        }
        // Refresh and load-more act on this page, which is always the first one here.
        converCurrentFragment = fragments[0] as ConverFragment
        val adapter = MyFragmentAdapter(childFragmentManager, titles, fragments!!)
        requireView().findViewById<ViewPager>(R.id.home_view_pager).adapter = adapter
        requireView().findViewById<TabLayout>(R.id.home_tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.home_view_pager))
        // ViewPager clamps limits below 1 to 1, so neighbouring pages are still kept.
        requireView().findViewById<ViewPager>(R.id.home_view_pager).offscreenPageLimit = 0
        requireView().findViewById<TabLayout>(R.id.home_tabLayout).addOnTabSelectedListener(this)
        Log.i("DDD", "DDD:tabCount:" + requireView().findViewById<TabLayout>(R.id.home_tabLayout).tabCount)
        // setupWithViewPager creates one tab per adapter page. Each tab's default view is replaced
        // with a custom one.
        for (i in 0 until requireView().findViewById<TabLayout>(R.id.home_tabLayout).tabCount) {
            val tab = requireView().findViewById<TabLayout>(R.id.home_tabLayout).getTabAt(i)
            tab!!.customView = getTabView(i)
            val tabTextView = tab.customView!!.findViewById(R.id.tab_item_content) as TextView
            val item = tab.customView!!.findViewById(R.id.tab_item_logo) as ImageView
            val item_logo_tag = tab.customView!!.findViewById(R.id.tab_item_logo_tag) as ImageView
            val unSelectLogo = tab.customView!!.findViewById(R.id.tab_item_logo_unselect) as ImageView
            val hotLogo = tab.customView!!.findViewById(R.id.tab_item_tag) as View
            hotLogo.setBackgroundResource(R.drawable.bg_shape_htab_tag_bg)
            // Only the first tab gets the selected styling, matching the pager's initial page.
            if (i == 0) {
                item_logo_tag.setImageResource(R.drawable.icon_home_tab_itembg)
                hotLogo.visibility = View.VISIBLE
                tabTextView.setTextColor(Color.parseColor("#FFB85A"))
                tabTextView.setBackgroundResource(R.drawable.bg_shape_common_trans)
                unSelectLogo.visibility = View.GONE
            } else {
                unSelectLogo.visibility = View.VISIBLE
                item_logo_tag.setImageResource(R.drawable.bg_round_home_limit_tskin)
                hotLogo.visibility = View.GONE
                // In #AARRGGBB form, 0x78 alpha gives about 47% opacity, and #00000000 is fully
                // transparent.
                tabTextView.setTextColor(Color.parseColor("#78E6FEFF"))
                tabTextView.setBackgroundColor(Color.parseColor("#00000000"))
            }
        }
    }

}
