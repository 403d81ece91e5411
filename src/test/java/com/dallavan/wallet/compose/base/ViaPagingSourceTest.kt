/*
 * Tests ViaPagingSource's load against an anonymous subclass whose fetchPage records each page and
 * load size it is asked for. That subclass returns a result with the given code and has_next flag
 * and one row named after the page. A refresh with no key asks for page 1. prevKey is the previous
 * page, or null on page 1, and nextKey is the following page only while has_next holds. A nonzero
 * code becomes a LoadResult.Error carrying the result's message.
 */
package com.dallavan.wallet.compose.base

import androidx.paging.PagingSource
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.http.Page
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ViaPagingSourceTest {

    private fun source(code: Int, hasNext: Boolean, asked: MutableList<Pair<Int, Int>>) =
        object : ViaPagingSource<String>() {
            override suspend fun fetchPage(page: Int, loadSize: Int): HttpResult<Page<String>> {
                asked += page to loadSize
                return HttpResult<Page<String>>().apply {
                    this.code = code
                    // A fixed message lets the error test check that it becomes the throwable's
                    // message.
                    message = "busy"
                    data = Page(curr_page = page, has_next = hasNext, data = listOf("row$page"))
                }
            }
        }

    @Test
    fun pagesFollowHasNextAndStartAtOne() = runBlocking {
        val asked = mutableListOf<Pair<Int, Int>>()
        val first = source(0, true, asked).load(PagingSource.LoadParams.Refresh(null, 20, false))
            as PagingSource.LoadResult.Page
        assertEquals(listOf("row1"), first.data)
        assertNull(first.prevKey)
        assertEquals(2, first.nextKey)

        val last = source(0, false, asked).load(PagingSource.LoadParams.Append(2, 20, false))
            as PagingSource.LoadResult.Page
        assertEquals(1, last.prevKey)
        assertNull(last.nextKey)
        // Refresh with a null key asked for page 1 and Append with key 2 asked for page 2, each
        // with the load size 20 passed through unchanged.
        assertEquals(listOf(1 to 20, 2 to 20), asked)
    }

    @Test
    fun aNonZeroCodeIsALoadError() = runBlocking {
        val result = source(1001, true, mutableListOf()).load(PagingSource.LoadParams.Refresh(null, 20, false))
        assertTrue(result is PagingSource.LoadResult.Error)
        assertEquals("busy", (result as PagingSource.LoadResult.Error).throwable.message)
    }
}
