// Stand-in for the Tencent GDT SDK's SDKStatus (com.qq.e.comm.managers.status), which no registry
// serves: names the stand-in as the integrated SDK version.
package com.qq.e.comm.managers.status

object SDKStatus {
    @JvmStatic
    fun getIntegrationSDKVersion(): String = "stand-in"
}
