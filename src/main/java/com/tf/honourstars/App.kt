package com.tf.honourstars

import android.app.Application
import com.kingja.loadsir.core.LoadSir
import com.qq.e.comm.managers.GDTAdSdk
import com.tf.honourstars.adlib.ADConfig
import com.tf.honourstars.netreq.callback.NoNetCallBack

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        com.blankj.utilcode.util.Utils.init(this)
        // The page that LoadSir shows in place of a screen whose request found no network.
        LoadSir.beginBuilder().addCallback(NoNetCallBack()).commit()
        GDTAdSdk.init(this, getString(R.string.gdt_app_id))
        nativeADConfigInstance = ADConfig()
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance

        /** The ad layer for reward videos; read as a field or through the getters. */
        @JvmField
        val ADConfigInstance = ADConfig()

        @JvmStatic
        fun getADConfigInstance(): ADConfig = ADConfigInstance

        val adConfigInstance: ADConfig
            get() = ADConfigInstance

        /** The ad layer for the feed ads in the dialogs, made when the app starts. */
        @JvmField
        var nativeADConfigInstance: ADConfig? = null

        @JvmStatic
        fun getNativeADConfigInstance(): ADConfig? = nativeADConfigInstance
    }
}
