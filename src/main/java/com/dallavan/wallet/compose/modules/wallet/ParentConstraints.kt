/*
 * Constraint block that pins a composable to its parent's start edge and centers it vertically.
 */
package com.dallavan.wallet.compose.modules.wallet

import androidx.constraintlayout.compose.ConstrainScope

val ParentConstraints: ConstrainScope.() -> Unit = {
    start.linkTo(parent.start)
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
}
