/*
 * setContBean stores the content and the listener. Tapping WeChat dismisses the dialog and calls
 * share, which builds web-page parameters from the stored bean and hands them to ShareSDK's
 * platform. setContBean must come before that tap, or share returns without doing anything.
 */
package com.tf.honourstars.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.tf.honourstars.R
import com.tf.honourstars.entity.common.ShareBean

/**
 * Shares a web page (title, description and link of a ShareBean) to WeChat; the result goes to
 * the PlatformActionListener given with the content.
 */
class ShareDialog(context: Context?) : CCenterDialog(context) {

    private lateinit var dialog_share_wechat: TextView
    private lateinit var dialog_share_cancel: TextView
    private var mShareBean: ShareBean? = null
    private var mPlatformActionListener: PlatformActionListener? = null

    override fun getContentViewId(savedInstanceState: Bundle?): Int = R.layout.dialog_share

    override fun initView(savedInstanceState: Bundle?, view: View) {
        dialog_share_wechat = view.findViewById(R.id.dialog_share_wechat)
        dialog_share_cancel = view.findViewById(R.id.dialog_share_cancel)
        dialog_share_wechat.setOnClickListener {
            dismiss()
            share(Wechat.NAME)
        }
        dialog_share_cancel.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Takes the full width of the screen.
     */
    override fun getWidthScale(): Float = 1f

    fun setContBean(shareBean: ShareBean, listener: PlatformActionListener) {
        mShareBean = shareBean
        mPlatformActionListener = listener
    }

    private fun share(platformName: String) {
        // With no bean set, the tap only closes the dialog and the listener hears nothing.
        val shareBean = mShareBean ?: return
        val params = Platform.ShareParams()
        params.setShareType(Platform.SHARE_WEBPAGE)
        params.setTitle(shareBean.shareTitle)
        params.setText(shareBean.shareDescription)
        params.setUrl(shareBean.shareUrl)
        val platform = ShareSDK.getPlatform(platformName)
        // The listener is set again on each share. It cannot be null here, because setContBean
        // sets it together with the bean checked above.
        platform.setPlatformActionListener(mPlatformActionListener)
        platform.share(params)
    }
}
