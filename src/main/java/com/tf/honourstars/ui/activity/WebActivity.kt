package com.tf.honourstars.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.tf.honourstars.R
import com.tf.honourstars.base.YXBaseActivity

/**
 * A web page under a title bar. Without a title the page's own title is shown.
 */
class WebActivity : YXBaseActivity() {

    companion object {
        /**
         * flag false opens the page without JavaScript (the settings open the protocol pages so).
         */
        fun open(context: Context, url: String, title: String = "", flag: Boolean = true) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("flag", flag)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initPresenter() {}

    override fun init(savedInstanceState: Bundle?) {
        val titleView = findViewById<TextView>(R.id.web_title)
        titleView.text = intent.getStringExtra("title") ?: ""
        findViewById<View>(R.id.web_back).setOnClickListener { finish() }

        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = intent.getBooleanExtra("flag", true)
        // Links open in this page rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (titleView.text.isEmpty()) titleView.text = title
            }
        }
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
