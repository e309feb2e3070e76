/*
 * Runs the app's start-up chain and hosts its three tabs. init wires the tabs and starts
 * deviceLogin; a successful login saves the token and user id, then loadAppConfig saves the config
 * and shows the first tab. currentIndex is the shared state: it stays -1 until that chain ends,
 * which keeps the tabs inert, and intentPage then keeps it on the fragment shown. The activity
 * also answers the update event: it compares versions, asks for confirmation, and follows the
 * presenter's download through a progress dialog.
 */
package com.tf.honourstars.ui.activity

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tf.honourstars.R
import com.tf.honourstars.base.NBaseMVPActivity
import com.tf.honourstars.entity.api.CommonApi
import com.tf.honourstars.entity.common.AnswerAward
import com.tf.honourstars.entity.event.CommonEvent
import com.tf.honourstars.netreq.RetrofitManagerUtil
import com.tf.honourstars.netreq.load.JsonData
import com.tf.honourstars.netreq.load.loadResult
import com.tf.honourstars.presenter.DialogPresenter
import com.tf.honourstars.presenter.MainPresenter
import com.tf.honourstars.ui.fragment.HomeMenuFragment
import com.tf.honourstars.ui.fragment.MineFragment
import com.tf.honourstars.ui.fragment.StrategyMenuFragment
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils
import com.tf.honourstars.view.MainAbstractView
import okhttp3.FormBody
import okhttp3.MediaType
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * The start: logs in by device, loads the app config, then shows the tabs Home (0), the guide page (1)
 * and Mine (2).
 */
class MainActivity : NBaseMVPActivity<MainPresenter, MainAbstractView.MainView>(), MainAbstractView.MainView {

    /**
     * The fragments are built with the activity, and their order matches the tabs list, so one
     * index names both a tab and its fragment.
     */
    private val fragments: List<Fragment> = listOf(HomeMenuFragment.newInstance(0, ""), StrategyMenuFragment(), MineFragment())
    /**
     * Lazy, because findViewById works only once the layout is set, which happens after
     * construction.
     */
    private val tabs by lazy { listOf<TextView>(findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_strategy), findViewById(R.id.main_tab_mine)) }

    /**
     * -1 until the config has loaded; the tabs do nothing before that.
     */
    private var currentIndex = -1
    /**
     * Holds the download dialog so the download callbacks can reach it.
     */
    private var progressDialog: ProgressDialog? = null

    override fun initPresenter() {
        presenter = MainPresenter()
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        // Clicks before the config has loaded are dropped, not queued.
        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener { if (currentIndex >= 0) intentPage(index) }
        }
        // Loading and retry states cover the container that the tabs fill.
        setLoadingTargetView(findViewById(R.id.main_container))
        deviceLogin()
    }

    /**
     * A retry restarts the whole chain from the login, not just the step that failed.
     */
    override fun onRetry() {
        deviceLogin()
    }

    /**
     * The body is signed as CommonInterceptor.getNewToken signs it.
     */
    private fun deviceLogin() {
        // The timestamp is in epoch milliseconds, as a decimal string.
        val timestamp = System.currentTimeMillis().toString() + ""
        val deviceIdMD5 = CommonUtil.string2MD5(Utils.getDeviceId(this))
        val bodyJson = JSONObject()
        // The sign encrypts the device id's MD5 followed directly by the timestamp, with no
        // separator.
        bodyJson.put("sign", Utils.CBCEncrypt("$deviceIdMD5$timestamp", CommonUtil.AECKEY))
        bodyJson.put("timestamp", timestamp)
        val body = FormBody.create(MediaType.parse("Content-Type:application/json"), bodyJson.toString())
        RetrofitManagerUtil.getInstance(CommonApi::class.java)
            .deviceIdLogin(body)
            .loadResult(presenter.disposables, this, { token ->
                CommonInfo.saveUserToken(token.token)
                // userId is stored as a String.
                CommonInfo.saveUserId(token.userId.toString())
                // The config is requested only after the token and user id have been saved.
                loadAppConfig()
            }, { false })
    }

    private fun loadAppConfig() {
        RetrofitManagerUtil.getInstance(CommonApi::class.java)
            .appConfig()
            .loadResult(presenter.disposables, this, { config ->
                CommonInfo.saveAppConfig(CommonUtil.entity2String(config))
                // Home then starts the limited-time skin guess, which leads on to the sign-in.
                if (currentIndex < 0) {
                    // Only the first config load shows a tab; a later load leaves the current tab
                    // alone.
                    intentPage(0)
                    (fragments[0] as HomeMenuFragment).loadSelectedGuess()
                }
            }, { false })
    }

    /**
     * Shows the tab at index and hides the others; an index with no tab does nothing.
     */
    fun intentPage(index: Int) {
        // Re-selecting the shown tab, or an out-of-range index, changes nothing.
        if (index !in fragments.indices || index == currentIndex) return
        val transaction = supportFragmentManager.beginTransaction()
        // On the first call no fragment is shown, so there is nothing to hide.
        if (currentIndex >= 0) transaction.hide(fragments[currentIndex])
        val target = fragments[index]
        // Each fragment is added once and afterwards only shown or hidden, so it keeps its state
        // between tabs.
        if (target.isAdded) transaction.show(target) else transaction.add(R.id.main_container, target)
        // The commit runs at once, so isAdded is already true on the next call, and it does not
        // throw after the state has been saved.
        transaction.commitNowAllowingStateLoss()
        currentIndex = index
        // Recolours every tab, so exactly one tab shows the on colour.
        tabs.forEachIndexed { i, tab ->
            tab.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.scr_tab_on else R.color.scr_tab_off))
        }
    }

    /**
     * SettingActivity's update check: a newer version in the config is offered, and on confirm
     * downloaded. The dialogs open over the screen that asked. YXBaseActivity registers this
     * screen on EventBus.
     */
    @Subscribe
    fun appUpdateEvent(event: CommonEvent.AppUpdateEvent) {
        // With no saved config the event is dropped without any message.
        val config = CommonInfo.getAppConfig() ?: return
        if (!isNewerVersion(config.versionName, CommonUtil.getAppVersion())) {
            Utils.showLong("已是最新版本")
            return
        }
        // If the event carries no Activity, the dialogs open over this screen.
        val act = (event.context as? Activity) ?: this
        // Icon id 0 means the dialog has no icon.
        DialogPresenter.showConfirmCancleDialog(0, "取消", "确定", "发现新版本", "发现新版本${config.versionName}，是否下载更新？", act, act.resources, { it.dismiss() }) {
            it.dismiss()
            val dialog = ProgressDialog(act)
            dialog.setTitle("正在下载新版本")
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            // With a maximum of 100, the reported progress is read as a percentage.
            dialog.max = 100
            // The dialog cannot be dismissed by the user; only the finish and fail callbacks close
            // it.
            dialog.setCancelable(false)
            dialog.show()
            progressDialog = dialog
            // This activity is passed both as context and as the listener for progress, finish and
            // failure.
            presenter.download(this, config.apkUrl, this)
        }
    }

    /**
     * Compares dotted versions part by part as numbers, e.g. 1.10.0 is newer than 1.9.2.
     */
    private fun isNewerVersion(remote: String, local: String): Boolean {
        // A part that is not a number counts as 0; for example, "1.2b" becomes [1, 0].
        val r = remote.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val l = local.split(".").map { it.trim().toIntOrNull() ?: 0 }
        // A missing part counts as 0, so 1.2 and 1.2.0 compare equal.
        for (i in 0 until maxOf(r.size, l.size)) {
            val a = r.getOrElse(i) { 0 }
            val b = l.getOrElse(i) { 0 }
            if (a != b) return a > b
        }
        // Equal versions are not newer, so no update is offered.
        return false
    }

    override fun onDownloadProgressChange(progress: Int) {
        // Posted to the UI thread, so it works from whatever thread reports the progress.
        runOnUiThread { progressDialog?.progress = progress }
    }

    override fun onDownloadFinish(savePath: String) {
        runOnUiThread {
            progressDialog?.dismiss()
            Utils.showLong("下载完成：$savePath")
        }
    }

    override fun onDownloadFail(message: String) {
        runOnUiThread {
            progressDialog?.dismiss()
            Utils.showLong("下载失败：$message")
        }
    }

    /**
     * MainView callbacks this screen has no use for are left empty.
     */
    override fun getVisitTime(data: Long) {}

    override fun visitReport(data: JsonData<Any>, type: Int) {}

    override fun upCoins(any: Any) {}

    override fun getCoin(data: AnswerAward) {}
}
