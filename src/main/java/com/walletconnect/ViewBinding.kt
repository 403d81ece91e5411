package com.walletconnect

import android.view.View
import androidx.viewbinding.ViewBinding
import com.dallavan.wallet.R

// Binds the view once via the generated static bind(View) and caches the binding in the view's tag.
fun <VB : ViewBinding> View.getBinding(clazz: Class<VB>): VB {
    // A tag that is not a VB is ignored, and the view is bound again, replacing the tag.
    return getTag(R.id.view_binding_tag) as? VB
        ?: (clazz.getMethod("bind", View::class.java)
            .invoke(null, this) as VB).also { viewBinding ->
                setTag(R.id.view_binding_tag, viewBinding)
            }
}
