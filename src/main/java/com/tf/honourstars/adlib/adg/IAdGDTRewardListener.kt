/*
 * Listener for reward video events; load reports success plus a possibly null RewardVideoAD, and
 * exposure defaults empty.
 */
package com.tf.honourstars.adlib.adg

import com.qq.e.ads.rewardvideo.RewardVideoAD

interface IAdGDTRewardListener {
    fun onGDTReward()
    fun onADExpose() {}
    fun onGDTRewardLoad(isSuccess: Boolean, rewardVideoAD: RewardVideoAD?)
    fun onGDTRewardClicked()
    fun onGDTRewardClose()
}
