/*
 * Provides a recycler listener whose load-more and refresh callbacks both do nothing.
 */
package com.dallavan.wallet.module.find.staking.delegate.trx

import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter

internal class NoOpCallback : RecyclerViewListenerAdapter() {
    override fun onLoadMore() { /* no-op */
    }

    override fun onRefresh() { /* no-op */
    }
}
