/*
 * Groups three DApp lists: a paged recommended set and plain collected and recent lists, all null
 * by default.
 */
package com.dallavan.wallet.model.response.dapp

import com.dallavan.wallet.model.response.transaction.BasePageData

class DAppData(
    var recommendDApps: BasePageData<DAppItem>? = null,
    var collectedDApps: List<DAppItem>? = null,
    var recentlyDApps: List<DAppItem>? = null
)
