// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshLayout
// (the library is not served here): the calls the app makes on a refresh layout.
package com.scwang.smartrefresh.layout.api

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

interface RefreshLayout {
    fun setEnableRefresh(enabled: Boolean): RefreshLayout
    fun setEnableLoadMore(enabled: Boolean): RefreshLayout
    fun setNoMoreData(noMoreData: Boolean): RefreshLayout
    fun finishRefresh(): RefreshLayout
    fun finishLoadMore(): RefreshLayout
    fun setOnRefreshListener(listener: OnRefreshListener): RefreshLayout
    fun setOnLoadMoreListener(listener: OnLoadMoreListener): RefreshLayout
}
