/*
 * Names each new thread newThreadPool_ plus a counter, prints that name and attaches
 * NewThreadPoolUncaughtHandler.
 */
package com.tf.honourstars.ui.fragment

import java.util.concurrent.ThreadFactory

class NewThreadPoolFactory:ThreadFactory{
    var count: Int = 0
    override fun newThread(r: Runnable?): Thread {
        println("新开的线程: newThreadPool_$count")
        // The post-increment gives the first thread 0, matching the number already printed.
        val thread = Thread(r, "newThreadPool_" + count++)
        thread.uncaughtExceptionHandler = NewThreadPoolUncaughtHandler
        return thread
    }
}
