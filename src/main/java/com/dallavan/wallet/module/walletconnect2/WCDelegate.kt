/*
 * A singleton that registers itself as the delegate of both CoreClient and Web3Wallet the first
 * time it is accessed. Wallet callbacks are re-emitted as Wallet.Model values on walletEvents, and
 * pairing deletions as Core.Model values on coreEvents. Proposals and requests are also kept in
 * fields, so a screen opened after the event can read them. SessionProposalViewModel reads
 * sessionProposal and clears it after a rejection. Errors are only logged and never emitted.
 */
package com.dallavan.wallet.module.walletconnect2

import com.dallavan.wallet.util.LogUtil
import com.walletconnect.android.Core
import com.walletconnect.android.CoreClient
import com.walletconnect.android.CoreInterface
import com.walletconnect.web3.wallet.client.Wallet
import com.walletconnect.web3.wallet.client.Web3Wallet
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Receives the WalletConnect v2 callbacks (wallet and pairing) and hands them on as flows; keeps
 * the last session proposal and session request until they are answered.
 */
object WCDelegate : Web3Wallet.WalletDelegate, CoreInterface.Delegate {
    /**
     * The extra buffer with DROP_OLDEST means tryEmit never fails or suspends. With no replay,
     * events emitted while nothing collects are lost, and a collector that falls more than 16
     * events behind loses the oldest ones.
     */
    private val _walletEvents = MutableSharedFlow<Wallet.Model>(extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val walletEvents: SharedFlow<Wallet.Model> = _walletEvents.asSharedFlow()
    private val _coreEvents = MutableSharedFlow<Core.Model>(extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val coreEvents: SharedFlow<Core.Model> = _coreEvents.asSharedFlow()

    /**
     * Each new proposal or request overwrites the previous one; the value stays until a caller
     * sets it to null.
     */
    var sessionProposal: Pair<Wallet.Model.SessionProposal, Wallet.Model.VerifyContext>? = null
    var sessionRequest: Pair<Wallet.Model.SessionRequest, Wallet.Model.VerifyContext>? = null

    /**
     * Object initialization runs only once, so if registration fails here it is never retried.
     */
    init {
        // Both clients throw until Web3Wallet is initialized; events then simply never arrive.
        try {
            CoreClient.setDelegate(this)
            Web3Wallet.setWalletDelegate(this)
        } catch (e: IllegalStateException) {
            LogUtil.e("WCDelegate", "WalletConnect not initialized: ${e.message}")
        }
    }

    override fun onSessionProposal(sessionProposal: Wallet.Model.SessionProposal, verifyContext: Wallet.Model.VerifyContext) {
        // Stored before the emit, so a collector that reacts to the event already finds the
        // proposal in the field.
        this.sessionProposal = Pair(sessionProposal, verifyContext)
        _walletEvents.tryEmit(sessionProposal)
    }

    override fun onSessionRequest(sessionRequest: Wallet.Model.SessionRequest, verifyContext: Wallet.Model.VerifyContext) {
        this.sessionRequest = Pair(sessionRequest, verifyContext)
        _walletEvents.tryEmit(sessionRequest)
    }

    override fun onSessionDelete(sessionDelete: Wallet.Model.SessionDelete) {
        _walletEvents.tryEmit(sessionDelete)
    }

    override fun onSessionExtend(session: Wallet.Model.Session) {
        _walletEvents.tryEmit(session)
    }

    override fun onAuthRequest(authRequest: Wallet.Model.AuthRequest, verifyContext: Wallet.Model.VerifyContext) {
        _walletEvents.tryEmit(authRequest)
    }

    override fun onSessionSettleResponse(settleSessionResponse: Wallet.Model.SettledSessionResponse) {
        _walletEvents.tryEmit(settleSessionResponse)
    }

    override fun onSessionUpdateResponse(sessionUpdateResponse: Wallet.Model.SessionUpdateResponse) {
        _walletEvents.tryEmit(sessionUpdateResponse)
    }

    override fun onConnectionStateChange(state: Wallet.Model.ConnectionState) {
        _walletEvents.tryEmit(state)
    }

    /**
     * Errors are only logged, so collectors of walletEvents never see them.
     */
    override fun onError(error: Wallet.Model.Error) {
        LogUtil.e("WCDelegate", error.throwable.message ?: "")
    }

    /**
     * This is the only Core callback handled here; it goes to coreEvents rather than walletEvents.
     */
    override fun onPairingDelete(deletedPairing: Core.Model.DeletedPairing) {
        _coreEvents.tryEmit(deletedPairing)
    }
}
