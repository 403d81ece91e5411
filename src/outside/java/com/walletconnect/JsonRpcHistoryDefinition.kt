/*
 * Builds an fe2 from the JsonRpcHistory and JsonRpcSerializer that storage.e resolves by class, in
 * that order; the parameters argument is unused.
 */
package com.walletconnect

import com.walletconnect.android.internal.common.json_rpc.data.JsonRpcSerializer
import com.walletconnect.android.internal.common.storage.JsonRpcHistory

object JsonRpcHistoryDefinition : (bx5, gy4) -> fe2 {
  override operator fun invoke(
    storage : bx5,
    parameters : gy4
  ) : fe2 {
    return fe2(
      storage.e(JsonRpcHistory::class, null, null) as JsonRpcHistory,
      storage.e(JsonRpcSerializer::class, null, null) as JsonRpcSerializer
    )
  }
}
