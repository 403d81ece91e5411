/*
 * Two serializable resource kinds, ENERGY and NET, carrying integer codes 0 and 1.
 */
package com.walletconnect

import java.io.Serializable

enum class ResourceType(val type: Int) : Serializable {
    ENERGY(0),
    NET(1)
}
