/*
 * Constrain block that centers a layout vertically between the parent's top and bottom and anchors
 * its start to the parent's start.
 */
package com.dallavan.wallet.compose.modules.mine

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentConstraintsApplier : (ConstrainScope) -> Unit {

    override fun invoke(cs: ConstrainScope) {
        applyParentConstraints(cs)
    }

    fun applyParentConstraints(cs: ConstrainScope) {
        cs.linkTo(top = cs.parent.top, bottom = cs.parent.bottom)
        cs.start.linkTo(cs.parent.start)
    }
}
