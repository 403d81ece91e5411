/*
 * Runs when the search delay timer emits: the tick value is converted but not used, and the
 * editable's text at that moment becomes the node adapter's filter.
 */
package com.dallavan.wallet.main.find.staking.node

import android.text.Editable
import com.dallavan.wallet.module.find.staking.node.NodeChooseActivity
import com.dallavan.wallet.util.SimpleObserver

class SearchFilterSubscriber(val editable: Editable, val activity: NodeChooseActivity) : SimpleObserver<Any?>(
        activity
) {

    override fun onSuccess(o: Any?) {
        val value = (o as Number).toLong()
        onTick(value)
    }

    protected fun onTick(value: Long) {
        activity.adapter?.setFilter(editable.toString())
    }
}
