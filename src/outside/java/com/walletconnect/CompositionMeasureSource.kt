/*
 * Abstract contract for measuring a Composition's width and height as floats.
 */
package com.walletconnect

abstract class CompositionMeasureSource {

    abstract fun measureWidth(composition: Composition): Float


    abstract fun measureHeight(composition: Composition): Float
}
