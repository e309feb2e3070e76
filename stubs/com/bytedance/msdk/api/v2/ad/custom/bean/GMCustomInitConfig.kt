// Stand-in for the GroMore mediation SDK's GMCustomInitConfig (com.bytedance.msdk), which no
// registry serves: what the mediation hands a custom network's initializeADN.
package com.bytedance.msdk.api.v2.ad.custom.bean

class GMCustomInitConfig(private val appId: String) {
    fun getAppId(): String = appId
}
