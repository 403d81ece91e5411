/*
 * Supplies pages of token approval entries to the paging list. Each page is a remote call that
 * uses the view model's coin and address together with the requested page number and size.
 */
package com.dallavan.wallet.compose.modules.detectionresult

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.http.Page
import com.dallavan.wallet.compose.base.ViaPagingSource
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2
import java.util.Locale

class AuthorizationPagingSource(
    private val model: DetectionResultViewModel
) : ViaPagingSource<AuthorizationItem>() {

    override suspend fun fetchPage(page: Int, pageSize: Int): HttpResult<Page<AuthorizationItem>> {
        // Uses the root locale so the lowercased coin does not depend on the device language, and
        // reads coin and address fresh on each page load.
        val coin = model.coin.lowercase(Locale.ROOT)
        return ServiceLocator.createService(WalletApi2::class.java).getApprovals(coin, model.address, page, pageSize)
    }

}
