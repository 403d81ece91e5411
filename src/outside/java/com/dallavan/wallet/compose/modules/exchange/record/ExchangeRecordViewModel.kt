/*
 * Exposes a paged flow of exchange records. The Pager asks its factory for a fresh paging source
 * when it needs one, and that source fetches each page from a service obtained through
 * ServiceLocator.
 */
package com.dallavan.wallet.compose.modules.exchange.record

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.http.Page
import com.dallavan.wallet.compose.base.ViaPagingSource
import com.walletconnect.p06
import com.walletconnect.WalletApi2
import com.walletconnect.ServiceLocator
import kotlinx.coroutines.flow.Flow

class ExchangeRecordViewModel : ViewModel() {
    val recordPager: Flow<PagingData<ExchangeRecord>> = Pager(
        config = p06.a(),
        pagingSourceFactory = {
            object : ViaPagingSource<ExchangeRecord>() {
                /**
                 * The page number and load size are forwarded unchanged to the service call.
                 */
                override suspend fun load(page: Int, loadSize: Int): HttpResult<Page<ExchangeRecord>> {
                    return ServiceLocator.createService(WalletApi2::class.java).X(page, loadSize)
                }
            }
        },
    ).flow.cachedIn(viewModelScope)
}
