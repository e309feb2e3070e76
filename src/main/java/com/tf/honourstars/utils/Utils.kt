package com.tf.honourstars.utils

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import android.widget.Toast
import com.tf.honourstars.App
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object Utils {

    fun showLong(message: String) {
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_LONG).show()
    }

    /** True when the system has an HTTP proxy set (e.g. a Wi-Fi proxy). */
    fun isWifiProxy(): Boolean {
        val host = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")?.toIntOrNull() ?: -1
        return !host.isNullOrEmpty() && port != -1
    }

    private fun orApp(context: Context?): Context = context ?: App.getInstance()

    fun getWindowWidth(context: Context?): Int = orApp(context).resources.displayMetrics.widthPixels

    /** A dimension resource in pixels. */
    fun getPx(context: Context?, dimenId: Int): Int =
        orApp(context).resources.getDimensionPixelSize(dimenId)

    fun dip2px(context: Context?, dp: Float): Int =
        (dp * orApp(context).resources.displayMetrics.density + 0.5f).toInt()

    /**
     * AES/CBC/PKCS5Padding with the key's UTF-8 bytes as both key and IV, Base64 on one line.
     */
    fun CBCEncrypt(text: String, key: String): String {
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyBytes, "AES"), IvParameterSpec(keyBytes))
        val encrypted = cipher.doFinal(text.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }

    /** The current time (ms) by the device clock. */
    fun getNetTime(): Long = System.currentTimeMillis()

    /**
     * The device's Android ID; where the device gives none, an id made once and kept.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context?): String {
        val ctx = orApp(context)
        val androidId = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        val prefs = ctx.getSharedPreferences("device", Context.MODE_PRIVATE)
        var id = prefs.getString("device_id", "") ?: ""
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            prefs.edit().putString("device_id", id).apply()
        }
        return id
    }

    /** The phone's IMEI, empty when it may not be read. */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getPhoneIMEI(context: Context?): String {
        return try {
            val tm = orApp(context).getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            @Suppress("DEPRECATION")
            tm.deviceId ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** Puts the text on the clipboard. */
    fun copy(text: String?, context: Context) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
