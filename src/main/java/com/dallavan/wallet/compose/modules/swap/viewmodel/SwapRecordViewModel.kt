/*
 * Supplies two paged lists of swap orders, one for orders with status "processing" and one for
 * "finished". Each list comes from its own Pager, whose paging source asks getSwapOrders for the
 * requested page and load size in the current legal unit. Each flow is wrapped by
 * cachedIn(viewModelScope), so loaded pages survive a new collector for as long as this view model
 * lives.
 */
package com.dallavan.wallet.compose.modules.swap.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dallavan.wallet.base.component.BaseViewModel
import com.dallavan.wallet.base.http.Page
import com.dallavan.wallet.compose.base.ApiResponsePagingSource
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrderBean
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.UnitUtil
import com.walletconnect.WalletApi2
import com.walletconnect.ApiResponse
import com.walletconnect.PagingConfigs
import kotlinx.coroutines.flow.Flow

class SwapRecordViewModel : BaseViewModel() {

    /**
     * The factory lambda builds a fresh source whenever the pager needs one, and
     * UnitUtil.legalUnit() is read on every fetchPage call, so a changed unit affects only pages
     * loaded afterwards.
     */
    val recordProcessingPager: Flow<PagingData<SwapOrderBean>> = Pager(
        config = PagingConfigs.default(),
        pagingSourceFactory = {
            object : ApiResponsePagingSource<SwapOrderBean>() {
                override suspend fun fetchPage(page: Int, loadSize: Int): ApiResponse<Page<SwapOrderBean>> =
                    WalletApi2.getApi()
                        .getSwapOrders("processing", UnitUtil.legalUnit(), page, loadSize)
            }
        }
    ).flow.cachedIn(viewModelScope)

    /**
     * Same as the processing pager, but with the "finished" status. The two pagers are separate,
     * so refreshing one list does not reload the other.
     */
    val recordFinishedPager: Flow<PagingData<SwapOrderBean>> = Pager(
        config = PagingConfigs.default(),
        pagingSourceFactory = {
            object : ApiResponsePagingSource<SwapOrderBean>() {
                override suspend fun fetchPage(page: Int, loadSize: Int): ApiResponse<Page<SwapOrderBean>> =
                    WalletApi2.getApi()
                        .getSwapOrders("finished", UnitUtil.legalUnit(), page, loadSize)
            }
        }
    ).flow.cachedIn(viewModelScope)

    override fun onCleared() {
        super.onCleared()

        LogUtil.d("SwapRecordViewModel onCleared")
    }
}
