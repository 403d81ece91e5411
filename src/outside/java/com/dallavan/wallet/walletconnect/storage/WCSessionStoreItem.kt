/*
 * Serializable, mutable record of one WalletConnect session: its session, local and remote peer
 * ids, remote peer metadata and chain id.
 */
package com.dallavan.wallet.walletconnect.storage

import com.dallavan.wallet.walletconnect.models.WCPeerMeta
import com.dallavan.wallet.walletconnect.models.session.WCSession
import java.io.Serializable

data class WCSessionStoreItem(
    var session: WCSession? = null,
    var peerId: String? = "",
    var remotePeerId: String? = "",
    var remotePeerMeta: WCPeerMeta? = null,

    var chainId: Int = 0
) : Serializable
