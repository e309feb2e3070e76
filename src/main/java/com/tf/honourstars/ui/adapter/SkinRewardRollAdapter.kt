/*
 * Shows skin reward roll entries in a RecyclerView that reports an effectively endless item count,
 * mapping each adapter position back into the list by modulo. The position held in
 * middleItemPosition is drawn at full size and every other item is scaled down from its top-left
 * corner. Moving the middle through notifyChanged redraws everything. setData and the list
 * overload of addData also refresh the view, while setPaperAdapter and the single-item addData
 * only change the data.
 */
package com.tf.honourstars.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tf.honourstars.R
import com.tf.honourstars.entity.common.SkinRewardRoll
import com.tf.honourstars.utils.ImageDisplay

/**
 * Endless roll: getItemCount reports Int.MAX_VALUE and every adapter position maps back into the
 * data list by modulo; an empty list shows no items.
 */
class SkinRewardRollAdapter : RecyclerView.Adapter<SkinRewardRollAdapter.ViewHolder>() {

    protected var mView: View? = null
    private var mType: Int = 0
    /**
     * Stored by reference, so a list passed to setData or setPaperAdapter is shared with the
     * caller and later changes by either side show up here.
     */
    private var skinRewardRollList: ArrayList<SkinRewardRoll> = arrayListOf()
    /**
     * An adapter position, not a data index: with middleItemPosition 5, only position 5 is
     * unscaled, even though positions 2 and 8 show the same entry for a three-item list.
     */
    var middleItemPosition = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_skin_reward_roll, parent, false)
        mView = view
        return ViewHolder(view)
    }

    fun setPaperAdapter(list: ArrayList<SkinRewardRoll>) {
        this.skinRewardRollList = list
    }

    fun getData() = skinRewardRollList

    fun addData(info: SkinRewardRoll) {
        // Skips entries already equal to one in the list; no notify is sent, so the caller must
        // refresh the view.
        if (!skinRewardRollList.contains(info)) {
            skinRewardRollList.add(info)
        }
    }

    fun addData(info: ArrayList<SkinRewardRoll>) {
        skinRewardRollList.addAll(info)
        notifyDataSetChanged()
    }

    fun notifyChanged(middleItemPosition: Int) {
        this.middleItemPosition = middleItemPosition
        notifyDataSetChanged()
    }

    fun setData(info: ArrayList<SkinRewardRoll>) {
        this.skinRewardRollList = info
        notifyDataSetChanged()
    }

    fun setType(type: Int) {
        mType = type
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item count is unbounded, so positions wrap around the data list
        val dataIndex = position % skinRewardRollList.size
        val itemData = skinRewardRollList[dataIndex]
        holder.skin_award_des.text = itemData.articleName
        holder.skin_award_data.text = itemData.date
        holder.skin_award_nick.text = "ID:" + itemData.userId
        ImageDisplay.display(holder.skin_award_avatar, itemData.avatarUrl, 360)
        // Items other than the middle one are shown shrunk
        if (position != middleItemPosition) {
            // The pivot at 0,0 makes the shrink pull toward the top-left corner instead of the
            // centre.
            holder.skin_reward_roll_item_layout.scaleX = 0.82957f
            holder.skin_reward_roll_item_layout.scaleY = 0.82957f
            holder.skin_reward_roll_item_layout.pivotX = 0f
            holder.skin_reward_roll_item_layout.pivotY = 0f
        } else {
            // Holders are recycled, so full scale must be restored here or a shrunk scale from an
            // earlier position would carry over.
            holder.skin_reward_roll_item_layout.scaleX = 1f
            holder.skin_reward_roll_item_layout.scaleY = 1f
        }
    }

    /**
     * Int.MAX_VALUE lets the roll scroll without reaching an end; with no data there is nothing to roll.
     */
    override fun getItemCount() = if (skinRewardRollList.isEmpty()) 0 else Int.MAX_VALUE

    /**
     * Looks up the row's views once when the holder is created, so binding only sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var skin_award_data: TextView = itemView.findViewById(R.id.skin_award_data)
        internal var skin_reward_roll_item_layout: FrameLayout =
            itemView.findViewById(R.id.skin_reward_roll_item_layout)
        internal var skin_award_avatar: ImageView = itemView.findViewById(R.id.skin_award_avatar)
        internal var skin_award_nick: TextView = itemView.findViewById(R.id.skin_award_nick)
        internal var skin_award_des: TextView = itemView.findViewById(R.id.skin_award_des)
    }
}
