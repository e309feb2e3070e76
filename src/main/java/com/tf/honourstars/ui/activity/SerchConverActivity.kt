/*
 * Runs a search screen for redeemable items and then steers a redemption through balance checks,
 * reward videos and dialogs. Typing in the search box or tapping a history or hot-word tag asks
 * the presenter for a result page, and the presenter answers through the view callbacks such as
 * onDataList, onGetHistory and onHostWord. Tapping an item's handle area starts a chain of
 * presenter requests in which each callback decides the next request or dialog. Boolean flags set
 * before a reward video starts are read in onCSJRewardVAdClose to pick which reward request
 * follows. The search history is kept in nativeHistorys and saved as JSON through CommonInfo each
 * time it changes.
 */
package com.tf.honourstars.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import com.blankj.utilcode.util.KeyboardUtils
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.tf.honourstars.App
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tf.honourstars.R
import com.tf.honourstars.adlib.ADConfig
import com.tf.honourstars.adlib.adc.IAdInteractionListener
import com.tf.honourstars.adlib.adc.IAdRewardVideoListener
import com.tf.honourstars.base.NBaseMVPActivity
import com.tf.honourstars.dialog.CoinTakeDialog
import com.tf.honourstars.dialog.CommonCoinDialog
import com.tf.honourstars.dialog.ConverDialog
import com.tf.honourstars.dialog.HomeConverDialog
import com.tf.honourstars.dialog.NewUserDialog
import com.tf.honourstars.dialog.ShareDialog
import com.tf.honourstars.dialog.SkinActiveLessDialog
import com.tf.honourstars.dialog.SkinFireHEResultDialog
import com.tf.honourstars.dialog.SkinFireHitEggDialog
import com.tf.honourstars.dialog.SkinFireLessDialog
import com.tf.honourstars.dialog.ToastDialog
import com.tf.honourstars.entity.common.ActiveFireValue
import com.tf.honourstars.entity.common.AnswerAward
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.SerchHistory
import com.tf.honourstars.entity.common.ShareBean
import com.tf.honourstars.entity.common.SkinRewardRoll
import com.tf.honourstars.entity.common.User
import com.tf.honourstars.entity.common.VideoRewardToast
import com.tf.honourstars.entity.event.CommonEvent
import com.tf.honourstars.netreq.load.JsonData
import com.tf.honourstars.presenter.DialogPresenter
import com.tf.honourstars.presenter.SerchConverPresenter
import com.tf.honourstars.ui.adapter.ConversionAdapter
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.view.MainAbstractView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_search_conver.*

import org.greenrobot.eventbus.EventBus

class SerchConverActivity : NBaseMVPActivity<SerchConverPresenter, MainAbstractView.SerchConverView>(), MainAbstractView.SerchConverView, View.OnClickListener, IAdRewardVideoListener, IAdInteractionListener, PlatformActionListener {
    /**
     * Platform id from the last onNativeAdShow; onDestroy reports it with mEcpm and
     * mAdPlatEventCode.
     */
    var mAdPlat: Int= 0
    override fun initPresenter() {presenter=SerchConverPresenter()}
    /**
     * Looked up on each access; the pull-to-refresh and load-more listeners in init read it the
     * same way.
     */
    override val refreshLayout: SmartRefreshLayout get() = findViewById(R.id.refreshLayout)!!

    override fun getLayoutId(): Int = R.layout.activity_search_conver
    private val adapterConver = ConversionAdapter()
    /**
     * pageType only ever changes to PAGE_TYPE_SERCH, when the search bar is tapped; nothing in
     * this class reads it back.
     */
    private val PAGE_TYPE_SERCH = 1
    private val PAGE_TYPE_SELECT = 0
    private var pageType = PAGE_TYPE_SELECT
    var mPreListData: List<ConversionInfo> = ArrayList()
    /**
     * In-memory search history, capped at six entries each time onGetHistory reloads it, and
     * written back through CommonInfo.saveConverSerch after every change.
     */
    var nativeHistorys = ArrayList<SerchHistory>()
    /**
     * Current search keyword; getData only searches while it is non-empty, so refresh and
     * load-more repeat the last search.
     */
    var serckKey = ""
    val adConfig= ADConfig()
    private var skinRewardRollList= ArrayList<SkinRewardRoll>()
    var skinFireHitEggDialog: SkinFireHitEggDialog?=null
    var activeLessTime= ""
    /**
     * Fire value last seen from firevalueGet or firevalueIncrease; firevalueIncrease subtracts it
     * to find how much the value grew.
     */
    var currentProgress= 0
    private val homeConverDialog by lazy { HomeConverDialog(this) }
    private val converDialog by lazy { ConverDialog(this) }
    private val mainCoinDialog by lazy { CommonCoinDialog(this) }
    private val userRewardDialog by lazy { NewUserDialog(this) }
    private val skinActiveLessDialog by lazy { SkinActiveLessDialog(this) }
    private val skinFireLessDialog by lazy { SkinFireLessDialog(this) }
    private val skinFireHEResultDialog by lazy { SkinFireHEResultDialog(this) }
    private val shareDialog by lazy { ShareDialog(this) }
    private val coinTakeDialog by lazy { CoinTakeDialog(this) }

    var isCoinFlag= false
    /**
     * False until the first keyboard search action; after that every non-empty text change runs a
     * live search.
     */
    var isSerchFlag= false
    var dialog: Dialog?=null
    /**
     * Item and list position from the last accepted tap; the conversion, coin and fire-value
     * callbacks later read them.
     */
    var mConversionInfo: ConversionInfo?=null
    var mClickPosition= 0
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        //设置状态栏高度
        var layout_params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Sizes the status bar spacer to the system status bar height so the content starts below
        // it.
        layout_params.height = CommonUtil.getStatusBarHeight(this@SerchConverActivity)
        findViewById<View>(R.id.serch_statusBar).setLayoutParams(layout_params)
        // Page index is zero-based: refresh resets it to 0 and load-more adds 1 before onRetry
        // reloads.
        page = 0
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        //列表适配器
        recyclerView.layoutManager = GridLayoutManager(this, 1)
        recyclerView.adapter = adapterConver
        //下拉上拉效果
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnLoadMoreListener {
            // Clears any earlier no-more-data state so the footer can load again after this
            // request.
            refreshLayout?.setNoMoreData(false)
            page += 1
            onRetry()
        }
        refreshLayout.setOnRefreshListener {
            refreshLayout?.setNoMoreData(false)
            page = 0
            onRetry()
        }
        select_conver_back.setOnClickListener(this)
        select_conver_todo_layout.setOnClickListener(this)
        historyNativeClear.setOnClickListener(this)
        setDataListener()
        //数据加载
        getData()
        // Fails with a null-pointer exception if CommonInfo.appConfig has not been loaded yet.
        adConfig.mInfoFeedAdId=CommonInfo.appConfig!!.getSingleAdCode(10000).csjMergeCode
        adConfig.loadInfoFeedAdConfig(this,100131,serch_convered_banner,10013, Utils.getWindowWidth(this@SerchConverActivity),160,this)
        adConfig.setIAdRewardVideoListener(this,100011,10001)
        // Marks serch_layout as the view that loading and retry states cover.
        setLoadingTargetView(serch_layout)
    }
    fun getData(){
        // Hot words load on every call; the result list loads only when a keyword has already been
        // set, so the first open shows just the hot words.
        presenter.getHostWord(this)
        if (serckKey.length!=0)
            presenter.onSerchDataList(page, serckKey, this@SerchConverActivity)
    }
    private fun setDataListener(){

        // Emptying the box switches back to the history and hot-word panel and hides the results;
        // non-empty text searches only after isSerchFlag is set.
        serch_conver_searchInput.addOnTextChangeListener { _, s ->
            if (s.isEmpty()){
                //清除输入 展示热搜 历史记录
                presenter.selectNativeHistorys(this)
                // Both history and hot words are fetched again so the panel shows fresh data each
                // time the box is cleared.
                presenter.getHostWord(this)
                select_conver_layout.visibility=View.VISIBLE
                historyLayout.visibility=View.VISIBLE
                refreshLayout.visibility=View.GONE
                historyHotTip.visibility=View.VISIBLE
                searchHotHistory.visibility=View.VISIBLE
                serch_convered_banner.visibility=View.VISIBLE
                serch_conver_callback_datanone.visibility=View.GONE
            }else{
                //输入并键盘完成
                if (isSerchFlag){
                    // Every keystroke resets to page 0 and sends a new request, so a later
                    // response can replace an earlier one.
                    serckKey=s
                    page = 0
                    presenter.onSerchDataList(page,s,this@SerchConverActivity)
                }
            }
        }
        serch_conver_searchInput.setOnEidtorActionListener {v, actionId, event ->
            if (actionId==EditorInfo.IME_ACTION_SEARCH){
                // Set before the empty check, so live search is switched on even when this search
                // is rejected.
                isSerchFlag=true
                val inputText = serch_conver_searchInput.getTextValue()
                KeyboardUtils.hideSoftInput(serch_conver_searchInput)
                if (inputText.isEmpty()) {
                    Utils.showLong("请输入要搜索的内容")
                    // An empty query shows a toast and stops before any loading, history or
                    // request work.
                    return@setOnEidtorActionListener false
                }
                onShowLoading()
                //搜索历史记录
                var serchHistory= SerchHistory()
                serchHistory.cont=inputText
                serchHistory.serchTime=System.currentTimeMillis()
                // Whether an existing entry is found depends on SerchHistory's equality; a match
                // is replaced in place with a new timestamp, otherwise the query is added at the
                // end.
                if (nativeHistorys.contains(serchHistory)){
                    serchHistory.serchTime=System.currentTimeMillis()
                    nativeHistorys[nativeHistorys.indexOf(serchHistory)]=serchHistory
                }else{
                    nativeHistorys.add(serchHistory)
                }
                // The whole list is saved as JSON after every change, so the stored history always
                // matches nativeHistorys.
                CommonInfo.saveConverSerch(CommonUtil.gson.toJson(nativeHistorys))

                serckKey=inputText
                page = 0
                presenter.onSerchDataList(page, inputText, this@SerchConverActivity)
            }
            false
        }
        adapterConver.setOnItemClickListener(object : ConversionAdapter.IOnItemClickListener {
            override fun onItemViewClick(view: View, position: Int) {
                // Taps that clickRepetition reports as repeated are ignored before any state
                // changes.
                if (CommonUtil.clickRepetition()) {
                    return
                } else {
                    mConversionInfo=adapterConver.getData()[position]
                    mClickPosition= position
                    // Resetting this makes the first getCoin after a new tap offer the double-coin
                    // button again.
                    isDoubleCoinFlag=false
                    when (view.id) {
                        R.id.item_cover_collect -> {}
                        R.id.item_cover_handle_layout -> {
                            //判断是否观看激励广告
                            if ((CommonInfo.user?.totalCoins)!! < mConversionInfo?.needIcons!!) {
                                presenter.watchVideoTimes("fl_video_coin",this@SerchConverActivity)
                                return
                            }
                            // Reached only with enough coins: too little activity asks for the
                            // remaining time, then activeLessTime and alreadySkinRoll show the
                            // shortage dialog.
                            if ((CommonInfo.user?.totalActivite)!! < mConversionInfo?.needActivity!!) {
                                presenter.activeLessTime(this@SerchConverActivity)
                                return
                            }
                            //皮肤进度条
                            presenter.alreadySkinRoll(this@SerchConverActivity)
                        }
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.select_conver_back -> finish()
            R.id.historyNativeClear ->{
                // The cancel action only closes the dialog; confirm clears the stored history and
                // reloads it, and onGetHistory then hides the clear button and title for the empty
                // list.
                DialogPresenter.showConfirmCancleDialog(0, "取消", "确定", "提示", "是否清除历史记录？", this, resources, { it.dismiss() }) {
                    dialog = it
                    it.dismiss()
                    onShowLoading()
                    presenter.clearHistory()
                    presenter.selectNativeHistorys(this@SerchConverActivity)
                }
            }
            R.id.select_conver_todo_layout -> {
                // Opens the keyboard and shows the history and hot-word panel in place of the
                // results, matching the cleared-input state.
                KeyboardUtils.showSoftInput(serch_conver_searchInput)
                pageType = PAGE_TYPE_SERCH
                select_conver_layout.visibility = View.VISIBLE
                historyLayout.visibility = View.VISIBLE
                refreshLayout.visibility = View.GONE
                historyHotTip.visibility=View.VISIBLE
                searchHotHistory.visibility=View.VISIBLE
                serch_convered_banner.visibility=View.VISIBLE
                serch_conver_callback_datanone.visibility=View.GONE
            }
        }
    }
    override fun onGetHistory(list: List<SerchHistory>) {
        dialogDismiss()
        // Only the first six entries are kept, e.g. a list of 9 becomes entries 0 to 5; the
        // presenter decides the order.
        val originData: List<SerchHistory> = if (list.size>6){
            list.subList(0,6)
        }else{
            list
        }
        var listData = ArrayList(originData)
        // nativeHistorys becomes a copy of the trimmed list, so later additions and the next save
        // work on at most six old entries plus new ones.
        nativeHistorys=listData//点击item直接作为判断的列表中
        historyLayout.visibility = View.VISIBLE
        var historyAdapter = SerchHistoryTagAdapter(this, listData, listData)
        searchHistory.adapter = historyAdapter
        // With no history, both the section title and the clear button are hidden.
        if (listData.isEmpty()){
            historyNativeTip.visibility=View.GONE
            historyNativeClear.visibility=View.GONE
        }else{
            historyNativeTip.visibility=View.VISIBLE
            historyNativeClear.visibility=View.VISIBLE
        }
        // A tapped history tag fills the box, gets a new timestamp, is written back at the same
        // position, is saved, and starts a page 0 search.
        searchHistory.setOnTagClickListener {
            view: View?, position: Int, parent: FlowLayout? ->
            val item: String = (historyAdapter.getItem(position))!!.cont
            serch_conver_searchInput.setTextValue(item)
            KeyboardUtils.hideSoftInput(serch_conver_searchInput)
            (historyAdapter.getItem(position))!!.serchTime=System.currentTimeMillis()
            nativeHistorys[position]=(historyAdapter.getItem(position))!!
            CommonInfo.saveConverSerch(CommonUtil.gson.toJson(nativeHistorys))
            serckKey=item
            page = 0
            // Searches with the text just placed in the box, which equals item.
            presenter.onSerchDataList(page, serch_conver_searchInput.getTextValue(), this@SerchConverActivity)
            true
        }
    }
    /**
     * Hot words are shown as tags; the list is not copied or cached here.
     */
    override fun onHostWord(datas: ArrayList<String>) {
        dialogDismiss()
        historyLayout.visibility = View.VISIBLE
        val listData = datas
        // Built with the same list twice, as SerchHistoryTagAdapter is in onGetHistory.
        val historyAdapter: TagAdapter<*> = HotWordTagAdapter(this, listData, listData)
        searchHotHistory.adapter = historyAdapter
        //搜索列表点击事件
        searchHotHistory.setOnTagClickListener { view: View?, position: Int, parent: FlowLayout? ->
            //显示内容，关闭键盘
            serch_conver_searchInput.setTextValue(historyAdapter.getItem(position) as String)
            KeyboardUtils.hideSoftInput(serch_conver_searchInput)
            //更新
            var serchHistory= SerchHistory()
            serchHistory.serchTime=System.currentTimeMillis()
            serchHistory.cont=historyAdapter.getItem(position) as String
            serchHistory.serchTime=System.currentTimeMillis()
            // Adds the tapped hot word to history, or refreshes its timestamp when an equal entry
            // exists, as the keyboard search path does.
            if (nativeHistorys.contains(serchHistory)){
                serchHistory.serchTime=System.currentTimeMillis()
                nativeHistorys[nativeHistorys.indexOf(serchHistory)]=serchHistory
            }else{
                nativeHistorys.add(serchHistory)
            }
            CommonInfo.saveConverSerch(CommonUtil.gson.toJson(nativeHistorys))

            serckKey=historyAdapter.getItem(position) as String

            //查询
            page = 0
            presenter.onSerchDataList(page, serckKey, this@SerchConverActivity)
            true
        }
    }

    override fun onRetry() {
        onShowLoading()
        // The loading indicator is dismissed after 1200 ms even if no response arrives; the
        // response callbacks also dismiss it.
        select_conver_back.postDelayed({dialogDismiss()},1200)
        getData()
        // Sets the feed ad id and reloads the banner on each retry, as init does.
        adConfig.mInfoFeedAdId=CommonInfo.appConfig!!.getSingleAdCode(10000).csjMergeCode
        adConfig.loadInfoFeedAdConfig(this,100131,serch_convered_banner,10013,Utils.getWindowWidth(this@SerchConverActivity),160,this)
       }

    /**
     * Results come in through this method; it hides the hot-word panel and banner and ends both
     * refresh and load-more animations.
     */
    override fun onDataList(page: Int, datas: ArrayList<ConversionInfo>?) {
        dialogDismiss()
        refreshLayout.visibility = View.VISIBLE
        serch_convered_banner.visibility=View.GONE
        historyHotTip.visibility=View.GONE
        searchHotHistory.visibility=View.GONE
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        dialogDismiss()
        //获取数据：获取成功，失败
        if (page == 0) {
            // Page 0 replaces the list and later pages append. A null list throws here.
            adapterConver.setData(datas!!)
        } else {
            adapterConver.addData(datas!!)
        }
        // The empty message checks the adapter's whole list, so an empty later page leaves earlier
        // results on screen.
        if (adapterConver.getData().size <= 0) {
            serch_conver_none.text = "您要的宝贝未找到哦，换个名字试试吧～"
            serch_conver_none.visibility = View.VISIBLE
        }else{
            serch_conver_none.visibility = View.GONE
        }

    }

    /**
     * Hot items are always appended, never replacing the list.
     */
    override fun onHotList(datas: ArrayList<ConversionInfo>) {
        dialogDismiss()
        adapterConver.addData(datas)
    }

    override fun converCollect(type: Int) {
        dialogDismiss()
    }

    /**
     * Called after the conversion request succeeds; it refreshes the user balance first, then
     * takes one of two paths based on the item.
     */
    override fun converHandle(any: Any) {
        dialogDismiss()
        presenter.userInfo(this)
        // Items with visitType 1 open contentUrl in a web page; all others ask for input in
        // homeConverDialog.
        if (mConversionInfo!!.visitType==1){
            WebActivity.open(this@SerchConverActivity, mConversionInfo!!.contentUrl,mConversionInfo!!.title)
        }else{
            homeConverDialog.onConver { conEdit ->
                val nonce = (System.currentTimeMillis().toString() + "")
                // Signature is the MD5 of the device id with the nonce appended.
                val signature = CommonUtil.string2MD5(Utils.getDeviceId(this@SerchConverActivity)) + nonce
                // Encrypts item id, entered text, signature and user id joined with no separators,
                // so the field order has to stay the same.
                val secreEdit = Utils.CBCEncrypt("" + mConversionInfo!!.id + conEdit + signature + CommonInfo.userId(), CommonUtil.AECKEY)
                onShowLoading()
                presenter.articleConvertGift(mConversionInfo?.id!!, conEdit, secreEdit, nonce, this@SerchConverActivity)
            }
            homeConverDialog.show()
        }

    }
    override fun articleConvertGift(any: Any) {
        dialogDismiss()
        // A successful gift conversion always opens HomeConveredActivity; this screen stays open
        // behind it.
        startActivity(Intent(this@SerchConverActivity, HomeConveredActivity::class.java))
    }

    /**
     * Starts the coin reward video; isCoinFlag must already be set so onCSJRewardVAdClose asks for
     * the coin reward when the video closes.
     */
    private fun adLoad(){
        onShowLoading()
        App.ADConfigInstance.setIAdRewardVideoListener(this,100011,10001)
        App.ADConfigInstance.showRewardAD(this)
    }

    /**
     * False until the first getCoin after an item tap; it chooses between the double-coin and the
     * continue label.
     */
    var isDoubleCoinFlag= false
    var videoRewardToast: VideoRewardToast?=null
    /**
     * Info text from the last watchVideoTimes response; getCoin shows it again on every fifth
     * video.
     */
    var videoTaostTemp= ""
    /**
     * Called with the coin reward after a video closes; it advances the video count and chooses
     * between the plain coin dialog and the treasure-box dialog.
     */
    override fun getCoin(data: AnswerAward) {
        dialogDismiss()
        // The first reward after a tap offers to double and sets the flag; every later reward in
        // the same run offers to continue.
        val btnText= if (!isDoubleCoinFlag){
            isDoubleCoinFlag=true
            "金币翻倍"
        }else{
            "继续领金币"
        }
        var tipInfo= ""
        var isMax= false
        if (videoRewardToast!=null){
            Log.i("DDDDMMM","IReward:currentTimes=OO:${videoRewardToast?.currentTimes}  videoTaostTemp=OO:$videoTaostTemp")
            when(videoRewardToast?.currentTimes){
                0,5 ->{}
                else ->{}
            }
            when(videoRewardToast?.currentTimes){
                15,20,25 ->{}
                else ->{}
            }
            // Counts this video before the checks below, so they see the count that includes it.
            videoRewardToast!!.currentTimes++
            isMax=videoTaostTemp.contains("最高")
            // The info text is shown only when the count leaves remainder 1 after dividing by 5,
            // e.g. on counts 1, 6 and 11; other counts show no text.
            if (videoRewardToast?.currentTimes!!%5==1){
                videoRewardToast?.info = videoTaostTemp
            }else{
                videoRewardToast?.info = ""
            }
            tipInfo=videoRewardToast?.info!!
        }
        //是否开启宝箱
        val remindMineTaskTimes=(videoRewardToast?.targetTimes!! - videoRewardToast?.currentTimes!!)
        // Remaining videos times the per-video duration, e.g. target 10 and current 4 give 6 times
        // everyVideoDuration.
        val remindMineTaskDurations=remindMineTaskTimes*CommonInfo.appConfig?.everyVideoDuration!!
        // The plain coin dialog is used once the count passes the target while at least one phase
        // is still null; all other cases show the treasure-box dialog.
        if (videoRewardToast?.currentTimes!!>videoRewardToast?.targetTimes!!
                && (videoRewardToast?.firstPhaseFinished==null || videoRewardToast?.secondPhaseFinished==null)){
            //普通金币弹窗
            mainCoinDialog.setCoinData(this, 100171, 10017, CommonInfo.appConfig!!.getSingleAdCode(10017).csjMergeCode, "", data.coins, "开心收下", {})
            refreshLayout.postDelayed({
                mainCoinDialog.show()
            },300)
            mainCoinDialog.show()
        }else{
            //宝箱
            coinTakeDialog.setCoinData(this,btnText,tipInfo,isMax,data.coins, videoRewardToast?.coinNum!!,videoRewardToast?.firstPhaseFinished,videoRewardToast?.secondPhaseFinished,videoRewardToast?.currentTimes!!,videoRewardToast?.targetTimes!!,remindMineTaskDurations,{
                if (it > 0){
                    isCoinFlag=true
                    adLoad()
                }else{
                    isMineTaskFinishFlag=true
                    onShowLoading()
                    App.ADConfigInstance.setIAdRewardVideoListener(this,100085,10008)
                    App.ADConfigInstance.showRewardAD(this)
                }
            },{})
            refreshLayout.postDelayed({
                coinTakeDialog.show()
            },500)
        }
        // Posts the conversion event and requests the user again so other screens pick up the new
        // balance.
        EventBus.getDefault().post(CommonEvent.ArcConverEvent(1))
        presenter.userInfo(this)
        // Sends the coin key with the id of the item at mClickPosition, so the list must still
        // hold that item at this point.
        presenter.upCoins(data.coinsKey,"fl_video_coin",adapterConver.getData()[mClickPosition].id,this)
    }

    override fun upCoins(any: Any) {
        dialogDismiss()
        presenter.userInfo(this)
        // Redraws only the tapped row after the coin update succeeds.
        adapterConver.notifyItemChanged(mClickPosition)
    }

    override fun onUserInfo(user: User) {
        // Saves the latest user to CommonInfo, which the balance checks in the item tap handler
        // read.
        CommonInfo.saveUserCont(CommonUtil.entity2String(user))
        EventBus.getDefault().post(CommonEvent.ArcConverEvent(1))
    }

    /**
     * Answers the reward-video count request made when the user lacks coins. Code 200 stores the
     * status and code 0 shows the no-more-videos dialog; other codes do nothing.
     */
    override fun watchVideoTimes(data: JsonData<VideoRewardToast>) {
        when(data.code){
            200 ->{
                videoRewardToast=data.data as VideoRewardToast
                // Kept so getCoin can show the text again on later videos.
                videoTaostTemp=videoRewardToast?.info!!
                //任务完成触发(是否显示任务完成页面)
                if (videoRewardToast?.isShow!! || (videoRewardToast?.targetTimes==videoRewardToast?.currentTimes && (videoRewardToast?.firstPhaseFinished!=null || videoRewardToast?.secondPhaseFinished!=null))){
                }else{
                    isCoinFlag=true
                    onShowLoading()
                    App.ADConfigInstance.setIAdRewardVideoListener(this,100011,10001)
                    App.ADConfigInstance.showRewardAD(this)
                    return
                }
                var isMax=videoRewardToast?.info!!.contains("最高")
                val remindMineTaskTimes=(videoRewardToast?.targetTimes!! - videoRewardToast?.currentTimes!!)
                val remindMineTaskDurations=remindMineTaskTimes*CommonInfo.appConfig?.everyVideoDuration!!

                // Passes -1 as the coin amount, as no coins were earned before this dialog opened.
                coinTakeDialog.setCoinData(this,"赚金币",videoRewardToast?.info!!,isMax,-1, videoRewardToast?.coinNum!!,videoRewardToast?.firstPhaseFinished,videoRewardToast?.secondPhaseFinished,videoRewardToast?.currentTimes!!,videoRewardToast?.targetTimes!!,remindMineTaskDurations,{
                    if (it > 0){
                        isCoinFlag=true
                        onShowLoading()
                        App.ADConfigInstance.setIAdRewardVideoListener(this,100011,10001)
                        App.ADConfigInstance.showRewardAD(this)
                    }else{
                        isMineTaskFinishFlag=true
                        onShowLoading()
                        App.ADConfigInstance.setIAdRewardVideoListener(this,100085,10008)
                        App.ADConfigInstance.showRewardAD(this)
                    }
                },{})
                coinTakeDialog.show()
            }
            // When no videos are left, the dialog's action sets result code 20001 and closes this
            // screen.
            0 ->{
                //没有次数了怎么们办
                mainCoinDialog.setTaskData(this,"去看看",100121,10012,CommonInfo.appConfig?.getSingleAdCode(10012)?.csjMergeCode!!,CommonInfo.appConfig?.getSingleAdCode(10012)?.ylhCode!!,data.message!!,callback = {
                    setResult(20001)
                    finish()
                })
                mainCoinDialog.show()
            }
        }
    }

    var isActiveLessFlag= false
    /**
     * Returns the roll list for two paths: the normal path continues to firevalueGet, and the
     * low-activity path, marked by isActiveLessFlag, shows the shortage dialog.
     */
    override fun alreadySkinRoll(data: ArrayList<SkinRewardRoll>) {
        skinRewardRollList=data
        if (!isActiveLessFlag){
            presenter.firevalueGet(this)
        }else{
            // The flag is cleared before the dialog opens, so the next alreadySkinRoll goes back
            // to the fire-value path.
            isActiveLessFlag=false
            skinActiveLessDialog.setCoinData(this@SerchConverActivity,CommonInfo.user?.totalActivite!!,mConversionInfo?.needActivity!!,activeLessTime, skinRewardRollList,{
                //去赚取
                isActiveLessFlag=false
                // Going to earn more sets result code 20001 and closes this screen, as the
                // no-more-videos dialog does.
                setResult(20001)
                finish()
            })
            skinActiveLessDialog.show()
        }
    }

    var isMineTaskFinishFlag= false
    /**
     * Opens the conversion dialog when the fire value has reached its maximum, otherwise the
     * fire-value dialog. After an egg result, isEggValueFlag makes it only refresh that dialog.
     */
    override fun firevalueGet(data: ActiveFireValue) {
        if (!isEggValueFlag){
            // A value equal to the maximum also counts as full, e.g. 1000 of 1000 opens the
            // conversion dialog.
            if (data.fireValue>=data.maxFireValue){
                converDialog.setData(this@SerchConverActivity,mConversionInfo?.needIcons!!,mConversionInfo?.title!!,callback = {
                    onShowLoading()
                    presenter.converHandle(mConversionInfo?.id!!,this)
                })
                converDialog.show()
            }else{
                //弹窗
                currentProgress=data.fireValue
                // Confirming plays a reward video with isSkinFireFlag set, which leads to
                // firevalueIncrease when it closes; inviting clears that flag and opens the share
                // dialog.
                skinFireLessDialog.setCoinData(this@SerchConverActivity,"",data.fireValue,data.maxFireValue,mConversionInfo?.arcImg!!,data.leftRate.toString(), skinRewardRollList,onConverConfirm = {
                    isSkinFireFlag=true
                    onShowLoading()
                    App.ADConfigInstance.setIAdRewardVideoListener(this,100012,10001)
                    App.ADConfigInstance.showRewardAD(this)
                },onInvite={
                    isSkinFireFlag=false
                    var shareBean= ShareBean()
                    shareBean.shareTitle=CommonInfo.appConfig!!.shareTitle
                    shareBean.shareDescription=CommonInfo.appConfig!!.shareDesc
                    shareBean.shareUrl=CommonInfo.appConfig!!.fireValueShareUrl+"?inviteId="+"yw-fire-"+CommonInfo.userId()
                    shareDialog.setContBean(shareBean,this)
                    shareDialog.show()
                })
                skinFireLessDialog.show()
            }
        }else{
            // Reached after an egg result: the flag is cleared and the dialog gets the new values,
            // but show is not called and currentProgress is not updated.
            isEggValueFlag=false
            skinFireLessDialog.setCoinData(this@SerchConverActivity,"",data.fireValue,data.maxFireValue,mConversionInfo?.arcImg!!,data.leftRate.toString(), skinRewardRollList,onConverConfirm = {
                isSkinFireFlag=true
                onShowLoading()
                App.ADConfigInstance.setIAdRewardVideoListener(this,100012,10001)
                App.ADConfigInstance.showRewardAD(this)
            },onInvite={
                isSkinFireFlag=false
                var shareBean= ShareBean()
                shareBean.shareTitle=CommonInfo.appConfig!!.shareTitle
                shareBean.shareDescription=CommonInfo.appConfig!!.shareDesc
                shareBean.shareUrl=CommonInfo.appConfig!!.fireValueShareUrl+"?inviteId="+"yw-fire-"+CommonInfo.userId()
                shareDialog.setContBean(shareBean,this)
                shareDialog.show()
            })
        }
    }

    override fun firevalueIncrease(data: ActiveFireValue) {
        // When chooseEgg is 1, the fire dialog is filled and a new egg dialog plays its animation;
        // when the animation ends, the egg result is requested.
        if (data.chooseEgg==1){
            skinFireLessDialog.setCoinData(this@SerchConverActivity,"",data.fireValue,data.maxFireValue,mConversionInfo?.arcImg!!,data.leftRate.toString(), skinRewardRollList,onConverConfirm = {
                isSkinFireFlag=true
                onShowLoading()
                App.ADConfigInstance.setIAdRewardVideoListener(this,100012,10001)
                App.ADConfigInstance.showRewardAD(this)
            },onInvite={
                isSkinFireFlag=false
                var shareBean= ShareBean()
                shareBean.shareTitle=CommonInfo.appConfig!!.shareTitle
                shareBean.shareDescription=CommonInfo.appConfig!!.shareDesc
                shareBean.shareUrl=CommonInfo.appConfig!!.fireValueShareUrl+"?inviteId="+"yw-fire-"+CommonInfo.userId()
                shareDialog.setContBean(shareBean,this)
                shareDialog.show()
            })
            // A new egg dialog is created on each egg round, and firevalueEggs uses this instance.
            skinFireHitEggDialog= SkinFireHitEggDialog(this@SerchConverActivity)
            skinFireHitEggDialog?.setFirePreEgg(this@SerchConverActivity,animEnd = {
                presenter.firevalueEggs(this)
            })
            skinFireHitEggDialog?.show()
        }else{
            // Growth since the last value, e.g. a previous value of 300 and a new value of 450
            // give 150.
            val increaseNum=data.fireValue-currentProgress
            currentProgress=data.fireValue
            val factor = 1.0f
            // Shown as growth divided by 100 with a float factor, so 150 shows as 1.5.
            var tip= "恭喜你又增加火力值${factor*increaseNum/100}"
            // Exact hundreds switch to integer division, so 200 shows as 2 and not 2.0.
            var growLevel=increaseNum%100==0
            if (growLevel){
                tip= "恭喜你又增加火力值${increaseNum/100}"
            }
            toastDialog.setMessage(tip)
            toastDialog.show()
            // The toast closes itself after 2000 ms.
            refreshLayout.postDelayed( {
                toastDialog.dismiss()
            },2000)
            // Unlike the egg path, this passes the growth text as the dialog's first value.
            skinFireLessDialog.setCoinData(this@SerchConverActivity,tip,data.fireValue,data.maxFireValue,mConversionInfo?.arcImg!!,data.leftRate.toString(), skinRewardRollList,onConverConfirm = {
                isSkinFireFlag=true
                onShowLoading()
                App.ADConfigInstance.setIAdRewardVideoListener(this,100012,10001)
                App.ADConfigInstance.showRewardAD(this)
            },onInvite={
                isSkinFireFlag=false
                var shareBean= ShareBean()
                shareBean.shareTitle=CommonInfo.appConfig!!.shareTitle
                shareBean.shareDescription=CommonInfo.appConfig!!.shareDesc
                shareBean.shareUrl=CommonInfo.appConfig!!.fireValueShareUrl+"?inviteId="+"yw-fire-"+CommonInfo.userId()
                shareDialog.setContBean(shareBean,this)
                shareDialog.show()
            })
        }
    }

    /**
     * Short message dialog used only for the fire-value growth toast.
     */
    private val toastDialog by lazy { ToastDialog(this) }
    /**
     * Set when an egg gives a non-zero value, so the next firevalueGet only refreshes the fire
     * dialog.
     */
    var isEggValueFlag= false
    /**
     * Needs skinFireHitEggDialog from firevalueIncrease to exist; it throws otherwise.
     */
    override fun firevalueEggs(data: ActiveFireValue) {
        // A zero egg shows only the result. A non-zero egg also reloads the fire value, and
        // isEggValueFlag routes that reload to the refresh path.
        if (data.isZero){
           skinFireHitEggDialog!!.setMessage(data.eggZero.toString(),animEnd = {
               skinFireHEResultDialog.setSkinFireHEResult(data.eggZero,data.eggValue,data.eggBigValue,it,data.isZero,animEnd = {})
               skinFireHEResultDialog.show()
           })
        }else{
            isEggValueFlag=true
            skinFireHitEggDialog!!.setMessage(data.eggValue.toString(),animEnd = {
                presenter.firevalueGet(this)
                skinFireHEResultDialog.setSkinFireHEResult(data.eggZero,data.eggValue,data.eggBigValue,it,data.isZero,animEnd = {})
                skinFireHEResultDialog.show()
            })
        }
    }

    /**
     * Stores the remaining-time text for the low-activity dialog and sets isActiveLessFlag before
     * loading the roll list, so alreadySkinRoll shows that dialog.
     */
    override fun activeLessTime(data: String) {
        activeLessTime=data
        isActiveLessFlag=true
        presenter.alreadySkinRoll(this)
    }

    /**
     * Called after the task reward video; the reward dialog opens 80 ms later and the user is
     * requested again to refresh the balance.
     */
    override fun userGetTaskCoins(any: Int) {
        val rewardNum = any
        refreshLayout.postDelayed({
            mainCoinDialog.setCoinData(this, 100171, 10017, CommonInfo.appConfig!!.getSingleAdCode(10017).csjMergeCode, "", rewardNum, "开心收下", {})
            mainCoinDialog.show()
        },80)
        presenter.userInfo(this)
    }

    /**
     * Set before the fire-value video so its close leads to firevalueIncrease; cleared when the
     * invite button is used.
     */
    var isSkinFireFlag= false
    /**
     * Share callbacks only show a toast; cancel does nothing.
     */
    override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
        Utils.showLong("分享成功~")
    }

    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
        Utils.showLong("分享失败~")
    }

    override fun onCancel(platform: Platform?, action: Int) {

    }
    //======================广告===================================
    var mTTAd: TTNativeExpressAd? = null

    override fun onCSJInteractionError(code: Int, message: String) {
    }

    override fun onCSJInteractionSelected(position: Int, value: String) {
    }
    /**
     * The flags are checked in this fixed order and only the first one that is set is cleared and
     * handled. The return statements keep one video close from starting more than one reward
     * request.
     */
    override fun onCSJRewardVAdClose() {
        if (isMineTaskFinishFlag){
            isMineTaskFinishFlag=false
            presenter.userGetTaskCoins(this)
            return
        }
        if (isSkinFireFlag){
            isSkinFireFlag=false
            presenter.firevalueIncrease(this)
            return
        }
        if (isCoinFlag){
            isCoinFlag=false
            // The coin reward request runs last, so getCoin only follows when neither task nor
            // fire-value flag was set.
            presenter.getCoin("fl_video_coin",this)
        }
    }

    override fun onCSJRewardVerify(rewardVerify: Boolean, rewardAmount: Float, rewardName: String) {
    }

    var mEcpm=0
    var mAdPlatEventCode= ""
    /**
     * Each rendered feed ad replaces the banner's earlier contents.
     */
    override fun onNativeAdRenderSuccess(ecpm: Int, adPlat: Int, adPlatCode: String, view: View, ad: GMNativeAd?) {
        serch_convered_banner.removeAllViews()
        serch_convered_banner.addView(view)
    }

    /**
     * Keeps the ecpm, platform and platform code of the last shown ad for the report in onDestroy.
     */
    override fun onNativeAdShow(ecpm: Int, adPlat: Int, adCode: Int, eventCode: Int, adPlatCode: String) {
        mEcpm=ecpm
        mAdPlat=adPlat
        mAdPlatEventCode= adPlatCode
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports the last recorded ad values when the screen is destroyed; if no ad was shown,
        // the defaults of 0 and an empty code are sent. Throws if App.nativeADConfigInstance is
        // null.
        App.nativeADConfigInstance!!.setADClosePoint(mEcpm,mAdPlat,mAdPlatEventCode)
        // mTTAd is never assigned in this class, so this only acts if something else sets it.
        if (mTTAd!=null){
            mTTAd?.destroy()
        }
    }
}
