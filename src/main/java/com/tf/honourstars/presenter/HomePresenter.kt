/*
 * Requests home-menu data from CommonApi and hands each response to the matching HomeMenuView
 * callback. Every method follows one pattern. If Utils.isWifiProxy() is true, it first calls
 * RetrofitManagerUtil.setBaseUrl. It then gets the CommonApi service and chains loadResult or
 * loadResultJD onto the call, passing the inherited disposables. The class holds no state of its
 * own beyond those disposables.
 */
package com.tf.honourstars.presenter

import com.tf.honourstars.entity.api.CommonApi
import com.tf.honourstars.netreq.RetrofitManagerUtil
import com.tf.honourstars.netreq.load.loadResult
import com.tf.honourstars.netreq.load.loadResultJD
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.view.MainAbstractView

class HomePresenter : ApiPresenter() {


    fun firevalueEggs(view: MainAbstractView.HomeMenuView) {


        // The proxy check is repeated in every method before getInstance, so no method depends on
        // another having run first.
        if (Utils.isWifiProxy()) RetrofitManagerUtil.setBaseUrl("")

        // The success lambda passes the response unchanged to view.firevalueEggs, and the last
        // lambda always returns false. The view itself is also handed to loadResult, along with
        // disposables.
        RetrofitManagerUtil.getInstance(CommonApi::class.java).firevalueEggs().loadResult(
            disposables,
            view,
            { response -> view.firevalueEggs(response) },
            { false })
    }

    fun firevalueGet(view: MainAbstractView.HomeMenuView) {


        if (Utils.isWifiProxy()) RetrofitManagerUtil.setBaseUrl("")

        RetrofitManagerUtil.getInstance(CommonApi::class.java).firevalueGet().loadResult(
            disposables,
            view,
            { response -> view.firevalueGet(response) },
            { false })
    }

    fun firevalueIncrease(view: MainAbstractView.HomeMenuView) {



        if (Utils.isWifiProxy()) RetrofitManagerUtil.setBaseUrl( "")

        RetrofitManagerUtil.getInstance(CommonApi::class.java).firevalueIncrease().loadResult(
            disposables,
            view,
            { response -> view.firevalueIncrease(response) },
            { false })
    }

    fun alreadySkinRoll(view: MainAbstractView.HomeMenuView) {

        if (Utils.isWifiProxy()) RetrofitManagerUtil.setBaseUrl("")

        RetrofitManagerUtil.getInstance(CommonApi::class.java).alreadySkinRoll().loadResult(
            disposables,
            view,
            { response -> view.alreadySkinRoll(response) },
            { false })
    }

    fun activeLessTime(view: MainAbstractView.HomeMenuView) {


        if (Utils.isWifiProxy()) RetrofitManagerUtil.setBaseUrl("")


        RetrofitManagerUtil.getInstance(CommonApi::class.java).activeLessTime().loadResult(
            disposables,
            view,
            { response -> view.activeLessTime(response) },
            { false })
    }

    fun userGetTaskCoins(view: MainAbstractView.HomeMenuView) {


        if (Utils.isWifiProxy()) RetrofitManagerUtil.setBaseUrl("")


        // Unlike the other methods, this one uses loadResultJD, which takes an extra empty lambda
        // between the success handler and the lambda returning false.
        RetrofitManagerUtil.getInstance(CommonApi::class.java).userGetTaskCoins().loadResultJD(
            disposables, view,
            { response -> view.userGetTaskCoins(response) },
            {},
            { false })
    }


}
