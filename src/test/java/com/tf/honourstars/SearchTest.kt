/*
 * Drives the search page under Robolectric against the test server, whose recorded requests are
 * filtered down to the search endpoint so that each test can count them. openSearch starts
 * MainActivity only once per test, clicks Home's search entry and keeps the intent that click
 * started. Each later call builds a fresh search activity from that same intent, which is how the
 * history test makes a second visit. The search helper types a key and fires the keyboard's search
 * action. It waits for the server's answer only when a request is due.
 */
package com.tf.honourstars

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.ui.activity.SerchConverActivity
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.widget.SearchInputView
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 7: the search page as Home's search entry opens it. */
class SearchTest : AppTestBase() {

    /**
     * Set on the first openSearch call. The isInitialized check lets a second visit reuse it
     * without building MainActivity again.
     */
    private lateinit var searchIntent: Intent

    private fun openSearch(): SerchConverActivity {
        if (!::searchIntent.isInitialized) {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The entry is clicked only once Home shows its content. If idleUntil returns false,
            // the test fails here.
            assertTrue(idleUntil { texts(main.window.decorView).contains("星河战神") })
            main.findViewById<View>(R.id.home_serch_layout).performClick()
            searchIntent = shadowOf(main).nextStartedActivity
        }
        return Robolectric.buildActivity(SerchConverActivity::class.java, searchIntent).setup().get()
    }

    /**
     * Other calls to the server are not counted here, so before/after sizes only change with
     * searches.
     */
    private fun searches() = server.requests.filter { it.path == "api/article/search" }

    /** Types [key] and presses the keyboard's search key; waits for the answer when one is due. */
    private fun SerchConverActivity.search(key: String) {
        // Taken before typing, so that the wait below only passes on a request made by this
        // search.
        val before = searches().size
        val input = findViewById<SearchInputView>(R.id.serch_conver_searchInput)
        input.setText(key)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // An empty key sends no request, so waiting would only fail. Both conditions must hold: a
        // new request and the result list shown.
        if (key.isNotEmpty()) assertTrue(idleUntil { searches().size > before && findViewById<View>(R.id.refreshLayout).visibility == View.VISIBLE })
        Thread.sleep(2) // history entries are ordered by their time
    }

    /**
     * Lists the texts shown inside the tag layout with that id, in order.
     */
    private fun SerchConverActivity.tags(id: Int) = texts(findViewById<TagFlowLayout>(id))

    @Test
    fun hotWordsAndASearchListThenLoadMore() {
        val search = openSearch()
        assertTrue(idleUntil { search.tags(R.id.searchHotHistory) == listOf("星河", "霜月", "战神", "限定") })

        search.search("星河")
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds five results.
        assertEquals(5, list.adapter!!.itemCount)
        assertTrue(texts(list).contains("星河战神"))
        // Pages count from zero: the first search asks for page "0".
        assertEquals(listOf("0" to "星河"), searches().map { it.params["page"] to it.params["keyword"] })

        // Scrolling to the end of the list loads the next page and appends it.
        list.scrollBy(0, 100000)
        // Scrolling far past the end loads page 1, which adds two results to the five already
        // shown: 5 + 2 = 7.
        assertTrue(idleUntil { list.adapter!!.itemCount == 7 })
        assertEquals("1" to "星河", searches().last().let { it.params["page"] to it.params["keyword"] })
    }

    @Test
    fun historyKeepsTheLatestSixAndIsClearedOnlyAfterTheConfirm() {
        var search = openSearch()
        assertTrue(idleUntil { search.tags(R.id.searchHotHistory).size == 4 })
        // A tap on a hot word searches it too.
        search.findViewById<TagFlowLayout>(R.id.searchHotHistory).getChildAt(1).performClick()
        assertTrue(idleUntil { searches().size == 1 })
        assertEquals("霜月", searches().single().params["keyword"])
        // Together with the tap this makes eight searches: 霜月, 星河, 战神, 旅人, 云海, 龙鳞, 限定, 战神. Newest
        // first and each once, they become 战神, 限定, 龙鳞, 云海, 旅人, 星河, and 霜月 falls off as the
        // seventh.
        listOf("星河", "战神", "旅人", "云海", "龙鳞", "限定", "战神").forEach { search.search(it) }
        search.finish()

        // A new visit shows the six latest searches, newest first, each once.
        search = openSearch()
        assertTrue(idleUntil { search.tags(R.id.searchHistory).isNotEmpty() })
        assertEquals(listOf("战神", "限定", "龙鳞", "云海", "旅人", "星河"), search.tags(R.id.searchHistory))

        search.findViewById<View>(R.id.historyNativeClear).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(6, search.tags(R.id.searchHistory).size)
        search.findViewById<View>(R.id.historyNativeClear).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyList<String>(), search.tags(R.id.searchHistory))
        assertEquals(View.GONE, search.findViewById<View>(R.id.historyNativeClear).visibility)
        // Clearing also empties the stored history, not only the tags on screen.
        assertEquals("", CommonInfo.getConverSerch())
    }

    @Test
    fun anEmptyQueryOnlyToastsAndNoResultShowsItsMessage() {
        val search = openSearch()
        search.search("")
        // An empty key only toasts. No request is sent, nothing is stored and no results are
        // shown.
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast())
        assertEquals(0, searches().size)
        assertEquals("", CommonInfo.getConverSerch())
        assertEquals(View.GONE, search.findViewById<View>(R.id.refreshLayout).visibility)

        search.search("没有这件")
        val none = search.findViewById<android.widget.TextView>(R.id.serch_conver_none)
        // A key the server has no match for shows the not-found message instead of a list.
        assertEquals(View.VISIBLE, none.visibility)
        assertEquals("您要的宝贝未找到哦，换个名字试试吧～", none.text.toString())
    }
}
