/*
 * Settings screen that sizes a status-bar spacer, shows the logo, contact email, description and
 * app version, and sends every tap through one onClick. The email, description and protocol links
 * all come from CommonInfo.getAppConfig(), which must be non-null by then, or the !! calls throw.
 * A tap closes the screen, opens feedback or a web page, copies the email, asks for storage
 * permission before posting an update event, or counts logo taps to reveal the channel.
 */
package com.tf.honourstars.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tf.honourstars.R
import com.tf.honourstars.base.YXBaseActivity
import com.tf.honourstars.entity.event.CommonEvent
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.ImageDisplay
import com.tf.honourstars.utils.Utils
import kotlinx.android.synthetic.main.activity_settting.*
import org.greenrobot.eventbus.EventBus

class SettingActivity : YXBaseActivity(), View.OnClickListener {

    /**
     * Built on first access, which happens only from the update tap, once the activity exists.
     */
    private val rxPermission by lazy { RxPermissions(this) }

    /**
     * Toggles on each logo tap: the first tap sets it, the second shows the channel and clears it,
     * and the third sets it again.
     */
    var isLogoClickFlag = false

    override fun init(savedInstanceState: Bundle?) {
        // Assigning this flag replaces any other system UI flags and gives the status bar dark
        // icons.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The spacer takes the real status bar height, so the content below starts under the bar.
        params.height = CommonUtil.getStatusBarHeight(this)
        setting_statusBar.layoutParams = params

        ImageDisplay.display(setting_logo, R.drawable.icon_app_logo, 20)

        setting_back.setOnClickListener(this)
        setting_user_protocol.setOnClickListener(this)
        setting_privacy_protocol.setOnClickListener(this)
        setting_email.setOnClickListener(this)
        setting_logo.setOnClickListener(this)
        setting_feedback.setOnClickListener(this)
        setting_update.setOnClickListener(this)


        setting_email_cont.text = CommonInfo.getAppConfig()!!.email
        setting_app_des.text = CommonInfo.getAppConfig()!!.appDes

        setting_update_cont.text = CommonUtil.getAppVersion()
    }

    override fun initPresenter() {

    }

    override fun getLayoutId() = R.layout.activity_settting

    override fun onClick(v: View) {
        when (v.id) {
            R.id.setting_back -> {
                finish()
            }
            R.id.setting_update -> {
                // RxPermissions emits a single true only when both permissions are granted. The
                // result is stored either way, but the update event (type 3, with this activity)
                // is posted only on true.
                rxPermission.request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                    .subscribe { flag ->
                        CommonUtil.setOpenStorageFlagQX(flag)
                        if (flag) {
                            //弹出有新版本提示
                            EventBus.getDefault().post(CommonEvent.AppUpdateEvent(3, this))
                        }
                    }
            }
            R.id.setting_feedback -> { //意见反馈
                startActivity(Intent(this, FeedBackActivity::class.java))
            }
            R.id.setting_logo -> { //每点两次弹出渠道号
                if (isLogoClickFlag) {
                    isLogoClickFlag = false
                    val channel = getString(R.string.app_channel)
                    Utils.showLong(channel)
                } else if (!isLogoClickFlag) {
                    isLogoClickFlag = true
                }
            }

            R.id.setting_email -> { //复制邮箱
                // The copy uses the same non-null config as init, so this tap throws if the config
                // has since become null.
                Utils.copy(CommonInfo.getAppConfig()!!.email, this)
                Utils.showLong("复制成功")
            }
            R.id.setting_user_protocol -> {
                WebActivity.open(this, CommonInfo.getAppConfig()!!.userProtocol, "用户协议", false)
            }
            R.id.setting_privacy_protocol -> {
                WebActivity.open(this, CommonInfo.getAppConfig()!!.privacyPolicy, "隐私协议", false)
            }
        }
    }
}
