/*
 * Formats a seek bar fraction as a percent string: 0.25 becomes "25.0".
 */
package com.dallavan.wallet.main.dex.trade

import com.dallavan.wallet.base.widget.seekbar.SignSeekBar

class SeekBarPercentFormatter : SignSeekBar.SeekBarFormatter {

    override fun format(percent: Float): String {
        return (percent * 100).toString()
    }
}
