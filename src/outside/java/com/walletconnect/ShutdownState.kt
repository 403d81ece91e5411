/*
 * Observable shutdown state with four cases: none, in progress, ended with an ErrorInfo reason
 * (ErrorInfo.DEFAULT if none is given), or completed. The middle two share the
 * ShutdownReasonWithOptions parent.
 */
package com.walletconnect

interface ShutdownState : com.walletconnect.ObservableState<ShutdownState.ShutdownReasonBase> {

    sealed class ShutdownReasonBase {
        object ShutdownNone : ShutdownReasonBase()

        sealed class ShutdownReasonWithOptions : ShutdownReasonBase() {
            data class WithReason(val shutdownReason: ErrorInfo = ErrorInfo.DEFAULT)
                : ShutdownReasonWithOptions()

            object ShutdownInProgress : ShutdownReasonWithOptions()
        }

        object ShutdownCompleted : ShutdownReasonBase()

    }
}
