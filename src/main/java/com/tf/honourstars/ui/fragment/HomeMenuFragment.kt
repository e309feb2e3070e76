/*
 * Drives the home screen: a category tab strip over a pager of ConverFragment pages, a rolling
 * hot-word search hint, the daily sign-in flow, a limited-time skin activity panel with a
 * countdown, and coin and fire-value reward flows built on rewarded video ads. initView wires
 * clicks and pull-to-refresh, then requests categories, hot words and, when location permission or
 * a recent QXLTime allows, user info. The presenter answers through the overridden view callbacks,
 * several of which start the next request, for example selectedGuess leading to chooseGuess,
 * onAppTop, onSevenDays and signStatus. Before a reward ad is shown one flag field is set, and
 * onCSJRewardVAdClose reads the flags in a fixed priority to pick a single follow-up request.
 * mConversionInfo, filled by selectedGuess, is read by the activity click handler, firevalueGet
 * and firevalueIncrease, so those paths expect selectedGuess to have stored a live article first.
 */
package com.tf.honourstars.ui.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.CycleInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.adlib.ADConfig
import com.tf.honourstars.adlib.adc.IAdRewardVideoListener
import com.tf.honourstars.base.NBaseMVPFragment
import com.tf.honourstars.dialog.CoinTakeDialog
import com.tf.honourstars.dialog.CommonCoinDialog
import com.tf.honourstars.dialog.ConverDialog
import com.tf.honourstars.dialog.HomeConverDialog
import com.tf.honourstars.dialog.LimitTimeSkinDialog
import com.tf.honourstars.dialog.PlayAreaDialog
import com.tf.honourstars.dialog.ShareDialog
import com.tf.honourstars.dialog.SignAwardDialog
import com.tf.honourstars.dialog.SignAwardSkinDialog
import com.tf.honourstars.dialog.SigninDialog
import com.tf.honourstars.dialog.SkinActiveLessDialog
import com.tf.honourstars.dialog.SkinFireHEResultDialog
import com.tf.honourstars.dialog.SkinFireHitEggDialog
import com.tf.honourstars.dialog.SkinFireLessDialog
import com.tf.honourstars.dialog.ToastDialog
import com.tf.honourstars.entity.common.ActiveFireValue
import com.tf.honourstars.entity.common.ActiveSkin
import com.tf.honourstars.entity.common.AdPlot
import com.tf.honourstars.entity.common.AnswerAward
import com.tf.honourstars.entity.common.CategoryTitle
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.PlayAreaInfo
import com.tf.honourstars.entity.common.SevenDays
import com.tf.honourstars.entity.common.ShareBean
import com.tf.honourstars.entity.common.SkinRewardRoll
import com.tf.honourstars.entity.common.User
import com.tf.honourstars.entity.common.VideoRewardToast
import com.tf.honourstars.entity.event.CommonEvent
import com.tf.honourstars.netreq.load.JsonData
import com.tf.honourstars.presenter.CommonHandlerPresenter
import com.tf.honourstars.presenter.HomePresenter
import com.tf.honourstars.presenter.MyCountDownTimer
import com.tf.honourstars.ui.activity.HomeConveredActivity
import com.tf.honourstars.ui.activity.InviteActivity
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.ui.activity.SerchConverActivity
import com.tf.honourstars.ui.activity.SettingActivity
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.ImageDisplay
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.view.MainAbstractView
import com.tf.honourstars.view.MainAbstractView.HomeMenuView
import com.tf.honourstars.widget.MyFragmentAdapter
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Serves as its own presenter view, tab listener, click listener, handler listener, sign-in
 * confirm listener, reward video listener and share listener, so every callback lands on this one
 * instance and they all share its fields.
 */
class HomeMenuFragment : NBaseMVPFragment<HomePresenter, MainAbstractView.HomeMenuView>(),
    MainAbstractView.HomeMenuView,
    TabLayout.OnTabSelectedListener,
    View.OnClickListener,
    CommonHandlerPresenter.Companion.IHandlerListener,
    SigninDialog.ISigninConfirmListener,
    IAdRewardVideoListener,
    PlatformActionListener {
    /**
     * The page that pull-to-refresh and load-more are forwarded to; initMenu sets it to the first
     * page and onTabSelected replaces it with the selected one.
     */
    var converCurrentFragment: ConverFragment? = null

    /**
     * One ConverFragment per category title, added in the same order as titles, so an index into
     * one list is the matching index into the other.
     */
    private val fragments = ArrayList<Fragment>()

    /**
     * Category list from onCategoryTitle; ids are matched against event and reward category ids,
     * and id 25 is the tab on which the area channel button may appear.
     */
    private var titles = ArrayList<CategoryTitle>()

    /**
     * Info text from the last watchVideoTimes response; getCoin copies it back into the toast only
     * on every fifth count and tests it for "最高".
     */
    var videoTaostTemp = ""

    /**
     * Built on first access, so the dialog takes whatever context the fragment has at that moment.
     */
    val playAreaDialog: PlayAreaDialog by lazy {
        PlayAreaDialog(context)
    }

    /**
     * Hot search words from onHostWord, shown one at a time by rollHotWord.
     */
    var datasTemp = ArrayList<String>()

    /**
     * Parsed in initView from CommonInfo.playAreaJson; each entry's question and answers are
     * matched against the server's saved channel and area, and an answer's parentId is used as an
     * index back into this list.
     */
    var areaChannels: ArrayList<PlayAreaInfo> = ArrayList()

    // 皮肤和 活跃兑换
    var activeSkins: ArrayList<ConversionInfo> = ArrayList()

    /**
     * Index of the hot word currently shown; rollHotWord advances it and wraps it to 0 after the
     * last word.
     */
    var currentPosition = 0

    /**
     * Lets signStatus open the sign-in dialog automatically at most once for this fragment
     * instance.
     */
    var initFlag = false

    /**
     * Last status from signStatus, handed to signinDialog so it can render today's state.
     */
    var todaySignStatus = 0

    /**
     * Set just before the sign-in reward ad so that closing it triggers signIn; onSign clears it
     * again.
     */
    var isSignFlag = false

    /**
     * Change limit from chooseGuess, passed to the limited-time skin dialog.
     */
    var changeLimit = 0

    /**
     * Set in onDestroy so countdown ticks or finishes that still arrive return before touching the
     * view.
     */
    private var timeFlag = false

    /**
     * 硬币任务完成标识
     */
    private var isCoinFlag = false

    /**
     * Set by activeLessTime so that the following alreadySkinRoll shows the activity-shortfall
     * dialog instead of requesting the fire value.
     */
    private var isActiveLessFlag = false

    /**
     * Marks a reward ad started from a fire-value dialog; on close it leads to firevalueIncrease,
     * and the share action clears it.
     */
    private var isSkinFireFlag = false

    /**
     * Set when the egg result is a win, so the next firevalueGet shows the progress dialog instead
     * of choosing between conversion and progress.
     */
    private var isEggValueFlag = false

    /**
     * Marks the ad that completes the coin task; onCSJRewardVAdClose checks it before every other
     * flag and then requests userGetTaskCoins.
     */
    private var isMineTaskFinishFlag = false

    /**
     * Marks an ad started from the limited-time skin dialog; on close it only sets CommonUtil's
     * change-skin ad flag.
     */
    var showVideoFlag: Boolean = false

    /**
     * Countdown for the activity panel; selectedGuess cancels the old one before creating a new
     * one, and onDestroy cancels it.
     */
    private var timer: MyCountDownTimer? = null

    /**
     * True while selectedGuess has a live activity article; together with a title id of 25 it
     * decides whether the area channel button is visible.
     */
    var isShowWzrySelectionHoverBtn: Boolean = false

    /**
     * Holds the last ad handed to onCSJRewardVideoAdLoad.
     */
    private var mttRewardAd: GMRewardAd? = null

    /**
     * Index of the selected tab; initView applies it to the pager and resets it to 0, and
     * refreshData uses it to pick the page.
     */
    private var showPosition: Int = 0

    /**
     * The area answer that matches the server's saved channel and area, passed to the area dialog
     * as its current choice.
     */
    var mAreaInfo: PlayAreaInfo.AreaInfo? = null

    /**
     * The live activity article from selectedGuess, with needIcons replaced by the current price;
     * the click handler and the fire-value callbacks dereference it without a null check.
     */
    var mConversionInfo: ConversionInfo? = null

    /**
     * True while the area dialog opened after a "wzry" guess is still pending; chooseGuess skips
     * onAppTop while it is set.
     */
    var saveGuessFlag = false

    /**
     * Seven-day sign-in entries from onSevenDays, shown by signinDialog.
     */
    var dataSevenDays = arrayListOf<SevenDays>()

    /**
     * From chooseGuess; when false, the video action of the limited-time skin dialog does nothing.
     */
    var showVideo: Boolean = false

    /**
     * Used for the sign-in listener registration in onClick and signStatus, with the same
     * arguments both times; the other ad flows go through App's shared ADConfig instance.
     */
    val adConfig = ADConfig()

    /**
     * 记录上一下标
     */
    private var prePosition = 0

    /**
     * Progress data from the last watchVideoTimes response; getCoin increments its currentTimes
     * locally after each finished coin video.
     */
    var videoRewardToast: VideoRewardToast? = null

    companion object {
        /**
         * Packs type and the data JSON into the arguments bundle; initView reads them back, using
         * an empty string when loadData is absent.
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

    /**
     * Read from arguments in initView; it is null only when the fragment has no arguments at all.
     */
    private var type: Int? = 0

    private var loadData = ""

    /**
     * Fire value last shown; firevalueIncrease subtracts it from the new value to compute how much
     * was gained.
     */
    private var currentProgress = 0

    /**
     * Time text from the activeLessTime callback, shown by the activity-shortfall dialog.
     */
    private var activeLessTime = ""

    /**
     * Passes this fragment as the confirm listener, so the dialog's sign-in choice comes back
     * through onSignin.
     */
    val signinDialog: SigninDialog by lazy {
        SigninDialog(context, this)
    }

    /**
     * Dismissed in onDestroy together with signinDialog.
     */
    val commonCoinDialog: CommonCoinDialog by lazy {
        CommonCoinDialog(context)
    }

    /**
     * Shows sign-in coin rewards from onSign and signDouble.
     */
    val coinAwardDialog: SignAwardDialog by lazy {
        SignAwardDialog(context)
    }

    val limitTimeSkinDialog: LimitTimeSkinDialog by lazy {
        LimitTimeSkinDialog(context)
    }

    /**
     * Plain coin dialog used for rewards outside the staged coin task and for the task message
     * when watchVideoTimes returns code 0.
     */
    private val mainCoinDialog: CommonCoinDialog by lazy {
        CommonCoinDialog(context)
    }

    private val homeConverDialog: HomeConverDialog by lazy {
        HomeConverDialog(context)
    }

    private val converDialog: ConverDialog by lazy {
        ConverDialog(context)
    }

    private val signAwardSkinDialog: SignAwardSkinDialog by lazy {
        SignAwardSkinDialog(context)
    }

    private val coinTakeDialog: CoinTakeDialog by lazy {
        CoinTakeDialog(context)
    }

    private val skinActiveLessDialog: SkinActiveLessDialog by lazy {
        SkinActiveLessDialog(context)
    }

    private val skinFireLessDialog: SkinFireLessDialog by lazy {
        SkinFireLessDialog(context)
    }

    private val skinFireHEResultDialog: SkinFireHEResultDialog by lazy {
        SkinFireHEResultDialog(context)
    }

    /**
     * Not lazy: firevalueIncrease creates a new one whenever chooseEgg is 1, and firevalueEggs
     * dereferences it, so the egg flow must pass through that branch first.
     */
    private var skinFireHitEggDialog: SkinFireHitEggDialog? = null

    private val shareDialog: ShareDialog by lazy {
        ShareDialog(context)
    }

    private val toastDialog: ToastDialog by lazy {
        ToastDialog(context)
    }

    /**
     * Reward roll entries from alreadySkinRoll, passed to every skin dialog that shows a roll
     * list.
     */
    private var skinRewardRollList = arrayListOf<SkinRewardRoll>()

    override fun initPresenter() {
        presenter = HomePresenter()
    }

    /**
     * Runs once the view exists; it must finish wiring before the presenter callbacks that it
     * triggers start touching views.
     */
    override fun initView() {
        // Paired with the unregister in onDestroy; the @Subscribe methods below only receive
        // events between the two.
        EventBus.getDefault().register(this)
        val statusBar: View = requireView().findViewById(R.id.home_statusBar)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Sizes the status bar spacer to the real status bar height so content starts below it.
        params.height = CommonUtil.getStatusBarHeight(context!!)
        statusBar.layoutParams = params

        // Falls back to an empty string when there are no arguments or the key is missing.
        loadData = this.arguments?.getString("loadData") ?: ""
        type = this.arguments?.getInt("type")
        val typeToken = PlayAreaListType().type
        // Gson needs the full generic type from PlayAreaListType to build a list of PlayAreaInfo
        // rather than raw maps.
        areaChannels = Gson().fromJson(CommonInfo.playAreaJson, typeToken)
        // 微信  退出
        val plat: Platform = ShareSDK.getPlatform(Wechat.NAME)
        // Any still-valid WeChat authorization is dropped each time the home view is set up.
        if (plat.isAuthValid) {
            plat.removeAccount(true)
        }
        // Applies the stored tab index once and then resets it to 0.
        requireView().findViewById<ViewPager>(R.id.home_view_pager).currentItem = showPosition
        showPosition = 0
        requireView().findViewById<TextView>(R.id.mine_user_setting).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.home_serch_layout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.home_signin_layout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.home_invite_layout).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.home_area_channel).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.home_limit_take).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.active_cover_handle_layout).setOnClickListener(this)

        // Both gestures are enabled; each one only forwards to the current page and then ends the
        // spinner.
        requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setOnLoadMoreListener( OnLoadMoreListener {
            try {
                // When no page has been selected yet the null assertion throws and the catch
                // ignores it, so the gesture still ends normally.
                converCurrentFragment!!.loadHData()
            } catch (e: Exception) {
            }
            // Both finish calls run right after the forward, so the spinner stops without waiting
            // for the page's data.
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
        // Registers this fragment as the handler listener, so delayed messages reach
        // onHandleMessage.
        CommonHandlerPresenter.initHandler(activity!!, this)
        // Categories arrive in onCategoryTitle and hot words in onHostWord.
        presenter!!.getAllCategory(24, this)
        presenter!!.getHostWord(this)
        var isPerm = false      // 权限
        // 48 hours is 172,800,000 ms; for example, a QXLTime stamped 50 hours ago makes needUpdate
        // true.
        val needUpdate = System.currentTimeMillis() - CommonInfo.QXLTime >= 48 * 60 * 60 * 1000
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            isPerm = true
        }
        // User info is requested when fine location is granted, or when QXLTime is set and under
        // 48 hours old; otherwise it is not requested here.
        if (isPerm) {
            // Posting on a view defers the request by 100 ms and runs it on the main thread after
            // the view is attached.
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
        // Makes the base class show its loading and retry state over the home layout; a retry
        // calls onRetry.
        setLoadingTargetView(requireView().findViewById(R.id.home_layout))
    }

    /**
     * Starts the sign-in chain: loginInSevenDays answers in onSevenDays, which requests
     * signStatus.
     */
    fun onAppTop() {
        presenter!!.loginInSevenDays(this)
    }

    override fun onResume() {
        super.onResume()
        Log.i("DDDDMMM", "DDD:::====H-onResume======")
    }

    /**
     * Called from the loading state's retry action and reloads only the user info.
     */
    override fun onRetry() {
        presenter!!.userInfo(this)
    }

    /**
     * Also registers the handler again, since onFragmentHidden destroys it.
     */
    fun loadHData() {
        presenter!!.userInfo(this)
        CommonHandlerPresenter.initHandler(activity!!, this)
    }

    /**
     * Posted after a coin reward, getCoin included; the user info reload is delayed 300 ms.
     */
    @Subscribe
    fun arcConverEvent(event: CommonEvent.ArcConverEvent) {
        requireView().findViewById<TextView>(R.id.home_gold_cont).postDelayed({
            presenter!!.userInfo(this)
        }, 300)
    }

    /**
     * Stops further load-more on the refresh layout until onTabSelected allows it again.
     */
    @Subscribe
    fun homeDataFinishEvent(homeDataFinishEvent: CommonEvent.HomeDataFinishEvent) {
        requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setNoMoreData(true)
    }

    /**
     * Closes the loading dialog that the ad flows open with onShowLoading.
     */
    @Subscribe
    fun aDLoadingEvent(event: CommonEvent.ADLoadingEvent) {
        this.dialogDismiss()
    }

    /**
     * Maps the event's category id to a tab index, for example id 31 at titles[3] selects page 3;
     * when no title matches the pager goes to page 0.
     */
    @Subscribe
    fun skinSignTabEvent(skinSignTabEvent: CommonEvent.SkinSignTabEvent) {
        var position = 0
        for (title in titles) {
            if (skinSignTabEvent.index == title.id) {
                position = titles.indexOf(title)
                break
            }
        }
        requireView().findViewById<ViewPager>(R.id.home_view_pager).currentItem = position
    }

    /**
     * Expects titles to be non-empty, since the first page is read right after the loop.
     */
    fun initMenu() {
        // Each page is created with type 0 and its category id, in title order.
        for (i in 0..(titles.size - 1)) {
            var fragment = ConverFragment.newInstance(0, titles[i].id)
            fragments.add(fragment)
        }
        converCurrentFragment = fragments[0] as ConverFragment
        // The adapter takes the same titles and pages, which keeps tab labels and pages aligned.
        val adapter = MyFragmentAdapter(childFragmentManager, titles, fragments!!)
        requireView().findViewById<ViewPager>(R.id.home_view_pager).adapter = adapter
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views are only
        // added in the loop below.
        requireView().findViewById<TabLayout>(R.id.home_tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.home_view_pager))
        requireView().findViewById<ViewPager>(R.id.home_view_pager).offscreenPageLimit = 0
        requireView().findViewById<TabLayout>(R.id.home_tabLayout).addOnTabSelectedListener(this)
        Log.i("DDD", "DDD:tabCount:" + requireView().findViewById<TabLayout>(R.id.home_tabLayout).tabCount)
        // Every tab gets a fresh custom view; tab 0 takes the selected style and the rest the
        // unselected style also used by onTabUnselected.
        for (i in 0 until requireView().findViewById<TabLayout>(R.id.home_tabLayout).tabCount) {
            val tab = requireView().findViewById<TabLayout>(R.id.home_tabLayout).getTabAt(i)
            tab!!.customView = getTabView(i)
            val tabTextView = tab.customView!!.findViewById<TextView>(R.id.tab_item_content)
            val item = tab.customView!!.findViewById<ImageView>(R.id.tab_item_logo)
            val logoTag = tab.customView!!.findViewById<ImageView>(R.id.tab_item_logo_tag)
            val unSelectLogo = tab.customView!!.findViewById<ImageView>(R.id.tab_item_logo_unselect)
            val hotLogo = tab.customView!!.findViewById<View>(R.id.tab_item_tag)
            hotLogo.setBackgroundResource(R.drawable.bg_shape_htab_tag_bg)
            if (i == 0) {
                logoTag.setImageResource(R.drawable.icon_home_tab_itembg)
                hotLogo.visibility = View.VISIBLE
                tabTextView.setTextColor(Color.parseColor("#FFB85A"))
                tabTextView.setBackgroundResource(R.drawable.bg_shape_common_trans)
                unSelectLogo.visibility = View.GONE
            } else {
                unSelectLogo.visibility = View.VISIBLE
                logoTag.setImageResource(R.drawable.bg_round_home_limit_tskin)
                hotLogo.visibility = View.GONE
                // The leading 78 in this colour string is the alpha byte, so the text is drawn
                // semi-transparent.
                tabTextView.setTextColor(Color.parseColor("#78E6FEFF"))
                tabTextView.setBackgroundColor(Color.parseColor("#00000000"))
            }
        }
    }

    /**
     * Inflates a new tab_item on each call and fills its icon and name from titles[position]; the
     * caller attaches it as the tab's custom view.
     */
    fun getTabView(position: Int): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.tab_item, null, false)
        val content = view.findViewById<TextView>(R.id.tab_item_content)

        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
            Utils.getPx(activity, R.dimen.size72))

        params.width = Utils.getPx(activity, R.dimen.size90)

        params.height = Utils.getPx(activity, R.dimen.size72)

        val imgLogo = view.findViewById<ImageView>(R.id.tab_item_logo)

        // The third argument is a corner size in pixels converted from 360 dp.
        ImageDisplay.display(imgLogo, titles[position].icon, Utils.dip2px(context, 360F))
        content.text = titles[position].name

        return view
    }

    /**
     * Refreshes only the page at showPosition and does nothing before the pages exist.
     */
    fun refreshData() {

        if (fragments.size > 0) {
            (fragments[showPosition] as ConverFragment).refreshData()
        }
    }


    /**
     * Reads the pager's live index, which can differ from showPosition after initView resets that
     * field to 0.
     */
    fun getCurrentPos() = requireView().findViewById<ViewPager>(R.id.home_view_pager).currentItem

    /**
     * Replaces both tabs' custom views with freshly inflated ones and styles them directly, white
     * for the new tab and dim for the previous one, without going through onTabSelected.
     */
    fun showPosition(position: Int, prePosition: Int) {

        val newTab = requireView().findViewById<TabLayout>(R.id.home_tabLayout).getTabAt(position)
        newTab!!.customView = getTabView(position)
        val selectView = newTab.customView

        val selectedContent = selectView!!.findViewById<TextView>(R.id.tab_item_content)
        selectedContent.setTextColor(Color.parseColor("#ffffff"))
        selectedContent.setBackgroundResource(R.drawable.shape_bg_tab_selected)

        val preTab = requireView().findViewById<TabLayout>(R.id.home_tabLayout).getTabAt(prePosition)
        preTab!!.customView = getTabView(prePosition)
        val preView = preTab.customView

        val preContent = preView!!.findViewById<TextView>(R.id.tab_item_content)
        preContent.setTextColor(Color.parseColor("#78ffffff"))
        preContent.setBackgroundColor(Color.parseColor("#00000000"))
    }


    /**
     * Called each time the fragment becomes visible: it restores the visible system UI, reloads
     * user info, registers the handler again and posts an ADVideoEvent with -1 and an empty
     * string.
     */
    override fun onFragmentShow() {
        val window = requireActivity().window
        val decorView = window.decorView

        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        presenter!!.userInfo(this)
        CommonHandlerPresenter.initHandler(requireActivity(), this)
        EventBus.getDefault().post(CommonEvent.ADVideoEvent(-1, requireActivity(), ""))
        Log.i("DDDDMMM", "DDD:::====H-onFragmentShow======")
    }


    /**
     * Entry point of the activity chain: selectedGuess updates the panel and then requests
     * chooseGuess.
     */
    fun loadSelectedGuess() {
        presenter!!.selectedGuess(this)
    }

    /**
     * Advances with wrap-around, for example with 3 words index 2 goes back to 0, then plays the
     * slide-out animation and swaps the text when it ends.
     */
    fun rollHotWord() {
        if (currentPosition < datasTemp.size - 1) {
            currentPosition++
        } else {
            currentPosition = 0
        }
        // Failures while loading or starting the animation are ignored, so the ticker simply does
        // not advance.
        try {
            val animLoad = AnimationUtils.loadAnimation(context, R.anim.roll_load_out)
            requireView().findViewById<TextView>(R.id.home_serch_hot).startAnimation(animLoad)
            animLoad.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    // The word list may have been replaced while the animation ran, so the index
                    // is checked again before use and reset if it is now out of range.
                    if (datasTemp.size <= 0) return
                    if (currentPosition >= datasTemp.size) {
                        currentPosition = 0
                    }
                    requireView().findViewById<TextView>(R.id.home_serch_hot).text = datasTemp[currentPosition]
                    // The new word slides in with the roll-in animation.
                    loadIn()
                }

                override fun onAnimationStart(animation: Animation?) {

                }
            })
        } catch (ignore: Exception) {

        }
    }

    /**
     * Plays the slide-in animation on the hot-word text and attaches a LoadInAnimationListener to
     * it.
     */
    fun loadIn() {
        try {
            val animLoad = AnimationUtils.loadAnimation(context, R.anim.roll_load_in)
            requireView().findViewById<TextView>(R.id.home_serch_hot).startAnimation(animLoad)
            animLoad.setAnimationListener(LoadInAnimationListener())
        } catch (ignore: Exception) {

        }
    }

    /**
     * The view is asserted non-null, and each id is handled by its own branch.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.active_cover_handle_layout//金币或活跃度不足时先分别处理，否则领取皮肤
            -> {
                // Returns early when CommonUtil.clickRepetition reports a repeated click.
                if (CommonUtil.clickRepetition())
                    return
                // Checks run in order: missing coins first, then missing activity, and only then
                // the fire-value path; for example with needIcons 5000 and 3000 coins it goes
                // straight to watchVideoTimes.
                val totalCoins = CommonInfo.getUser()!!.totalCoins
                if (totalCoins < mConversionInfo!!.needIcons) {
                    presenter!!.watchVideoTimes("fl_video_coin", this)
                    return
                }
                val totalActivite = CommonInfo.getUser()!!.totalActivite
                // activeLessTime stores the time text and sets isActiveLessFlag, which makes
                // alreadySkinRoll show the shortfall dialog.
                if (totalActivite < mConversionInfo!!.needActivity) {
                    presenter!!.activeLessTime(this)
                    return
                }
                // With enough coins and activity, alreadySkinRoll continues to firevalueGet.
                presenter!!.alreadySkinRoll(this)

            }
            R.id.home_signin_layout -> {
                // The listener is registered before the dialog opens, so an ad started from the
                // dialog reports back to this fragment.
                adConfig.setIAdRewardVideoListener(this, 100072, 10007)
                signinDialog.setData(dataSevenDays, todaySignStatus)
                requireView().findViewById<LinearLayout>(R.id.home_signin_layout).postDelayed({
                    signinDialog.show()
                }, 300)
            }
            R.id.home_limit_take -> {
                // The first callback starts a reward ad only when showVideo is true; the second
                // saves the chosen guess, whose answer arrives in saveGuess.
                limitTimeSkinDialog.setLimitTSkin(changeLimit, activeSkins, {
                    if (showVideo) {
                        onShowLoading()
                        showVideoFlag = true
                        App.getADConfigInstance().setIAdRewardVideoListener(this, 100071, 10007)
                        App.getADConfigInstance().showRewardAD(requireActivity())

                    }
                }) {
                    presenter!!.saveGuess(it.id, this)
                }

                limitTimeSkinDialog.show()
            }
            // Request code 10001 is handled in onActivityResult.
            R.id.home_serch_layout -> startActivityForResult(Intent(context, SerchConverActivity::class.java), 10001)
            R.id.home_invite_layout -> startActivity(Intent(context, InviteActivity::class.java))
            R.id.mine_user_setting -> startActivity(Intent(context, SettingActivity::class.java))
            R.id.home_area_channel //频道切换
            -> {
                // The callback uses the answer's parentId as an index into areaChannels to get the
                // channel question saved together with the area.
                playAreaDialog.setPlayArea(mAreaInfo, areaChannels) {
                    presenter!!.saveArea(areaChannels[it.parentId].question, it.content, this)
                }
                playAreaDialog.show()

            }


        }
    }

    /**
     * Also fires while setupWithViewPager builds the tabs, before any custom view exists, which
     * the null check below handles.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {

        // Recorded before the early return so refreshData and selectedGuess use the new index even
        // when the tab has no custom view yet.
        showPosition = tab!!.position
        Log.i("DDDD", "DDD:tab:" + tab)
        Log.i("DDDD", "DDD:customView:" + tab.customView)
        if (tab.customView == null) return

        // The area button shows only on the tab with title id 25 and only while the activity
        // article is live.
        if (titles[showPosition].id == 25 && isShowWzrySelectionHoverBtn) {
            requireView().findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.VISIBLE
        }else{
            requireView().findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.GONE
        }
        // Load-more is enabled again because homeDataFinishEvent may have turned it off for the
        // previous page.
        requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setNoMoreData(false)

        // Pull-to-refresh now targets the selected page.
        converCurrentFragment = fragments[showPosition] as ConverFragment

        tab.customView?.apply {
            val tagView = this.findViewById<View>(R.id.tab_item_tag)
            val tabTextView = this.findViewById<TextView>(R.id.tab_item_content)
            val logoTag = this.findViewById<ImageView>(R.id.tab_item_logo_tag)
            val unSelectLogo = this.findViewById<ImageView>(R.id.tab_item_logo_unselect)

            tagView.visibility = View.VISIBLE
            unSelectLogo.visibility = View.GONE

            logoTag.setImageResource(R.drawable.icon_home_tab_itembg)
            tabTextView.setTextColor(Color.parseColor("#FFB85A"))
            tabTextView.setBackgroundResource(R.drawable.bg_shape_common_trans)
        }

        // Estimates how many 50 dp tabs fit in half the window: a 1080 px window at density 3
        // gives 1080 / 150 = 7, then 7 / 2 + 1 = 4; positionRight is titles.size - 1 - 4, so 5
        // with 10 titles.
        var positionItem = Utils.getWindowWidth(context) / Utils.dip2px(context, 50F) / 2 + 1
        val positionLeft = positionItem
        val positionRight = titles.size - 1 - positionLeft
        Log.i("DDDD", "DDD:tab-change:showPosition:" + showPosition)
        Log.i("DDDD", "DDD:tab-change:prePosition:" + prePosition)
        Log.i("DDDD", "DDD:tab-change:positionItem:" + positionItem)
        // Moving right to an index of at least positionItem scrolls the strip 160 dp right;
        // otherwise an index of at most positionRight scrolls 160 dp left, so with the numbers
        // above going from 6 to 5, or right from 1 to 2, both scroll left.
        if (showPosition > prePosition && showPosition >= positionItem) {
            requireView().findViewById<HorizontalScrollView>(R.id.home_tab_scroll).smoothScrollBy(
                Utils.dip2px(context, 160F), 0)
        } else if (showPosition <= positionRight) {
            requireView().findViewById<HorizontalScrollView>(R.id.home_tab_scroll).smoothScrollBy(
                Utils.dip2px(context, 160F) * (-1), 0)
        }
        // Stored last so the next selection can compare against this one.
        prePosition = showPosition
    }

    /**
     * Restores the unselected look set in initMenu; it asserts that the tab already has a custom
     * view.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val tagView: View = tab!!.customView!!.findViewById(R.id.tab_item_tag)
        tagView.visibility = View.GONE

        val contentTv: TextView = tab.customView!!.findViewById(R.id.tab_item_content)
        val logoTag: ImageView = tab.customView!!.findViewById(R.id.tab_item_logo_tag)
        val unSelectLogo: ImageView = tab.customView!!.findViewById(R.id.tab_item_logo_unselect)
        unSelectLogo.visibility = View.VISIBLE
        logoTag.setImageResource(R.drawable.bg_round_home_limit_tskin)
        contentTv.setTextColor(Color.parseColor("#78E6FEFF"))
        contentTv.setBackgroundColor(Color.parseColor("#00000000"))
    }

    /**
     * Result 20001 from the search screen switches MainActivity to page 2; any other result
     * reloads user info and the handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 10001) {
            if (resultCode == 20001) {
                (activity as MainActivity).intentPage(2)
            } else {
                loadHData()
            }
        }
    }

    /**
     * Destroying the handler stops delayed messages such as the hot-word roll while the fragment
     * is hidden; onFragmentShow and loadHData register it again.
     */
    override fun onFragmentHidden() {
        super.onFragmentHidden()

        CommonHandlerPresenter.destoryWhatHandler(0)
        CommonHandlerPresenter.destoryHandler()
    }

    /**
     * Cancels the countdown and sets timeFlag so that countdown callbacks arriving after the view
     * is gone do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        timeFlag = true

        // Touching the lazy dialogs here creates them if they were never shown, and any failure
        // while dismissing is ignored.
        try {
            commonCoinDialog.dismiss()
            signinDialog.dismiss()
        } catch (e: Exception) {
        }

        EventBus.getDefault().unregister(this)
    }

    /**
     * 处理消息
     */
    override fun onHandleMessage(msg: Message) {
        // Message 4 is the only one handled here; it advances the hot-word ticker.
        if (msg.what == 4) {
            rollHotWord()
        }
    }

    /**
     * Replaces the titles and builds the pages for them.
     */
    override fun onCategoryTitle(datas: ArrayList<CategoryTitle>) {
        titles = datas
        initMenu()
        if (fragments.size > 0) {
            val indexVideo = fragments[0] as ConverFragment
        }
    }

    /**
     * Expects at least one word, since the first one is shown at once.
     */
    override fun onHostWord(datas: ArrayList<String>) {
        datasTemp = datas
        val homeSearchTv: TextView = view!!.findViewById(R.id.home_serch_hot)
        homeSearchTv.text = datasTemp[0]

        // After 500 ms, message 4 reaches onHandleMessage, which calls rollHotWord.
        CommonHandlerPresenter.sendWhatHandler(4, 500)
    }

    /**
     * Caches the user as a string in CommonInfo, which the click handler and signDouble read back
     * later, and shows the coin total.
     */
    override fun onUserInfo(user: User) {
        CommonInfo.saveUserCont(CommonUtil.entity2String(user))
        val userGoldTv: TextView = view!!.findViewById(R.id.home_gold_cont)
        userGoldTv.text = "${user.totalCoins}"
    }

    /**
     * Records the sign-in locally; the reward carries either an article or a coin amount, and both
     * branches then reload seven days and user info.
     */
    override fun onSign(addReward: SevenDays) {
        CommonInfo.saveSignDot(true)
        CommonInfo.saveSignTime(System.currentTimeMillis())
        isSignFlag = false

        // With an article, the dialog's callback finds the tab of the article's category and also
        // posts SkinSignTabEvent, which repeats the same lookup in skinSignTabEvent.
        if (addReward.article != null) {
            signAwardSkinDialog.setRewardView(activity!!, addReward, {
                var tabIndex = 0

                for (title in titles) {
                    if (it.article.categoryId == title.id) {
                        tabIndex = titles.indexOf(title)
                        break
                    }
                }

                EventBus.getDefault().post(CommonEvent.SkinSignTabEvent(addReward.article.categoryId))
                val homeViewPager: ViewPager = view!!.findViewById(R.id.home_view_pager)
                homeViewPager.currentItem = tabIndex
            })
            signAwardSkinDialog.show()
            onAppTop()
            presenter!!.userInfo(this)
        } else {
            // Coin rewards open the award dialog 500 ms later, and the seven-day and user reloads
            // happen inside that delayed block.
            getView()!!.findViewById<TextView>(R.id.home_gold_cont).postDelayed({
                coinAwardDialog.setRewardView(activity!!, 100174, 10017, CommonInfo.getAppConfig()!!.getSingleAdCode(10017).csjMergeCode, CommonInfo.getAppConfig()!!.getSingleAdCode(10017).ylhCode, addReward.coins, "one",
                        {
                        },
                        {
                        }
                )
                coinAwardDialog.show()
                onAppTop()
                presenter!!.userInfo(this)
            }, 500)
        }
    }

    /**
     * Keeps the list for the sign-in dialog, stores it as JSON in CommonInfo, and asks for today's
     * sign status.
     */
    override fun onSevenDays(datas: ArrayList<SevenDays>) {
        dataSevenDays = datas

        CommonInfo.saveSevenDays(CommonUtil.getGson().toJson(datas))
        presenter!!.signStatus(this)
    }

    /**
     * When the dialog reports false, a sign-in reward ad starts with isSignFlag set, so closing it
     * leads to signIn.
     */
    override fun onSigninSkin(day: Int, daySignin: Int, skinCont: ConversionInfo, isSigninFlag: Boolean) {
        signAwardSkinDialog.checkRewardView(activity!!, day, daySignin, isSigninFlag, skinCont, {
            if (!it) {
                onShowLoading()
                isSignFlag = true
                ConverFragment.setMainADFlag(1)
                onShowLoading()
                App.getADConfigInstance().setIAdRewardVideoListener(this, 100071, 10007)
                App.getADConfigInstance().showRewardAD(activity!!)
            }

            // Only a completed sign-in on day 0 jumps to the reward's category tab.
            if (isSigninFlag && day == 0) {
                EventBus.getDefault().post(CommonEvent.SkinSignTabEvent(skinCont.categoryId))
            }
        }, {
        })
        signAwardSkinDialog.show()
    }

    /**
     * Type 0 starts the sign-in reward ad; any other type does nothing.
     */
    override fun onSignin(type: Int) {
        if (type == 0) {
            onShowLoading()
            isSignFlag = true
            ConverFragment.setMainADFlag(1)
            onShowLoading()
            App.getADConfigInstance().setIAdRewardVideoListener(this, 100071, 10007)
            App.getADConfigInstance().showRewardAD(activity!!)

            // Once the ad's load callback fires, the loading dialog opened above is dismissed.
            App.getADConfigInstance().setIADConfigListener(object : ADConfig.IADConfigListener {
                override fun onLoadAd(adPlot: AdPlot) {
                    dialogDismiss()
                }
            })
        }
    }

    /**
     * Runs after a coin video has paid out; it counts the view, shows the next step and reports
     * the coins.
     */
    override fun getCoin(data: AnswerAward) {
        // The follow-up coin ad registers with this code instead of the 100071 used from
        // watchVideoTimes.
        var code = 100013

        var time = 0
        var info = ""
        var taskEnd = false

        if (videoRewardToast != null) {
            Log.i("DDDDMMM", "IReward:currentTimes=OO:${videoRewardToast!!.currentTimes}  videoTaostTemp=OO:${videoTaostTemp}")
            // Counts the video that just ended, so the values shown below already include it.
            videoRewardToast!!.currentTimes += 1

            // taskEnd depends only on whether the cached text contains "最高", and is computed even on
            // calls where that text is blanked.
            taskEnd = Regex("最高").containsMatchIn(videoTaostTemp)
            // The stored text is shown only on counts 1, 6, 11 and so on; for example a count that
            // goes from 5 to 6 gives 6 % 5 == 1 and shows it.
            if (videoRewardToast!!.currentTimes % 5 == 1) {
                videoRewardToast!!.info = videoTaostTemp

            } else {
                videoRewardToast!!.info = ""
            }
            info = videoRewardToast!!.info
        }
        // Remaining views times the configured duration per video; for example target 10, count 6
        // and duration 30 give 4 * 30 = 120.
        time = (videoRewardToast!!.targetTimes - videoRewardToast!!.currentTimes) * CommonInfo.appConfig!!.everyVideoDuration

        // 超过目标次数且两个阶段未都完成时，只弹普通金币弹窗
        if (videoRewardToast!!.currentTimes <= videoRewardToast!!.targetTimes || (videoRewardToast!!.firstPhaseFinished != null && videoRewardToast!!.secondPhaseFinished != null)) {
            // A positive type from the dialog starts another coin ad under isCoinFlag; any other
            // type starts the task-completion ad under isMineTaskFinishFlag.
            coinTakeDialog.setCoinData(activity!!, "继续领金币", info, taskEnd, data.coins, videoRewardToast!!.coinNum, videoRewardToast!!.firstPhaseFinished, videoRewardToast!!.secondPhaseFinished, videoRewardToast!!.currentTimes, videoRewardToast!!.targetTimes, time, {type: Int ->
                if (type > 0) {
                    isCoinFlag = true
                    onShowLoading()
                    App.adConfigInstance.setIAdRewardVideoListener(this, code, 10001)
                    App.adConfigInstance.showRewardAD(activity!!)
                } else {
                    isMineTaskFinishFlag = true
                    onShowLoading()
                    App.adConfigInstance.setIAdRewardVideoListener(this, 100085, 10008)
                    App.adConfigInstance.showRewardAD(activity!!)
                }
            }, {})
            // The dialog opens 500 ms later.
            requireView().findViewById<TextView>(R.id.home_gold_cont).postDelayed({
                coinTakeDialog.show()
            }, 500)
        }else  {
            // Past the target without both phases finished, only the plain coin dialog is shown,
            // 300 ms later.
            mainCoinDialog.setCoinData(activity!!, 100171, 10017, CommonInfo.appConfig!!.getSingleAdCode(10017).csjMergeCode , "", data.coins, "开心收下", {})
            requireView().findViewById<TextView>(R.id.home_gold_cont).postDelayed({
                mainCoinDialog.show()
            }, 300)
        }

        // arcConverEvent reloads user info 300 ms after this.
        EventBus.getDefault().post(CommonEvent.ArcConverEvent(1))

        presenter!!.userInfo(this)
        // Reports the reward's coinsKey to the server under the same task name used by getCoin and
        // watchVideoTimes.
        presenter!!.upCoins("" + data.coinsKey, "fl_video_coin", this)

    }

    /**
     * Adds the doubled amount to the cached user right away, stores it, and reloads the seven-day
     * data.
     */
    override fun signDouble(any: Int) {
        val user = CommonInfo.user!!
        // For example 1200 cached coins plus a 300 bonus stores 1300 before the server's user info
        // arrives.
        user.totalCoins = user.totalCoins + any
        CommonInfo.saveUserCont(CommonUtil.entity2String(user))
        presenter!!.loginInSevenDays(this)

        // 7天签到满了用 "seven" 样式，否则用 "one"
        if (CommonInfo.onSevenDays().size != 7) {
            // The award dialog opens 800 ms later in the "one" style; the branch below uses
            // "seven" when exactly 7 entries are stored.
            requireView().findViewById<TextView>(R.id.home_gold_cont).postDelayed({
                coinAwardDialog.setRewardView(activity!!, 100135, 10013, CommonInfo.appConfig!!.getSingleAdCode(10000).csjMergeCode, CommonInfo.appConfig!!.getSingleAdCode(10000).ylhCode, any, "one", {})
                coinAwardDialog.show()
            }, 800)
        } else {
            requireView().findViewById<TextView>(R.id.home_gold_cont).postDelayed({
                coinAwardDialog.setRewardView(activity!!, 100135, 10013, CommonInfo.appConfig!!.getSingleAdCode(10000).csjMergeCode, CommonInfo.appConfig!!.getSingleAdCode(10000).ylhCode, any, "seven", {})
                coinAwardDialog.show()
            }, 800)
        }
    }

    /**
     * The status is kept for the sign-in dialog before the entry's visibility is updated.
     */
    override fun signStatus(status: Int) {
        todaySignStatus = status
        when (status) {
            0 -> {
                // Status 0 means not yet signed: the dialog opens automatically only on the first
                // such status, while the entry stays visible each time.
                if (!initFlag) {
                    initFlag = true
                    adConfig.setIAdRewardVideoListener(this, 100072, 10007)
                    signinDialog.setData(dataSevenDays, todaySignStatus)
                    requireView().findViewById<LinearLayout>(R.id.home_signin_layout).postDelayed({
                        signinDialog.show()
                    }, 300)
                }
                requireView().findViewById<LinearLayout>(R.id.home_signin_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.home_signin_layout).setBackgroundResource(R.drawable.icon_home_sign)
            }
            // Status 1 records the sign-in locally like onSign does and hides the entry; status 2
            // only hides it, and any other value leaves it as it is.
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


    /**
     * 砸蛋
     */
    override fun firevalueEggs(data: ActiveFireValue) {

        // Both branches show the egg dialog with a value and then the result dialog with the
        // number the user picked; only the winning branch sets isEggValueFlag and requests the
        // fire value again first.
        if(data.isZero){//是否中奖
           skinFireHitEggDialog!!.setMessage(data.eggZero.toString()) { num: Int ->
                    //未中奖
                    skinFireHEResultDialog.setSkinFireHEResult(data.eggZero,data.eggValue,data.eggBigValue,num,data.isZero) {}
                    skinFireHEResultDialog.show()
            }
        }else{
            //中奖
            isEggValueFlag = true
            skinFireHitEggDialog!!.setMessage(data.eggValue.toString()) { num: Int ->
                    presenter!!.firevalueGet(this@HomeMenuFragment)
                    skinFireHEResultDialog.setSkinFireHEResult(data.eggZero,data.eggValue,data.eggBigValue,num,data.isZero) {}
                    skinFireHEResultDialog.show()
            }
        }

    }

    /**
     * Picks one of three outcomes: a progress dialog right after an egg win, the conversion dialog
     * when the fire value has reached its maximum, or the progress dialog with a new baseline.
     */
    override fun firevalueGet(data: ActiveFireValue) {

        // The flag is cleared at once so the next call goes through the normal comparison.
        if (isEggValueFlag) {
            isEggValueFlag = false
            skinFireLessDialog.setCoinData(
                activity!!,
                "",
                data.fireValue,
                data.maxFireValue,
                mConversionInfo!!.arcImg,
                data.leftRate.toString(),
                skinRewardRollList,
                {
                    // Closing this ad leads to firevalueIncrease through isSkinFireFlag.
                    isSkinFireFlag = true
                    onShowLoading()
                    App.ADConfigInstance.setIAdRewardVideoListener(
                        this,
                        100012,
                        10001
                    )
                    App.ADConfigInstance.showRewardAD(activity!!)
                },
                {
                    isSkinFireFlag = false
                    // The share link is the configured fire-value share URL with an inviteId built
                    // from a fixed prefix and the user id; share results come back through
                    // onComplete or onError.
                    val mShareBean = ShareBean()
                    mShareBean.shareTitle = CommonInfo.appConfig!!.shareTitle
                    mShareBean.shareDescription = CommonInfo.appConfig!!.shareDesc
                    mShareBean.shareUrl =
                        "${CommonInfo.appConfig!!.fireValueShareUrl}?inviteId=yw-fire-${CommonInfo.userId()}"
                    shareDialog.setContBean(mShareBean, this@HomeMenuFragment)
                    shareDialog.show()
                }
            )

        } else {
            // For example fireValue 1000 with maxFireValue 1000 opens conversion, while 950 shows
            // progress.
            if (data.fireValue >= data.maxFireValue) {
                // Confirming shows the loading dialog and requests converHandle for the current
                // article.
                converDialog.setData(activity!!, mConversionInfo!!.needIcons, mConversionInfo!!.title) {
                        onShowLoading()
                        presenter!!.converHandle(mConversionInfo!!.id, this@HomeMenuFragment)
                }
                converDialog.show()
            } else {

                // Becomes the baseline that firevalueIncrease subtracts from.
                currentProgress = data.fireValue
                skinFireLessDialog.setCoinData(
                    activity!!,
                    "",
                    data.fireValue,
                    data.maxFireValue,
                    mConversionInfo!!.arcImg,
                    data.leftRate.toString(),
                    skinRewardRollList,
                    {
                        isSkinFireFlag = true
                        onShowLoading()
                        App.ADConfigInstance.setIAdRewardVideoListener(this@HomeMenuFragment, 100012
                            , 10001)
                        App.ADConfigInstance.showRewardAD(activity!!)
                    },
                    {
                        isSkinFireFlag = false
                        val mShareBean = ShareBean()
                        mShareBean.shareTitle = CommonInfo.appConfig!!.shareTitle
                        mShareBean.shareDescription = CommonInfo.appConfig!!.shareDesc
                        mShareBean.shareUrl = "${CommonInfo.appConfig!!.fireValueShareUrl}?inviteId=yw-fire-${CommonInfo.userId()}"
                        shareDialog.setContBean(mShareBean, this@HomeMenuFragment)
                        shareDialog.show()
                    }
                )
                skinFireLessDialog.show()
            }
        }

    }

    /**
     * Handles the fire value after a fire-value ad: chooseEgg 1 starts the egg flow, otherwise the
     * gain is announced and the progress dialog is updated.
     */
    override fun firevalueIncrease(data: ActiveFireValue) {
        if(data.chooseEgg == 1) {
            skinFireLessDialog.setCoinData(
                getActivity()!!,
                "",
                data.fireValue,
                data.maxFireValue,
                mConversionInfo!!.arcImg,
                data.leftRate.toString(),
                skinRewardRollList,
                {
                    // 看视频
                    isSkinFireFlag = true
                    onShowLoading()
                    App.getADConfigInstance().setIAdRewardVideoListener(this, 100012, 10001)
                    App.getADConfigInstance().showRewardAD(getActivity()!!)
                },
                {
                    // 分享
                    isSkinFireFlag = false
                    val shareBean = ShareBean()
                    shareBean.shareTitle = CommonInfo.getAppConfig()!!.shareTitle
                    shareBean.shareDescription = CommonInfo.getAppConfig()!!.shareDesc
                    shareBean.shareUrl = CommonInfo.getAppConfig()!!.fireValueShareUrl+"?inviteId=yw-fire-"+CommonInfo.userId()
                    shareDialog.setContBean(shareBean, this)
                    shareDialog.show()

                }
            )
            // A fresh egg dialog is made for each egg round, which firevalueEggs later fills with
            // the result.
            skinFireHitEggDialog = SkinFireHitEggDialog(context)

            // The pre-egg step requests firevalueEggs, whose result drives the rest of the egg
            // flow.
            skinFireHitEggDialog!!.setFirePreEgg(getActivity()!!) {
                presenter!!.firevalueEggs(this)
            }
            skinFireHitEggDialog!!.show()
            return
        }
        // Gain since the last shown value; the baseline moves forward before the message is built.
        val diffValue = data.fireValue - currentProgress
        currentProgress = data.fireValue

        // Values are in hundredths: a gain of 150 shows 1.5, while a gain of 200 takes the
        // whole-number branch and shows 2 instead of 2.0.
        val progress = (diffValue*1.0f)/100
        var isDivideHundred = false
        if(diffValue%100 == 0) {
            isDivideHundred = true
        }
        var message = "恭喜你又增加火力值"+progress
        if(isDivideHundred) {
            message = "恭喜你又增加火力值"+(diffValue/100)
        }
        // The toast is closed after 2000 ms through a delayed post on the sign-in entry view.
        toastDialog.setMessage(message)
        toastDialog.show()

        view!!.findViewById<LinearLayout>(R.id.home_signin_layout).postDelayed({
            toastDialog.dismiss()
        }, 2000)

        // The progress dialog is filled with the same gain message and offers the same video and
        // share actions as in firevalueGet.
        skinFireLessDialog.setCoinData(
            getActivity()!!,
            message,
            data.fireValue,
            data.maxFireValue,
            mConversionInfo!!.arcImg,
            data.leftRate.toString(),
            skinRewardRollList,
            {
                // 看视频
                isSkinFireFlag = true
                onShowLoading()
                App.getADConfigInstance().setIAdRewardVideoListener(this, 100012, 10001)
                App.getADConfigInstance().showRewardAD(getActivity()!!)
            },
            {
                // 分享
                isSkinFireFlag = false
                val shareBean = ShareBean()
                shareBean.shareTitle = CommonInfo.getAppConfig()!!.shareTitle
                shareBean.shareDescription = CommonInfo.getAppConfig()!!.shareDesc
                shareBean.shareUrl = CommonInfo.getAppConfig()!!.fireValueShareUrl+"?inviteId=yw-fire-"+CommonInfo.userId()
                shareDialog.setContBean(shareBean, this)
                shareDialog.show()

            }
        )

    }

    /**
     * Keeps the roll list for the skin dialogs, then either shows the activity shortfall or
     * continues to the fire value.
     */
    override fun alreadySkinRoll(data: ArrayList<SkinRewardRoll>) {
        skinRewardRollList = data
        // The dialog's action clears the flag and switches MainActivity to page 2.
        if(isActiveLessFlag) {
            skinActiveLessDialog.setCoinData(getActivity()!!,
                CommonInfo.getUser()!!.totalActivite,
                mConversionInfo!!.needActivity,
                activeLessTime,
                skinRewardRollList) {
                isActiveLessFlag = false
                (activity as MainActivity).intentPage(2)
            }
            skinActiveLessDialog.show()
        } else {
            presenter!!.firevalueGet(this)
        }

    }

    /**
     * Stores the time text and flags the shortfall before requesting the roll list that
     * alreadySkinRoll will show with it.
     */
    override fun activeLessTime(data: String) {
        activeLessTime = data
        isActiveLessFlag  = true
        presenter!!.alreadySkinRoll(this)
    }

    /**
     * Shows the task coins in the plain coin dialog 80 ms later and reloads user info.
     */
    override fun userGetTaskCoins(any: Int) {
        val rewardNum = any
        view!!.findViewById<TextView>(R.id.home_gold_cont).postDelayed({
            mainCoinDialog.setCoinData(getActivity()!!, 100171, 10017, CommonInfo.getAppConfig()!!.getSingleAdCode(
                10017).csjMergeCode, "", rewardNum, "开心收下", {})
            mainCoinDialog.show()
        }, 80)
        presenter!!.userInfo(this)
    }

    /**
     * Share success and failure only show a message; onCancel does nothing.
     */
    override fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?) {
        Utils.showLong("分享成功~")
    }

    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
        Utils.showLong("分享失败~")
    }

    /**
     * Stores the limit values, then opens the limited-time skin dialog automatically only when no
     * active-skin flag is saved yet.
     */
    override fun chooseGuess(datas: ActiveSkin) {
        changeLimit = datas.changeLimit
        CommonUtil.setChangeSkinAdLimit(datas.videoLimit)
        showVideo = datas.showVideo
        activeSkins = datas.articles
        // selectedGuess saves the same flag before it requests chooseGuess when the activity is
        // live, so in that case the automatic dialog is skipped.
        if(CommonInfo.getActiveSkinFlag().isEmpty()) {
            CommonInfo.saveActiveSkinFlag("guessSkin")
            limitTimeSkinDialog.setLimitTSkin(changeLimit, datas.articles, {
                if(showVideo) {
                    showVideoFlag = true
                    onShowLoading()
                    App.getADConfigInstance().setIAdRewardVideoListener(this, 100071, 10007)
                    App.getADConfigInstance().showRewardAD(getActivity()!!)
                }
            }, {
                presenter!!.saveGuess(it.id, this)
            })
            limitTimeSkinDialog.show()
        } else {
            // After the first time, the sign-in chain starts here unless an area choice is still
            // pending.
            if(!saveGuessFlag)  {
                onAppTop()
            }
        }
    }

    /**
     * Updates the activity panel, area button and limited-skin button, then requests chooseGuess.
     */
    override fun selectedGuess(data: ActiveSkin) {
        // This visibility is provisional; the live-article check below sets it again.
        if(data.isShowWzrySelectionHoverBtn) {
            view!!.findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.VISIBLE
        }else{
            view!!.findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.GONE
        }
        Log.i("DDDDMMM", "DDD:::==getNetTime:::" + Utils.getNetTime())
        Log.i("DDDDMMM", "DDD:::==endTime:::" + data.endTime)
        Log.i("DDDDMMM", "DDD:::==article:::" + CommonUtil.entity2String(data.article))
        // The activity counts as live only with an article and a network time before endTime.
        if (data.article != null && Utils.getNetTime() < data.endTime) {
            isShowWzrySelectionHoverBtn = true
            // Reads titles at showPosition, so the categories must be loaded before this runs.
            if (titles[showPosition].id == 25 && isShowWzrySelectionHoverBtn) {
                view!!.findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.VISIBLE
                if (data.channelCont.isNotEmpty()) {

                    view!!.findViewById<TextView>(R.id.home_play_area_tag).setBackgroundResource(R.drawable.icon_home_play_area_replace)
                    // Finds the saved channel by its question and then the saved area within it;
                    // the break only leaves the inner loop.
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
            // The click handler compares coins against this current price rather than the
            // article's own needIcons.
            mConversionInfo!!.needIcons = data.currentNeedIcons
            view!!.findViewById<ConstraintLayout>(R.id.yw_activity_layout).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.ebuy_home_activit_name).text = data.article.title
            // divide keeps the scale of the dividend, 0 here, so it already rounds half-even:
            // 25000 gives 2 and shows the ten-thousands text, while 14999 gives 1 and shows the
            // raw count; setScale then changes nothing.
            val tenThousands = BigDecimal("" + data.article.hasChange).divide(BigDecimal("10000"), RoundingMode.HALF_EVEN)!!
            val scaled = tenThousands.setScale(0, BigDecimal.ROUND_HALF_UP)
            if (scaled.toInt() > 1) {
                view!!.findViewById<TextView>(R.id.ebuy_home_activit_des).text = "已兑换" + scaled + "万+件"
            } else {
                view!!.findViewById<TextView>(R.id.ebuy_home_activit_des).text = "已兑换" + data.article.hasChange + "件"
            }

            // Both cases clear the hint text; only the button background shows whether the coins
            // cover the current price.
            if (CommonInfo.user == null || (CommonInfo.user != null && CommonInfo.user!!.totalCoins < data.currentNeedIcons)) {
                view!!.findViewById<TextView>(R.id.item_cover_handle_toast).text = ""
                view!!.findViewById<LinearLayout>(R.id.active_cover_handle_layout).setBackgroundResource(R.drawable.icon_minifn_home_active_nor)
            } else {
                view!!.findViewById<TextView>(R.id.item_cover_handle_toast).text = ""
                view!!.findViewById<LinearLayout>(R.id.active_cover_handle_layout).setBackgroundResource(R.drawable.icon_minifn_home_active_conver)
            }

            // Assigning the flags replaces the paint's existing flags with the strike-through flag
            // alone.
            view!!.findViewById<TextView>(R.id.ebuy_home_activit_dprice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            view!!.findViewById<TextView>(R.id.ebuy_home_activit_dprice).text = "" + data.beforeNeedIcons
            view!!.findViewById<TextView>(R.id.ebuy_home_activit_price).text = "" + data.currentNeedIcons
            ImageDisplay.display(view!!.findViewById<ImageView>(R.id.ebuy_home_activit_logo), data.article.arcImg, Utils.dip2px(context, 2f))
            // Pulses the button between full size and 98.2% around its centre, with two cycles per
            // 1500 ms repeated without end.
            val scaleAnimation = ScaleAnimation(1f, 0.982f, 1f, 0.982f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            scaleAnimation.duration = 1500
            scaleAnimation.repeatCount = Animation.INFINITE
            scaleAnimation.interpolator = CycleInterpolator(2f)
            val pulseAnimationSet = AnimationSet(true)
            pulseAnimationSet.addAnimation(scaleAnimation)
            pulseAnimationSet.interpolator = CycleInterpolator(2f)
            view!!.findViewById<LinearLayout>(R.id.active_cover_handle_layout).startAnimation(pulseAnimationSet)
            // Stops the earlier countdown so only one timer writes to the panel.
            if (timer != null) {
                timer!!.cancel()
            }
            // Remaining time is measured against network time, the same clock used for the live
            // check.
            var remainingMillis = data.endTime - Utils.getNetTime()
            timer = MyCountDownTimer(remainingMillis, 1000, object : MyCountDownTimer.ICountDownListener {

                // When the countdown ends, the activity panel is hidden and the limited-skin
                // button is shown.
                override fun onFinish() {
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
                    // For example 90,061,000 ms splits into 1 day, 1 hour, 1 minute and 1 second,
                    // shown as 01, 01, 01, 01.
                    var restMillis = millisUntilFinished
                    val day = restMillis / (1000 * 60 * 60 * 24)
                    restMillis %= (1000 * 60 * 60 * 24)
                    val hour = restMillis / (1000 * 60 * 60)
                    restMillis %= 1000 * 60 * 60
                    val minute = restMillis / (1000 * 60)
                    restMillis %= 1000 * 60
                    val second = restMillis / 1000
                    // Values below 10 get a leading zero; a day count of 100 or more shows all its
                    // digits.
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
            // Without a live article the countdown and pulse stop and the panel is hidden.
            isShowWzrySelectionHoverBtn = false
            if (timer != null) {
                timer!!.cancel()
            }
            view!!.findViewById<LinearLayout>(R.id.active_cover_handle_layout).clearAnimation()
            view!!.findViewById<ConstraintLayout>(R.id.yw_activity_layout).visibility = View.GONE
        }

        // The server flag sets this button's visibility on each call; the countdown's onFinish can
        // also show it.
        if (data.isShowGuessSelectionHoverBtn) {
            view!!.findViewById<TextView>(R.id.home_limit_take).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.home_limit_take).visibility = View.GONE
        }

        // Continues the chain to chooseGuess.
        presenter!!.chooseGuess(this)
    }

    override fun saveGuess(any: String) {
        // This check reads the first title rather than the selected one.
        if (titles[0].id == 25 && isShowWzrySelectionHoverBtn) {
            view!!.findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.VISIBLE
        } else {
            view!!.findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.GONE
        }
        // A "wzry" result opens the area dialog; saveGuessFlag keeps chooseGuess from calling
        // onAppTop until the area is chosen and saved.
        if (any == "wzry") {
            saveGuessFlag = true
            playAreaDialog.setPlayArea(mAreaInfo, areaChannels) {
                saveGuessFlag = false
                // parentId indexes back into areaChannels to get the channel question saved with
                // the area.
                val channelInfo = areaChannels[it.parentId]
                presenter!!.saveArea(channelInfo.question, it.content, this)
            }
            playAreaDialog.show()

        }else {
            // Any other result clears the pending state at once.
            saveGuessFlag = false
        }
        // Reloads the activity data, which also runs chooseGuess again.
        presenter!!.selectedGuess(this)
    }

    /**
     * Confirms the binding and reloads the activity data, so mAreaInfo and the area tag are
     * refreshed from the server.
     */
    override fun saveArea(any: Any) {
        Utils.showLong("绑定成功")
        presenter!!.selectedGuess(this)
    }

    override fun upCoins(any: Any) {
    }

    /**
     * The base fragment inflates this layout, so the ids looked up throughout must exist in it.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    //观看视频剩余金币次数
    override fun watchVideoTimes(data: JsonData<VideoRewardToast>) {
        // Code 200 carries the coin task progress, code 0 a message pointing to page 2 of
        // MainActivity, and any other code only closes the loading dialog.
        when(data.code){
            200->{

                // The cached text is what getCoin later shows on every fifth count.
                videoRewardToast =data.data as VideoRewardToast
                videoTaostTemp= videoRewardToast!!.info

                // The dialog is shown when the server asks for it, or when the target is reached
                // and at least one phase is finished; for example target 10, count 10 and a
                // finished first phase show it, and otherwise the coin ad starts directly.
                if (videoRewardToast!!.isShow || (videoRewardToast!!.targetTimes == videoRewardToast!!.currentTimes
                        && (videoRewardToast!!.firstPhaseFinished!=null || videoRewardToast!!.secondPhaseFinished!=null))){
                    val info=videoRewardToast!!.info
                    val taskEnd=(info.contains("最高"))
                    // Remaining views times the duration per video, the same formula as in getCoin
                    // but without counting a new view.
                    val times=videoRewardToast!!.targetTimes-videoRewardToast!!.currentTimes
                    val time=times*CommonInfo.appConfig!!.everyVideoDuration
                    // Passes -1 as the amount where getCoin passes the coins just earned.
                    coinTakeDialog.setCoinData(activity!!,"赚金币",info,taskEnd,-1
                        , videoRewardToast!!.coinNum,videoRewardToast!!.firstPhaseFinished,videoRewardToast!!.secondPhaseFinished,
                        videoRewardToast!!.currentTimes,videoRewardToast!!.targetTimes,time, { value ->
                            if (value>0){
                                isCoinFlag=true
                                onShowLoading()
                                App.getADConfigInstance().setIAdRewardVideoListener(this@HomeMenuFragment,100071,10007)
                                App.getADConfigInstance().showRewardAD(activity!!)
                            }else{
                                //领取任务金币-完成
                                isMineTaskFinishFlag=true
                                onShowLoading()
                                App.getADConfigInstance().setIAdRewardVideoListener(this@HomeMenuFragment,100085,10008)
                                App.getADConfigInstance().showRewardAD(activity!!)
                            }}
                        ,{isCoinFlag=false})

                    coinTakeDialog.show()
                }else{
                    // No dialog is needed here, so the coin ad starts at once with isCoinFlag set
                    // for the close handler.
                    isCoinFlag=true
                    onShowLoading()
                    App.getADConfigInstance().setIAdRewardVideoListener(this,100071,10007)
                    App.getADConfigInstance().showRewardAD(activity!!)
                }
            }
            // The dialog's action switches MainActivity to page 2; the message is asserted
            // non-null.
            0-> {
                val csjParamsCore =CommonInfo.appConfig!!.getSingleAdCode(10015).csjMergeCode
                val ylhParamsCore =CommonInfo.appConfig!!.getSingleAdCode(10015).ylhCode
                mainCoinDialog.setTaskData(
                    activity!!, "去看看", 100154, 10015,
                    csjParamsCore, ylhParamsCore,
                    data.message!!,
                    {
                        (activity as MainActivity).intentPage(2)
                    }
                )

                mainCoinDialog.show()
            }
            else-> dialogDismiss()
        }
    }

    //矿卡转化
    override fun converHandle(any: Any) {
        // Refreshes coins before the conversion dialog, which reports the chosen count.
        presenter!!.userInfo(this)
        homeConverDialog.onConver{count->
            val timestamp=""+System.currentTimeMillis()
            // The device id is read when the user confirms, not when the dialog opens.
            val deviceId= Utils.getDeviceId(context)
            // The key is the device id's MD5 with the current millisecond timestamp appended. The
            // same timestamp is sent with the request.
            val key = CommonUtil.string2MD5(deviceId) + timestamp
            // The encrypted string joins the article id, count, key and user id in that order,
            // using CommonUtil's key constant.
            val enc = Utils.CBCEncrypt(mConversionInfo!!.id.toString() + count+key+CommonInfo.userId(), CommonUtil.AECKEY)
            onShowLoading()
            // The loading dialog stays open until articleConvertGift dismisses it.
            presenter!!.articleConvertGift(mConversionInfo!!.id,count,enc,timestamp,this)
        }

        homeConverDialog.show()
    }

    /**
     * Closes the loading dialog opened for the conversion and opens the conversion result screen.
     */
    override fun articleConvertGift(any: Any) {
        dialogDismiss()
        startActivity(Intent(context, HomeConveredActivity::class.java))
    }

    /**
     * Only the first set flag is handled and cleared, in this order: task completion, limited-skin
     * video, fire value, sign-in, coin; for example with isSignFlag and isCoinFlag both set, only
     * signIn runs and isCoinFlag waits for the next close.
     */
    override fun onCSJRewardVAdClose() {
        // Task completion is checked first, so it leads to userGetTaskCoins whatever other flags
        // are set.
        if (isMineTaskFinishFlag){
            isMineTaskFinishFlag=false
            presenter!!.userGetTaskCoins(this)
        }else if(showVideoFlag){
            showVideoFlag=false
            CommonUtil.setChangeSkinAdFlag(true)
        } else{
            // A fire-value ad leads to firevalueIncrease, which either starts the egg flow or
            // announces the gain.
            if(isSkinFireFlag){
                isSkinFireFlag=false
                presenter!!.firevalueIncrease(this)
            }else if( isSignFlag){
                isSignFlag=false
                presenter!!.signIn(this)
            } else{
                // The coin ad leads to getCoin, which shows the next step of the coin task.
                if(isCoinFlag){
                    isCoinFlag=false
                    presenter!!.getCoin("fl_video_coin",this)
                }
            }
        }

    }


    override fun onCSJRewardVerify(
        rewardVerify: Boolean, rewardAmount: Float,
        rewardName: String
    ) {

    }

    /**
     * Runs the interface's own handling first, then keeps the loaded ad.
     */
    override fun onCSJRewardVideoAdLoad(ad: GMRewardAd?, isShowFlag: Boolean) {
        super<IAdRewardVideoListener>.onCSJRewardVideoAdLoad(ad, isShowFlag)
        mttRewardAd =ad
    }

    override fun onCancel(platform: Platform?, action: Int) {
    }

    /**
     * tab 点击监听
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}
