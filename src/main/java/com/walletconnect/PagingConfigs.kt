package com.walletconnect

import androidx.paging.PagingConfig

/** The paging setup shared by the backend-paged lists: 20 rows a page, no placeholders. */
object PagingConfigs {
    const val PAGE_SIZE = 20

    @JvmStatic
    fun default(): PagingConfig = PagingConfig(pageSize = PAGE_SIZE, initialLoadSize = PAGE_SIZE, enablePlaceholders = false)

    @JvmStatic
    fun defaultConfig(): PagingConfig = default()
}

fun defaultPagingConfig(): PagingConfig = PagingConfigs.default()
