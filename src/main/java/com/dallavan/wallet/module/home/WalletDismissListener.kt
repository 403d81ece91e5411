/*
 * No-op guide visibility listener that ends the wallet guide chain.
 */
package com.dallavan.wallet.module.home

import com.binioter.guideview.GuideBuilder

internal class WalletDismissListener : GuideBuilder.OnVisibilityChangedListener {
    override fun onDismiss() = Unit

    override fun onShown() = Unit
}
