/*
 * Drives the profile tab of a coin-reward app: it shows the user's profile, coin totals, sign-in
 * state, banners and two task lists, and turns task taps into rewarded-video ad runs followed by
 * coin grants. Each resume or retry calls getData, which sends presenter requests whose answers
 * come back through the MineView callbacks below (onUserInfo, onSevenDays, onMineTaskList,
 * onBanner, signStatus and others). Before an ad is shown, exactly one of isMineTaskFinishFlag,
 * isCoinFlag or isSignFlag is set, and onCSJRewardVAdClose reads them in that order to choose the
 * reward request. mMineTaskInfo and taskCoin carry which task and which coin key the next request
 * refers to. The EventBus registration made in initView is undone in onDestroy.
 */
package com.tf.honourstars.ui.fragment

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.adlib.ADConfig
import com.tf.honourstars.adlib.adc.IAdRewardVideoListener
import com.tf.honourstars.base.NBaseMVPFragment
import com.tf.honourstars.calendar.CalendarEvent
import com.tf.honourstars.calendar.CalendarProviderManager
import com.tf.honourstars.dialog.AnswerDialog
import com.tf.honourstars.dialog.CoinTakeDialog
import com.tf.honourstars.dialog.CommonCoinDialog
import com.tf.honourstars.dialog.NewUserDialog
import com.tf.honourstars.dialog.ServiceDialog
import com.tf.honourstars.dialog.ShareDialog
import com.tf.honourstars.dialog.SignAwardDialog
import com.tf.honourstars.dialog.SignAwardSkinDialog
import com.tf.honourstars.dialog.SigninDialog
import com.tf.honourstars.entity.common.AnswerAward
import com.tf.honourstars.entity.common.BannerInfo
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.MineTaskInfo
import com.tf.honourstars.entity.common.SevenDays
import com.tf.honourstars.entity.common.ShareBean
import com.tf.honourstars.entity.common.User
import com.tf.honourstars.entity.common.VideoRewardToast
import com.tf.honourstars.entity.event.CommonEvent
import com.tf.honourstars.netreq.RetrofitManagerUtil
import com.tf.honourstars.netreq.load.JsonData
import com.tf.honourstars.presenter.ApiPresenter
import com.tf.honourstars.ui.activity.FeedBackActivity
import com.tf.honourstars.ui.activity.GatherCardActivity
import com.tf.honourstars.ui.activity.InviteActivity
import com.tf.honourstars.ui.activity.LipstickGameActivity
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.ui.activity.MineConverActivity
import com.tf.honourstars.ui.activity.MyInfoActivity
import com.tf.honourstars.ui.activity.SettingActivity
import com.tf.honourstars.ui.activity.WebActivity
import com.tf.honourstars.ui.adapter.MineTaskAdapter
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.ImageDisplay
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.view.MainAbstractView
import com.tf.honourstars.widget.CustomLLayoutManager
import com.tf.honourstars.widget.RBannerView
import com.umeng.analytics.MobclickAgent

import io.reactivex.functions.Consumer

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Serves as its own view for ApiPresenter results, its own click handler, its own rewarded-ad
 * listener, the sign-in dialog's confirm listener and the share SDK's result listener, so every
 * callback lands in this one object and shares its fields.
 */
class MineFragment : NBaseMVPFragment<ApiPresenter, MainAbstractView.MineView>()
    , MainAbstractView.MineView, View.OnClickListener, IAdRewardVideoListener, SigninDialog.ISigninConfirmListener, PlatformActionListener {


    /**
     * Recreated on every onResume together with userRewardDialog.
     */
    var answerDialog: AnswerDialog? = null
    /**
     * Set to true by loadAdSigninVideo and loadAdVideo, and back to false in onCSJRewardVAdClose.
     */
    var isClickFlag = false
    /**
     * Marks a watch-video coin run: when the ad closes, getCoin is requested with taskCoin.
     */
    var isCoinFlag = false
    /**
     * False means the next coin dialog offers doubling. getCoin sets it to true, and onClick,
     * bannerOpen and every daily-task tap reset it.
     */
    var isDoubleCoinFlag = false
    /**
     * Marks a task-prize run. It is checked first in onCSJRewardVAdClose, so it wins over
     * isCoinFlag and isSignFlag.
     */
    var isMineTaskFinishFlag = false
    var isSignCoinFlag = false
    /**
     * Marks a sign-in run: when the ad closes, signIn is requested. signStatus also sets it when
     * today's status is 1.
     */
    var isSignFlag = false


    /**
     * Index of the last tapped daily task in mineTaskAdapter.
     */
    protected var mClickPosition: Int = 0
    private var mDialog: Dialog? = null
    var mIsShowFlag = false
    /**
     * Task the next ad close, notification check, bind callback or calendar task refers to.
     * Daily-task taps set it; onClick and bannerOpen clear it to null.
     */
    internal var mMineTaskInfo: MineTaskInfo? = null
    private var mttRewardVideoAd: TTRewardVideoAd? = null
    var mTTRewardVideoAd: TTRewardVideoAd? = null
    var mVideoRewardToastProcess: VideoRewardToast? = null
    /**
     * Coin key sent to getCoin and watchVideoTimes. It also picks branches in the result
     * callbacks, with the values "TASK_SHARE_ACTIVITY", "task_video_coin" and "task_sign_coin".
     */
    private var taskCoin = "" // 任务获取coin
    /**
     * Holds every task whose type is not 2 (see onMineTaskList). Its own item taps go to
     * MineNewTaskItemClickListener.
     */
    val mineNewTaskAdapter = MineTaskAdapter()
    val adConfig = ADConfig()
    /**
     * Holds only the type-2 (daily) tasks.
     */
    private val mineTaskAdapter = MineTaskAdapter()
    private var rewardVideoADId = ""


    /**
     * Today's sign-in status from signStatus: 0 shows the sign dot, 1 hides it. It is passed
     * unchanged to signinDialog.
     */
    var todaySignStatus = 0

    var userRewardDialog: NewUserDialog? = null
    /**
     * Video-task progress from the last watchVideoTimes or watchVideoTimesShare answer with code
     * 200. getCoin changes its currentTimes and info locally.
     */
    var videoRewardToast: VideoRewardToast? = null
    /**
     * Copy of the server's info text, kept because getCoin overwrites videoRewardToast.info.
     */
    var videoTaostTemp = ""
    /**
     * Set to -1 after an ad closes, 1 for the sign-in video, 11 when video progress arrives, and
     * 12 or 13 in getCoin.
     */
    var isVideoFlag = -1
    /**
     * Each dialog is built on first use from the fragment's current context, so the first access
     * must happen while the fragment is attached.
     */
    private val coinTakeDialog: CoinTakeDialog by lazy { CoinTakeDialog(context) }
    private val coinAwardDialog: SignAwardDialog by lazy { SignAwardDialog(context) }
    private val mainCoinDialog: CommonCoinDialog by lazy { CommonCoinDialog(context) }
    /**
     * Uses activity!!, so first use outside an attached state throws.
     */
    private val rxPermission: RxPermissions by lazy { RxPermissions(activity!!) }
    private val serviceDialog: ServiceDialog by lazy { ServiceDialog(context) }
    private val shareDialog: ShareDialog by lazy { ShareDialog(context) }
    private val signAwardSkinDialog: SignAwardSkinDialog by lazy { SignAwardSkinDialog(context) }
    /**
     * Gets this fragment as its confirm listener, so taps inside the dialog come back through
     * onSignin and onSigninSkin.
     */
    private val signinDialog: SigninDialog by lazy { SigninDialog(context, this) }

    override fun initPresenter() {
        presenter = ApiPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Runs once per view creation. It wires the views, registers for EventBus events and hooks the
     * task lists; data is fetched later, in onResume.
     */
    override fun initView() {

        // 状态栏浅色模式并留出状态栏高度
        activity!!.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // A zero-size spacer view gets the system status-bar height, so the content starts below
        // the light status bar.
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        params.height = CommonUtil.getStatusBarHeight(context!!)
        mine_user_statusBar.layoutParams = params

        // Needed for the @Subscribe methods below. It must stay paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this)


        mine_user_setting.setOnClickListener(this)
        mine_user_crucial_layout.setOnClickListener(this)
        mine_user_info_layout.setOnClickListener(this)
        mine_user_service_layout.setOnClickListener(this)
        mine_user_conver_layout.setOnClickListener(this)
        mine_user_feedback_layout.setOnClickListener(this)
        mine_user_coin_layout.setOnClickListener(this)
        mine_user_active_layout.setOnClickListener(this)
        mine_user_signin_layout.setOnClickListener(this)
        mine_user_invite_layout.setOnClickListener(this)
        mine_user_card_layout.setOnClickListener(this)
        mine_user_kouhong_layout.setOnClickListener(this)
        mine_user_round_layout.setOnClickListener(this)

        // 关闭刷新和加载更多
        mine_conver_layout_refresh.setEnableLoadMore(false)
        // The layout is scrolled but never pulled, so both refresh gestures are off.
        mine_conver_layout_refresh.setEnableRefresh(false)


        // 新手任务
        mine_user_newtask_recycle.layoutManager = CustomLLayoutManager(context)
        mine_user_newtask_recycle.adapter = mineNewTaskAdapter


        // 日常任务
        mine_user_task_recycle.layoutManager = CustomLLayoutManager(context)
        mine_user_task_recycle.adapter = mineTaskAdapter


        // Item listeners are attached to the two adapters created above.
        setListener()


        // Presumably the area the base class covers while loading; onShowLoading and dialogDismiss
        // below toggle that state.
        setLoadingTargetView(mine_user_scroll_layout)
    }

    /**
     * Sends the four page requests (seven-day sign data, user info, task list, and banners for
     * position 3) and registers this fragment as the rewarded-ad listener with the default codes.
     * The order of the answers depends on the network.
     */
    private fun getData(){
        // 获取签到
        presenter!!.loginInSevenDays(this)
        presenter!!.userInfo(this)
        presenter!!.mineTaskList(this)
        presenter!!.reqBanner(3, this)

        adConfig.setIAdRewardVideoListener(this, 100084, 10008)



    }
    /**
     * Shows loading, hides it after a fixed 1200 ms whether or not the data has arrived, and
     * resends all page requests.
     */
    override fun onRetry() {

        Log.i("YOUYATAG---DDDDDDDD","DDDDD:============="+":")

        onShowLoading()
        mine_user_setting.postDelayed({
            dialogDismiss()
        },1200)


        getData()

    }
    /**
     * Rebuilds the two dialogs, starts Umeng page tracking outside debug builds, finishes a
     * pending notification task, updates the invite dot and then reloads all page data.
     */
    override fun onResume() {
        super.onResume()
        userRewardDialog = NewUserDialog(context)
        answerDialog = AnswerDialog(context, null)

        if (!RetrofitManagerUtil.mDebug) MobclickAgent.onPageStart("MainFragment")
        val areNotificationsEnabled = NotificationManagerCompat.from(context!!).areNotificationsEnabled()
        // When the user comes back with notifications enabled while the notification task is
        // selected, the task is reported done (mineDoTask) and loading is shown.
        if (mMineTaskInfo != null && areNotificationsEnabled) {
            if (mMineTaskInfo!!.eventType == "msg_settings") {
                val timestamp = System.currentTimeMillis()
                Log.i("YOUYATAG---DDDDDDDD","DDDDD:"+"------------"+":")

                presenter!!.mineDoTask(mMineTaskInfo!!.taskId, timestamp, Utils.CBCEncrypt("${mMineTaskInfo!!.taskId}${CommonInfo.userId()}$timestamp", CommonUtil.AECKEY), this)
                onShowLoading()
            }
        }

        // The dot is shown while the saved inviteDot value is false.
        if (!CommonInfo.inviteDot) {
            mine_user_invite_dot.visibility = View.VISIBLE
        } else {
            mine_user_invite_dot.visibility = View.GONE
        }
        getData()
    }

    /**
     * Umeng page tracking ends here, also skipped in debug builds, to match the start call in
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        if (!RetrofitManagerUtil.mDebug) MobclickAgent.onPageEnd("MainFragment")


    }


    /**
     * Any ad-loading event from EventBus dismisses this fragment's loading state.
     */
    @Subscribe
    fun aDLoadingEvent(event: CommonEvent.ADLoadingEvent) {
     dialogDismiss()

    }
    /**
     * Refreshes tasks, sign data and user info when the tab becomes visible. Unlike getData, it
     * does not ask for banners.
     */
    override fun onFragmentShow() {
        Log.i("DDDDMMM","DDD:::====M-onFragmentShow======")
        presenter!!.mineTaskList(this)
        presenter!!.loginInSevenDays(this)
        presenter!!.userInfo(this)
        adConfig.setIAdRewardVideoListener(this, 100084, 10008)


    }

    /**
     * After a conversion event, user info is fetched again 300 ms later. Any exception from
     * posting is swallowed.
     */
    @Subscribe
    fun arcConverEvent(event: CommonEvent.ArcConverEvent) {
        try {
            mine_user_setting.postDelayed({
                presenter!!.userInfo(this)
            }, 300)
        } catch (e: Exception) {
        }

    }


    /**
     * Daily tasks follow one pattern: status 1 sends the user to do the task, status 3 shows an
     * already-done toast, and any other status starts a prize ad with isMineTaskFinishFlag set.
     * When that ad closes, onCSJRewardVAdClose asks for the prize.
     */
    private fun setListener() {
// 新手任务
        mineNewTaskAdapter.setOnItemClickListener(MineNewTaskItemClickListener(this))
// 日常任务
        mineTaskAdapter.setOnItemClickListener(object : MineTaskAdapter.IOnItemClickListener {
            // Taps on an empty list are ignored. Otherwise the tapped task and its index are
            // stored before acting, because the ad-close and result callbacks read mMineTaskInfo
            // later.
            override fun onItemViewClick(view: View, position: Int) {
                if (mineTaskAdapter.data.size <= 0) {
                    return
                }
                mMineTaskInfo = mineTaskAdapter.data[position]
                mClickPosition = position
                when (view.id) {
                    R.id.item_mine_task_handle -> {

                        when (mMineTaskInfo!!.eventType) {
                            "question_coin" -> {

                                // Each branch resets the doubling flag, so the first coin dialog
                                // of this run offers doubling.
                                isDoubleCoinFlag = false

                                // Status 1 switches MainActivity to page 1 to do the task.
                                if (mMineTaskInfo!!.status == 1) {
                                    ((activity as MainActivity).intentPage(1))

                                    return
                                }

                                if (mMineTaskInfo!!.status == 3) {
                                    Utils.showLong("您已完成该任务了哦，明天再来看看吧")
                                    return
                                }


                                val timestamp = System.currentTimeMillis()
                                Utils.CBCEncrypt("${mMineTaskInfo!!.taskId}${CommonInfo.userId()}$timestamp", CommonUtil.AECKEY)

                                // Listener code 100085 is registered just before showing the ad,
                                // so the close callback for this run reaches onCSJRewardVAdClose
                                // with isMineTaskFinishFlag set.
                                isMineTaskFinishFlag = true
                                onShowLoading()
                                App.getADConfigInstance()
                                    .setIAdRewardVideoListener(this@MineFragment, 100085, 10008)
                                App.getADConfigInstance().showRewardAD(activity!!)
                            }
                            "collect_card" -> { // 收集卡片

                                isDoubleCoinFlag = false
                                // Status 1 opens the card-collecting screen to do the task.
                                if (mMineTaskInfo!!.status == 1) {

                                    val intent = Intent(context, GatherCardActivity::class.java)
                                    startActivity(intent)
                                    return
                                }
                                if (mMineTaskInfo!!.status == 3) {
                                    Utils.showLong("您已完成该任务了哦，明天再来看看吧")
                                    return
                                }

                                isMineTaskFinishFlag = true
                                onShowLoading()
                                App.getADConfigInstance()
                                    .setIAdRewardVideoListener(this@MineFragment, 100085, 10008)
                                App.getADConfigInstance().showRewardAD(activity!!)


                            }
                            "task_gl_everyday" -> {
                                isDoubleCoinFlag = false

                                // Status 2 claims the prize as the other tasks do; every other
                                // status goes to page 1.
                                if (mMineTaskInfo!!.status == 2) {
                                    isMineTaskFinishFlag = true
                                    onShowLoading()
                                    App.getADConfigInstance()
                                        .setIAdRewardVideoListener(this@MineFragment, 100085, 10008)
                                    App.getADConfigInstance().showRewardAD(activity!!)
                                } else {
                                    ((activity as MainActivity).intentPage(1))
                                    return
                                }
                            }
                            "join_khj" -> { // 参加口红活动

                                isDoubleCoinFlag = false
                                // Status 1 starts the lipstick game with request code 10002 and
                                // waits for its result.
                                if (mMineTaskInfo!!.status == 1) {

                                    val intent = Intent(context, LipstickGameActivity::class.java)
                                    startActivityForResult(intent, 10002)
                                    return
                                }
                                if (mMineTaskInfo!!.status == 3) {
                                    Utils.showLong("您已完成该任务了哦，明天再来看看吧")
                                    return
                                }

                                isMineTaskFinishFlag = true
                                onShowLoading()
                                App.getADConfigInstance()
                                    .setIAdRewardVideoListener(this@MineFragment, 100085, 10008)
                                App.getADConfigInstance().showRewardAD(activity!!)

                            }
                            "share_everyday" -> { // 分享每天

                                isDoubleCoinFlag = false
                                // Status 1 opens the share dialog with this fragment as the
                                // platform listener. A completed share lands in onComplete, which
                                // asks for coins with the "TASK_SHARE_ACTIVITY" key.
                                if (mMineTaskInfo!!.status == 1) {

                                    taskCoin = "TASK_SHARE_ACTIVITY"
                                    val shareBean = ShareBean()
                                    shareBean.shareTitle = CommonInfo.getAppConfig()!!.shareTitle
                                    shareBean.shareDescription = CommonInfo.getAppConfig()!!.shareDesc
                                    // The share link is CommonUtil.shareUrl with the user id
                                    // appended. watchVideoTimesShare builds its link from the app
                                    // config's shareUrl instead.
                                    shareBean.shareUrl = CommonUtil.shareUrl + CommonInfo.userId()
                                    shareDialog.setContBean(shareBean, this@MineFragment)
                                    shareDialog.show()
                                    return
                                }
                                if (mMineTaskInfo!!.status == 3) {
                                    Utils.showLong("您已完成该任务了哦，明天再来看看吧")
                                    return
                                }


                                isMineTaskFinishFlag = true
                                onShowLoading()
                                App.getADConfigInstance()
                                    .setIAdRewardVideoListener(this@MineFragment, 100085, 10008)
                                App.getADConfigInstance().showRewardAD(activity!!)

                            }
                            "watch_video" -> { // 看视频
                                // Apart from the status-3 toast, every status asks for video
                                // progress with the "task_video_coin" key. The ad run starts from
                                // the watchVideoTimes callback.
                                isDoubleCoinFlag = false

                                if (mMineTaskInfo!!.status == 1) {

                                    taskCoin = "task_video_coin"
                                    presenter!!.watchVideoTimes(taskCoin, this@MineFragment)
                                    return
                                }
                                if (mMineTaskInfo!!.status == 3) {
                                    Utils.showLong("您已完成该任务了哦，明天再来看看吧")
                                    return
                                }


                                taskCoin = "task_video_coin"
                                presenter!!.watchVideoTimes(taskCoin, this@MineFragment)


                            }
                        }
                    }
                }
            }


        })
    }

    /**
     * Grant state is checked first, so no permission prompt appears when both permissions are
     * already held. If the user denies, nothing is added and no task is reported.
     */
    internal fun addCalendar() {
        val permission = Manifest.permission.WRITE_CALENDAR
        val permissionRead = Manifest.permission.READ_CALENDAR
        val writeCheck = ContextCompat.checkSelfPermission(context!!, permission) == PackageManager.PERMISSION_GRANTED
        val readCheck = ContextCompat.checkSelfPermission(context!!, permissionRead) == PackageManager.PERMISSION_GRANTED
        // Both calendar permissions are needed; once they are there, the event is added and the
        // task reported.
        if (writeCheck && readCheck) {
            setCalendar()
            doCalendarTask()
        } else {
            rxPermission.request(permission, permissionRead).subscribe(Consumer<Boolean> { granted ->
                if (granted) {
                    setCalendar()
                    doCalendarTask()
                }
            })

        }
    }

    /**
     * Reports mMineTaskInfo as done, signed the same way as the prize request, and shows loading
     * until onDoTask.
     */
    private fun doCalendarTask() {
        val timestamp = System.currentTimeMillis()
        presenter!!.mineDoTask(mMineTaskInfo!!.taskId, timestamp, Utils.CBCEncrypt("${mMineTaskInfo!!.taskId}${CommonInfo.userId()}$timestamp", CommonUtil.AECKEY), this)
        onShowLoading()
    }

    /**
     * Opens this app's notification settings, passing the package and uid under both the standard
     * and the older extra names. onResume then checks whether notifications were turned on.
     */
    internal fun setMsgNotice() {
        try {
            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", context!!.packageName)
            intent.putExtra("android.intent.extra.CHANNEL_ID", context!!.applicationInfo.uid)
            intent.putExtra("app_package", context!!.packageName)
            intent.putExtra("app_uid", context!!.applicationInfo.uid)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // Reached when the notification-settings screen cannot be started. It falls back to
            // the app-details page.
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", context!!.packageName, null)
            startActivity(intent)
        }

    }

    /**
     * Adds one event at 9:00 tomorrow in local time, with the same start and end time. Seconds and
     * milliseconds keep the current values: run at 14:37:22 on the 5th, the event is set for
     * 09:00:22 on the 6th.
     */
    private fun setCalendar() {
        val currentTime = System.currentTimeMillis()
        val nowData = Date(currentTime)
        val calendar = GregorianCalendar()
        calendar.time = nowData
        calendar.add(Calendar.MONTH, 0)
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        // HOUR_OF_DAY is a 24-hour field, so 9 means morning.
        calendar[Calendar.HOUR_OF_DAY] = 9
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.DAY_OF_WEEK]
        val calendarEvent = CalendarEvent("拯救小福牛签到", "签到有礼", "拯救小福牛App", calendar.timeInMillis, calendar.timeInMillis, 0, null)
        CalendarProviderManager.addCalendarEvent(context, calendarEvent)
    }


    /**
     * 广告跳页
     *
     * @param openUrl
     */
    private fun bannerOpen(openUrl: String) {
        // A banner tap is never tied to a task, so the pending task and the doubling flag are
        // cleared.
        mMineTaskInfo = null
        isDoubleCoinFlag = false
        when (openUrl) {
            "app://youwa::card" -> startActivity(Intent(context, GatherCardActivity::class.java))
            "app://youwa::gl" -> {
                ((activity as MainActivity).intentPage(1))
            }
            "app://youwa::sign" -> {
                signinDialog.setData(CommonInfo.onSevenDays(), todaySignStatus)
                signinDialog.show()
            }
            "app://youwa::khj" -> startActivity(Intent(context, LipstickGameActivity::class.java))
            "app://youwa::adv" -> {
            }
            "app://youwa::index" -> {
                ((activity as MainActivity).intentPage(0))
            }
            "app://youwa::answer" -> {
                ((activity as MainActivity).intentPage(1))
            }
            "app://youwa::coin" -> {
            }
            else -> WebActivity.open(context!!, openUrl)
        }
    }

    /**
     * Every tap here is unrelated to a task, so the doubling flag and the pending task are reset
     * before the view id is matched.
     */
    override fun onClick(v: View) {

        isDoubleCoinFlag = false
        mMineTaskInfo = null
        
        when (v.id) {
            R.id.mine_user_info_layout // 用户信息
            -> startActivity(Intent(context, MyInfoActivity::class.java).apply {
                // The first "bind_wechat" and the first "bind_mobile" task ids among the new-user
                // tasks go to MyInfoActivity as extras. An id stays 0 when no such task is loaded.
                var taskBPId = 0L
                var taskWId = 0L
        
                for (task in mineNewTaskAdapter.data) {
                    // 微信
                    if (task.eventType == "bind_wechat") {
                        taskWId = task.taskId
                        break
                        }
                    }
                    for (task in mineNewTaskAdapter.data) {
                        // 手机
                    if (task.eventType == "bind_mobile"){
                        taskBPId = task.taskId
                        break
                    }
                    
                }
                
                putExtra("taskWId", taskWId)
                putExtra("taskBPId", taskBPId)
            
        })

            R.id.mine_user_crucial_layout -> ((activity as MainActivity).intentPage(0));
            R.id.mine_user_conver_layout -> startActivity(Intent(context, MineConverActivity::class.java));
            // The service dialog shows the QQ group from the app config, which must already be
            // loaded.
            R.id.mine_user_service_layout -> {
                serviceDialog.setService(activity!!, CommonInfo.getAppConfig()!!.qqGroup)
                serviceDialog.show()

            }
            R.id.mine_user_setting -> startActivity(Intent(context, SettingActivity::class.java))
            R.id.mine_user_card_layout -> startActivity(Intent(context, GatherCardActivity::class.java))
            R.id.mine_user_feedback_layout -> startActivity(Intent(context, FeedBackActivity::class.java))
            R.id.mine_user_coin_layout -> {
            }
            R.id.mine_user_kouhong_layout, R.id.mine_user_round_layout -> startActivity(Intent(context, LipstickGameActivity::class.java))
            R.id.mine_user_active_layout -> {
            }
            R.id.mine_user_signin_layout // 签到
            -> {
                // The sign key is stored before the dialog opens. A sign-in confirmed inside it
                // arrives in onSignin.
                taskCoin = "task_sign_coin"
                signinDialog.setData(CommonInfo.onSevenDays(), todaySignStatus)
                signinDialog.show()
            }
            R.id.mine_user_invite_layout // 邀请
            -> startActivity(Intent(context, InviteActivity::class.java))
        }
    }


    // 激励视频关闭后发放对应奖励
    override fun onCSJRewardVAdClose() {
        dialogDismiss()
        // Clears the click marker and the video marker on every close, whichever reward branch
        // follows.
        isClickFlag = false
        isVideoFlag = -1
        // For a task-prize run, "watch_video" asks for the video task coins, and any other event
        // type asks for that task's prize.
        if (isMineTaskFinishFlag) {
            isMineTaskFinishFlag = false

            if (mMineTaskInfo!!.eventType == "watch_video"){
                presenter!!.userGetTaskCoins(this)
            }else{


                // The prize request is signed with the current time in milliseconds plus
                // CBCEncrypt of taskId, userId and that time, concatenated with no separator. With
                // taskId 12, userId "345" and timestamp 1000, the plain text is "123451000".
                val timestamp = System.currentTimeMillis()
                val sign = Utils.CBCEncrypt("${mMineTaskInfo!!.taskId}${CommonInfo.userId()}$timestamp", CommonUtil.AECKEY)
                onShowLoading()
                presenter!!.mineTaskPrize(mMineTaskInfo!!.taskId, timestamp, sign, this)


            }

            return
        }
        // Watch-video run: it posts an ADVideoLoadEvent, shows loading and asks for coins under
        // taskCoin. The result arrives in getCoin.
        if (isCoinFlag) {
            isCoinFlag = false
            EventBus.getDefault().post(CommonEvent.ADVideoLoadEvent(1, activity!!))
            val timestamp = System.currentTimeMillis()
            Utils.CBCEncrypt("${mMineTaskInfo!!.taskId}${CommonInfo.userId()}$timestamp", CommonUtil.AECKEY)
            onShowLoading()


            // The request runs 10 ms later through the view's message queue, after the ad-close
            // callback has returned.
            mine_user_setting.postDelayed({
                presenter!!.getCoin(taskCoin, this)


            },10)

            return

        }


        // 签到视频
        if (isSignFlag) {
            // Sign-in run: the flag is cleared before signIn is sent, so a second close cannot
            // repeat it. onSign receives the result.
            isSignFlag = false
            presenter!!.signIn(this)
            return
        }


    }


    /**
     * Unregisters from EventBus to match the register call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Only type 0 is handled. It marks a sign-in run and shows the sign-in rewarded ad. Other
     * types are ignored.
     */
    override fun onSignin(type: Int) {
        if (type == 0) {
            isVideoFlag = 1
            isSignFlag = true
            loadAdSigninVideo()
        }
    }


    /**
     * 领取金币后展示奖励弹窗
     * @param data
     */
    override fun getCoin(data: AnswerAward) {

        // The first dialog after a reset offers doubling. With isDoubleCoinFlag false, the button
        // reads "金币翻倍" and the flag turns true, so later dialogs in the same run read "继续领金币".
        isVideoFlag = 13


        var btnText = ""
        if (!isDoubleCoinFlag) {
            isDoubleCoinFlag = true
            isVideoFlag = 12
            btnText = "金币翻倍"

        } else {
            btnText = "继续领金币"
        }
        Log.i("DDDDMMM", "IReward:taskCoin=OO:$taskCoin")

        // Only the "task_video_coin" key takes the progress dialog. Every other key, including
        // sign and share, shows the plain coin dialog.
        var isVideoTask = false // 是否看视频任务

        var infos = ""
        var isMax = false
        // The info line can be set only when video progress has arrived earlier. Otherwise infos
        // stays empty.
        if (videoRewardToast != null) {
            when (taskCoin) {
                "TASK_SHARE_ACTIVITY" -> {
                    videoRewardToast!!.info = videoTaostTemp

                }
                "task_video_coin" -> {

                    if (videoRewardToast!!.currentTimes == 0 || videoRewardToast!!.currentTimes == 5 || videoRewardToast!!.currentTimes == 10) {
                    } else if (videoRewardToast!!.currentTimes == 15 || videoRewardToast!!.currentTimes == 20 || videoRewardToast!!.currentTimes == 25) {
                    } else {
                    }
                    // The local count moves one step per granted video without a new server call.
                    videoRewardToast!!.currentTimes = videoRewardToast!!.currentTimes + 1
                    // The "最高" badge depends only on whether the saved text contains "最高".
                    isMax = "最高".toRegex().containsMatchIn(videoTaostTemp)
                    // The info text is kept only on every fifth step. If the server count was 5,
                    // it becomes 6, and 6 % 5 == 1 shows the text; at 7 through 10 it is blank,
                    // and at 11 it shows again.
                    if (videoRewardToast!!.currentTimes % 5 == 1) {
                        videoRewardToast!!.info = videoTaostTemp
                    } else {
                        videoRewardToast!!.info = ""
                    }

                    isVideoTask = true
                }
            }
            infos = videoRewardToast!!.info
        }


        if (isVideoTask) {
            // Time left is the number of videos still to watch times the configured duration per
            // video. With target 30, current 6 and a duration of 20, the result is 480.
            val remainingTime = (videoRewardToast!!.targetTimes - videoRewardToast!!.currentTimes) * CommonInfo.getAppConfig()!!.everyVideoDuration

            // The confirm handler either claims the task prize, when the task status is 2 or no
            // videos remain, or starts another coin video, which sets isCoinFlag and shows an ad
            // registered with code 100084.
            coinTakeDialog.setCoinData(
                activity!!,
                btnText,
                infos,
                isMax,
                data.coins,
                videoRewardToast!!.coinNum,
                videoRewardToast!!.firstPhaseFinished,
                videoRewardToast!!.secondPhaseFinished,
                videoRewardToast!!.currentTimes,
                videoRewardToast!!.targetTimes,
                remainingTime,
            { i ->
            if (mMineTaskInfo!!.status == 2 || remainingTime == 0) {
                isCoinFlag = false
                isMineTaskFinishFlag = true
                onShowLoading()
                App.getADConfigInstance()
                    .setIAdRewardVideoListener(this@MineFragment, 100085, 10008)
                App.getADConfigInstance().showRewardAD(activity!!)

            } else {
                isCoinFlag = true
                isSignCoinFlag = false
                adLoad()
            }

        }) { }
            // The dialog is shown 300 ms later through the view's post queue.
            mine_user_setting!!.postDelayed({
                coinTakeDialog.show()
            }, 300)

        }else{
            // Coin grants outside the video task show the plain dialog, with the granted amount
            // and a "开心收下" button.
            mainCoinDialog.setCoinData(
                activity!!,
                100171,
                10017,
                CommonInfo.getAppConfig()!!.getSingleAdCode(10017).csjMergeCode,
                "",
                data.coins,
                "开心收下"
        ) { }
            mine_user_setting!!.postDelayed({
                mainCoinDialog.show()

            }, 300)


        }

        // Profile and task list are refreshed after every grant. Video coins are also confirmed to
        // the server through upCoins, using the key returned with this grant.
        presenter!!.userInfo(this)
        presenter!!.mineTaskList(this)
        if (taskCoin =="task_video_coin"){
            presenter!!.upCoins(data.coinsKey, taskCoin, this)

        }

    }

    // 签到翻倍
    override fun signDouble(any: Int) {
        // After a doubled sign-in, the sign status and user info are fetched again, and the
        // ad-loading event is posted.
        presenter!!.signStatus(this)
        presenter!!.userInfo(this)

        EventBus.getDefault().post(CommonEvent.ADVideoLoadEvent(1, activity!!))

        // When the stored seven-day list has exactly 7 entries, the award dialog uses the "seven"
        // style, and in every other case "one". Both are shown after 600 ms.
        if (CommonInfo.onSevenDays().size != 7) {
            mine_user_setting!!.postDelayed({
                coinAwardDialog.setRewardView(activity!!, 100174, 10017, CommonInfo.getAppConfig()!!.getSingleAdCode(10000).csjMergeCode, CommonInfo.getAppConfig()!!.getSingleAdCode(10000).ylhCode, any, "one", {
                }) {
                }


                coinAwardDialog.show()


            }, 600)
            return




        } else {
            mine_user_setting!!.postDelayed({
                coinAwardDialog.setRewardView(activity!!, 100174, 10017, CommonInfo.getAppConfig()!!.getSingleAdCode(10000).csjMergeCode, CommonInfo.getAppConfig()!!.getSingleAdCode(10000).ylhCode, any, "seven", {
                }) {
                }


                coinAwardDialog.show()


            }, 600)

        }

    }

    /**
     * Status 0 shows the sign-in dot. Status 1 hides it and also sets isSignFlag. Any other value
     * changes nothing on screen.
     */
    override fun signStatus(status: Int) {
        todaySignStatus = status
        when (todaySignStatus) {
            0 -> {
                mine_user_signin_dot.visibility = View.VISIBLE

            }
            1 -> {
                isSignFlag = true
                mine_user_signin_dot.visibility = View.GONE

            }
            else -> {
            }
        }
    }

    /**
     * Same contract as watchVideoTimes, but the response is untyped: code 0 shows the server
     * message in a dialog, and code 200 carries progress that is cast to VideoRewardToast.
     */
    override fun watchVideoTimesShare(data: JsonData<Any>) {
        // Cleared first, so the shared ad-loading guard is released whichever branch follows.
        CommonUtil.adLoadFlag = false
        Log.i("YOUYATAG:taskCoin","YOUYATAG:dataOO=0"+Gson().toJson(data))
        // Under code 0, a share key only acknowledges the message, while a video key's button
        // switches MainActivity to page 2.
        if (data.code != null && data.code == 0) {
            when (taskCoin) {
                "TASK_SHARE_ACTIVITY" -> {

                    mainCoinDialog.setTaskData(activity!!, "知道了", 100171, 10017, CommonInfo.getAppConfig()!!.getSingleAdCode(10000).csjMergeCode, CommonInfo.getAppConfig()!!.getSingleAdCode(10000).ylhCode, data.message!!) { }
                    mainCoinDialog.show()
                }
                "task_video_coin" -> {
                    mainCoinDialog.setTaskData(activity!!, "去看看", 100171, 10017, CommonInfo.getAppConfig()!!.getSingleAdCode(10000).csjMergeCode, CommonInfo.getAppConfig()!!.getSingleAdCode(10000).ylhCode, data.message!!) { (activity as MainActivity).intentPage(2) }
                    mainCoinDialog.show()
                }
            }

        } else if (data.code != null && data.code == 200) {
            Log.i("YOUYATAG:taskCoin","YOUYATAG:taskCoin=0:::"+taskCoin)
            // The cast throws if the server returns another shape under code 200.
            videoRewardToast = data.data as VideoRewardToast


            // The original text is saved before getCoin can overwrite info.
            videoTaostTemp = videoRewardToast!!.info



            when (taskCoin) {
                "TASK_SHARE_ACTIVITY" -> {

                    val shareBean = ShareBean()
                    shareBean.shareTitle = CommonInfo.getAppConfig()!!.shareTitle
                    shareBean.shareDescription = CommonInfo.getAppConfig()!!.shareDesc
                    shareBean.shareUrl = "${CommonInfo.getAppConfig()!!.shareUrl}${CommonInfo.userId()}"
                    shareDialog.setContBean(shareBean, this)
                    shareDialog.show()
                }
                "task_video_coin" -> {// 记录当前类型
                    
               

                    // For the video key, the dialog appears only when the server's isShow is true;
                    // its button starts the video and dismissing it reloads the task list. Without
                    // the dialog, the video starts at once.
                    isVideoFlag = 11


                    if (videoRewardToast!!.isShow) {

                        mainCoinDialog.setCoinData(activity!!, 100171, 10017, CommonInfo.getAppConfig()!!.getSingleAdCode(10000).csjMergeCode, CommonInfo.getAppConfig()!!.getSingleAdCode(10000).ylhCode, videoRewardToast!!.info, "去观看",    { loadAdVideo()}) { presenter!!.mineTaskList(this) }
                        mainCoinDialog.show()
                        
                    } else {
                        loadAdVideo()
                    }

                }
                else -> {}
            }

        }

    }
    /**
     * 获取视频任务进度
     */
    override fun watchVideoTimes(data: JsonData<VideoRewardToast>) {
        // Handles the answer to a video-progress request. Code 0 means there is nothing to watch
        // and shows the server message; code 200 brings progress that decides between a progress
        // dialog and starting a video right away.
        Log.i("YOUYATAG:taskCoin","YOUYATAG:dataO==O=0"+Gson().toJson(data))
        CommonUtil.adLoadFlag = false
        // data.code is nullable, so both comparisons check for null first. Any other code, or a
        // null code, does nothing.
        if (data.code != null && data.code == 0) {
            when (taskCoin) {
                "TASK_SHARE_ACTIVITY" -> {

                    mainCoinDialog.setTaskData(activity!!, "知道了", 100171, 10017, CommonInfo.getAppConfig()!!.getSingleAdCode(10017).csjMergeCode, CommonInfo.getAppConfig()!!.getSingleAdCode(10017).ylhCode, data.message!!) { }
                    mainCoinDialog.show()
                }
                "task_video_coin" -> {
                    mainCoinDialog.setTaskData(activity!!, "去看看", 100171, 10017, CommonInfo.getAppConfig()!!.getSingleAdCode(10017).csjMergeCode, CommonInfo.getAppConfig()!!.getSingleAdCode(10017).ylhCode, data.message!!) { (activity as MainActivity).intentPage(2) }
                    mainCoinDialog.show()
                }
            }

        } else if (data.code != null && data.code == 200) {
            Log.i("YOUYATAG:taskCoin","YOUYATAG:taskCoin=0:::"+taskCoin)


            // The progress object replaces the previous one, and its info text is saved before
            // getCoin changes it.
            videoRewardToast = data.data as VideoRewardToast

            videoTaostTemp = videoRewardToast!!.info



            when (taskCoin) {
                "TASK_SHARE_ACTIVITY" -> {

                    val shareBean = ShareBean()
                    shareBean.shareTitle = CommonInfo.getAppConfig()!!.shareTitle
                    shareBean.shareDescription = CommonInfo.getAppConfig()!!.shareDesc
                    shareBean.shareUrl = "${CommonUtil.shareUrl}${CommonInfo.userId()}"
                    shareDialog.setContBean(shareBean, this)
                    shareDialog.show()
                }
                "task_video_coin" -> {// 记录当前类型
                    
               

                    isVideoFlag = 11


                    // The dialog appears when the server asks for it, or when the target is
                    // reached and at least one phase field is present. For example, with target
                    // 30, current 30 and firstPhaseFinished set, it opens with 0 time left.
                    if (videoRewardToast!!.isShow || (videoRewardToast!!.targetTimes == videoRewardToast!!.currentTimes && (videoRewardToast!!.firstPhaseFinished != null || videoRewardToast!!.secondPhaseFinished != null))) {

                   
                        val infos = videoRewardToast!!.info
                        val isMax = "最高".toRegex().containsMatchIn(infos)
                  
                        // Coins are passed as -1 because no coins have been granted yet.
                        // Confirming claims the prize when the task status is 2, and otherwise
                        // starts a coin video with isCoinFlag set. Dismissing reloads the task
                        // list.
                        coinTakeDialog.setCoinData(activity!!,  "赚金币",infos,isMax, -1, videoRewardToast!!.coinNum,videoRewardToast!!.firstPhaseFinished, videoRewardToast!!.secondPhaseFinished, videoRewardToast!!.currentTimes,videoRewardToast!!.targetTimes, CommonInfo.getAppConfig()!!.everyVideoDuration * (videoRewardToast!!.targetTimes - videoRewardToast!!.currentTimes), { i-> if (mMineTaskInfo!!.status == 2){
                            isCoinFlag = false
                            isMineTaskFinishFlag = true
                            onShowLoading()
                            App.getADConfigInstance().setIAdRewardVideoListener(this@MineFragment, 100085, 10008)
                            App.getADConfigInstance().showRewardAD(activity!!)

                        }else{

                            isCoinFlag = true
                            isMineTaskFinishFlag = false
                            loadAdVideo()
                        }
                        }){presenter!!.mineTaskList(this)}
                        coinTakeDialog.show()
                        
                    } else {


                        // With no dialog, the coin run starts straight away, and the ad close
                        // leads to getCoin.
                        isCoinFlag = true
                        loadAdVideo()
                    }

                }
                else -> {}
            }

        }

    }


    /**
     * Stores the progress object as received, including a null payload.
     */
    override fun userVideoTimes(data: JsonData<VideoRewardToast>) {

        mVideoRewardToastProcess = data.data

    }


    // 签到完成后展示奖励，内部带有签到状态获取
    override fun onSign(addReward: SevenDays) {

        // Stores the signed flag and the sign time locally before the reward is shown.
        CommonInfo.saveSignDot(true)

        CommonInfo.saveSignTime(System.currentTimeMillis())
        isSignFlag = false
        // A reward with an article shows the skin dialog, whose action switches to page 0 and asks
        // that tab to select the article's category. A coin reward shows the award dialog after
        // 500 ms instead.
        if (addReward.article != null) {
            signAwardSkinDialog.setRewardView(activity!!, addReward) {
                ((activity as MainActivity).intentPage(0))
                EventBus.getDefault().post(CommonEvent.SkinSignTabEvent(addReward.article.categoryId))
            }
            signAwardSkinDialog.show()
            presenter!!.signStatus(this)
            presenter!!.userInfo(this)
            return
        }
        mine_user_setting!!.postDelayed({
            coinAwardDialog.setRewardView(
                this.activity!!,
                100174,
                10017,
                CommonInfo.getAppConfig()!!.getSingleAdCode(10017).csjMergeCode,
                CommonInfo.getAppConfig()!!.getSingleAdCode(10017).ylhCode,
                addReward.coins,
                "one",
                {
                },
                {
                })
            coinAwardDialog.show()
            // In both cases, sign status and user info are fetched again after the dialog is
            // shown.
            presenter!!.signStatus(this)
            presenter!!.userInfo(this)

        }, 500)


    }


    /**
     * Each user-info answer also triggers a new seven-day request, which in turn triggers
     * signStatus. It caches the user as a string, then fills the header.
     */
    override fun onUserInfo(user: User) {
        presenter!!.loginInSevenDays(this)

        CommonInfo.saveUserCont(CommonUtil.entity2String(user))

        // An empty avatar falls back to the default avatar URL from the app config.
        if (user.avatar.isEmpty()) {
            ImageDisplay.display(
                mine_user_avatar,
                CommonInfo.getAppConfig()!!.avatarUrl,
                360
            )
        } else {
            ImageDisplay.display(
                mine_user_avatar,
                user.avatar,
                360
            )
        }

        mine_user_nick.text = user.nickname
        mine_user_active_num.text = "${user.totalActivite}" // 活跃度
        // Both the coin view and the code view show totalCoins.
        mine_user_xia_num.text = "${user.totalCoins}"
        mine_user_cdkey_num.text = "${user.totalCoins}"
    }

    /**
     * The seven-day list is cached as JSON for the sign dialog and signDouble, then today's status
     * is requested.
     */
    override fun onSevenDays(datas: ArrayList<SevenDays>) {
        CommonInfo.saveSevenDays(CommonUtil.gson.toJson(datas))

        presenter!!.signStatus(this)
    }


    /**
     * Splits the response by type: type 2 goes to the daily list, and every other type goes to the
     * new-user list, each keeping server order. For types [1, 2, 3, 2], the daily list gets the
     * second and fourth items and the new-user list the first and third.
     */
    override fun onMineTaskList(datas: ArrayList<MineTaskInfo>) {

        val newTaskList = ArrayList<MineTaskInfo>()
        val everyDayTask = ArrayList<MineTaskInfo>()
        datas.forEach {
            if (it.type == 2) {
                everyDayTask.add(it)
            }
        }
        datas.forEach {
            if (it.type != 2) {
                newTaskList.add(it)
            }
        }


        // Each adapter's data is replaced outright, so nothing is kept from the previous load.
        mineNewTaskAdapter.data = newTaskList
        mineTaskAdapter.data = everyDayTask
    }

    /**
     * The granted amount is shown after 500 ms, an ad-loading event is posted, and profile and
     * tasks are refreshed.
     */
    override fun userGetTaskCoins(any: Int) {
        val coinNum = any

        mainCoinDialog.setCoinData(activity!!, 100171, 10017, CommonInfo.getAppConfig()!!.getSingleAdCode(10000).csjMergeCode, "", coinNum, "开心收下", { })

        EventBus.getDefault().post(CommonEvent.ADVideoLoadEvent(1, activity!!))
        mine_user_setting!!.postDelayed({
            mainCoinDialog.show()
        }, 500)

        presenter!!.userInfo(this)
        presenter!!.mineTaskList(this)
    }
    /**
     * Called when a task is reported done. If the new-user reward dialog is open, it is closed and
     * a prize ad starts at once with isMineTaskFinishFlag set; otherwise only the task list
     * reloads.
     */
    override fun onDoTask(any: Any) {
        dialogDismiss()

        if (userRewardDialog != null){
            if (userRewardDialog!!.isShowing){
                userRewardDialog!!.dismiss()
                isMineTaskFinishFlag = true
                onShowLoading()
                App.getADConfigInstance().setIAdRewardVideoListener(this, 100085, 10008)
                App.getADConfigInstance().showRewardAD(activity!!)
                return

            }
        }
        presenter!!.mineTaskList(this)

    }
    /**
     * Same display and refresh steps as userGetTaskCoins, for the prize claimed after a task ad.
     */
    override fun onTaskPrize(any: Int) {
        val coinNum = any


        mainCoinDialog.setCoinData(this.activity!!, 100171, 10017, CommonInfo.getAppConfig()!!.getSingleAdCode(10000).csjMergeCode, "", coinNum, "开心收下", { })


        EventBus.getDefault().post(CommonEvent.ADVideoLoadEvent(1, this.activity!!))
        mine_user_setting!!.postDelayed(Runnable { mainCoinDialog.show() }, 500)
        presenter!!.userInfo(this)
        presenter!!.mineTaskList(this)
        Log.i("DDDD", "DDD:rewardNum:$coinNum")
    }


    /**
     * Banner images come from bannerUrl, in list order, so a tap index points to the same entry in
     * datas and paths.
     */
    override fun onBanner(datas: ArrayList<BannerInfo>) {
        val paths: MutableList<String> = ArrayList()
        for (i in datas.indices) {
            paths.add(datas[i].bannerUrl)
        }

        mine_user_bannerView.setImages(paths)
                .setImageLoader(object : RBannerView.ImageLoader {
                    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                        ImageDisplay.display(imageView, path.toString(), 0)
                    }
                })
                .setOnItemClickListener(object : RBannerView.OnItemClickListener {
                    override fun onBannerClick(i: Int) { //banner item 点击事件
                        // Type 1 opens the banner's image URL in WebActivity. Any other type goes
                        // through bannerOpen with openUrl.
                        if (datas[i].type == 1) {
                            WebActivity.open(context!!, paths[i])
                        } else {
                            bannerOpen(datas[i].openUrl)

                        }
                    }
                })


    }



    /**
     * Reports the pending task as done after a WeChat bind, signed like the other task reports.
     * Without a pending task, nothing is sent.
     */
    override fun bindWx(any: Any) {
        val timestamp = System.currentTimeMillis()
        if (mMineTaskInfo == null) {
            return
        }
        val sign = Utils.CBCEncrypt("${mMineTaskInfo!!.taskId}${CommonInfo.userId()}$timestamp", CommonUtil.AECKEY)
        presenter!!.mineDoTask(mMineTaskInfo!!.taskId, timestamp, sign, this)
    }


    /**
     * Shows a rewarded ad with listener code 100084. isSignFlag, set in onSignin, routes the close
     * to signIn.
     */
    private fun loadAdSigninVideo() {
        isClickFlag = true


        onShowLoading()
        App.getADConfigInstance().setIAdRewardVideoListener(this, 100084, 10008)
        App.getADConfigInstance().showRewardAD(activity!!)

    }

    /**
     * Shows a rewarded ad with listener code 100081. Callers set isCoinFlag first, or the close
     * falls through to later branches.
     */
    private fun loadAdVideo() {
        isClickFlag = true


        onShowLoading()
        App.getADConfigInstance().setIAdRewardVideoListener(this, 100081, 10008)
        App.getADConfigInstance().showRewardAD(activity!!)


    }

    /**
     * Shows a rewarded ad with code 100084 without touching isClickFlag. It is used by the
     * continue button in getCoin.
     */
    private fun adLoad() {

        onShowLoading()
        App.getADConfigInstance().setIAdRewardVideoListener(this, 100084, 10008)
        App.getADConfigInstance().showRewardAD(activity!!)

    }


    /**
     * A finished share asks for coins under taskCoin, and the reply arrives in getCoin.
     * mMineTaskInfo must not be null here.
     */
    override fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?) {
        val timestamp = System.currentTimeMillis()
        Utils.CBCEncrypt("${mMineTaskInfo!!.taskId}${CommonInfo.userId()}$timestamp", CommonUtil.AECKEY)

        onShowLoading()
        presenter!!.getCoin(taskCoin, this)
    }

    /**
     * A cancelled share only shows a toast, and no coins are requested.
     */
    override fun onCancel(platform: Platform?, action: Int) {
        Utils.showLong("取消分享")
    }

    /**
     * throwable!! assumes the SDK always passes the error.
     */
    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
        Log.i("YOUYATAG:SDLO:", "DDD:=====onError=====:" + throwable!!.message)

        Utils.showLong("分享失败")
    }

    /**
     * Shows the skin reward dialog for the chosen day, and both results of its confirm are handled
     * in the lambda.
     */
    override fun onSigninSkin(
        day: Int,
        daySignin: Int,
        skinCont: ConversionInfo,
        isSigninFlag: Boolean
    ) {
        signAwardSkinDialog.checkRewardView(
            activity!!,
            day,
            daySignin,
            isSigninFlag,
            skinCont,
            { is3rdAd ->

                if (!is3rdAd) {

                    onShowLoading()
                    isSignFlag = true
                    // With no third-party ad, a sign-in run starts: isSignFlag is set, the shared
                    // mainADFlag becomes 1, and the ad uses codes 100071 and 10007, so the close
                    // leads to signIn.
                    ConverFragment.mainADFlag = 1
                    onShowLoading()
                    App.getADConfigInstance().setIAdRewardVideoListener(this@MineFragment, 100071, 10007)
                    App.getADConfigInstance().showRewardAD(activity!!)


                }
                // Both checks run separately, so a tap can start the ad and also switch to the
                // skin page.
                if (isSigninFlag && day == 0) { // 跳至皮肤页
                    ((activity as MainActivity).intentPage(0))
                    EventBus.getDefault().post(CommonEvent.SkinSignTabEvent(skinCont.categoryId))
                }

            },
            { }
        )
        signAwardSkinDialog.show()
    }

    override fun onCSJRewardVerify(rewardVerify: Boolean, rewardAmount: Float, rewardName: String) {
    }

    override fun upCoins(any: Any) {
    }


}
