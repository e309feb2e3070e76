// Stands in for the view accessors that the kotlinx.android.synthetic compiler plugin generated for
// layout/fragment_mine.xml (the plugin does not run under Maven): one property per id that
// MineFragment uses, looked up in the fragment's view.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_mine

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tf.honourstars.R
import com.tf.honourstars.widget.RBannerView

/**
 * Each accessor here throws NullPointerException when the fragment has no view yet or its view is
 * destroyed, and again when the id is missing. The plugin's accessors return null in both cases.
 * These accessors also repeat findViewById on every read, where the plugin's accessors cache views
 * in the fragment.
 */
val Fragment.mine_user_statusBar: View get() = view!!.findViewById<View>(R.id.mine_user_statusBar)!!
val Fragment.mine_conver_layout_refresh: SmartRefreshLayout get() = view!!.findViewById<SmartRefreshLayout>(R.id.mine_conver_layout_refresh)!!
val Fragment.mine_user_scroll_layout: NestedScrollView get() = view!!.findViewById<NestedScrollView>(R.id.mine_user_scroll_layout)!!
val Fragment.mine_user_info_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mine_user_info_layout)!!
val Fragment.mine_user_avatar: ImageView get() = view!!.findViewById<ImageView>(R.id.mine_user_avatar)!!
val Fragment.mine_user_nick: TextView get() = view!!.findViewById<TextView>(R.id.mine_user_nick)!!
val Fragment.mine_user_setting: TextView get() = view!!.findViewById<TextView>(R.id.mine_user_setting)!!
val Fragment.mine_user_coin_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mine_user_coin_layout)!!
val Fragment.mine_user_xia_num: TextView get() = view!!.findViewById<TextView>(R.id.mine_user_xia_num)!!
val Fragment.mine_user_active_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mine_user_active_layout)!!
val Fragment.mine_user_active_num: TextView get() = view!!.findViewById<TextView>(R.id.mine_user_active_num)!!
val Fragment.mine_user_crucial_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mine_user_crucial_layout)!!
val Fragment.mine_user_cdkey_num: TextView get() = view!!.findViewById<TextView>(R.id.mine_user_cdkey_num)!!
val Fragment.mine_user_bannerView: RBannerView get() = view!!.findViewById<RBannerView>(R.id.mine_user_bannerView)!!
val Fragment.mine_user_newtask_recycle: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.mine_user_newtask_recycle)!!
val Fragment.mine_user_task_recycle: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.mine_user_task_recycle)!!
val Fragment.mine_user_signin_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mine_user_signin_layout)!!
val Fragment.mine_user_signin_dot: View get() = view!!.findViewById<View>(R.id.mine_user_signin_dot)!!
val Fragment.mine_user_invite_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mine_user_invite_layout)!!
val Fragment.mine_user_invite_dot: View get() = view!!.findViewById<View>(R.id.mine_user_invite_dot)!!
val Fragment.mine_user_card_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mine_user_card_layout)!!
val Fragment.mine_user_kouhong_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mine_user_kouhong_layout)!!
val Fragment.mine_user_round_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mine_user_round_layout)!!
val Fragment.mine_user_conver_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mine_user_conver_layout)!!
val Fragment.mine_user_service_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mine_user_service_layout)!!
val Fragment.mine_user_feedback_layout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.mine_user_feedback_layout)!!
