/*
 * Declares the transfer strategy type and a factory that picks a TransactionService implementation
 * for a token. create first splits on CoinUtil.isToken, then tests the chain predicates of that
 * branch in order, and the first match wins. Each call builds a new instance, so nothing is cached
 * or shared between callers. A token or coin that no predicate accepts is refused with an
 * IllegalArgumentException.
 */
package com.walletconnect

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.specificchain.SolanaChain
import com.dallavan.wallet.util.wallet.coin.CoinUtil

/**
 * The per-chain transfer strategy (fee, balance checks, signing and broadcast) that the exchange
 * and swap screens pick by the token they send.
 */
interface ChainTransferService : TransactionService {

    companion object {
        /**
         * The strategy for the chain of tokenItem; a chain without one is refused with an
         * IllegalArgumentException.
         */
        @JvmStatic
        fun create(tokenItem: TokenItem): TransactionService {
            val t = tokenItem
            // The same chain can map to different classes depending on this split: a token passing
            // isTRXToken gets TrxTransferHandler, while a coin passing isTRX gets TrxChainService.
            return if (CoinUtil.isToken(t)) {
                // A token that matches none of these predicates throws, with its symbol and type
                // in the message; callers of create must expect that.
                when {
                    // Twelve token predicates share one EthereumTokenChain, so a token from any of
                    // those chains is transferred the same way.
                    CoinUtil.isEthToken(t) || CoinUtil.isETCToken(t) || CoinUtil.isARBToken(t)
                            || CoinUtil.isOPToken(t) || CoinUtil.isBASEToken(t) || CoinUtil.isBSCToken(t)
                            || CoinUtil.isCEToken(t) || CoinUtil.isFTMToken(t) || CoinUtil.isAVAXToken(t)
                            || CoinUtil.isMATICToken(t) || CoinUtil.isMERLToken(t) || CoinUtil.isSonicToken(t) -> EthereumTokenChain()
                    CoinUtil.isTRXToken(t) -> TrxTransferHandler()
                    CoinUtil.isONTToken(t) -> OntTransferService()
                    CoinUtil.isVETToken(t) -> VetTransferHelper()
                    // The token and the native coin of the same name use different classes here:
                    // APT tokens get ChainTransferProvider while native APT gets
                    // AptTransferService, and VET tokens get VetTransferHelper while native VET
                    // gets VetFeeProvider.
                    CoinUtil.isAPTToken(t) -> ChainTransferProvider()
                    CoinUtil.isTONToken(t) -> CoinTransferService()
                    else -> throw IllegalArgumentException("No transfer service for token ${t.symbol} on ${t.type}")
                }
            } else {
                // A native coin with no matching branch throws too, with only its type in the
                // message.
                when {
                    // Twelve native-coin predicates share EthTransferService; note the coin test
                    // is isCET while the token branch tests isCEToken.
                    CoinUtil.isEth(t) || CoinUtil.isETC(t) || CoinUtil.isARB(t) || CoinUtil.isOP(t)
                            || CoinUtil.isBASE(t) || CoinUtil.isBSC(t) || CoinUtil.isCET(t) || CoinUtil.isFTM(t)
                            || CoinUtil.isAVAX(t) || CoinUtil.isMATIC(t) || CoinUtil.isMERL(t) || CoinUtil.isSonic(t) -> EthTransferService()
                    // Five coin predicates share TransferChainService.
                    CoinUtil.isBlockchainOfBitcoin(t) || CoinUtil.isLTC(t) || CoinUtil.isDOGE(t)
                            || CoinUtil.isBCH(t) || CoinUtil.isDASH(t) -> TransferChainService()
                    CoinUtil.isTRX(t) -> TrxChainService()
                    CoinUtil.isONT(t) -> OntChainHandler()
                    CoinUtil.isKAS(t) -> KaspaChain()
                    CoinUtil.isXLM(t) -> ChainTransactionService()
                    CoinUtil.isZIL(t) -> ZilliqaTransfer()
                    CoinUtil.isTON(t) -> TonTransactionService()
                    CoinUtil.isICX(t) -> IcxTransferService()
                    // DOT and KSM share one TokenTransferService.
                    CoinUtil.isDOT(t) || CoinUtil.isKSM(t) -> TokenTransferService()
                    CoinUtil.isCKB(t) -> NervosTransferHandler()
                    CoinUtil.isADA(t) -> AdaTransferHandler()
                    CoinUtil.isXTZ(t) -> TezosTransferHelper()
                    CoinUtil.isCFX(t) -> CfxTransferProvider()
                    CoinUtil.isNEAR(t) -> NearTransferService()
                    CoinUtil.isAPT(t) -> AptTransferService()
                    CoinUtil.isSOLANA(t) -> SolanaChain()
                    CoinUtil.isXRP(t) -> XrpChainService()
                    CoinUtil.isSUI(t) -> TokenTransferProvider()
                    CoinUtil.isVET(t) -> VetFeeProvider()
                    CoinUtil.isALGO(t) -> AlgoTransferService()
                    else -> throw IllegalArgumentException("No transfer service for ${t.type}")
                }
            }
        }
    }
}
