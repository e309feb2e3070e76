// Stands in for the view accessors that the kotlinx.android.synthetic compiler plugin generated for
// layout/activity_search_conver.xml (the plugin does not run under Maven): one property per id that
// SerchConverActivity uses, looked up in the activity's window.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_search_conver

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tf.honourstars.R
import com.tf.honourstars.widget.SearchInputView
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * Each accessor here calls findViewById on every read and throws NullPointerException at once when
 * the id is not in the layout. The plugin's accessors instead cache each view per activity and
 * yield null for a missing id.
 */
val Activity.select_conver_back: TextView get() = findViewById<TextView>(R.id.select_conver_back)!!
val Activity.serch_conver_searchInput: SearchInputView get() = findViewById<SearchInputView>(R.id.serch_conver_searchInput)!!
val Activity.select_conver_todo_layout: LinearLayout get() = findViewById<LinearLayout>(R.id.select_conver_todo_layout)!!
val Activity.serch_layout: LinearLayout get() = findViewById<LinearLayout>(R.id.serch_layout)!!
val Activity.select_conver_layout: LinearLayout get() = findViewById<LinearLayout>(R.id.select_conver_layout)!!
val Activity.historyLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.historyLayout)!!
val Activity.historyNativeTip: TextView get() = findViewById<TextView>(R.id.historyNativeTip)!!
val Activity.historyNativeClear: TextView get() = findViewById<TextView>(R.id.historyNativeClear)!!
val Activity.searchHistory: TagFlowLayout get() = findViewById<TagFlowLayout>(R.id.searchHistory)!!
val Activity.historyHotTip: TextView get() = findViewById<TextView>(R.id.historyHotTip)!!
val Activity.searchHotHistory: TagFlowLayout get() = findViewById<TagFlowLayout>(R.id.searchHotHistory)!!
val Activity.serch_convered_banner: FrameLayout get() = findViewById<FrameLayout>(R.id.serch_convered_banner)!!
val Activity.serch_conver_callback_datanone: TextView get() = findViewById<TextView>(R.id.serch_conver_callback_datanone)!!
val Activity.serch_conver_none: TextView get() = findViewById<TextView>(R.id.serch_conver_none)!!
val Activity.refreshLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
