// Stand-in for the app's API server (it cannot be had): the state it keeps and the rules of each
// CommonApi request. Seeded from seed.json; StubServer does the HTTP side.
package com.tf.honourstars.stub.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Base64
import java.util.Random
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The key (and IV) of the app's Utils.CBCEncrypt, utils.CommonUtil.AECKEY. */
const val AECKEY = "Hs7kQ2vX9pLm4Tz1"

/** The plain text of a Utils.CBCEncrypt value, or null when it is no such value. */
fun cbcDecrypt(text: String?): String? = try {
    val key = AECKEY.toByteArray(Charsets.UTF_8)
    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(key))
    String(cipher.doFinal(Base64.getDecoder().decode(text!!.trim())), Charsets.UTF_8)
} catch (e: Exception) {
    null
}

fun md5(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

/** One answer: code 200 with data, or another code with the message the app shows. */
class Answer(val code: Int, val message: String, val data: Any?)

private fun ok(data: Any) = Answer(200, "ok", data)
private fun no(message: String, code: Int = 0) = Answer(code, message, null)

// ---- what seed.json holds (field names are the app's Gson names where the app reads them) ----

data class Article(
    val id: Int = 0, val categoryId: Int = 0, val title: String = "", val arcImg: String = "",
    val arcType: Int = 0, val arcDes: String = "", val needIcons: Int = 0, val needActivity: Int = 0,
    val originCoin: Int = 0, var hasChange: Int = 0, val hasChangeIcons: String = "",
    val hasSigned: Boolean = false, val isCollect: Int = 0, val visitType: Int = 0, val contentUrl: String = ""
)

class Category(val id: Int = 0, val name: String = "", val icon: String = "", val type: Int = 0)
class Banner(val type: Int = 0, val bannerUrl: String = "", val openUrl: String = "")
class Roll(val userId: String = "", val avatarUrl: String = "", val articleName: String = "", val date: String = "")
class Task(val taskId: Long = 0, val type: Int = 0, val eventType: String = "", val title: String = "",
           val coins: Int = 0, val status: Int = 1, val activity: Int = 0)
class SignReward(val coins: Int = 0, val articleId: Int = 0)
class Phase(val target: Int = 0, val coins: Int = 0)
class PlayArea(val question: String = "", val answers: List<String> = emptyList())

class Seed(
    val pageSize: Int = 10,
    val newUser: JsonObject = JsonObject(),
    val config: JsonObject = JsonObject(),
    val sign: List<SignReward> = emptyList(),
    val categories: List<Category> = emptyList(),
    val articles: List<Article> = emptyList(),
    val hotWords: List<String> = emptyList(),
    val banners: Map<String, List<Banner>> = emptyMap(),
    val rolls: List<Roll> = emptyList(),
    val tasks: List<Task> = emptyList(),
    val video: VideoRule = VideoRule(),
    val fire: FireRule = FireRule(),
    val guess: GuessRule = GuessRule(),
    val playAreas: List<PlayArea> = emptyList()
) {
    class VideoRule(val dailyLimit: Int = 0, val coinsMin: Int = 0, val coinsMax: Int = 0,
                    val phases: List<Phase> = emptyList())
    /** Fire values in hundredths; egg values in whole fire points. */
    class FireRule(val max: Int = 0, val start: Int = 0, val gainMin: Int = 0, val gainMax: Int = 0,
                   val eggEvery: Int = 0, val eggWinRate: Double = 0.0, val eggValues: List<Double> = emptyList(),
                   val eggBigValue: Double = 0.0)
    class GuessRule(val articleIds: List<Int> = emptyList(), val changeLimit: Int = 0, val videoLimit: Int = 0,
                    val showVideo: Boolean = false, val hours: Int = 0, val discount: Double = 1.0,
                    val areaCategoryId: Int = 0)
}

// ---- per-user state ----

class SignDay(val date: LocalDate, val index: Int, var doubled: Boolean = false)
class Conversion(val articleId: Int, val time: Long, var account: String? = null)
class TaskState(val task: Task, var status: Int)

class UserState(val userId: Long, val deviceMd5: String, var token: String) {
    var nickname = ""
    var avatar = ""
    var useHeader = ""
    var coins = 0
    var activity = 0
    /** The current run of the seven-day sign-in, oldest first. */
    val signs = ArrayList<SignDay>()
    /** The day the daily counts below belong to. */
    var day: LocalDate? = null
    var videos = 0
    var boxesOpened = 0
    val coinKeys = HashMap<String, Int>()
    var tasks = ArrayList<TaskState>()
    var fireValue = 0
    var fireVideos = 0
    var eggPending = false
    val signedSkins = HashSet<Int>()
    val conversions = ArrayList<Conversion>()
    var guessArticleId: Int? = null
    var guessAt = 0L
    var guessChanges = 0
    var guessVideoChanges = 0
    var channel = ""
    var area = ""

    fun task(eventType: String) = tasks.firstOrNull { it.task.eventType == eventType }
}

class ServerState(seedJson: String) {
    val gson: Gson = GsonBuilder().serializeNulls().create()
    val seed: Seed = gson.fromJson(seedJson, Seed::class.java)
    /** The clock the days are counted by; tests may move it. */
    var now: () -> Long = { System.currentTimeMillis() }
    var zone: ZoneId = ZoneId.systemDefault()
    var random = Random()
    val articles: List<Article> = seed.articles.map { it.copy() }
    val rolls = ArrayList(seed.rolls)
    val users = LinkedHashMap<Long, UserState>()
    private var lastUser: UserState? = null
    private var nextUserId = 10001L

    /** The user who logged in last. */
    val user: UserState get() = lastUser ?: error("no device has logged in yet")

    private fun today(): LocalDate = Instant.ofEpochMilli(now()).atZone(zone).toLocalDate()
    private fun article(id: Int) = articles.firstOrNull { it.id == id }
    private fun view(u: UserState, a: Article) = a.copy(hasSigned = a.id in u.signedSkins)

    // ---- login ----

    /** The sign is CBCEncrypt(md5(deviceId) + timestamp); one user per device, a new token each time. */
    fun login(sign: String?, timestamp: String?): Answer {
        val plain = cbcDecrypt(sign)
        if (timestamp.isNullOrEmpty() || plain == null || !plain.endsWith(timestamp) || plain.length != 32 + timestamp.length) {
            return no("登录签名无效", 401)
        }
        val deviceMd5 = plain.substring(0, 32)
        val u = users.values.firstOrNull { it.deviceMd5 == deviceMd5 } ?: newUser(deviceMd5)
        u.token = UUID.randomUUID().toString().replace("-", "")
        lastUser = u
        return ok(mapOf("token" to u.token, "userId" to u.userId))
    }

    private fun newUser(deviceMd5: String): UserState {
        val u = UserState(nextUserId++, deviceMd5, "")
        val n = seed.newUser
        u.nickname = (n.get("nickname")?.asString ?: "") + u.userId
        u.avatar = n.get("avatar")?.asString ?: ""
        u.useHeader = n.get("useHeader")?.asString ?: ""
        u.coins = n.get("coins")?.asInt ?: 0
        u.activity = n.get("activity")?.asInt ?: 0
        u.fireValue = seed.fire.start
        u.tasks = ArrayList(seed.tasks.map { TaskState(it, it.status) })
        users[u.userId] = u
        return u
    }

    /** The user the token and userId headers name, with the daily counts of today. */
    fun userFor(userId: String?, token: String?): UserState? {
        val u = users[userId?.toLongOrNull() ?: return null] ?: return null
        if (token.isNullOrEmpty() || u.token != token) return null
        val today = today()
        if (u.day != today) {
            u.day = today
            u.videos = 0
            u.boxesOpened = 0
            u.coinKeys.clear()
            u.tasks.filter { it.task.type == 2 }.forEach { it.status = it.task.status }
        }
        return u
    }

    // ---- config, user, lists ----

    fun appConfig(): Answer {
        val config = seed.config.deepCopy()
        config.add("signConfigV2", gson.toJsonTree(seed.sign.indices.map { sevenDay(it, 0, null) }))
        return ok(config)
    }

    fun userInfo(u: UserState) = ok(mapOf("nickname" to u.nickname, "avatar" to u.avatar, "useHeader" to u.useHeader,
        "totalCoins" to u.coins, "totalActivite" to u.activity))

    fun categories(type: Int) = ok(seed.categories.filter { it.type == type }
        .map { mapOf("id" to it.id, "name" to it.name, "icon" to it.icon) })

    /** Pages count from 0; a page past the end is empty. */
    private fun page(list: List<Article>, page: Int, u: UserState) =
        ok(list.drop(page.coerceAtLeast(0) * seed.pageSize).take(seed.pageSize).map { view(u, it) })

    fun converList(u: UserState, page: Int, categoryId: Int) = page(articles.filter { it.categoryId == categoryId }, page, u)

    fun search(u: UserState, page: Int, keyword: String): Answer {
        val key = keyword.trim()
        if (key.isEmpty()) return no("请输入搜索内容")
        return page(articles.filter { it.title.contains(key, ignoreCase = true) }, page, u)
    }

    fun hotWords() = ok(seed.hotWords)

    fun banners(type: Int) = ok(seed.banners[type.toString()] ?: emptyList<Banner>())

    fun skinRoll() = ok(rolls)

    // ---- sign-in ----

    private fun sevenDay(index: Int, status: Int, u: UserState?): Map<String, Any?> {
        val reward = seed.sign[index]
        val a = article(reward.articleId)
        return mapOf("status" to status, "coins" to reward.coins, "article" to a?.let { if (u == null) it else view(u, it) })
    }

    private fun signedToday(u: UserState) = u.signs.lastOrNull()?.date == today()

    /** True while yesterday's sign-in carries the run on to today. */
    private fun runGoesOn(u: UserState) =
        u.signs.lastOrNull()?.date == today().minusDays(1) && u.signs.size < seed.sign.size

    private fun signed(u: UserState, d: SignDay) = sevenDay(d.index, if (d.doubled) 2 else 1, u)

    /** Newest first: today (signed or not), then the earlier days of the run. */
    fun sevenDays(u: UserState): Answer {
        if (signedToday(u)) return ok(u.signs.reversed().map { signed(u, it) })
        val run = if (runGoesOn(u)) u.signs else emptyList()
        return ok(listOf(sevenDay(run.size, 0, u)) + run.reversed().map { signed(u, it) })
    }

    fun signStatus(u: UserState) = ok(if (!signedToday(u)) 0 else if (u.signs.last().doubled) 2 else 1)

    fun signIn(u: UserState): Answer {
        if (signedToday(u)) return no("今天已经签到过了")
        if (!runGoesOn(u)) u.signs.clear()
        val day = SignDay(today(), u.signs.size)
        u.signs.add(day)
        val reward = seed.sign[day.index]
        u.coins += reward.coins
        if (article(reward.articleId) != null) u.signedSkins.add(reward.articleId)
        return ok(signed(u, day))
    }

    fun signDouble(u: UserState): Answer {
        if (!signedToday(u)) return no("请先签到")
        val day = u.signs.last()
        if (day.doubled) return no("今天已经翻倍过了")
        day.doubled = true
        val coins = seed.sign[day.index].coins
        u.coins += coins
        return ok(coins)
    }

    // ---- videos, coins and tasks ----

    private fun phases() = seed.video.phases

    private fun phase(u: UserState) = phases()[u.boxesOpened.coerceAtMost(phases().size - 1)]

    /** The video task: 2 while a box is ready to open, 3 once all are opened, else 1. */
    private fun updateVideoTask(u: UserState) {
        val t = u.task("watch_video") ?: return
        t.status = when {
            u.boxesOpened >= phases().size -> 3
            u.videos >= phase(u).target -> 2
            else -> 1
        }
    }

    fun videoTimes(u: UserState): Answer {
        if (u.videos >= seed.video.dailyLimit) return no("今天的视频次数已用完，明天再来吧")
        val allOpened = u.boxesOpened >= phases().size
        val p = phase(u)
        val last = p === phases().last()
        val info = when {
            allOpened -> "今天的宝箱已全部领取"
            u.videos >= p.target -> "宝箱已可领取，得${p.coins}金币"
            else -> "再看${p.target - u.videos}个视频可开${if (last) "最高" else ""}宝箱，得${p.coins}金币"
        }
        fun finished(i: Int) = if (!allOpened && u.boxesOpened == i && i < phases().size && u.videos >= phases()[i].target) 1 else null
        return ok(mapOf("info" to info, "isShow" to !allOpened, "currentTimes" to u.videos, "targetTimes" to p.target,
            "coinNum" to p.coins, "firstPhaseFinished" to finished(0), "secondPhaseFinished" to finished(1)))
    }

    /**
     * A video's coins are drawn here and credited by upCoins with the key; the share task's coins
     * are credited here, as the app sends no upCoins after a share.
     */
    fun getCoin(u: UserState, type: String): Answer {
        when (type) {
            "fl_video_coin", "task_video_coin" -> {
                if (u.videos >= seed.video.dailyLimit) return no("今天的视频次数已用完，明天再来吧")
                u.videos++
                updateVideoTask(u)
                val coins = seed.video.coinsMin + random.nextInt(seed.video.coinsMax - seed.video.coinsMin + 1)
                val key = UUID.randomUUID().toString()
                u.coinKeys[key] = coins
                return ok(mapOf("coins" to coins, "coinsKey" to key))
            }
            "TASK_SHARE_ACTIVITY" -> {
                val t = u.task("share_everyday") ?: return no("没有分享任务")
                if (t.status == 3) return no("今天已经分享过了")
                t.status = 3
                u.coins += t.task.coins
                u.activity += t.task.activity
                return ok(mapOf("coins" to t.task.coins, "coinsKey" to ""))
            }
        }
        return no("未知的金币类型")
    }

    fun upCoins(u: UserState, coinsKey: String): Answer {
        val coins = u.coinKeys.remove(coinsKey) ?: return no("金币凭证无效")
        u.coins += coins
        return ok(coins)
    }

    /** Opens the video box whose target is reached. */
    fun taskCoins(u: UserState): Answer {
        if (u.boxesOpened >= phases().size) return no("今天的宝箱已全部领取")
        val p = phase(u)
        if (u.videos < p.target) return no("再看${p.target - u.videos}个视频才能开宝箱")
        u.boxesOpened++
        u.coins += p.coins
        u.activity += u.task("watch_video")?.task?.activity ?: 0
        updateVideoTask(u)
        return ok(p.coins)
    }

    fun taskList(u: UserState) = ok(u.tasks.map {
        mapOf("taskId" to it.task.taskId, "type" to it.task.type, "eventType" to it.task.eventType,
            "title" to it.task.title, "coins" to it.task.coins, "status" to it.status)
    })

    /** sign = CBCEncrypt("$taskId$userId$timestamp"). */
    private fun signedTask(u: UserState, taskId: Long, timestamp: String, sign: String): TaskState? =
        if (cbcDecrypt(sign) != "$taskId${u.userId}$timestamp") null else u.tasks.firstOrNull { it.task.taskId == taskId }

    fun doTask(u: UserState, taskId: Long, timestamp: String, sign: String): Answer {
        val t = signedTask(u, taskId, timestamp, sign) ?: return no("任务签名无效")
        if (t.status != 1) return no("该任务已完成")
        t.status = 2
        return ok(true)
    }

    fun taskPrize(u: UserState, taskId: Long, timestamp: String, sign: String): Answer {
        val t = signedTask(u, taskId, timestamp, sign) ?: return no("任务签名无效")
        if (t.task.eventType == "watch_video") return no("请先看完视频再开宝箱")
        if (t.status == 1) return no("任务还没有完成")
        if (t.status == 3) return no("奖励已经领取过了")
        t.status = 3
        u.coins += t.task.coins
        u.activity += t.task.activity
        return ok(t.task.coins)
    }

    /** Days until the activity reaches the next skin's need, at the daily tasks' activity a day. */
    fun activeLessTime(u: UserState): Answer {
        val need = articles.map { it.needActivity }.filter { it > u.activity }.minOrNull() ?: return ok("0天")
        val perDay = seed.tasks.filter { it.type == 2 }.sumOf { it.activity }.coerceAtLeast(1)
        return ok("${(need - u.activity + perDay - 1) / perDay}天")
    }

    // ---- fire value and eggs ----

    private fun fire(u: UserState, egg: Map<String, Any> = emptyMap()): Answer {
        val max = seed.fire.max
        return ok(mapOf("fireValue" to u.fireValue, "maxFireValue" to max,
            "leftRate" to Math.round((max - u.fireValue) * 10000.0 / max) / 100.0,
            "chooseEgg" to if (u.eggPending) 1 else 0, "isZero" to false,
            "eggZero" to 0.0, "eggValue" to 0.0, "eggBigValue" to 0.0) + egg)
    }

    fun fireGet(u: UserState) = fire(u)

    /** One video: every eggEvery-th offers an egg instead, the others add to the fire value. */
    fun fireIncrease(u: UserState): Answer {
        val f = seed.fire
        if (u.fireValue >= f.max || u.eggPending) return fire(u)
        u.fireVideos++
        if (f.eggEvery > 0 && u.fireVideos % f.eggEvery == 0) {
            u.eggPending = true
        } else {
            u.fireValue = (u.fireValue + f.gainMin + random.nextInt(f.gainMax - f.gainMin + 1)).coerceAtMost(f.max)
        }
        return fire(u)
    }

    fun fireEggs(u: UserState): Answer {
        if (!u.eggPending) return no("没有可以砸的蛋")
        u.eggPending = false
        val f = seed.fire
        val win = random.nextDouble() < f.eggWinRate
        val value = f.eggValues[random.nextInt(f.eggValues.size)]
        if (win) u.fireValue = (u.fireValue + Math.round(value * 100).toInt()).coerceAtMost(f.max)
        return fire(u, mapOf("isZero" to !win, "eggValue" to value, "eggBigValue" to f.eggBigValue))
    }

    // ---- converting ----

    private fun guessActive(u: UserState) =
        u.guessArticleId != null && now() < u.guessAt + seed.guess.hours * 3600_000L

    /** The coins a skin costs this user: nothing for a sign-in skin, less for the guessed one. */
    private fun price(u: UserState, a: Article) = when {
        a.id in u.signedSkins -> 0
        guessActive(u) && u.guessArticleId == a.id -> (a.needIcons * seed.guess.discount).toInt()
        else -> a.needIcons
    }

    /** Takes the skin's coins and activity; the fire value starts again for the next skin. */
    fun convert(u: UserState, articleId: Int): Answer {
        val a = article(articleId) ?: return no("没有这个皮肤")
        val price = price(u, a)
        if (u.coins < price) return no("金币不足")
        if (u.activity < a.needActivity) return no("活跃度不足")
        u.coins -= price
        u.activity -= a.needActivity
        u.signedSkins.remove(a.id)
        u.fireValue = 0
        u.fireVideos = 0
        u.eggPending = false
        a.hasChange++
        u.conversions.add(Conversion(a.id, now()))
        rolls.add(0, Roll(u.userId.toString(), u.avatar, a.title, today().toString()))
        return ok(true)
    }

    /** sign = CBCEncrypt("$articleId$account" + md5(deviceId) + timestamp + userId). */
    fun convertGift(u: UserState, articleId: Int, account: String, sign: String, timestamp: String): Answer {
        if (cbcDecrypt(sign) != "$articleId$account${u.deviceMd5}$timestamp${u.userId}") return no("兑换签名无效")
        if (account.isBlank()) return no("请输入游戏账号")
        val c = u.conversions.lastOrNull { it.articleId == articleId && it.account == null } ?: return no("请先兑换该皮肤")
        c.account = account
        return ok(true)
    }

    // ---- limited-time skin guess and play area ----

    private fun activeSkin(u: UserState, articles: List<Article>): Map<String, Any?> {
        val g = seed.guess
        val a = if (guessActive(u)) article(u.guessArticleId!!) else null
        val changesLeft = (g.changeLimit - u.guessChanges).coerceAtLeast(0)
        val videoChangesLeft = (g.videoLimit - u.guessVideoChanges).coerceAtLeast(0)
        return mapOf("article" to a?.let { view(u, it) },
            "endTime" to if (a == null) 0L else u.guessAt + g.hours * 3600_000L,
            "beforeNeedIcons" to (a?.needIcons ?: 0), "currentNeedIcons" to (a?.let { price(u, it) } ?: 0),
            "articles" to articles.map { view(u, it) }, "changeLimit" to changesLeft, "videoLimit" to videoChangesLeft,
            "showVideo" to g.showVideo, "isShowWzrySelectionHoverBtn" to (a?.categoryId == g.areaCategoryId),
            "isShowGuessSelectionHoverBtn" to (a == null || changesLeft > 0 || videoChangesLeft > 0),
            "channelCont" to u.channel, "areaCont" to u.area)
    }

    fun selectedGuess(u: UserState) = ok(activeSkin(u, emptyList()))

    fun chooseGuess(u: UserState) = ok(activeSkin(u, seed.guess.articleIds.mapNotNull { article(it) }))

    /**
     * Answers "wzry" when the skin's game needs a play area next, else "ok". Past the free changes,
     * a change needs a watched [video] while video changes are open.
     */
    fun saveGuess(u: UserState, articleId: Int, video: Boolean): Answer {
        if (articleId !in seed.guess.articleIds) return no("该皮肤不在竞猜之列")
        val a = article(articleId) ?: return no("没有这个皮肤")
        if (guessActive(u)) {
            if (u.guessChanges < seed.guess.changeLimit) u.guessChanges++
            else if (video && u.guessVideoChanges < seed.guess.videoLimit) u.guessVideoChanges++
            else return no("更换次数已用完")
        } else {
            u.guessAt = now()
            u.guessChanges = 0
            u.guessVideoChanges = 0
        }
        u.guessArticleId = articleId
        return ok(if (a.categoryId == seed.guess.areaCategoryId) "wzry" else "ok")
    }

    fun saveArea(u: UserState, channel: String, area: String): Answer {
        val known = seed.playAreas.any { it.question == channel && area in it.answers }
        if (!known) return no("没有这个区服")
        u.channel = channel
        u.area = area
        return ok(true)
    }
}
