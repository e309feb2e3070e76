// Stand-in for the app's API server (it cannot be had): a plain-JDK HTTP server on 127.0.0.1 that
// answers every CommonApi request from the state it keeps (ServerState, seeded from seed.json),
// and serves the APK, images and web pages its answers link to.
package com.tf.honourstars.stub.server

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A request as it arrived: header names in lower case. */
class Received(val method: String, val path: String, val headers: Map<String, String>, val params: Map<String, String>)

/**
 * Binds 127.0.0.1:[port] (0 = a free port) at once; [start] serves. "{base}" in the seed becomes
 * [baseUrl], so the links in the answers lead back here.
 */
class StubServer(port: Int = 0, seed: File = File(DEFAULT_SEED)) {

    companion object {
        /** Relative to the project root, the working directory of the Maven tests. */
        const val DEFAULT_SEED = "stubs/com/tf/honourstars/stub/server/seed.json"
    }

    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    val port: Int get() = http.address.port
    val baseUrl = "http://127.0.0.1:${http.address.port}/"
    val state = ServerState(seed.readText(Charsets.UTF_8).replace("{base}", baseUrl))
    /** Every API request received, in order. */
    val requests: MutableList<Received> = CopyOnWriteArrayList()

    init {
        http.createContext("/") { exchange ->
            try {
                synchronized(state) { handle(exchange) }
            } catch (e: Exception) {
                send(exchange, 500, "text/plain", e.toString().toByteArray())
            } finally {
                exchange.close()
            }
        }
    }

    fun start(): StubServer {
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix("/")
        when {
            path.startsWith("api/") -> api(ex, path)
            path.startsWith("download/") && path.endsWith(".apk") ->
                send(ex, 200, "application/vnd.android.package-archive", apk(path))
            path.startsWith("img/") -> send(ex, 200, "image/png", png(path))
            path.startsWith("page/") -> send(ex, 200, "text/html; charset=utf-8",
                "<html><head><meta charset=\"utf-8\"><title>$path</title></head><body><h1>$path</h1></body></html>".toByteArray())
            else -> send(ex, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun parse(text: String?): Map<String, String> = text.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        val kv = it.split("=", limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }

    private fun api(ex: HttpExchange, path: String) {
        val body = ex.requestBody.readBytes()
        val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val login = ex.requestMethod == "POST" && path == "api/user/login"
        val params = parse(ex.requestURI.rawQuery) + if (login) emptyMap() else parse(String(body, Charsets.UTF_8))
        requests.add(Received(ex.requestMethod, path, headers, params))
        val route = "${ex.requestMethod} $path"
        // CommonInterceptor sends ts = CBCEncrypt(the time in ms) with every request.
        val answer = if (cbcDecrypt(headers["ts"])?.toLongOrNull() == null) {
            Answer(401, "请求时间戳无效", null)
        } else if (login) {
            // The body has no Content-Type: it is the JSON text as is.
            val json = try { state.gson.fromJson(String(body, Charsets.UTF_8), JsonObject::class.java) } catch (e: Exception) { null }
            state.login(json?.get("sign")?.asString, json?.get("timestamp")?.asString)
        } else {
            val u = state.userFor(headers["userid"], headers["token"])
            if (u == null) Answer(401, "请先登录", null) else try {
                answer(route, u, params) ?: return send(ex, 404, "text/plain", "no such request: $route".toByteArray())
            } catch (e: MissingParam) {
                Answer(400, "缺少参数${e.message}", null)
            }
        }
        val json = state.gson.toJson(mapOf("code" to answer.code, "message" to answer.message, "data" to answer.data))
        send(ex, 200, "application/json; charset=utf-8", json.toByteArray(Charsets.UTF_8))
    }

    private class MissingParam(name: String) : Exception(name)

    private fun answer(route: String, u: UserState, p: Map<String, String>): Answer? {
        fun s(name: String) = p[name] ?: throw MissingParam(name)
        fun i(name: String) = s(name).toIntOrNull() ?: throw MissingParam(name)
        fun l(name: String) = s(name).toLongOrNull() ?: throw MissingParam(name)
        val st = state
        return when (route) {
            "GET api/app/config" -> st.appConfig()
            "GET api/user/info" -> st.userInfo(u)
            "GET api/sign/days" -> st.sevenDays(u)
            "GET api/sign/status" -> st.signStatus(u)
            "POST api/sign/in" -> st.signIn(u)
            "POST api/sign/double" -> st.signDouble(u)
            "GET api/task/list" -> st.taskList(u)
            "POST api/task/do" -> st.doTask(u, l("taskId"), s("timestamp"), s("sign"))
            "POST api/task/prize" -> st.taskPrize(u, l("taskId"), s("timestamp"), s("sign"))
            "POST api/task/coins" -> st.taskCoins(u)
            "GET api/banner/list" -> st.banners(i("type"))
            "GET api/video/times" -> st.videoTimes(u)
            "POST api/coin/get" -> st.getCoin(u, s("type"))
            "POST api/coin/up" -> st.upCoins(u, s("coinsKey"))
            "GET api/category/list" -> st.categories(i("type"))
            "GET api/article/list" -> st.converList(u, i("page"), i("categoryId"))
            "GET api/article/search" -> st.search(u, i("page"), s("keyword"))
            "GET api/search/hotwords" -> st.hotWords()
            "POST api/article/conver" -> st.convert(u, i("articleId"))
            "POST api/article/gift" -> st.convertGift(u, i("articleId"), s("account"), s("sign"), s("timestamp"))
            "GET api/skin/roll" -> st.skinRoll()
            "GET api/active/lesstime" -> st.activeLessTime(u)
            "GET api/firevalue/get" -> st.fireGet(u)
            "POST api/firevalue/increase" -> st.fireIncrease(u)
            "POST api/firevalue/eggs" -> st.fireEggs(u)
            "GET api/guess/selected" -> st.selectedGuess(u)
            "GET api/guess/choose" -> st.chooseGuess(u)
            "POST api/guess/save" -> st.saveGuess(u, i("articleId"), p["video"] == "true")
            "POST api/guess/area" -> st.saveArea(u, s("channel"), s("area"))
            else -> null
        }
    }

    /** A small zip named after the version, the same bytes each time for the same name. */
    private fun apk(path: String): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("META-INF/MANIFEST.MF"))
            zip.write("Manifest-Version: 1.0\nCreated-By: $path\n".toByteArray())
            zip.putNextEntry(ZipEntry("classes.dex"))
            zip.write(ByteArray(48 * 1024).also { Random(path.hashCode().toLong()).nextBytes(it) })
            zip.closeEntry()
        }
        return out.toByteArray()
    }

    /** A plain 16x16 square in a colour taken from the name. */
    private fun png(path: String): ByteArray {
        val rgb = path.hashCode()
        val row = byteArrayOf(0) + ByteArray(48) { (rgb shr (16 - it % 3 * 8)).toByte() }
        val out = ByteArrayOutputStream()
        fun chunk(type: String, data: ByteArray) {
            val crc = CRC32().apply { update(type.toByteArray()); update(data) }
            out.write(ByteBuffer.allocate(4).putInt(data.size).array())
            out.write(type.toByteArray() + data)
            out.write(ByteBuffer.allocate(4).putInt(crc.value.toInt()).array())
        }
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        chunk("IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(8).put(2).put(0).put(0).put(0).array())
        val pixels = ByteArrayOutputStream()
        DeflaterOutputStream(pixels).use { z -> repeat(16) { z.write(row) } }
        chunk("IDAT", pixels.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
