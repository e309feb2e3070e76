// Stand-in for the GroMore mediation SDK's GMInterstitialAd (com.bytedance.msdk), which no
// registry serves. The app only names the type in its ad callbacks, so it has no members.
package com.bytedance.msdk.api.v2.ad.interstitial

class GMInterstitialAd
