/*
 * Inflates a layout resource and runs the setup hooks in order: bundle data, then views, then
 * listeners while the view is created, followed by data requests and initData once the activity is
 * created. Changes in hidden state go to onHidden and onVisible, which only log unless overridden.
 */
package com.dallavan.wallet.base.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dallavan.wallet.util.LogUtil

abstract class BasePageFragment : BaseFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requestDatas()
        initData()
    }

    open fun onVisible() {
        LogUtil.d("onVisible>>", "onVisible")
    }

    open fun onHidden() {
        LogUtil.d("onHidden", "onHidden")
    }

    /**
     * Only show and hide changes reach this, so onVisible is not called when the fragment is first
     * displayed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onHidden();
        } else {
            onVisible();
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(getContentLayoutId(), container, false)
        LogUtil.d("onCreateView>>>", "onCreateView")
        getBundleData()
        initializeView()
        registerListener()
        return wrapContentView(mRootView)
    }

    companion object {
        const val TAG = "BasePageFragment"
    }
}
