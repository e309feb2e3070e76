package com.tf.honourstars.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import cn.sharesdk.framework.PlatformActionListener
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.google.android.material.tabs.TabLayout
import com.tf.honourstars.adlib.ADConfig
import com.tf.honourstars.adlib.adc.IAdRewardVideoListener
import com.tf.honourstars.base.NBaseMVPFragment
import com.tf.honourstars.dialog.CoinTakeDialog
import com.tf.honourstars.dialog.CommonCoinDialog
import com.tf.honourstars.dialog.ConverDialog
import com.tf.honourstars.dialog.HomeConverDialog
import com.tf.honourstars.dialog.LimitTimeSkinDialog
import com.tf.honourstars.dialog.PlayAreaDialog
import com.tf.honourstars.dialog.ShareDialog
import com.tf.honourstars.dialog.SignAwardDialog
import com.tf.honourstars.dialog.SignAwardSkinDialog
import com.tf.honourstars.dialog.SigninDialog
import com.tf.honourstars.dialog.SkinActiveLessDialog
import com.tf.honourstars.dialog.SkinFireHEResultDialog
import com.tf.honourstars.dialog.SkinFireHitEggDialog
import com.tf.honourstars.dialog.SkinFireLessDialog
import com.tf.honourstars.dialog.ToastDialog
import com.tf.honourstars.entity.common.CategoryTitle
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.PlayAreaInfo
import com.tf.honourstars.entity.common.SevenDays
import com.tf.honourstars.entity.common.SkinRewardRoll
import com.tf.honourstars.entity.common.VideoRewardToast
import com.tf.honourstars.presenter.CommonHandlerPresenter
import com.tf.honourstars.presenter.HomePresenter
import com.tf.honourstars.presenter.MyCountDownTimer
import com.tf.honourstars.view.MainAbstractView

/**
 * This one instance receives the tab-selection, click, handler-message, sign-in confirmation,
 * reward-video and share-platform callbacks.
 */
class HomeMenuFragment : NBaseMVPFragment<HomePresenter, MainAbstractView.HomeMenuView>(),
    MainAbstractView.HomeMenuView,
    TabLayout.OnTabSelectedListener,
    View.OnClickListener,
    CommonHandlerPresenter.Companion.IHandlerListener,
    SigninDialog.ISigninConfirmListener,
    IAdRewardVideoListener,
    PlatformActionListener {
    var converCurrentFragment: ConverFragment? = null
    private val fragments = ArrayList<Fragment>()
    private var titles = ArrayList<CategoryTitle>()
    var videoTaostTemp = ""
    /**
     * Lazy dialogs are built on first access with the fragment's current context, which is null
     * while the fragment is detached. The instance is then cached for the fragment's lifetime, so
     * first access has to happen while the fragment is attached.
     */
    val playAreaDialog: PlayAreaDialog by lazy {
        PlayAreaDialog(context)
    }

    var datasTemp = ArrayList<String>()
    var areaChannels: ArrayList<PlayAreaInfo> = ArrayList()
    // 皮肤和 活跃兑换
    var activeSkins: ArrayList<ConversionInfo> = ArrayList()
    var currentPosition = 0
    var initFlag = false
    var todaySignStatus = 0
    var isSignFlag = false
    var changeLimit = 0
    private var timeFlag = false
    /**
     * 硬币任务完成标识
     */
    private var isCoinFlag = false
    private var isActiveLessFlag = false
    private var isSkinFireFlag = false
    private var isEggValueFlag = false
    private var isMineTaskFinishFlag = false
    var showVideoFlag: Boolean = false
    private var timer: MyCountDownTimer? = null
    var isShowWzrySelectionHoverBtn: Boolean = false
    private var mttRewardAd: GMRewardAd? = null
    private var showPosition: Int = 0
    var mAreaInfo: PlayAreaInfo.AreaInfo? = null
    var mConversionInfo: ConversionInfo? = null
    var saveGuessFlag = false
    var dataSevenDays = arrayListOf<SevenDays>()

    var showVideo: Boolean = false

    /**
     * Each fragment instance holds its own ADConfig.
     */
    val adConfig = ADConfig()

    /**
     * 记录上一下标
     */
    private var prePosition = 0
    var videoRewardToast: VideoRewardToast? = null

    companion object {
        /**
         * Values travel in the arguments bundle rather than constructor parameters because Android
         * recreates fragments through the no-argument constructor and restores only the bundle.
         * The keys "type" and "loadData" must match wherever they are read back.
         */
        fun newInstance(type: Int, dataListJson: String): HomeMenuFragment {
            val fragment = HomeMenuFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("loadData", dataListJson)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var type: Int? = 0
    private var loadData = ""
    private var currentProgress = 0
    private var activeLessTime = ""

    val signinDialog: SigninDialog by lazy {
        // The fragment itself is passed as the confirm listener.
        SigninDialog(context, this)
    }
    val commonCoinDialog: CommonCoinDialog by lazy {
        CommonCoinDialog(context)
    }
    val coinAwardDialog: SignAwardDialog by lazy {
        SignAwardDialog(context)
    }
    val limitTimeSkinDialog: LimitTimeSkinDialog by lazy {
        LimitTimeSkinDialog(context)
    }
    /**
     * This is a separate instance from commonCoinDialog, so the two can be configured and shown
     * independently.
     */
    private val mainCoinDialog: CommonCoinDialog by lazy {
        CommonCoinDialog(context)
    }
    private val homeConverDialog: HomeConverDialog by lazy {
        HomeConverDialog(context)
    }
    private val converDialog: ConverDialog by lazy {
        ConverDialog(context)
    }
    private val signAwardSkinDialog: SignAwardSkinDialog by lazy {
        SignAwardSkinDialog(context)
    }
    private val coinTakeDialog: CoinTakeDialog by lazy {
        CoinTakeDialog(context)
    }
    private val skinActiveLessDialog: SkinActiveLessDialog by lazy {
        SkinActiveLessDialog(context)
    }
    private val skinFireLessDialog: SkinFireLessDialog by lazy {
        SkinFireLessDialog(context)
    }
    private val skinFireHEResultDialog: SkinFireHEResultDialog by lazy {
        SkinFireHEResultDialog(context)
    }
    /**
     * A nullable var rather than lazy, so this dialog can be created on demand and later dropped
     * or replaced.
     */
    private var skinFireHitEggDialog: SkinFireHitEggDialog? = null
    private val shareDialog: ShareDialog by lazy {
        ShareDialog(context)
    }
    private val toastDialog: ToastDialog by lazy {
        ToastDialog(context)
    }
    private var skinRewardRollList = arrayListOf<SkinRewardRoll>()

}
