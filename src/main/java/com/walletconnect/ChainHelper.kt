/*
 * Maps chain ids ("eip155:<n>" or bare numbers) to coin names through DAppBrowserConfig, keeps
 * those listed in CoinConfig.EVM_COINS, and reads the host of "wc:" links; collectChains and
 * filterEvmChains build on toChainIdString and toEipChainId.
 */
package com.walletconnect

import android.net.Uri
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.util.wallet.coin.CoinConfig

object ChainHelper {

  /**
   * 根据钱包支持的 EVM 链和 DApp 指定的链，
   * 过滤并重排链列表，只返回钱包支持的、且 DApp 现在允许的链。
   * 如果 DApp 指定的 chain 是钱包支持的，则优先放在列表首位。
   */
  fun collectChains(chainList: List<String>, cChain: String = ""): List<String> {
    val result = mutableListOf<String>()

    // 1. 如果 DApp 指定了 chain 并且是钱包支持的链，优先放在第一位
    if (cChain.isNotEmpty() && (CoinConfig.EVM_COINS.contains(DAppBrowserConfig.findCoinByChainId(toChainIdString(cChain).toInt())))) {
      result.add(cChain)
    }

    // 2. 其余钱包支持的链，且 DApp 现在允许的，按 EVM_COINS 顺序加入
    for (coin in CoinConfig.EVM_COINS) {
      val eipChainId = toEipChainId(coin)
      // The exclusion compares exact strings, so cChain skips only the entry written in the same
      // form.
      if (chainList.contains(eipChainId) && eipChainId != cChain) {
        result.add(eipChainId)
      }
    }
    return result
  }

  fun parseChainId(from: String): Int {
    val uri = Uri.parse(from.replace("wc:", "wc://"))
    return uri?.host?.toInt() ?: -1
  }

  fun toChainIdString(eipString: String): String {
    return if (
      eipString.startsWith("eip155:")
    ) eipString.substring(7) else eipString.trim()
  }

  fun toEipChainId(coin: String): String {
    val chain = DAppBrowserConfig.chainId(coin).toString()
    return if (chain.startsWith("eip155:"))
      chain else "eip155:$chain"
  }

  fun filterEvmChains(chainList: List<String>): List<String> {
    return chainList.mapNotNull {
      val coin = DAppBrowserConfig.findCoinByChainId(toChainIdString(it).toInt())
      if (CoinConfig.EVM_COINS.contains(coin)) {
        coin
      } else {
        null
      }
    }
  }

  /** 判断 wc: 链接的协议版本，true为2.0，false为1.0及其他 */
  fun isWcV2Uri(from: String): Boolean {
    if (!from.startsWith("wc:")) {
      return false
    }
    val uri = Uri.parse(from.replace("wc:", "wc://")) ?: return false
    return uri.host == "2"
  }

}
