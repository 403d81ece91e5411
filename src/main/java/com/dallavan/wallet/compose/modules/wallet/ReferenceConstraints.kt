/*
 * Builds a constraint block that places a composable 15dp after the end of the given reference.
 * Linking its top and bottom to the parent centers it vertically.
 */
package com.dallavan.wallet.compose.modules.wallet

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

fun ReferenceConstraints(
    left: ConstrainedLayoutReference,
): ConstrainScope.() -> Unit {
    return {
        start.linkTo(left.end, 15.dp)
        top.linkTo(parent.top)
        bottom.linkTo(parent.bottom)
    }
}
