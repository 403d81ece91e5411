/*
 * Maps one transaction's JSON record and its token to a status icon resource and a localized
 * status string. getTransactionIcon and getStatusText each start by getting a direction code from
 * getIoType. They then pick a branch by asking CoinUtil which chain the token belongs to, and read
 * per-chain flags such as confirmations, success, ismem, check or status. Records judged unsettled
 * go to getPendingIcon or getPendingText, which use origin_tx_id, from and to to tell plain
 * pending from canceled ones. The object holds no state, so its methods can be called in any
 * order.
 */
package com.walletconnect

import android.content.Context

import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.wallet.coin.CoinUtil

/**
 * Every method reads the JsonObject only through get, so an absent key becomes the default after
 * ?:; a JSON null value is a JsonNull element rather than Kotlin null, so it is not caught by ?.
 * and still reaches asInt, asBoolean or asString.
 */
object TransactionStatusFormatter {
    
    /**
     * Branches are tried top to bottom and the first matching CoinUtil predicate wins, so a token
     * matched by two groups takes the earlier group's rule. Once a record counts as settled and
     * successful, most groups end in icon_tx_out for io -1, icon_tx_in for io 1 and icon_tx_fail
     * for anything else.
     */
    fun getTransactionIcon(tokenItem: TokenItem, transactionContent: JsonObject): Int {
        val io = getIoType(tokenItem, transactionContent)
        return when {
            // 确认数
            CoinUtil.isBlockchainOfBitcoin(tokenItem) || 
            CoinUtil.isERG(tokenItem) || 
            CoinUtil.isADA(tokenItem) || 
            CoinUtil.isCKB(tokenItem) || 
            CoinUtil.isKAS(tokenItem) || 
            CoinUtil.isBlockchainOfZEN(tokenItem) || 
            CoinUtil.isBlockchainOfHNS(tokenItem) || 
            CoinUtil.isBlockchainOfDCR(tokenItem) || 
            CoinUtil.isBlockchainOfZEC(tokenItem) -> {
                // Kotlin's elvis binds tighter than >, so this reads (confirmations ?: 0) > 0. A
                // missing field or 0 confirmations goes to the pending icon, while 3 confirmations
                // with io 1 gives icon_tx_in; this group never reads success.
                if (transactionContent.get("confirmations")?.asInt ?: 0 > 0) {
                    when (io) {
                        -1 -> R.drawable.icon_tx_out
                        1 -> R.drawable.icon_tx_in
                        else -> R.drawable.icon_tx_fail
                    }
                } else {
                    getPendingIcon(transactionContent)
                }
            }

            // 如果是否上链了以及是否运行成功
            CoinUtil.isBlockchainOfEthereum(tokenItem) || 
            CoinUtil.isBlockchainOfVET(tokenItem) || 
            CoinUtil.isZIL(tokenItem) || 
            CoinUtil.isONT(tokenItem) || 
            CoinUtil.isONTToken(tokenItem) || 
            CoinUtil.isICX(tokenItem) || 
            CoinUtil.isMINA(tokenItem) || 
            CoinUtil.isCFX(tokenItem) || 
            CoinUtil.isBlockchainOfARB(tokenItem) || 
            CoinUtil.isBlockchainOfOP(tokenItem) ||
            CoinUtil.isBlockchainOfBASE(tokenItem) || 
            CoinUtil.isBlockchainOfBSC(tokenItem) || 
            CoinUtil.isNEAR(tokenItem) || 
            CoinUtil.isKDA(tokenItem) || 
            CoinUtil.isROSE(tokenItem) || 
            CoinUtil.isBlockChainOfPolkadot(tokenItem) || 
            CoinUtil.isBlockchainOfMATIC(tokenItem) || 
            CoinUtil.isBlockchainOfFTM(tokenItem) || 
            CoinUtil.isBlockchainOfAVAX(tokenItem) || 
            CoinUtil.isBlockchainOfCET(tokenItem) || 
            CoinUtil.isBlockchainOfSOLANA(tokenItem) ||
            CoinUtil.isBlockchainOfSUI(tokenItem) || 
            CoinUtil.isBlockchainOfAPT(tokenItem) || 
            CoinUtil.isBlockchainOfMERL(tokenItem) || 
            CoinUtil.isBlockChainOfTheOpenNetwork(tokenItem) ||
            CoinUtil.isSonic(tokenItem) || 
            CoinUtil.isSonicToken(tokenItem) -> {
                // All three flags default to false when absent, so a record with none of these
                // keys is treated as settled and failed.
                val success = transactionContent.get("success")?.asBoolean ?: false
                val ismem = transactionContent.get("ismem")?.asBoolean ?: false
                val isContractCall = transactionContent.get("is_contract_call")?.asBoolean ?: false
                // ismem is checked before success and the contract flag, so a true value shows the
                // pending, exception or cancel icon even when success is true.
                if (!ismem) {
                    when {
                        // A contract call skips the direction check: success gives
                        // icon_tx_contract whatever io is.
                        isContractCall -> if (success) R.drawable.icon_tx_contract else R.drawable.icon_tx_fail
                        success -> {
                            when (io) {
                                -1 -> R.drawable.icon_tx_out
                                1 -> R.drawable.icon_tx_in
                                else -> R.drawable.icon_tx_fail
                            }
                        }
                        else -> R.drawable.icon_tx_fail
                    }
                } else {
                    getPendingIcon(transactionContent)
                }
            }

            // 是否运行成功
            CoinUtil.isATOM(tokenItem) || 
            CoinUtil.isXTZ(tokenItem) || 
            CoinUtil.isKAVA(tokenItem) || 
            CoinUtil.isBlockchainOfLUNA(tokenItem) || 
            CoinUtil.isBlockchainOfLUNC(tokenItem) || 
            CoinUtil.isIRIS(tokenItem) || 
            CoinUtil.isFET(tokenItem) || 
            CoinUtil.isSEI(tokenItem) -> {
                // Here settledness comes from check and the contract flag is not read; check false
                // goes to getPendingIcon whatever success says.
                val check = transactionContent.get("check")?.asBoolean ?: false
                val success = transactionContent.get("success")?.asBoolean ?: false
                if (check) {
                    if (success) {
                        when (io) {
                            -1 -> R.drawable.icon_tx_out
                            1 -> R.drawable.icon_tx_in
                            else -> R.drawable.icon_tx_fail
                        }
                    } else {
                        R.drawable.icon_tx_fail
                    }
                } else {
                    getPendingIcon(transactionContent)
                }
            }

            CoinUtil.isXLM(tokenItem) -> {
                val status = transactionContent.get("status")
                // A missing status or status 2 gives the fail icon; any other status falls to the
                // io switch, where io 0 (also the default when inout is absent) shows the pending
                // icon. getXlmStatusText instead treats a missing status as 0, which yields
                // pending text.
                if (status == null || status.asInt == 2) {
                    R.drawable.icon_tx_fail
                } else {
                    when (io) {
                        -1 -> R.drawable.icon_tx_out
                        0 -> getPendingIcon(transactionContent)
                        1 -> R.drawable.icon_tx_in
                        else -> R.drawable.icon_tx_fail
                    }
                }
            }

            // Only isTRX is tested in this method; isTRXToken, which getIoType checks, is not
            // named here.
            CoinUtil.isTRX(tokenItem) -> {
                when {
                    transactionContent.get("success")?.asBoolean ?: false -> {
                        when (io) {
                            -1 -> R.drawable.icon_tx_out
                            1 -> R.drawable.icon_tx_in
                            // With io 0, the JSON type field picks the claim or freeze icon, and
                            // any other or missing type shows icon_tx_out. For example, success
                            // true, inout 0 and type FreezeBalanceV2Contract give icon_tx_freeze.
                            0 -> when (transactionContent.get("type")?.asString ?: "") {
                                "WithdrawExpireUnfreezeContract",
                                "WithdrawBalanceContract" -> R.drawable.icon_tx_claim
                                "FreezeBalanceV2Contract" -> R.drawable.icon_tx_freeze
                                else -> R.drawable.icon_tx_out
                            }
                            else -> R.drawable.icon_tx_fail
                        }
                    }
                    else -> R.drawable.icon_tx_fail
                }
            }

            else -> {
                // Fallback for tokens no earlier predicate matches: only success and io are used
                // and there is no pending state, so a record without success shows icon_tx_fail.
                if (transactionContent.get("success")?.asBoolean ?: false) {
                    when (io) {
                        -1 -> R.drawable.icon_tx_out
                        1 -> R.drawable.icon_tx_in
                        else -> R.drawable.icon_tx_fail
                    }
                } else {
                    R.drawable.icon_tx_fail
                }
            }
        }
    }

    /**
     * Returns the direction code that the icon and text methods switch on: -1 and 1 pick the
     * outgoing and incoming results, and 0 is the default for a missing field. TRX, TRX token, XRP
     * and XLM records carry it under inout; every other token carries it under io.
     */
    fun getIoType(tokenItem: TokenItem, transactionContent: JsonObject): Int {
        return when {
            CoinUtil.isTRX(tokenItem) || 
            CoinUtil.isTRXToken(tokenItem) || 
            CoinUtil.isXRP(tokenItem) || 
            CoinUtil.isXLM(tokenItem) -> {
                transactionContent.get("inout")?.asInt ?: 0
            }
            else -> {
                transactionContent.get("io")?.asInt ?: 0
            }
        }
    }

    /**
     * Without an origin_tx_id the record is plain pending (missing and empty are treated alike).
     * With one, equal from and to give icon_tx_excep and different ones give icon_tx_cancel. When
     * from and to are both missing, null == null holds, so the result is also icon_tx_excep.
     */
    fun getPendingIcon(transactionContent: JsonObject): Int {
        val originTxId = transactionContent.get("origin_tx_id")?.asString ?: ""
        return when {
            originTxId.isEmpty() -> R.drawable.icon_tx_pending
            transactionContent.get("from")?.asString == transactionContent.get("to")?.asString -> R.drawable.icon_tx_excep
            else -> R.drawable.icon_tx_cancel
        }
    }

    /**
     * Uses the same kind of chain dispatch as getTransactionIcon, but each group extracts its
     * flags and hands them to a helper that returns a string resource. The type argument is only
     * forwarded to getTronStatusText, and tokens that no group matches get an empty string.
     */
    fun getStatusText(context: Context, tokenItem: TokenItem, transactionContent: JsonObject, type: String = ""): String {
        val io = getIoType(tokenItem, transactionContent)
        return when {
            CoinUtil.isBlockchainOfBitcoin(tokenItem) || 
            CoinUtil.isERG(tokenItem) || 
            CoinUtil.isADA(tokenItem) || 
            CoinUtil.isCKB(tokenItem) || 
            CoinUtil.isKAS(tokenItem) || 
            CoinUtil.isBlockchainOfZEN(tokenItem) || 
            CoinUtil.isBlockchainOfHNS(tokenItem) || 
            CoinUtil.isBlockchainOfDCR(tokenItem) || 
            CoinUtil.isBlockchainOfZEC(tokenItem) -> {
                val confirmations = transactionContent.get("confirmations")?.asInt ?: 0
                // Zero or missing confirmations give pending text; otherwise only io -1 and 1
                // produce text.
                getConfirmedStatusText(context, confirmations, io, transactionContent)
            }

            // 区块确认
            CoinUtil.isATOM(tokenItem) || 
            CoinUtil.isXTZ(tokenItem) || 
            CoinUtil.isKAVA(tokenItem) || 
            CoinUtil.isBlockchainOfLUNA(tokenItem) || 
            CoinUtil.isBlockchainOfLUNC(tokenItem) || 
            CoinUtil.isIRIS(tokenItem) || 
            CoinUtil.isFET(tokenItem) || 
            CoinUtil.isSEI(tokenItem) -> {
                val check = transactionContent.get("check")?.asBoolean ?: false
                val success = transactionContent.get("success")?.asBoolean ?: false
                getBusinessStatusText(context, check, success, io, transactionContent)
            }

            // io
            CoinUtil.isBlockchainOfEthereum(tokenItem) || 
            CoinUtil.isZIL(tokenItem) || 
            CoinUtil.isALGO(tokenItem) ||
            CoinUtil.isBlockchainOfVET(tokenItem) || 
            CoinUtil.isONT(tokenItem) || 
            CoinUtil.isONTToken(tokenItem) || 
            CoinUtil.isICX(tokenItem) || 
            CoinUtil.isCFX(tokenItem) || 
            CoinUtil.isBlockchainOfBSC(tokenItem) || 
            CoinUtil.isNEAR(tokenItem) || 
            CoinUtil.isKDA(tokenItem) || 
            CoinUtil.isROSE(tokenItem) || 
            CoinUtil.isMINA(tokenItem) || 
            CoinUtil.isBlockChainOfPolkadot(tokenItem) || 
            CoinUtil.isBlockchainOfMATIC(tokenItem) || 
            CoinUtil.isBlockchainOfFTM(tokenItem) || 
            CoinUtil.isBlockchainOfAVAX(tokenItem) || 
            CoinUtil.isBlockchainOfARB(tokenItem) ||
            CoinUtil.isBlockchainOfOP(tokenItem) || 
            CoinUtil.isBlockchainOfBASE(tokenItem) || 
            CoinUtil.isBlockchainOfCET(tokenItem) || 
            CoinUtil.isBlockchainOfSUI(tokenItem) || 
            CoinUtil.isBlockchainOfAPT(tokenItem) || 
            CoinUtil.isBlockchainOfMERL(tokenItem) || 
            CoinUtil.isBlockChainOfTheOpenNetwork(tokenItem) ||
            CoinUtil.isSonic(tokenItem) || 
            CoinUtil.isSonicToken(tokenItem) -> {
                // This group also lists isALGO, which getTransactionIcon does not name, while
                // Solana is handled by its own helper below rather than here.
                val ismem = transactionContent.get("ismem")?.asBoolean ?: false
                val success = transactionContent.get("success")?.asBoolean ?: false
                val isContractCall = transactionContent.get("is_contract_call")?.asBoolean ?: false
                getIoStatusText(context, ismem, success, io, isContractCall, transactionContent)
            }

            CoinUtil.isTRX(tokenItem) || 
            CoinUtil.isTRXToken(tokenItem) -> {
                // Tron settledness is the confirmed flag, not success: confirmed false yields
                // pending text even when success is true.
                val confirmed = transactionContent.get("confirmed")?.asBoolean ?: false
                val success = transactionContent.get("success")?.asBoolean ?: false
                val isContractCall = transactionContent.get("is_contract_call")?.asBoolean ?: false
                getTronStatusText(context, confirmed, success, io, isContractCall, transactionContent, type)
            }

            CoinUtil.isXRP(tokenItem) -> {
                val success = transactionContent.get("success")?.asBoolean ?: false
                // A missing height defaults to the string "-1", which getXrpStatusText treats as
                // pending.
                val height = transactionContent.get("height")?.asString ?: "-1"
                getXrpStatusText(context, height, success, io, transactionContent)
            }

            CoinUtil.isXLM(tokenItem) -> {
                // A missing status defaults to 0, which getXlmStatusText treats as pending.
                val status = transactionContent.get("status")?.asInt ?: 0
                getXlmStatusText(context, status, io, transactionContent)
            }

            CoinUtil.isBlockchainOfSOLANA(tokenItem) -> {
                val ismem = transactionContent.get("ismem")?.asBoolean ?: false
                val success = transactionContent.get("success")?.asBoolean ?: false
                val isContractCall = transactionContent.get("is_contract_call")?.asBoolean ?: false
                getSolanaStatusText(context, ismem, success, io, isContractCall, transactionContent)
            }

            else -> ""
        }
    }

    /**
     * Any confirmation count above zero counts as settled, and the direction alone then chooses
     * the string, with io 0 yielding an empty string. For example, confirmations 2 and io -1 give
     * MS16_ViewModel_Succeed.
     */
    fun getConfirmedStatusText(context: Context, confirmations: Int, io: Int, transactionContent: JsonObject): String {
        return when {
            confirmations <= 0 -> getPendingText(context, transactionContent)
            else -> when (io) {
                -1 -> context.getString(R.string.MS16_ViewModel_Succeed)
                1 -> context.getString(R.string.T_Den_LDs_S)
                else -> ""
            }
        }
    }

    /**
     * check gates everything: success and io matter only once it is true. An io outside -1 and 1
     * gives an empty string even when check and success are both true.
     */
    fun getBusinessStatusText(context: Context, check: Boolean, success: Boolean, io: Int, transactionContent: JsonObject): String {
        return when {
            check -> when (io) {
                -1 -> when {
                    success -> context.getString(R.string.MS16_ViewModel_Succeed)
                    else -> context.getString(R.string.MS16_ViewModel_Failed)
                }
                1 -> when {
                    success -> context.getString(R.string.T_Den_LDs_S)
                    else -> context.getString(R.string.N_T_Den_LDs_F)
                }
                else -> ""
            }
            else -> getPendingText(context, transactionContent)
        }
    }

    /**
     * Order matters: ismem wins over isContractCall, which wins over io. A pending contract call
     * therefore shows pending text, and a settled one shows Login010 or S_SAP_Con without looking
     * at direction.
     */
    fun getIoStatusText(context: Context, ismem: Boolean, success: Boolean, io: Int, isContractCall: Boolean, transactionContent: JsonObject): String {
        return when {
            ismem -> getPendingText(context, transactionContent)
            isContractCall -> when {
                success -> context.getString(R.string.Login010)
                else -> context.getString(R.string.S_SAP_Con)
            }
            else -> when (io) {
                -1 -> when {
                    success -> context.getString(R.string.MS16_ViewModel_Succeed)
                    else -> context.getString(R.string.MS16_ViewModel_Failed)
                }
                1 -> when {
                    success -> context.getString(R.string.T_Den_LDs_S)
                    else -> context.getString(R.string.N_T_Den_LDs_F)
                }
                else -> ""
            }
        }
    }

    /**
     * Mirrors getIoStatusText, except that a contract call reuses the outgoing strings
     * MS16_ViewModel_Succeed and MS16_ViewModel_Failed instead of Login010 and S_SAP_Con.
     */
    fun getSolanaStatusText(context: Context, ismem: Boolean, success: Boolean, io: Int, isContractCall: Boolean, transactionContent: JsonObject): String {
        return when {
            ismem -> getPendingText(context, transactionContent)
            isContractCall -> when {
                !success -> context.getString(R.string.MS16_ViewModel_Failed)
                else -> context.getString(R.string.MS16_ViewModel_Succeed)
            }
            else -> when (io) {
                -1 -> when {
                    !success -> context.getString(R.string.MS16_ViewModel_Failed)
                    else -> context.getString(R.string.MS16_ViewModel_Succeed)
                }
                1 -> when {
                    success -> context.getString(R.string.T_Den_LDs_S)
                    else -> context.getString(R.string.N_T_Den_LDs_F)
                }
                else -> ""
            }
        }
    }

    /**
     * For io 0, the text is chosen by the type argument, not the JSON type field that
     * getTransactionIcon reads. Callers passing the default empty string get T_TrDe_LDs or
     * T_TrDe_LDs_Fa depending on success, while the three named contract types ignore success.
     */
    fun getTronStatusText(context: Context, confirmed: Boolean, success: Boolean, io: Int, isContractCall: Boolean, transactionContent: JsonObject, type: String): String {
        return when {
            confirmed -> when {
                isContractCall -> when {
                    success -> context.getString(R.string.Login010)
                    else -> context.getString(R.string.S_SAP_Con)
                }
                else -> when (io) {
                    -1 -> when {
                        success -> context.getString(R.string.MS16_ViewModel_Succeed)
                        else -> context.getString(R.string.MS16_ViewModel_Failed)
                    }
                    1 -> when {
                        success -> context.getString(R.string.T_Den_LDs_S)
                        else -> context.getString(R.string.N_T_Den_LDs_F)
                    }
                    0 -> when (type) {
                        "FreezeBalanceV2Contract" -> context.getString(R.string.WL_TitleV1_Tr)
                        "WithdrawExpireUnfreezeContract" -> context.getString(R.string.WL_TitleV1_Fr)
                        "WithdrawBalanceContract" -> context.getString(R.string.T_Den_LDs_Pi)
                        else -> when {
                            success -> context.getString(R.string.T_TrDe_LDs)
                            else -> context.getString(R.string.T_TrDe_LDs_Fa)
                        }
                    }
                    else -> ""
                }
            }
            else -> getPendingText(context, transactionContent)
        }
    }

    fun getXrpStatusText(context: Context, height: String, success: Boolean, io: Int, transactionContent: JsonObject): String {
        return when {
            // This is a string comparison, so only the exact text "-1", including the default
            // supplied by getStatusText, means pending; any other height counts as settled.
            height == "-1" -> getPendingText(context, transactionContent)
            else -> when (io) {
                -1 -> when {
                    success -> context.getString(R.string.MS16_ViewModel_Succeed)
                    else -> context.getString(R.string.MS16_ViewModel_Failed)
                }
                1 -> when {
                    success -> context.getString(R.string.T_Den_LDs_S)
                    else -> context.getString(R.string.N_T_Den_LDs_F)
                }
                else -> ""
            }
        }
    }

    /**
     * Status 1 and 2 split success from failure. Any other status, and any io other than -1 and 1,
     * gives an empty string.
     */
    fun getXlmStatusText(context: Context, status: Int, io: Int, transactionContent: JsonObject): String {
        return when (status) {
            0 -> getPendingText(context, transactionContent)
            1 -> when (io) {
                -1 -> context.getString(R.string.MS16_ViewModel_Succeed)
                1 -> context.getString(R.string.T_Den_LDs_S)
                else -> ""
            }
            2 -> when (io) {
                -1 -> context.getString(R.string.MS16_ViewModel_Failed)
                1 -> context.getString(R.string.N_T_Den_LDs_F)
                else -> ""
            }
            else -> ""
        }
    }

    /**
     * Text counterpart of getPendingIcon with the same three cases, but an equal from and to map
     * to T_ReDetail_LDs_Canceled here.
     */
    fun getPendingText(context: Context, transactionContent: JsonObject): String {
        val originTxId = transactionContent.get("origin_tx_id")?.asString ?: ""
        return when {
            originTxId.isEmpty() -> context.getString(R.string.MS16_ViewModel_Pending)
            // Elvis binds tighter than ==, so each side falls back to 0. With both from and to
            // missing, 0 == 0 gives T_ReDetail_LDs_Canceled; with only one missing, a string is
            // compared with 0 and the result is RT_Canceling.
            transactionContent.get("from")?.asString ?: 0 == transactionContent.get("to")?.asString ?: 0 -> 
                context.getString(R.string.T_ReDetail_LDs_Canceled)
            else -> context.getString(R.string.RT_Canceling)
        }
    }

    /**
     * tokenItem is not read, and the string is returned without unit scaling or rounding; an
     * absent value gives "0".
     */
    fun getTransactionValue(tokenItem: TokenItem, transactionContent: JsonObject): String {
        // 交易金额直接从 JSON 的 value 字段获取
        return transactionContent.get("value")?.asString ?: "0"
    }

    /**
     * As with getTransactionValue, tokenItem is unused and an absent fee gives "0".
     */
    fun getTransactionFee(tokenItem: TokenItem, transactionContent: JsonObject): String {
        // 交易手续费直接从 JSON 的 fee 字段获取
        return transactionContent.get("fee")?.asString ?: "0"
    }

    /**
     * Tokens always give false before the JSON is read. Otherwise any outgoing record counts, not
     * only flagged contract calls: is_contract_call false with io -1 returns true, while io 1
     * without the flag returns false.
     */
    fun isContractTransaction(tokenItem: TokenItem, transactionContent: JsonObject): Boolean {
        if (CoinUtil.isToken(tokenItem)) return false
        val isContractCall = transactionContent.get("is_contract_call")?.asBoolean ?: false
        val io = getIoType(tokenItem, transactionContent)
        return isContractCall || io == -1
    }
}
