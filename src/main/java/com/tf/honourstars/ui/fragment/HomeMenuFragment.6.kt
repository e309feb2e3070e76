package com.tf.honourstars.ui.fragment

import android.os.Bundle
import android.view.View
import cn.sharesdk.framework.PlatformActionListener
import com.google.android.material.tabs.TabLayout
import com.tf.honourstars.App
import com.tf.honourstars.adlib.adc.IAdRewardVideoListener
import com.tf.honourstars.base.NBaseMVPFragment
import com.tf.honourstars.dialog.SigninDialog
import com.tf.honourstars.dialog.SkinFireHitEggDialog
import com.tf.honourstars.entity.common.ActiveFireValue
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.ShareBean
import com.tf.honourstars.entity.common.SkinRewardRoll
import com.tf.honourstars.presenter.CommonHandlerPresenter
import com.tf.honourstars.presenter.HomePresenter
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.view.MainAbstractView

class HomeMenuFragment : NBaseMVPFragment<HomePresenter, MainAbstractView.HomeMenuView>(),
        MainAbstractView.HomeMenuView, TabLayout.OnTabSelectedListener, View.OnClickListener,
        CommonHandlerPresenter.Companion.IHandlerListener, SigninDialog.ISigninConfirmListener, IAdRewardVideoListener,
        PlatformActionListener {

    companion object {
        /**
         * Arguments go into a Bundle so they survive the fragment being re-created by the system.
         */
        fun newInstance(type: Int, dataListJson: String): HomeMenuFragment {
            val fmg = HomeMenuFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("loadData", dataListJson)
            fmg.arguments = bundle
            return fmg
        }
    }

    var mConversionInfo: ConversionInfo? = null
    private var isEggValueFlag: Boolean = false
    private var skinRewardRollList = arrayListOf<SkinRewardRoll>()
    private var currentProgress: Int = 0

    private var skinFireHitEggDialog: SkinFireHitEggDialog?=null


    /**
     * 砸蛋
     */
    override fun firevalueEggs(data: ActiveFireValue) {

        if(data.isZero){//是否中奖
           // skinFireHitEggDialog starts as null and must be assigned before a smash result
           // arrives, or this throws.
           skinFireHitEggDialog!!.setMessage(data.eggZero.toString()) { num: Int ->
                    //未中奖
                    getSkinFireHEResultDialog().setSkinFireHEResult(data.eggZero,data.eggValue,data.eggBigValue,num,data.isZero) {}
                    getSkinFireHEResultDialog().show()
            }
        }else{
            //中奖
            isEggValueFlag = true
            skinFireHitEggDialog!!.setMessage(data.eggValue.toString()) { num: Int ->
                    presenter!!.firevalueGet(this@HomeMenuFragment)
                    getSkinFireHEResultDialog().setSkinFireHEResult(data.eggZero,data.eggValue,data.eggBigValue,num,data.isZero) {}
                    getSkinFireHEResultDialog().show()
            }
        }

    }
    override fun firevalueGet(data: ActiveFireValue) {

        // The flag is cleared before use so that only the first response after a winning smash
        // takes this branch; later responses fall through to the normal progress check.
        if (isEggValueFlag) {
            isEggValueFlag = false
            // mConversionInfo and CommonInfo.appConfig must already be loaded, since both are read
            // with !!.
            getSkinFireLessDialog().setCoinData(
                activity!!,
                "",
                data.fireValue,
                data.maxFireValue,
                mConversionInfo!!.arcImg,
                data.leftRate.toString(),
                skinRewardRollList,
                {
                    setSkinFireFlag(true)
                    onShowLoading()
                    // The listener is registered before showRewardAD so the reward callback
                    // reaches this fragment.
                    App.ADConfigInstance.setIAdRewardVideoListener(
                        this,
                        100012,
                        10001
                    )
                    App.ADConfigInstance.showRewardAD(activity!!)
                },
                {
                    setSkinFireFlag(false)
                    val mShareBean = ShareBean()
                    mShareBean.shareTitle = CommonInfo.appConfig!!.shareTitle
                    mShareBean.shareDescription = CommonInfo.appConfig!!.shareDesc
                    mShareBean.shareUrl =
                        "${CommonInfo.appConfig!!.fireValueShareUrl}?inviteId=yw-fire-${CommonInfo.userId()}"
                    getShareDialog().setContBean(mShareBean, this@HomeMenuFragment)
                    getShareDialog().show()
                }
            )

        } else {
            // Once the fire value reaches or passes the maximum, conversion is offered instead of
            // more progress options.
            if (data.fireValue >= data.maxFireValue) {
                getConverDialog().setData(activity!!, mConversionInfo!!.needIcons, mConversionInfo!!.title) {
                        onShowLoading()
                        presenter!!.converHandle(mConversionInfo!!.id, this@HomeMenuFragment)
                }
                getConverDialog().show()
            } else {

                currentProgress = data.fireValue
                getSkinFireLessDialog().setCoinData(
                    activity!!,
                    "",
                    data.fireValue,
                    data.maxFireValue,
                    mConversionInfo!!.arcImg,
                    data.leftRate.toString(),
                    skinRewardRollList,
                    {
                        setSkinFireFlag(true)
                        onShowLoading()
                        App.ADConfigInstance.setIAdRewardVideoListener(this@HomeMenuFragment, 100012
                            , 10001)
                        App.ADConfigInstance.showRewardAD(activity!!)
                    },
                    {
                        setSkinFireFlag(false)
                        val mShareBean = ShareBean()
                        mShareBean.shareTitle = CommonInfo.appConfig!!.shareTitle
                        mShareBean.shareDescription = CommonInfo.appConfig!!.shareDesc
                        mShareBean.shareUrl = "${CommonInfo.appConfig!!.fireValueShareUrl}?inviteId=yw-fire-${CommonInfo.userId()}"
                        getShareDialog().setContBean(mShareBean, this@HomeMenuFragment)
                        getShareDialog().show()
                    }
                )
                getSkinFireLessDialog().show()
            }
        }

    }
}
