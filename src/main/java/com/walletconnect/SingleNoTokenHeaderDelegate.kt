/*
 * Fills in the header row of a single-coin asset detail list: coin name and icon, total and fiat
 * balance, per-coin staking or reserve rows, activation warnings, a Kadena chain selector and a
 * filter button. bind drives the work: it computes itemData.mTotalBalance from balanceJson, draws
 * the balances from it, then lays out the coin-specific rows and warnings. Each draw step reads
 * the persisted isDisplayAsset flag itself, so amounts can be masked as "****" and redrawn without
 * recalculation. The buttons use small listener classes that share ClickUtil's lastClickTime and
 * lastClickViewId to drop quick repeated taps, then forward a numeric event code and the row
 * position to the adapter's ItemEventListener.
 */
package com.walletconnect

import com.dallavan.wallet.util.ClickUtil.lastClickTime
import com.dallavan.wallet.util.ClickUtil.lastClickViewId as lastViewId

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.base.widget.dialog.base.BaseTitleAlertDialog2
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.model.filter.FilterData
import com.dallavan.wallet.model.response.kda.KDATotalBalance
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.assetdetail.base.SingleNoTokenHeader
import com.dallavan.wallet.module.wallet.assetdetail.base.StakingAmountView
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import java.util.Locale

/**
 * Item binder for SingleNoTokenHeader rows inflated from token_asset_no_token_header; every
 * findViewById here assumes that layout's view ids. The binder keeps no state between bind calls:
 * the mask flag lives in MMKVUtil and computed totals are stored on the item.
 */
class SingleNoTokenHeaderDelegate :
    MultiHolderAdapter.ItemBinder<SingleNoTokenHeader>() {
    /**
     * Rebinds the whole header for one item. A null mTokenItem leaves the views untouched.
     * Balance-dependent views are drawn only when balanceJson is present. Click listeners are
     * replaced on every bind, so they always carry the current position.
     */
    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context,
        pos: Int,
        itemData: SingleNoTokenHeader,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int,
    ) {
        if (itemData.mTokenItem == null) return
        val view = holder.itemView
        val txKdaChainId = view.findViewById<TextView>(R.id.tx_kda_chain_id)
        // Set for every coin; the container holding it is shown only for KDA by
        // updateStakingLayout.
        txKdaChainId.text = context.getString(R.string.kadena_chain_id, itemData.mKDAChainId)
        itemData.mTokenItem?.let {
            val txCoinName: TextWithDrawableView = view.findViewById(R.id.tx_coin_name)
            setCoinNameAndIcon(txCoinName)
            // updateStakingLayout also sets the More button's visibility, but the isMoreVisible
            // check further down runs later and decides the final state.
            updateStakingLayout(context, it, view)
            updateVisibilityIcon(view)
        }
        if (itemData.balanceJson != null) {
            // Order matters: calculateTotalBalance writes mTotalBalance (and for KDA the per-chain
            // views), and bindTotalBalance then reads it. bindStakingAmounts redraws the KDA chain
            // fiat text after that, so its formatting is the one that stays on screen.
            calculateTotalBalance(itemData, view)
            bindTotalBalance(view, itemData.mTotalBalance, itemData.mCurrencyItem)
            bindStakingAmounts(view, itemData)
            bindActivationStatus(context, itemData, view)
        }

        val txCurrency = view.findViewById<TextView>(R.id.tx_currency)
        txCurrency.text = UnitUtil.legalUnit()
        val txTopTime = view.findViewById<TextView>(R.id.tx_top_time)
        txTopTime.text = itemData.topTime
        val txMore = view.findViewById<TextView>(R.id.tx_more)
        // Final visibility of More: shown for ATOM, KAVA, IRIS, the TRX chain, BTC, DOGE, EVM
        // types and message-sign types, overriding what updateStakingLayout set.
        itemData.mTokenItem?.let { txMore?.visibility = if (isMoreVisible(it)) View.VISIBLE else View.GONE }
        // Reserve and activation-fee text comes from the separate account-info JSON and is written
        // after bindActivationStatus. For XRP and XLM, bindActivationStatus decides whether
        // tx_warn shows, and this call supplies its text.
        if (itemData.mAccountInfoJson != null) {
            bindBaseReserveInfo(context, itemData, view)
        }

        // Tapping the eye drawable flips the mask flag and redraws only the amount views from the
        // values already stored in itemData; nothing is recalculated.
        view.findViewById<TextWithDrawableView>(R.id.tx_eye).setOnDrawableRightClickListener {
            toggleAssetVisibility(this@SingleNoTokenHeaderDelegate, holder, itemData)
        }

        // Each button listener gets the same 500 ms window but a distinct event code that the
        // ItemEventListener receives together with pos: transfer 101, receipt 102, more 104,
        // filter 110, chain container 111, chain title 112.
        val transferContainer = view.findViewById<View>(R.id.tx_transfer)
        transferContainer.setOnClickListener(
            HeaderTransferClickListener(
                500,
                childViewClickListener,
                pos
            )
        )

        val transferReceiptContainer = view.findViewById<View>(R.id.tx_receipt)
        transferReceiptContainer.setOnClickListener(
            ReceiptClickListener(
                500,
                childViewClickListener,
                pos
            )
        )

        txMore.setOnClickListener(MoreClickListener(500, childViewClickListener, pos))

        val kdaContainer = view.findViewById<LinearLayout>(R.id.kda_chain_container)
        kdaContainer.setOnClickListener(KdaContainerClickListener(500, childViewClickListener, pos))

        val kdaTitleContainer = view.findViewById<View>(R.id.tx_chain_title)
        kdaTitleContainer.setOnClickListener(ChainTitleClickListener(500, childViewClickListener, pos))

        val txKdaFilter = view.findViewById<TextView>(R.id.tx_filter)
        // A FilterData with every checked field at zero counts as no filter. Anything else shows
        // the applied label, the accent color and the selected icon.
        val defaultFilter = isDefaultFilter(itemData.filterData)
        if (defaultFilter) {
            txKdaFilter.text = context.getString(R.string.filter)
            txKdaFilter.setTextColor(context.getColor(R.color.textColorPrimary))
            val drawable = context.resources.getDrawable(R.drawable.ic_filter)
            // setCompoundDrawables draws a drawable only if its bounds are already set, so the
            // drawable's minimum size is applied first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            txKdaFilter.setCompoundDrawables(null, null, drawable, null)
        } else {
            txKdaFilter.text = context.getString(R.string.filter_apply)
            txKdaFilter.setTextColor(context.getColor(R.color.colorAccent))
            val drawable = context.resources.getDrawable(R.drawable.ic_filter_selected)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            txKdaFilter.setCompoundDrawables(null, null, drawable, null)
        }
        txKdaFilter.setOnClickListener(FilterClickListener(500, childViewClickListener, pos))
    }

    /**
     * Reads the current flag (default true), stores its negation under the same key, then redraws
     * the eye icon, the total, the fiat line and the staking amounts. Saving before redrawing
     * matters because each of those methods reads the flag itself. Example: flag true is saved as
     * false, and the total then shows "****".
     */
    private fun toggleAssetVisibility(
        delegate: SingleNoTokenHeaderDelegate,
        holder: MultiHolderAdapter.MultiViewHolder,
        itemData: SingleNoTokenHeader,
    ) {
        val isDisplayAsset = !MMKVUtil.getBoolean2("isDisplayAsset", true, "config")
        MMKVUtil.saveBool("isDisplayAsset", isDisplayAsset, "config")
        delegate.updateVisibilityIcon(holder.itemView)
        delegate.bindTotalBalance(holder.itemView, itemData.mTotalBalance, itemData.mCurrencyItem)
        delegate.bindStakingAmounts(holder.itemView, itemData)
    }

    /**
     * True only when beginTime, endTime, type and status are 0 and gte is 0f; any single non-zero
     * field marks the filter as applied.
     */
    private fun isDefaultFilter(filter: FilterData): Boolean {
        return filter.beginTime == 0 &&
               filter.endTime == 0 &&
               filter.type == 0 &&
               filter.status == 0 &&
               filter.gte == 0f
    }

    override fun getLayoutId(): Int = R.layout.token_asset_no_token_header

    private fun isMoreVisible(token: TokenItem): Boolean {
        return (CoinUtil.isATOM(token) || CoinUtil.isKAVA(token) || CoinUtil.isIRIS(token) || CoinUtil.isBlockchainOfTRX(
            token
        ) || CoinUtil.isBTC(token) || CoinUtil.isDOGE(token) || token.type in CoinConfig.EVM_COINS) || token.type in CoinConfig.SUPPORT_MESSAGE_SIGN
    }

    /**
     * Sets the label from AppModule.getChainFullName and, when a drawable named after the
     * lower-cased coin type exists, the left icon. If getResourceId gives 0 or getDrawable gives
     * null, setDrawableLeft is not called and the view keeps whatever icon it had.
     */
    fun setCoinNameAndIcon(view: TextWithDrawableView) {
        // Single-coin wallets show that coin's name and icon; mnemonic wallets fall back to an empty coin type
        val coinType = if (StoredKeyUtil.isMnemonic()) "" else StoredKeyUtil.getSingleWalletCoin() ?: ""
        view.setText(AppModule.getChainFullName(coinType))
        val resourceId = ResourceUtil.getResourceId(coinType.lowercase(Locale.ROOT))
        if (resourceId != 0) {
            val drawable = ContextCompat.getDrawable(view.context, resourceId) ?: return
            view.setDrawableLeft(drawable)
        }
    }

    /**
     * Writes the crypto total: "****" when masked, "--" when the total is null or empty, otherwise
     * the value passed through BigDecimalUtil.subZeroAndDot. It always continues with
     * bindFiatBalance, so both lines switch together.
     */
    fun bindTotalBalance(itemView: View, totalBalance: String?, currencyItem: CurrencyItem?) {
        val displayAsset = MMKVUtil.getBoolean2("isDisplayAsset", true, "config")
        val balance = if (displayAsset) {
            if (TextUtils.isEmpty(totalBalance)) "--" else BigDecimalUtil.subZeroAndDot(totalBalance)
        } else {
            "****"
        }
        itemView.findViewById<TextViewWithCustomFont>(R.id.tx_total_balance).text = balance
        bindFiatBalance(itemView, totalBalance, currencyItem)
    }

    /**
     * The fiat line is totalBalance times the currency's display close rate, passed to dotMode
     * with 2 places and prefixed with "≈ ". Example: total "1.5" and rate "2" give a product of 3,
     * shown through dotMode(…, 2). Unlike bindTotalBalance, this method has no "--" case for an
     * empty total.
     */
    fun bindFiatBalance(itemView: View, totalBalance: String?, currencyItem: CurrencyItem?) {
        val displayAsset = MMKVUtil.getBoolean2("isDisplayAsset", true, "config")
        val fiatBalance = if (displayAsset) {
            val balance = BigDecimalUtil.mulNoScale(totalBalance, currencyItem?.getDisplay_close())
            LogUtil.d("SingleNoTokenFragment", "balance=$balance")
            "≈ ${BigDecimalUtil.dotMode(balance, 2)}"
        } else {
            "****"
        }
        itemView.findViewById<TextView>(R.id.tx_fiat_balance).text = fiatBalance
    }

    /**
     * Derives the coin's total from balanceJson into itemData.mTotalBalance. Branches are tried
     * top to bottom, so a token matching several predicates gets the first match. Missing JSON
     * fields count as "0". decimals falls back to 0 when there is no coin config and is passed to
     * the BigDecimalUtil.add sums.
     */
    fun calculateTotalBalance(itemData: SingleNoTokenHeader, itemView: View) {
        itemData.mTotalBalance = if (itemData.balanceJson == null) {
            "0"
        } else {
            val decimals = AppModule.provideCoinConfigInfo(itemData.mTokenItem?.type)?.decimals ?: 0
            when {
                CoinUtil.isATOM(itemData.mTokenItem) ||
                        CoinUtil.isKAVA(itemData.mTokenItem) ||
                        CoinUtil.isIRIS(itemData.mTokenItem) ||
                        CoinUtil.isLUNA(itemData.mTokenItem) ||
                        CoinUtil.isLUNC(itemData.mTokenItem) ||
                        CoinUtil.isFET(itemData.mTokenItem) ||
                        CoinUtil.isSEI(itemData.mTokenItem)
                -> {
                    // The Cosmos-style total is available + locked + not_recovered + share.
                    // Example: available "1", locked "2", share "0.5" and not_recovered absent
                    // give add(decimals, "1", "2", "0", "0.5"), that is 3.5.
                    val available = itemData.balanceJson?.get("available")?.asString ?: "0"
                    val locked = itemData.balanceJson?.get("locked")?.asString ?: "0"
                    val notRecovered = itemData.balanceJson?.get("not_recovered")?.asString ?: "0"
                    val share = itemData.balanceJson?.get("share")?.asString ?: "0"
                    BigDecimalUtil.add(decimals, available, locked, notRecovered, share)
                }

                // LUNC tokens use only the available amount, with none of the staking parts.
                CoinUtil.isLUNCToken(itemData.mTokenItem) -> {
                    itemData.balanceJson?.get("available")?.asString ?: "0"
                }

                CoinUtil.isEthToken(itemData.mTokenItem) ||
                        CoinUtil.isETCToken(itemData.mTokenItem) ||
                        CoinUtil.isTRXToken(itemData.mTokenItem) ||
                        CoinUtil.isXRP(itemData.mTokenItem) ||
                        CoinUtil.isBlockChainOfPolkadot(itemData.mTokenItem) ||
                        CoinUtil.isARBToken(itemData.mTokenItem) ||
                        CoinUtil.isOPToken(itemData.mTokenItem) ||
                        CoinUtil.isBASEToken(itemData.mTokenItem) ||
                        CoinUtil.isBSCToken(itemData.mTokenItem) ||
                        CoinUtil.isCEToken(itemData.mTokenItem) ||
                        CoinUtil.isFTMToken(itemData.mTokenItem) ||
                        CoinUtil.isAVAXToken(itemData.mTokenItem) ||
                        CoinUtil.isMATICToken(itemData.mTokenItem) ||
                        CoinUtil.isMERLToken(itemData.mTokenItem)
                -> {
                    // These types take balance_show as is, without summing.
                    itemData.balanceJson?.get("balance_show")?.asString ?: "0"
                }

                // The ALGO total is balance + reserve; NEAR below is balance + freeze_balance,
                // both summed with the coin's decimals.
                CoinUtil.isALGO(itemData.mTokenItem) -> {
                    val balance = itemData.balanceJson?.get("balance")?.asString ?: "0"
                    val reserve = itemData.balanceJson?.get("reserve")?.asString ?: "0"
                    BigDecimalUtil.add(decimals, balance, reserve)
                }

                CoinUtil.isNEAR(itemData.mTokenItem) -> {
                    val balance = itemData.balanceJson?.get("balance")?.asString ?: "0"
                    val freezeBalance = itemData.balanceJson?.get("freeze_balance")?.asString ?: "0"
                    BigDecimalUtil.add(decimals, balance, freezeBalance)
                }

                // TRX uses allbalance_show, unless an earlier predicate in this when already
                // matched the token.
                CoinUtil.isTRX(itemData.mTokenItem) -> {
                    itemData.balanceJson?.get("allbalance_show")?.asString ?: "0"
                }

                // KDA keeps balances per chain: the entry at mKDAChainId becomes the total. As a
                // side effect, the chain balance, its fiat value ("≈ " plus dotMode to 2 places)
                // and the currency unit are written to the chain views. An empty balanceDetails
                // list, or a chain id not below its size, yields "0" and leaves those views
                // untouched.
                CoinUtil.isKDA(itemData.mTokenItem) -> {
                    val totalBalance =
                        Gson().fromJson(itemData.balanceJson, KDATotalBalance::class.java)
                    if (CheckDataUtil.hasData(totalBalance.balanceDetails) &&
                        itemData.mKDAChainId < totalBalance.balanceDetails.size
                    ) {
                        val balance = totalBalance.balanceDetails[itemData.mKDAChainId].balance
                        val legalBalance = BigDecimalUtil.mulNoScale(
                            balance,
                            itemData.mCurrencyItem?.getDisplay_close()
                        )
                        val displayLogicBalance = BigDecimalUtil.dotMode(
                            legalBalance,
                            2
                        )
                        itemView.findViewById<TextViewWithCustomFont>(R.id.tx_chain_balance).text =
                            balance
                        itemView.findViewById<TextViewWithCustomFont>(R.id.tx_chain_fiat_balance).text =
                            "≈ $displayLogicBalance"
                        itemView.findViewById<TextView>(R.id.tx_chain_currency).text = UnitUtil.legalUnit()
                        totalBalance.balanceDetails[itemData.mKDAChainId].balance
                    } else {
                        "0"
                    }
                }

                else -> {
                    // Any other coin uses the plain balance field.
                    itemData.balanceJson?.get("balance")?.asString ?: "0"
                }
            }
        }
    }

    /**
     * Fills the four StakingAmountView rows for the coin families that have them; every row amount
     * goes through maskIfHidden, so it shows "****" while assets are hidden.
     */
    fun bindStakingAmounts(itemView: View, itemData: SingleNoTokenHeader) {
        val json = itemData.balanceJson
        val item = itemData.mTokenItem
        val txStakingView = itemView.findViewById<StakingAmountView>(R.id.tx_staking)
        val txStakingDelegateView =
            itemView.findViewById<StakingAmountView>(R.id.tx_staking_delegate)
        val txStakingUndelegateView =
            itemView.findViewById<StakingAmountView>(R.id.tx_staking_undelegate)
        val txStakingRewardView = itemView.findViewById<StakingAmountView>(R.id.tx_staking_reward)
        // Without JSON, the Cosmos-family coins zero all three upper rows, the reserve-style coins
        // zero only tx_staking, and both zero the reward row. Any other coin returns with the rows
        // unchanged.
        if (json == null) {
            // ATOM / KAVA
            if (CoinUtil.isATOM(item) || CoinUtil.isKAVA(item) || CoinUtil.isIRIS(item) || CoinUtil.isLUNA(
                    item
                ) || CoinUtil.isLUNC(item)
            ) {
                txStakingView.amount = maskIfHidden("0")
                txStakingDelegateView.amount = maskIfHidden("0")
                txStakingUndelegateView.amount = maskIfHidden("0")
            } else if (CoinUtil.isXRP(item) || CoinUtil.isXLM(item) || CoinUtil.isBlockChainOfPolkadot(
                    item
                ) || CoinUtil.isALGO(item) || CoinUtil.isNEAR(item)
            ) {
                // XRP / XLM / ALGO / NEAR / DOT
                txStakingView.amount = maskIfHidden("0")
            } else {
                return
            }
            txStakingRewardView.amount = maskIfHidden("0")
            return
        }
        // ATOM / KAVA
        if (CoinUtil.isATOM(item) || CoinUtil.isKAVA(item) || CoinUtil.isIRIS(item) || CoinUtil.isLUNA(
                item
            ) || CoinUtil.isLUNC(item)
        ) {
            // Row mapping by JSON key: tx_staking gets available, tx_staking_delegate gets share,
            // tx_staking_undelegate gets locked and tx_staking_reward gets not_recovered. The
            // local names differ from the rows they feed.
            val available = json["available"]?.asString ?: "0"
            val staking = json["locked"]?.asString ?: "0"
            val delegate = json["not_recovered"]?.asString ?: "0"
            val undelegate = json["share"]?.asString ?: "0"
            txStakingView.amount = maskIfHidden(available)
            txStakingDelegateView.amount = maskIfHidden(undelegate)
            txStakingUndelegateView.amount = maskIfHidden(staking)
            txStakingRewardView.amount = maskIfHidden(delegate)
        } else if (CoinUtil.isXRP(item)) {
            val available = json["available_show"]?.asString ?: "0"
            val reserved = json["reserved_show"]?.asString ?: "0"
            txStakingView.amount = maskIfHidden(available)
            txStakingRewardView.amount = maskIfHidden(reserved)
        } else if (CoinUtil.isXLM(item)) {
            val available = json["available_balance"]?.asString ?: "0"
            val reserved = json["reserved"]?.asString ?: "0"
            txStakingView.amount = maskIfHidden(available)
            txStakingRewardView.amount = maskIfHidden(reserved)
        } else if (CoinUtil.isBlockChainOfPolkadot(item)) {
            val available = json["free_show"]?.asString ?: "0"
            val staking = json["fee_frozen_show"]?.asString ?: "0"
            txStakingView.amount = maskIfHidden(available)
            txStakingRewardView.amount = maskIfHidden(staking)
        } else if (CoinUtil.isALGO(item)) {
            val available = json["balance"]?.asString ?: "0"
            val reserved = json["reserve"]?.asString ?: "0"
            txStakingView.amount = maskIfHidden(available)
            txStakingRewardView.amount = maskIfHidden(reserved)
        } else if (CoinUtil.isNEAR(item)) {
            val available = json["balance"]?.asString ?: "0"
            val reserved = json["freeze_balance"]?.asString ?: "0"
            txStakingView.amount = maskIfHidden(available)
            txStakingRewardView.amount = maskIfHidden(reserved)
        } else if (CoinUtil.isKDA(item)) {
            // KDA redraws the selected chain's balance and its fiat value with formatLegal,
            // without the "≈ " prefix, replacing the text calculateTotalBalance wrote just before
            // in bind. Without a currency item, the fiat text is "0" and the balance view keeps
            // its earlier value.
            val balance = Gson().fromJson(json, KDATotalBalance::class.java)
            val txCurrency = itemView.findViewById<TextView>(R.id.tx_chain_currency)
            val txCurrencyBalance = itemView.findViewById<TextViewWithCustomFont>(R.id.tx_chain_fiat_balance)
            itemData.mCurrencyItem?.let {
                val finalBalance = if (CheckDataUtil.hasData(balance.balanceDetails) &&
                    itemData.mKDAChainId < balance.balanceDetails.size
                ) {
                    balance.balanceDetails[itemData.mKDAChainId].balance
                } else {
                    "0"
                }
                itemView.findViewById<TextViewWithCustomFont>(R.id.tx_chain_balance).text =
                    finalBalance
                val legalBalance = BigDecimalUtil.mulNoScale(finalBalance, it.getDisplay_close())
                val displayLogicBalance = BigDecimalUtil.formatLegal(
                    legalBalance,
                    2
                )
                txCurrencyBalance.text = displayLogicBalance
            } ?: run {
                txCurrencyBalance.text = "0"
            }
            txCurrency.text = UnitUtil.legalUnit()
        }
    }

    /**
     * Shows or hides rows per coin family and adjusts spacing. Staking coins show
     * tx_staking_layout with no padding; other coins hide it and get 14dp of bottom padding. The
     * Cosmos group hides the pending and delegated rows. The reserve coins also hide the delegate
     * and undelegate rows and retitle the reward row with the freeze string.
     */
    fun updateStakingLayout(context: Context, item: TokenItem, itemView: View) {
        val txStakingLayout = itemView.findViewById<LinearLayout>(R.id.tx_staking_layout)
        val txContainerStakingLayout =
            itemView.findViewById<ConstraintLayout>(R.id.tx_container_staking_layout)
        val txPendingView =
            itemView.findViewById<StakingAmountView>(R.id.tx_pending)
        val txDelegatedView =
            itemView.findViewById<StakingAmountView>(R.id.tx_delegated)
        if (CoinUtil.isATOM(item) || CoinUtil.isXRP(item) || CoinUtil.isXLM(item) || CoinUtil.isKAVA(
                item
            ) || CoinUtil.isIRIS(item) || CoinUtil.isLUNA(item) || CoinUtil.isLUNC(item) ||
            CoinUtil.isBlockChainOfPolkadot(item) || CoinUtil.isALGO(item) || CoinUtil.isNEAR(item)
        ) {
            txStakingLayout?.visibility = View.VISIBLE
            txContainerStakingLayout.setPadding(0, 0, 0, 0)
            if (CoinUtil.isATOM(item) || CoinUtil.isKAVA(item) || CoinUtil.isIRIS(item) || CoinUtil.isLUNA(
                    item
                ) || CoinUtil.isLUNC(item)
            ) {
                txDelegatedView?.visibility = View.GONE
                txPendingView?.visibility = View.GONE
            }
            if (CoinUtil.isXRP(item) ||
                CoinUtil.isXLM(item) ||
                CoinUtil.isBlockChainOfPolkadot(item) ||
                CoinUtil.isALGO(item) ||
                CoinUtil.isNEAR(item)
            ) {
                itemView.findViewById<View>(R.id.tx_staking_delegate)?.visibility = View.GONE
                txDelegatedView?.visibility = View.GONE
                itemView.findViewById<View>(R.id.tx_staking_undelegate)?.visibility = View.GONE
                txPendingView?.visibility = View.GONE
                val txStakingRewardView = itemView.findViewById<StakingAmountView>(R.id.tx_staking_reward)
                txStakingRewardView.setAmountTitle(context.getString(R.string.freeze))
            }
        } else {
            txStakingLayout?.visibility = View.GONE
            val bottomPadding = ScreenUtil.dp2px(14f)
            txContainerStakingLayout.setPadding(0, 0, 0, bottomPadding)
        }
        val txReceipt = itemView.findViewById<TextView>(R.id.tx_receipt)
        val txMore = itemView.findViewById<TextView>(R.id.tx_more)
        // ATOM, KAVA and IRIS show a third button, so receipt and transfer get 13dp end margins.
        // Otherwise More is hidden and only receipt's margin becomes 24dp. The casts require both
        // views to sit in a LinearLayout, or they throw ClassCastException.
        if (CoinUtil.isATOM(item) || CoinUtil.isKAVA(item) || CoinUtil.isIRIS(item)) {
            val txTransfer = itemView.findViewById<TextView>(R.id.tx_transfer)
            txMore?.visibility = View.VISIBLE
            val layoutParams = txReceipt.layoutParams as LinearLayout.LayoutParams
            layoutParams.marginEnd = ScreenUtil.dp2px(13f)
            txReceipt.layoutParams = layoutParams
            val txTransferLayoutParams = txTransfer.layoutParams as LinearLayout.LayoutParams
            txTransferLayoutParams.marginEnd = ScreenUtil.dp2px(13f)
            txTransfer.layoutParams = txTransferLayoutParams
        } else {
            txMore?.visibility = View.GONE
            val layoutParams = txReceipt.layoutParams as LinearLayout.LayoutParams
            layoutParams.marginEnd = ScreenUtil.dp2px(24f)
            txReceipt.layoutParams = layoutParams
        }

        val kdaContainer = itemView.findViewById<LinearLayout>(R.id.kda_chain_container)
        // The Kadena chain selector appears only for KDA.
        if (CoinUtil.isKDA(item)) {
            kdaContainer?.visibility = View.VISIBLE
        } else {
            kdaContainer?.visibility = View.GONE
        }
    }

    /**
     * Sets the eye drawable from getVisibilityIconRes, using the context from
     * AppModule.provideContext rather than the view's own context.
     */
    fun updateVisibilityIcon(view: View) {
        view.findViewById<TextWithDrawableView>(R.id.tx_eye).setDrawableRight(
            ContextCompat.getDrawable(
                AppModule.provideContext(),
                getVisibilityIconRes()
            )
        )
    }

    /**
     * Reads the flag on every call, so a value drawn right after toggleAssetVisibility already
     * reflects the new state.
     */
    fun maskIfHidden(asset: String): String {
        return if (!MMKVUtil.getBoolean2("isDisplayAsset", true, "config")) "****" else asset
    }

    /**
     * Open eye while amounts are shown and closed eye while they are masked; the stored flag is
     * read with a default of true.
     */
    fun getVisibilityIconRes() = if (MMKVUtil.getBoolean2("isDisplayAsset", true, "config")) {
        R.drawable.ic_eye_open
    } else {
        R.drawable.ic_eye_close
    }

    /**
     * Builds activation or reserve warning text from mAccountInfoJson and hands it to
     * setWarningText. XRP and XLM only produce text; XTZ and MINA also set tx_warn's visibility
     * themselves. A missing coin config for XRP, XLM or XTZ returns without touching the view.
     */
    fun bindBaseReserveInfo(
        context: Context,
        itemData: SingleNoTokenHeader,
        itemView: View,
    ) {
        val item = itemData.mTokenItem
        val json = itemData.mAccountInfoJson
        val txRegisterFee = when {
            CoinUtil.isXRP(item) -> {
                // base_reserved is scaled by the coin's decimals with parseCoin2Decimal, then
                // trimmed with subZeroAndDot for the message.
                val coinConfigInfo = AppModule.provideCoinConfigInfo(item?.type) ?: return
                val baseReserved = json?.get("base_reserved")?.asString
                    ?: "0"
                val registerFee = BigDecimalUtil.parseCoin2Decimal(
                    baseReserved,
                    coinConfigInfo.decimals
                )
                val token = item?.type ?: ""
                context.getString(
                    R.string.account_activation_fee_info,
                    AppModule.provideCoinConfigInfo(token).blockchain,
                    BigDecimalUtil.subZeroAndDot(registerFee),
                    token,
                    context.getString(R.string.learn_more)
                )
            }

            CoinUtil.isXLM(item) -> {
                val baseReserve = json?.get("base_reserve")?.asString
                    ?: "0"
                val coinConfigInfo = AppModule.provideCoinConfigInfo(item?.type) ?: return
                // base_reserve is doubled with mulNoScale before scaling by the coin's decimals;
                // for example, a base_reserve of "5" becomes "10" first.
                val registerFee = BigDecimalUtil.parseCoin2Decimal(
                    BigDecimalUtil.mulNoScale(baseReserve, "2"),
                    coinConfigInfo.decimals
                )
                val token = item?.type ?: ""
                context.getString(
                    R.string.account_activation_fee_info,
                    AppModule.provideCoinConfigInfo(token).blockchain,
                    BigDecimalUtil.subZeroAndDot(registerFee),
                    token,
                    context.getString(R.string.learn_more)
                )
            }

            // For an inactive XTZ account, the fee text is written at once and tx_warn is shown.
            // The branch then yields null, so the shared setWarningText call below is skipped. A
            // missing active flag counts as inactive, a missing active_fee uses the fixed
            // fallback, and the fee is not trimmed with subZeroAndDot.
            CoinUtil.isXTZ(item) -> {
                val coinConfigInfo = AppModule.provideCoinConfigInfo(item?.type) ?: return
                val isActive = json?.get("active")?.asBoolean ?: false
                val activeFee = json?.get("active_fee")?.asString
                    ?: "64250"
                val registerFee =
                    BigDecimalUtil.parseCoin2Decimal(activeFee, coinConfigInfo.decimals)
                if (!isActive) {
                    val token = item?.type ?: ""
                    context.getString(
                        R.string.account_activation_fee_info,
                        AppModule.provideCoinConfigInfo(token).blockchain,
                        registerFee,
                        token,
                        context.getString(R.string.learn_more)
                    ).also { setWarningText(context, itemView, item, it) }
                    itemView.findViewById<TextView>(R.id.tx_warn)?.visibility =
                        View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tx_warn)?.visibility =
                        View.GONE
                }
                null
            }

            // MINA treats a missing active flag as active, so the warning stays hidden unless the
            // JSON says false.
            CoinUtil.isMINA(item) -> {
                val isActive = json?.get("active")?.asBoolean ?: true
                itemView.findViewById<TextView>(R.id.tx_warn)?.visibility =
                    if (!isActive) View.VISIBLE else View.GONE
                if (!isActive) {
                    context.getString(R.string.mina_not_active_warn, "MINA", "1", "MINA")
                } else {
                    null
                }
            }

            else -> null
        }
        // Only XRP, XLM and inactive MINA reach this point with text.
        if (txRegisterFee != null) {
            setWarningText(context, itemView, item, txRegisterFee)
        }
    }

    /**
     * Empty text leaves tx_warn unchanged. For coins with a help page, the learn_more phrase
     * inside the text is colored with AppLogger.highlightLink, and the whole tx_warn opens that
     * page through LearnMoreClickListener. Other coins get plain text and no new listener.
     */
    private fun setWarningText(context: Context, itemView: View, item: TokenItem?, it: String) {
        val txWarn = itemView.findViewById<TextView>(R.id.tx_warn)
        if (it.isEmpty()) return
        if (CoinUtil.isXRP(item) || CoinUtil.isXLM(item) || CoinUtil.isXTZ(item) || CoinUtil.isALGO(
                item
            ) || CoinUtil.isDOT(item) || CoinUtil.isKSM(item)
        ) {
            val linkText = context.getString(R.string.learn_more)
            val linkColor = context.getColor(R.color.colorAccent)
            val highlightedInfo = AppLogger.highlightLink(it, linkText, linkColor)
            txWarn.text = highlightedInfo

            txWarn.setOnClickListener(
                LearnMoreClickListener(
                    500,
                    context,
                    item,
                )
            )
        } else {
            txWarn.text = it
        }
    }

    /**
     * Decides tx_warn's visibility from balanceJson and whether the reward row shows its action
     * button. showActionButton runs only for XRP with reserved above zero, active XLM, and ALGO
     * whose reserve reaches base_reserve; every other coin or state returns first. The reward
     * row's click handler is set before the checks, for every coin.
     */
    fun bindActivationStatus(
        context: Context,
        itemData: SingleNoTokenHeader,
        itemView: View,
    ) {
        val json = itemData.balanceJson
        val item = itemData.mTokenItem
        val txWarn = itemView.findViewById<TextView>(R.id.tx_warn)
        val txStakingRewardView = itemView.findViewById<StakingAmountView>(R.id.tx_staking_reward)
        txStakingRewardView.setOnItemClickListener(
            StakingTipClickListener(
                item,
                context,
                txStakingRewardView
            )
        )
        when {
            // A missing reserved field counts as "0"; zero or less shows the warning and skips the
            // action button.
            CoinUtil.isXRP(item) -> {
                val reserved = json?.get("reserved")?.asString
                    ?: "0"
                txWarn?.visibility = if (BigDecimalUtil.compareWithZero(reserved) > 0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                if (BigDecimalUtil.compareWithZero(reserved) <= 0) {
                    return
                }
            }

            CoinUtil.isXLM(item) -> {
                // A missing is_active counts as inactive, which shows the warning and skips the
                // button.
                val isActive = json?.get("is_active")?.asBoolean ?: false
                txWarn?.visibility = if (!isActive) View.VISIBLE else View.GONE
                if (!isActive) {
                    return
                }
            }

            // ALGO warns when reserve is below base_reserve, which defaults to "0.1". Example:
            // reserve "0.05" with no base_reserve gives 0.05 < 0.1, so the warning shows with
            // "0.1" and the button stays hidden.
            CoinUtil.isALGO(item) -> {
                val reserve = json?.get("reserve")?.asString ?: "0"
                val baseReserve = json?.get("base_reserve")?.asString ?: "0.1"
                if (BigDecimalUtil.compare(reserve, baseReserve) < 0) {
                    txWarn?.visibility = View.VISIBLE
                    val token = item?.type ?: ""
                    context.getString(
                        R.string.account_activation_fee_info,
                        AppModule.provideCoinConfigInfo(token).blockchain,
                        BigDecimalUtil.subZeroAndDot(baseReserve),
                        token,
                        context.getString(R.string.learn_more)
                    ).also { setWarningText(context, itemView, item, it) }
                    return
                } else {
                    txWarn?.visibility = View.GONE
                }
            }

            // DOT and KSM treat a missing active flag as active. When inactive, they show an
            // existential-deposit warning with fixed amount arguments. Neither state shows the
            // button.
            CoinUtil.isDOT(item) -> {
                val isActive = json?.get("active")?.asBoolean ?: true
                if (isActive) {
                    txWarn?.visibility = View.GONE
                    return
                } else {
                    txWarn?.visibility = View.VISIBLE
                    val token = item?.type ?: ""
                    context.getString(
                        R.string.existential_deposit,
                        AppModule.provideCoinConfigInfo(token).blockchain,
                        "1",
                        "DOT",
                        context.getString(R.string.learn_more)
                    ).also { setWarningText(context, itemView, item, it) }

                    return
                }
            }

            CoinUtil.isKSM(item) -> {
                val isActive = json?.get("active")?.asBoolean ?: true
                if (isActive) {
                    txWarn?.visibility = View.GONE
                    return
                } else {
                    txWarn?.visibility = View.VISIBLE
                    val token = item?.type ?: ""
                    context.getString(
                        R.string.ksm_existential_deposit,
                        AppModule.provideCoinConfigInfo(token).blockchain,
                        "0.0000333333",
                        "KSM",
                        context.getString(R.string.learn_more)
                    ).also { setWarningText(context, itemView, item, it) }
                    return
                }
            }

            // NEAR warns only when 0 < freeze_balance < need_freeze. Example: freeze "0.5" and
            // need "1" show the warning with "1"; freeze "0" hides it. In both cases there is no
            // button, and the text is set directly, without the learn-more link.
            CoinUtil.isNEAR(item) -> {
                val reserve = json?.get("freeze_balance")?.asString ?: "0"
                val baseReserve = json?.get("need_freeze")?.asString ?: "0"
                if (BigDecimalUtil.compareWithZero(reserve) > 0 &&
                    BigDecimalUtil.compare(
                        reserve,
                        baseReserve
                    ) < 0
                ) {
                    txWarn?.visibility = View.VISIBLE
                    txWarn.text =
                        context.getString(
                            R.string.near_freeze_required_tip,
                            "NEAR",
                            BigDecimalUtil.subZeroAndDot(baseReserve)
                        )
                    return
                } else {
                    txWarn?.visibility = View.GONE
                    return
                }
            }

            else -> {
                return
            }
        }

        txStakingRewardView.showActionButton()
    }

}

/**
 * Debounced handler for the Kadena chain container that forwards event code 111.
 */
private class KdaContainerClickListener : View.OnClickListener {
    private val delayMillis: Long

    private val childListener: MultiHolderAdapter.ItemEventListener?
    private val position: Int

    constructor(
        delayMillis: Long,
        simpleClickListener: MultiHolderAdapter.ItemEventListener?,
        pos: Int,
    ) {
        this.delayMillis = delayMillis
        this.childListener = simpleClickListener
        this.position = pos
    }

    /**
     * lastClickTime and lastViewId are shared with every other listener here. A click is accepted
     * if it is the first recorded one, comes at least delayMillis after the previous click on any
     * view, or lands on a different view than the last. Time and id are recorded even for a
     * dropped click, so steady taps keep extending the window: with 500 ms, taps at t, t+300 and
     * t+700 on one view pass only the first, since the gaps are 300 and 400.
     */
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        val enableQuickClick = (lastClickTime == 0L || ((nowTime - lastClickTime) >= delayMillis)
                || lastViewId != v.id)
        lastClickTime = nowTime
        lastViewId = v.id
        if (!enableQuickClick) return
        if (childListener != null) {
            // A fresh Message.obtain() is sent with no content; the receiver tells events apart by
            // the code.
            val msg = Message.obtain()
            childListener.onEvent(position, 111, v, msg)
        }
    }
}

/**
 * Same debounce rules, forwarding event code 112 for the chain title.
 */
private class ChainTitleClickListener : View.OnClickListener {
    private val delayMillis: Long

    private val childListener: MultiHolderAdapter.ItemEventListener?
    private val position: Int

    constructor(
        delayMillis: Long,
        simpleClickListener: MultiHolderAdapter.ItemEventListener?,
        pos: Int,
    ) {
        this.delayMillis = delayMillis
        this.childListener = simpleClickListener
        this.position = pos
    }

    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        val enableQuickClick = (lastClickTime == 0L || ((nowTime - lastClickTime) >= delayMillis)
                || lastViewId != v.id)
        lastClickTime = nowTime
        lastViewId = v.id
        if (!enableQuickClick) return
        if (childListener != null) {
            val msg = Message.obtain()
            childListener.onEvent(position, 112, v, msg)
        }
    }
}

/**
 * Same debounce rules, forwarding event code 110 for the filter button.
 */
private class FilterClickListener : View.OnClickListener {
    private val delayMillis: Long

    private val childListener: MultiHolderAdapter.ItemEventListener?
    private val position: Int

    constructor(
        delayMillis: Long,
        simpleClickListener: MultiHolderAdapter.ItemEventListener?,
        pos: Int,
    ) {
        this.delayMillis = delayMillis
        this.childListener = simpleClickListener
        this.position = pos
    }

    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        val enableQuickClick = (lastClickTime == 0L || ((nowTime - lastClickTime) >= delayMillis)
                || lastViewId != v.id)
        lastClickTime = nowTime
        lastViewId = v.id
        if (!enableQuickClick) return
        if (childListener != null) {
            val msg = Message.obtain()
            childListener.onEvent(position, 110, v, msg)
        }
    }
}

// Ignores a repeated click on the same view within delayMillis of the previous one
private class HeaderTransferClickListener : View.OnClickListener {
    private val delayMillis: Long

    private val childListener: MultiHolderAdapter.ItemEventListener?
    private val position: Int

    constructor(delayMillis: Long, simpleClickListener: MultiHolderAdapter.ItemEventListener?, pos: Int) {
        this.delayMillis = delayMillis
        this.childListener = simpleClickListener
        this.position = pos
    }

    /**
     * Forwards code 101 with the bound position once a click passes the shared check.
     */
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        val enableQuickClick = (lastClickTime == 0L || ((nowTime - lastClickTime) >= delayMillis)
                || lastViewId != v.id)
        lastClickTime = nowTime
        lastViewId = v.id
        if (!enableQuickClick) return
        if (childListener != null) {
            val msg = Message.obtain()
            childListener.onEvent(position, 101, v, msg)
        }
    }
}

/**
 * Same debounce rules, forwarding event code 102 for the receipt button.
 */
private class ReceiptClickListener : View.OnClickListener {
    private val delayMillis: Long

    private val childListener: MultiHolderAdapter.ItemEventListener?
    private val position: Int

    constructor(
        delayMillis: Long,
        simpleClickListener: MultiHolderAdapter.ItemEventListener?,
        pos: Int,
    ) {
        this.delayMillis = delayMillis
        this.childListener = simpleClickListener
        this.position = pos
    }

    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        val enableQuickClick = (lastClickTime == 0L || ((nowTime - lastClickTime) >= delayMillis)
                || lastViewId != v.id)
        lastClickTime = nowTime
        lastViewId = v.id
        if (!enableQuickClick) return
        if (childListener != null) {
            val msg = Message.obtain()
            childListener.onEvent(position, 102, v, msg)
        }
    }
}

/**
 * Same debounce rules, forwarding event code 104 for the More button.
 */
private class MoreClickListener : View.OnClickListener {
    private val delayMillis: Long

    private val childListener: MultiHolderAdapter.ItemEventListener?
    private val position: Int

    constructor(
        delayMillis: Long,
        simpleClickListener: MultiHolderAdapter.ItemEventListener?,
        pos: Int,
    ) {
        this.delayMillis = delayMillis
        this.childListener = simpleClickListener
        this.position = pos
    }

    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        val enableQuickClick =
            (lastClickTime == 0L || ((nowTime - lastClickTime) >= delayMillis) || lastViewId != v.id)
        lastClickTime = nowTime
        lastViewId = v.id
        if (!enableQuickClick) return
        if (childListener != null) {
            val msg = Message.obtain()
            childListener.onEvent(position, 104, v, msg)
        }
    }
}

/**
 * Uses the same shared debounce state as the row buttons, then opens the page from
 * HybridUrlBuilder.build for the token through BaseHybridActivity.startH5Page, using the context
 * captured at bind time.
 */
private class LearnMoreClickListener(
    private val delayMillis: Long,
    private val context: Context,
    private val tokenItem: TokenItem?,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        val enableQuickClick =
            (lastClickTime == 0L
                    || ((nowTime - lastClickTime) >= delayMillis)
                    || lastViewId != v.id)
        lastClickTime = nowTime
        lastViewId = v.id
        if (!enableQuickClick) return
        BaseHybridActivity.startH5Page(
            context,
            HybridUrlBuilder.build(tokenItem)
        )
    }
}

/**
 * Attached to the staking reward row. It builds a dialog body from the coin's blockchain name, the
 * row's displayed amount and the token type, highlights learn_more, and on confirm opens the same
 * page as LearnMoreClickListener. It does not use the shared debounce.
 */
private class StakingTipClickListener(
    private val tokenItem: TokenItem?,
    private val context: Context,
    private val stakingAmountView: StakingAmountView,
) : StakingAmountView.ItemClickListener {

    override fun onItemClick() {
        val token = tokenItem?.type ?: ""
        val minRequired =
            AppModule.provideCoinConfigInfo(token).blockchain
        // stakingAmountView.amount is read at click time, so while assets are masked the text
        // contains "****".
        val stakingContent = context.getString(
            R.string.staking_cta_body,
            minRequired,
            stakingAmountView.amount,
            tokenItem?.type,
            context.getString(R.string.learn_more)
        )
        val linkText = context.getString(R.string.learn_more)
        val linkColor = context.getColor(R.color.colorAccent)
        val message = AppLogger.highlightLink(stakingContent, linkText, linkColor)

        val dialog = BaseTitleAlertDialog2()
        dialog.setTitle(context.getString(R.string.staking_cta_title))
        dialog.setCancelText(context.getString(R.string.cancel))
        dialog.setConfirmText(message)
        dialog.setConfirmListener { _ ->
            BaseHybridActivity.startH5Page(
                context,
                HybridUrlBuilder.build(tokenItem)
            )
        }
        // The cast requires the bound context to be a BaseActivity; any other context throws
        // ClassCastException.
        dialog.show((context as BaseActivity).supportFragmentManager)
    }
}
