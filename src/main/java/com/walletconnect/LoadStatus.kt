package com.walletconnect

/**
 * Load states with no transitions enforced here.
 */
enum class LoadStatus {
    Ready,
    NotReady,
    Done,
    Failed;
}
