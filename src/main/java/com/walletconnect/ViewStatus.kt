package com.walletconnect

/** The load state a screen's view model shows. */
enum class ViewStatus {
    LOADING,
    SUCCESS,
    FAIL
}
