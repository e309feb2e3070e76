/*
 * Base activity for MVP screens that drives loading dialogs, LoadSir state pages, SmartRefresh
 * paging and toasts on behalf of presenter P. A subclass registers a target view through
 * setLoadingTargetView and may override refreshLayout and call refreshLayoutView. Refresh,
 * load-more and the reload tap all adjust page as needed and call onRetry to request data. When
 * the presenter reports onCompleted, the activity closes the dialog, stops the refresh animations,
 * switches the state page and then calls onNetCompleted. While CommonUtil.isReqVideoAdFlag is set,
 * the loading dialog is left open.
 */
package com.tf.honourstars.base

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tf.honourstars.dialog.LoadingDialog
import com.tf.honourstars.entity.event.CommonEvent
import com.tf.honourstars.netreq.callback.NoNetCallBack
import com.tf.honourstars.netreq.callback.ResultState
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils

import org.greenrobot.eventbus.Subscribe

abstract class NBaseMVPActivity<P : NBasePresenter<*>, V : YXBaseMvpView> : YXBaseActivity(),
    YXBaseMvpView {
    protected var loadService: LoadService<Any>? = null
    private var loading: LoadingDialog? = null
    /**
     * Page to request. A refresh resets it to 1 and each load-more adds 1, so two load-mores after
     * a refresh request page 3.
     */
    protected var page = 1
    /**
     * onDestroy calls presenter.onDestroy, so a subclass must assign presenter before the activity
     * is destroyed, or an UninitializedPropertyAccessException is thrown.
     */
    lateinit var presenter: P
    var dialogShare: Dialog? = null


    /**
     * 当前Activity渲染的视图View
     */
    protected fun setLoadingTargetView(view: View) {
        // Wraps the view in LoadSir so that tapping reload on a state page calls onRetry.
        loadService = LoadSir.getDefault().register(
            view,
            Callback.OnReloadListener { v: View? -> onRetry() }
        )
    }

    /**
     * 调用重试加载数据
     */
    open fun onRetry() {}


    override fun onResume() {
        super.onResume()

    }

    /**
     * 收到广告加载事件时关闭加载框
     *
     * @param event
     */
    @Subscribe
    fun aDLoadingEvent(event: CommonEvent.ADLoadingEvent) {
        // Closes the loading dialog when an ADLoadingEvent arrives through EventBus, subject to
        // the same ad flag check as dialogDismiss.
        dialogDismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    fun refreshLayoutView() {
        // Throws if the subclass has not overridden refreshLayout to return a layout.
        val layout = refreshLayout!!
        layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refresh: RefreshLayout) {
                // Clears the no-more-data state before each request so the footer can load again.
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
     * 显示加载中
     */
    override fun onShowLoading() {
        // The dialog is created once and reused, and it is made non-cancelable so the user cannot
        // close it while a request runs.
        if (loading == null) {
            loading = LoadingDialog(this)
        }
        loading!!.setCanceledOnTouchOutside(false)
        loading!!.setCancelable(false)
        // Skips showing when the activity is finishing, when the dialog is already up, or while
        // isPreLoadRewardVideoFlag is set.
        if (!isFinishing) {
            if (!loading!!.isShowing && !CommonUtil.isPreLoadRewardVideoFlag) {
                loading!!.setILoadingDialogListener()
                loading!!.show()
            }
        }
    }

    /**
     * 加载提示框消失
     */
    override fun dialogDismiss() {
        if (!CommonUtil.isReqVideoAdFlag) {
            if (loading != null) {
                if (loading!!.isShowing) {
                    loading!!.dismiss()
                }
            }
        }
    }

    /**
     * 获取当前页面的状态
     *
     * @param state
     * @param showState
     */
    override fun onCompleted(state: ResultState, showState: Boolean) {
        if (!CommonUtil.isReqVideoAdFlag) {
            if (loading != null) {
                if (loading!!.isShowing) {
                    loading!!.dismiss()
                }
            }
        }
        // Both animations are finished because either a refresh or a load-more may have started
        // the request.
        if (refreshLayout != null) {
            refreshLayout!!.finishRefresh()
            refreshLayout!!.finishLoadMore()
        }
        // The state page changes only when showState is true and a target was registered, and
        // STATE_UNKNOWN leaves the current page in place.
        if (showState && loadService != null) {
            when (state) {
                ResultState.STATE_SUCCESS -> {
                    loadService!!.showSuccess()
                }

                ResultState.STATE_NO_NET -> {
                    loadService!!.showCallback(NoNetCallBack::class.java)
                }

                ResultState.STATE_UNKNOWN -> {
                }
            }
        }
        // Called for every state, whatever the value of showState.
        onNetCompleted(state)
    }

    open fun onNetCompleted(state: ResultState) {}
    override fun onShowToast(message: String) {
        Utils.showLong(message)
    }

    override fun onShowToast(resId: Int) {
        ToastUtils.showShort(resId)
    }

    /**
     * 初始化View
     */
    override fun getLayoutId(): Int {
        return 0
    }

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    override fun init(savedInstanceState: Bundle?) {}

    /**
     * 初始化presenter
     */
    override fun initPresenter() {}

    /**
     * 设置空数据
     */
    open fun setEmptyData(imageView: ImageView, textView: TextView) {}
}
