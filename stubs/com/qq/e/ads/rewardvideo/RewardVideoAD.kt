// Stand-in for the Tencent GDT SDK's RewardVideoAD (com.qq.e.ads.rewardvideo), which no registry
// serves. The app only names the type in a listener, so it has no members.
package com.qq.e.ads.rewardvideo

class RewardVideoAD
