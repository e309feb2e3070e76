package com.tf.honourstars.adlib

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import com.tf.honourstars.adlib.adc.IAdInteractionListener
import com.tf.honourstars.adlib.adc.IAdRewardVideoListener
import com.tf.honourstars.entity.common.AdPlot
import com.tf.honourstars.entity.event.CommonEvent
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import org.greenrobot.eventbus.EventBus

/**
 * The app's ad layer over the GroMore mediation: reward videos for the slot the app config names,
 * and feed ads for the dialogs and the search banner. Callbacks go to the listener registered
 * last, on the main thread.
 */
class ADConfig {

    /** The GroMore unit of the next feed ad; callers set it from the app config before each load. */
    @JvmField
    var mInfoFeedAdId: String? = ""

    private var mIAdRewardVideoListener: IAdRewardVideoListener? = null
    private var mRewardAdCode = 0
    private var mRewardEventCode = 0
    private var mIADConfigListener: IADConfigListener? = null

    fun setMInfoFeedAdId(adId: String?) {
        mInfoFeedAdId = adId
    }

    /**
     * The listener gets the callbacks of the reward videos shown from now on; eventCode is the
     * app config's ad slot of the video.
     */
    fun setIAdRewardVideoListener(listener: IAdRewardVideoListener, adCode: Int, eventCode: Int) {
        mIAdRewardVideoListener = listener
        mRewardAdCode = adCode
        mRewardEventCode = eventCode
    }

    fun setIADConfigListener(listener: IADConfigListener) {
        mIADConfigListener = listener
    }

    /**
     * Loads the reward video of the registered slot and plays it. While it is requested the loading
     * dialogs stay open; once it has loaded or failed, ADLoadingEvent closes them.
     */
    fun showRewardAD(activity: Activity) {
        val adCode = mRewardAdCode
        val eventCode = mRewardEventCode
        val rewardAd = GMRewardAd(CommonInfo.appConfig?.getSingleAdCode(eventCode)?.csjMergeCode ?: "")
        CommonUtil.isReqVideoAdFlag = true
        rewardAd.loadAd(object : GMRewardAd.LoadCallback {
            override fun onRewardVideoAdLoad() {
                rewardRequestEnded()
                mIADConfigListener?.onLoadAd(AdPlot())
                mIAdRewardVideoListener?.onCSJRewardVideoAdLoad(rewardAd, true)
                rewardAd.showRewardAd(activity, object : GMRewardAd.RewardListener {
                    override fun onRewardedAdShow() {
                        CommonUtil.videoAdShowFlag = true
                        Log.i(TAG, "reward video shown: adCode $adCode, eventCode $eventCode")
                    }

                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Float, rewardName: String) {
                        mIAdRewardVideoListener?.onCSJRewardVerify(rewardVerify, rewardAmount, rewardName)
                    }

                    override fun onRewardedAdClosed() {
                        CommonUtil.videoAdShowFlag = false
                        mIAdRewardVideoListener?.onCSJRewardVAdClose()
                    }
                })
            }

            override fun onRewardVideoLoadFail(code: Int, message: String) {
                rewardRequestEnded()
                Log.w(TAG, "no reward video for eventCode $eventCode: $code $message")
            }
        })
    }

    private fun rewardRequestEnded() {
        CommonUtil.isReqVideoAdFlag = false
        EventBus.getDefault().post(CommonEvent.ADLoadingEvent())
    }

    /**
     * Loads a feed ad of mInfoFeedAdId, width x height, for the container. The listener gets the
     * rendered view and puts it into the container, then the show once it is on screen; a failed load
     * comes as onCSJInteractionError. The stand-in mediation names no price or network: ecpm and
     * adPlat are 0, and adPlatCode is the unit.
     */
    fun loadInfoFeedAdConfig(
        activity: Activity,
        adCode: Int,
        container: ViewGroup,
        eventCode: Int,
        width: Int,
        height: Int,
        listener: IAdInteractionListener
    ) {
        val adUnitId = mInfoFeedAdId ?: ""
        val nativeAd = GMNativeAd(activity, adUnitId)
        nativeAd.loadAd(GMAdSlotNative(width, height), object : GMNativeAd.AdListener {
            override fun onRenderSuccess(view: View, adWidth: Float, adHeight: Float) {
                CommonUtil.adLoadFlag = true
                listener.onNativeAdRenderSuccess(0, 0, adUnitId, view, nativeAd)
            }

            override fun onAdShow() {
                CommonUtil.videoAdShowFlag = true
                listener.onNativeAdShow(0, 0, adCode, eventCode, adUnitId)
            }

            override fun onRenderFail(code: Int, message: String) {
                Log.w(TAG, "no feed ad for eventCode $eventCode: $code $message")
                listener.onCSJInteractionError(code, message)
            }
        })
    }

    /** The close of a feed ad, with the values its show reported. */
    fun setADClosePoint(ecpm: Int, adPlat: Int, adPlatCode: String) {
        Log.i(TAG, "ad closed: ecpm $ecpm, adPlat $adPlat, adPlatCode $adPlatCode")
    }

    /** Told when a reward video has loaded. */
    interface IADConfigListener {
        fun onLoadAd(adPlot: AdPlot)
    }

    companion object {
        private const val TAG = "ADConfig"
    }
}
