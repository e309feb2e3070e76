package com.tf.honourstars

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.tf.honourstars.dialog.SignAwardDialog
import com.tf.honourstars.dialog.SignAwardSkinDialog
import com.tf.honourstars.dialog.SigninDialog
import com.tf.honourstars.stub.server.SignDay
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.ui.fragment.HomeMenuFragment
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.LocalDate

/** Job 4: the seven-day sign-in from Home and from Mine. */
class SignInTest : AppTestBase() {

    /**
     * A user who has been here before: the skin guess is behind them and the [days] days before
     * today are signed, so today is day days + 1 of the run. Starts the app and waits for the
     * seven-day dialog that Home opens by itself.
     */
    private fun startReturning(days: Int): MainActivity {
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: the pulsing tags never end
        CommonInfo.saveActiveSkinFlag("guessSkin")
        val ts = System.currentTimeMillis().toString()
        server.state.login(Utils.CBCEncrypt(CommonUtil.string2MD5(Utils.getDeviceId(app)) + ts, CommonUtil.AECKEY), ts)
        for (i in 0 until days) server.state.user.signs.add(SignDay(LocalDate.now().minusDays((days - i).toLong()), i))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until { shown<SigninDialog>() != null }
        return main
    }

    private fun homeTab(main: MainActivity) = main.findViewById<ViewPager>(R.id.home_view_pager).currentItem

    @Test
    fun homeSigningAddsTheDaysCoinsShowsTheRewardAndHidesTheEntry() {
        val home = startReturning(0)
        val entry = home.findViewById<View>(R.id.home_signin_layout)
        assertEquals(View.VISIBLE, entry.visibility)
        // Closed, the dialog opens again from Home's entry.
        shown<SigninDialog>()!!.tap(R.id.dialog_signin_close)
        entry.performClick()
        until { shown<SigninDialog>() != null }
        shown<SigninDialog>()!!.tap(R.id.dialog_signin_confirm) // signs in after a reward video
        until { shown<SignAwardDialog>() != null }
        assertTrue(shown<SignAwardDialog>()!!.texts().contains("签到成功\n恭喜获得10金币"))
        assertEquals(210, server.state.user.coins)
        until { home.findViewById<TextView>(R.id.home_gold_cont).text == "210" && entry.visibility == View.GONE }
    }

    @Test
    fun homeSkinTagTellsTheDaysLeftAndTheSkinDaySwitchesHomeToItsCategory() {
        val home = startReturning(2) // today, day 3, earns 霜月狙击 of category 26, Home's second tab
        shown<SigninDialog>()!!.tap(R.id.skin_signin_one_tag)
        until { shown<SignAwardSkinDialog>() != null }
        assertTrue(shown<SignAwardSkinDialog>()!!.texts().containsAll(listOf("再签到1天", "即可获得霜月狙击皮肤资格哦~")))
        shown<SignAwardSkinDialog>()!!.tap(R.id.sign_skin_tag_layout) // not signed yet: signs in after a video
        until { shown<SignAwardSkinDialog>()?.texts()?.contains("恭喜获得霜月狙击皮肤资格!\n快去看看吧~") == true }
        assertTrue(202 in server.state.user.signedSkins)
        assertEquals(0, homeTab(home))
        shown<SignAwardSkinDialog>()!!.tap(R.id.sign_skin_tag_layout)
        assertEquals(1, homeTab(home))
    }

    @Test
    fun mineSigningOnTheSkinDayShowsTheSkinDialogAndOpensHomeOnItsCategory() {
        val main = startReturning(2)
        shown<SigninDialog>()!!.tap(R.id.dialog_signin_close)
        main.findViewById<View>(R.id.main_tab_mine).performClick()
        val home = main.supportFragmentManager.fragments.first { it is HomeMenuFragment }
        until { home.isHidden && main.findViewById<TextView>(R.id.mine_user_xia_num).text == "200" }
        main.findViewById<View>(R.id.mine_user_signin_layout).performClick()
        shown<SigninDialog>()!!.tap(R.id.dialog_signin_confirm)
        until { shown<SignAwardSkinDialog>() != null }
        assertTrue(shown<SignAwardSkinDialog>()!!.texts().contains("恭喜获得霜月狙击皮肤资格!\n快去看看吧~"))
        assertTrue(202 in server.state.user.signedSkins)
        shown<SignAwardSkinDialog>()!!.tap(R.id.sign_skin_tag_layout)
        assertTrue(!home.isHidden && homeTab(main) == 1)
    }
}
