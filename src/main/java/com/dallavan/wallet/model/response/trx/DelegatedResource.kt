/*
 * Wraps a nullable list of delegation items, which is null until assigned.
 */
package com.dallavan.wallet.model.response.trx

class DelegatedResource {
    var delegated_resource: List<DelegatedResourceItem>? = null
}
