/*
 * Provides a recycler listener whose refresh and load-more callbacks do nothing, so pulling or
 * scrolling the list it is attached to starts no loading.
 */
package com.dallavan.wallet.main.find.staking.delegate.trx

import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter

class RecyclerListener : RecyclerViewListenerAdapter() {
    override fun onRefresh() {
        // currently do noting
    }

    override fun onLoadMore() {
        // currently do noting
    }
}
