/*
 * Placement lambda for a custom layout: when placement runs, it passes the placement scope and the
 * measured children to the constraint measurer, which does the positioning.
 */
package com.dallavan.wallet.compose.modules.mine

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

internal class ConstraintPlacementBlock(
    private val measurer: Measurer,
    private val measurables: List<Measurable>,
) : Function1<Placeable.PlacementScope, Unit> {

    override fun invoke(scope: Placeable.PlacementScope) {
        measurer.performLayout(scope, measurables)
    }
}
