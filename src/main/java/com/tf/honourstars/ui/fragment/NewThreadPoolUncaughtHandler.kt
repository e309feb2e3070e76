/*
 * Handles uncaught exceptions by printing the thread's name, then the stack trace.
 */
package com.tf.honourstars.ui.fragment

object NewThreadPoolUncaughtHandler:Thread.UncaughtExceptionHandler{
    override fun uncaughtException(t: Thread?, e: Throwable?) {
        println(t!!.name)
        e!!.printStackTrace()
    }

}
