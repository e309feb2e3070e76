package com.tf.honourstars

import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tf.honourstars.netreq.RetrofitManagerUtil
import com.tf.honourstars.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Starts the API server stand-in on a free port and points the app at it; [idleUntil] runs the
 * main looper while the answers arrive.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var server: StubServer
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer().start()
        RetrofitManagerUtil.setBaseUrl(server.baseUrl)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }

    @After
    fun stopServer() {
        server.stop()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds, for at most [seconds]. */
    fun idleUntil(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Runs the main looper with its clock moved on by [millis]. */
    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Idles with the clock moving (dialogs open after delays) until [done] holds, or fails. */
    fun until(done: () -> Boolean) {
        val ok = idleUntil(15) { idleFor(100); done() }
        assertTrue("requests: " + server.requests.map { it.path } + ", dialogs: " + ShadowDialog.getShownDialogs().map { it.javaClass.simpleName }, ok)
    }

    /** The last dialog of type [T] still showing. */
    inline fun <reified T : Dialog> shown(): T? =
        ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing }

    fun Dialog.texts() = texts(window!!.decorView)

    fun Dialog.tap(id: Int) = findViewById<View>(id).performClick()

    /** Every shown text in the tree, in drawing order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
