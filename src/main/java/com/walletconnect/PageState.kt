package com.walletconnect

/** Where loading a paged list stands: the first page, a further page, done, or failed. */
sealed class PageState {
    object Loading : PageState()
    object LoadingMore : PageState()
    object Success : PageState()
    class Error(val throwable: Throwable) : PageState()
}
