/*
 * Robolectric tests for claiming a skin from the home list and from search results, driving the
 * real screens against the test server, whose state each test reads and changes. Each case seeds
 * the user's coins, activity or fire value to choose a branch. Too few coins opens the coin dialog
 * with a video reward. Too little activity opens its own dialog, which leads to the Mine page.
 * Fire below the maximum offers video and egg rewards, and fire at the maximum leads to a
 * conversion confirm. Frames are paused, so until moves the looper clock forward in 100 ms steps
 * while it waits.
 */
package com.tf.honourstars

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tf.honourstars.dialog.CoinTakeDialog
import com.tf.honourstars.dialog.ConverDialog
import com.tf.honourstars.dialog.HomeConverDialog
import com.tf.honourstars.dialog.SkinActiveLessDialog
import com.tf.honourstars.dialog.SkinFireHEResultDialog
import com.tf.honourstars.dialog.SkinFireHitEggDialog
import com.tf.honourstars.dialog.SkinFireLessDialog
import com.tf.honourstars.dialog.ToastDialog
import com.tf.honourstars.ui.activity.HomeConveredActivity
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.ui.activity.SerchConverActivity
import com.tf.honourstars.ui.activity.WebActivity
import com.tf.honourstars.ui.adapter.ConversionAdapter
import com.tf.honourstars.ui.fragment.MineFragment
import com.tf.honourstars.ui.fragment.StrategyMenuFragment
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.widget.SearchInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

/** Job 5: claiming a skin from a Home category page and from the search results. */
class ClaimTest : AppTestBase() {

    /** The claim dialogs animate without end: frames run only as the clock moves. */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * Collects every RecyclerView under a view, depth first, so tapSkin can find whichever list
     * holds the skin.
     */
    private fun lists(v: View): List<RecyclerView> = if (v is RecyclerView) listOf(v)
    else if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList()

    /**
     * Scrolls to the skin titled [title] and taps its claim button, a second after the last tap
     * (CommonUtil keeps the last tap's time from the tests before).
     */
    private fun tapSkin(screen: Activity, title: String) {
        // Keeps calling clickRepetition, advancing the clock 100 ms between calls, until it
        // returns false.
        while (CommonUtil.clickRepetition()) idleFor(100)
        idleFor(1000)
        // Picks the first list whose ConversionAdapter data holds the title; lists with other
        // adapters fail the safe cast and are skipped.
        val list = lists(screen.window.decorView).first { l -> (l.adapter as? ConversionAdapter)?.getData()?.any { it.title == title } == true }
        val position = (list.adapter as ConversionAdapter).getData().indexOfFirst { it.title == title }
        list.scrollToPosition(position)
        idleFor(100)
        // The scroll and idle lay the row out first; findViewHolderForAdapterPosition gives null
        // for a row that is not laid out, and the !! would then fail the test.
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.item_cover_handle_layout).performClick()
    }

    private fun home(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home list counts as ready once a known skin title shows on screen.
        until { texts(activity.window.decorView).contains("星河战神") }
        return activity
    }

    @Test
    fun tooFewCoinsLeadsToTheVideoCoinsAndTooLittleActivityToItsDialog() {
        // A seeded Random makes the server's random rewards repeat the same way from run to run.
        server.state.random = java.util.Random(1)
        val home = home()
        tapSkin(home, "烈焰战神") // 800 coins, the user has 200
        until { shown<CoinTakeDialog>() != null }
        val box = shown<CoinTakeDialog>()!!
        assertTrue(box.texts().contains("赚金币"))
        box.tap(R.id.dialog_conver_confirm)
        // Waits for the coin total to grow and for the coin dialog to show again, now as the
        // reward.
        until { server.state.user.coins > 200 && shown<CoinTakeDialog>() != null }
        // The expected text is built from the real gain: if coins reach 260, the text must begin
        // with a gain of 60.
        val gained = server.state.user.coins - 200
        val reward = shown<CoinTakeDialog>()!!.texts()
        assertTrue(reward.toString(), reward.any { it.startsWith("恭喜获得${gained}金币！") } && reward.contains("金币翻倍"))

        shown<CoinTakeDialog>()!!.tap(R.id.dialog_coin_award_close)
        tapSkin(home, "霜月剑客") // 50 activity, the user has 20
        until { shown<SkinActiveLessDialog>() != null }
        val less = shown<SkinActiveLessDialog>()!!.texts()
        // Needing 50 and holding 20 gives the 30 in the expected text.
        assertTrue(less.toString(), less.any { it.contains("还需要30活跃度") } && less.contains("1天"))

        // Its confirm leads to Mine, where the quiz task leads on to the guide page.
        shown<SkinActiveLessDialog>()!!.tap(R.id.dialog_conver_confirm)
        // A lambda, so each call reads the fragment list afresh after navigation.
        val pages = { home.supportFragmentManager.fragments }
        until { pages().any { it is MineFragment && it.isVisible } }
        var quiz: View? = null
        // Retries because the task list is filled from a server response; quiz is set inside the
        // lambda for use after the wait.
        until {
            val tasks = home.findViewById<RecyclerView>(R.id.mine_user_task_recycle)
            quiz = (0 until tasks.childCount).map { tasks.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.item_mine_task_title).text == "答题赚金币" }
            quiz != null
        }
        quiz!!.findViewById<View>(R.id.item_mine_task_handle).performClick()
        val guide = pages().single { it is StrategyMenuFragment }
        // The guide must be visible and Mine hidden rather than removed; single() also fails if
        // either fragment is missing or appears twice.
        assertTrue(guide.isVisible && pages().single { it is MineFragment }.isHidden)
        assertEquals(listOf("攻略"), texts(guide.requireView()))
    }

    @Test
    fun fireBelowItsMaximumRisesByVideoAndByAnEgg() {
        server.state.random = java.util.Random(1)
        server.state.rolls.clear() // no one has claimed a skin yet
        val home = home()
        tapSkin(home, "星河战神")
        until { shown<SkinFireLessDialog>() != null }
        val fire = shown<SkinFireLessDialog>()!!
        assertTrue(fire.texts().contains("仅差60.0%"))

        fire.tap(R.id.dialog_conver_confirm)
        until { server.state.user.fireValue > 1200 && shown<ToastDialog>() != null }
        // Fire is kept in hundredths: a server value of 1500 is a gain of 3 and expects "3", while
        // 1450 is 2.5 and expects "2.5".
        val gain = (server.state.user.fireValue - 1200) / 100.0
        val tip = if (gain % 1 == 0.0) "恭喜你又增加火力值${gain.toInt()}" else "恭喜你又增加火力值$gain"
        assertTrue(shown<ToastDialog>()!!.texts().contains(tip))

        server.state.user.fireVideos = server.state.seed.fire.eggEvery - 1 // the next video offers an egg
        // The dialog object from the first tap is reused, so this step relies on it still taking
        // taps after the first video.
        fire.tap(R.id.dialog_conver_confirm)
        until { shown<SkinFireHitEggDialog>() != null }
        shown<SkinFireHitEggDialog>()!!.tap(R.id.skin_fire_preegg_left)
        until { shown<SkinFireHEResultDialog>() != null }
        // The egg reward must have gone through the server's eggs endpoint, not only through the
        // UI.
        assertTrue(server.requests.any { it.path == "api/firevalue/eggs" })
        assertTrue(shown<SkinFireHEResultDialog>()!!.texts().any { it.startsWith("+") })
    }

    @Test
    fun atTheMaximumConversionAsksTheAccountAndShowsTheConvertedScreen() {
        val home = home()
        // Raising fire to the maximum before the tap moves the claim into the conversion branch.
        server.state.user.fireValue = server.state.seed.fire.max
        tapSkin(home, "星河战神")
        until { shown<ConverDialog>() != null }
        assertTrue(shown<ConverDialog>()!!.texts().contains("确定花费100金币兑换星河战神吗？"))
        shown<ConverDialog>()!!.tap(R.id.dialog_conver_confirm)
        until { shown<HomeConverDialog>() != null }
        // The user starts with 200 coins, and spending 100 leaves 100.
        assertEquals(100, server.state.user.coins)

        val account = shown<HomeConverDialog>()!!
        // Confirming with an empty account only shows a toast; the dialog stays open, so the
        // second tap goes through.
        account.tap(R.id.dialog_home_conver_confirm)
        assertEquals("请输入游戏账号", ShadowToast.getTextOfLatestToast())
        account.findViewById<EditText>(R.id.dialog_home_conver_edit).setText("player-7")
        account.tap(R.id.dialog_home_conver_confirm)
        var next: Intent? = null
        until { next = shadowOf(home).nextStartedActivity; next != null }
        assertEquals(HomeConveredActivity::class.java.name, next!!.component!!.className)
        // single() also proves that exactly one conversion was stored.
        assertEquals("player-7", server.state.user.conversions.single().account)
    }

    @Test
    fun fromSearchResultsVideoCoinsThenVisitTypeOneOpensTheWebPage() {
        val home = home()
        home.findViewById<View>(R.id.home_serch_layout).performClick()
        val search = Robolectric.buildActivity(SerchConverActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        val input = search.findViewById<SearchInputView>(R.id.serch_conver_searchInput)
        input.setText("礼服")
        // Calling onEditorAction with the search action takes the same path as the keyboard's
        // search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        until { texts(search.window.decorView).contains("星河礼服") }

        server.state.user.coins = 280 // the app still knows 200, below the 300 the skin needs
        tapSkin(search, "星河礼服")
        until { shown<CoinTakeDialog>() != null }
        shown<CoinTakeDialog>()!!.tap(R.id.dialog_conver_confirm)
        until { server.state.user.coins > 280 && shown<CoinTakeDialog>() != null }
        // The coin reward request names this result's article id, 301.
        assertEquals("301", server.requests.last { it.path == "api/coin/up" }.params["articleId"])
        shown<CoinTakeDialog>()!!.tap(R.id.dialog_coin_award_close)

        server.state.user.fireValue = server.state.seed.fire.max
        // Moves the clock 2 s so pending looper work finishes before the coin total is read as the
        // baseline.
        idleFor(2000)
        val coins = server.state.user.coins
        tapSkin(search, "星河礼服")
        until { shown<ConverDialog>() != null }
        shown<ConverDialog>()!!.tap(R.id.dialog_conver_confirm)
        var next: Intent? = null
        until { next = shadowOf(search).nextStartedActivity; next != null }
        assertEquals(WebActivity::class.java.name, next!!.component!!.className)
        // The web page URL is built from the server's base URL and the skin id 301.
        assertEquals(server.baseUrl + "page/skin-301", next!!.getStringExtra("url"))
        // The conversion cost of 300 is taken from the coins read just before the claim.
        assertEquals(coins - 300, server.state.user.coins)
    }
}
