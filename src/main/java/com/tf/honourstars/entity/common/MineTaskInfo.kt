package com.tf.honourstars.entity.common

/**
 * A task of the mine page: type 2 daily, others for new users; status 1 to do, 2 done and its
 * prize waiting, 3 finished.
 */
class MineTaskInfo {
    var taskId: Long = 0
    var type: Int = 0
    var eventType: String = ""
    var title: String = ""
    var status: Int = 0
}
