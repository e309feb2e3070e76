/*
 * Opens the settings page through Main's settings entry and checks what the page shows and does.
 * It covers the copy of the email to the clipboard, the web pages for the two protocols, the
 * feedback page and the logo tap that shows the channel. The update check depends on two things:
 * the storage permissions granted on the shadow application, and the versionName in the server's
 * config. With a newer version it prompts, shows a ProgressDialog and saves the APK under
 * DataConfig.APK_PATH. With the same version it only toasts.
 */
package com.tf.honourstars

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ClipboardManager
import android.content.Context
import com.tf.honourstars.presenter.DataConfig
import com.tf.honourstars.ui.activity.FeedBackActivity
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.ui.activity.SettingActivity
import com.tf.honourstars.ui.activity.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class SettingsTest : AppTestBase() {

    /** Starts the app and opens the settings from Home's settings entry. */
    private fun openSettings(): SettingActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the entry is in the view tree, since performClick on a null view would
        // throw.
        assertTrue(idleUntil { main.findViewById<android.view.View>(R.id.mine_user_setting) != null })
        main.findViewById<android.view.View>(R.id.mine_user_setting).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // Makes sure the click started the settings page before that page is built from the
        // intent.
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
    }

    @Test
    fun settingsShowConfigCopyEmailOpenPagesFeedbackAndChannel() {
        val settings = openSettings()
        val shown = texts(settings.window.decorView)
        // The email, the tagline and the version name must all appear somewhere in the page's
        // texts.
        assertTrue(shown.containsAll(listOf("service@example.com", "攒金币、兑皮肤的小工具", "1.0.0")))

        settings.findViewById<android.view.View>(R.id.setting_email).performClick()
        // The !! fails the test if the tap put nothing on the clipboard.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("service@example.com", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        // Each entry must start WebActivity with the server's base URL plus the page path, and
        // with its title.
        for ((id, page, title) in listOf(Triple(R.id.setting_user_protocol, "page/user-protocol", "用户协议"),
                Triple(R.id.setting_privacy_protocol, "page/privacy-policy", "隐私协议"))) {
            settings.findViewById<android.view.View>(id).performClick()
            val web = shadowOf(settings).nextStartedActivity
            assertEquals(WebActivity::class.java.name, web.component!!.className)
            assertEquals(server.baseUrl + page, web.getStringExtra("url"))
            assertEquals(title, web.getStringExtra("title"))
            // The default is true, so a missing "flag" extra also fails this check.
            assertFalse(web.getBooleanExtra("flag", true))
        }

        settings.findViewById<android.view.View>(R.id.setting_feedback).performClick()
        assertEquals(FeedBackActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)

        // The first logo tap shows nothing, the second the channel, the third nothing again.
        val logo = settings.findViewById<android.view.View>(R.id.setting_logo)
        // Clears the copy toast so that the first logo tap is judged on its own.
        ShadowToast.reset()
        logo.performClick()
        assertNull(ShadowToast.getTextOfLatestToast())
        logo.performClick()
        assertEquals("official", ShadowToast.getTextOfLatestToast())
        // Needed because the latest toast would still be the channel, hiding whether the third tap
        // toasted.
        ShadowToast.reset()
        logo.performClick()
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun updateCheckWithStorageGrantedDownloadsTheApkWithProgress() {
        // Granted before the click, so the check goes straight to the server without asking for
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val settings = openSettings()
        settings.findViewById<android.view.View>(R.id.setting_update).performClick()
        // The start's own dialogs may come up meanwhile: the prompt is found by its type.
        assertTrue(idleUntil { ShadowDialog.getShownDialogs().any { it is AlertDialog } })
        // The last AlertDialog shown is the update prompt. Its message must name the server's
        // newer version.
        val prompt = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        assertTrue(prompt.isShowing)
        assertTrue(shadowOf(prompt).message.contains("1.1.0"))
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        // Taken right after the confirm, while the download is still under way.
        val progress = ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().last()
        val apk = File(DataConfig.APK_PATH, "app-1.1.0.apk")
        // The completion toast carries the file's absolute path. Afterwards the dialog must be at
        // 100 and dismissed.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "下载完成：${apk.absolutePath}" })
        assertEquals(100, progress.progress)
        assertFalse(progress.isShowing)
        // More than 48 × 1024 = 49152 bytes must have been written.
        assertTrue(apk.length() > 48 * 1024)
    }

    @Test
    fun updateCheckAsksStorageFirstAndSaysLatestWhenNoNewerVersion() {
        // The same version as the one the page shows, so the check finds nothing newer.
        server.state.seed.config.addProperty("versionName", "1.0.0")
        val settings = openSettings()
        // Storage not granted: asked for, and nothing follows while unanswered.
        settings.findViewById<android.view.View>(R.id.setting_update).performClick()
        idle()
        // Without storage permission, neither the prompt nor a toast comes up.
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog })
        assertNull(ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        settings.findViewById<android.view.View>(R.id.setting_update).performClick()
        idle()
        // Once storage is granted, the same tap reaches the check, which only toasts.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog })
    }
}
