/*
 * Checks the Mine tab's two task lists and what tapping each task does: open a screen, toast, show
 * a coin dialog, request calendar permissions or write a calendar event. setUp pauses the
 * choreographer and registers CalendarStore as the calendar provider; openMine then starts
 * MainActivity, lets a test change the server's user state, and opens the Mine tab. settle
 * advances the clock 100 ms per check so dialogs posted with a delay can appear. Outcomes are read
 * from the rows' handle texts, the dialogs shown, the started intents, the server's user state and
 * its request counts.
 */
package com.tf.honourstars

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tf.honourstars.dialog.CoinTakeDialog
import com.tf.honourstars.dialog.CommonCoinDialog
import com.tf.honourstars.dialog.ShareDialog
import com.tf.honourstars.ui.activity.GatherCardActivity
import com.tf.honourstars.ui.activity.LipstickGameActivity
import com.tf.honourstars.ui.activity.MainActivity
import com.tf.honourstars.ui.activity.MyInfoActivity
import com.tf.honourstars.ui.fragment.StrategyMenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** Jobs 9 and 15: the task lists of Mine and where each task leads. */
class MineTasksTest : AppTestBase() {

    /**
     * A fresh provider per test, whose rows show what the app wrote to the calendar.
     */
    private lateinit var calendar: CalendarStore
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so main always comes from the current controller; reading it before openMine
     * throws, since controller is lateinit.
     */
    private val main get() = controller.get()

    /** Frames come only as the clock moves: the coin box's progress pulse never ends, so idle() alone would not return. */
    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        // The app's calendar queries and inserts through this authority reach CalendarStore.
        calendar = Robolectric.setupContentProvider(CalendarStore::class.java, CalendarContract.AUTHORITY)
    }

    /** Starts the app, lets [prepare] change the logged-in user's state, then taps the Mine tab. */
    private fun openMine(prepare: (com.tf.honourstars.stub.server.UserState) -> Unit = {}) {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(settle { texts(main.window.decorView).contains("星河战神") })
        // prepare runs once Home has loaded but before the tab is tapped, so Mine's task load sees
        // the changed state.
        prepare(server.state.user)
        main.findViewById<View>(R.id.main_tab_mine).performClick()
        // An empty daily list means Mine's tasks have not loaded yet.
        assertTrue(settle { rows(R.id.mine_user_task_recycle).isNotEmpty() })
    }

    /** Like idleUntil, but lets the delayed posts (dialogs shown after 300-500 ms) run too. */
    private fun settle(seconds: Int = 30, done: () -> Boolean) =
        idleUntil(seconds) { idleFor(100); done() }

    /**
     * Only the rows a RecyclerView has laid out as children are seen.
     */
    private fun items(vararg lists: Int) = lists.map { main.findViewById<RecyclerView>(it) }
        .flatMap { l -> (0 until l.childCount).map { l.getChildAt(it) } }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Title to handle text of each row of a task list. */
    private fun rows(listId: Int) = items(listId).associate { it.text(R.id.item_mine_task_title) to it.text(R.id.item_mine_task_handle) }

    /**
     * single throws unless exactly one row across the two lists has that title.
     */
    private fun tap(title: String) = items(R.id.mine_user_newtask_recycle, R.id.mine_user_task_recycle)
        .single { it.text(R.id.item_mine_task_title) == title }.findViewById<View>(R.id.item_mine_task_handle).performClick()

    /**
     * !! throws if the user has no task of that event type.
     */
    private fun task(eventType: String) = server.state.user.task(eventType)!!

    private fun asked(path: String) = server.requests.count { it.path == path }

    @Test
    fun listsSplitByTypeAndEachEventTypeTakesItsPath() {
        openMine()
        assertEquals(mapOf("开启消息通知" to "去完成", "添加签到提醒" to "去完成", "绑定微信" to "去完成", "绑定手机号" to "去完成"),
            rows(R.id.mine_user_newtask_recycle))
        assertEquals(setOf("答题赚金币", "收集卡片", "浏览兑换攻略", "参加口红活动", "每日分享", "看视频开宝箱"),
            rows(R.id.mine_user_task_recycle).keys)

        for ((title, screen) in listOf("收集卡片" to GatherCardActivity::class.java, "参加口红活动" to LipstickGameActivity::class.java)) {
            tap(title)
            // Reading nextStartedActivity consumes it, so the next round sees only its own intent.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        for ((title, key, id) in listOf(Triple("绑定微信", "taskWId", 3L), Triple("绑定手机号", "taskBPId", 4L))) {
            tap(title)
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(MyInfoActivity::class.java.name, intent.component!!.className)
            // The default 0 makes a missing extra fail; the two bind tasks carry ids 3 and 4.
            assertEquals(id, intent.getLongExtra(key, 0))
        }
        // The guide task leads to the guide page, tab 1; no screen opens.
        tap("浏览兑换攻略")
        // A condition that never holds makes settle just advance the clock for about one second,
        // 100 ms per check, so the switch to the guide page can run.
        settle(1) { false }
        assertNull(shadowOf(main).nextStartedActivity)
        // The guide fragment is shown inside MainActivity instead of a new screen.
        assertTrue(main.supportFragmentManager.fragments.single { it is StrategyMenuFragment }.isVisible)
    }

    @Test
    fun finishedTasksToastAndAVideoTaskWithoutAttemptsShowsTheMessage() {
        openMine {
            // Status 3 marks a task done, so tapping it only toasts.
            task("question_coin").status = 3
            task("bind_mobile").status = 3
            // With 40 videos recorded the video task has no attempts left.
            it.videos = 40
        }
        tap("答题赚金币")
        assertEquals("您已完成该任务了哦，明天再来看看吧", ShadowToast.getTextOfLatestToast())
        tap("绑定手机号")
        assertEquals("您已完成该任务了哦", ShadowToast.getTextOfLatestToast())

        tap("看视频开宝箱")
        assertTrue(settle { shown<CommonCoinDialog>() != null })
        val box = texts(shown<CommonCoinDialog>()!!.window!!.decorView)
        assertTrue(box.toString(), box.containsAll(listOf("今天的视频次数已用完，明天再来吧", "去看看")))
        // No coin request is sent when no attempts remain.
        assertEquals(0, asked("api/coin/get"))
    }

    @Test
    fun rewardVideoEndsInThePrizeAndTheBoxCoins() {
        openMine {
            // Status 2 makes a task claimable, shown by the handle text checked below.
            task("collect_card").status = 2
            task("task_gl_everyday").status = 2
            // 15 videos fill the 15-video box.
            it.videos = 15
            task("watch_video").status = 2
        }
        assertEquals("领取", rows(R.id.mine_user_task_recycle)["收集卡片"])

        tap("收集卡片")
        assertTrue(settle { shown<CommonCoinDialog>() != null })
        assertTrue(texts(shown<CommonCoinDialog>()!!.window!!.decorView).contains("恭喜获得50金币"))
        // 200 seeded coins plus 50 make 250, and the task moves to status 3.
        assertEquals(250, server.state.user.coins)
        assertEquals(3, task("collect_card").status)
        assertTrue(settle { rows(R.id.mine_user_task_recycle)["收集卡片"] == "已完成" })
        shown<CommonCoinDialog>()!!.dismiss()
        tap("浏览兑换攻略")
        assertTrue(settle { shown<CommonCoinDialog>() != null })
        assertTrue(texts(shown<CommonCoinDialog>()!!.window!!.decorView).contains("恭喜获得30金币"))
        // 250 plus 30 make 280.
        assertEquals(280, server.state.user.coins)
        shown<CommonCoinDialog>()!!.dismiss()

        // The box task shows its full progress box first; its button plays the video, then opens the box.
        tap("看视频开宝箱")
        assertTrue(settle { shown<CoinTakeDialog>() != null })
        val box = shown<CoinTakeDialog>()!!
        // The box shows 15 of 15 and the claim button's text.
        assertTrue(texts(box.window!!.decorView).containsAll(listOf("15", "/15", "领金币")))
        // The button plays the video and then opens the box.
        box.findViewById<View>(R.id.dialog_conver_confirm).performClick()
        assertTrue(settle { shown<CommonCoinDialog>() != null })
        assertTrue(texts(shown<CommonCoinDialog>()!!.window!!.decorView).contains("恭喜获得300金币"))
        // 280 plus 300 make 580, and one box is counted as opened.
        assertEquals(580, server.state.user.coins)
        assertEquals(1, server.state.user.boxesOpened)
        // Two prize requests and one coins request match the two claims and the one box.
        assertEquals(2 to 1, asked("api/task/prize") to asked("api/task/coins"))
    }

    @Test
    fun shareTaskEndsInItsCoin() {
        openMine()
        tap("每日分享")
        assertTrue(settle { shown<ShareDialog>() != null })
        shown<ShareDialog>()!!.findViewById<View>(R.id.dialog_share_wechat).performClick()
        assertTrue(settle { shown<CommonCoinDialog>() != null })
        assertTrue(texts(shown<CommonCoinDialog>()!!.window!!.decorView).contains("恭喜获得80金币"))
        // 200 seeded coins plus 80 make 280.
        assertEquals(280, server.state.user.coins)
        assertTrue(settle { rows(R.id.mine_user_task_recycle)["每日分享"] == "已完成" })
        // The Mine header shows the new total as well.
        assertTrue(texts(main.findViewById(R.id.mine_user_xia_num)).contains("280"))
        // The share reward does not go through api/coin/up.
        assertEquals(0, asked("api/coin/up"))
    }

    @Test
    fun videoTaskShowsItsProgressBoxAndAVideoAddsCoins() {
        // A fixed seed makes the server's random reward repeat from run to run; the test still
        // checks only its range.
        server.state.random = java.util.Random(1)
        openMine()
        tap("看视频开宝箱")
        assertTrue(settle { shown<CoinTakeDialog>() != null })
        // 15 videos × 30 s = 450 s, which the box shows as 7 min 30 s.
        val box = shown<CoinTakeDialog>()!!
        // 15 videos of 30 s each still to go.
        assertTrue(texts(box.window!!.decorView).containsAll(listOf("0", "/15", "赚金币", "预计只需7分30秒")))

        box.findViewById<View>(R.id.dialog_conver_confirm).performClick()
        // One api/coin/up request reports the video, after which the box is shown again.
        assertTrue(settle { asked("api/coin/up") == 1 && shown<CoinTakeDialog>() != null })
        assertEquals(1, server.state.user.videos)
        // The reward is the gain over the seeded 200 coins.
        val won = server.state.user.coins - 200
        assertTrue(won in 20..60)
        val again = texts(shown<CoinTakeDialog>()!!.window!!.decorView)
        // startsWith, as the reward text goes on after the amount.
        assertTrue(again.toString(), again.containsAll(listOf("1", "/15")) && again.any { it.startsWith("恭喜获得${won}金币") })
    }

    @Test
    fun notificationTaskOpensTheSettingsAndIsReportedOnReturn() {
        openMine()
        tap("开启消息通知")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.action)
        // The package name is sent under both extra keys.
        assertEquals(main.packageName, intent.getStringExtra("android.provider.extra.APP_PACKAGE"))
        assertEquals(main.packageName, intent.getStringExtra("app_package"))

        // Back from the settings with notifications on, the task is reported done and can be claimed.
        controller.pause().resume()
        assertTrue(settle { rows(R.id.mine_user_newtask_recycle)["开启消息通知"] == "领取" })
        // Status 2: done but not yet claimed.
        assertEquals(2, task("msg_settings").status)
    }

    /** The phone's calendar, as far as the app uses it: the rows inserted, per table. */
    class CalendarStore : ContentProvider() {
        /**
         * Rows per table, keyed by the URI's last segment, for example "events" or "reminders".
         */
        val rows = HashMap<String, MutableList<ContentValues>>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val table = rows.getOrPut(uri.lastPathSegment!!) { ArrayList() }
            // Stores a copy, so later changes to the caller's values leave the row as inserted.
            table.add(ContentValues(values))
            // The new id is the table's row count, so the first insert answers id 1.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), table.size.toLong())
        }
        /**
         * Ignores projection and selection: one _id column with ids 1 to n for the table, and no
         * rows for an unknown table.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_id")).apply { rows[uri.lastPathSegment].orEmpty().indices.forEach { addRow(arrayOf(it + 1L)) } }
        override fun getType(uri: Uri): String? = null
        /**
         * Updates and deletes change nothing and report zero rows.
         */
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    }

    /** Answers the last permission request as the system does, through the activity's result. */
    private fun answerPermissions(result: Int) {
        val req = shadowOf(main).lastRequestedPermission
        // Delivers the result intent the platform uses for requestPermissions; every requested
        // permission gets the same result.
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", req.requestCode, Activity.RESULT_OK,
            Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", req.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(req.requestedPermissions.size) { result }))
    }

    /**
     * Empty until the app inserts an event.
     */
    private fun calendarEvents() = calendar.rows["events"].orEmpty()

    @Test
    fun calendarTaskAsksForThePermissionsAddsTheReminderAndReportsTheTask() {
        openMine()
        val perms = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        // Refused: nothing is added or reported.
        tap("添加签到提醒")
        // Both calendar permissions are asked for, write first.
        assertEquals(perms.toList(), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        answerPermissions(PackageManager.PERMISSION_DENIED)
        // Lets a second pass so any late insert or report would show up.
        settle(1) { false }
        assertEquals(0, calendarEvents().size)
        assertEquals(0, asked("api/task/do"))

        tap("添加签到提醒")
        // Granted on the app as well, so a later permission check also passes.
        shadowOf(app).grantPermissions(*perms)
        answerPermissions(PackageManager.PERMISSION_GRANTED)
        // single throws unless exactly one event was inserted.
        val event = calendarEvents().single()
        assertEquals("拯救小福牛签到", event.getAsString(CalendarContract.Events.TITLE))
        val start = Calendar.getInstance().apply { timeInMillis = event.getAsLong(CalendarContract.Events.DTSTART) }
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR))
        // The reminder starts tomorrow at 9:00.
        assertEquals(9 to 0, start.get(Calendar.HOUR_OF_DAY) to start.get(Calendar.MINUTE))
        // One reminder row goes with the event.
        assertEquals(1, calendar.rows["reminders"]!!.size)
        assertTrue(settle { rows(R.id.mine_user_newtask_recycle)["添加签到提醒"] == "领取" })
        assertEquals(2, task("add_calendar").status)
    }

    @Test
    fun calendarTaskWithThePermissionsGrantedAddsTheReminderAndReportsTheTask() {
        // Held before the tap, so the task adds the event without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        openMine()
        tap("添加签到提醒")
        assertTrue(settle { rows(R.id.mine_user_newtask_recycle)["添加签到提醒"] == "领取" })
        assertEquals("拯救小福牛签到", calendarEvents().single().getAsString(CalendarContract.Events.TITLE))
        // The task is reported once, through api/task/do.
        assertEquals(1, asked("api/task/do"))
        assertEquals(2, task("add_calendar").status)
    }
}
