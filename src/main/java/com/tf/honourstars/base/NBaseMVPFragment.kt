/*
 * Presenters drive these screens through the YXBaseMvpView calls. The end of each request goes
 * through onCompleted, which closes the loading dialog and the refresh animations, switches the
 * LoadSir page and then calls onNetCompleted. Pull-to-refresh and load-more both set page and
 * reload through onRetry, as a LoadSir retry tap also does.
 */
package com.tf.honourstars.base

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tf.honourstars.dialog.LoadingDialog
import com.tf.honourstars.netreq.callback.NoNetCallBack
import com.tf.honourstars.netreq.callback.ResultState
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils

/**
 * The fragment twin of NBaseMVPActivity: presenter, loading box, LoadSir page states and paging.
 * A subclass that wants events (such as ADLoadingEvent) declares its @Subscribe methods and
 * registers itself on EventBus.
 */
abstract class NBaseMVPFragment<P : NBasePresenter<*>, V : YXBaseMvpView> : BaseFragment(),
    YXBaseMvpView {
    /**
     * Null until setLoadingTargetView runs; while it is null, onCompleted leaves the page state
     * alone.
     */
    protected var loadService: LoadService<Any>? = null
    private var loading: LoadingDialog? = null
    /**
     * The page to request: refresh resets it to 1 and load-more adds 1, both before onRetry reads
     * it.
     */
    protected var page = 1
    lateinit var presenter: P

    /**
     * Taps on the retry layout shown in place of this view are routed to onRetry.
     */
    protected fun setLoadingTargetView(view: View) {
        loadService = LoadSir.getDefault().register(
            view,
            Callback.OnReloadListener { onRetry() }
        )
    }

    /**
     * Subclasses issue their request here; it runs for retry taps, refresh and load-more.
     */
    open fun onRetry() {}

    override fun onDestroy() {
        super.onDestroy()
        // A ViewPager page that was never shown has no presenter yet.
        if (::presenter.isInitialized) {
            presenter.onDestroy()
        }
    }

    /**
     * Requires refreshLayout to be overridden with a non-null layout, because the !! throws on the
     * default null.
     */
    fun refreshLayoutView() {
        val layout = refreshLayout!!
        layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refresh: RefreshLayout) {
                // Clears any earlier no-more-data state, so the footer accepts loading again.
                refreshLayout?.setNoMoreData(false)
                page++
                onRetry()
            }
        })
        layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refresh: RefreshLayout) {
                refreshLayout?.setNoMoreData(false)
                page = 1
                onRetry()
            }
        })
    }

    open val refreshLayout: RefreshLayout?
        get() = null

    /**
     * Returns without doing anything while detached; the dialog is built once and then reused.
     */
    override fun onShowLoading() {
        val host = activity ?: return
        if (loading == null) {
            loading = LoadingDialog(host)
        }
        loading!!.setCanceledOnTouchOutside(false)
        loading!!.setCancelable(false)
        if (!host.isFinishing) {
            // Nothing is shown while CommonUtil.isPreLoadRewardVideoFlag is set, or if the dialog
            // is already up.
            if (!loading!!.isShowing && !CommonUtil.isPreLoadRewardVideoFlag) {
                loading!!.setILoadingDialogListener()
                loading!!.show()
            }
        }
    }

    override fun dialogDismiss() {
        // While ADConfig.showRewardAD has a request open, the dialog stays up; ADConfig clears the
        // flag and posts ADLoadingEvent when the request ends.
        if (!CommonUtil.isReqVideoAdFlag) {
            if (loading != null && loading!!.isShowing) {
                loading!!.dismiss()
            }
        }
    }

    override fun onCompleted(state: ResultState, showState: Boolean) {
        dialogDismiss()
        if (refreshLayout != null) {
            refreshLayout!!.finishRefresh()
            refreshLayout!!.finishLoadMore()
        }
        // With showState false, or with STATE_UNKNOWN, the LoadSir page stays as it was.
        if (showState && loadService != null) {
            when (state) {
                ResultState.STATE_SUCCESS -> loadService!!.showSuccess()
                ResultState.STATE_NO_NET -> loadService!!.showCallback(NoNetCallBack::class.java)
                ResultState.STATE_UNKNOWN -> {
                }
            }
        }
        // Runs for every state, after the dialog and refresh animations have been closed.
        onNetCompleted(state)
    }

    open fun onNetCompleted(state: ResultState) {}

    override fun onShowToast(message: String) {
        Utils.showLong(message)
    }

    override fun onShowToast(resId: Int) {
        ToastUtils.showShort(resId)
    }
}
