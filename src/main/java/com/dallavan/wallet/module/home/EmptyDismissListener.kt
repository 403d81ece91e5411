/*
 * Supplies a guide visibility listener whose shown and dismiss callbacks do nothing.
 */
package com.dallavan.wallet.module.home

import com.binioter.guideview.GuideBuilder

class EmptyDismissListener : GuideBuilder.OnVisibilityChangedListener {
    override fun onShown() {}

    override fun onDismiss() {}
}
