/*
 * Exposes the acceleration history as paged data. The Pager builds a new ViaPagingSource for each
 * load cycle, and each page is fetched from WalletApi2 with the legal currency unit. cachedIn
 * keeps the loaded pages in viewModelScope, so a collector that subscribes again reuses them
 * instead of refetching.
 */
package com.dallavan.wallet.compose.modules.txacceleration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.http.Page
import com.dallavan.wallet.compose.base.ViaPagingSource
import com.dallavan.wallet.model.response.btcacc.ExistTxAccel
import com.dallavan.wallet.util.UnitUtil
import com.walletconnect.ServiceLocator
import com.walletconnect.WalletApi2
import com.walletconnect.PagingConfigs
import kotlinx.coroutines.flow.Flow

class BTCAccelerationRecordViewModel : ViewModel() {

    val pagingFlow: Flow<PagingData<ExistTxAccel>> =
        Pager(PagingConfigs.default()) {
            object : ViaPagingSource<ExistTxAccel>() {
                /**
                 * Each page request creates its own WalletApi2 service instance.
                 */
                override suspend fun fetchPage(page: Int, loadSize: Int): HttpResult<Page<ExistTxAccel>> =
                    ServiceLocator.createService(WalletApi2::class.java)
                        .fetchAccelerationHistory(UnitUtil.legalUnit(), page, loadSize)
            }
        }.flow.cachedIn(viewModelScope)
}
