/*
 * Shows one category's convertible skins as a paged list and runs the claim flow that a tap on a
 * row starts. Each step asks ConverPresenter for data and continues in the matching ConverView
 * callback. The coin check leads to the coin video and the activity check to the active-less
 * dialog. After that, the fire value decides between the fire dialog and the conversion dialog,
 * and converHandle either opens the skin's page or sends a signed conversion. Every reward video
 * started by adLoad ends in onCSJRewardVAdClose, which picks the follow-up from a flag set before
 * the video. The tapped row is kept in mConversionInfo and mClickPosition for answers that arrive
 * later, so those callbacks need a tap to have come first.
 */
package com.tf.honourstars.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.adlib.adc.IAdRewardVideoListener
import com.tf.honourstars.base.NBaseMVPFragment
import com.tf.honourstars.dialog.CoinTakeDialog
import com.tf.honourstars.dialog.CommonCoinDialog
import com.tf.honourstars.dialog.ConverDialog
import com.tf.honourstars.dialog.HomeConverDialog
import com.tf.honourstars.dialog.ShareDialog
import com.tf.honourstars.dialog.SkinActiveLessDialog
import com.tf.honourstars.dialog.SkinFireHEResultDialog
import com.tf.honourstars.dialog.SkinFireHitEggDialog
import com.tf.honourstars.dialog.SkinFireLessDialog
import com.tf.honourstars.dialog.ToastDialog
import com.tf.honourstars.entity.common.ActiveFireValue
import com.tf.honourstars.entity.common.AnswerAward
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.ShareBean
import com.tf.honourstars.entity.common.SkinRewardRoll
import com.tf.honourstars.entity.common.User
import com.tf.honourstars.entity.common.VideoRewardToast
import com.tf.honourstars.entity.event.CommonEvent
import com.tf.honourstars.netreq.load.JsonData
import com.tf.honourstars.presenter.ConverPresenter
import com.tf.honourstars.ui.activity.HomeConveredActivity
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.ui.activity.WebActivity
import com.tf.honourstars.ui.adapter.ConversionAdapter
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.view.MainAbstractView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * One category of Home's ViewPager: its skins page by page, and the claim flow of a skin (the
 * same flow as SerchConverActivity's).
 */
class ConverFragment : NBaseMVPFragment<ConverPresenter, MainAbstractView.ConverView>(),
    MainAbstractView.ConverView, IAdRewardVideoListener, PlatformActionListener {

    companion object {
        /**
         * Home and Mine set it to 1 before they show their own reward video, so a close that
         * reaches this page then is not taken as this page's reward. Cleared when this page
         * starts a video.
         */
        @JvmField
        var mainADFlag = 0

        fun setMainADFlag(flag: Int) {
            mainADFlag = flag
        }

        /**
         * The type and categoryId travel in the arguments bundle; initView reads categoryId back
         * from it, falling back to 0 when no arguments are set.
         */
        fun newInstance(type: Int, categoryId: Int): ConverFragment {
            val fragment = ConverFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("categoryId", categoryId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds every page loaded so far, in order, so a position from its click listener indexes the
     * whole list and not just the last page.
     */
    private val adapterConver = ConversionAdapter()
    private lateinit var converRecycler: RecyclerView
    private var categoryId = 0

    /**
     * Builds the conversion signature off the main thread.
     */
    private val newThreadPool = lazy(NewThreadPool)

    /**
     * Filled by alreadySkinRoll and handed on to both the active-less dialog and the fire dialog.
     */
    private var skinRewardRollList = ArrayList<SkinRewardRoll>()
    private var skinFireHitEggDialog: SkinFireHitEggDialog? = null
    /**
     * Text from the activeLessTime answer, shown later by the active-less dialog.
     */
    private var activeLessTime = ""
    /**
     * Last fire value seen, in hundredths; firevalueIncrease subtracts it from the new value to
     * work out the gain it shows.
     */
    private var currentProgress = 0
    private var mConversionInfo: ConversionInfo? = null
    private var mClickPosition = 0
    /**
     * isCoinFlag, isSkinFireFlag and isMineTaskFinishFlag name the follow-up that the next closed
     * video gets; each is set just before adLoad and cleared in onCSJRewardVAdClose.
     */
    private var isCoinFlag = false
    private var isSkinFireFlag = false
    private var isMineTaskFinishFlag = false
    /**
     * Set by activeLessTime so that the next alreadySkinRoll shows the active-less dialog instead
     * of fetching the fire value.
     */
    private var isActiveLessFlag = false
    /**
     * Set after a won egg so that the next firevalueGet only refreshes the fire dialog.
     */
    private var isEggValueFlag = false
    /**
     * Reset on every tap; getCoin sets it after the first reward, which changes the button text of
     * the later ones.
     */
    private var isDoubleCoinFlag = false
    /**
     * Progress of the coin-video task from watchVideoTimes; getCoin adds one to currentTimes for
     * each reward.
     */
    private var videoRewardToast: VideoRewardToast? = null
    /**
     * The task's info text as first received, kept apart because getCoin blanks
     * videoRewardToast.info on most rewards.
     */
    private var videoTaostTemp = ""

    /**
     * Each dialog is built with the fragment's context on first use, and after that the same
     * instance is reused.
     */
    private val homeConverDialog by lazy { HomeConverDialog(context) }
    private val converDialog by lazy { ConverDialog(context) }
    private val mainCoinDialog by lazy { CommonCoinDialog(context) }
    private val skinActiveLessDialog by lazy { SkinActiveLessDialog(context) }
    private val skinFireLessDialog by lazy { SkinFireLessDialog(context) }
    private val skinFireHEResultDialog by lazy { SkinFireHEResultDialog(context) }
    private val shareDialog by lazy { ShareDialog(context) }
    private val coinTakeDialog by lazy { CoinTakeDialog(context) }
    private val toastDialog by lazy { ToastDialog(context) }

    override val isViewPager: Boolean
        get() = true

    override fun getLayoutId(): Int = R.layout.fragment_conver

    override fun initPresenter() {
        presenter = ConverPresenter()
    }

    /**
     * The EventBus registration made here is undone in onDestroy.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        categoryId = arguments?.getInt("categoryId") ?: 0
        // Pages count from 0, as SerchConverActivity's do.
        page = 0
        converRecycler = requireView().findViewById(R.id.conver_recyclerView)
        converRecycler.layoutManager = GridLayoutManager(context, 1)
        converRecycler.adapter = adapterConver
        setOnItemClick()
        // The answer arrives in onUserInfo; the user's coins style the rows.
        presenter.userInfo(this)
        onRetry()
    }

    /**
     * A video has loaded (or failed): the loading box opened for it closes.
     */
    @Subscribe
    fun aDLoadingEvent(event: CommonEvent.ADLoadingEvent) {
        dialogDismiss()
    }

    /**
     * Requests the current page of this category; the answer comes back in onDataList.
     */
    override fun onRetry() {
        presenter.converList(this, page, categoryId.toString())
    }

    /**
     * Reloads from the first page; does nothing before the page has been shown.
     */
    fun refreshData() {
        if (::converRecycler.isInitialized) refreshHData()
    }

    /**
     * HomeMenuFragment's refresh layout around the pager pulls (refreshHData) and loads more
     * (loadHData) for the page shown.
     */
    fun refreshHData() {
        page = 0
        onRetry()
    }

    /**
     * Steps to the next page before requesting it. Example: after pages 0 and 1, a pull for more
     * asks for page 2.
     */
    fun loadHData() {
        page++
        onRetry()
    }

    /**
     * Page 0 replaces the list and later pages append; an empty later page tells Home that there
     * is no more.
     */
    override fun onDataList(page: Int, datas: ArrayList<ConversionInfo>?) {
        dialogDismiss()
        // A null list counts as empty: on page 0 it clears the rows, and on a later page it still
        // tells Home that paging is over.
        val list = datas ?: ArrayList()
        if (page == 0) {
            adapterConver.setData(list)
        } else {
            adapterConver.addData(list)
            if (list.isEmpty()) EventBus.getDefault().post(CommonEvent.HomeDataFinishEvent())
        }
    }

    private fun setOnItemClick() {
        adapterConver.setOnItemClickListener(object : ConversionAdapter.IOnItemClickListener {
            override fun onItemViewClick(view: View, position: Int) {
                // A tap within a second of the last accepted one is dropped before any state
                // changes.
                if (CommonUtil.clickRepetition()) return
                // Kept for the answers that come later (converHandle, getCoin, upCoins).
                mConversionInfo = adapterConver.getData()[position]
                mClickPosition = position
                isDoubleCoinFlag = false
                when (view.id) {
                    R.id.item_cover_handle_layout -> {
                        // Too few coins: the video coins first.
                        if (CommonInfo.user!!.totalCoins < mConversionInfo!!.needIcons.toInt()) {
                            // The count of coin videos watched comes back in watchVideoTimes,
                            // which either plays the video at once or shows the task box.
                            presenter.watchVideoTimes("fl_video_coin", this@ConverFragment)
                            return
                        }
                        if (CommonInfo.user!!.totalActivite < mConversionInfo!!.needActivity.toInt()) {
                            // The activeLessTime answer sets isActiveLessFlag and then asks for
                            // the skin roll, so both paths meet in alreadySkinRoll.
                            presenter.activeLessTime(this@ConverFragment)
                            return
                        }
                        // With enough coins and activity, the skin roll is fetched first and the
                        // fire value after it, in firevalueGet.
                        presenter.alreadySkinRoll(this@ConverFragment)
                    }
                }
            }
        })
    }

    /**
     * Plays a reward video whose close comes back to onCSJRewardVAdClose.
     */
    private fun adLoad(adCode: Int, eventCode: Int) {
        mainADFlag = 0
        // The loading box stays open until an ADLoadingEvent or a later answer dismisses it.
        onShowLoading()
        // The listener is set before the video is shown, so that this video's close reaches
        // onCSJRewardVAdClose on this fragment.
        App.getADConfigInstance().setIAdRewardVideoListener(this, adCode, eventCode)
        App.getADConfigInstance().showRewardAD(requireActivity())
    }

    override fun converCollect(type: Int) {
        dialogDismiss()
    }

    /**
     * visitType 1 opens the skin's page; any other asks for the game account and converts.
     */
    override fun converHandle(any: Any) {
        dialogDismiss()
        presenter.userInfo(this)
        // Uses the row kept at tap time, so a tap must have set mConversionInfo before this answer
        // arrives.
        val info = mConversionInfo!!
        if (info.visitType == 1) {
            WebActivity.open(requireContext(), info.contentUrl, info.title)
        } else {
            val ctx = requireContext()
            homeConverDialog.onConver { account ->
                onShowLoading()
                // The signature is built on the pool's single thread and then posted back to the
                // main thread through the RecyclerView, where the request is sent. The signed text
                // joins, with no separators, the skin id, the account, the MD5 of the device id
                // followed by the timestamp, and the user id; the timestamp itself is sent as
                // well.
                newThreadPool.value.execute {
                    val timestamp = System.currentTimeMillis().toString() + ""
                    val signature = CommonUtil.string2MD5(Utils.getDeviceId(ctx)) + timestamp
                    val sign = Utils.CBCEncrypt("" + info.id + account + signature + CommonInfo.userId(), CommonUtil.AECKEY)
                    converRecycler.post {
                        presenter.articleConvertGift(info.id, account, sign, timestamp, this)
                    }
                }
            }
            homeConverDialog.show()
        }
    }

    override fun articleConvertGift(any: Any) {
        dialogDismiss()
        // A sent conversion opens HomeConveredActivity.
        startActivity(Intent(context, HomeConveredActivity::class.java))
    }

    override fun getCoin(data: AnswerAward) {
        dialogDismiss()
        // The first reward after a tap offers doubling, later ones more coins.
        val btnText = if (!isDoubleCoinFlag) {
            isDoubleCoinFlag = true
            "金币翻倍"
        } else {
            "继续领金币"
        }
        var tipInfo = ""
        var isMax = false
        if (videoRewardToast != null) {
            // The tip shows on the 1st, 6th, 11th... reward only.
            videoRewardToast!!.currentTimes++
            isMax = videoTaostTemp.contains("最高")
            videoRewardToast!!.info = if (videoRewardToast!!.currentTimes % 5 == 1) videoTaostTemp else ""
            tipInfo = videoRewardToast!!.info
        }
        // Example: with targetTimes 10, currentTimes 7 and everyVideoDuration 30, the time left is
        // 3 × 30 = 90, in the config's unit.
        val remainingTimes = videoRewardToast!!.targetTimes - videoRewardToast!!.currentTimes
        val remainingTime = remainingTimes * CommonInfo.appConfig!!.everyVideoDuration
        // Once the count passes the target while either phase field is still null, the plain coin
        // dialog replaces the task box.
        if (videoRewardToast!!.currentTimes > videoRewardToast!!.targetTimes
            && (videoRewardToast!!.firstPhaseFinished == null || videoRewardToast!!.secondPhaseFinished == null)) {
            mainCoinDialog.setCoinData(activity!!, 100171, 10017, CommonInfo.appConfig!!.getSingleAdCode(10017).csjMergeCode, "", data.coins, "开心收下", ConverFragmentGetCoin2)
            converRecycler.postDelayed({ mainCoinDialog.show() }, 300)
            mainCoinDialog.show()
        } else {
            coinTakeDialog.setCoinData(activity!!, btnText, tipInfo, isMax, data.coins, videoRewardToast!!.coinNum,
                videoRewardToast!!.firstPhaseFinished, videoRewardToast!!.secondPhaseFinished,
                videoRewardToast!!.currentTimes, videoRewardToast!!.targetTimes, remainingTime, {
                    // The box's callback gets an Int: above 0 plays another coin video, and
                    // anything else plays the task-finish video.
                    if (it > 0) {
                        isCoinFlag = true
                        adLoad(100011, 10001)
                    } else {
                        isMineTaskFinishFlag = true
                        adLoad(100085, 10008)
                    }
                }, ConverFragmentGetCoin5)
            converRecycler.postDelayed({ coinTakeDialog.show() }, 500)
        }
        EventBus.getDefault().post(CommonEvent.ArcConverEvent(1))
        presenter.userInfo(this)
        // The reward is confirmed with coinsKey and the tapped row's id; the answer arrives in
        // upCoins.
        presenter.upCoins(data.coinsKey, "fl_video_coin", adapterConver.getData()[mClickPosition].id, this)
    }

    override fun upCoins(any: Any) {
        dialogDismiss()
        presenter.userInfo(this)
        // Only the tapped row is redrawn here; the refreshed user then redraws them all through
        // onUserInfo.
        adapterConver.notifyItemChanged(mClickPosition)
    }

    override fun onUserInfo(user: User) {
        // Saving the user means that CommonInfo.user, which the tap checks read, sees the new coin
        // and activity totals.
        CommonInfo.saveUserCont(CommonUtil.entity2String(user))
        // The rows are styled by the user's coins.
        adapterConver.notifyDataSetChanged()
        EventBus.getDefault().post(CommonEvent.ArcConverEvent(1))
    }

    override fun watchVideoTimes(data: JsonData<VideoRewardToast>) {
        // Only codes 200 and 0 are handled; an answer with any other code does nothing.
        when (data.code) {
            200 -> {
                videoRewardToast = data.data
                val toast = videoRewardToast!!
                videoTaostTemp = toast.info
                // Without the box to show, the coin video plays at once.
                if (!(toast.isShow || (toast.targetTimes == toast.currentTimes
                            && (toast.firstPhaseFinished != null || toast.secondPhaseFinished != null)))) {
                    isCoinFlag = true
                    adLoad(100011, 10001)
                    return
                }
                val isMax = toast.info.contains("最高")
                val remainingTime = (toast.targetTimes - toast.currentTimes) * CommonInfo.appConfig!!.everyVideoDuration
                // Passes -1 where getCoin passes the coins won, because no reward has been given
                // yet at this point.
                coinTakeDialog.setCoinData(activity!!, "赚金币", toast.info, isMax, -1, toast.coinNum,
                    toast.firstPhaseFinished, toast.secondPhaseFinished, toast.currentTimes, toast.targetTimes,
                    remainingTime, {
                        if (it > 0) {
                            isCoinFlag = true
                            adLoad(100011, 10001)
                        } else {
                            isMineTaskFinishFlag = true
                            adLoad(100085, 10008)
                        }
                    }, ConverFragmentWatchVideoTimes3)
                coinTakeDialog.show()
            }
            // No videos left today: the task dialog leads to the earning page.
            0 -> {
                val adCode = CommonInfo.appConfig!!.getSingleAdCode(10012)
                mainCoinDialog.setTaskData(activity!!, "去看看", 100121, 10012, adCode.csjMergeCode, adCode.ylhCode, data.message!!) {
                    (activity as MainActivity).intentPage(2)
                }
                mainCoinDialog.show()
            }
        }
    }

    /**
     * After activeLessTime the active-less dialog shows; otherwise the fire value is fetched.
     */
    override fun alreadySkinRoll(data: ArrayList<SkinRewardRoll>) {
        skinRewardRollList = data
        if (!isActiveLessFlag) {
            presenter.firevalueGet(this)
        } else {
            // Cleared before the dialog shows, so the next tap takes the fire-value path unless
            // activeLessTime sets the flag again.
            isActiveLessFlag = false
            skinActiveLessDialog.setCoinData(activity!!, CommonInfo.user!!.totalActivite, mConversionInfo!!.needActivity, activeLessTime, skinRewardRollList) {
                isActiveLessFlag = false
                (activity as MainActivity).intentPage(2)
            }
            skinActiveLessDialog.show()
        }
    }

    override fun activeLessTime(data: String) {
        activeLessTime = data
        // The flag must be set before alreadySkinRoll is requested, because its answer reads it.
        isActiveLessFlag = true
        presenter.alreadySkinRoll(this)
    }

    /**
     * Sets the fire dialog: a video raises the fire value, sharing invites help.
     */
    private fun setFireLessData(tip: String, data: ActiveFireValue) {
        skinFireLessDialog.setCoinData(activity!!, tip, data.fireValue, data.maxFireValue, mConversionInfo!!.arcImg,
            data.leftRate.toString(), skinRewardRollList, {
                // The first callback plays a fire video, whose close then asks for
                // firevalueIncrease.
                isSkinFireFlag = true
                adLoad(100012, 10001)
            }, {
                isSkinFireFlag = false
                val shareBean = ShareBean()
                shareBean.shareTitle = CommonInfo.appConfig!!.shareTitle
                shareBean.shareDescription = CommonInfo.appConfig!!.shareDesc
                // The invite link carries the user id after a fixed prefix as inviteId.
                shareBean.shareUrl = CommonInfo.appConfig!!.fireValueShareUrl + "?inviteId=" + "yw-fire-" + CommonInfo.userId()
                // This fragment is the share listener, so results come back to onComplete, onError
                // and onCancel.
                shareDialog.setContBean(shareBean, this)
                shareDialog.show()
            })
    }

    /**
     * At the maximum the conversion is offered. After a won egg only the fire dialog is updated.
     */
    override fun firevalueGet(data: ActiveFireValue) {
        if (!isEggValueFlag) {
            // At or above the maximum, confirming the conversion dialog sends converHandle; the
            // answer comes back to the converHandle callback.
            if (data.fireValue >= data.maxFireValue) {
                converDialog.setData(activity!!, mConversionInfo!!.needIcons, mConversionInfo!!.title) {
                    onShowLoading()
                    presenter.converHandle(mConversionInfo!!.id, this)
                }
                converDialog.show()
            } else {
                // Stored so that the next firevalueIncrease can show how much the value grew.
                currentProgress = data.fireValue
                setFireLessData("", data)
                skinFireLessDialog.show()
            }
        } else {
            isEggValueFlag = false
            // Only the dialog's data is updated here; the dialog is not shown again.
            setFireLessData("", data)
        }
    }

    override fun firevalueIncrease(data: ActiveFireValue) {
        if (data.chooseEgg == 1) {
            setFireLessData("", data)
            // A new egg dialog is built each time, and firevalueEggs uses the latest one through
            // this field.
            skinFireHitEggDialog = SkinFireHitEggDialog(context)
            skinFireHitEggDialog!!.setFirePreEgg(activity!!) {
                presenter.firevalueEggs(this)
            }
            skinFireHitEggDialog!!.show()
        } else {
            // Fire values are in hundredths: a gain of 250 shows as 2.5, of 300 as 3.
            val increaseNum = data.fireValue - currentProgress
            currentProgress = data.fireValue
            var tip = "恭喜你又增加火力值${1.0f * increaseNum / 100}"
            if (increaseNum % 100 == 0) {
                tip = "恭喜你又增加火力值${increaseNum / 100}"
            }
            toastDialog.setMessage(tip)
            toastDialog.show()
            // The toast closes itself 2 s later through the RecyclerView's queue.
            converRecycler.postDelayed({ toastDialog.dismiss() }, 2000)
            setFireLessData(tip, data)
        }
    }

    /**
     * A won egg (not isZero) fetches the fire value again before the result shows.
     */
    override fun firevalueEggs(data: ActiveFireValue) {
        if (data.isZero) {
            skinFireHitEggDialog!!.setMessage(data.eggZero.toString()) {
                skinFireHEResultDialog.setSkinFireHEResult(data.eggZero, data.eggValue, data.eggBigValue, it, data.isZero, ConverFragmentFirevalueEggs11)
                skinFireHEResultDialog.show()
            }
        } else {
            isEggValueFlag = true
            skinFireHitEggDialog!!.setMessage(data.eggValue.toString()) {
                // firevalueGet runs with isEggValueFlag set, so its answer only updates the fire
                // dialog before the result dialog shows.
                presenter.firevalueGet(this)
                skinFireHEResultDialog.setSkinFireHEResult(data.eggZero, data.eggValue, data.eggBigValue, it, data.isZero, ConverFragmentFirevalueEggs21)
                skinFireHEResultDialog.show()
            }
        }
    }

    override fun userGetTaskCoins(any: Int) {
        val rewardNum = any
        // The reward dialog opens 80 ms later on the RecyclerView's queue, while the user refresh
        // is requested at once.
        converRecycler.postDelayed({
            mainCoinDialog.setCoinData(activity!!, 100171, 10017, CommonInfo.appConfig!!.getSingleAdCode(10017).csjMergeCode, "", rewardNum, "开心收下", ConverFragmentUserGetTaskCoins11)
            mainCoinDialog.show()
        }, 80)
        presenter.userInfo(this)
    }

    /**
     * One follow-up per closed video, in a fixed order: task coins, fire value, video coins.
     */
    override fun onCSJRewardVAdClose() {
        // A close that Home or Mine flagged is used up here and nothing else runs. Otherwise the
        // first flag found wins and only that flag is cleared. Example: with isMineTaskFinishFlag
        // and isCoinFlag both set, only task coins are requested, and isCoinFlag waits for the
        // next close.
        if (mainADFlag == 1) {
            mainADFlag = 0
            return
        }
        if (isMineTaskFinishFlag) {
            isMineTaskFinishFlag = false
            presenter.userGetTaskCoins(this)
            return
        }
        if (isSkinFireFlag) {
            isSkinFireFlag = false
            presenter.firevalueIncrease(this)
            return
        }
        if (isCoinFlag) {
            isCoinFlag = false
            presenter.getCoin("fl_video_coin", this)
        }
    }

    override fun onCSJRewardVerify(rewardVerify: Boolean, rewardAmount: Float, rewardName: String) {
    }

    override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
        // Any completed share shows the success toast, whatever the platform or action.
        Utils.showLong("分享成功~")
    }

    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
        Utils.showLong("分享失败~")
    }

    override fun onCancel(platform: Platform?, action: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // newThreadPool is a Lazy object rather than a delegate, so isInitialized lets the pool be
        // shut down only when a conversion actually created it.
        if (newThreadPool.isInitialized()) newThreadPool.value.shutdown()
    }
}
