/*
 * Builds a be2 from the JsonRpcHistory and JsonRpcSerializer that interfaceType.e resolves by
 * class, the same pair JsonRpcHistoryDefinition gives fe2; params is unused.
 */
package com.walletconnect

import com.walletconnect.android.internal.common.json_rpc.data.JsonRpcSerializer
import com.walletconnect.android.internal.common.storage.JsonRpcHistory

object JsonRpcBatchDefinition : (bx5, gy4) -> be2 {
  override operator fun invoke(
    interfaceType : bx5,
    params : gy4
  ) : be2 {
    return be2(
      interfaceType.e(JsonRpcHistory::class, null, null) as JsonRpcHistory,
      interfaceType.e(JsonRpcSerializer::class, null, null) as JsonRpcSerializer
    )
  }
}
