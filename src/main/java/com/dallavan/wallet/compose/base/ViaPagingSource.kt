package com.dallavan.wallet.compose.base

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.http.Page

/**
 * Pages a list from the backend: page numbers start at 1, a result code other than 0 or a thrown
 * call is a load error, and the next page exists while the response says has_next.
 */
abstract class ViaPagingSource<T : Any> : PagingSource<Int, T>() {

    abstract suspend fun fetchPage(page: Int, loadSize: Int): HttpResult<Page<T>>

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        val page = params.key ?: 1
        return try {
            val result = fetchPage(page, params.loadSize)
            if (result.code != 0) return LoadResult.Error(IllegalStateException(result.message ?: "code ${result.code}"))
            val data = result.data
            LoadResult.Page(
                data = data?.data ?: emptyList(),
                prevKey = if (page > 1) page - 1 else null,
                nextKey = if (data?.has_next == true) page + 1 else null
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, T>): Int? = state.anchorPosition?.let { anchor ->
        state.closestPageToPosition(anchor)?.let { it.prevKey?.plus(1) ?: it.nextKey?.minus(1) }
    }
}
