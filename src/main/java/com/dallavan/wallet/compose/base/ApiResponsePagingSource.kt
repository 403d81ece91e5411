package com.dallavan.wallet.compose.base

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.dallavan.wallet.base.http.Page
import com.walletconnect.ApiResponse

/**
 * Pages a list from a suspend backend call that answers an ApiResponse: page numbers start at 1, a
 * failure or an exception is a load error, and the next page exists while the response says has_next.
 */
abstract class ApiResponsePagingSource<T : Any> : PagingSource<Int, T>() {

    abstract suspend fun fetchPage(page: Int, loadSize: Int): ApiResponse<Page<T>>

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        val page = params.key ?: 1
        return when (val result = fetchPage(page, params.loadSize)) {
            is ApiResponse.Success -> LoadResult.Page(
                data = result.data.data,
                prevKey = if (page > 1) page - 1 else null,
                nextKey = if (result.data.has_next) page + 1 else null
            )
            is ApiResponse.Failure -> LoadResult.Error(IllegalStateException(result.message))
            is ApiResponse.ExceptionResult -> LoadResult.Error(result.throwable)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, T>): Int? = state.anchorPosition?.let { anchor ->
        state.closestPageToPosition(anchor)?.let { it.prevKey?.plus(1) ?: it.nextKey?.minus(1) }
    }
}
