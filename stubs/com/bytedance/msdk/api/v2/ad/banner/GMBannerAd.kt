// Stand-in for the GroMore mediation SDK's GMBannerAd (com.bytedance.msdk), which no registry
// serves. The app only names the type in its ad callbacks, so it has no members.
package com.bytedance.msdk.api.v2.ad.banner

class GMBannerAd
