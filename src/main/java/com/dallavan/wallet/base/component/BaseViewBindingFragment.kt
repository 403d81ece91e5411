/*
 * Creates the fragment's view from a view binding of type VB inflated in onCreateView. The binding
 * is held only from onCreateView until onDestroyView, and the binding property throws outside that
 * span; hasBinding lets callers check first. Once the view exists, the setup hooks run in order:
 * bundle data, views, listeners, then data requests. onFragmentShown fires on resume while the
 * fragment is visible and whenever it is unhidden.
 */
package com.dallavan.wallet.base.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import org.greenrobot.eventbus.EventBus
import com.walletconnect.inflateFragmentBinding

open class BaseViewBindingFragment<VB : ViewBinding> : BaseFragment() {
    private var viewBinding: VB? = null

    open fun onFragmentShown() {}
    open fun onBindingReady() {}

    fun hasBinding(): Boolean {
        return viewBinding != null
    }

    val binding: VB
        get() = viewBinding ?: throw IllegalStateException("Binding is not available at this moment")

    override fun getContentLayoutId(): Int {
        return 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = inflateFragmentBinding(inflater, container, false)
        onBindingReady()
        return viewBinding?.root?.let { wrapContentView(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
        // Any registration on the default EventBus is dropped along with the view, so it has to be
        // made again if the view is recreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onFragmentShown()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isVisible()) {
            onFragmentShown()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView = binding.root
        getBundleData()
        initializeView()
        registerListener()
        requestDatas()
    }
}
