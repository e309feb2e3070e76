package com.tf.honourstars.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.google.android.material.tabs.TabLayout
import com.tf.honourstars.App
import com.tf.honourstars.R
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
import com.tf.honourstars.dialog.SkinFireLessDialog
import com.tf.honourstars.dialog.ToastDialog
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.VideoRewardToast
import com.tf.honourstars.netreq.load.JsonData
import com.tf.honourstars.presenter.CommonHandlerPresenter
import com.tf.honourstars.presenter.HomePresenter
import com.tf.honourstars.ui.activity.HomeConveredActivity
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.view.MainAbstractView

class HomeMenuFragment(): NBaseMVPFragment<HomePresenter,MainAbstractView.HomeMenuView>(), MainAbstractView.HomeMenuView, TabLayout.OnTabSelectedListener
, View.OnClickListener, CommonHandlerPresenter.Companion.IHandlerListener, SigninDialog.ISigninConfirmListener, IAdRewardVideoListener,PlatformActionListener {
    companion object{
        /**
         * The type and the data JSON travel as arguments under "type" and "loadData".
         */
        fun newInstance(type:Int,dataListJson:String) : HomeMenuFragment{
            val  homeFragment =HomeMenuFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("loadData", dataListJson)
            homeFragment.arguments=bundle
            return homeFragment
        }
    }
    /**
     * 转化
     */
    var mConversionInfo: ConversionInfo? = null

    private var videoTaostTemp=""

    private var mttRewardAd: GMRewardAd? = null
    private var showVideoFlag = false
    private var videoRewardToast: VideoRewardToast? = null
    private var type: Int? = 0

    //是否金币视频
    var isCoinFlag = false
    //是否签到
    private var isSignFlag = false
    //是否矿卡任务结束
    var isMineTaskFinishFlag = false
    //是否皮肤火力值
    private var isSkinFireFlag = false

    private val signinDialog by lazy { SigninDialog() }
    private val commonCoinDialog by lazy { CommonCoinDialog() }
    private val coinAwardDialog by lazy{SignAwardDialog()}
    private val limitTimeSkinDialog by lazy { LimitTimeSkinDialog() }
    private val playAreaDialog by lazy{PlayAreaDialog()}
    private val mainCoinDialog by lazy{CommonCoinDialog()}
    private val homeConverDialog by lazy{HomeConverDialog()}
    private val converDialog by lazy{ConverDialog()}
    private val signAwardSkinDialog by lazy{SignAwardSkinDialog()}
    private val coinTakeDialog by lazy { CoinTakeDialog() }
    private val skinActiveLessDialog by lazy { SkinActiveLessDialog() }
    private val skinFireLessDialog by lazy { SkinFireLessDialog() }
    private val skinFireHEResultDialog by lazy { SkinFireHEResultDialog() }
    private val shareDialog by lazy { ShareDialog() }
    private val toastDialog by lazy{ToastDialog()}

    override fun upCoins(any: Any) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    //观看视频剩余金币次数
    override fun watchVideoTimes(data: JsonData<VideoRewardToast>) {
        when(data.code){
            200->{

                videoRewardToast =data.data as VideoRewardToast
                videoTaostTemp= videoRewardToast!!.info

                // The coin dialog is shown if the server asks for it, or if the target count is
                // reached and a phase has finished. Otherwise the reward video starts at once.
                if (videoRewardToast!!.isShow || (videoRewardToast!!.targetTimes == videoRewardToast!!.currentTimes
                        && (videoRewardToast!!.firstPhaseFinished!=null || videoRewardToast!!.secondPhaseFinished!=null))){
                    val info=videoRewardToast!!.info
                    // The task counts as ended when the server text contains "最高".
                    val taskEnd=(info.contains("最高"))
                    // The remaining views times the per-video duration. For example, target 10,
                    // current 7 and duration 30 give 3 × 30 = 90.
                    val times=videoRewardToast!!.targetTimes-videoRewardToast!!.currentTimes
                    val time=times*CommonInfo.appConfig!!.everyVideoDuration
                    coinTakeDialog.setCoinData(activity!!,"赚金币",info,taskEnd,-1
                        , videoRewardToast!!.coinNum,videoRewardToast!!.firstPhaseFinished,videoRewardToast!!.secondPhaseFinished,
                        videoRewardToast!!.currentTimes,videoRewardToast!!.targetTimes,time, { value ->
                            if (value>0){
                                isCoinFlag=true
                                onShowLoading()
                                // The listener is registered before showRewardAD so that the close
                                // callback reaches this fragment with these ids.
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
                    // No dialog is needed here, so the coin video plays straight away.
                    isCoinFlag=true
                    onShowLoading()
                    App.getADConfigInstance().setIAdRewardVideoListener(this,100071,10007)
                    App.getADConfigInstance().showRewardAD(activity!!)
                }
            }
            // A code of 0 shows a task dialog. Its action switches MainActivity to page 2.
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
        // The user info is refreshed each time the conversion dialog is opened.
        presenter!!.userInfo(this)
        homeConverDialog.onConver{count->
            val t=""+System.currentTimeMillis()
            val deviceId= Utils.getDeviceId(context)
            // The key is the device id's MD5 with the current millisecond timestamp appended. The
            // same t is sent with the request.
            val key = CommonUtil.string2MD5(deviceId) + t
            // mConversionInfo must be set before the user confirms, or this throws.
            val enc = Utils.CBCEncrypt(mConversionInfo!!.id.toString() + count+key+CommonInfo.userId(), CommonUtil.AECKEY)
            onShowLoading()
            presenter!!.articleConvertGift(mConversionInfo!!.id,count,enc,t,this)
        }

        homeConverDialog.show()
    }

    override fun articleConvertGift(any: Any) {
        // The loading state is closed before leaving for the result screen.
        dialogDismiss()
        startActivity(Intent(context, HomeConveredActivity::class.java))
    }

    // The flags are checked in a fixed order and only the first one set is acted on. Each is
    // cleared before its request, so a later close does not repeat the reward call.
    override fun onCSJRewardVAdClose() {
        if (isMineTaskFinishFlag){
            isMineTaskFinishFlag=false
            presenter!!.userGetTaskCoins(this)
        }else if(showVideoFlag){
            showVideoFlag=false
            CommonUtil.setChangeSkinAdFlag(true)
        } else{
            if(isSkinFireFlag){
                isSkinFireFlag=false
                presenter!!.firevalueIncrease(this)
            }else if( isSignFlag){
                isSignFlag=false
                presenter!!.signIn(this)
            } else{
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

    override fun onCSJRewardVideoAdLoad(ad: GMRewardAd?, isShowFlag: Boolean) {
        // The interface's default handling runs first, then the loaded ad is kept.
        super<IAdRewardVideoListener>.onCSJRewardVideoAdLoad(ad, isShowFlag)
        mttRewardAd =ad
    }

    override fun onCancel(platform: Platform?, i: Int) {
    }

    /**
     * tab 点击监听
     */
    override fun onTabReselected(p0: TabLayout.Tab?) {

    }
}
