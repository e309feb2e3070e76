/*
 * Initializes the com.qq.e GDT SDK for the com.bytedance.msdk mediation layer and reports version
 * strings. initializeADN moves the work to ThreadHelper's pool, sets the personalization state,
 * then signals success.
 */
package com.tf.honourstars.adlib.adnadapter.ylh

import android.content.Context
import android.util.Log
import com.bytedance.msdk.adapter.util.ThreadHelper
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import com.qq.e.comm.managers.status.SDKStatus

class GlobalAdapter : GMCustomAdapterConfiguration() {
    val TAG = "YLH-GlobalAd:"
    override fun initializeADN(context: Context?, gmCustomConfig: GMCustomInitConfig?, localExtra: MutableMap<String, Any>?) {
//        初始化接口
        Log.i(TAG,"call initializeADN"+" localExtra")
        ThreadHelper.runOnThreadPool {
            // The app id comes from the mediation config; a null config throws inside the pool
            // task.
            GDTAdSdk.init(context, gmCustomConfig!!.getAppId())
            GlobalSetting.setPersonalizedState(1)
            //回传初始化成功
            callInitSuccess()
            Log.i(TAG,"call initializeADN Success::")
        }

    }

    override fun getNetworkSdkVersion(): String {
        // Reports the SDK's own integration version, while the adapter version below is a fixed
        // string.
        return SDKStatus.getIntegrationSDKVersion()
    }

    override fun getAdapterSdkVersion(): String {
        return "1.0.0"
    }
}
