/*
 * Holds one WalletConnect session record that Java serialization can write and read.
 */
package com.dallavan.wallet.module.walletconnect.storage

import com.dallavan.wallet.module.walletconnect.models.WCPeerMeta
import com.dallavan.wallet.module.walletconnect.models.session.WCSession
import java.io.Serializable

/**
 * Every property has a default, so an item can be built empty and filled in field by field.
 */
data class WCSessionStoreItem(
    var session: WCSession? = null,
    var peerId: String? = "",
    var remotePeerId: String? = "",
    var remotePeerMeta: WCPeerMeta? = null,
    var chainId: Int = 0
) : Serializable
