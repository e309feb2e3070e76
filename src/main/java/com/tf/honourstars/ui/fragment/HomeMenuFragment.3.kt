package com.tf.honourstars.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.sharesdk.framework.PlatformActionListener
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tf.honourstars.App
import com.tf.honourstars.R
import com.tf.honourstars.adlib.ADConfig
import com.tf.honourstars.adlib.adc.IAdRewardVideoListener
import com.tf.honourstars.base.NBaseMVPFragment
import com.tf.honourstars.dialog.SigninDialog
import com.tf.honourstars.entity.common.CategoryTitle
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.PlayAreaInfo
import com.tf.honourstars.entity.common.SevenDays
import com.tf.honourstars.entity.event.CommonEvent
import com.tf.honourstars.presenter.CommonHandlerPresenter
import com.tf.honourstars.presenter.HomePresenter
import com.tf.honourstars.ui.activity.InviteActivity
import com.tf.honourstars.ui.activity.SerchConverActivity
import com.tf.honourstars.ui.activity.SettingActivity
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.ImageDisplay
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.view.MainAbstractView
import org.greenrobot.eventbus.EventBus

class HomeMenuFragment : NBaseMVPFragment<HomePresenter, MainAbstractView.HomeMenuView>(), MainAbstractView.HomeMenuView,
    TabLayout.OnTabSelectedListener, View.OnClickListener, CommonHandlerPresenter.Companion.IHandlerListener,
    SigninDialog.ISigninConfirmListener, IAdRewardVideoListener, PlatformActionListener {

    companion object {
        /**
         * Arguments are stored under the keys "type" and "loadData".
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

    private val fragments = ArrayList<Fragment>()

    var prePosition = 0
    var currentPosition = 0
    private var converCurrentFragment: ConverFragment? = null
    private var titles = ArrayList<CategoryTitle>()
    var datasTemp = ArrayList<String>()
    var areaChannels = ArrayList<PlayAreaInfo>()
    private var showPosition = 0 //当前tab位置
    private var changeLimit = 0
    private var mConversionInfo:ConversionInfo ?=null
    private var activeSkins = ArrayList<ConversionInfo>()
    private var dataSevenDays = ArrayList<SevenDays>()
    private var todaySignStatus = 0
    private var mAreaInfo: PlayAreaInfo.AreaInfo? = null
    private val adConfig = ADConfig()
    private var activeLessTime = ""
    private var isShowWzrySelectionHoverBtn = false

    fun getTabView(position: Int): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.tab_item, null, false)
        val content = view.findViewById<TextView>(R.id.tab_item_content)

        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
            Utils.getPx(activity, R.dimen.size72))

        params.width = Utils.getPx(activity, R.dimen.size90)

        params.height = Utils.getPx(activity, R.dimen.size72)

        val imgLogo = view.findViewById<ImageView>(R.id.tab_item_logo)

        // position must be below titles.size.
        ImageDisplay.display(imgLogo, titles[position].icon, Utils.dip2px(context, 360F))
        content.text = titles[position].name

        return view
    }

    fun refreshData() {

        // showPosition must index an existing fragment, which must be a ConverFragment.
        if (fragments.size > 0) {
            (fragments[showPosition] as ConverFragment).refreshData()
        }
    }


    /**
     * Reads the pager directly, so this can differ from showPosition when no custom view had been
     * set on the selected tab.
     */
    fun getCurrentPos() = requireView().findViewById<ViewPager>(R.id.home_view_pager).currentItem

    /**
     * Both tabs get freshly inflated views, discarding earlier styling. The prePosition parameter
     * shadows the field, and both tabs must exist.
     */
    fun showPosition(position: Int, prePosition: Int) {

        val newTab = requireView().findViewById<TabLayout>(R.id.home_tabLayout).getTabAt(position)
        newTab!!.customView = getTabView(position)
        val selectView = newTab.customView

        val rightFloat = selectView!!.findViewById<TextView>(R.id.tab_item_content)
        rightFloat.setTextColor(Color.parseColor("#ffffff"))
        rightFloat.setBackgroundResource(R.drawable.shape_bg_tab_selected)

        val ordinry = requireView().findViewById<TabLayout>(R.id.home_tabLayout).getTabAt(prePosition)
        ordinry!!.customView = getTabView(prePosition)
        val secondView = ordinry.customView

        val selectRight = secondView!!.findViewById<TextView>(R.id.tab_item_content)
        // ARGB white with alpha 0x78, about 47% opaque. The background below is fully transparent.
        selectRight.setTextColor(Color.parseColor("#78ffffff"))
        selectRight.setBackgroundColor(Color.parseColor("#00000000"))
    }


    /**
     * Runs on every show, so the user info is requested and the handler is initialised each time.
     */
    override fun onFragmentShow() {
        val window = requireActivity().window
        val decorView = window.decorView

        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        presenter!!.userInfo(this)
        CommonHandlerPresenter.initHandler(requireActivity(), this)
        EventBus.getDefault().post(CommonEvent.ADVideoEvent(-1, requireActivity(), ""))
        Log.i("DDDDMMM", "DDD:::====H-onFragmentShow======")
    }


    fun loadSevenDays() {
        presenter!!.selectedGuess(this)
    }

    fun loadSubPeople() {
        // Steps the index through datasTemp and wraps to 0 after the last entry.
        if (currentPosition < datasTemp.size - 1) {
            currentPosition++
        } else {
            currentPosition = 0
        }
        // Any failure, such as requireView() throwing once the view is gone, is swallowed and
        // skips this rotation step.
        try {
            val animLoad = AnimationUtils.loadAnimation(context, R.anim.roll_load_out)
            requireView().findViewById<TextView>(R.id.home_serch_hot).startAnimation(animLoad)
            animLoad.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                // Runs after the roll-out animation, by which time datasTemp may have shrunk, so
                // the index is clamped again. An empty list leaves the old text in place.
                override fun onAnimationEnd(animation: Animation?) {
                    if (datasTemp.size <= 0) return
                    if (currentPosition >= datasTemp.size) {
                        currentPosition = 0
                    }
                    requireView().findViewById<TextView>(R.id.home_serch_hot).text = datasTemp[currentPosition]
                    loadIn()
                }

                override fun onAnimationStart(animation: Animation?) {

                }
            })
        } catch (ignore: Exception) {

        }
    }

    /**
     * Plays the roll-in half after the new text is set. Failures are swallowed the same way.
     */
    fun loadIn() {
        try {
            val animLoad = AnimationUtils.loadAnimation(context, R.anim.roll_load_in)
            requireView().findViewById<TextView>(R.id.home_serch_hot).startAnimation(animLoad)
            animLoad.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {

                }

                override fun onAnimationStart(animation: Animation?) {

                }
            })
        } catch (ignore: Exception) {

        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.area_non_icon_watch//金币或活跃度不足时先分别处理，否则领取皮肤
            -> {
                // Coins are checked before activity, and the skin is claimed only when both
                // suffice. Requires a logged-in user and a non-null mConversionInfo.
                if (CommonUtil.clickRepetition())
                    return
                val totalCoins = CommonInfo.getUser()!!.totalCoins
                if (totalCoins < mConversionInfo!!.needIcons) {
                    presenter!!.watchVideoTimes("fl_video_coin", this)
                    return
                }
                val totalActivite = CommonInfo.getUser()!!.totalActivite
                if (totalActivite < mConversionInfo!!.needActivity) {
                    presenter!!.activeLessTime(this)
                    return
                }
                presenter!!.alreadySkinRoll(this)

            }
            R.id.home_rl_sign -> {
                adConfig.setIAdRewardVideoListener(this, 100072, 10007)
                signinDialog.setData(dataSevenDays, todaySignStatus)
                // The listener is registered before the dialog opens, and the dialog appears 300ms
                // later on the sign-in layout's queue.
                requireView().findViewById<LinearLayout>(R.id.home_signin_layout).postDelayed({
                    signinDialog.show()
                }, 300)
            }
            R.id.home_finish_limit -> {
                limitTimeSkinDialog.setLimitTSkin(changeLimit, activeSkins, {
                    if (showVideo) {
                        onShowLoading()
                        setShowVideoFlag(true)
                        App.getADConfigInstance().setIAdRewardVideoListener(this, 100071, 10007)
                        App.getADConfigInstance().showRewardAD(requireActivity())

                    }
                }) {
                    presenter!!.saveGuess(it.id, this)
                }

                limitTimeSkinDialog.show()
            }
            R.id.home_serch -> startActivityForResult(Intent(context, SerchConverActivity::class.java), 10001)
            R.id.home_invite_income -> startActivity(Intent(context, InviteActivity::class.java))
            R.id.home_title_setting -> startActivity(Intent(context, SettingActivity::class.java))
            R.id.home_area_channel //频道切换
            -> {
                playAreaDialog.setPlayArea(mAreaInfo, areaChannels) {
                    // parentId is used as an index into areaChannels, so it must be within that
                    // list.
                    presenter!!.saveArea(areaChannels[it.parentId].question, it.content, this)
                }
                playAreaDialog.show()

            }


        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {

        // Set before the customView check, so showPosition changes even when the rest is skipped.
        showPosition = tab!!.position
        Log.i("DDDD", "DDD:tab:" + tab)
        Log.i("DDDD", "DDD:customView:" + tab.customView)
        if (tab.customView == null) return

        // The channel button shows only for the title with id 25, and only while
        // isShowWzrySelectionHoverBtn is set.
        if (titles[showPosition].id == 25 && isShowWzrySelectionHoverBtn) {
            requireView().findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.VISIBLE
        }else{
            requireView().findViewById<FrameLayout>(R.id.home_area_channel).visibility = View.GONE
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.home_refreshLayout).setNoMoreData(false)

        // Every entry in fragments must be a ConverFragment with the same index as its tab in
        // titles.
        converCurrentFragment = fragments[showPosition] as ConverFragment

        tab.customView?.apply {
            val select = this.findViewById<View>(R.id.tab_item_tag)
            val rightFloat = this.findViewById<TextView>(R.id.tab_item_content)
            val logoLay = this.findViewById<ImageView>(R.id.tab_item_logo_tag)
            val logoNormal = this.findViewById<ImageView>(R.id.tab_item_logo_unselect)

            select.visibility = View.VISIBLE
            logoNormal.visibility = View.GONE

            logoLay.setImageResource(R.drawable.icon_home_tab_itembg)
            rightFloat.setTextColor(Color.parseColor("#FFB85A"))
            rightFloat.setBackgroundResource(R.drawable.bg_shape_common_trans)
        }

        // Visible-tab threshold from screen width in 50dp steps. Example: 1080px wide at density 3
        // gives 1080 / 150 = 7 (integer division), 7 / 2 = 3, plus 1 = 4.
        var positionItem = Utils.getWindowWidth(context) / Utils.dip2px(context, 50F) / 2 + 1
        val positionLeft = positionItem
        // Last index from which a leftward scroll still applies. With 10 titles and positionItem 4
        // this is 10 - 1 - 4 = 5.
        val positionRight = titles.size - 1 - positionLeft
        Log.i("DDDD", "DDD:tab-change:showPosition:" + showPosition)
        Log.i("DDDD", "DDD:tab-change:prePosition:" + prePosition)
        Log.i("DDDD", "DDD:tab-change:positionItem:" + positionItem)
        // Compares with prePosition before it is overwritten, so moving forward from index 4
        // onward scrolls the strip right by 160dp.
        if (showPosition > prePosition && showPosition >= positionItem) {
            requireView().findViewById<HorizontalScrollView>(R.id.home_tab_scroll).smoothScrollBy(
                Utils.dip2px(context, 160F), 0)
        } else if (showPosition <= positionRight) {
            requireView().findViewById<HorizontalScrollView>(R.id.home_tab_scroll).smoothScrollBy(
                Utils.dip2px(context, 160F) * (-1), 0)
        }
        // Updated last and only when the tab had a custom view, because the early return above
        // skips it.
        prePosition = showPosition
    }

}
