// Stand-in for the GroMore mediation SDK's GMCustomAdapterConfiguration (com.bytedance.msdk),
// which no registry serves: the base of a custom network's init plug-in. The mediation sets
// initCallback and calls initializeADN; the plug-in answers with callInitSuccess.
package com.bytedance.msdk.api.v2.ad.custom.init

import android.content.Context
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig

abstract class GMCustomAdapterConfiguration {

    fun interface InitCallback {
        fun onInitSuccess(configuration: GMCustomAdapterConfiguration)
    }

    var initCallback: InitCallback? = null

    @Volatile
    var isInitSuccess = false
        private set

    abstract fun initializeADN(context: Context?, gmCustomConfig: GMCustomInitConfig?, localExtra: MutableMap<String, Any>?)

    abstract fun getNetworkSdkVersion(): String

    abstract fun getAdapterSdkVersion(): String

    fun callInitSuccess() {
        isInitSuccess = true
        initCallback?.onInitSuccess(this)
    }
}
