/*
 * Keeps the list of active Web3Wallet sessions as a StateFlow, rebuilt on every wallet event from
 * WCDelegate and on every refreshConnections call. It also turns pairing deletions from coreEvents
 * into DisconnectEvent values and remembers the id of a selected connection. The getter methods
 * all read the current value of connections.
 */
package com.dallavan.wallet.module.walletconnect2.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallavan.wallet.module.walletconnect2.WCDelegate
import com.walletconnect.ChainHelper
import com.walletconnect.DisconnectEvent
import com.walletconnect.android.Core
import com.walletconnect.web3.wallet.client.Wallet
import com.walletconnect.web3.wallet.client.Web3Wallet
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn

/** The active WalletConnect v2 sessions, refreshed on wallet events and on request. */
class ConnectionsViewModel : ViewModel() {
    /**
     * One extra slot with DROP_OLDEST means tryEmit always succeeds, and quick repeated refreshes
     * collapse into one pending signal.
     */
    private val refreshFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Every wallet event of any kind triggers a full re-read. Eagerly, together with an initial
     * value computed at construction, means the value is filled before anyone collects.
     */
    val connections: StateFlow<List<ConnectionItem>> = merge(WCDelegate.walletEvents, refreshFlow)
        .map { activeConnections() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, activeConnections())

    /** A pairing deleted by the peer. */
    val events: Flow<DisconnectEvent> = WCDelegate.coreEvents
        .filter { it is Core.Model.DeletedPairing }
        .map { DisconnectEvent((it as Core.Model.DeletedPairing).topic) }

    /**
     * Only the id, the topic's hash, is kept, so selectedConnection returns null once that session
     * drops out of the list.
     */
    private var selectedId: Int? = null

    fun coreEvents(): Flow<DisconnectEvent> = events

    fun refreshConnections() {
        refreshFlow.tryEmit(Unit)
    }

    fun getConnections(): List<ConnectionItem> = connections.value

    fun selectConnection(id: Int) {
        selectedId = id
    }

    fun pendingConnection(): Int? = selectedId

    fun selectedConnection(): ConnectionItem? = connections.value.firstOrNull { it.id == selectedId }

    fun firstConnection(): ConnectionItem? = connections.value.firstOrNull()

    fun clearSelectedConnection() {
        selectedId = null
    }

    fun getSessions(): List<ConnectionItem> = connections.value

    fun getSessionList(): List<ConnectionItem> = connections.value

    /** Coin names of the chains a connection uses, e.g. ["ETH", "BNB"] or ["SOL"]. */
    fun chainNames(connection: ConnectionItem): List<String> {
        // The solana key wins even when an eip155 namespace is also present.
        val namespaces = connection.session.namespaces
        if (namespaces.containsKey("solana")) {
            return listOf("SOL")
        }
        val evm = namespaces["eip155"] ?: return emptyList()
        // accounts are "eip155:<chain id>:<address>"
        val chains = evm.chains ?: evm.accounts.map { it.substringBeforeLast(":") }
        return ChainHelper.filterEvmChains(chains.distinct())
    }

    private fun activeConnections(): List<ConnectionItem> {
        // A session list that cannot be read yields no connections rather than an error.
        val sessions: List<Wallet.Model.Session> = try {
            Web3Wallet.getListOfActiveSessions()
        } catch (e: IllegalStateException) {
            // WalletConnect not initialized: no sessions
            emptyList()
        }
        return sessions.map { session ->
            ConnectionItem(
                id = session.topic.hashCode(),
                session = session,
                name = session.metaData?.name ?: "",
                uri = session.metaData?.url?.replace("https://", "") ?: "",
                logo = session.metaData?.icons?.firstOrNull()
            )
        }
    }
}
