package com.tf.honourstars.ui.activity

import android.os.Bundle

class MyInfoActivity : PlainActivity("个人信息") {

    /**
     * The new-user task ids of binding WeChat (taskWId) and the phone (taskBPId) that MineFragment
     * sends; 0 when the task is not in its list.
     */
    var taskWId = 0L
    var taskBPId = 0L

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        taskWId = intent.getLongExtra("taskWId", 0L)
        taskBPId = intent.getLongExtra("taskBPId", 0L)
    }
}
