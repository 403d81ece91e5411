/*
 * No-op guide visibility listener that ends the single-no-token guide chain.
 */
package com.dallavan.wallet.module.home

import com.binioter.guideview.GuideBuilder

internal class SingleNoTokenDismissListener : GuideBuilder.OnVisibilityChangedListener {
    override fun onDismiss() = Unit

    override fun onShown() = Unit
}
