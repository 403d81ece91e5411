/*
 * Maps WCDelegate.walletEvents to the events the screen reacts to. A proposal becomes a bare
 * SignEvent.SessionProposal, whose details are read later from WCDelegate. A request is flattened
 * into a string list, a delete becomes Disconnect, and everything else becomes NoAction. pair
 * starts pairing from a URI.
 */
package com.dallavan.wallet.module.walletconnect2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.walletconnect.web3.wallet.client.Wallet
import com.walletconnect.web3.wallet.client.Web3Wallet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

/** Events the home screen reacts to. */
sealed interface Web3WalletEvent

object NoAction : Web3WalletEvent

sealed interface SignEvent : Web3WalletEvent {
    object SessionProposal : SignEvent

    /** arrayOfArgs: topic, icon, peer name, request id, params, chain id, method. */
    data class SessionRequest(val arrayOfArgs: ArrayList<String?>, val numOfArgs: Int) : SignEvent

    object Disconnect : SignEvent
}

class Web3WalletViewModel : ViewModel() {
    /**
     * shareIn with WhileSubscribed collects upstream only while someone collects here, and with no
     * replay, events that arrive with no subscriber are lost.
     */
    private val events: Flow<Web3WalletEvent> = WCDelegate.walletEvents.map { event ->
        when (event) {
            is Wallet.Model.SessionProposal -> SignEvent.SessionProposal
            is Wallet.Model.SessionRequest -> {
                // The order must match the SessionRequest doc. Icon and name are null when the
                // peer sent no metadata.
                val args: ArrayList<String?> = arrayListOf(
                    event.topic,
                    event.peerMetaData?.icons?.firstOrNull(),
                    event.peerMetaData?.name,
                    event.request.id.toString(),
                    event.request.params,
                    event.chainId,
                    event.request.method
                )
                // numOfArgs is always 7, the size of the list built above.
                SignEvent.SessionRequest(args, args.size)
            }
            is Wallet.Model.SessionDelete -> SignEvent.Disconnect
            else -> NoAction
        }
    }.shareIn(viewModelScope, SharingStarted.WhileSubscribed())

    fun walletEvents(): Flow<Web3WalletEvent> = events

    /**
     * Both a synchronous IllegalStateException and an asynchronous library error reach onError, so
     * the caller handles failure in one place.
     */
    fun pair(pairingUri: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        try {
            Web3Wallet.pair(
                Wallet.Params.Pair(pairingUri),
                onSuccess = { onSuccess() },
                onError = { error -> onError(error.throwable) }
            )
        } catch (e: IllegalStateException) {
            onError(e)
        }
    }
}
