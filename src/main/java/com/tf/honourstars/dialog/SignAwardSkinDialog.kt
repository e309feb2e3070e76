/*
 * Shows a full-height, centered dialog that either announces a granted skin or shows sign-in
 * progress toward one, with a native feed ad loaded into a banner container after a delay.
 * setRewardView and checkRewardView fill the same views with different text and button images, and
 * both start the same delayed ad load. The dialog passes itself as the ad listener, so
 * onNativeAdRenderSuccess puts the rendered view into the container and keeps the ad, and
 * onNativeAdShow records its ecpm, platform and code. release then destroys that ad, clears the
 * container and reports those recorded values as the close point. The views are lateinit and bound
 * in initView, so both set methods must run only after it.
 */
package com.tf.honourstars.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.CycleInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.sdk.openadsdk.FilterWord
import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.adlib.ADConfig
import com.tf.honourstars.adlib.adc.IAdInteractionListener
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.SevenDays
import com.tf.honourstars.presenter.MyCountDownTimer
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.ImageDisplay
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.widget.RSpannableTextView

class SignAwardSkinDialog(context: Context?) : CCenterDialog(context), IAdInteractionListener {
    private lateinit var new_user_close: ImageView
    private lateinit var dialog_new_user_down: TextView
    private lateinit var dialog_sign_banner: FrameLayout
    private lateinit var new_user_receive_tag: ImageView
    private lateinit var dialog_sign_skin_toast: RSpannableTextView
    private lateinit var dialog_sign_skin_dayt: RSpannableTextView
    private lateinit var sign_skin_logo: ImageView
    private lateinit var sign_skin_tag_layout: LinearLayout
    private lateinit var new_user_receive: TextView
    /**
     * Last ad delivered to onNativeAdRenderSuccess, kept only so release can destroy it.
     */
    var mTTAd: GMNativeAd? = null
    /**
     * Never assigned in this class; release cancels it only when something else has set it.
     */
    var timer: MyCountDownTimer? = null
    /**
     * Together with mAdPlat and mAdPlatEventCode, filled by onNativeAdShow and read by release;
     * they keep their initial values if no ad was shown.
     */
    var mEcpm = 0
    var mAdPlat = 0
    var mAdPlatEventCode: String = ""
    var adConfig: ADConfig? = null
    override fun initView(bundle: Bundle?, view: View) {
        new_user_close = view.findViewById(R.id.new_user_close)
        dialog_new_user_down = view.findViewById(R.id.dialog_new_user_down)
        new_user_receive_tag = view.findViewById(R.id.new_user_receive_tag)
        dialog_sign_skin_toast = view.findViewById(R.id.dialog_sign_skin_toast)
        dialog_sign_skin_dayt = view.findViewById(R.id.dialog_sign_skin_dayt)
        sign_skin_logo = view.findViewById(R.id.sign_skin_logo)
        sign_skin_tag_layout = view.findViewById(R.id.sign_skin_tag_layout)
        new_user_receive = view.findViewById(R.id.new_user_receive)
        dialog_sign_banner = view.findViewById(R.id.dialog_sign_banner)
        setOnDismissListener(DialogInterface.OnDismissListener {

        })
    }

    /**
     * Tears down the ad state: destroys the held ad, empties the banner container, cancels any
     * timer, clears the video-ad flag and reports the close point with the values from
     * onNativeAdShow.
     */
    fun release() {
        if (null != mTTAd) {
            mTTAd!!.destroy()
        }
        dialog_sign_banner.removeAllViews()
        if (timer != null) {
            timer!!.cancel()
        }
        CommonUtil.setVideoAdShowFlag(false)
        App.getNativeADConfigInstance()!!.setADClosePoint(mEcpm, mAdPlat, mAdPlatEventCode)
    }

    /**
     * Shows a skin that has already been granted, and hands the article back through onReceive
     * when the button is tapped.
     */
    public fun setRewardView(activity: Activity, article: SevenDays, onReceive: (article: SevenDays) -> Unit) {
        sign_skin_tag_layout.setBackgroundResource(R.drawable.icon_skin_active_btn_check)
        ImageDisplay.display(
            sign_skin_logo,
            article.article.arcImg,
            Utils.dip2px(context, 10f)
        )
        // For example, a title of X gives a two-line message congratulating the user on X skin
        // eligibility and inviting them to go look.
        dialog_sign_skin_toast.setText(
            "恭喜获得" + article.article
                .title + "皮肤资格!\n快去看看吧~"
        )
        dialog_sign_skin_toast.setTextColor(Color.parseColor("#F4501B"))

        // Nothing remains to count down here, so the receive label, its tag image and the day
        // counter are all cleared or hidden.
        new_user_receive.setText("")
        new_user_receive_tag.visibility = View.GONE
        dialog_sign_skin_dayt.visibility = View.GONE

        //加载banner广告
        dialog_sign_banner.postDelayed({
            // The delay gives time for the dialog to be dismissed; this check stops an ad from
            // loading into a dialog that is no longer shown.
            if (!isShowing) return@postDelayed
            // Empties the container first so that a repeated call does not stack a second ad view.
            dialog_sign_banner.removeAllViews()
            // The ad id comes from the app config code 10001 and is set on the shared config
            // instance just before the load call.
            App.getNativeADConfigInstance()!!
                .mInfoFeedAdId = CommonInfo.getAppConfig()!!.getSingleAdCode(10001).csjMergeCode
            // Passes this dialog as the listener, so the render and show callbacks below fill the
            // container and record the ecpm data; the width is the full window width.
            App.getNativeADConfigInstance()!!
                .loadInfoFeedAdConfig(
                    activity,
                    100151,
                    dialog_sign_banner,
                    10002,
                    Utils.getWindowWidth(activity),
                    160,
                    this@SignAwardSkinDialog
                )
        }, CommonUtil.getAdNativeDelayedTime())

        //确定领取
        sign_skin_tag_layout.setOnClickListener {
            // Dismisses, releases the ad, and only then gives the article to the caller.
            dismiss()
            release()
            onReceive(article)
        }
        //关闭
        new_user_close.setOnClickListener {
            // Closing releases the ad state but does not call onReceive.
            release()
            dismiss()
        }
    }

    /**
     * Shows sign-in progress for a skin; sginDay is the number of days still needed and daySignin
     * is the number already signed.
     */
    fun checkRewardView(
        activity: Activity,
        sginDay: Int,
        daySignin: Int,
        isSginFlag: Boolean,
        article: ConversionInfo,
        onReceive: (isSginFlag: Boolean) -> Unit,
        onCanlel: () -> Unit
    ) {

        // Shrinks the button to 98.2% around its own center, a small pulse.
        val animation = ScaleAnimation(
            1.0f,
            0.982f,
            1.0f,
            0.982f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            // With CycleInterpolator(2f), each 1500 ms run goes through two in-and-out cycles, and
            // INFINITE repeats it while the view is shown.
            duration = 1500
            repeatCount = Animation.INFINITE
            interpolator =
                CycleInterpolator(2f) // 使用循环插值器实现来回缩放效果
        }

        // AnimationSet(true) makes the child use the set's interpolator, so this one governs the
        // pulse.
        val setAnim = AnimationSet(true).apply {

            addAnimation(animation)
            interpolator =
                CycleInterpolator(2f) // 设置循环插值器
        }
        sign_skin_tag_layout.startAnimation(setAnim)
        ImageDisplay.display(sign_skin_logo, article.arcImg, Utils.dip2px(context, 10f))
        // Signed in and no days left: the skin is earned. For example, daySignin 7 gives a counter
        // reading "signed in for 7 days".
        if (isSginFlag && sginDay == 0) {
            sign_skin_tag_layout.setBackgroundResource(R.drawable.icon_skin_active_btn_check)
            new_user_receive.setText("")
            new_user_receive_tag.visibility = View.GONE
            dialog_sign_skin_dayt.visibility = View.VISIBLE
            dialog_sign_skin_dayt.setText(
                daySignin.toString(),
                "已签到" + daySignin + "天"
            )
            dialog_sign_skin_toast.setText(
                article.title,
                "恭喜获得" + article.title + "皮肤资格哦~"
            )
        } else if (isSginFlag && sginDay != 0) {

            sign_skin_tag_layout.setBackgroundResource(R.drawable.icon_skin_active_btn_ok)
            new_user_receive.setText("")
            new_user_receive_tag.visibility = View.GONE
            dialog_sign_skin_dayt.visibility = View.VISIBLE
            dialog_sign_skin_dayt.setText(
                sginDay.toString(),
                "再签到" + sginDay + "天"
            )
            dialog_sign_skin_toast.setText(
                article.title,
                "即可获得" + article.title + "皮肤资格哦~"
            )
        } else {
            sign_skin_tag_layout.setBackgroundResource(R.drawable.icon_skin_active_btn_signin)
            new_user_receive.setText("")
            new_user_receive_tag.visibility = View.GONE
            dialog_sign_skin_dayt.visibility = View.VISIBLE
            dialog_sign_skin_dayt.setText(
                sginDay.toString(),
                "再签到" + sginDay + "天"
            )
            dialog_sign_skin_toast.setText(
                article.title,
                "即可获得" + article.title + "皮肤资格哦~"
            )
        }

        //加载banner广告
        dialog_sign_banner.postDelayed({
            if (!isShowing) return@postDelayed
            dialog_sign_banner.removeAllViews()
            App.getNativeADConfigInstance()!!
                .mInfoFeedAdId = CommonInfo.getAppConfig()!!.getSingleAdCode(10001).csjMergeCode
            App.getNativeADConfigInstance()!!
                .loadInfoFeedAdConfig(
                    activity,
                    100151,
                    dialog_sign_banner,
                    10002,
                    Utils.getWindowWidth(activity),
                    160,
                    this@SignAwardSkinDialog
                )
        }, CommonUtil.getAdNativeDelayedTime())


        //签到
        sign_skin_tag_layout.setOnClickListener {
            // Unlike setRewardView, this does not call release; the caller gets isSginFlag so it
            // can tell a completed sign-in from a pending one.
            dismiss()
            onReceive(isSginFlag)
        }
        //关闭
        new_user_close.setOnClickListener {
            // The close button dismisses and runs onCanlel without calling release.
            dismiss()
            onCanlel()
        }
    }

    /**
     * Makes the window as tall as the screen and blocks back-press and outside taps, so only the
     * two buttons dismiss it.
     */
    override fun initSize() {
        super.initSize()
        val dm = context.resources.displayMetrics
        window?.attributes?.height = dm.heightPixels
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * Like the other pass-through overrides below, this only forwards to the interface defaults
     * and adds nothing of its own.
     */
    override fun onCSJBannerRenderSuccess(view: View, ad: GMBannerAd?, width: Float, height: Float) {
        super.onCSJBannerRenderSuccess(view, ad, width, height)
    }

    override fun onCSJBannerRenderSuccess(
        ecpm: Int,
        adPlat: Int,
        adPlatCode: String,
        view: View,
        ad: GMBannerAd?,
        width: Float,
        height: Float
    ) {
        super.onCSJBannerRenderSuccess(ecpm, adPlat, adPlatCode, view, ad, width, height)
    }

    /**
     * Errors and selections from the ad are ignored, so the dialog stays usable without an ad.
     */
    override fun onCSJInteractionError(code: Int, message: String) {}
    override fun onCSJInteractionSelected(position: Int, value: String) {}


    override fun onCSJInteractionClick() {
        super.onCSJInteractionClick()
    }

    override fun onCSJInteractionClick(
        ecpm: Int,
        adPlat: Int,
        adCode: Int,
        eventCode: Int,
        adPlatCode: String
    ) {
        super.onCSJInteractionClick(ecpm, adPlat, adCode, eventCode, adPlatCode)
    }

    override fun onCSJInteractionItemClick(filterWord: FilterWord) {
        super.onCSJInteractionItemClick(filterWord)
    }


    override fun onCSJInteractionDismiss(
        ecpm: Int,
        adPlat: Int,
        adCode: Int,
        eventCode: Int,
        adPlatCode: String
    ) {
        super.onCSJInteractionDismiss(ecpm, adPlat, adCode, eventCode, adPlatCode)
    }

    override fun onCSJInteractionDismiss(ecpm: Int, adPlat: Int, adPlatCode: String) {
        super.onCSJInteractionDismiss(ecpm, adPlat, adPlatCode)
    }

    override fun onLoadDoubleSplashAd() {
        super.onLoadDoubleSplashAd()
    }

    override fun onKSADLoadError(code: Int) {
        super.onKSADLoadError(code)
    }

    override fun onNativeExpressAdLoad(ad: GMNativeAd?) {
        super.onNativeExpressAdLoad(ad)
    }

    override fun onNativeExpressAdLoad(ecpm: Int, adPlat: Int, adPlatCode: String, ad: GMNativeAd?) {
        super.onNativeExpressAdLoad(ecpm, adPlat, adPlatCode, ad)
    }

    override fun onNativeAdRenderSuccess(
        ecpm: Int,
        adPlat: Int,
        adPlatCode: String,
        view: View,
        ad: GMNativeAd?
    ) {
        // Keeps the ad for release to destroy, and adds the view to the container that the delayed
        // load emptied.
        mTTAd = ad
        dialog_sign_banner.addView(view)
    }

    /**
     * These values are reported later by release as the close point.
     */
    override fun onNativeAdShow(ecpm: Int, adPlat: Int, adCode: Int, eventCode: Int, adPlatCode: String) {
        mEcpm = ecpm
        mAdPlat = adPlat
        mAdPlatEventCode = adPlatCode
    }


    /**
     * Removes the ad view when the ad itself is dismissed, but keeps mTTAd for release.
     */
    override fun onCSJInteractionDismiss() {
        dialog_sign_banner.removeAllViews()
    }


    /**
     * Animation style, layout, dim level and width scale are read by the base dialog; a width
     * scale of 1 means full width.
     */
    override fun getAnimId(): Int {
        return R.style.CenterDialogAnimation
    }

    override fun getContentViewId(bundle: Bundle?): Int {
        return R.layout.dialog_sign_skin
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getWidthScale(): Float {
        return 1f
    }

    /**
     * Only the overload with ecpm parameters adds the view; this one just forwards.
     */
    override fun onNativeAdRenderSuccess(view: View, ad: GMNativeAd?) {
        super.onNativeAdRenderSuccess(view, ad)
    }

    /**
     * Interstitial callbacks are not used by this dialog and only forward.
     */
    override fun onTTInterstitialAdAdRenderSuccess(ad: GMInterstitialAd?) {
        super.onTTInterstitialAdAdRenderSuccess(ad)
    }

    override fun onTTInterstitialAdAdRenderSuccess(
        ecpm: Int,
        adPlat: Int,
        adPlatCode: String,
        ad: GMInterstitialAd?
    ) {
        super.onTTInterstitialAdAdRenderSuccess(ecpm, adPlat, adPlatCode, ad)
    }

    override fun onTTInterstitialAdAdShow(
        ecpm: Int,
        adPlat: Int,
        adCode: Int,
        eventCode: Int,
        adPlatCode: String,
        ad: GMInterstitialAd?
    ) {
        super.onTTInterstitialAdAdShow(ecpm, adPlat, adCode, eventCode, adPlatCode, ad)
    }
}
