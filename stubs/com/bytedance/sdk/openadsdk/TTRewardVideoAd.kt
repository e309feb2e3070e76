// Stand-in for the Pangle SDK's TTRewardVideoAd (com.bytedance.sdk.openadsdk), which no registry
// serves. The app only holds fields of this type, so it has no members.
package com.bytedance.sdk.openadsdk

interface TTRewardVideoAd
