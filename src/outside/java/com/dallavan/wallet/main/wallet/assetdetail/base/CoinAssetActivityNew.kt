/*
 * Shows one wallet token's detail screen: its balance and fiat value, a category-specific
 * breakdown of staking or reserve amounts, an activation warning and a paged, filterable
 * transaction list. refreshData starts four independent requests (asset detail, transactions,
 * account info and, for the CET token, trade pairs), and each response callback writes its own
 * fields and views. Later steps read these fields: assetJson and stakingJson gate the transfer and
 * more-actions buttons, and tradePair feeds the trade action. tokenItem must be set from the
 * intent before initViews and initData run, because almost every branch is chosen from its coin
 * category.
 */
package com.dallavan.wallet.main.wallet.assetdetail.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.common.router.ActivityStarter
import com.dallavan.wallet.core.ApiParams
import com.dallavan.wallet.core.CurrencySettings
import com.dallavan.wallet.core.WalletApi
import com.dallavan.wallet.event.wallet.UpdateBalanceEvent
import com.dallavan.wallet.main.find.dex.DexActivity
import com.dallavan.wallet.main.find.dex.quotes.QuotesTab
import com.dallavan.wallet.main.find.dex.trade.TradeType
import com.dallavan.wallet.main.find.staking.StakingCoinActivity
import com.dallavan.wallet.main.wallet.assetdetail.MoreOperateDialog
import com.dallavan.wallet.main.wallet.assetdetail.address.AddressManageActivity
import com.dallavan.wallet.main.wallet.assetdetail.message.MessageSignActivity
import com.dallavan.wallet.main.wallet.proposal.list.ProposalListActivity
import com.dallavan.wallet.main.wallet.receipt.ReceiptActivity
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.main.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.mode.response.transaction.BasePageData
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.utils.BigDecimalUtil
import com.dallavan.wallet.utils.ClickUtil
import com.dallavan.wallet.utils.CoinConfigUtil
import com.dallavan.wallet.utils.CollectionUtil
import com.dallavan.wallet.utils.DisplayUtil
import com.dallavan.wallet.utils.FontUtil
import com.dallavan.wallet.utils.TimeUtil
import com.dallavan.wallet.utils.ToastUtil
import com.dallavan.wallet.utils.log.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Locale

class CoinAssetActivityNew :BaseActionbarActivity(){



    companion object Companion {

        /**
         * Puts the token under the "tokenItem" extra key, which handleIntent reads back with
         * getSerializableExtra, so both sides must keep the same key.
         */
        fun start(context: Context, tokenItem: TokenItem) {
            val intent = Intent(context, CoinAssetActivityNew::class.java)
            intent.putExtra("tokenItem", tokenItem)
            context.startActivity(intent)
        }
        
    }


    /**
     * Header views are looked up once in initViews and stay null until then, hence the safe calls
     * wherever they are used.
     */
    private var mainAmountView: AppCompatTextView? = null
    private var fiatView: TextViewWithCustomFont? = null
    private var rateView: TextView? = null

    private var transactionList: LoadMoreRecyclerView? = null
    /**
     * Created in initData together with mTransactions, so any code that touches either must not
     * run before initData gets past its null tokenItem check.
     */
    private lateinit var mTransactionsAdapter: TransactionAdapterNew
    /**
     * Backing list handed to the adapter through setData, then cleared or appended in place by
     * handleTransactions before each adapter refresh.
     */
    private lateinit var mTransactions: MutableList<JsonObject>
    private var filterView: TextView? = null
    private var tokenItem: TokenItem? = null
    private var currencyItem: CurrencyItem? = null
    /**
     * Sent unchanged as the type argument of getTransactions; starts at 0 and is replaced by
     * whatever type the filter popup reports.
     */
    private var filterType: Int = 0


    /**
     * Last asset-detail payload, kept so onTransferClick can check the reserve and activation
     * fields without a new request.
     */
    private var assetJson: JsonObject? = null

    /**
     * Filled from the account-info response in loadWarnInfo, not from asset detail; its "active"
     * flag gates transfers and the more-actions dialog.
     */
    private var stakingJson: JsonObject? = null
    private var expanded = false
    /**
     * Natural height of the staking panel, measured in initViews after rows are hidden; the
     * collapse and expand animations run between 0 and this value.
     */
    private var expandedHeight = 0

    /**
     * Set only by loadTradePairs, which runs just for the CET token; it stays null for every other
     * token.
     */
    private var tradePair: TradePair? = null

    /**
     * One-based page index: load-more increments it before the request, and decrementPage rolls it
     * back if that page fails.
     */
    private var pageNumber = 1
    /**
     * Decimal amount kept as a string so BigDecimalUtil can work on it without floating-point
     * rounding; "0" until asset detail arrives.
     */
    private var balance = "0"

    /**
     * Cleared while the panel animation runs and set again on end or cancel, so taps on the arrow
     * during an animation are ignored.
     */
    private var canToggle = true


    override fun handleIntent(intent: Intent?) {
        tokenItem = intent?.getSerializableExtra("tokenItem") as TokenItem?
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_coin_asset_detail_new  ;
    }


    /**
     * Registers with EventBus, which is what lets onUpdateBalance and updateCurrencies receive
     * events.
     */
    override fun bindListeners() {
        super.bindListeners()
        EventBus.getDefault().register(this)
        filterView?.setOnClickListener(this)
        findViewById<ImageView>(R.id.image_triangle).setOnClickListener(this)

        // Keeps the tx_time header in step with scrolling: the time of the first visible
        // transaction is formatted with format_date, and a row without "time" shows as 0.
        transactionList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                var layoutManager: RecyclerView.LayoutManager? = recyclerView.getLayoutManager()
                if (layoutManager is LinearLayoutManager) {
                    val firstItemPosition =
                        (layoutManager as LinearLayoutManager?)!!.findFirstVisibleItemPosition()
                    Logger.d("CoinAssetActivityNew", "firstItemPosition= $firstItemPosition")
                    val list = mTransactions
                    // findFirstVisibleItemPosition returns a negative value when nothing is shown,
                    // and the adapter may show extra rows, so only positions inside mTransactions
                    // are read.
                    if (firstItemPosition >= 0 && firstItemPosition < list.size) {
                        val json: JsonObject = list[firstItemPosition]
                        val transactionTime =
                            json["time"]?.asLong
                                ?: 0
                        val transactionTimeView =
                            findViewById<TextView>(R.id.tx_time)
                        transactionTimeView!!.text =
                            TimeUtil.format(transactionTime, getString(R.string.format_date))
                    }
                }
            }
        })
    }

    /**
     * A pull-to-refresh restarts paging at page 1, so handleTransactions replaces the list rather
     * than appending to it.
     */
    override fun onSwipeRefresh() {
        pageNumber = 1
        refreshData()
    }

    override fun initData() {
        super.initData()
        // Without a token there is nothing to query, so no adapter or request is set up.
        if (tokenItem == null) {
            return
        }
        val token = tokenItem?.symbol
        // BCH token symbols are shown exactly as given; every other symbol is upper-cased using
        // the default locale.
        mTxTitle.text = if (CoinUtil.isBchToken(tokenItem)) {
            token
        } else token?.uppercase(Locale.getDefault())
        // The fiat rate is looked up through the token's currency coin; it may be null, and
        // updateFiatBalance then leaves the fiat text untouched.
        currencyItem = CoinConfigUtil.getCurrencyItem(CoinUtil.getCurrencyCoin(tokenItem))
        rateView?.text = CurrencySettings.getDisplayUnit()
        mTransactions = ArrayList()
        mTransactionsAdapter = TransactionAdapterNew(this, tokenItem!!)
        mTransactionsAdapter.setOnItemClickListener(object : TransactionAdapterNew.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, transactionJson: JsonObject) {
                if (ClickUtil.isFastClick(view)) {
                    return
                }
                TransactionDetailActivity.jump(
                    this@CoinAssetActivityNew,
                    tokenItem!!,
                    transactionJson.toString()
                )
            }
        })
        // Retry is offered only by the error state (status 1), which is set only on page 1, and
        // decrementPage never goes below 1, so refreshData here always reloads the first page.
        mTransactionsAdapter.setOnRetryListener(object : TransactionAdapterNew.OnRetryListener {
            override fun onRetry() {
                refreshData()
            }
        })
        mTransactionsAdapter.setData(mTransactions)
        transactionList?.adapter = mTransactionsAdapter
        transactionList?.setRecyclerViewListener(object : LoadMoreRecyclerView.RecyclerViewListener {
            override fun onLoadMore() {
                // The page is advanced before the request; if it fails, handleTransactionError
                // steps it back so the next scroll asks for the same page again.
                pageNumber++
                loadTransactions()
            }
        })
        // The progress state set here is cleared by showContent in the asset-detail callbacks or
        // in handleTransactionError.
        showProgress()
        refreshData()
    }

    /**
     * The requests run in parallel and their callbacks can complete in any order; each one only
     * writes its own fields and views.
     */
    private fun refreshData() {
        loadAssetDetail()
        loadTransactions()
        loadWarnInfo()
        if (CoinUtil.isCetToken(tokenItem)) {
            loadTradePairs()
        }
    }

    /**
     * Sizes the custom action bar container to the action bar height and pushes its content below
     * the status bar with top padding.
     */
    private fun adjustActionbarHeight() {
        val statusBarHeight = DisplayUtil.getStatusBarHeight()
        val actionBarHeight = DisplayUtil.getActionBarHeight()
        val acticonBarLayout =
            findViewById<ConstraintLayout>(R.id.cl_actionbar_container)
        val layoutParams = acticonBarLayout.layoutParams
        layoutParams.height = actionBarHeight
        acticonBarLayout.layoutParams = layoutParams
        acticonBarLayout.setPadding(0, statusBarHeight, 0, 0)


    }



    /**
     * Type and symbol are sent lower-cased, with an empty string when either is missing.
     */
    private fun loadTradePairs() {
        ServiceLocator.createService(WalletApi::class.java)
            .getTradePairs(
                tokenItem?.type?.lowercase(Locale.getDefault()) ?: "", tokenItem?.symbol
                    ?.lowercase(Locale.getDefault()) ?: ""
            )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TradePair>>?>(this) {
                override fun onSuccess(result: HttpResult<List<TradePair>>?) {
                    if (result == null) {
                        return
                    }

                    if (result.code == 0) {
                        val tradePairList = result.data
                        if (CollectionUtil.isNotEmpty(tradePairList)) {
                            // prefer the pair quoted in CET, otherwise the first one
                            var tradePair = tradePairList.firstOrNull { "CET" == it.money }
                            if (tradePair == null) {
                                tradePair = tradePairList[0]
                            }
                            this@CoinAssetActivityNew.tradePair = tradePair
                       }

                    } else {
                        ToastUtil.show(result.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    private fun loadTransactions() {
        val coinParam: String =
            ApiParams.getTransactionCoin(tokenItem)
        val type = filterType
        val page = pageNumber
        // Fixed page size; whether more pages exist comes from has_next in the response, not from
        // comparing counts.
        val pageSize = 20
        ServiceLocator.createService(WalletApi::class.java)
            .getTransactions(
                coinParam,
                type,
                page,
                pageSize
            )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<BasePageData<JsonObject>>?>(this) {
                override fun onSuccess(httpResult: HttpResult<BasePageData<JsonObject>>?) {
                    handleTransactions(httpResult);
                }

                override fun onError(responseThrowable: ApiException?) {
                    handleTransactionError(responseThrowable);
                }
            })
    }


    /**
     * loadComplete and onSwipeRefreshComplete run first so both loading indicators stop even when
     * the result is null or carries an error code.
     */
    private fun handleTransactions(result: HttpResult<BasePageData<JsonObject>>?) {
        transactionList?.loadComplete()
        onSwipeRefreshComplete()
        if (result == null) {
            return
        }
        if (result.code == 0) {
            val pageData = result.data
            transactionList?.setHasMoreData(pageData.has_next)
            val transactions = pageData.data
            if (CollectionUtil.isNotEmpty(transactions)) {
                // Page 1 replaces the list and sets the tx_time header from the newest entry;
                // later pages append. The clear happens only once data has arrived, so the old
                // rows stay visible while a refresh is in flight.
                if (pageNumber == 1) {
                    mTransactions.clear()
                    val tx = transactions!![0]
                    val transactionTime =
                        tx["time"]?.asLong
                            ?: 0L
                    val txTimeView = findViewById<TextView>(R.id.tx_time)
                    txTimeView.text = TimeUtil.format(
                        transactionTime,
                        getString(R.string.format_date)
                    )
                }
                mTransactions.addAll(transactions!!)

                // -1: list items, 0: empty, 1: load error
                mTransactionsAdapter.setStatus(-1)
                mTransactionsAdapter.refresh();
            } else if (pageNumber == 1) {
                mTransactions.clear()
                mTransactionsAdapter.setStatus(0)
                mTransactionsAdapter.refresh();
            }
        } else {
            // A non-zero response code is sent down the same path as a network error, with the
            // server message and code wrapped in an ApiException.
            handleTransactionError(ApiException(Throwable(result.message), result.code))
        }
    }

    /**
     * Shows the message, ends both loading states and, on page 1 only, shows the adapter's error
     * row; on later pages the rows already loaded stay on screen.
     */
    private fun handleTransactionError(responseThrowable: ApiException?) {
        ToastUtil.show(responseThrowable?.message)
        onSwipeRefreshComplete()
        showContent()
        transactionList?.loadComplete()
        if (pageNumber == 1) {
            mTransactionsAdapter.setStatus(1)
            mTransactionsAdapter.refresh()
        }
        decrementPage()
    }

    /**
     * Never drops below 1. For example, a failed load-more for page 3 returns pageNumber to 2, and
     * a failed page 1 leaves it at 1.
     */
    private fun decrementPage() {
        if (pageNumber > 1) {
            pageNumber--
        }
    }


    /**
     * Fiat value is balance × display_close, rounded to 2 places. It is called again by
     * updateCurrencies when rates change, so it reads only the stored balance and currencyItem.
     */
    private fun updateFiatBalance() {
        if(currencyItem!=null){
            val fiat = BigDecimalUtil.multiply(balance, currencyItem?.display_close)
            Logger.d("CoinAssetActivityNew","balance=${fiat}")
            fiatView?.text = BigDecimalUtil.round(fiat, 2)
        }
    }

    private fun updateBalanceText() {
        mainAmountView?.text = BigDecimalUtil.formatDisplay(balance)
        updateFiatBalance();

    }

    /**
     * Chooses which asset fields make up the displayed balance from the token's category. The
     * branch order matters, because the first matching check wins. The result goes into the
     * balance field; the local variable only holds the value until then.
     */
    private fun updateBalance(assetJson: JsonObject?) {
        var balance = "0"
        // With no asset data the stored balance is reset to "0" rather than keeping the previous
        // value.
        if (assetJson == null) {
            this@CoinAssetActivityNew.balance = balance
            return
        }
        val coinInfo: CoinConfigInfo? =
            CoinConfigUtil.getCoinConfig(tokenItem?.type)
        // The coin config's decimals are passed to BigDecimalUtil.sum, and 0 is used when no
        // config exists for the token type.
        val decimals = coinInfo?.decimals ?: 0
        if (CoinUtil.isCetChain(tokenItem) && !CoinUtil.isCetToken(
                tokenItem
            )
        ) {
            // A CET-chain token that is not the CET token itself adds seven fields, and each
            // missing field counts as "0". A payload with only available and share gives the array
            // [available, "0", "0", "0", "0", "0", share].
            balance = BigDecimalUtil.sum(
                decimals, arrayOf(
                    assetJson!!["available"]?.asString ?: "0",
                    assetJson["bancor_pending"]?.asString ?: "0",
                    assetJson["locked"]?.asString ?: "0",
                    assetJson["locked_warehouse"]?.asString ?: "0",
                    assetJson["not_recovered"]?.asString ?: "0",
                    assetJson["pending_order"]?.asString ?: "0",
                    assetJson["share"]?.asString ?: "0"
                )
            )
        } else if (CoinUtil.isCetToken(tokenItem)) {
            // The CET token adds only available, bancor_pending, locked_warehouse and
            // pending_order, leaving out locked, not_recovered and share.
            balance = BigDecimalUtil.sum(
                decimals, arrayOf(
                    assetJson!!["available"]?.asString ?: "0",
                    assetJson["bancor_pending"]?.asString ?: "0",
                    assetJson["locked_warehouse"]?.asString ?: "0",
                    assetJson["pending_order"]?.asString ?: "0"
                )
            )
        } else if (CoinUtil.isStakingCoin(tokenItem) || CoinUtil.isBondedCoin(
                tokenItem
            ) || CoinUtil.isDelegatedCoin(tokenItem)
        ) {
            balance = BigDecimalUtil.sum(
                decimals, arrayOf(
                    assetJson!!["available"]?.asString ?: "0",
                    assetJson["locked"]?.asString ?: "0",
                    assetJson["not_recovered"]?.asString ?: "0",
                    assetJson["share"]?.asString ?: "0"
                )
            )
        } else if (CoinUtil.isShowBalanceCoin(tokenItem) || CoinUtil.isScaledBalanceCoin(
                tokenItem
            ) ||
            CoinUtil.isDisplayBalanceCoin(tokenItem) ||
            CoinUtil.isAddressChainToken(tokenItem) ||
            CoinUtil.isReserveCoin(tokenItem)
        ) {
            // These categories take the server's ready-made balance_show field instead of adding
            // fields together.
            balance = assetJson?.get("balance_show")?.asString ?: "0"
        } else {
            balance = assetJson?.get("balance")?.asString ?: "0"
        }
        this@CoinAssetActivityNew.balance = balance
    }

    /**
     * Fills the rows of the staking panel from the asset payload. Each category writes only the
     * rows that initViews leaves visible for it, and data for any other category is ignored.
     */
    private fun updateStakingAmounts(assetJson: JsonObject?) {
       if(assetJson==null) return;
        var availableAmount: String
        var stakingAmount: String
        var unbindingAmount: String
        var lockedProfitAmount: String
        var stakeProfitAmount: String
        var pendingOrderAmount: String


        // Mapping for the CET chain: share goes to the staking row, locked to unbinding,
        // locked_warehouse to locked, not_recovered to profit, and pending_order to its own row.
        if (CoinUtil.isCetChain(tokenItem)) {
            availableAmount= assetJson["available"]?.asString ?: "0"
            assetJson["bancor_pending"]?.asString
            unbindingAmount = assetJson["locked"]?.asString ?: "0"
            lockedProfitAmount = assetJson["locked_warehouse"]?.asString ?: "0"
            stakeProfitAmount = assetJson["not_recovered"]?.asString ?: "0"
            pendingOrderAmount = assetJson["pending_order"]?.asString ?: "0"
            stakingAmount = assetJson["share"]?.asString ?: "0"

            findViewById<StakingAmountView>(R.id.tx_available).setAmount(availableAmount)
            findViewById<StakingAmountView>(R.id.tx_staking).setAmount( stakingAmount)
            findViewById<StakingAmountView>(R.id.tx_locked).setAmount( lockedProfitAmount)
            findViewById<StakingAmountView>(R.id.tx_profit).setAmount(stakeProfitAmount)
            findViewById<StakingAmountView>(R.id.tx_unbinding).setAmount( unbindingAmount)
            findViewById<StakingAmountView>(R.id.tx_pending_order).setAmount(pendingOrderAmount)


        } else if (CoinUtil.isStakingCoin(tokenItem) || CoinUtil.isBondedCoin(tokenItem) || CoinUtil.isDelegatedCoin(
                tokenItem
            )
        ) {
            // Staking, bonded and delegated coins reuse the rows with a different mapping: share
            // goes to the staking row and not_recovered to the profit row.
            availableAmount = assetJson["available"]?.asString ?: "0"
            unbindingAmount = assetJson["locked"]?.asString ?: "0"
            lockedProfitAmount = assetJson["not_recovered"]?.asString ?: "0"
            stakeProfitAmount = assetJson["share"]?.asString ?: "0"

            val availableAmountView: StakingAmountView =  findViewById<StakingAmountView>(R.id.tx_available)
            availableAmountView.setAmount(availableAmount)
            val stakeProfitView: StakingAmountView =  findViewById<StakingAmountView>(R.id.tx_staking)
            stakeProfitView.setAmount(stakeProfitAmount)
            val unbindingView: StakingAmountView =  findViewById<StakingAmountView>(R.id.tx_unbinding)
            unbindingView.setAmount(unbindingAmount)
            val lockedProfitView: StakingAmountView =  findViewById<StakingAmountView>(R.id.tx_profit)
            lockedProfitView.setAmount(lockedProfitAmount)
        }
        else  if(CoinUtil.isReserveCoin(tokenItem))
        {
            // Reserve coins read the preformatted *_show fields. The profit row holds the reserved
            // amount, and initViews retitles that row with the freeze string.
            availableAmount =  assetJson.get("available_show")?.asString ?: "0"
            stakeProfitAmount =  assetJson.get("reserved_show")?.asString ?: "0"

            val availableAmountView: StakingAmountView =  findViewById<StakingAmountView>(R.id.tx_available)
            availableAmountView.setAmount(availableAmount)
            val stakeProfitView: StakingAmountView =  findViewById<StakingAmountView>(R.id.tx_profit)
            stakeProfitView.setAmount(stakeProfitAmount);
        }
        else if(CoinUtil.isActiveReserveCoin(tokenItem))
        {
            // Active-reserve coins read the raw available_balance and reserved fields into the
            // same two rows.
            availableAmount =  assetJson.get("available_balance")?.asString ?: "0"
            stakeProfitAmount =  assetJson.get("reserved")?.asString ?: "0"

            val availableAmountView: StakingAmountView =  findViewById<StakingAmountView>(R.id.tx_available)
            availableAmountView.setAmount(availableAmount)
            val stakeProfitView: StakingAmountView =  findViewById<StakingAmountView>(R.id.tx_profit)
            stakeProfitView.setAmount(stakeProfitAmount)
        }

    }

    /**
     * Asset detail drives the headline balance, the staking rows and the reserve warning's
     * visibility. showContent is called on success and on error, so the screen never stays in
     * progress waiting for this request.
     */
    private fun loadAssetDetail() {

        ServiceLocator.createService(WalletApi::class.java)
            .getAssetDetail(
                ApiParams.getAssetCoin(
                    tokenItem
                )
            )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>?>(this) {
                override fun onSuccess(assetInfoResult: HttpResult<JsonObject>?) {
                    this@CoinAssetActivityNew.showContent()
                    if (assetInfoResult == null) {

                        return;
                    }
                    if (assetInfoResult.code == 0) {

                        val assetJson: JsonObject? = assetInfoResult.data

                        // Kept for the transfer gate before the views are updated; a non-zero code
                        // leaves the previous value in place.
                        this@CoinAssetActivityNew.assetJson = assetJson

                        updateBalance(assetJson);
                        updateBalanceText()

                        updateStakingAmounts(assetJson);

                        updateWarnVisibility(assetJson)
                    } else {
                        ToastUtil.show(assetInfoResult.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    this@CoinAssetActivityNew.showContent()
                }
            })
    }

    /**
     * Tokens with no account parameter skip the request entirely. stakingJson then stays null, so
     * on the CET chain onMoreClick and onTransferClick return without acting, and for
     * fee-activated coins onTransferClick does the same.
     */
    private fun loadWarnInfo() {
        val accountParam: String =
            ApiParams.getAccountCoin(tokenItem)
        if (accountParam.isEmpty()) {
            return
        }
        ServiceLocator.createService(WalletApi::class.java)
            .getAccountInfo(accountParam)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>?>(this) {
                override fun onSuccess(result: HttpResult<JsonObject>?) {
                    if (result == null) {
                        return
                    }

                    if (result.code == 0) {
                        val data: JsonObject? = result.data

                        this@CoinAssetActivityNew.stakingJson = data;

                        if(CoinUtil.isCetChain(tokenItem))
                        {
                            // On the CET chain the warning text is fixed and shows only while
                            // "active" is false; a missing flag counts as inactive.
                            val isActive = data?.get("active")?.asBoolean ?: false
                            val warnText = findViewById<TextView>(R.id.tx_warn)
                            warnText.text = getString(R.string.active_validate_warn)
                            val warnTextView = findViewById<TextView>(R.id.tx_warn)
                            warnTextView.visibility = if (isActive) View.GONE else View.VISIBLE

                        } else {
                            if(CoinUtil.isReserveCoin(tokenItem)){
                                // If the token type has no coin config, the warning text stays as
                                // set in initViews. Visibility is not decided here but by
                                // updateWarnVisibility from the asset data.
                                var info = CoinConfigUtil.getCoinConfig(tokenItem?.type) ?: return
                                var reservedAmount =  data?.get("base_reserved")?.asString ?: "0";
                                // The raw base_reserved value is shifted by the coin's decimals
                                // before formatting; the token type fills both placeholders in
                                // deposit_warn.
                                var realAmount = BigDecimalUtil.shiftDecimals(reservedAmount, info.decimals)
                                val tokenName = tokenItem?.type ?: "";

                                val warnView = findViewById<TextView>(R.id.tx_warn)
                                val realAmountString = BigDecimalUtil.formatDisplay(realAmount)
                                warnView.text = getString(R.string.deposit_warn,tokenName, realAmountString,tokenName)

                            }
                            else if(CoinUtil.isActiveReserveCoin(tokenItem)){
                                var reservedAmount =  data?.get("base_reserve")?.asString ?: "0";
                                var info = CoinConfigUtil.getCoinConfig(tokenItem?.type) ?: return

                                // the warning shows twice the base reserve
                                var warnReservedAmount = BigDecimalUtil.multiply(reservedAmount, "2");

                                var realAmount = BigDecimalUtil.shiftDecimals(warnReservedAmount, info.decimals)

                                val tokenName = tokenItem?.type ?: "";

                                val warnView = findViewById<TextView>(R.id.tx_warn)
                                val realAmountString = BigDecimalUtil.formatDisplay(realAmount)
                                warnView.text = getString(R.string.deposit_warn,tokenName, realAmountString,tokenName)
                            }
                            else if(CoinUtil.isFeeActivatedCoin(tokenItem)){
                                val info: CoinConfigInfo = CoinConfigUtil.getCoinConfig(tokenItem?.type) ?: return
                                val isActive = data?.get("active")?.asBoolean ?: false
                                // When the response has no active_fee, this fixed default string
                                // is shifted and shown in its place.
                                val activeFee = data?.get("active_fee")?.asString ?: "257000"
                                val reserveAmount = BigDecimalUtil.shiftDecimals(activeFee, info.decimals)

                                val tokenName = tokenItem?.type ?: "";

                                val warnText = findViewById<TextView>(R.id.tx_warn)
                                warnText.text = getString(R.string.active_coin_warn,tokenName, reserveAmount,tokenName)

                                val warnTextView = findViewById<TextView>(R.id.tx_warn)
                                warnTextView.visibility = if (isActive) View.GONE else View.VISIBLE

                            }

                        }
                    } else {
                        ToastUtil.show(result.message)
                    }

                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }


    /**
     * Only reserve and active-reserve coins change the warning's visibility here; other categories
     * keep whatever visibility initViews or loadWarnInfo set.
     */
    private fun updateWarnVisibility(jsonObject : JsonObject?) {

        var availableCount = 0;
        var  warnView = findViewById<TextView>(R.id.tx_warn)
        if(CoinUtil.isReserveCoin(tokenItem))
        {
            val reservedAmount = jsonObject?.get("reserved")?.asString ?: "0"
            // The warning stays visible until the reserved amount compares above zero; a missing
            // field counts as "0" and keeps it shown.
            availableCount = BigDecimalUtil.compareWithZero(reservedAmount)
            warnView.visibility = if (availableCount>0 ) View.GONE else View.VISIBLE
         }
        else if(CoinUtil.isActiveReserveCoin(tokenItem)){
            // Despite the variable name this is the is_active flag: true hides the warning, and
            // false or missing shows it.
            val reservedAmount = jsonObject?.get("is_active")?.asBoolean ?: false
            warnView.visibility = if (reservedAmount ) View.GONE else View.VISIBLE
        }

    }


    /**
     * On each frame the staking panel's height is set to the animated value, and assigning
     * layoutParams back to the view makes it lay out again.
     */
    private fun createHeightAnimator(start: Int, end: Int): ValueAnimator {
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
            val value = animation.animatedValue as Int
            val view = findViewById<LinearLayout>(R.id.ll_staking_asset_detail)
            val layoutParams = view.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = value
            val view2 = findViewById<LinearLayout>(R.id.ll_staking_asset_detail)
            view2.layoutParams = layoutParams
        })
        return animator
    }

    /**
     * Rotates the arrow and then animates the panel height. setDuration on the AnimatorSet applies
     * 200 ms to each child, so with sequential play the whole toggle takes about 400 ms.
     */
    private fun toggleDetailPanel(view: View) {
        canToggle = false
        val animator: AnimatorSet
        val rotation: ObjectAnimator
        if (expanded) {
            rotation = ObjectAnimator.ofFloat(view, "rotation", -180f, 0f)
            val heightAnim = createHeightAnimator(expandedHeight, 0)
            animator = AnimatorSet()
            animator.playSequentially(rotation, heightAnim)
            animator.setDuration(200)
            animator.addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    canToggle = true
                    // expanded flips only when an animation finishes; a cancelled one re-enables
                    // toggling but leaves the flag as it was.
                    expanded = !expanded
                }

                override fun onAnimationCancel(animation: Animator) {
                    canToggle = true
                }
            })
        } else {
            rotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f)
            val expandHeightAnim = createHeightAnimator(0, expandedHeight)
            animator = AnimatorSet()
            animator.playSequentially(rotation, expandHeightAnim)
            animator.setDuration(200)
            animator.addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    canToggle = true
                    expanded = !expanded
                }

                override fun onAnimationCancel(animation: Animator) {
                    canToggle = true
                }
            })
        }
        animator.start()
    }

    /**
     * Configures views from the token's category, so tokenItem must already be set by
     * handleIntent.
     */
    override fun initViews() {
        super.initViews()
        adjustActionbarHeight()

        mainAmountView =  findViewById(R.id.tv_amount)
        mainAmountView?.typeface = FontUtil.getTypeface(this)
        fiatView = findViewById(R.id.tv_fiat)
        rateView = findViewById(R.id.tv_rate)
        transactionList = findViewById(R.id.rv_activity)
        val linearLayoutManager = LinearLayoutManager(
            this, RecyclerView.VERTICAL, false
        )
        transactionList?.layoutManager = linearLayoutManager
        val decoration = LinearItemDecoration(
            getColor(R.color.colorDivider),
            DisplayUtil.dp2px(1f),
            false,
            true
        )
        transactionList?.addItemDecoration(decoration)

        transactionList?.setHasFixedSize(true)

        var title = findViewById<TextView>(R.id.tx_title);


        filterView = findViewById(R.id.tv_filter)
        // Categories with amount breakdowns get the staking panel and the arrow. The filter header
        // then drops its top margin because the panel sits directly above it; other tokens get a
        // 12dp margin instead.
        if (CoinUtil.isCetChain(tokenItem) || CoinUtil.isStakingCoin(tokenItem) || CoinUtil.isReserveCoin(tokenItem) || CoinUtil.isActiveReserveCoin(tokenItem) || CoinUtil.isBondedCoin(tokenItem) || CoinUtil.isDelegatedCoin(tokenItem))
        {
            val stakingView = findViewById<LinearLayout>(R.id.ll_staking_asset_detail)
            stakingView.visibility = View.VISIBLE

            val arrowView = findViewById<ImageView>(R.id.image_triangle)
            arrowView.visibility = View.VISIBLE
            val headerView = findViewById<ConstraintLayout>(R.id.cl_filter_header)
            val headerLayoutParams = headerView.layoutParams as LinearLayout.LayoutParams
            headerLayoutParams.topMargin = 0;
            findViewById<ConstraintLayout>(R.id.cl_filter_header).layoutParams = headerLayoutParams;

            // The CET token hides staking, profit and unbinding rows, which matches the four
            // fields updateBalance adds for it.
            if (CoinUtil.isCetToken(tokenItem)) {
                findViewById<StakingAmountView>(R.id.tx_staking).visibility = View.GONE
                findViewById<StakingAmountView>(R.id.tx_profit).visibility = View.GONE
                findViewById<StakingAmountView>(R.id.tx_unbinding).visibility = View.GONE

            }

            if (CoinUtil.isStakingCoin(tokenItem) || CoinUtil.isBondedCoin(tokenItem) || CoinUtil.isDelegatedCoin(tokenItem)) {
                findViewById<StakingAmountView>(R.id.tx_locked).visibility = View.GONE
                findViewById<StakingAmountView>(R.id.tx_pending_order).visibility = View.GONE
                 }


            if(CoinUtil.isReserveCoin(tokenItem) || CoinUtil.isActiveReserveCoin(tokenItem))
            {
                findViewById<StakingAmountView>(R.id.tx_staking).visibility = View.GONE
                findViewById<StakingAmountView>(R.id.tx_locked).visibility = View.GONE
                findViewById<StakingAmountView>(R.id.tx_unbinding).visibility = View.GONE
                findViewById<StakingAmountView>(R.id.tx_pending_order).visibility = View.GONE

                findViewById<StakingAmountView>(R.id.tx_profit).setAmountTitle(getString(R.string.freeze))

            }

            // Measuring with UNSPECIFIED specs gives the panel's natural height. It has to happen
            // after the rows above are hidden, because GONE children add no height.
            val widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val wrapperView = findViewById<LinearLayout>(R.id.ll_staking_asset_detail)
            wrapperView.measure(widthMeasureSpec, heightMeasureSpec)
            val wrapperViewNew = findViewById<LinearLayout>(R.id.ll_staking_asset_detail)
            expandedHeight = wrapperViewNew.measuredHeight

        } else {
            val stakingView = findViewById<LinearLayout>(R.id.ll_staking_asset_detail)
            stakingView.visibility = View.GONE

            val arrowView = findViewById<ImageView>(R.id.image_triangle)
            arrowView.visibility = View.GONE
            val headerView =findViewById<ConstraintLayout>(R.id.cl_filter_header)
            val headerLayoutParams = headerView.layoutParams as LinearLayout.LayoutParams
            headerLayoutParams.topMargin = DisplayUtil.dp2px(12f)
            findViewById<ConstraintLayout>(R.id.cl_filter_header).layoutParams = headerLayoutParams;
        }

        // Only CET-chain, staking, bonded and delegated tokens get the "more" button; the action
        // row's padding and receipt margin are then narrower to fit the extra button.
        if (CoinUtil.isCetChain(tokenItem) || CoinUtil.isStakingCoin(tokenItem) || CoinUtil.isBondedCoin(tokenItem) || CoinUtil.isDelegatedCoin(tokenItem)) {

            val containerView =  findViewById<ConstraintLayout>(R.id.cl_more_container)
            containerView.visibility  = View.VISIBLE;

            val buttonContainerView =  findViewById<LinearLayout>(R.id.ll_operate_container)
            buttonContainerView.setPadding(DisplayUtil.dp2px(12f), DisplayUtil.dp2px(16f), DisplayUtil.dp2px(12f), 0)
            val tf1 = findViewById<TextView>(R.id.tx_receipt).layoutParams as LinearLayout.LayoutParams
            tf1.marginEnd = DisplayUtil.dp2px(9f)
            findViewById<TextView>(R.id.tx_receipt).layoutParams = tf1
            val directory = findViewById<ConstraintLayout>(R.id.cl_more_container)
            val linearLayoutParams = directory.layoutParams as LinearLayout.LayoutParams
            linearLayoutParams.marginEnd = DisplayUtil.dp2px(9f)
            findViewById<ConstraintLayout>(R.id.cl_more_container).layoutParams = linearLayoutParams

        } else {
            val containerView =  findViewById<ConstraintLayout>(R.id.cl_more_container)
            containerView.visibility  = View.GONE;
            val buttonContainerView =  findViewById<LinearLayout>(R.id.ll_operate_container)
            buttonContainerView.setPadding(DisplayUtil.dp2px(22f), DisplayUtil.dp2px(16f), DisplayUtil.dp2px(22f), 0);
            val tf1 = findViewById<TextView>(R.id.tx_receipt).layoutParams as LinearLayout.LayoutParams
            tf1.marginEnd = DisplayUtil.dp2px(33f)
            findViewById<TextView>(R.id.tx_receipt).layoutParams = tf1


        }

        // The CET-chain warning text is set up front, and other categories start blank until
        // loadWarnInfo fills them.
        findViewById<TextView>(R.id.tx_warn).text = if (CoinUtil.isCetChain(tokenItem)) getString(R.string.active_validate_warn) else ""

        val blockchainView = findViewById<TextView>(R.id.tx_blockchain)
        // For tokens the chain label is "BCH" for BCH tokens, the chain name for address-chain
        // tokens, and otherwise the raw token type.
        if (CoinUtil.isToken(tokenItem)) {
            blockchainView.text = if (CoinUtil.isBchToken(tokenItem)) "BCH" else if (CoinUtil.isAddressChainToken(
                    tokenItem
                )
            ) CoinUtil.getChainName(tokenItem?.address) else tokenItem?.type
            blockchainView.visibility = View.VISIBLE
        } else {
            blockchainView.visibility = View.GONE
        }
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {

            R.id.image_triangle -> {
                if (!canToggle) {
                    return
                }
                toggleDetailPanel(v!!)
            }
            R.id.tv_filter -> {


                // The filter popup is not shown while the activity is not in the foreground.
                if(!isForeground)
                     return;

                val filterWindow = FilterPopupWindow(this, v!!)
                filterWindow.setOnFilterSelectedListener(object : FilterPopupWindow.OnFilterSelectedListener {
                    override fun onFilterSelected(
                        position: Int,
                        filterType: Int,
                        filterText: String
                    ) {
                        filterWindow.dismiss()
                        findViewById<TextView>(R.id.tx_filter).text = filterText
                        // A filter change reloads only the transaction list, from page 1; balance
                        // and warnings are left as they are.
                        this@CoinAssetActivityNew.filterType = filterType
                        pageNumber = 1

                        loadTransactions()
                    }
                })
                filterWindow.show(v)
            }
        }
    }

    /**
     * On the CET chain the more-actions dialog opens only once account info has loaded and reports
     * "active"; before that response arrives, a tap does nothing. tradePair may still be null when
     * the dialog is created.
     */
    fun onMoreClick(view: View?) {
        if (ClickUtil.isFastClick(view!!)) {
            return
        }
        val item = tokenItem ?: return
        if (CoinUtil.isCetChain(item)) {
            val json = stakingJson ?: return
            val isActive = json.get("active")?.asBoolean ?: false
            if (!isActive) {
                ToastUtil.show(getString(R.string.account_not_activated))
                return
            }
        }
        val dialog = MoreOperateDialog.newInstance(item, tradePair)
        dialog.setOnOperateClickListener(object : MoreOperateDialog.OnOperateClickListener {
            override fun onProposalClick(v: View) {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                ActivityStarter.startActivity(
                    this@CoinAssetActivityNew,
                    ProposalListActivity::class.java,
                    emptyArray()
                )
            }

            override fun onTradeClick(v: View) {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                // A CET-chain token other than CET opens the DEX ranking tab, while the CET token
                // opens its quotes with the loaded pair. If that pair never loaded, the tap does
                // nothing.
                if (CoinUtil.isCetChain(tokenItem) && !CoinUtil.isCetToken(tokenItem)) {
                    DexActivity.jump(this@CoinAssetActivityNew, 0, QuotesTab.RANKING, TradeType.BUY)
                } else if (CoinUtil.isCetToken(tokenItem) && tradePair != null) {
                    DexActivity.jumpWithPair(
                        this@CoinAssetActivityNew,
                        1,
                        QuotesTab.QUOTES,
                        TradeType.BUY,
                        tradePair!!
                    )
                }
            }

            override fun onStakingClick(v: View) {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                StakingCoinActivity.jump(this@CoinAssetActivityNew, tokenItem?.type)
            }

            override fun onAddressManageClick(v: View) {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                AddressManageActivity.jump(this@CoinAssetActivityNew, tokenItem!!)
            }

            override fun onMessageSignClick(v: View) {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                MessageSignActivity.jump(this@CoinAssetActivityNew, tokenItem!!)
            }
        })
        dialog.show(supportFragmentManager)
    }

    fun onReceiptClick(view: View?) {
        if (ClickUtil.isFastClick(view!!)) {
            return
        }
        ReceiptActivity.jump(this, tokenItem)
    }

    /**
     * Each activation-based category must pass its own check before the transfer screen opens. The
     * CET chain and fee-activated coins read "active" from account info, reserve coins need a
     * positive reserved amount, and active-reserve coins need is_active from asset detail.
     */
    fun onTransferClick(view: View?) {
        if (ClickUtil.isFastClick(view!!)) {
            return
        }
        if (CoinUtil.isCetChain(tokenItem)) {
            val json = stakingJson ?: return
            val isActive = json.get("active")?.asBoolean ?: false
            if (!isActive) {
                ToastUtil.show(getString(R.string.account_not_activated))
                return
            }
        } else if (CoinUtil.isReserveCoin(tokenItem)) {
            val reserved = assetJson?.get("reserved")?.asString ?: "0"
            if (BigDecimalUtil.compareWithZero(reserved) <= 0) {
                ToastUtil.show(getString(R.string.account_not_activated))
                return
            }
        } else if (CoinUtil.isActiveReserveCoin(tokenItem)) {
            // Returns silently when asset detail has not arrived yet, instead of showing the
            // not-activated message.
            val json = assetJson ?: return
            val isActive = json.get("is_active")?.asBoolean ?: false
            if (!isActive) {
                ToastUtil.show(getString(R.string.account_not_activated))
                return
            }
        } else if (CoinUtil.isFeeActivatedCoin(tokenItem)) {
            val json = stakingJson ?: return
            val isActive = json.get("active")?.asBoolean ?: false
            if (!isActive) {
                ToastUtil.show(getString(R.string.account_not_activated))
                return
            }
        }
        BaseTransferActivity.jump(this, tokenItem!!)
    }

    /**
     * Any balance-update event reruns all requests, so the balance, warnings and list refresh
     * together.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(updateBalanceEvent: UpdateBalanceEvent) {
        refreshData()
    }

    /**
     * Receives the whole currency map but reads none of its entries: a non-empty map only triggers
     * a fresh lookup of this token's rate and a recomputed fiat value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        if (CollectionUtil.isNotEmpty(currencyItemsMap)) {
            val item = tokenItem
            if (item != null) {
                currencyItem =
                    CoinConfigUtil.getCurrencyItem(CoinUtil.getCurrencyCoin(item))
                updateFiatBalance()
            }
        }
    }
}
