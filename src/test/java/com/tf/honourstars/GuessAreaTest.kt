/*
 * Drives MainActivity under Robolectric to check how Home's limited-time skin dialog and the
 * play-area dialog change the user's state on the test server. Each test begins with start(),
 * which waits until the skin dialog opens on its own. It then uses choose() to click an entry by
 * its visible text and press that dialog's confirm button. Results are read back from
 * server.state.user and from Home's text views, so each step that goes through the network is
 * followed by a wait on its outcome rather than a direct assert.
 */
package com.tf.honourstars

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tf.honourstars.dialog.LimitTimeSkinDialog
import com.tf.honourstars.dialog.PlayAreaDialog
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.utils.CommonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

/** Job 6: Home's limited-time skin guess and play-area choice reach the stand-in. */
class GuessAreaTest : AppTestBase() {

    /** The text view under [v] that shows [text]. */
    private fun find(v: View, text: String): View? = when {
        // A TextView counts only when its whole text equals [text]; a TextView with other text
        // gives null, so the search moves on to its siblings.
        v is TextView -> v.takeIf { it.text.toString() == text }
        // Searches children depth-first in order and stops at the first hit, so when two entries
        // show the same text the earlier one is picked.
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Picks the entry showing [text] and confirms with [confirm]. */
    private fun Dialog.choose(text: String, confirm: Int) {
        // Both !! throw if the dialog has no window or no view shows the text, so a missing entry
        // fails the test at this point.
        var v = find(window!!.decorView, text)!!
        // The matched label may have no listener of its own, so the walk climbs to the nearest
        // clickable ancestor; if none exists below the window's root view, casting the root's
        // parent throws.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // The entry is clicked before confirm, so the confirm acts on the picked entry.
        tap(confirm)
    }

    /** A new user: Home opens the guess by itself once the config has loaded. */
    private fun start(): MainActivity {
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: the pulsing tags never end
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        until { shown<LimitTimeSkinDialog>() != null }
        // containsAll ignores order and any extra texts; it checks the prompt and the four skins
        // the server offers.
        assertTrue(texts(shown<LimitTimeSkinDialog>()!!.window!!.decorView).containsAll(
            listOf("选一款你最想要的皮肤，还可更换2次", "星河战神", "云海游侠", "霜月狙击", "霜月披风")))
        return main
    }

    private fun shownText(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun aSkinWhoseGameHasPlayAreasAsksTheAreaAndHomeOffersItAtTheGuessPrice() {
        val home = start()
        shown<LimitTimeSkinDialog>()!!.choose("星河战神", R.id.dialog_limit_skin_confirm)
        until { shown<PlayAreaDialog>() != null }
        // The chosen skin's id, 101, is stored on the server before the area is answered.
        assertEquals(101, server.state.user.guessArticleId)
        shown<PlayAreaDialog>()!!.choose("苹果微信区", R.id.dialog_play_area_confirm)
        // The toast and a shown activity layout are waited for together, as the bind answer and
        // Home's refresh can arrive at different times.
        until { ShadowToast.showedToast("绑定成功") && home.findViewById<View>(R.id.yw_activity_layout).isShown }
        // One choice in the area dialog sets both the channel and the area on the server.
        assertEquals("微信" to "苹果微信区", server.state.user.channel to server.state.user.area)
        // Home's name view and its two price views now show the guessed skin, 50 and 100.
        assertEquals(listOf("星河战神", "50", "100"), listOf(R.id.ebuy_home_activit_name,
            R.id.ebuy_home_activit_price, R.id.ebuy_home_activit_dprice).map { shownText(home, it) })
        // The channel entry on the first tab (峡谷英雄, id 25) changes the area.
        val channel = home.findViewById<View>(R.id.home_area_channel)
        assertEquals(View.VISIBLE, channel.visibility)
        // The area dialog opens at once on the click, so the next line reads it without a wait.
        channel.performClick()
        shown<PlayAreaDialog>()!!.choose("安卓QQ区", R.id.dialog_play_area_confirm)
        // The area change reaches the server asynchronously; waiting on the area first means the
        // channel is read after the change.
        until { server.state.user.area == "安卓QQ区" }
        assertEquals("QQ", server.state.user.channel)
    }

    @Test
    fun aSkinWithoutPlayAreasAsksNoAreaAndTheGuessChangesFromHome() {
        val home = start()
        shown<LimitTimeSkinDialog>()!!.choose("霜月狙击", R.id.dialog_limit_skin_confirm)
        until { shownText(home, R.id.ebuy_home_activit_name) == "霜月狙击" }
        // No area dialog opened and the area stays empty, since this skin asks no area.
        assertNull(shown<PlayAreaDialog>())
        assertEquals("", server.state.user.area)
        val take = home.findViewById<View>(R.id.home_limit_take)
        assertEquals(View.VISIBLE, take.visibility)
        // Reopens the skin dialog from Home so the guess can be changed.
        take.performClick()
        shown<LimitTimeSkinDialog>()!!.choose("霜月披风", R.id.dialog_limit_skin_confirm)
        until { shownText(home, R.id.ebuy_home_activit_name) == "霜月披风" }
        // 302 is the new skin, and one free change has been counted.
        assertEquals(302 to 1, server.state.user.guessArticleId to server.state.user.guessChanges)
    }

    @Test
    fun pastTheFreeChangesOnlyAWatchedVideoChangesTheGuess() {
        val home = start()
        shown<LimitTimeSkinDialog>()!!.choose("霜月狙击", R.id.dialog_limit_skin_confirm)
        until { shownText(home, R.id.ebuy_home_activit_name) == "霜月狙击" }
        // Marks all free changes as used by setting the count to the seed's limit.
        server.state.user.guessChanges = server.state.seed.guess.changeLimit
        val take = home.findViewById<View>(R.id.home_limit_take)
        take.performClick()
        shown<LimitTimeSkinDialog>()!!.choose("霜月披风", R.id.dialog_limit_skin_confirm)
        // The change is refused; the guess stays as it was.
        until { ShadowToast.showedToast("更换次数已用完") }
        take.performClick()
        shown<LimitTimeSkinDialog>()!!.tap(R.id.dialog_limit_skin_video)
        // The video path sets this global CommonUtil flag; the second choice waits for it so it
        // counts as a video change.
        until { CommonUtil.changeSkinAdFlag }
        shown<LimitTimeSkinDialog>()!!.choose("霜月披风", R.id.dialog_limit_skin_confirm)
        until { shownText(home, R.id.ebuy_home_activit_name) == "霜月披风" }
        // The guess moved to 302 and the change was counted as a video change.
        assertEquals(302 to 1, server.state.user.guessArticleId to server.state.user.guessVideoChanges)
    }
}
