package com.tf.honourstars.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tf.honourstars.R
import com.tf.honourstars.base.YXBaseActivity

/**
 * The plainest screen: a back button and the page title. The screens that the code only starts
 * by intent are built on it.
 */
abstract class PlainActivity(private val pageTitle: String) : YXBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_plain

    override fun initPresenter() {}

    override fun init(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.plain_title).text = pageTitle
        findViewById<View>(R.id.plain_back).setOnClickListener { finish() }
    }
}
