/*
 * Runs a TRX staking screen: it loads balance, latest block, delegated-resource and resource-offer
 * data from services into LiveData, derives display values such as energy, bandwidth, usage and
 * stake ratio, checks form input for six operation codes, and signs and broadcasts freeze,
 * unfreeze, delegate, reclaim and withdraw transactions. Construction calls refreshAll; a
 * submission goes submitWithConfirm, ensureLatestBlock, fetchServerTime, one submit function,
 * SignUtil, then sendTransaction. Every Rx result is observed on the main thread, which lets the
 * callbacks assign LiveData values directly. Signing reads the cached feeLatestBlock, the format
 * functions read the totals in balanceLive, and all subscriptions sit in one CompositeDisposable
 * that onCleared disposes.
 */
package com.dallavan.wallet.compose.modules.stakeV2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.ServerTime
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.trx.TrxBalance
import com.dallavan.wallet.model.response.trx.TrxBlock
import com.dallavan.wallet.model.response.trx.TrxChainArgs
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.module.wallet.addressbook.AddressListActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.BusinessType
import com.walletconnect.AppLogger
import com.walletconnect.DelegatedResources
import io.reactivex.schedulers.Schedulers
import com.walletconnect.CardanoApi
import com.walletconnect.ResourceType
import io.reactivex.disposables.CompositeDisposable
import com.walletconnect.ScanBusiness
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.WalletApi2
import com.walletconnect.ProxyData
import com.walletconnect.ServiceLocator
import com.walletconnect.AvailableData
import java.util.Locale
import wallet.core.jni.proto.Tron

class StakeV2ViewModel : ViewModel() {

    // ─── 常量 ────────────────────────────────────────────────────────────────

    private val tag = "StakeV2ViewModel"
    /**
     * The first three codes and the last three form two groups. canSubmit treats typeStakeA and
     * typeStakeB the same way, and submitWithConfirm sends both to submitFreeze as a stake.
     */
    val typeStakeA = "00"
    val typeDelegate  = "01"
    val typeRecycle = "02"
    val typeStakeB = "10"
    val typeUnfreeze  = "11"
    val typeWithdraw   = "12"
    /**
     * submitWithConfirm switches on this value after the server time arrives; a value outside the
     * six codes matches no branch, so nothing is signed.
     */
    val currentTypeLive = MutableLiveData(typeStakeA)
    var selectedMode = typeStakeA
    var defaultMode = typeStakeB

    // ─── UI 状态 ────────────────────────────────────────────────────────────

    val isFeatureEnabledLive = MutableLiveData(false)
    val isDirtyLive = MutableLiveData(false)
    val isDialogShownLive = MutableLiveData(false)
    val isTrxLockedLive = MutableLiveData(false)
    val energySelectorLive = MutableLiveData(0)
    val bandwidthSelectorLive = MutableLiveData(0)
    /**
     * Read by submitFreeze when staking: 0 selects ENERGY, and any other value or null selects
     * NET.
     */
    val energyResourceSelectLive = MutableLiveData(0)
    /**
     * Read by submitDelegateResource when isDelegate is false: 0 selects ENERGY, otherwise NET.
     */
    val unfrozenSelectorLive = MutableLiveData(0)
    val withdrawSelectorLive = MutableLiveData(0)
    /**
     * Read by submitFreeze when unfreezing: 0 selects ENERGY, otherwise NET.
     */
    val bandwidthResourceSelectLive = MutableLiveData(0)

    // ─── 余额 / 质押数据 ────────────────────────────────────────────────────

    val coinCode = "trx"
    /**
     * Stays null until loadLatestBlock succeeds. The submit functions dereference it with !!, so
     * they are reached only through ensureLatestBlock, and estimateTrxFee reports a fee of "0"
     * while it is null.
     */
    var feeLatestBlock: TrxBlock? = null
    /**
     * Starts as a default TrxBalance. formatEnergyValue and formatBandwidthValue divide by its
     * network totals, so they use whatever balance was loaded last.
     */
    val balanceLive = MutableLiveData(TrxBalance())
    /**
     * Holds remaining energy first and the energy limit second, in the order
     * computeEnergyUsagePercent expects.
     */
    val energyUsageLive = MutableLiveData(AvailableData("", ""))
    val netLimitLive = MutableLiveData("")
    val frozenEnergyShowLive = MutableLiveData("")
    val frozenEnergyLive = MutableLiveData("")
    val frozenBandwidthLive = MutableLiveData("")
    val frozenBandwidthShowLive = MutableLiveData("")
    /**
     * Share of energy in the combined energy and bandwidth stake, from 0 to 1, set by
     * computeStakeRatio.
     */
    val energyRatioLive = MutableLiveData(0f)
    val delegatedEnergyLive = MutableLiveData("")
    val delegatedEnergyDetailLive = MutableLiveData("")
    val netUsageLive = MutableLiveData(AvailableData("", ""))
    val freeNetLimitLive = MutableLiveData("")
    val acquiredBandwidthLive = MutableLiveData("")
    val delegatedBandwidthLive = MutableLiveData("")
    val balanceShowLive = MutableLiveData("")
    val unfrozenLive = MutableLiveData("")
    val canWithdrawLive = MutableLiveData("")
    val delegateAddressLive = MutableLiveData("")
    val recycleValueLive = MutableLiveData("")
    val targetAddressLive = MutableLiveData("")
    val dividendInfoLive = MutableLiveData(DelegatedResources(0, null))
    val delegatedEnergyShowLive = MutableLiveData("")
    val delegatedBandwidthShowLive = MutableLiveData("")
    val pendingCountLive = MutableLiveData(0)

    /**
     * submitWithConfirm passes this value as the amount for the unfreeze operation.
     */
    var stakeAmountLive = MutableLiveData("")
    /**
     * Passed to sign4TRXDelegateResource with !!, so it must not be set to null.
     */
    val isDelegateLockedLive = MutableLiveData(false)
    /**
     * Set back to -1 each time loadRewards applies new data; -1 is also the value canSubmit treats
     * as no selection.
     */
    val resetSelectorLive = MutableLiveData(-1)
    val withdrawValueLive = MutableLiveData("")

    // ─── 资源售卖 ────────────────────────────────────────────────────────────

    val energyResourceLive = MutableLiveData(ProxyData("", "", "", "", "", "", "", ""))
    val bandwidthResourceLive = MutableLiveData(ProxyData("", "", "", "", "", "", "", ""))
    /**
     * Supplies the receiver address and, through proxyEnergyNumType, the resource type when
     * submitDelegateResource runs with isDelegate true.
     */
    val delegateItemLive = MutableLiveData(CanDaleGateItem("", "", "", "", "", "", "", ""))

    // ─── 通用 loading ────────────────────────────────────────────────────────

    val loadingLive = MutableLiveData(false)

    // ─── 对话框 ──────────────────────────────────────────────────────────────

    val typeSelectorLive = MutableLiveData(0)
    /**
     * Starts at "0". estimateTrxFee writes the estimate here, and the freeze and withdraw paths
     * copy it into the fee field of the transaction record.
     */
    val feeLive = MutableLiveData("0")
    /**
     * Starts true, so no invalid-address state shows before checkTargetAddress has run.
     */
    val addressValidLive = MutableLiveData(true)
    /**
     * Written only by checkAccountActive, as the inverse of the address-exists flag.
     */
    val isEnabledLive = MutableLiveData(false)
    val titleResLive = MutableLiveData(2131887427)
    val subtitleResLive = MutableLiveData(2131887428)

    // ─── 计数 ────────────────────────────────────────────────────────────────

    val counterLive = MutableLiveData(0)

    /**
     * Each request is added here so onCleared can cancel every pending one; after that no callback
     * writes to LiveData.
     */
    private val disposables = CompositeDisposable()

    /**
     * Loading starts as soon as the ViewModel is constructed, with no extra call from the screen.
     */
    init {
        refreshAll()
    }

// ─── 刷新 ────────────────────────────────────────────────────────────────

    private fun refreshAll() {
        // Starts five independent requests at once, so their results can arrive in any order. It
        // runs again after a successful unfreeze, delegate or reclaim so the screen shows the new
        // balances.
        loadBalance()
        loadLatestBlock()
        loadRewards()
        loadResourceInfo(0)
        loadResourceInfo(1)
    }

    fun loadBalance() {
        // Of the five loads in refreshAll, only this one sets the loading flag to true.
        loadingLive.value = true
        disposables.add(
            ServiceLocator.createService(CardanoApi::class.java).getTrxBalance(coinCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    loadingLive.value = false
                    // Code 0 means success. Any other code leaves every balance value unchanged
                    // and shows no message, although loading has already been cleared.
                    if (result.code == 0) {
                        result.data?.let { balance ->
                            balanceLive.value = balance
                            // balanceLive must be assigned before these calls: updateEnergyUsage,
                            // computeNetUsage and the format functions read balanceLive, not the
                            // local balance.
                            updateEnergyUsage()
                            computeNetUsage()
                            netLimitLive.value = balance.frozen_v2_balance_show
                            frozenEnergyShowLive.value = balance.frozen_v2_for_energy_balance_show
                            frozenBandwidthLive.value = balance.frozen_v2_for_bandwidth_balance_show
                            // The pairing differs by resource. For energy, the Show field holds
                            // the raw staked amount and the plain field holds the converted
                            // energy. For bandwidth it is the reverse: frozenBandwidthLive is raw
                            // and frozenBandwidthShowLive is converted.
                            frozenEnergyLive.value = formatEnergyValue(balance.frozen_v2_for_energy_balance_show)
                            frozenBandwidthShowLive.value = formatBandwidthValue(balance.frozen_v2_for_bandwidth_balance_show)
                            delegatedEnergyLive.value = formatEnergyValue(balance.acquired_delegated_frozenV2_balance_for_energy_show)
                            delegatedEnergyDetailLive.value = formatEnergyValue(balance.delegated_frozenV2_balance_for_energy_show)
                            freeNetLimitLive.value = balance.free_net_limit
                            acquiredBandwidthLive.value = formatBandwidthValue(balance.acquired_delegated_frozenV2_balance_for_bandwidth_show)
                            delegatedBandwidthLive.value = formatBandwidthValue(balance.delegated_frozenV2_balance_for_bandwidth_show)
                            balanceShowLive.value = balance.balance_show
                            unfrozenLive.value = balance.unfrozen_v2_balance_show
                            canWithdrawLive.value = balance.can_withdraw_unfreeze_balance_show
                            delegatedBandwidthShowLive.value = balance.delegated_frozenV2_balance_for_bandwidth_show
                            delegatedEnergyShowLive.value = balance.delegated_frozenV2_balance_for_energy_show
                            // The loading flag is cleared again here once the data is applied.
                            loadingLive.value = false
                            // Computed last, from the same balance object, so the ratio matches
                            // the values shown above it.
                            energyRatioLive.value = computeStakeRatio(balance)
                        }
                    }
                }, { e: Throwable? ->
                    loadingLive.value = false
                    // A network or parsing failure is logged and shown as a toast; the earlier
                    // LiveData values stay in place.
                    AppLogger.logError(this, tag + "error: " + e?.message)
                    AppLogger.showToast(this, e?.message)
                })
        )
    }

    /**
     * Reads balanceLive with !!, which holds because that field starts non-null and loadBalance
     * only ever assigns a non-null balance.
     */
    private fun updateEnergyUsage() {
        val balance = balanceLive.value!!
        val total = balance.energy_limit
        // Remaining energy is the limit minus the amount used, at scale 0. For example, a limit of
        // 5000 with 1200 used gives AvailableData("3800", "5000").
        val used = BigDecimalUtil.sub(balance.energy_limit, balance.energy_used, 0)
        energyUsageLive.value = AvailableData(used, total)
    }

    private fun computeNetUsage() {
        val balance = balanceLive.value!!
        val total = balance.net_limit
        // Same calculation for bandwidth. For example, a net_limit of 600 with net_used 600 gives
        // AvailableData("0", "600").
        val used = BigDecimalUtil.sub(balance.net_limit, balance.net_used, 0)
        netUsageLive.value = AvailableData(used, total)
    }

    private fun checkAccountActive(address: String) {
        loadingLive.value = true
        disposables.add(
            ServiceLocator.createService(CardanoApi::class.java).checkTrxAddressExist(address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    loadingLive.value = false
                    if (result.code == 0) {
                        // isEnabledLive becomes true when the service reports that the address
                        // does not exist yet. A non-zero code leaves the previous value in place.
                        isEnabledLive.value = !result.data
                    }
                }, { e: Throwable? ->
                    loadingLive.value = false
                    AppLogger.logError(this, tag + "error: " + e?.message)
                    AppLogger.showToast(this, e?.message)
                })
        )
    }

    /**
     * Calls block only when the code is 0 and the data is non-null; otherwise it clears loading
     * and shows a toast, and the submission chain stops. On success loading stays true, and the
     * submit function clears it later.
     */
    private fun fetchServerTime(block: (ServerTime) -> Unit) {
        disposables.add(
            ServiceLocator.createService(WalletApi2::class.java).getServerTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.code == 0 && result.data != null) {
                        result.data?.let(block)
                    } else {
                        loadingLive.value = false
                        AppLogger.showToast(this, result.message)
                    }
                }, { e: Throwable? ->
                    AppLogger.logError(this, tag + "error: " + e?.message)
                    AppLogger.showToast(this, e?.message)
                    loadingLive.value = false
                })
        )
    }

    /**
     * A type of 0 fills the energy offer; any other value, including the 1 used by refreshAll,
     * fills the bandwidth offer.
     */
    fun loadResourceInfo(type: Int) {
        disposables.add(
            ServiceLocator.createService(WalletApi2::class.java).getTrxStakeArgs(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.code == 0) {
                        result.data?.let { data ->
                            if (type == 0) energyResourceLive.value = data
                            else bandwidthResourceLive.value = data
                        }
                    }
                }, { e: Throwable? ->
                    AppLogger.logError(this, tag + "error: " + e?.message)
                    AppLogger.showToast(this, e?.message)
                })
        )
    }

    fun loadRewards() {
        disposables.add(
            ServiceLocator.createService(WalletApi2::class.java).getTrxDelegatedResources()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.code == 0) {
                        // New data replaces dividendInfoLive and resets the selector together. A
                        // failed or empty response keeps both as they were.
                        result.data?.let { data ->
                            dividendInfoLive.value = data
                            resetSelectorLive.value = -1
                        }
                    }
                }, { e: Throwable? ->
                    AppLogger.logError(this, tag + "error: " + e?.message)
                    AppLogger.showToast(this, e?.message)
                })
        )
    }

    /**
     * The optional block runs only after a non-null block has been cached. This is how
     * ensureLatestBlock chains the server-time request.
     */
    private fun loadLatestBlock(block: () -> Unit = {}) {
        disposables.add(
            ServiceLocator.createService(CardanoApi::class.java).getTrxBlock()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.code == 0) {
                        result.data?.let { data ->
                            setLatestBlock(data)
                            block.invoke()
                        }
                    } else {
                        // Loading is cleared on this path because the block load may be the first
                        // step of a submission that set loading to true.
                        loadingLive.value = false
                        AppLogger.showToast(this, result.message)
                    }
                }, { e: Throwable? ->
                    loadingLive.value = false
                    AppLogger.logError(this, tag + "error: " + e?.message)
                    AppLogger.showToast(this, e?.message)
                })
        )
    }

    /**
     * Setting null here makes the next ensureLatestBlock fetch a fresh block before signing.
     */
    fun setLatestBlock(block: TrxBlock?) {
        feeLatestBlock = block
    }

    /**
     * The block is fetched once and then reused from the cache, but the server time is fetched
     * again for every call. Both are ready before block runs.
     */
    private fun ensureLatestBlock(block: (serverTime: ServerTime) -> Unit) {
        if (feeLatestBlock == null) {
            loadLatestBlock { fetchServerTime(block) }
        } else {
            fetchServerTime(block)
        }
    }

// ─── 纯数据转换工具函数 ──────────────────────────────────────────────────

    /**
     * 币种转法币
     */
    fun formatLegalAmount(num: String): String {
        // Multiplies the TRX amount by display_close of the current TRX currency entry, then
        // show2Decimal formats the product. For example, 10 at a display_close of 0.12 gives 1.2
        // before formatting.
        val m: CurrencyItem? = AppModule.provideCurrentCurrency("TRX")
        val legalAsset: String = BigDecimalUtil.mulNoScale(num, m?.display_close)
        return NumberUtils.show2Decimal(legalAsset)
    }

    /**
     * 按比例计算带宽值
     */
    fun formatBandwidthValue(num: String): String {
        // A value that AppLogger.isEmpty reports on returns "0" before dividing, so the balance totals are not
        // touched for it.
        if (AppLogger.isEmpty(num)) return "0"
        // Converts staked TRX into bandwidth as the stake's share of total_net_weight times
        // total_net_limit. The division keeps 12 decimals so a tiny share does not round to zero.
        // For example, 100 over a weight of 1000 with a limit of 43200 gives 0.1 × 43200 =
        // 4320.00.
        val v: String = BigDecimalUtil.div(num, balanceLive.value!!.total_net_weight, 12)
        return BigDecimalUtil.mul(v, balanceLive.value!!.total_net_limit, 2)
    }

    /**
     * 按比例计算能量值
     */
    fun formatEnergyValue(num: String): String {
        // Returns "0" for input that AppLogger.isEmpty flags, before any division.
        if (AppLogger.isEmpty(num)) return "0"
        // Same share calculation against the energy totals. For example, 50 over a weight of 200
        // with a limit of 1000 gives 0.25 × 1000 = 250.00.
        val v: String =
            BigDecimalUtil.div(num, balanceLive.value!!.total_energy_weight, 12)
        return BigDecimalUtil.mul(v, balanceLive.value!!.total_energy_limit, 2)
    }

    /**
     * 将 "" 转为 "0"
     */
    fun normalizeAmount(num: String): String =
        if (num == "") "0" else num

    /**
     * 计算质押比例
     */
    private fun computeStakeRatio(data: TrxBalance): Float {
        // Each side adds the account's own stake to the amount it has delegated out, so both count
        // toward the ratio.
        val energy = BigDecimalUtil.add(
            data.frozen_v2_for_energy_balance_show,
            data.delegated_frozenV2_balance_for_energy_show
        )
        val bandwidth = BigDecimalUtil.add(
            data.frozen_v2_for_bandwidth_balance_show,
            data.delegated_frozenV2_balance_for_bandwidth_show
        )
        // Both sides zero gives 0.5, only energy zero gives 0, and only bandwidth zero gives 1;
        // otherwise the result is energy over the sum. For example, 300 energy and 100 bandwidth
        // give 300 / 400 = 0.75.
        return when {
            energy == "0" && bandwidth == "0" -> .5f
            energy == "0" -> 0f
            bandwidth == "0" -> 1f
            else -> BigDecimalUtil.div(
                energy,
                BigDecimalUtil.add(energy, bandwidth)
            ).toFloat()
        }
    }

    /**
     * 可用资源占总量的比例
     */
    fun computeEnergyUsagePercent(energyAvailable: AvailableData): Float {
        // Divides available by all of the given pair, in the order updateEnergyUsage and computeNetUsage
        // build it: the remaining value over the limit.
        return BigDecimalUtil.div(
        energyAvailable.available,
        energyAvailable.all
        ).toFloat()
    }

    /**
     * Computes the same available-over-total value as computeEnergyUsagePercent. For example,
     * ("3800", "5000") gives 0.76.
     */
    fun computeEnergyUsagePercentAlt(energyAvailable: AvailableData): Float {
        return BigDecimalUtil.div(
        energyAvailable.available,
        energyAvailable.all
        ).toFloat()
    }

    /**
     * 构建交易 JSON 字符串
     */
    private fun buildTransactionJson(
        txId: String?,
        toAddress: String,
        fee: String,
        explorerUrl: String?,
        remark: String,
    ): String {
        // The time field is in whole seconds since the epoch. A null txId or explorerUrl is stored
        // as an empty string.
        val txJson: JsonObject = JsonObject()
        txJson.addProperty("coin", "TRX")
        txJson.addProperty("tx_id", txId ?: "")
        txJson.addProperty("fee", fee)
        txJson.addProperty("time", System.currentTimeMillis() / 1000)
        txJson.addProperty("explorer_url", explorerUrl ?: "")
        // Adds the address, note and status fields to the same object before it is turned into a
        // string.
        fillTransactionFields(txJson, toAddress, remark)
        return txJson.toString()
    }

    /**
     * Both submit callers pass the wallet's own TRX receipt address as toAddress, so "address" and
     * "o_addr" hold the same value in their records. The record always starts unconfirmed and
     * unsuccessful, with inout set to -1.
     */
    private fun fillTransactionFields(
        transactionJson: JsonObject,
        toAddress: String?,
        remark: String?
    ) {
        val address = StoredKeyUtil.getReceiptAddressByCoin("TRX")
        transactionJson.addProperty("note", remark)
        transactionJson.addProperty("address", address)
        transactionJson.addProperty("o_addr", toAddress)
        transactionJson.addProperty("confirmed", false)
        transactionJson.addProperty("success", false)
        transactionJson.addProperty("inout", -1)
    }

    /**
     * Checks the text only: it counts as positive unless it is empty or exactly "0".
     */
    fun isPositiveAmount(num: String): Boolean =
        num.length > 0 && num != "0"

    /**
     * 当前操作的输入是否完整，可以提交
     */
    fun canSubmit(
        currentPos: String,
        getResourceStakeNum: String = "",
        getResourceSelect: Int = -1,
        proxyResourceSelect: Int = -1,
        proxyResourceStakeNum: String = "",
        receptAddressString: String = "",
        recycleNum: String = "",
        stakingUnlockNum: String = "",
        unlockSelect: Int = -1,
        canWithdrawNum: String = "",
        notEnough: Boolean = false,
        addrAvalable: Boolean = true,
        addressNoActive: Boolean = false
    ): Boolean {
        // notEnough overrides every other argument, so a shortfall blocks submission in every
        // mode.
        if (notEnough) return false
        // Each mode checks only its own arguments. For example, typeDelegate with amount "5",
        // select 0, a non-empty address, addrAvalable true and addressNoActive false returns true,
        // and the same call with addressNoActive true returns false. An unknown code returns
        // false.
        return when (currentPos) {
            typeStakeA, typeStakeB -> isPositiveAmount(getResourceStakeNum) && getResourceSelect != -1
            typeDelegate -> isPositiveAmount(proxyResourceStakeNum) && proxyResourceSelect != -1 &&
                    receptAddressString != "" && addrAvalable && !addressNoActive
            typeRecycle -> isPositiveAmount(recycleNum)
            typeUnfreeze -> isPositiveAmount(stakingUnlockNum) && unlockSelect != -1
            typeWithdraw -> isPositiveAmount(canWithdrawNum)
            else -> false
        }
    }

    /**
     * 校验目标地址，有效时再查询账户是否激活
     */
    fun checkTargetAddress() {
        // Validates targetAddressLive as a TRX address. Only a valid address starts the account
        // check, so an invalid one leaves isEnabledLive at its previous value.
        val checkAddress = AddressUtil.checkAddress("TRX", targetAddressLive.value)
        addressValidLive.value = checkAddress
        if (checkAddress) {
            checkAccountActive(targetAddressLive.value!!)
        }
    }

    /**
     * 代理资源类型：0 为能量，1 为带宽
     */
    fun proxyEnergyNumType(item: CanDaleGateItem): Int {
        // Any non-blank amount above zero means energy (0); a blank or zero amount means bandwidth
        // (1). Text that is not a number makes toFloat throw NumberFormatException.
        return if (!item.proxyEnergyNum.isNullOrBlank() && item.proxyEnergyNum.toFloat() > 0f) 0 else 1
    }

    /**
     * 校验委托是否过期
     */
    fun isDelegateExpired(item: CanDaleGateItem): Boolean {
        // The expiry is compared in seconds with the current time, and a blank expiry counts as
        // expired. For example, an expiry of 1000 checked at second 1001 is expired.
        return if (proxyEnergyNumType(item) == 0) {
            item.expireEnergyTime.isNullOrBlank() ||
                    item.expireEnergyTime.toLong() < System.currentTimeMillis() / 1000
        } else {
            item.expireBandwidthTime.isNullOrBlank() ||
                    item.expireBandwidthTime.toLong() < System.currentTimeMillis() / 1000
        }
    }

    /**
     * 通用执行入口
     */
    fun submitWithConfirm(activity: FragmentActivity, pwd: String, block: (String) -> Unit) {
        // Loading stays on through the block and server-time requests. It is cleared by the first
        // failure or by the submit function's result.
        loadingLive.value = true
        // 需要时先取最新区块，再取服务器时间，然后执行签名
        ensureLatestBlock { serverTime ->
            when (currentTypeLive.value) {
                // Only the stake, unfreeze and withdraw paths receive block. The delegate and
                // reclaim paths report with a toast and refreshAll. Each amount is read from
                // LiveData with !!, so a null value throws here.
                typeStakeA, typeStakeB -> submitFreeze(activity, pwd, delegateAddressLive.value!!, true, serverTime, block)
                typeUnfreeze  -> submitFreeze(activity, pwd, stakeAmountLive.value!!, false, serverTime, block)
                // typeDelegate runs submitDelegateResource with isDelegate false, which uses
                // targetAddressLive and unfrozenSelectorLive. typeRecycle passes true, which uses
                // delegateItemLive.
                typeDelegate  -> submitDelegateResource(activity, pwd, recycleValueLive.value!!, false, serverTime)
                typeRecycle -> submitDelegateResource(activity, pwd, withdrawValueLive.value!!, true, serverTime)
                typeWithdraw  -> submitWithdrawUnfreeze(activity, pwd, serverTime, block)
            }
        }
    }

    /** 质押 / 解冻 */
    fun submitFreeze(
        activity: FragmentActivity,
        pwd: String,
        sendAmount: String,
        isStake: Boolean,
        serverTime: ServerTime,
        block: (String) -> Unit
    ) {
        // The config lookup for "TRX" is dereferenced directly, so a missing config entry throws
        // before signing.
        val decimals = AppModule.provideCoinConfigInfo(
            coinCode.uppercase(Locale.ROOT)
        ).decimals
        val latestBlock = feeLatestBlock!!
        val nowTime = serverTime.now_time
        // Converts the amount to the smallest unit as amount × 10^decimals at scale 0. For
        // example, "1.5" with 6 decimals gives "1500000".
        val amountInSun: String = BigDecimalUtil.mul(
            sendAmount, BigDecimalUtil.pow("10", decimals).toPlainString(), 0
        )
        val resourceType: ResourceType = if (isStake) {
            energyResourceSelectLive.value?.takeIf { it == 0 }?.let { ResourceType.ENERGY } ?: ResourceType.NET
        } else {
            bandwidthResourceSelectLive.value?.takeIf { it == 0 }?.let { ResourceType.ENERGY } ?: ResourceType.NET
        }
        // Staking signs with FREEZE and unfreezing signs with THAW, paired with the resource type
        // chosen above.
        val queryValue = if (isStake) BusinessType.FREEZE else BusinessType.THAW
        // The signed output feeds straight into the broadcast through flatMap, so a signing error
        // skips the send and reaches the error callback.
        disposables.add(
            SignUtil.sign4TRXFreezeV2(pwd, latestBlock, amountInSun, resourceType, queryValue, nowTime)
                .flatMap { output: Tron.SigningOutput ->
                    val txRaw = Numeric.toHexString(output.encoded.toByteArray(), false)
                    val txId = Numeric.toHexString(output.id.toByteArray(), false)
                    LogUtil.d(tag, "txRaw = $txRaw")
                    LogUtil.d(tag, "txId = $txId")
                    val json = JsonObject().apply { addProperty("tx_raw", txRaw) }
                    // Only the raw transaction hex is posted, under the lowercase coin code.
                    ServiceLocator.createService(CardanoApi::class.java).sendTransaction(coinCode.lowercase(Locale.ROOT), json, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                }
                .subscribe({ result: HttpResult<SendTxResponse> ->
                    loadingLive.value = false
                    if (result.code == 0) {
                        // A successful stake hands a JSON record to block; if the response data is
                        // null, block is not called. A successful unfreeze shows a toast and
                        // reloads everything.
                        if (isStake) {
                            result.data?.let { data ->
                                val transactionJson = buildTransactionJson(
                                    data.tx_id, StoredKeyUtil.getReceiptAddressByCoin("TRX"),
                                    feeLive.value!!, data.explorer_url, ""
                                )
                                block.invoke(transactionJson)
                            }
                        } else {
                            AppLogger.showToast(this, activity.resources.getString(2131887592))
                            refreshAll()
                        }
                    } else {
                        loadingLive.value = false
                        AppLogger.showToast(this, result.message)
                    }
                }, { e: Throwable ->
                    loadingLive.value = false
                    AppLogger.showToast(this, e.message)
                })
        )
    }

    /** 领取解冻 */
    private fun submitWithdrawUnfreeze(
        activity: FragmentActivity,
        pwd: String,
        serverTime: ServerTime,
        block: (String) -> Unit
    ) {
        // The withdraw transaction carries no amount; it is signed from the cached block and the
        // server time alone.
        val decimals = AppModule.provideCoinConfigInfo(coinCode.uppercase(Locale.ROOT)).decimals
        val latestBlock = feeLatestBlock!!
        val nowTime = serverTime.now_time
        disposables.add(
            SignUtil.sign4TRXWithdrawExpireUnfreeze(pwd, latestBlock, nowTime)
                .flatMap { output: Tron.SigningOutput ->
                    val txRaw = Numeric.toHexString(output.encoded.toByteArray(), false)
                    val txId = Numeric.toHexString(output.id.toByteArray(), false)
                    LogUtil.d(tag, "txRaw = $txRaw")
                    LogUtil.d(tag, "txId = $txId")
                    val json = JsonObject().apply { addProperty("tx_raw", txRaw) }
                    ServiceLocator.createService(CardanoApi::class.java).sendTransaction(coinCode.lowercase(Locale.ROOT), json, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                }
                .subscribe({ result: HttpResult<SendTxResponse> ->
                    loadingLive.value = false
                    if (result.code == 0) {
                        // Success with data hands the record to block. With a failure code the
                        // caller gets only a toast and block is never called.
                        result.data?.let { data ->
                            val transactionJson = buildTransactionJson(
                                data.tx_id, StoredKeyUtil.getReceiptAddressByCoin("TRX"),
                                feeLive.value!!, data.explorer_url, ""
                            )
                            block.invoke(transactionJson)
                        }
                    } else {
                        AppLogger.showToast(this, result.message)
                    }
                }, { e: Throwable ->
                    loadingLive.value = false
                    AppLogger.showToast(this, e.message)
                })
        )
    }

    /** 委托 / 回收 */
    private fun submitDelegateResource(
        activity: FragmentActivity,
        pwd: String,
        sendAmount: String,
        isDelegate: Boolean,
        serverTime: ServerTime
    ) {
        val decimals = AppModule.provideCoinConfigInfo(coinCode.uppercase(Locale.ROOT)).decimals
        val latestBlock = feeLatestBlock!!
        val nowTime = serverTime.now_time
        val amountInSun: String = BigDecimalUtil.mul(
            sendAmount, BigDecimalUtil.pow("10", decimals).toPlainString(), 0
        )
        // With isDelegate true the receiver comes from the selected delegated item; otherwise it
        // comes from the typed target address.
        val receiver = if (isDelegate) delegateItemLive.value!!.to else targetAddressLive.value
        val resourceType: ResourceType = if (isDelegate) {
            // The item's own amounts decide the type: a positive proxyEnergyNum means ENERGY,
            // anything else means NET.
            if (proxyEnergyNumType(delegateItemLive.value!!) == 0) ResourceType.ENERGY else ResourceType.NET
        } else {
            unfrozenSelectorLive.value?.takeIf { it == 0 }?.let { ResourceType.ENERGY } ?: ResourceType.NET
        }
        // isDelegate true signs with THAW and false signs with FREEZE.
        val queryValue = if (isDelegate) BusinessType.THAW else BusinessType.FREEZE
        disposables.add(
            SignUtil.sign4TRXDelegateResource(pwd, latestBlock, amountInSun, receiver, resourceType, queryValue, nowTime, isDelegateLockedLive.value!!)
                .flatMap { output: Tron.SigningOutput ->
                    val txRaw = Numeric.toHexString(output.encoded.toByteArray(), false)
                    val txId = Numeric.toHexString(output.id.toByteArray(), false)
                    LogUtil.d(tag, "txRaw = $txRaw")
                    LogUtil.d(tag, "txId = $txId")
                    val json = JsonObject().apply { addProperty("tx_raw", txRaw) }
                    ServiceLocator.createService(CardanoApi::class.java).sendTransaction(coinCode.lowercase(Locale.ROOT), json, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                }
                .subscribe({ result: HttpResult<SendTxResponse> ->
                    loadingLive.value = false
                    if (result.code == 0) {
                        // The toast text depends on isDelegate; refreshAll then reloads balances
                        // and the delegated-resource list.
                        AppLogger.showToast(this, activity.resources.getString(if (isDelegate) 2131887273 else 2131887215))
                        refreshAll()
                    } else {
                        AppLogger.showToast(this, result.message)
                    }
                }, { e: Throwable ->
                    loadingLive.value = false
                    AppLogger.showToast(this, e.message)
                })
        )
    }

    /**
     * Builds an intent for ScanV2Activity with the ADDRESS_OR_PAYMENT business and a TRX token
     * item. Any exception while building it is logged and returns null, so callers must handle
     * null.
     */
    fun buildScanIntent(context: FragmentActivity): Intent? {
        try {
            val business = ScanBusiness.ADDRESS_OR_PAYMENT
            val bundle = Bundle().apply {
                putSerializable("business", business)
                putSerializable("tokenItem", TokenItem("TRX", "", "", ""))
            }

            return Intent(context, ScanV2Activity::class.java).apply {
                putExtras(bundle)
            }
        } catch (e: Exception) {
            LogUtil.e("BaseTransferActivity", "launchScanActivity:" + e.message)
            return null
        }

    }


    /**
     * The wallet id defaults to the current wallet. An empty id shows a toast and returns null
     * instead of an intent.
     */
    fun buildAddressPickerIntent(context: Activity, wid: String = StoredKeyUtil.getCurrentWid()): Intent? {
        if (TextUtil.isEmpty(wid)) {
            AppLogger.showToast(this, "wid can not be empty.")
            return null
        }
        return Intent(context, AddressListActivity::class.java).apply {
            putExtra("for_result", true)
            putExtra("coin", coinCode.uppercase(Locale.ROOT))
            putExtra("wid", wid)
        }
    }

    /**
     * Every path calls block exactly once: immediately when it exits early, or after the fee
     * request succeeds or fails.
     */
    fun estimateTrxFee(inputAmount: String, address: String, block: () -> Unit) {
        val coinItem = AppModule.provideCoinConfigInfo(coinCode.uppercase(Locale.ROOT))
        // Falls back to 6 decimals when no config entry exists for TRX.
        val decimal = coinItem?.decimals ?: 6

        if (feeLatestBlock == null) {
            feeLive.value = "0"
            block.invoke()
            return
        }
        // An amount of zero, a negative amount or an unparsable amount, as judged by
        // compareWithZero, gives a fee of "0".
        if (BigDecimalUtil.compareWithZero(inputAmount) <= 0) {
            feeLive.value = "0"
            block.invoke()
            return
        }
        val from = StoredKeyUtil.getReceiptAddressByCoin("TRX")
        val rawData = feeLatestBlock
        if (TextUtils.isEmpty(from)) {
            feeLive.value = "0"
            block.invoke()
            return
        }
        // The fee is requested only for a non-empty, valid TRX address; any other address gives a
        // fee of "0".
        if (!TextUtils.isEmpty(address) && AddressUtil.checkAddress("TRX", address)) {
            val amount = BigDecimalUtil.mul(inputAmount, BigDecimalUtil.pow("10", decimal).toPlainString(), 0)
            // The transaction size is planned from the cached block with the amount in the
            // smallest unit, and 131 is added before the request. The request itself sends the
            // amount as entered.
            var txSize = SignUtil.sign4TRXPlan4TxSize(rawData, amount, address, null)
            txSize += 131
            disposables.add(
                ServiceLocator.createService(CardanoApi::class.java).getTrxChainArgsByTx("", from, address, inputAmount, txSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result: HttpResult<TrxChainArgs> ->
                        if (result.code == 0) {
                            // On success the fee text from the response replaces feeLive; a
                            // failure code keeps the old fee and shows a toast.
                            feeLive.value = result.data.trx_fee
                        } else {
                            AppLogger.showToast(this, result.message)
                        }
                        block.invoke()
                    }) { throwable ->
                        AppLogger.showToast(this, throwable.message)
                        block.invoke()
                    }
            )
        } else {
            feeLive.value = "0"
            block.invoke()
        }
    }

    /**
     * Disposing here cancels every request still in flight, including unfinished submissions, when
     * the ViewModel is cleared.
     */
    public override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
