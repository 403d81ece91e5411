/*
 * Constrain block that pins a layout's end and top edges to the reference element's, with -8.dp
 * margins so it overhangs that corner.
 */
package com.dallavan.wallet.compose.modules.mine

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class EndTopConstraintApplier(
    private val endRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(cs: ConstrainScope) {
        cs.apply {
            end.linkTo(endRef.end, margin = -8.dp)
            top.linkTo(endRef.top, margin = -8.dp)
        }
    }
}
