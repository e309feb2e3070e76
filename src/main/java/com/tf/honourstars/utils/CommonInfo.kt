package com.tf.honourstars.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.tf.honourstars.App
import com.tf.honourstars.entity.common.AppConfig
import com.tf.honourstars.entity.common.SevenDays
import com.tf.honourstars.entity.common.User

/**
 * What the app keeps between runs, in SharedPreferences: entities are kept as their JSON.
 */
object CommonInfo {

    private const val APP_CONFIG = "app_config"
    private const val USER = "user"
    private const val USER_TOKEN = "user_token"
    private const val USER_ID = "user_id"
    private const val SEVEN_DAYS = "seven_days"
    private const val SIGN_DOT = "sign_dot"
    private const val SIGN_TIME = "sign_time"
    private const val CONVER_SERCH = "conver_serch"
    private const val ACTIVE_SKIN_FLAG = "active_skin_flag"
    private const val INVITE_DOT = "invite_dot"
    private const val QXL_TIME = "qxl_time"

    /**
     * The game's play areas, each channel with its areas; an area's parentId is its channel's
     * index in this list.
     */
    const val playAreaJson = "[" +
            "{\"question\":\"QQ\",\"answers\":[{\"content\":\"安卓QQ区\",\"parentId\":0}," +
            "{\"content\":\"苹果QQ区\",\"parentId\":0}]}," +
            "{\"question\":\"微信\",\"answers\":[{\"content\":\"安卓微信区\",\"parentId\":1}," +
            "{\"content\":\"苹果微信区\",\"parentId\":1}]}" +
            "]"

    private val prefs: SharedPreferences
        get() = App.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE)

    private fun <T> fromJson(key: String, type: java.lang.reflect.Type): T? {
        val json = prefs.getString(key, "") ?: ""
        if (json.isEmpty()) return null
        return try {
            CommonUtil.gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            null
        }
    }

    fun saveAppConfig(json: String) {
        prefs.edit().putString(APP_CONFIG, json).apply()
    }

    /** The app config from the server, null until one was saved. */
    val appConfig: AppConfig?
        @JvmName("appConfigValue") get() = fromJson(APP_CONFIG, AppConfig::class.java)

    fun getAppConfig(): AppConfig? = appConfig

    fun saveUserCont(json: String) {
        prefs.edit().putString(USER, json).apply()
    }

    /** The signed-in user, null until one was saved. */
    val user: User?
        @JvmName("userValue") get() = fromJson(USER, User::class.java)

    fun getUser(): User? = user

    fun saveUserToken(token: String?) {
        prefs.edit().putString(USER_TOKEN, token ?: "").apply()
    }

    fun userToken(): String = prefs.getString(USER_TOKEN, "") ?: ""

    fun saveUserId(userId: String) {
        prefs.edit().putString(USER_ID, userId).apply()
    }

    fun userId(): String = prefs.getString(USER_ID, "") ?: ""

    fun saveSevenDays(json: String) {
        prefs.edit().putString(SEVEN_DAYS, json).apply()
    }

    /** The seven sign-in days, empty until saved. */
    fun onSevenDays(): ArrayList<SevenDays> =
        fromJson(SEVEN_DAYS, object : TypeToken<ArrayList<SevenDays>>() {}.type) ?: ArrayList()

    fun saveSignDot(dot: Boolean) {
        prefs.edit().putBoolean(SIGN_DOT, dot).apply()
    }

    fun saveSignTime(time: Long) {
        prefs.edit().putLong(SIGN_TIME, time).apply()
    }

    /** Saves the search history, a JSON list of SerchHistory. */
    fun saveConverSerch(json: String) {
        prefs.edit().putString(CONVER_SERCH, json).apply()
    }

    /** The saved search history JSON, empty when there is none. */
    fun getConverSerch(): String = prefs.getString(CONVER_SERCH, "") ?: ""

    fun saveActiveSkinFlag(flag: String) {
        prefs.edit().putString(ACTIVE_SKIN_FLAG, flag).apply()
    }

    fun getActiveSkinFlag(): String = prefs.getString(ACTIVE_SKIN_FLAG, "") ?: ""

    /** Whether the invite entry has been opened, which hides its dot. */
    var inviteDot: Boolean
        get() = prefs.getBoolean(INVITE_DOT, false)
        set(value) = prefs.edit().putBoolean(INVITE_DOT, value).apply()

    /** When the location permission was last asked for (ms), 0 if never. */
    var QXLTime: Long
        get() = prefs.getLong(QXL_TIME, 0L)
        set(value) = prefs.edit().putLong(QXL_TIME, value).apply()

    /** The User-Agent sent with every request: the system's HTTP agent. */
    fun userAgent(): String = System.getProperty("http.agent") ?: ""
}
