/*
 * Shows the mine page's task rows and reports taps on each row's handle. Setting data redraws the
 * whole list. onBindViewHolder picks the handle's text and background from the task status, and
 * hands the handle and the row's position to the single registered listener.
 */
package com.tf.honourstars.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tf.honourstars.R
import com.tf.honourstars.entity.common.MineTaskInfo

/**
 * The rows of a task list on the mine page: the task's title and a handle whose text follows the
 * task status (1 to do, 2 done and the prize waiting, 3 finished). A tap on the handle is
 * reported with the row's position.
 */
class MineTaskAdapter : RecyclerView.Adapter<MineTaskAdapter.ViewHolder>() {

    /**
     * Replacing the list redraws every row; changes made inside the list itself redraw nothing.
     */
    var data: ArrayList<MineTaskInfo> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var mIOnItemClickListener: IOnItemClickListener? = null

    fun setOnItemClickListener(listener: IOnItemClickListener) {
        mIOnItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mine_task, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = data[position]
        holder.item_mine_task_title.text = info.title
        // Every status other than 1 and 3, including 2 and any unknown value, shows the receive
        // handle.
        when (info.status) {
            1 -> {
                holder.item_mine_task_handle.text = "去完成"
                holder.item_mine_task_handle.setBackgroundResource(R.drawable.bg_mine_task_todo)
            }
            3 -> {
                holder.item_mine_task_handle.text = "已完成"
                holder.item_mine_task_handle.setBackgroundResource(R.drawable.bg_mine_task_done)
            }
            else -> {
                holder.item_mine_task_handle.text = "领取"
                holder.item_mine_task_handle.setBackgroundResource(R.drawable.bg_mine_task_receive)
            }
        }
        // The position is the one captured when the row was bound; with no listener set, a tap
        // does nothing.
        holder.item_mine_task_handle.setOnClickListener {
            mIOnItemClickListener?.onItemViewClick(holder.item_mine_task_handle, position)
        }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val item_mine_task_title: TextView = itemView.findViewById(R.id.item_mine_task_title)
        internal val item_mine_task_handle: TextView = itemView.findViewById(R.id.item_mine_task_handle)
    }

    interface IOnItemClickListener {
        fun onItemViewClick(view: View, position: Int)
    }
}
