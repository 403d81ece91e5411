/*
 * Holds one nullable validator and supports Java object serialization.
 */
package com.dallavan.wallet.model.response.staking

import java.io.Serializable

class AuthNodeItem: Serializable {
    var validator: Validator? = null
}
