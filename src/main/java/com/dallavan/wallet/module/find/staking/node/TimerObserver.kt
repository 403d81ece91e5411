/*
 * Runs when a NodeChooseActivity search timer fires, reading the Editable's current text and
 * passing it to the activity adapter's setFilter; the emitted Long is not used.
 */
package com.dallavan.wallet.module.find.staking.node

import android.text.Editable
import com.dallavan.wallet.util.SimpleObserver

class TimerObserver(private val activity: NodeChooseActivity, private val editable: Editable) :
    SimpleObserver<Long>(
        activity
    ) {

    override fun onSuccess(t: Long) {
        filterNodeByInput(t)
    }

    private fun filterNodeByInput(t: Long) {
        val input = editable.toString()
        activity.adapter?.setFilter(input)
    }
}
