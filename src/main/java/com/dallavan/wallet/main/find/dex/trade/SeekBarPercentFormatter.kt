/*
 * Turns a seek bar fraction into percent text, so 0.25 shows as "25.0".
 */
package com.dallavan.wallet.main.find.dex.trade

import com.dallavan.wallet.base.widget.seekbar.SignSeekBar

class SeekBarPercentFormatter : SignSeekBar.SeekBarTextFormatter {
    override fun formatValue(progressFloat: Float):String{
        return (progressFloat*100).toString()
    }
}
