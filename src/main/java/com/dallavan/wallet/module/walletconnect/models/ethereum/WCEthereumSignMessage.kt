package com.dallavan.wallet.module.walletconnect.models.ethereum

import java.io.Serializable

/**
 * The params of a DApp's sign request: eth_sign and eth_signTypedData carry [address, data],
 * personal_sign carries [data, address].
 */
data class WCEthereumSignMessage(
    val raw: List<String>,
    val type: WCSignType
) : Serializable {
    enum class WCSignType {
        MESSAGE, PERSONAL_MESSAGE, TYPED_MESSAGE
    }

    val data: String
        get() = when (type) {
            WCSignType.MESSAGE -> raw[1]
            WCSignType.TYPED_MESSAGE -> raw[1]
            WCSignType.PERSONAL_MESSAGE -> raw[0]
        }

    val address: String
        get() = when (type) {
            WCSignType.MESSAGE -> raw[0]
            WCSignType.TYPED_MESSAGE -> raw[0]
            WCSignType.PERSONAL_MESSAGE -> raw[1]
        }
}
