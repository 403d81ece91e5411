/*
 * Builds the activity's content view from a view binding of type VB rather than from a layout
 * resource id.
 */
package com.dallavan.wallet.base.component

import android.view.View
import androidx.viewbinding.ViewBinding
import com.walletconnect.inflateActivityBinding

abstract class BaseBindingActivity<VB : ViewBinding> : BaseActionbarActivity() {
    /**
     * Reading this before getContentView has run throws, because the lateinit property is still
     * unset.
     */
    lateinit var binding: VB

    override fun getContentLayoutId(): Int {
        return 0
    }

    override fun getContentView(): View {
        binding = inflateActivityBinding(layoutInflater)
        return binding.root
    }
}
