package com.tf.honourstars.ui.fragment

import android.content.Intent
import android.view.View
import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.ui.activity.MyInfoActivity
import com.tf.honourstars.ui.adapter.MineTaskAdapter
import com.tf.honourstars.utils.Utils

/**
 * Handles a tap on the handle of a new-user task on the mine page. The tapped task becomes the
 * fragment's selected task; a finished one only shows a toast, one waiting for its prize claims
 * it through a reward video (the prize is requested when the video closes), and one still to do
 * leads to where it is done: the notification settings, the calendar reminder, or the user info
 * page for binding WeChat or the mobile number.
 */
class MineNewTaskItemClickListener(private val fragment: MineFragment) : MineTaskAdapter.IOnItemClickListener {

    override fun onItemViewClick(view: View, position: Int) {
        val data = fragment.mineNewTaskAdapter.data
        if (view.id != R.id.item_mine_task_handle || position !in data.indices) {
            return
        }
        val info = data[position]
        fragment.mMineTaskInfo = info
        fragment.isDoubleCoinFlag = false
        when (info.status) {
            1 -> when (info.eventType) {
                "msg_settings" -> fragment.setMsgNotice()
                "add_calendar" -> fragment.addCalendar()
                "bind_wechat" -> openMyInfo("taskWId", info.taskId)
                "bind_mobile" -> openMyInfo("taskBPId", info.taskId)
            }
            3 -> Utils.showLong("您已完成该任务了哦")
            else -> {
                fragment.isMineTaskFinishFlag = true
                fragment.onShowLoading()
                App.getADConfigInstance().setIAdRewardVideoListener(fragment, 100085, 10008)
                App.getADConfigInstance().showRewardAD(fragment.activity!!)
            }
        }
    }

    private fun openMyInfo(key: String, taskId: Long) {
        val intent = Intent(fragment.context, MyInfoActivity::class.java)
        intent.putExtra(key, taskId)
        fragment.startActivity(intent)
    }
}
