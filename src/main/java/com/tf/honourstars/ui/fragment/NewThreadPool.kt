/*
 * Each invoke builds a separate single-thread executor whose thread comes from a fresh
 * NewThreadPoolFactory.
 */
package com.tf.honourstars.ui.fragment

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object NewThreadPool: () -> ExecutorService {
    override fun invoke(): ExecutorService {
        return Executors.newSingleThreadExecutor(NewThreadPoolFactory())
    }
}
