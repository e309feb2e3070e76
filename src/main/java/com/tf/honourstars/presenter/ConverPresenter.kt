/*
 * Issues six requests through the CommonApi service from RetrofitManagerUtil, one per method, and
 * hands each response to the method of the same name on the given ConverView. Every method first
 * checks Utils.isWifiProxy() and, when it is true, calls setBaseUrl before getInstance. It then
 * subscribes with loadResult, or with loadResultJD for userGetTaskCoins only, passing the
 * presenter's getDisposables() and the view. No state is kept here beyond what ApiPresenter
 * provides.
 */
package com.tf.honourstars.presenter

import com.tf.honourstars.entity.api.CommonApi
import com.tf.honourstars.netreq.RetrofitManagerUtil
import com.tf.honourstars.netreq.load.loadResult
import com.tf.honourstars.netreq.load.loadResultJD
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.view.MainAbstractView

open class ConverPresenter:ApiPresenter() {

    fun firevalueEggs(view:MainAbstractView.ConverView){
        // This same proxy check is repeated in all six methods, so any change to base URL handling
        // must be made in each.
        if(Utils.isWifiProxy()){//代理支持
            RetrofitManagerUtil.setBaseUrl("")
        }
        // The success lambda forwards the response data unchanged to view.firevalueEggs, and the
        // last lambda always returns false.
        RetrofitManagerUtil.getInstance(CommonApi::class.java)
            .firevalueEggs()
            .loadResult(
                getDisposables(),
                view,
                { data -> view.firevalueEggs(data)},
                {false}
            )
    }

    fun firevalueGet(view:MainAbstractView.ConverView){
        if(Utils.isWifiProxy()){//代理支持
            RetrofitManagerUtil.setBaseUrl("")
        }
        RetrofitManagerUtil.getInstance(CommonApi::class.java)
            .firevalueGet()
            .loadResult(
                getDisposables(),

                view,
                { data -> view.firevalueGet(data)},
                {false}
            )
    }

    fun firevalueIncrease(view:MainAbstractView.ConverView){
        if(Utils.isWifiProxy()){//代理支持
            RetrofitManagerUtil.setBaseUrl("")
        }
        RetrofitManagerUtil.getInstance(CommonApi::class.java)
            .firevalueIncrease()
            .loadResult(
                getDisposables(),

                view,
                { data -> view.firevalueIncrease(data)},
                {false}
            )
    }

    fun alreadySkinRoll(view:MainAbstractView.ConverView){
        if(Utils.isWifiProxy()){//代理支持
            RetrofitManagerUtil.setBaseUrl("")
        }
        RetrofitManagerUtil.getInstance(CommonApi::class.java)
            .alreadySkinRoll()
            .loadResult(
                getDisposables(),

                view,
                { data -> view.alreadySkinRoll(data)},
                {false}
            )
    }

    fun activeLessTime(view:MainAbstractView.ConverView){
        if(Utils.isWifiProxy()){//代理支持
            RetrofitManagerUtil.setBaseUrl("")
        }
        RetrofitManagerUtil.getInstance(CommonApi::class.java)
            .activeLessTime()
            .loadResult(
                getDisposables(),

                view,
                { data -> view.activeLessTime(data)},
                {false}
            )
    }

    fun userGetTaskCoins(view:MainAbstractView.ConverView){
        if(Utils.isWifiProxy()){//代理支持
            RetrofitManagerUtil.setBaseUrl("")
        }
        // Unlike the other five, this uses loadResultJD, which takes an extra handler, left empty
        // here, between the success lambda and the one returning false.
        RetrofitManagerUtil.getInstance(CommonApi::class.java)
            .userGetTaskCoins()
            .loadResultJD(
                getDisposables(),

                view,
                { data -> view.userGetTaskCoins(data)},
                {  },
                {false}
            )
    }

}
