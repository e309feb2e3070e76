// Stand-in for the GroMore mediation SDK's GMCustomServiceConfig (com.bytedance.msdk), which no
// registry serves: names the custom network's ad slot for one load.
package com.bytedance.msdk.api.v2.ad.custom.bean

class GMCustomServiceConfig(private val adnNetworkSlotId: String) {
    fun getADNNetworkSlotId(): String = adnNetworkSlotId
}
