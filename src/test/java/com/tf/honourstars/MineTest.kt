/*
 * Checks the Mine tab of MainActivity against the test server: the header values, where each row
 * leads, the service dialog and the banner. openMine waits for Home, sets the user's coins to 345
 * and activity to 67 on the server, then taps the tab, so the header shows values only Mine's own
 * load could have fetched. Rows are checked by clicking them and reading the intent that was
 * started. The banner test moves RBannerView's inner ViewPager to each page and taps its image.
 */
package com.tf.honourstars

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.tf.honourstars.dialog.ServiceDialog
import com.tf.honourstars.dialog.SigninDialog
import com.tf.honourstars.ui.activity.FeedBackActivity
import com.tf.honourstars.ui.activity.GatherCardActivity
import com.tf.honourstars.ui.activity.InviteActivity
import com.tf.honourstars.ui.activity.LipstickGameActivity
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.ui.activity.MineConverActivity
import com.tf.honourstars.ui.activity.MyInfoActivity
import com.tf.honourstars.ui.activity.SettingActivity
import com.tf.honourstars.ui.activity.WebActivity
import com.tf.honourstars.ui.fragment.MineFragment
import com.tf.honourstars.widget.RBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 8 and 10: the Mine tab as MainActivity shows it. */
class MineTest : AppTestBase() {

    /** Starts the app, waits for Home, sets the user's coins and activity, then taps the Mine tab. */
    private fun openMine(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(idleUntil { texts(main.window.decorView).contains("星河战神") })
        server.state.user.coins = 345
        server.state.user.activity = 67
        main.findViewById<View>(R.id.main_tab_mine).performClick()
        return main
    }

    @Test
    fun headerShowsTheUserAndEachRowOpensItsScreen() {
        val main = openMine()
        fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
        assertTrue(idleUntil { text(R.id.mine_user_nick) == server.state.user.nickname })
        // Activity 67, and the 345 coins, which two views both show.
        assertEquals(listOf("67", "345", "345"), listOf(text(R.id.mine_user_active_num), text(R.id.mine_user_xia_num), text(R.id.mine_user_cdkey_num)))
        // No avatar of their own: the config's default one is shown.
        val avatar = main.findViewById<ImageView>(R.id.mine_user_avatar)
        // Waits for the image to load into the view.
        assertTrue(idleUntil { avatar.drawable != null })
        // Waits for the new-user tasks, whose ids the info screen receives, to load before the
        // click.
        assertTrue(idleUntil { texts(main.window.decorView).contains("绑定手机号") })

        // Gives the intent the click started, or null when none was started.
        fun open(id: Int) = main.findViewById<View>(id).performClick().let { shadowOf(main).nextStartedActivity }
        val info = open(R.id.mine_user_info_layout)
        assertEquals(MyInfoActivity::class.java.name, info.component!!.className)
        // The ids of the new-user tasks that bind WeChat and the phone.
        assertEquals(3L to 4L, info.getLongExtra("taskWId", 0) to info.getLongExtra("taskBPId", 0))
        // Two different rows both lead to LipstickGameActivity.
        mapOf(
            R.id.mine_user_setting to SettingActivity::class.java,
            R.id.mine_user_conver_layout to MineConverActivity::class.java,
            R.id.mine_user_card_layout to GatherCardActivity::class.java,
            R.id.mine_user_feedback_layout to FeedBackActivity::class.java,
            R.id.mine_user_kouhong_layout to LipstickGameActivity::class.java,
            R.id.mine_user_round_layout to LipstickGameActivity::class.java,
            R.id.mine_user_invite_layout to InviteActivity::class.java
        ).forEach { (id, screen) -> assertEquals(screen.name, open(id).component!!.className) }

        main.findViewById<View>(R.id.mine_user_service_layout).performClick()
        // The service dialog is the newest dialog, shown at once on the click.
        val service = ShadowDialog.getLatestDialog()
        assertTrue(service is ServiceDialog && service.isShowing)
        assertTrue(texts(service.window!!.decorView).contains("客服QQ群：123456789"))
        service.dismiss()

        // The redeem-code row leads back to Home.
        main.findViewById<View>(R.id.mine_user_crucial_layout).performClick()
        // The MineFragment is hidden, not removed, when Home comes back.
        assertTrue(main.supportFragmentManager.fragments.single { it is MineFragment }.isHidden)
    }

    @Test
    fun bannerShowsItsImagesAndRoutesTaps() {
        val main = openMine()
        // The banner's first child must be its ViewPager, or the cast throws.
        val pager = main.findViewById<RBannerView>(R.id.mine_user_bannerView).getChildAt(0) as ViewPager
        // Three banner items come from the server.
        assertTrue(idleUntil { pager.adapter?.count == 3 })
        fun page(i: Int): ImageView {
            pager.setCurrentItem(i, false)
            // A page is in view when a child's left edge equals scrollX; width > 0 means layout
            // has run.
            assertTrue(idleUntil { (0 until pager.childCount).any { pager.getChildAt(it).left == pager.scrollX && pager.width > 0 } })
            // single throws unless exactly one child sits at scrollX.
            return (0 until pager.childCount).map { pager.getChildAt(it) as ImageView }.single { it.left == pager.scrollX }
        }
        (0..2).forEach { i -> page(i).let { v -> assertTrue(idleUntil { v.drawable != null }) } }

        fun tap(i: Int) = page(i).performClick().let { shadowOf(main).nextStartedActivity }
        // Type 1 opens the image's own address as a web page.
        var web = tap(0)
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The web screen gets the banner image's full address on the server.
        assertEquals(server.baseUrl + "img/banner-1.png", web.getStringExtra("url"))
        // Any other link opens as a web page.
        web = tap(2)
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(server.baseUrl + "page/activity", web.getStringExtra("url"))
        // app://youwa::sign opens the sign-in dialog, and no screen. (Its tags pulse forever, so
        // the looper is not run after it.)
        assertEquals(null, tap(1))
        // The sign-in dialog is the newest dialog once the tap opens it.
        val sign = ShadowDialog.getLatestDialog()
        assertTrue(sign is SigninDialog && sign.isShowing)
    }
}
