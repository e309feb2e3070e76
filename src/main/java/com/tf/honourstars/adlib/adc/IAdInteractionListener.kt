/*
 * Declares the ad callbacks an ad holder receives; the three without bodies must be written, and
 * the rest are overloads with empty bodies, so an implementer overrides only the variant it uses.
 */
package com.tf.honourstars.adlib.adc

import android.view.View
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.sdk.openadsdk.FilterWord

/**
 * Feed, banner and interstitial ad callbacks from ADConfig. Implementers must handle a load error,
 * a selection and the rendered feed ad view (it is theirs to put in place); the rest have empty
 * defaults.
 */
interface IAdInteractionListener {
    /**
     * ADConfig's feed ad load sends the render failure code and message here; no view is delivered
     * in that case.
     */
    fun onCSJInteractionError(code: Int, message: String)
    fun onCSJInteractionSelected(position: Int, value: String)
    /**
     * Can arrive again for each load, so a holder that loads more than once should clear its
     * container before adding view.
     */
    fun onNativeAdRenderSuccess(ecpm: Int, adPlat: Int, adPlatCode: String, view: View, ad: GMNativeAd?)

    /**
     * Sent once the feed ad is on screen; these values are the ones a holder later passes back to
     * ADConfig.setADClosePoint.
     */
    fun onNativeAdShow(ecpm: Int, adPlat: Int, adCode: Int, eventCode: Int, adPlatCode: String) {}
    /**
     * ADConfig's shown methods call none of the overloads from here down, so overriding one has no
     * effect for its feed ads.
     */
    fun onNativeAdRenderSuccess(view: View, ad: GMNativeAd?) {}
    fun onNativeExpressAdLoad(ad: GMNativeAd?) {}
    fun onNativeExpressAdLoad(ecpm: Int, adPlat: Int, adPlatCode: String, ad: GMNativeAd?) {}
    fun onCSJInteractionDismiss() {}
    fun onCSJInteractionDismiss(ecpm: Int, adPlat: Int, adPlatCode: String) {}
    fun onCSJInteractionDismiss(ecpm: Int, adPlat: Int, adCode: Int, eventCode: Int, adPlatCode: String) {}
    fun onCSJInteractionClick() {}
    fun onCSJInteractionClick(ecpm: Int, adPlat: Int, adCode: Int, eventCode: Int, adPlatCode: String) {}
    fun onCSJInteractionItemClick(filterWord: FilterWord) {}
    fun onCSJBannerRenderSuccess(view: View, ad: GMBannerAd?, width: Float, height: Float) {}
    fun onCSJBannerRenderSuccess(ecpm: Int, adPlat: Int, adPlatCode: String, view: View, ad: GMBannerAd?, width: Float, height: Float) {}
    fun onTTInterstitialAdAdRenderSuccess(ad: GMInterstitialAd?) {}
    fun onTTInterstitialAdAdRenderSuccess(ecpm: Int, adPlat: Int, adPlatCode: String, ad: GMInterstitialAd?) {}
    fun onTTInterstitialAdAdShow(ecpm: Int, adPlat: Int, adCode: Int, eventCode: Int, adPlatCode: String, ad: GMInterstitialAd?) {}
    fun onLoadDoubleSplashAd() {}
    fun onKSADLoadError(code: Int) {}
}
