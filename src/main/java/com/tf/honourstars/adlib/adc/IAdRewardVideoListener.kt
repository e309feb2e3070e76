package com.tf.honourstars.adlib.adc

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd

/**
 * Reward video callbacks from ADConfig. The reward a screen gives is requested in
 * onCSJRewardVAdClose; only onCSJRewardVideoAdLoad has an empty default.
 */
interface IAdRewardVideoListener {
    fun onCSJRewardVideoAdLoad(ad: GMRewardAd?, isShowFlag: Boolean) {}
    fun onCSJRewardVerify(rewardVerify: Boolean, rewardAmount: Float, rewardName: String)
    fun onCSJRewardVAdClose()
}
