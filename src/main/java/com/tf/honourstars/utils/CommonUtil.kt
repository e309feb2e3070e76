package com.tf.honourstars.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import com.google.gson.Gson
import com.tf.honourstars.App
import java.security.MessageDigest

/**
 * App-wide constants, the ad and video flags shared by the screens and dialogs, and small helpers.
 */
object CommonUtil {

    /** The 16-character AES key (and IV) of Utils.CBCEncrypt; the server holds the same key. */
    const val AECKEY = "Hs7kQ2vX9pLm4Tz1"

    /** The device's OAID, empty while the device gives none. */
    @JvmField
    var MOAID = ""

    @JvmField
    val gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson

    /** Set while a reward video is preloaded: no loading box is shown then. */
    @JvmField
    var isPreLoadRewardVideoFlag = false

    /** Set while a reward video is requested: the loading box stays open. */
    @JvmField
    var isReqVideoAdFlag = false

    /** Whether an ad (video or feed) is on screen. */
    @JvmField
    var videoAdShowFlag = false

    @JvmStatic
    fun setVideoAdShowFlag(flag: Boolean) {
        videoAdShowFlag = flag
    }

    /** Whether a feed ad has loaded into the open dialog. */
    @JvmField
    var adLoadFlag = false

    @JvmStatic
    fun setAdLoadFlag(flag: Boolean) {
        adLoadFlag = flag
    }

    /** Whether the app shows ads: the dialogs then hold their close button back for 3 s. */
    @JvmField
    var adFlag = true

    @JvmStatic
    fun getAdFlag(): Boolean = adFlag

    /** How long (ms) a dialog waits before loading its feed ad. */
    @JvmField
    var adNativeDelayedTime = 500L

    @JvmStatic
    fun getAdNativeDelayedTime(): Long = adNativeDelayedTime

    /** Whether the storage permissions were granted when last asked. */
    @JvmField
    var openStorageFlagQX = false

    @JvmStatic
    fun setOpenStorageFlagQX(flag: Boolean) {
        openStorageFlagQX = flag
    }

    /** The videos a skin change may still ask for, as the guess answer gives it. */
    @JvmField
    var changeSkinAdLimit = 0

    @JvmStatic
    fun setChangeSkinAdLimit(limit: Int) {
        changeSkinAdLimit = limit
    }

    /** Set once a skin-change video has been watched. */
    @JvmField
    var changeSkinAdFlag = false

    @JvmStatic
    fun setChangeSkinAdFlag(flag: Boolean) {
        changeSkinAdFlag = flag
    }

    /** The invite page shared with the user id appended; it is the app config's share URL. */
    val shareUrl: String
        get() = CommonInfo.appConfig?.shareUrl ?: ""

    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** The version name of the installed app. */
    fun getAppVersion(): String {
        val app = App.getInstance()
        return try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    private const val CLICK_INTERVAL = 1000L
    private var lastClickTime = 0L

    /**
     * True for a tap that follows the last accepted one within a second; such a tap is ignored.
     * A clock that has not moved since (or went back) counts as no earlier tap.
     */
    fun clickRepetition(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val gap = now - lastClickTime
        if (gap in 1 until CLICK_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }

    /** The MD5 of the text as 32 lower-case hex digits. */
    fun string2MD5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    fun entity2String(entity: Any?): String = gson.toJson(entity)
}
