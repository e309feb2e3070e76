/*
 * Drives Home inside MainActivity against the test server: the category tabs and their lists,
 * pull-to-refresh, paging on scroll, the header's coins and rotating hot words, and the screens
 * the header opens. Input is simulated by hand: drag sends a raw touch sequence to the refresh
 * layout, tap selects a tab and draws frames until the pager settles, and scrollToEnd drags up
 * until a new list request is logged. listRequests reduces the server's request log to
 * "categoryId:page" strings, so tests learn which tab and page Home asked for by reading its last
 * entries. Ends counts EventBus end events while registered.
 */
package com.tf.honourstars

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tf.honourstars.entity.event.CommonEvent
import com.tf.honourstars.ui.activity.InviteActivity
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.ui.activity.SerchConverActivity
import com.tf.honourstars.ui.activity.SettingActivity
import com.tf.honourstars.ui.adapter.ConversionAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTestBase() {

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for a title from the first tab's list, so Home's first page has loaded before any
        // test acts.
        assertTrue(idleUntil { texts(activity.window.decorView).contains("星河战神") })
        return activity
    }

    /** The titles the shown category page lists. */
    private fun rows(activity: MainActivity): List<String> {
        val pager = activity.findViewById<ViewPager>(R.id.home_view_pager)
        // requireView throws if the page's view is not created yet, and the cast throws unless the
        // page's root view is the RecyclerView.
        val page = (pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem).requireView() as RecyclerView
        // Reads the adapter's data, not the views, so rows scrolled out of view still count.
        return (page.adapter as ConversionAdapter).getData().map { it.title }
    }

    /** A finger drag by [dy] px over Home's list (down refreshes, up loads more). */
    private fun drag(activity: MainActivity, dy: Float) {
        val view = activity.findViewById<View>(R.id.home_refreshLayout)
        val x = view.width / 2f
        val y = view.height / 2f
        // Every event shares this down time, and each event's time is spaced from it.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Ten moves of dy/10 each, 10 ms apart; for dy = -40 the finger goes to y-4, y-8 and so on
        // down to y-40.
        for (i in 1..10) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0))
        // The finger rests before it lifts, so the list does not fling on.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, y + dy, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, x, y + dy, 0))
    }

    /** Frames go by (drawn, as the pager scrolls while drawn) until the tapped tab's page is in place. */
    private fun tap(activity: MainActivity, tab: Int) {
        // !! throws if the tab index does not exist.
        activity.findViewById<TabLayout>(R.id.home_tabLayout).getTabAt(tab)!!.view.performClick()
        val pager = activity.findViewById<ViewPager>(R.id.home_view_pager)
        // The 1x1 bitmap only gives draw() a target; whatever is drawn is thrown away.
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        for (i in 0 until 100) {
            // Page n sits at scrollX n*width, so with a width of 1080 tab 1 is in place at 1080;
            // after 100 rounds of 16 ms the loop ends without failing even if that is not reached.
            if (pager.scrollX == tab * pager.width) break
            idleFor(16)
            activity.window.decorView.draw(canvas)
        }
    }

    /** Short drags up, as a thumb scrolls the list on, until Home asks for the next page. */
    private fun scrollToEnd(activity: MainActivity): Boolean {
        // Counts the list requests already made, so only a new one ends the loop.
        val asked = listRequests().size
        for (i in 0 until 100) {
            drag(activity, -40f)
            idle()
            // A new request for any category ends the loop; the caller then checks which one it
            // was.
            if (listRequests().size > asked) return true
        }
        // False after 100 drags without a new request, which fails the callers' assertTrue.
        return false
    }

    /** Counts the empty pages' "no more data" events that Home acts on. */
    class Ends {
        /**
         * Counts only while the instance is registered with EventBus.
         */
        var count = 0
        @Subscribe
        fun onEnd(event: CommonEvent.HomeDataFinishEvent) {
            count++
        }
    }

    /**
     * A request for category 26, page 1 becomes "26:1".
     */
    private fun listRequests() = server.requests.filter { it.path == "api/article/list" }.map { it.params["categoryId"] + ":" + it.params["page"] }

    @Test
    fun tabsShowTheirSkinsRefreshStartsAtFirstPageLoadMoreAppends() {
        val activity = start()
        // 35000 and 12000 exchanges: whole ten-thousands only, and none below 20000.
        assertTrue(texts(activity.window.decorView).containsAll(listOf("已兑换3万+件", "已兑换12000件")))
        tap(activity, 1)
        assertTrue(idleUntil { texts(activity.window.decorView).contains("星河突击") })
        // Tab 1 lists these four in this order; the next line checks that a title outside this
        // category is absent.
        assertEquals(listOf("星河突击", "霜月狙击", "烈焰手炮", "星河之刃"), rows(activity))
        assertFalse(texts(activity.window.decorView).contains("星河礼服"))

        tap(activity, 0)
        assertTrue(scrollToEnd(activity))
        // The refresh below yields five rows per page, so page 0's five plus page 1's five bring
        // the list to 10, the first ten of category 25 in the server's order.
        assertTrue(idleUntil { rows(activity).size == 10 })
        assertEquals(server.state.articles.filter { it.categoryId == 25 }.take(10).map { it.title }, rows(activity))
        assertEquals("25:1", listRequests().last())

        // A 3000 px downward drag pulls to refresh: Home asks for page 0 again and replaces the
        // ten rows with its five.
        drag(activity, 3000f)
        assertTrue(idleUntil { rows(activity).size == 5 })
        assertEquals("25:0", listRequests().last())
        assertEquals("星河战神", rows(activity)[0])
    }

    @Test
    fun loadMoreActsOnTheShownTabAndStopsAfterAnEmptyPageUntilTheTabChanges() {
        val activity = start()
        tap(activity, 1)
        // Tab 1 holds four rows, fewer than a full page of five, so its page 1 is empty.
        assertTrue(idleUntil { rows(activity).size == 4 })
        val ends = Ends()
        EventBus.getDefault().register(ends)
        assertTrue(scrollToEnd(activity))
        assertEquals("26:1", listRequests().last())
        // Once the empty page's answer has been handled, a pull at the end asks no more.
        assertTrue(idleUntil { ends.count == 1 })
        EventBus.getDefault().unregister(ends)
        // The empty page adds nothing to the four rows.
        assertEquals(4, rows(activity).size)
        // (The pager may meanwhile load a neighbouring tab's first page: only this tab's count.)
        val asked = listRequests().count { it.startsWith("26:") }
        drag(activity, -200f)
        idle()
        // No new request for category 26 after the end was reached.
        assertEquals(asked, listRequests().count { it.startsWith("26:") })

        tap(activity, 0)
        // After the tab switch, load more asks again, here for page 1 of category 25.
        assertTrue(scrollToEnd(activity))
        assertTrue(idleUntil { rows(activity).size == 10 })
        assertEquals("25:1", listRequests().last())
    }

    @Test
    fun headerShowsCoinsRollsHotWordsAndOpensSearchSettingsInvite() {
        // Granted before launch, so the activity starts with location permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = start()
        val coins = activity.findViewById<TextView>(R.id.home_gold_cont)
        idleFor(150)
        // The header coins must match the server's count, which is 200 for the seeded user.
        assertTrue(idleUntil { coins.text.toString() == "" + server.state.user.coins })
        assertEquals("200", coins.text.toString())

        val hot = activity.findViewById<TextView>(R.id.home_serch_hot)
        val seen = arrayListOf(hot.text.toString())
        // Samples the hot-word view every 100 ms for at most 200 rounds, recording each change,
        // and stops once five values are seen.
        for (i in 0 until 200) {
            idleFor(100)
            if (hot.text.toString() != seen.last()) seen.add(hot.text.toString())
            if (seen.size == 5) break
        }
        // The fifth value repeats the first, so the four words roll round and start again.
        assertEquals(listOf("星河", "霜月", "战神", "限定", "星河"), seen)

        for ((id, screen) in listOf(R.id.home_serch_layout to SerchConverActivity::class.java,
                R.id.mine_user_setting to SettingActivity::class.java, R.id.home_invite_layout to InviteActivity::class.java)) {
            activity.findViewById<View>(id).performClick()
            // nextStartedActivity consumes the intent the click started, so each round sees only
            // its own.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            // The target screen, started with that intent, must not finish itself during setup.
            assertFalse(Robolectric.buildActivity(screen, intent).setup().get().isFinishing)
        }
    }

    @Test
    fun comingBackFromSearchReloadsTheCoins() {
        val activity = start()
        activity.findViewById<View>(R.id.home_serch_layout).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // Changed after Home has loaded, so the new value can only appear through a reload.
        server.state.user.coins = 321
        // Even a cancelled result from search triggers the coin reload that shows 321.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null)
        assertTrue(idleUntil { activity.findViewById<TextView>(R.id.home_gold_cont).text.toString() == "321" })
    }
}
