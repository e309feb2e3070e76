/*
 * Checks the headers on the app's HTTP requests by reading the test server's request log after
 * MainActivity's first screen loads. Login comes first and carries no token or userid. Every
 * request, login included, carries fixed device, referer and user-agent headers and a ts header
 * that decrypts to a time taken during the test, and every later request carries the logged-in
 * user's token and id.
 */
package com.tf.honourstars

import com.tf.honourstars.stub.server.cbcDecrypt
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.utils.CommonInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class InterceptorTest : AppTestBase() {

    @Test
    fun requestsCarryTokenAndUserIdOnceKnownAndAnEncryptedTime() {
        // before and after bracket every request, so each decrypted ts must fall between them.
        val before = System.currentTimeMillis()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(idleUntil { texts(activity.window.decorView).contains("星河战神") })
        val after = System.currentTimeMillis()
        val user = server.state.user

        val login = server.requests.first()
        assertEquals("api/user/login", login.path)
        assertFalse(login.headers.containsKey("token") || login.headers.containsKey("userid"))

        val later = server.requests.drop(1)
        assertTrue(later.map { it.path }.containsAll(listOf("api/app/config", "api/category/list", "api/article/list")))
        for (r in server.requests) {
            assertEquals("test-device", r.headers["android"])
            assertEquals("app.example", r.headers["refer"])
            assertEquals(CommonInfo.userAgent(), r.headers["user-agent"])
            // ts holds an encrypted millisecond time; !! throws if decryption yields null.
            assertTrue(cbcDecrypt(r.headers["ts"])!!.toLong() in before..after)
        }
        for (r in later) {
            assertEquals(user.token, r.headers["token"])
            assertEquals(user.userId.toString(), r.headers["userid"])
        }
    }
}
