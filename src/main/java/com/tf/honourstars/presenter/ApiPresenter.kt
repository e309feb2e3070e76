/*
 * Sends the requests that several screens share and hands each answer to the screen that asked for
 * it. Each method builds a fresh CommonApi service, starts one request through loadResult or
 * loadResultJD on this presenter's disposables, and routes the decoded data to the view callback
 * of the same name. Most requests are written once for each view type that uses them, so the
 * overload chosen depends on the declared type of the view passed in. Every call passes a filter
 * of { false }, so no answer is held back from the code check.
 */
package com.tf.honourstars.presenter

import com.tf.honourstars.base.NBasePresenter
import com.tf.honourstars.entity.api.CommonApi
import com.tf.honourstars.netreq.RetrofitManagerUtil
import com.tf.honourstars.netreq.load.JsonData
import com.tf.honourstars.netreq.load.loadResult
import com.tf.honourstars.netreq.load.loadResultJD
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.view.MainAbstractView

/**
 * The requests the screens share. Each calls one CommonApi request, tied to this presenter's
 * disposables, and hands the answer to the view callback of the same name, once per view type
 * that asks for it.
 */
open class ApiPresenter : NBasePresenter<MainAbstractView.BaseBookView>() {

    /**
     * The service for one request; behind a Wi-Fi proxy the default base URL is used.
     */
    protected fun commonApi(): CommonApi {
        // The check runs on every request, because each method builds its service through this
        // function.
        if (Utils.isWifiProxy()) {//代理支持
            RetrofitManagerUtil.setBaseUrl("")
        }
        // A service is fetched anew for each request, so a base URL set just above applies to the
        // request that follows.
        return RetrofitManagerUtil.getInstance(CommonApi::class.java)
    }

    //======================用户===================================
    fun userInfo(view: MainAbstractView.HomeMenuView) {
        // A non-200 answer only shows its message; a 200 answer with null data reaches no
        // callback, and the view still gets onCompleted.
        commonApi().userInfo().loadResult(disposables, view, { data -> view.onUserInfo(data) }, { false })
    }

    /**
     * Same request as the overload above; only the view type differs.
     */
    fun userInfo(view: MainAbstractView.MineView) {
        commonApi().userInfo().loadResult(disposables, view, { data -> view.onUserInfo(data) }, { false })
    }

    fun userInfo(view: MainAbstractView.ConverView) {
        commonApi().userInfo().loadResult(disposables, view, { data -> view.onUserInfo(data) }, { false })
    }

    //======================签到===================================
    fun loginInSevenDays(view: MainAbstractView.HomeMenuView) {
        // The data is handed on to the view as the server decoded it.
        commonApi().loginInSevenDays().loadResult(disposables, view, { datas -> view.onSevenDays(datas) }, { false })
    }

    fun loginInSevenDays(view: MainAbstractView.MineView) {
        commonApi().loginInSevenDays().loadResult(disposables, view, { datas -> view.onSevenDays(datas) }, { false })
    }

    /**
     * Only reads the status; signing itself is done by signIn.
     */
    fun signStatus(view: MainAbstractView.HomeMenuView) {
        commonApi().signStatus().loadResult(disposables, view, { data -> view.signStatus(data) }, { false })
    }

    fun signStatus(view: MainAbstractView.MineView) {
        commonApi().signStatus().loadResult(disposables, view, { data -> view.signStatus(data) }, { false })
    }

    /**
     * The view learns of a refusal only through the toast of the server's message.
     */
    fun signIn(view: MainAbstractView.HomeMenuView) {
        commonApi().signIn().loadResult(disposables, view, { data -> view.onSign(data) }, { false })
    }

    fun signIn(view: MainAbstractView.MineView) {
        commonApi().signIn().loadResult(disposables, view, { data -> view.onSign(data) }, { false })
    }

    /**
     * Same routing as signIn, for the doubled sign-in request.
     */
    fun signDouble(view: MainAbstractView.HomeMenuView) {
        commonApi().signDouble().loadResult(disposables, view, { data -> view.signDouble(data) }, { false })
    }

    fun signDouble(view: MainAbstractView.MineView) {
        commonApi().signDouble().loadResult(disposables, view, { data -> view.signDouble(data) }, { false })
    }

    //======================任务===================================
    fun mineTaskList(view: MainAbstractView.MineView) {
        // The view draws this list with MineTaskAdapter, whose handles follow each task's status.
        commonApi().mineTaskList().loadResult(disposables, view, { datas -> view.onMineTaskList(datas) }, { false })
    }

    /**
     * sign is CBCEncrypt of taskId, userId and timestamp, as the task list signs it.
     */
    fun mineDoTask(taskId: Long, timestamp: Long, sign: String, view: MainAbstractView.MineView) {
        // taskId, timestamp and sign are sent as given; any signing must already be done by the
        // caller.
        commonApi().mineDoTask(taskId, timestamp, sign)
            .loadResult(disposables, view, { data -> view.onDoTask(data) }, { false })
    }

    /**
     * Takes the same three values as mineDoTask.
     */
    fun mineTaskPrize(taskId: Long, timestamp: Long, sign: String, view: MainAbstractView.MineView) {
        commonApi().mineTaskPrize(taskId, timestamp, sign)
            .loadResult(disposables, view, { data -> view.onTaskPrize(data) }, { false })
    }

    fun userGetTaskCoins(view: MainAbstractView.MineView) {
        // The empty onFail leaves a failed answer with its toast only, the same handling
        // loadResult gives.
        commonApi().userGetTaskCoins().loadResultJD(disposables, view, { data -> view.userGetTaskCoins(data) }, {}, { false })
    }

    /**
     * type is passed through unchanged to choose which banners are asked for.
     */
    fun reqBanner(type: Int, view: MainAbstractView.MineView) {
        commonApi().reqBanner(type).loadResult(disposables, view, { datas -> view.onBanner(datas) }, { false })
    }

    //======================视频金币===================================
    /**
     * The views read the whole answer, a refusal (code 0: no attempts left) too.
     */
    fun watchVideoTimes(type: String, view: MainAbstractView.HomeMenuView) {
        // A success is wrapped again as JsonData(200, null, data), so the view gets one shape for
        // both outcomes. For example, an answer with code 0 and a message first shows that message
        // as a toast, then reaches the view as it came, code 0 included. A 200 answer with null
        // data reaches neither callback.
        commonApi().watchVideoTimes(type).loadResultJD(disposables, view,
            { data -> view.watchVideoTimes(JsonData(200, null, data)) },
            { response -> view.watchVideoTimes(response) },
            { false })
    }

    fun watchVideoTimes(type: String, view: MainAbstractView.MineView) {
        commonApi().watchVideoTimes(type).loadResultJD(disposables, view,
            { data -> view.watchVideoTimes(JsonData(200, null, data)) },
            { response -> view.watchVideoTimes(response) },
            { false })
    }

    fun watchVideoTimes(type: String, view: MainAbstractView.ConverView) {
        commonApi().watchVideoTimes(type).loadResultJD(disposables, view,
            { data -> view.watchVideoTimes(JsonData(200, null, data)) },
            { response -> view.watchVideoTimes(response) },
            { false })
    }

    /**
     * The coin data is handed to the view unchanged.
     */
    fun getCoin(type: String, view: MainAbstractView.HomeMenuView) {
        commonApi().getCoin(type).loadResult(disposables, view, { data -> view.getCoin(data) }, { false })
    }

    fun getCoin(type: String, view: MainAbstractView.MineView) {
        commonApi().getCoin(type).loadResult(disposables, view, { data -> view.getCoin(data) }, { false })
    }

    fun getCoin(type: String, view: MainAbstractView.ConverView) {
        commonApi().getCoin(type).loadResult(disposables, view, { data -> view.getCoin(data) }, { false })
    }

    fun upCoins(coinsKey: String, type: String, view: MainAbstractView.HomeMenuView) {
        // These views have no article, so null is sent for articleId.
        commonApi().upCoins(coinsKey, type, null).loadResult(disposables, view, { data -> view.upCoins(data) }, { false })
    }

    fun upCoins(coinsKey: String, type: String, view: MainAbstractView.MineView) {
        commonApi().upCoins(coinsKey, type, null).loadResult(disposables, view, { data -> view.upCoins(data) }, { false })
    }

    /**
     * Only the conversion view sends an articleId with the coins.
     */
    fun upCoins(coinsKey: String, type: String, articleId: Int, view: MainAbstractView.ConverView) {
        commonApi().upCoins(coinsKey, type, articleId).loadResult(disposables, view, { data -> view.upCoins(data) }, { false })
    }

    //======================皮肤转换===================================
    fun getAllCategory(type: Int, view: MainAbstractView.HomeMenuView) {
        // type is passed through to choose which categories come back.
        commonApi().getAllCategory(type).loadResult(disposables, view, { datas -> view.onCategoryTitle(datas) }, { false })
    }

    fun getHostWord(view: MainAbstractView.HomeMenuView) {
        commonApi().getHostWord().loadResult(disposables, view, { datas -> view.onHostWord(datas) }, { false })
    }

    fun converList(view: MainAbstractView.ConverView, page: Int, categoryId: String) {
        // page is captured by the lambda, so each answer reaches the view tagged with the page it
        // was asked for, even when answers arrive out of order.
        commonApi().converList(page, categoryId).loadResult(disposables, view, { datas -> view.onDataList(page, datas) }, { false })
    }

    /**
     * Takes only the article id; the gift itself is sent by articleConvertGift.
     */
    fun converHandle(articleId: Int, view: MainAbstractView.HomeMenuView) {
        commonApi().converHandle(articleId).loadResult(disposables, view, { data -> view.converHandle(data) }, { false })
    }

    fun converHandle(articleId: Int, view: MainAbstractView.ConverView) {
        commonApi().converHandle(articleId).loadResult(disposables, view, { data -> view.converHandle(data) }, { false })
    }

    /**
     * sign is CBCEncrypt of articleId, account, the device id's MD5, timestamp and userId.
     */
    fun articleConvertGift(articleId: Int, account: String, sign: String, timestamp: String, view: MainAbstractView.HomeMenuView) {
        // timestamp travels as a String here, unlike mineDoTask's Long.
        commonApi().articleConvertGift(articleId, account, sign, timestamp)
            .loadResult(disposables, view, { data -> view.articleConvertGift(data) }, { false })
    }

    fun articleConvertGift(articleId: Int, account: String, sign: String, timestamp: String, view: MainAbstractView.ConverView) {
        commonApi().articleConvertGift(articleId, account, sign, timestamp)
            .loadResult(disposables, view, { data -> view.articleConvertGift(data) }, { false })
    }

    //======================限时皮肤===================================
    fun selectedGuess(view: MainAbstractView.HomeMenuView) {
        // The answer goes to the view as decoded.
        commonApi().selectedGuess().loadResult(disposables, view, { data -> view.selectedGuess(data) }, { false })
    }

    fun chooseGuess(view: MainAbstractView.HomeMenuView) {
        // Takes no arguments; the answer goes to the view unchanged.
        commonApi().chooseGuess().loadResult(disposables, view, { data -> view.chooseGuess(data) }, { false })
    }

    /**
     * Sends whether a skin-change video was watched, which buys one change past the free ones;
     * the video is spent once the change is sent.
     */
    fun saveGuess(articleId: Int, view: MainAbstractView.HomeMenuView) {
        // The flag is read before it is cleared, so the request carries the value that was set.
        val video = CommonUtil.changeSkinAdFlag
        // Clearing happens before any answer comes, so the flag stays cleared whether the request
        // succeeds or fails.
        CommonUtil.setChangeSkinAdFlag(false)
        commonApi().saveGuess(articleId, video).loadResult(disposables, view, { data -> view.saveGuess(data) }, { false })
    }

    /**
     * channel and area are sent unchanged.
     */
    fun saveArea(channel: String, area: String, view: MainAbstractView.HomeMenuView) {
        commonApi().saveArea(channel, area).loadResult(disposables, view, { data -> view.saveArea(data) }, { false })
    }
}
