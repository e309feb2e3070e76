package com.tf.honourstars.presenter

import com.google.gson.reflect.TypeToken
import com.tf.honourstars.entity.common.SerchHistory
import com.tf.honourstars.netreq.load.loadResult
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.view.MainAbstractView

/**
 * The search page: hot words, the search list page by page, the search history kept on the
 * device; the conversion requests of its list are ConverPresenter's.
 */
class SerchConverPresenter : ConverPresenter() {

    fun getHostWord(view: MainAbstractView.SerchConverView) {
        commonApi().getHostWord().loadResult(disposables, view, { datas -> view.onHostWord(datas) }, { false })
    }

    /**
     * Pages count from 0; the view replaces its list on page 0 and appends later pages.
     */
    fun onSerchDataList(page: Int, key: String, view: MainAbstractView.SerchConverView) {
        commonApi().serchList(page, key).loadResult(disposables, view, { datas -> view.onDataList(page, datas) }, { false })
    }

    /**
     * The saved searches, latest first.
     */
    fun selectNativeHistorys(view: MainAbstractView.SerchConverView) {
        val json = CommonInfo.getConverSerch()
        val historys: ArrayList<SerchHistory> = if (json.isEmpty()) ArrayList()
        else CommonUtil.gson.fromJson<ArrayList<SerchHistory>>(json, object : TypeToken<ArrayList<SerchHistory>>() {}.type) ?: ArrayList()
        historys.sortByDescending { it.serchTime }
        view.onGetHistory(historys)
    }

    fun clearHistory() {
        CommonInfo.saveConverSerch("")
    }
}
