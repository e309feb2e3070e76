package com.tf.honourstars.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.tf.honourstars.entity.common.CategoryTitle

/**
 * The pages of a ViewPager: one fragment per category, titled with the category name.
 */
class MyFragmentAdapter(
    fm: FragmentManager,
    private val titles: List<CategoryTitle>,
    private val fragments: List<Fragment>
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position].name
}
