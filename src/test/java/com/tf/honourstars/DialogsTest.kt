/*
 * Opens dialogs straight from their constructors on a MainActivity and checks their shown texts,
 * their feed ad and how they close. The award dialogs load an ad after a delay and reveal their
 * close button later, so the tests move the looper clock with idleFor. The egg test checks that
 * tapping an egg twice leaves only that egg in the hit view.
 */
package com.tf.honourstars

import android.view.View
import android.view.ViewGroup
import com.tf.honourstars.dialog.MineAwardDialog
import com.tf.honourstars.dialog.RoundRuleDialog
import com.tf.honourstars.dialog.SkinFireHitEggDialog
import com.tf.honourstars.dialog.WZAwardDialog
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.utils.CommonInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The dialogs that no screen of the first commit opens, shown through their public calls. */
class DialogsTest : AppTestBase() {

    @Test
    fun ruleAndAwardDialogsShowTheirContentFeedAdAndCloseAfterTheCountdown() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The dialogs need the app config, which arrives from the server after MainActivity
        // starts.
        assertTrue(idleUntil { CommonInfo.getAppConfig() != null })

        val rule = RoundRuleDialog(main)
        rule.show()
        assertTrue(texts(rule.window!!.decorView).containsAll(listOf("活动规则", "我知道了")))
        rule.findViewById<View>(R.id.dialog_free_strategy_ok).performClick()
        assertFalse(rule.isShowing)

        val mine = MineAwardDialog(main)
        mine.show()
        mine.setRewardView(main, R.drawable.icon_app_logo, "新人奖励已到账", 88)
        // The texts come in drawing order; the count passed in, 88, shows with a × prefix.
        assertEquals(listOf("恭喜获得", "3", "×88", "新人奖励已到账", "开心收下"), texts(mine.window!!.decorView))
        val close = mine.findViewById<View>(R.id.dialog_reward_mine_close)
        assertEquals(View.GONE, close.visibility)
        // The feed ad loads after the delay; the close shows 3 s after it rendered.
        idleFor(600)
        val banner = mine.findViewById<ViewGroup>(R.id.dialog_openb_banner)
        assertEquals(listOf("广告"), texts(banner))
        idleFor(3100)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertFalse(mine.isShowing)
        // Closing also empties the banner of its ad view.
        assertEquals(0, banner.childCount)

        var answer = ""
        val wz = WZAwardDialog(main)
        wz.show()
        // The first callback runs on confirm and the second on cancel; answer records which one
        // ran.
        wz.setRewardView(main, 66, { answer = "confirm" }, { answer = "cancel" })
        assertTrue(texts(wz.window!!.decorView).contains("×66"))
        idleFor(600)
        assertEquals(listOf("广告"), texts(wz.findViewById(R.id.dialog_openb_banner)))
        wz.findViewById<View>(R.id.new_openb_receive_layout).performClick()
        assertFalse(wz.isShowing)
        assertEquals("confirm", answer)
    }

    @Test
    fun anEggTappedAgainWhileItComesInIsTheOneInTheHitView() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val eggs = SkinFireHitEggDialog(main)
        eggs.show()
        eggs.setFirePreEgg(main) {}
        val hit = eggs.findViewById<ViewGroup>(R.id.skin_fire_hit_view)
        for (id in listOf(R.id.skin_fire_preegg_middle, R.id.skin_fire_preegg_right)) {
            val egg = eggs.findViewById<View>(id)
            egg.performClick()
            egg.performClick()
            // After the two taps, the hit view holds only the egg just tapped, checked for each of
            // the two eggs in turn.
            assertEquals(listOf(egg), (0 until hit.childCount).map { hit.getChildAt(it) })
        }
    }
}
