/*
 * Placement callback that passes the received placement scope and the stored measurables to
 * Measurer.performLayout, so the Measurer positions the children during the placement step.
 */
package com.dallavan.wallet.compose.modules.wallet

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

class LayoutPlacementBlock(
    private val measurer: Measurer,
    private val list: List<Measurable>,
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        measurer.performLayout(scope, list)
    }
}
