// Stand-in for the Tencent GDT SDK's GDTAdSdk (com.qq.e.comm.managers), which no registry serves:
// init only keeps the app id; the stand-in ads need no set-up.
package com.qq.e.comm.managers

import android.content.Context

object GDTAdSdk {
    @Volatile
    private var appId: String? = null

    @JvmStatic
    fun init(context: Context?, appId: String?) {
        this.appId = appId
    }
}
