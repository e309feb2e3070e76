/*
 * Starts MainActivity against the test server and checks the first launch. The one user created
 * must have its token and id stored in CommonInfo, and the app config must be saved. Home must
 * show the category names and only the first category's skins.
 */
package com.tf.honourstars

import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.utils.CommonInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTestBase() {

    @Test
    fun startLogsInLoadsConfigAndShowsHomeWithCategoriesAndSkins() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(idleUntil { texts(activity.window.decorView).contains("星河战神") })
        // single() fails if the launch created no user or more than one.
        val user = server.state.users.values.single()
        assertEquals(user.token, CommonInfo.userToken())
        assertEquals(user.userId.toString(), CommonInfo.userId())
        assertNotNull(CommonInfo.getAppConfig())
        val shown = texts(activity.window.decorView)
        assertTrue(shown.containsAll(listOf("峡谷英雄", "枪战装备", "乐园时装")))
        // The first category's skins, and none of the second's.
        assertTrue(shown.contains("霜月剑客") && !shown.contains("星河突击"))
    }
}
