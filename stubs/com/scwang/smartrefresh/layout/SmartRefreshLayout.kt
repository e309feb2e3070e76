// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.SmartRefreshLayout (the
// library is not served here). It wraps one content view (declared inside it in layout XML).
// Releasing a downward drag of at least 48dp, started while the content under the finger can't
// scroll up, refreshes; the same drag upward while it can't scroll down, or a RecyclerView
// scrolled to its end, loads more, unless load-more is off or there is no more data. A line of
// text at the top or bottom tells the state until finishRefresh / finishLoadMore.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.util.Collections
import java.util.WeakHashMap

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {

    private var enableRefresh = true
    private var enableLoadMore = true
    private var noMoreData = false
    private var refreshing = false
    private var loading = false
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val triggerDistance = 48 * resources.displayMetrics.density
    private var downX = 0f
    private var downY = 0f
    /** 1 while a refresh pull is under way, -1 for a load-more pull, 0 otherwise. */
    private var pull = 0
    /** One load-more a gesture: the listener may finish it at once, while the finger still moves. */
    private var loadedThisGesture = false

    private val header = indicator(Gravity.TOP)
    private val footer = indicator(Gravity.BOTTOM)
    private val watched = Collections.newSetFromMap(WeakHashMap<RecyclerView, Boolean>())
    private val endWatcher = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) startLoadMore()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        (getChildAt(0) as? RecyclerView)?.let { watch(it) }
        addView(header)
        addView(footer)
    }

    override fun setEnableRefresh(enabled: Boolean): RefreshLayout {
        enableRefresh = enabled
        return this
    }

    override fun setEnableLoadMore(enabled: Boolean): RefreshLayout {
        enableLoadMore = enabled
        return this
    }

    override fun setNoMoreData(noMoreData: Boolean): RefreshLayout {
        this.noMoreData = noMoreData
        return this
    }

    override fun finishRefresh(): RefreshLayout {
        refreshing = false
        header.visibility = View.GONE
        return this
    }

    override fun finishLoadMore(): RefreshLayout {
        loading = false
        footer.visibility = View.GONE
        return this
    }

    override fun setOnRefreshListener(listener: OnRefreshListener): RefreshLayout {
        refreshListener = listener
        return this
    }

    override fun setOnLoadMoreListener(listener: OnLoadMoreListener): RefreshLayout {
        loadMoreListener = listener
        return this
    }

    private fun busy() = refreshing || loading

    // Watches every touch, also those a child keeps to itself, without taking them from it.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                pull = 0
                loadedThisGesture = false
                recyclerAt(this, ev.x, ev.y)?.let { watch(it) }
            }
            MotionEvent.ACTION_MOVE -> onDrag(ev.y - downY)
            MotionEvent.ACTION_UP -> {
                val dy = ev.y - downY
                endPull()
                if (pull == 1 && dy >= triggerDistance) startRefresh()
                if (pull == -1 && -dy >= triggerDistance) startLoadMore()
                pull = 0
            }
            MotionEvent.ACTION_CANCEL -> {
                endPull()
                pull = 0
            }
        }
        val handled = super.dispatchTouchEvent(ev)
        // Keeps receiving the gesture even where no child takes it.
        return handled || (ev.actionMasked == MotionEvent.ACTION_DOWN && (enableRefresh || enableLoadMore))
    }

    private fun onDrag(dy: Float) {
        if (pull == 0) {
            if (dy > touchSlop && enableRefresh && !busy() && !canScroll(this, -1, downX, downY)) pull = 1
            if (dy < -touchSlop && enableLoadMore && !busy() && !canScroll(this, 1, downX, downY)) pull = -1
        }
        if (pull == 1) {
            show(header, if (dy >= triggerDistance) "释放立即刷新" else "下拉刷新")
        } else if (pull == -1) {
            show(footer, when {
                noMoreData -> "没有更多数据了"
                -dy >= triggerDistance -> "释放立即加载"
                else -> "上拉加载更多"
            })
        }
    }

    private fun endPull() {
        if (pull == 1 && !refreshing) header.visibility = View.GONE
        if (pull == -1 && !loading) footer.visibility = View.GONE
    }

    private fun startRefresh() {
        val listener = refreshListener ?: return
        if (!enableRefresh || busy()) return
        refreshing = true
        show(header, "正在刷新…")
        listener.onRefresh(this)
    }

    private fun startLoadMore() {
        val listener = loadMoreListener ?: return
        if (!enableLoadMore || noMoreData || busy() || loadedThisGesture) return
        loadedThisGesture = true
        loading = true
        show(footer, "正在加载…")
        listener.onLoadMore(this)
    }

    private fun watch(recyclerView: RecyclerView) {
        if (watched.add(recyclerView)) recyclerView.addOnScrollListener(endWatcher)
    }

    private fun show(indicator: TextView, text: String) {
        indicator.text = text
        indicator.visibility = View.VISIBLE
        indicator.bringToFront()
    }

    private fun indicator(gravity: Int): TextView {
        val tv = TextView(context)
        val pad = (12 * resources.displayMetrics.density).toInt()
        tv.setPadding(pad, pad, pad, pad)
        tv.gravity = Gravity.CENTER
        tv.setTextColor(Color.parseColor("#666666"))
        tv.setBackgroundColor(Color.parseColor("#F0F0F0"))
        tv.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity)
        tv.visibility = View.GONE
        return tv
    }

    /** Whether the view under (x, y) (in [view]'s coordinates), or one it lies in, can scroll so. */
    private fun canScroll(view: View, direction: Int, x: Float, y: Float): Boolean {
        if (view !== this && view.canScrollVertically(direction)) return true
        if (view is ViewGroup) {
            for (i in view.childCount - 1 downTo 0) {
                val child = view.getChildAt(i)
                if (child === header || child === footer) continue
                val cx = x + view.scrollX - child.left
                val cy = y + view.scrollY - child.top
                if (hit(child, cx, cy) && canScroll(child, direction, cx, cy)) return true
            }
        }
        return false
    }

    /** The innermost RecyclerView under (x, y), in [view]'s coordinates. */
    private fun recyclerAt(view: View, x: Float, y: Float): RecyclerView? {
        if (view is ViewGroup) {
            for (i in view.childCount - 1 downTo 0) {
                val child = view.getChildAt(i)
                val cx = x + view.scrollX - child.left
                val cy = y + view.scrollY - child.top
                if (hit(child, cx, cy)) recyclerAt(child, cx, cy)?.let { return it }
            }
        }
        return view as? RecyclerView
    }

    private fun hit(child: View, x: Float, y: Float) =
        child.visibility == View.VISIBLE && x >= 0 && y >= 0 && x < child.width && y < child.height
}
