package com.tf.honourstars.ui.fragment

import com.tf.honourstars.R
import com.tf.honourstars.base.BaseFragment

/**
 * MainActivity's guide page (tab 1), the plainest page: its layout shows the title.
 */
class StrategyMenuFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_strategy

    override fun initPresenter() {}

    override fun initView() {}
}
