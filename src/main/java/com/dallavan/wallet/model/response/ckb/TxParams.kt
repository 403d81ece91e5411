/*
 * Holds cell dependency parameters: a code hash, a deps hash, an index and a type.
 */
package com.dallavan.wallet.model.response.ckb

class TxParams {
    var cell_code_hash: String? = ""
    var cell_deps_hash: String? = ""
    var cell_deps_index: Int? = 0
    var cell_deps_type: String? = ""
}
