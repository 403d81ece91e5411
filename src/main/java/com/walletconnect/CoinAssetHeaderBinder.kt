/*
 * Binds the asset-detail header of one coin inside a MultiHolderAdapter list: logo and chain,
 * total and legal-currency balance, staking breakdown, reserve warnings, a price chart with a
 * period selector, and a transaction filter button. bind reads a CoinAssetHeader and first derives
 * mTotalBalance from its balanceJson through computeTotalBalance. It then fills the staking rows
 * and warnings, which read the same JSON. User actions go out through the ItemEventListener as
 * numeric event codes together with the adapter position, while chart expand and collapse is
 * handled locally through the binder's expanded flag. Every click listener here shares ClickUtil's
 * last-click time and view id, so rapid repeat taps on one view are dropped.
 */
package com.walletconnect

import com.dallavan.wallet.util.ClickUtil

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.google.gson.Gson
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.dialog.base.BaseTitleAlertDialog2
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.model.cmc.CMCChartData
import com.dallavan.wallet.model.filter.FilterData
import com.dallavan.wallet.model.response.kda.KDATotalBalance
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.marketinfo.ChartView
import com.dallavan.wallet.module.wallet.assetdetail.base.CoinAssetHeader
import com.dallavan.wallet.module.wallet.assetdetail.base.StakingAmountView
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.RoundTextView

import java.util.Locale

class CoinAssetHeaderBinder : MultiHolderAdapter.ItemBinder<CoinAssetHeader>() {

    /**
     * Lives on the binder rather than on CoinAssetHeader, so every header bound by this binder
     * instance shares one expand state. Both arrow listeners toggle it, and each bind reapplies it
     * through setChartVisible.
     */
    private var expanded = false

    override fun getLayoutId(): Int {
        return R.layout.activity_asset_detail_header
    }

    @SuppressLint("SetTextI18n")
    override fun bind(
            context: Context,
            position: Int,
            itemData: CoinAssetHeader,
            holder: MultiHolderAdapter.MultiViewHolder,
            listener: MultiHolderAdapter.ItemEventListener?,
            size: Int,
    ) {
        // With no token nothing is bound at all, so the recycled views keep whatever a previous
        // bind left in them.
        if (itemData.mTokenItem == null) return
        val tvMainChain = holder.itemView.findViewById<TextView>(R.id.tv_main_chain)
        // mKDAChainId fills the main_chain format string; this row sits in ll_kda_chain, which is
        // made visible only for KDA.
        tvMainChain.text = context.getString(R.string.main_chain, itemData.mKDAChainId)

        val tvUnit = holder.itemView.findViewById<TextView>(R.id.tv_unit_lan)
        tvUnit.text = UnitUtil.legalUnit()

        //logo
        val token = itemData.mTokenItem
        if (token != null) {
            val coinLogo = holder.itemView.findViewById<ImageView>(R.id.image_coin_icon)
            val txTokenType = holder.itemView.findViewById<RoundTextView>(R.id.tx_token_icon)
            CoinDisplayUtil.showLogo(context, token, coinLogo, txTokenType, isPositionRight = true)
            val tvName = holder.itemView.findViewById<TextView>(R.id.tv_name)
            tvName.text = token.symbol.uppercase(Locale.ROOT)
            val chainType = holder.itemView.findViewById<TextView>(R.id.tx_chain)
            CoinDisplayUtil.showChain(chainType, token)
        }

        // The tv_coming view is used to show topTime.
        val txWalletName = holder.itemView.findViewById<TextView>(R.id.tv_coming)

        // time shown at the top
        txWalletName.text = itemData.topTime

        val llKdaContainer = holder.itemView.findViewById<LinearLayout>(R.id.ll_kda_chain)
        llKdaContainer.visibility = if (CoinUtil.isKDA(itemData.mTokenItem)) View.VISIBLE else View.GONE

        val txMore = holder.itemView.findViewById<TextView>(R.id.tx_more)
        itemData.mTokenItem?.let {
            // The "more" entry is visible only for coins that canShowMore accepts.
            val canSignMsg = canShowMore(it)
            txMore?.visibility = if (canSignMsg) View.VISIBLE else View.GONE
        }

        // chart expand / collapse arrows
        val imageArrowUp = holder.itemView.findViewById<ImageView>(R.id.image_arrow_up)
        val imageArrowDown = holder.itemView.findViewById<ImageView>(R.id.image_arrow_down)
        itemData.cmcChartData?.let {
            // The expand arrow is set here only while the collapse arrow is hidden, that is, while
            // the chart is collapsed. It appears when at least one price is above zero.
            // setChartVisible, called later in bind, recomputes the arrows from the same rule.
            if (imageArrowUp.visibility != View.VISIBLE) {
                val visible = it.prices.any { d -> BigDecimalUtil.compareWithZero(d.price) > 0 }
                imageArrowDown?.visibility = if (visible) View.VISIBLE else View.GONE
            }
            val pairEmpty = holder.itemView.findViewById<View>(R.id.pair_empt)
            val visible = it.prices.isNotEmpty() // hidden when there is no price data
            pairEmpty?.visibility = if (visible) View.VISIBLE else View.GONE
            // price chart
            if (!visible) return@let
            // The chart and its period label are bound only when CheckDataUtil.hasData accepts the
            // price list; the period string picks both the label and whether the chart is drawn in
            // long mode.
            if (CheckDataUtil.hasData(it.prices)) {
                bindChart(context, holder.itemView, it, itemData.period)
                val txFilter = holder.itemView.findViewById<TextView>(R.id.tx_filter_text)
                txFilter.text = getPeriodText(context, itemData.period)
            }
        } ?: run {
            // Without chart data the expand arrow stays hidden, so the chart cannot be opened.
            imageArrowDown?.visibility = View.GONE
        }
        // balances
        itemData.balanceJson?.let {
            // Must run first. It resets mTotalBalance to "0" and recomputes it from balanceJson,
            // and both the token balance and the legal value below read that result.
            computeTotalBalance(itemData, holder.itemView)
            val txTokenBalance = holder.itemView.findViewById<TextViewWithCustomFont>(R.id.token_balance)
            // The total is brought to scale 18 before subZeroAndDot2 formats it. For KDA this
            // per-chain value is later overwritten by bindStakingAmounts with the overall balance.
            txTokenBalance.text = BigDecimalUtil.subZeroAndDot2(
                    BigDecimalUtil.setScale(itemData.mTotalBalance, 18))
            LogUtil.d("CoinAssetHeaderBinder", "itemData = $itemData")

            // value in the legal currency
            if (itemData.mCurrencyItem != null) {
                // The legal value is the token total times display_close of the currency item. For
                // example, a total of 2.5 with display_close 4 gives 10, which show2Decimal and
                // show3Comma then format.
                val legalAsset = BigDecimalUtil.mulNoScale(itemData.mTotalBalance, itemData.mCurrencyItem?.display_close)
                LogUtil.d("coinAssetHeaderBinder", "balance=$legalAsset")
                val tvBalance = holder.itemView.findViewById<TextView>(R.id.tv_balance)
                tvBalance.text = NumberUtils.show3Comma(NumberUtils.show2Decimal(legalAsset))
            }
            // staking amounts and reserve warning
            bindStakingAmounts(context, itemData, holder.itemView)
            showReserveWarning(context, itemData, holder.itemView)
        }

        val txExchange = holder.itemView.findViewById<TextView>(R.id.tv_exchange)
        // The exchange button is shown only when supportExchange is set; its click sends code 103.
        txExchange?.visibility = if (itemData.supportExchange) View.VISIBLE else View.GONE
        itemData.mAccountInfoJson?.let {
            // Runs after showReserveWarning. For XRP and XLM, showReserveWarning shows the warning
            // row with no text, and this call then supplies the text.
            showAccountReserve(context, itemData, holder.itemView)
        }
        val txTransfer = holder.itemView.findViewById<View>(R.id.tx_transfer)
        // Each action view gets its own listener with a 500 ms debounce. The codes sent are:
        // transfer 101, receive 102, exchange 103, more 104, filter 110, KDA chain row 111 and
        // chain title 112, each with the adapter position.
        txTransfer.setOnClickListener(
                TransferClickListener(
                        500L,
                        listener,
                        position
                )
        )
        val txReceive = holder.itemView.findViewById<View>(R.id.tx_receive)
        txReceive.setOnClickListener(
                ReceiveClickListener(
                        500L,
                        listener,
                        position
                )
        )
        txExchange.setOnClickListener(ExchangeClickListener(
                500L, listener, position
        ))

        txMore.setOnClickListener(MoreClickListener(
                500L, listener, position
        ))

        llKdaContainer.setOnClickListener(KdaContainerClickListener(
                500L, listener, position
        ))

        val txChainTitle = holder.itemView.findViewById<View>(R.id.tx_chain_title)
        txChainTitle.setOnClickListener(ChainTitleClickListener(
                500L, listener, position))

        // Reapplies the shared expanded state, because a recycled view may have been left expanded
        // or collapsed by another header.
        setChartVisible(expanded, holder.itemView, itemData)
        // The checked-change listener is detached before the current period's radio button is
        // checked, because RadioGroup also reports programmatic checks. Otherwise bind itself
        // would send a period event and show the progress bar. The listener is attached again
        // below. A period string outside the five cases leaves the previous check untouched.
        holder.itemView.findViewById<RadioGroup>(R.id.rgPeriodCurve).setOnCheckedChangeListener(null)
        when (itemData.period) {
            "hour" -> holder.itemView.findViewById<RadioButton>(R.id.rb_hour).isChecked = true
            "day" -> holder.itemView.findViewById<RadioButton>(R.id.rb_one_day).isChecked = true
            "week" -> holder.itemView.findViewById<RadioButton>(R.id.rb_one_week).isChecked = true
            "year" -> holder.itemView.findViewById<RadioButton>(R.id.rb_one_year).isChecked = true
            "month" -> holder.itemView.findViewById<RadioButton>(R.id.rb_one_month).isChecked = true
        }

        // Both arrows toggle the same flag, so either one flips the chart between shown and
        // hidden.
        imageArrowDown.setOnClickListener(ArrowDownClickListener(
                500L,
                this@CoinAssetHeaderBinder,
                holder,
                itemData,
        ))
        imageArrowUp.setOnClickListener(ArrowUpClickListener(
                500L,
                this@CoinAssetHeaderBinder,
                holder,
                itemData,
        ))
        // period selector
        val cProgress = holder.itemView.findViewById<ProgressBar>(R.id.chart_progress)
        // Hidden on every bind. After a period change it stays visible until the header is bound
        // again.
        cProgress?.visibility = View.GONE

        val rgPeriod = holder.itemView.findViewById<RadioGroup>(R.id.rgPeriodCurve)
        // A period change sends a code from 105 to 109, chosen by toPeriodCode, with the
        // RadioGroup as the view and a pooled Message. With no listener nothing is sent and the
        // progress bar stays hidden.
        rgPeriod.setOnCheckedChangeListener { _, checkedId ->
            listener?.let {
                cProgress?.visibility = View.VISIBLE
                val msg = Message.obtain()
                it.onEvent(position, toPeriodCode(checkedId), rgPeriod, msg)
            }
        }

        // transaction filter
        val txFilter = holder.itemView.findViewById<TextView>(R.id.txFilter)
        val iconId: Int
        // The filter counts as empty only when all five FilterData fields are zero. Any nonzero
        // field switches to the filtered label, the primary colour and the filte_on icon.
        if (isFilterEmpty(itemData.filterData)) {
            txFilter.text = context.getString(com.dallavan.wallet.R.string.filter)
            txFilter.setTextColor(context.getColor(com.dallavan.wallet.R.color.hint))
            iconId = com.dallavan.wallet.R.drawable.filter_off
        } else {
            txFilter.text = context.getString(com.dallavan.wallet.R.string.cm_filtered)
            txFilter.setTextColor(context.getColor(com.dallavan.wallet.R.color.colorPrimary))
            iconId = com.dallavan.wallet.R.drawable.filte_on
        }
        val drawable = context.resources.getDrawable(iconId)
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; with zero bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        txFilter.setCompoundDrawables(null, null, drawable, null)
        txFilter.setOnClickListener(
                FilterClickListener(
                        500L, listener, position
                )
        )
    }

    /**
     * Shows or hides the price chart
     * @param isDisplay whether the chart is expanded
     */
    private fun setChartVisible(isDisplay: Boolean, view: View, itemData: CoinAssetHeader) {
        val ticker = itemData.cmcChartData
        // Chart parts can appear only when some price is above zero. Missing chart data, or prices
        // that are all zero, make visible false.
        val visible = ticker?.prices?.any { BigDecimalUtil.compareWithZero(it.price) > 0 } == true

        // period selector
        val rgPeriod = view.findViewById<HorizontalScrollView>(R.id.horizontal_scroll_view)
        // expand arrow
        val imageArrowDown = view.findViewById<ImageView>(R.id.image_arrow_down)
        // collapse arrow
        val imageArrowUp = view.findViewById<ImageView>(R.id.image_arrow_up)
        // chart container
        val chartLayout = view.findViewById<FrameLayout>(R.id.chart_layout)
        val visibility = if (visible) View.VISIBLE else View.GONE
        // When expanded, the expand arrow is hidden and the chart, period selector and collapse
        // arrow follow visible. When collapsed, only the expand arrow may show, and the chart's
        // price popup is dismissed so it does not linger over the hidden chart.
        if (isDisplay) {
            imageArrowDown?.visibility = View.GONE

            chartLayout?.visibility = visibility
            rgPeriod?.visibility = visibility
            imageArrowUp?.visibility = visibility
        } else {
            imageArrowDown?.visibility = visibility
            chartLayout?.visibility = View.GONE
            rgPeriod?.visibility = View.GONE
            imageArrowUp?.visibility = View.GONE
            // close the chart's price popup
            view.findViewById<ChartView>(R.id.cv_current_price).dismissPopup()
        }
    }

    /**
     * Warning information
     */
    fun showReserveWarning(context: Context, itemData: CoinAssetHeader, itemView: View) {
        val json = itemData.balanceJson ?: return
        val mTokenItem = itemData.mTokenItem
        // Cleared before any check, so a warning left by an earlier bind does not persist; only a
        // failed check below makes it visible again.
        itemView.findViewById<View>(R.id.ll_warning)?.visibility = View.GONE

        val txReserved = itemView.findViewById<StakingAmountView>(R.id.sav_reserved)
        // Tapping the reserved row opens the StakingInfoListener dialog, which quotes the row's
        // current amount.
        txReserved.setOnItemClickListener(
                StakingInfoListener(
                    context, mTokenItem, txReserved
                )
            )
        // Each coin branch either shows a warning and returns, or falls through to
        // showActionButton. Only XRP, XLM and ALGO can reach that call, and only when their check
        // passes. DOT, KSM, NEAR and all other coins always return before it.
        if (CoinUtil.isXRP(mTokenItem)) {
            // XRP warns when reserved is missing, zero or negative. The warning is passed with
            // empty text, so the text shown is whatever setWarningText last wrote.
            if (BigDecimalUtil.compareWithZero(json["reserved"]?.asString ?: "0") <= 0) {
                showWarning(context, itemView, mTokenItem)
                return
            }
        } else if (CoinUtil.isXLM(mTokenItem)) {
            // XLM warns when is_active is missing or false.
            if (json["is_active"] == null || !(json["is_active"]?.asBoolean ?: false)) {
                showWarning(context, itemView, mTokenItem)
                return
            }
        } else if (CoinUtil.isALGO(mTokenItem)) {
            // ALGO warns when reserve is below base_reserve, which defaults to "0.1". For example,
            // reserve 0.05 against 0.1 shows a warning quoting 0.1 ALGO. A missing reserve counts
            // as 0 and also warns.
            val reserved = json["reserve"]?.asString ?: "0"
            val baseReserve = json["base_reserve"]?.asString ?: "0.1"
            if (BigDecimalUtil.compare(reserved, baseReserve) < 0) {
                val warning = context.getString(R.string.lock_up_amount_warning,
                        mTokenItem!!.name,
                        BigDecimalUtil.subZeroAndDot2(baseReserve),
                        "ALGO",
                        context.getString(R.string.learn_more)
                )
                showWarning(context, itemView, mTokenItem, warning)
                return
            }
        } else if (CoinUtil.isDOT(mTokenItem)) {
            // DOT treats a missing active flag as active. Only an explicit false builds the
            // existential-deposit warning, with a fixed amount of 1 DOT.
            if (json["active"]?.asBoolean ?: true) return
            val warning = context.getString(
                    R.string.existential_deposit_warning,
                    mTokenItem!!.name,
                    "1",
                    "DOT",
                    context.getString(R.string.learn_more)
                )
            showWarning(context, itemView, mTokenItem, warning)
            return
        } else if (CoinUtil.isKSM(mTokenItem)) {
            // KSM follows the DOT rule. Its format string receives the token name, the fixed
            // amount "0.0000333333", the symbol and the learn-more text.
            if (json["active"]?.asBoolean ?: true) return
            val warning = context.getString(
                    2131886765,
                    mTokenItem!!.name,
                    "0.0000333333",
                    "KSM",
                    context.getString(R.string.learn_more)
                )
            showWarning(context, itemView, mTokenItem, warning)
            return
        } else if (CoinUtil.isNEAR(mTokenItem)) {
            val freezeBalance = json["freeze_balance"]?.asString ?: "0"
            val needFreeze = json["need_freeze"]?.asString ?: "0"
            // NEAR warns only when freeze_balance is above zero and still below need_freeze. For
            // example, 0.5 against 1 warns, while 0 or 1 do not.
            if (BigDecimalUtil.compareWithZero(freezeBalance) <= 0 || BigDecimalUtil.compare(freezeBalance, needFreeze) >= 0) {
                return
            }
            val warning = context.getString(R.string.invalid_active_warning,
                    "NEAR", BigDecimalUtil.subZeroAndDot2(needFreeze)
            )
            showWarning(context, itemView, mTokenItem, warning)
            return
        } else {
            return
        }
        txReserved.showActionButton()
    }

    /**
     * Maps a period radio button to its event code
     */
    private fun toPeriodCode(rId: Int) = when (rId) {
        // Any id other than the five period buttons falls back to 106, the same code as one day.
        R.id.rb_one_day -> 106
        R.id.rb_hour -> 105
        R.id.rb_one_month -> 108
        R.id.rb_one_week -> 107
        R.id.rb_one_year -> 109
        else -> 106
    }

    /**
     * A period string outside the five cases gets the same label as "day".
     */
    private fun getPeriodText(context: Context, time: String) = context.resources.getString(when (time) {
        "hour" -> 2131887619
        "day" -> 2131887620
        "week" -> 2131887622
        "month" -> 2131887621
        "year" -> 2131887623
        else -> 2131887620
    })

    /**
     * Computes the total balance
     */
    private fun computeTotalBalance(itemData: CoinAssetHeader, itemView: View) {
        // The reset ensures a coin with no usable data, such as KDA with an out-of-range chain id,
        // shows "0" rather than a total left by a previous bind.
        itemData.mTotalBalance = "0"
        val json = itemData.balanceJson ?: return
        val mTokenItem = itemData.mTokenItem
        // The coin's configured decimals is the scale passed to BigDecimalUtil.add in the summing
        // branches.
        val coinConfigInfo = AppModule.provideCoinConfigInfo(mTokenItem?.type)
        val decimals = coinConfigInfo.decimals
        // Branches are tested in order and the first match wins. For example, XRP matches the
        // balance_show branch below and never reaches a later check.
        if (CoinUtil.isATOM(mTokenItem) || CoinUtil.isKAVA(mTokenItem)
            || CoinUtil.isIRIS(mTokenItem) || CoinUtil.isLUNA(mTokenItem)
            || CoinUtil.isLUNC(mTokenItem) || CoinUtil.isFET(mTokenItem) || CoinUtil.isSEI(mTokenItem)) {

            val available = json["available"]?.asString ?: "0"
            val staked = json["locked"]?.asString ?: "0"
            val unbonding = json["not_recovered"]?.asString ?: "0"
            val delegated = json["share"]?.asString ?: "0"

            // The total is the sum of available, locked, not_recovered and share, each defaulting
            // to "0". For example, 1 + 2 + 0.5 + 0 gives 3.5.
            itemData.mTotalBalance = BigDecimalUtil.add(decimals, available, staked, unbonding, delegated)
        } else if (CoinUtil.isSOLANAToken(mTokenItem) || CoinUtil.isSUIToken(mTokenItem) || CoinUtil.isAPTToken(mTokenItem)) {
            itemData.mTotalBalance = json["balance_show"]?.asString ?: "0"
        } else if (CoinUtil.isLUNCToken(mTokenItem)) {
            itemData.mTotalBalance = json["available"]?.asString ?: "0"
        } else if (CoinUtil.isEthToken(mTokenItem) ||
                CoinUtil.isETCToken(mTokenItem) ||
                CoinUtil.isTRXToken(mTokenItem) ||
                CoinUtil.isXRP(mTokenItem) ||
                CoinUtil.isBlockChainOfPolkadot(mTokenItem) ||
                CoinUtil.isARBToken(mTokenItem) ||
                CoinUtil.isOPToken(mTokenItem) ||
                CoinUtil.isBASEToken(mTokenItem) ||
                CoinUtil.isBSCToken(mTokenItem) ||
                CoinUtil.isCEToken(mTokenItem) ||
                CoinUtil.isFTMToken(mTokenItem) ||
                CoinUtil.isAVAXToken(mTokenItem) ||
                CoinUtil.isMATICToken(mTokenItem) ||
                CoinUtil.isMERLToken(mTokenItem) ||
                CoinUtil.isTONToken(mTokenItem) ||
                CoinUtil.isSonicToken(mTokenItem)
            ) {
            itemData.mTotalBalance = json["balance_show"]?.asString ?: "0"
        } else if (CoinUtil.isALGO(mTokenItem)) {
            val balance = json["balance"]?.asString ?: "0"
            val reserved = json["reserve"]?.asString ?: "0"
            // For ALGO the reserve is counted on top of balance.
            itemData.mTotalBalance = BigDecimalUtil.add(decimals, balance, reserved)
        } else if (CoinUtil.isNEAR(mTokenItem)) {
            val balance = json["balance"]?.asString ?: "0"
            val reserved = json["freeze_balance"]?.asString ?: "0"
            // For NEAR, freeze_balance is added to balance.
            itemData.mTotalBalance = BigDecimalUtil.add(decimals, balance, reserved)
        } else if (CoinUtil.isTRX(mTokenItem)) {
            itemData.mTotalBalance = json["allbalance_show"]?.asString ?: "0"
        } else if (CoinUtil.isKDA(mTokenItem)) {
            // The JSON is parsed into KDATotalBalance, and the entry at mKDAChainId is used only
            // when that index is in range. For example, with three entries chain id 2 is used,
            // while chain id 3 leaves the total at "0" and the KDA views unset.
            val kdaTotalBalance = Gson().fromJson(json, KDATotalBalance::class.java)
            if (CheckDataUtil.hasData(kdaTotalBalance.balanceDetails) &&
                        itemData.mKDAChainId < kdaTotalBalance.balanceDetails.size) {
                val kdaTBalance =
                    kdaTotalBalance.balanceDetails[itemData.mKDAChainId].balance
                val legalAsset =
                    BigDecimalUtil.mulNoScale(kdaTBalance, itemData.mCurrencyItem?.display_close)
                val txTokenBalance =
                    itemView.findViewById<TextViewWithCustomFont>(R.id.token_kad_balance)
                txTokenBalance.text = kdaTBalance
                val tvBalance = itemView.findViewById<TextView>(R.id.tv_kda_balance)
                // The legal-currency value is prefixed with "≈" and formatted through
                // numberSpecification.
                tvBalance.text = "\u2248 ${NumberUtils.numberSpecification(legalAsset)}"
                val kdaTUnit = itemView.findViewById<TextView>(R.id.tv_kda_unit_lan)
                kdaTUnit.text = UnitUtil.legalUnit()
                itemData.mTotalBalance =
                    kdaTotalBalance.balanceDetails[itemData.mKDAChainId].balance
            }
        } else if (CoinUtil.isBTC(mTokenItem)) {
            var type: String? = itemData.btcAddressType
            // The BTC address type selects the balance field: "nested" reads balance_49, "native"
            // reads balance_84, and null, empty or any other type reads balance.
            itemData.mTotalBalance = if (type.isNullOrEmpty()) {
                json["balance"]?.asString ?: "0"
            } else {
                when (type) {
                    "nested" -> json["balance_49"]?.asString ?: "0"
                    "native" -> json["balance_84"]?.asString ?: "0"
                    else -> json["balance"]?.asString ?: "0"
                }
            }
        } else {
            itemData.mTotalBalance = json["balance"]?.asString ?: "0"
        }
    }

    private fun isFilterEmpty(filterData: FilterData): Boolean {
        // All five fields are compared exactly, so a gte of 0.0f is the only gte value that counts
        // as unset.
        return filterData.beginTime == 0 && filterData.endTime == 0
                && filterData.type == 0 && filterData.status == 0 && filterData.gte == 0.0f
    }

    /**
     * Listener for the collapse arrow. It toggles rather than sets the flag, so it flips the
     * shared state in either direction.
     */
    class ArrowUpClickListener(
        private val delay: Long,
        private val holder: CoinAssetHeaderBinder,
        private val viewHolder: MultiHolderAdapter.MultiViewHolder,
        private val itemData: CoinAssetHeader
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            //prevent fast double -click
            val currentTime = System.currentTimeMillis()
            // ClickUtil is shared by every listener in this class. A click is dropped only
            // when it lands on the same view id within the delay. The very first click is never
            // dropped.
            val isFastClick = when {
                (ClickUtil.lastClickTime == 0L) -> false
                (currentTime - ClickUtil.lastClickTime < delay) -> true
                else -> false
            }
            val isSameView = (ClickUtil.lastClickViewId == v!!.id)
            // Time and id are recorded even for a dropped click, so taps repeated faster than the
            // delay keep being dropped. With delay 500, taps at 1000, 1300 and 1700 on one view
            // run only the first, while a tap at 2300 runs.
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (isFastClick && isSameView) return

            holder.expanded = !holder.expanded
            // Only this holder's views are updated at once; other headers bound by this binder
            // pick up the new flag at their next bind.
            holder.setChartVisible(holder.expanded, viewHolder.itemView, itemData)
        }
    }

    class ExchangeClickListener(
            private val delay: Long,
            private val listener: MultiHolderAdapter.ItemEventListener?,
            private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            //prevent fast double -click
            val currentTime = System.currentTimeMillis()
            val isFastClick = when {
                (ClickUtil.lastClickTime == 0L) -> false
                (currentTime - ClickUtil.lastClickTime < delay) -> true
                else -> false
            }
            val isSameView = (ClickUtil.lastClickViewId == v!!.id)
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (isFastClick && isSameView) return

            // With no listener the click still updates the debounce state but does nothing else.
            val listener = listener ?: return
            val msg = Message.obtain()
            listener.onEvent(position, 103, v, msg)
        }
    }

    /**
     * Sends code 104 for the "more" entry.
     */
    class MoreClickListener(
        private val delay: Long,
        private val listener: MultiHolderAdapter.ItemEventListener?,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            //prevent fast double -click
            val currentTime = System.currentTimeMillis()
            val isFastClick = when {
                (ClickUtil.lastClickTime == 0L) -> false
                (currentTime - ClickUtil.lastClickTime < delay) -> true
                else -> false
            }
            val isSameView = (ClickUtil.lastClickViewId == v!!.id)
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (isFastClick && isSameView) return

            val listener = listener ?: return
            val msg = Message.obtain()
            listener.onEvent(position, 104, v, msg)
        }
    }

    /**
     * Sends code 101 for the transfer button.
     */
    class TransferClickListener(
        private val delay: Long,
        private val listener: MultiHolderAdapter.ItemEventListener?,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            //prevent fast double -click
            val currentTime = System.currentTimeMillis()
            val isFastClick = when {
                (ClickUtil.lastClickTime == 0L) -> false
                (currentTime - ClickUtil.lastClickTime < delay) -> true
                else -> false
            }
            val isSameView = (ClickUtil.lastClickViewId == v!!.id)
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (isFastClick && isSameView) return

            val listener = listener ?: return
            val msg = Message.obtain()
            listener.onEvent(position, 101, v, msg)
        }
    }

    /**
     * Listener for the expand arrow, with the same toggle as ArrowUpClickListener.
     */
    class ArrowDownClickListener(
        private val delay: Long,
        private val holder: CoinAssetHeaderBinder,
        private val viewHolder: MultiHolderAdapter.MultiViewHolder,
        private val itemData: CoinAssetHeader
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            //prevent fast double -click
            val currentTime = System.currentTimeMillis()
            val isFastClick = when {
                (ClickUtil.lastClickTime == 0L) -> false
                (currentTime - ClickUtil.lastClickTime < delay) -> true
                else -> false
            }
            val isSameView = (ClickUtil.lastClickViewId == v!!.id)
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (isFastClick && isSameView) return

            holder.expanded = !holder.expanded
            holder.setChartVisible(holder.expanded, viewHolder.itemView, itemData)
        }
    }

    /**
     * Sends code 102 for the receive button.
     */
    class ReceiveClickListener(
        private val delay: Long,
        private val listener: MultiHolderAdapter.ItemEventListener?,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            //prevent fast double -click
            val currentTime = System.currentTimeMillis()
            val isFastClick = when {
                (ClickUtil.lastClickTime == 0L) -> false
                (currentTime - ClickUtil.lastClickTime < delay) -> true
                else -> false
            }
            val isSameView = (ClickUtil.lastClickViewId == v!!.id)
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (isFastClick && isSameView) return

            val listener = listener ?: return
            val msg = Message.obtain()
            listener.onEvent(position, 102, v, msg)
        }
    }
    /**
     * Chain title click
     */
    class ChainTitleClickListener(
        private val delay: Long,
        private val listener: MultiHolderAdapter.ItemEventListener?,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val isFastClick = when {
                (ClickUtil.lastClickTime == 0L) -> false
                (currentTime - ClickUtil.lastClickTime < delay) -> true
                else -> false
            }
            val isSameView = (ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (isFastClick && isSameView) return

            val listener = listener ?: return
            val msg = Message.obtain()
            // Code 112 is sent for a tap on the chain title.
            listener.onEvent(position, 112, v, msg)
        }
    }
    /**
     * KDA chain container click
     */
    class KdaContainerClickListener(
        private val delay: Long,
        private val listener: MultiHolderAdapter.ItemEventListener?,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val isFastClick = when {
                (ClickUtil.lastClickTime == 0L) -> false
                (currentTime - ClickUtil.lastClickTime < delay) -> true
                else -> false
            }
            val isSameView = (ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (isFastClick && isSameView) return

            val listener = listener ?: return
            val msg = Message.obtain()
            // Code 111 is sent for a tap on the KDA chain row, which is visible only for KDA.
            listener.onEvent(position, 111, v, msg)
        }
    }
    /**
     * Filter click
     */
    class FilterClickListener(
        private val delay: Long,
        private val listener: MultiHolderAdapter.ItemEventListener?,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            val isFastClick = when {
                (ClickUtil.lastClickTime == 0L) -> false
                (currentTime - ClickUtil.lastClickTime < delay) -> true
                else -> false
            }
            val isSameView = (ClickUtil.lastClickViewId == v!!.id)
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (isFastClick && isSameView) return

            val listener = listener ?: return
            val msg = Message.obtain()
            // Code 110 is sent so the listener can open the transaction filter.
            listener.onEvent(position, 110, v, msg)
        }
    }

    /**
     * Whether the "more" entry is shown for this coin
     */
    private fun canShowMore(mTokenItem: TokenItem): Boolean =
            CoinUtil.isATOM(mTokenItem) || CoinUtil.isKAVA(mTokenItem) || CoinUtil.isIRIS(mTokenItem) ||
                    CoinUtil.isBlockchainOfTRX(mTokenItem) || CoinUtil.isBTC(mTokenItem) || CoinUtil.isDOGE(mTokenItem) ||
                    (CoinConfig.EVM_COINS.contains(mTokenItem.type) && "S" != mTokenItem.type) || (CoinConfig.SUPPORT_MESSAGE_SIGN.contains(mTokenItem.type) && "S" != mTokenItem.type) || CoinUtil.isFET(mTokenItem)

    /**
     * Display account warning
     */
    private fun showAccountReserve(context: Context, itemData: CoinAssetHeader, view: View) {
        val mTokenItem = itemData.mTokenItem
        val account = itemData.mAccountInfoJson
        // XRP and XLM build a warning and fall through to setWarningText without calling
        // showWarning. The text changes, but whether it is visible depends on showReserveWarning.
        // XTZ and MINA show their warning themselves, and every other coin returns with nothing
        // changed.
        val warning = if (CoinUtil.isXRP(mTokenItem)) {
            val decimals = AppModule.provideCoinConfigInfo(mTokenItem?.type).decimals
            // base_reserved is converted with parseCoin2Decimal using the coin's decimals, then
            // passed through subZeroAndDot2.
            val baseReserved = account?.get("base_reserved")?.asString ?: "0"
            context.getString(R.string.lock_up_amount_warning,
                    mTokenItem!!.name,
                    BigDecimalUtil.subZeroAndDot2(BigDecimalUtil.parseCoin2Decimal(baseReserved, decimals)),
                    mTokenItem.type ?: "",
                    context.getString(R.string.learn_more)
            )
        } else if (CoinUtil.isXLM(mTokenItem)) {
            val baseReserve = account?.get("base_reserve")?.asString ?: "0"
            val decimals = AppModule.provideCoinConfigInfo(mTokenItem?.type).decimals
            // The quoted XLM reserve is twice base_reserve before conversion; for example, a
            // base_reserve of 5 becomes 10 before parseCoin2Decimal.
            val xlmReserved = BigDecimalUtil.mulNoScale(baseReserve, "2")
            context.getString(R.string.lock_up_amount_warning,
                    mTokenItem!!.name,
                    BigDecimalUtil.subZeroAndDot2(BigDecimalUtil.parseCoin2Decimal(xlmReserved, decimals)),
                    mTokenItem.type ?: "",
                    context.getString(R.string.learn_more)
            )
        } else if (CoinUtil.isXTZ(mTokenItem)) {
            val decimals = AppModule.provideCoinConfigInfo(mTokenItem?.type).decimals
            // A missing active flag counts as inactive. active_fee falls back to a fixed raw value
            // and is converted with the coin's decimals. The warning is shown only for an inactive
            // account.
            val isActive = account?.get("active")?.asBoolean ?: false
            val activeFee = account?.get("active_fee")?.asString ?: "64250"
            val xtzFee = BigDecimalUtil.parseCoin2Decimal(activeFee, decimals)
            if (isActive) return
            val xtzWarning = context.getString(R.string.lock_up_amount_warning,
                    mTokenItem!!.name,
                    xtzFee,
                    mTokenItem.type ?: "",
                    context.getString(R.string.learn_more)
            )
            showWarning(context, view, mTokenItem, xtzWarning)
            return
        } else if (CoinUtil.isMINA(mTokenItem)) {
            // MINA warns only when account JSON exists and active is explicitly false; a missing
            // flag means no warning.
            if (account == null) return
            val isActive = account["active"]
            if (isActive == null || isActive.asBoolean) return
            val minaWarning = context.getString(R.string.active_account_warning,
                    mTokenItem!!.name, "1",
                    "MINA"
            )
            showWarning(context, view, mTokenItem, minaWarning)
            return
        } else {
            return
        }
        setWarningText(context, view, mTokenItem, warning)
    }

    /**
     * Warning message display
     */
    private fun showWarning(context: Context, itemView: View, mTokenItem: TokenItem?, warning: String = "") {
        val llWarning = itemView.findViewById<View>(R.id.ll_warning)
        // Makes both the warning row and predict_container visible before setting the text. With
        // the default empty text, the previous text in tx_warning is kept.
        llWarning?.visibility = View.VISIBLE
        val predictContainer = itemView.findViewById<View>(R.id.predict_container)
        predictContainer?.visibility = View.VISIBLE
        setWarningText(context, itemView, mTokenItem, warning)
    }

    private fun setWarningText(context: Context, itemView: View, mTokenItem: TokenItem?, warning: String) {
        val txWarn = itemView.findViewById<TextView>(R.id.tx_warning)
        // Empty text leaves tx_warning unchanged, including any click listener set earlier.
        if (warning.isNotEmpty()) {
            // For these coins the learn-more phrase is highlighted, and tapping the text opens the
            // learn-more page with a 500 ms debounce. Other coins get plain text.
            if (CoinUtil.isXRP(mTokenItem) || CoinUtil.isXLM(mTokenItem) ||
                    CoinUtil.isXTZ(mTokenItem) || CoinUtil.isALGO(mTokenItem) ||
                    CoinUtil.isDOT(mTokenItem) || CoinUtil.isKSM(mTokenItem)) {
                // highlight "learn more" and open the help page on click
                val span = AppLogger.highlightText(warning, context.getString(R.string.learn_more),
                        context.getColor(R.color.colorPrimary))
                txWarn.text = span
                txWarn.setOnClickListener(LearnMoreClickListener(500L, context, mTokenItem))
            } else {
                txWarn.text = warning
            }
        }
    }
    /**
     * Binding chart
     */
    private fun bindChart(
            context: Context,
            itemView: View,
            ticker: CMCChartData,
            period: String) {
        val legalUnitSymbol = UnitUtil.legalUnitSymbol()
        val tvCurrentPrice = itemView.findViewById<TextViewWithCustomFont>(R.id.tv_current_price)
        //current price
        tvCurrentPrice.text = legalUnitSymbol + " " + NumberUtils.numberSpecification2(ticker.current_price)
        //percentage increase or decrease
        val percent = ticker.percent
        // The sign is taken from a minus anywhere in percent. An empty percent counts as
        // non-negative, so the chart is still drawn in the rising style.
        val isNegative = percent.contains("-", ignoreCase = false)
        val percentTv = itemView.findViewById<TextViewWithCustomFont>(R.id.tv_percent)
        // percentTv is hidden when empty and made visible again once it has text.
        if (TextUtil.isEmpty(ticker.percent)) {
            percentTv?.visibility = View.GONE
        } else {
            percentTv?.visibility = View.VISIBLE
            val strPrice = NumberUtils.show2Decimal(ticker.percent)
            // Negative values already carry their minus, so only non-negative ones get a "+"
            // prefix. Error colour is used for falls and primary colour for rises.
            if (isNegative) {
                percentTv.text = "$strPrice%"
                percentTv.setTextColor(context.getColor(R.color.error))
            } else {
                percentTv.text = "+$strPrice%"
                percentTv.setTextColor(context.getColor(R.color.colorPrimary))
            }
        }
        val chartView = itemView.findViewById<ChartView>(R.id.cv_current_price)
        // Month and year periods are drawn in long mode; setData receives the prices, the rising
        // flag and that mode, and refresh redraws.
        val isLongMode = period == "month" || period == "year"
        chartView.setData(ticker.prices, !isNegative, isLongMode)
        chartView.refresh()
    }
    @SuppressLint("SetTextI18n")
    private fun bindStakingAmounts(
        context: Context, itemData: CoinAssetHeader, itemView: View
    ) {
        // Maps coin-specific JSON fields onto the four StakingAmountViews. Titles are bound only
        // when some amount differs from the literal "0".
        val json = itemData.balanceJson ?: return
        val txAvailable = itemView.findViewById<StakingAmountView>(R.id.sav_available)
        val txLocked = itemView.findViewById<StakingAmountView>(R.id.sav_locked)
        val txReserved = itemView.findViewById<StakingAmountView>(R.id.sav_reserved)
        val txUnbonding = itemView.findViewById<StakingAmountView>(R.id.sav_unbonding)

        val mTokenItem = itemData.mTokenItem
        if (CoinUtil.isATOM(mTokenItem) || CoinUtil.isKAVA(mTokenItem) ||
                CoinUtil.isIRIS(mTokenItem) || CoinUtil.isLUNA(mTokenItem) ||
                CoinUtil.isLUNC(mTokenItem) ||
                CoinUtil.isFET(mTokenItem) || CoinUtil.isSEI(mTokenItem)) {
            val available = json["available"]?.asString ?: "0"
            val staked = json["locked"]?.asString ?: "0"
            val unbonding = json["not_recovered"]?.asString ?: "0"
            val delegated = json["share"]?.asString ?: "0"
            // The mapping crosses field names: the locked row shows share, the unbonding row shows
            // locked, and the reserved row shows not_recovered.
            txAvailable.amount = available
            txLocked.amount = delegated
            txUnbonding.amount = staked
            txReserved.amount = unbonding
            // The comparison is on the exact string "0", so a value such as "0.0" counts as
            // nonzero and the titles are still bound.
            if (available == "0" && staked == "0" && unbonding == "0" && delegated == "0") {
                return
            }
        } else if (CoinUtil.isXRP(mTokenItem)) {
            val available = json["available_show"]?.asString ?: "0"
            val reserved = json["reserved_show"]?.asString ?: "0"
            txAvailable.amount = available
            txReserved.amount = reserved
            if (available == "0" && reserved == "0") {
                return
            }
        } else if (CoinUtil.isXLM(mTokenItem)) {
            val available = json["available_balance"]?.asString ?: "0"
            val reserved = json["reserved"]?.asString ?: "0"
            txAvailable.amount = available
            txReserved.amount = reserved
            if (available == "0" && reserved == "0") {
                return
            }
        } else if (CoinUtil.isBlockChainOfPolkadot(mTokenItem)) {
            // Polkadot-family coins show free_show as available and fee_frozen_show in the
            // reserved row.
            val available = json["free_show"]?.asString ?: "0"
            val fee = json["fee_frozen_show"]?.asString ?: "0"
			txAvailable.amount = available
			txReserved.amount = fee
            if (available == "0" && fee == "0") {
                return
            }
        } else if (CoinUtil.isALGO(mTokenItem)) {
            val available = json["balance"]?.asString ?: "0"
            val reserved = json["reserve"]?.asString ?: "0"
            txAvailable.amount = available
            txReserved.amount = reserved
            if (available == "0" && reserved == "0") {
                return
            }
        } else if (CoinUtil.isNEAR(mTokenItem)) {
            val available = json["balance"]?.asString ?: "0"
            val reserved = json["freeze_balance"]?.asString ?: "0"
            txAvailable.amount = available
            txReserved.amount = reserved
            if (available == "0" && reserved == "0") {
                return
            }
        } else if (CoinUtil.isTRX(mTokenItem)) {
            val available = json["balance_show"]?.asString ?: "0"
            val bandWidth = json["frozen_all_balance_show"]?.asString ?: "0"
            val energy = json["unfrozen_v2_balance_show"]?.asString ?: "0"
            val reclaim = json["can_withdraw_unfreeze_balance_show"]?.asString ?: "0"
            // TRX fills all four rows: locked gets unfrozen_v2_balance_show, reserved gets
            // frozen_all_balance_show, and unbonding gets can_withdraw_unfreeze_balance_show.
            txAvailable.amount = available
            txLocked.amount = energy
            txReserved.amount = bandWidth
            txUnbonding.amount = reclaim
            if (available == "0" && bandWidth == "0" && energy == "0" && reclaim == "0") {
                return
            }
        } else if (CoinUtil.isKDA(mTokenItem)) {
            // For KDA, this overwrites token_balance and tv_balance, which bind set from the
            // per-chain total, with the overall balance. The per-chain figure stays in
            // token_kad_balance. The branch returns without binding titles.
            val kdaTotalBalance = Gson().fromJson(json, KDATotalBalance::class.java)
            val kdaTBalance = BigDecimalUtil.subZeroAndDot2(kdaTotalBalance.balance)
            val txTokenBalance = itemView.findViewById<TextViewWithCustomFont>(R.id.token_balance)
            txTokenBalance.text = kdaTBalance

            val tvUnit = itemView.findViewById<TextView>(R.id.tv_unit_lan)
            val tvBalance = itemView.findViewById<TextView>(R.id.tv_balance)

            // Any exception while computing or formatting the legal value falls back to " 0 ", and
            // the unit is still set.
            try {
                if (itemData.mCurrencyItem != null){
                    val legalAsset = BigDecimalUtil.mulNoScale(kdaTBalance, itemData.mCurrencyItem?.display_close)
                    tvBalance.text = NumberUtils.show3Comma(NumberUtils.show2Decimal(legalAsset))
                } else {
                    tvBalance.text = " 0 "
                }
                tvUnit.text = UnitUtil.legalUnit()
            } catch (e: Exception) {
                tvBalance.text = " 0 "
                tvUnit.text = UnitUtil.legalUnit()
            }
            return
        } else {
            // Other coins leave the staking rows untouched and skip the titles.
            return
        }
        bindStakingTitles(context, itemData, itemView)
    }

    private fun bindStakingTitles(context: Context, itemData: CoinAssetHeader, itemView: View) {
        val mTokenItem = itemData.mTokenItem
        val txReserved = itemView.findViewById<StakingAmountView>(R.id.sav_reserved)
        val llLocked = itemView.findViewById<LinearLayout>(R.id.ll_locked)
        val llContainer = itemView.findViewById<LinearLayout>(R.id.ll_container)
        val txUnbonding = itemView.findViewById<StakingAmountView>(R.id.sav_unbonding)
        val txLocked = itemView.findViewById<StakingAmountView>(R.id.sav_locked)
        val txTrxLocked = itemView.findViewById<StakingAmountView>(R.id.sav_trx_locked)
        val txReclaim = itemView.findViewById<StakingAmountView>(R.id.sav_reclaim)

        // This first check decides the card style. Coins with staking rows get ll_locked shown on
        // a container_no_card background. All others hide ll_locked, use shape_wallet_card and
        // stop here.
        if (CoinUtil.isATOM(mTokenItem) || CoinUtil.isXRP(mTokenItem) ||
                CoinUtil.isXLM(mTokenItem) || CoinUtil.isKAVA(mTokenItem) ||
                CoinUtil.isIRIS(mTokenItem) || CoinUtil.isLUNC(mTokenItem) ||
                CoinUtil.isLUNA(mTokenItem) ||
                CoinUtil.isFET(mTokenItem) || CoinUtil.isSEI(mTokenItem) ||
                CoinUtil.isBlockChainOfPolkadot(mTokenItem) ||
                CoinUtil.isALGO(mTokenItem) || CoinUtil.isNEAR(mTokenItem) || CoinUtil.isTRX(mTokenItem)) {
            llLocked.visibility = View.VISIBLE
            llContainer.background = context.getDrawable(R.drawable.container_no_card)
        } else {
            llLocked.visibility = View.GONE
            llContainer.background = context.getDrawable(R.drawable.shape_wallet_card)
            return
        }

        // Cosmos-style coins hide the TRX-only and reclaim rows and keep the layout's default
        // titles.
        if (CoinUtil.isATOM(mTokenItem) || CoinUtil.isKAVA(mTokenItem) ||
                CoinUtil.isIRIS(mTokenItem) || CoinUtil.isLUNA(mTokenItem) ||
                CoinUtil.isLUNC(mTokenItem) ||
                CoinUtil.isFET(mTokenItem) || CoinUtil.isSEI(mTokenItem)) {
            txTrxLocked.visibility = View.GONE
            txReclaim.visibility = View.GONE
        }
        // Single-reserve coins keep only the available and reserved rows, and the reserved row is
        // titled with the freeze string.
        if (CoinUtil.isXRP(mTokenItem) || CoinUtil.isXLM(mTokenItem) ||
                CoinUtil.isBlockChainOfPolkadot(mTokenItem) ||
                CoinUtil.isALGO(mTokenItem) || CoinUtil.isNEAR(mTokenItem)) {
            txLocked.visibility = View.GONE
            txTrxLocked.visibility = View.GONE
            txUnbonding.visibility = View.GONE
            txReclaim.visibility = View.GONE
            txReserved.setAmountTitle(context.getString(R.string.freeze))
        }
        // TRX hides the extra rows and retitles locked, reserved and unbonding with the unlocking,
        // staking and wait_extract strings.
        if (CoinUtil.isTRX(mTokenItem)) {
            txTrxLocked.visibility = View.GONE
            txReclaim.visibility = View.GONE
            txLocked.setAmountTitle(context.getString(R.string.unlocking))
            txReserved.setAmountTitle(context.getString(R.string.staking))
            txUnbonding.setAmountTitle(context.getString(R.string.wait_extract))
        }
    }
    /**
     * Staking element onClick
     */
    class StakingInfoListener(
        private val context: Context,
        private val mTokenItem: TokenItem?,
        private val txReserved: StakingAmountView
    ) : StakingAmountView.ItemClickListener {
        override fun onItemClick() {
            // Requires a token; the context must be a BaseActivity, because the dialog is shown
            // through its supportFragmentManager and the cast throws otherwise.
            val item = mTokenItem!!
            // The message is formatted with the token name, the reserved row's current amount, the
            // token type and the learn-more text.
            val msg = context.getString(
                    2131886656,
                    item.name,
                    txReserved.amount,
                    item.type,
                    context.getString(R.string.learn_more)
                )
            val learnMore = context.getString(R.string.learn_more)
            val span = AppLogger.highlightText(msg, learnMore, context.getColor(R.color.colorPrimary))

            val title = context.getString(R.string.reserved_title)
            val cancel = context.getString(R.string.cancel)
            val dialog =
                BaseTitleAlertDialog2()
            dialog.setTitle(title)
            dialog.setCancelText(cancel)
            dialog.setConfirmText(span)
            // The highlighted message is the confirm text, so confirming opens the learn-more page
            // for this token.
            dialog.setConfirmListener { openLearnMore(item) }
            (context as BaseActivity).let { activity ->
                dialog.show(activity.supportFragmentManager)
            }
        }
        private fun openLearnMore(tokenItem: TokenItem) {
            // The page URL comes from HybridUrlBuilder.build for the token and is opened through
            // startH5Page.
            val url = HybridUrlBuilder.build(tokenItem)
            BaseHybridActivity.startH5Page(context, url)
        }
    }
    /**
     * Learn more pages
     */
    class LearnMoreClickListener(
        private val delay: Long,
        private val context: Context,
        private val mTokenItem: TokenItem?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            //prevent fast double -click
            val currentTime = System.currentTimeMillis()
            val isFastClick = when {
                (ClickUtil.lastClickTime == 0L) -> false
                (currentTime - ClickUtil.lastClickTime < delay) -> true
                else -> false
            }
            val isSameView = (ClickUtil.lastClickViewId == v!!.id)
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            // Uses the same shared debounce state, so a tap on the warning text within 500 ms of
            // an earlier tap on it is dropped.
            if (isFastClick && isSameView) return
            val url = HybridUrlBuilder.build(mTokenItem)
            BaseHybridActivity.startH5Page(context, url)
        }
    }
}
