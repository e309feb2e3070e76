package com.tf.honourstars.netreq

import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.presenter.CommonInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Hands out the Retrofit services of the app's server. The base URL is the app's setting
 * R.string.base_url unless setBaseUrl named another; setBaseUrl("") goes back to the setting.
 * One Retrofit is kept per base URL, all on one OkHttp client with CommonInterceptor.
 */
object RetrofitManagerUtil {

    /**
     * Debug mode: more logging and no page analytics.
     */
    @JvmField
    var mDebug = false

    private var mBaseUrl = ""

    private val retrofits = HashMap<String, Retrofit>()

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(CommonInterceptor(App.getInstance()))
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    @JvmStatic
    fun getBaseUrl(): String {
        val url = if (mBaseUrl.isEmpty()) App.getInstance().getString(R.string.base_url) else mBaseUrl
        // Retrofit takes a base URL only with its closing slash.
        return if (url.endsWith("/")) url else "$url/"
    }

    @JvmStatic
    fun setBaseUrl(url: String) {
        mBaseUrl = url
    }

    @JvmStatic
    fun <T> getInstance(api: Class<T>): T = getRetrofit(getBaseUrl()).create(api)

    @Synchronized
    private fun getRetrofit(baseUrl: String): Retrofit = retrofits.getOrPut(baseUrl) {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
