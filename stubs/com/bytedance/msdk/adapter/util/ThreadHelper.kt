// Stand-in for the GroMore mediation SDK's ThreadHelper (com.bytedance.msdk.adapter.util), which no
// registry serves: runs an adapter's work on a background pool, as the ylh adapters ask.
package com.bytedance.msdk.adapter.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadHelper {
    private val pool: ExecutorService = Executors.newCachedThreadPool { task ->
        Thread(task, "gm-adapter").apply { isDaemon = true }
    }

    @JvmStatic
    fun runOnThreadPool(task: Runnable) {
        pool.execute(task)
    }
}
