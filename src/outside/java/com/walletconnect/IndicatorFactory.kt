/*
 * Picks the indicator drawer from indicatorStyle.
 */
package com.walletconnect

object IndicatorFactory {
    fun createIndicator(indicatorOptions: IndicatorOptions): IndicatorDrawer {
        // Styles 2 and 4 get their own renderers, and any other value falls back to
        // IndicatorRenderer.
        return when (indicatorOptions.indicatorStyle) {
            2 -> Style2IndicatorRenderer(indicatorOptions)
            4 -> Style4IndicatorRenderer(indicatorOptions)
            else -> IndicatorRenderer(indicatorOptions)
        }
    }
}
