/*
 * Shows a list of ConversionInfo items as exchange cards in a RecyclerView. The adapter keeps one
 * list, which setPaperAdapter and setData replace and the addData overloads extend.
 * onBindViewHolder reads one item together with CommonInfo.user and sets the card's texts, images,
 * strike-through price and backgrounds. Taps on a card's handle layout go to the listener from
 * setOnItemClickListener. That listener must be set before rows are bound, because binding
 * attaches click handlers only when it is non-null.
 */
package com.tf.honourstars.ui.adapter

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tf.honourstars.R
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.User
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.ImageDisplay
import com.tf.honourstars.utils.Utils
import java.math.BigDecimal
import java.math.RoundingMode

class ConversionAdapter : RecyclerView.Adapter<ConversionAdapter.ViewHolder>() {

    /**
     * This holds the caller's list itself, not a copy, after setPaperAdapter or setData. Later
     * changes the caller makes to that list therefore show up here, and getData hands the same
     * object back.
     */
    private var converList = arrayListOf<ConversionInfo>()
    /**
     * Each onCreateViewHolder call overwrites this, so it only ever refers to the most recently
     * inflated row.
     */
    protected var mView: View? = null
    /**
     * While this is null, onBindViewHolder attaches no click handlers, and rows bound in that
     * state stay without them until they are bound again.
     */
    protected var mIOnItemClickListener: IOnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false so that RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        mView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_conver, parent, false)
        return ViewHolder(
            mView!!
        )
    }

    /**
     * Unlike setData, this does not call notifyDataSetChanged, so the caller must trigger a
     * refresh before the new list appears.
     */
    fun setPaperAdapter(list: ArrayList<ConversionInfo>) {
        converList = list
    }

    fun getData(): ArrayList<ConversionInfo> {
        return converList
    }

    /**
     * contains relies on ConversionInfo's equals. No notify is sent, so the new row appears only
     * after a later refresh.
     */
    fun addData(info: ConversionInfo) {
        if (!converList.contains(info)) {
            converList.add(info)
        }
    }

    /**
     * The filter runs against the list before anything is appended. Two equal items that are both
     * new in info therefore both pass and are both added.
     */
    fun addData(info: ArrayList<ConversionInfo>) {
        // Only the items not yet in the list are appended.
        converList.addAll(info.filter { !converList.contains(it) })
        notifyDataSetChanged()
    }

    fun setData(info: ArrayList<ConversionInfo>) {
        converList = info
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: IOnItemClickListener) {
        mIOnItemClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = converList[position]
        holder.item_cover_name.text = info.title
        ImageDisplay.display(
            holder.item_cover_logo,
            info.arcImg,
            Utils.dip2px(holder.item_cover_logo.context, 10f)
        )
        // An icon shown here for a nonzero type may be hidden again by the when block below.
        if (info.arcType == 0) {
            holder.item_cover_type.visibility = View.GONE
        } else {
            holder.item_cover_type.visibility = View.VISIBLE
            ImageDisplay.display(holder.item_cover_type, info.arcType, 2)
        }
        // BigDecimal keeps the scale of the string form, so an integer count yields a whole number
        // of ten-thousands rounded down: 15000 gives 1, 25000 gives 2 and 35000 gives 3.
        var tenThousands = BigDecimal("" + info.hasChange).divide(BigDecimal("10000"), RoundingMode.DOWN)
        // For an integer count the quotient already has scale 0, so half-up rounding leaves it
        // unchanged.
        val roundedTenThousands = tenThousands.setScale(0, BigDecimal.ROUND_HALF_UP)
        if (info.hasChangeIcons.isEmpty()) {
            holder.item_cover_user_one.visibility = View.GONE
        } else {
            holder.item_cover_user_one.visibility = View.VISIBLE
            ImageDisplay.display(
                holder.item_cover_user_one,
                info.hasChangeIcons,
                360
            )
        }
        // The "万+" wording is used only when the rounded value is at least 2, so with integer
        // counts from 20000 upward; smaller counts show the raw number.
        if (roundedTenThousands.toInt() > 1) {
            holder.item_cover_num.text = "已兑换${roundedTenThousands}万+件"
        } else {
            // For example, 19999 gives a quotient of 1, which is not above 1, so the text shows
            // "已兑换19999件".
            holder.item_cover_num.text = "已兑换${info.hasChange}件"
        }
        holder.item_cover_price.text = "${info.needIcons}"
        // Both branches set the paint flags because holders are recycled. Without the reset to 0,
        // a description could keep the strike-through left over from an earlier binding of the
        // same holder.
        if (info.arcDes.isEmpty()) {
            holder.item_cover_line_price.text = "${info.originCoin}"
            holder.item_cover_line_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.item_cover_line_price.paint.flags = 0
            holder.item_cover_line_price.text = info.arcDes
        }
        // A card gets the highlighted look when the user's totalCoins reach needIcons, or when
        // hasSigned is true. For example, 500 coins against a price of 800 with hasSigned false
        // gives the plain look. The user is read at bind time, so a change in coins shows only
        // after the row is bound again.
        if (CommonInfo.user != null) {
            if (CommonInfo.user?.totalCoins!! >= info.needIcons || info.hasSigned) {
                holder.item_conver_bg.setBackgroundResource(R.drawable.icon_yw_item_bg)
                holder.conver_bottom_layout.setBackgroundResource(R.drawable.icon_conver_bottom_bg)
                holder.item_cover_handle_icon.setImageResource(R.drawable.icon_conver_doto_tag)
                holder.item_cover_handle_layout.setBackgroundResource(R.drawable.shape_bg_conver_handle)

                holder.item_cover_handle_icon.visibility = View.GONE
                holder.item_cover_handle_toast.text = ""
                holder.item_cover_handle_toast.setTextColor(Color.parseColor("#444444"))
            } else {
                holder.item_cover_handle_layout.setBackgroundResource(R.drawable.shape_bg_conver_coin)
                holder.item_conver_bg.setBackgroundResource(R.drawable.icon_yw_item_bg_nor)
                holder.conver_bottom_layout.setBackgroundResource(R.drawable.icon_conver_bottom_nor_bg)
                holder.item_cover_handle_icon.setImageResource(R.drawable.icon_conver_none_tag)
                holder.item_cover_handle_icon.visibility = View.GONE
                holder.item_cover_handle_toast.text = ""
                holder.item_cover_handle_toast.setTextColor(Color.parseColor("#ffffff"))
            }
        } else {
            // With no user present, the card gets the same plain look as an item the user cannot
            // afford. Every branch sets the same views so that recycled holders keep no earlier
            // state.
            holder.item_cover_handle_layout.setBackgroundResource(R.drawable.shape_bg_conver_coin)
            holder.item_conver_bg.setBackgroundResource(R.drawable.icon_yw_item_bg_nor)
            holder.conver_bottom_layout.setBackgroundResource(R.drawable.icon_conver_bottom_nor_bg)
            holder.item_cover_handle_icon.setImageResource(R.drawable.icon_conver_none_tag)
            holder.item_cover_handle_icon.visibility = View.GONE
            holder.item_cover_handle_toast.text = ""
            holder.item_cover_handle_toast.setTextColor(Color.parseColor("#ffffff"))
        }
        // Types 0 to 3 all end up hidden, including types 1 to 3 that were made visible above.
        // Only other arcType values keep the type icon, so arcType 2 shows at first and then
        // becomes GONE.
        when (info.arcType) {
            0 -> {
                holder.item_cover_type.visibility = View.GONE
            }

            1 -> {
                holder.item_cover_type.visibility = View.GONE
            }

            2 -> {
                holder.item_cover_type.visibility = View.GONE
            }

            3 -> {
                holder.item_cover_type.visibility = View.GONE
            }

        }
        if (info.isCollect == 1) {
            holder.item_cover_collect.setImageResource(R.drawable.icon_m_clear)
        } else {
            holder.item_cover_collect.setImageResource(R.drawable.icon_m_clear)
        }
        // The position is the one captured when the row was bound, so the row has to be rebound
        // after list changes for the reported position to match.
        if (mIOnItemClickListener != null) {
            holder.item_cover_handle_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mIOnItemClickListener!!.onItemViewClick(holder.item_cover_handle_layout, position)
                }
            })
            holder.item_cover_collect.setOnClickListener {

            }
        }

    }

    /**
     * One to three users show the first user's header. An empty list, or one with more than three
     * users, hides the avatar: size 4 gives GONE.
     */
    private fun loadUser(holder: ViewHolder, users: List<User>) {
        if (users.size == 3) {
            holder.item_cover_user_one.visibility = View.VISIBLE
            ImageDisplay.display(
                holder.item_cover_user_one,
                users.get(0).useHeader,
                360
            )
        } else if (users.size == 2) {
            holder.item_cover_user_one.visibility = View.VISIBLE
            ImageDisplay.display(
                holder.item_cover_user_one,
                users.get(0).useHeader,
                360
            )
        } else if (users.size == 1) {
            holder.item_cover_user_one.visibility = View.VISIBLE
            ImageDisplay.display(
                holder.item_cover_user_one,
                users.get(0).useHeader,
                360
            )
        } else {
            holder.item_cover_user_one.visibility = View.GONE
        }

    }

    /**
     * Reads the current list, so replacing the list without a notify leaves RecyclerView's view of
     * the count stale until a refresh.
     */
    override fun getItemCount(): Int {
        return converList.size
    }

    /**
     * Every view is looked up once when the holder is created, so binding never calls
     * findViewById. Several field names differ from their ids: for example, item_cover_logo is
     * bound to item_mine_cover_logo.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var conver_bottom_layout: ConstraintLayout = itemView.findViewById(R.id.conver_bottom_layout)
        internal var item_conver_bg: View = itemView.findViewById(R.id.item_conver_bg)
        internal var item_cover_logo: ImageView = itemView.findViewById(R.id.item_mine_cover_logo)
        internal var item_cover_handle_icon: ImageView = itemView.findViewById(R.id.item_cover_handle_icon)
        internal var item_cover_collect: ImageView = itemView.findViewById(R.id.item_cover_collect)
        internal var item_cover_type: ImageView = itemView.findViewById(R.id.item_cover_type)
        internal var item_cover_name: TextView = itemView.findViewById(R.id.item_mine_cover_name)
        internal var item_cover_user_one: ImageView = itemView.findViewById(R.id.item_mine_cover_user_one)
        internal var item_cover_num: TextView = itemView.findViewById(R.id.item_cover_num)
        internal var item_cover_price: TextView = itemView.findViewById(R.id.item_mine_cover_price)
        internal var item_cover_line_price: TextView = itemView.findViewById(R.id.item_cover_line_price)
        internal var item_cover_handle_layout: LinearLayout = itemView.findViewById(R.id.item_cover_handle_layout)
        internal var item_cover_handle_toast: TextView = itemView.findViewById(R.id.item_cover_handle_toast)

    }


    /**
     * The callback receives the handle layout that was tapped and the position captured when that
     * row was bound.
     */
    interface IOnItemClickListener {
        fun onItemViewClick(view: View, position: Int)
    }

}
