/*
 * Inflates the fragment's layout once and reuses it, runs initPresenter and initView only the
 * first time the fragment is visible, then reports later visibility changes through onFragmentShow
 * and onFragmentHidden. isVisibleToUser is set from three places: onViewCreated treats non-pager
 * fragments as visible at once, setUserVisibleHint does so for pager pages, and onHiddenChanged
 * does so for show and hide. isInit ensures initialization happens once per instance. A layout id
 * of 0 yields no view, so only initPresenter runs.
 */
package com.tf.honourstars.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    protected var rootView: View? = null
    private var isVisibleToUser = false
    /**
     * Guards the one-time call to initPresenter and initView across every path that can trigger
     * it.
     */
    private var isInit = false
    private var hasResumed = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //这个方法里初始化View
        if (getLayoutId() == 0) {
            Log.i("PSFDDDDD", "VVV:isInit:$isInit")
            // Because no view is returned here, onViewCreated does not run and initView is never
            // called for a layout id of 0.
            if (!isInit) {
                initPresenter()
                isInit = true
            }
            return null
        }
        // The cached rootView is returned again when the view is recreated, such as on return from
        // the back stack, so the inflated hierarchy is kept.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //viewpager 中fragment执行于isvisble之后，非viewpager中fragment执行与isvisble之前
        if (!isViewPager) {
            isVisibleToUser = true
        }
        Log.i("PSFDDDDD", "VVV:isInit:$isInit  VVV:isVisibleToUser:$isVisibleToUser")
        if (isVisibleToUser && !isInit) {
            initPresenter()
            initView()
            isInit = true
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            isVisibleToUser = false
            onFragmentHidden()
        } else {
            isVisibleToUser = true
            onFragmentShow()
        }
    }

    open val isViewPager: Boolean
        get() = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // The hint can arrive before the view exists, and then only the flag is stored so that
        // onViewCreated can do the initialization later.
        if (view != null) {
            Log.i("PSFDDDDD", "VVV:===isInit:$isInit  VVV:isVisibleToUser:$isVisibleToUser")
            if (isVisibleToUser) {
                if (!isInit) {
                    initPresenter()
                    initView()
                    isInit = true
                }
                onFragmentShow()
            } else {
                onFragmentHidden()
            }
        }
    }

    /**
     * Fragment 变为可见时回调
     */
    open fun onFragmentShow() {}

    open fun onFragmentHidden() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the cached rootView from its old container so that returning it from the next
        // onCreateView does not fail because the view already has a parent.
        if (rootView != null) {
            val parent = rootView!!.parent as ViewGroup?
            parent?.removeView(rootView)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i("PSFDDDDD", "VVV===:isVisibleToUser:$isVisibleToUser")
        if (isVisibleToUser) {
        }
    }

    override fun onPause() {
        super.onPause()
        // A visible fragment reports hidden on pause.
        if (isVisibleToUser) {
            onFragmentHidden()
        }
    }

    abstract fun getLayoutId(): Int
    abstract fun initPresenter()
    abstract fun initView()
}
