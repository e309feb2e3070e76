// Stand-in for the GroMore mediation SDK's GMRewardAd (com.bytedance.msdk), which no registry
// serves. Not an ad: a loaded reward video "plays" at once, reporting shown, reward verified and
// closed in a row. A blank ad unit id gets no ad. Answers come on the main thread, as the SDK's do.
package com.bytedance.msdk.api.v2.ad.reward

import android.app.Activity
import android.os.Handler
import android.os.Looper

class GMRewardAd(val adUnitId: String) {

    interface LoadCallback {
        fun onRewardVideoAdLoad()
        fun onRewardVideoLoadFail(code: Int, message: String)
    }

    interface RewardListener {
        fun onRewardedAdShow()
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Float, rewardName: String)
        fun onRewardedAdClosed()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadAd(callback: LoadCallback) {
        mainHandler.post {
            if (adUnitId.isBlank()) callback.onRewardVideoLoadFail(ERROR_NO_AD, "no ad unit id")
            else callback.onRewardVideoAdLoad()
        }
    }

    /** The activity is the screen the video would cover; nothing is drawn on it. */
    fun showRewardAd(activity: Activity, listener: RewardListener) {
        mainHandler.post {
            listener.onRewardedAdShow()
            listener.onRewardVerify(true, 1f, "reward")
            listener.onRewardedAdClosed()
        }
    }

    companion object {
        const val ERROR_NO_AD = 20001
    }
}
