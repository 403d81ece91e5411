/*
 * Shows a market page for one token: a price chart over a chosen period plus rows of coin info.
 * The first load and each retry go through loadCombinedData, which zips the chart and info
 * requests into one result with ChartInfoCombiner and hands it to updateChartSection and
 * renderTokenInfo. Later period changes from the radio group fetch only the chart, through
 * loadChart. tokenItem is read by every loader and by initializeView, so handleIntent must set it
 * first. periodGroup is looked up in initializeView and then used by registerListener and
 * updateChartSection.
 */
package com.dallavan.wallet.module.marketinfo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.bumptech.glide.Glide
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.databinding.ActivityMarketInfoBinding
import com.dallavan.wallet.model.cmc.CMCChartData
import com.dallavan.wallet.model.cmc.CMCCoinInfo
import com.dallavan.wallet.model.cmc.CMCCombinationData
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.ApiException
import com.walletconnect.AppLogger
import io.reactivex.Observable
import com.walletconnect.ServiceLocator
import com.walletconnect.ServiceLocator.HttpObserver
import com.walletconnect.WalletApi2

class MarketInfoActivity : BaseBindingActivity<ActivityMarketInfoBinding>() {
    /**
     * Set only by handleIntent. Because it is lateinit, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tokenItem: TokenItem
    /**
     * Looked up by id in initializeView instead of through binding, so it is unset until that
     * call.
     */
    lateinit var periodGroup: RadioGroup

    /**
     * Fetches only the chart for the given period, for period switches. The progress bar is hidden
     * on both outcomes. Empty prices leave the chart that was already on screen untouched.
     */
    private fun loadChart(tokenItem: TokenItem, period: String) {
        binding.progressBar.visibility = View.VISIBLE
        ServiceLocator.createService(WalletApi2::class.java)
            .getCmcCharts(UnitUtil.legalUnit(), tokenItem.type, tokenItem.address, period)
            .compose(ServiceLocator.bindLifecycle(this))
            .subscribe(object : HttpObserver<HttpResult<CMCChartData>>(this) {
                override fun onSuccess(result: HttpResult<CMCChartData>) {
                    binding.progressBar.visibility = View.GONE
                    // Code 0 is success. Any other code shows the server message as a toast and
                    // renders nothing.
                    if (result.code == 0) {
                        val data = result.data
                        if (CheckDataUtil.hasData(data.prices)) renderChart(data, period)
                    } else {
                        AppLogger.showErrorToast(this, result.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.showErrorToast(this, responseThrowable?.message)
                    binding.progressBar.visibility = View.GONE
                }
            })
    }

    /**
     * Fills the current price, the change amount, the percent badge and the chart line from one
     * chart result.
     */
    fun renderChart(chartData: CMCChartData, period: String) {
        val unit = UnitUtil.legalUnitSymbol()
        binding.currentPriceText.text = unit + " " + NumberUtils.numberSpecification2(
            chartData.current_price
        )
        // The sign is taken from the text prefix and placed before the unit symbol. For example,
        // diff "-12.5" gives "-" + unit + the formatted absolute value 12.5, while "3" gives "+" +
        // unit + the formatted 3.
        binding.lowFont.text =
            (if (chartData.diff.startsWith("-")) "-" + unit + NumberUtils.numberSpecification2(
                BigDecimalUtil.abs(
                    chartData.diff
                )
            ) else "+" + unit + NumberUtils.numberSpecification2(chartData.diff))
        // True for a negative percent. It picks the badge text and background, and its inverse is
        // passed to the chart as a flag.
        val cut = chartData.percent.startsWith("-")
        // An empty percent hides the badge. cut is then false, so the chart receives true.
        if (TextUtil.isEmpty(chartData.percent)) {
            binding.openFont.visibility = View.GONE
        } else {
            binding.openFont.text =
                if (cut) "${chartData.percent}%" else "+${chartData.percent}%"
            binding.openFont.setBackgroundResource(if (cut) R.mipmap.state_green else R.mipmap.state_red)
        }
        // Only the month and year periods pass true. Hour, day and week pass false.
        val showMonth = period == "month" || period == "year"
        binding.chartView.setData(chartData.prices, !cut, showMonth)
        binding.chartView.refresh()
    }

    @SuppressLint("SetTextI18n")
    fun renderTokenInfo(tokenItem: TokenItem, dateItem: CMCCoinInfo) {
        binding.volumeLabel.text = AppModule.getChainFullName(tokenItem.type)
        // For tokens, the contract address is shortened in the middle. Tapping it opens
        // ContractAddressDialog with the full address.
        if (CoinUtil.isToken(tokenItem)) {
            binding.titleText.text = "Token"
            binding.openRow.visibility = View.VISIBLE
            binding.lowLabel.text = TextUtil.ellipsisMiddle(tokenItem.address)
            binding.lowLabel.setOnClickListener {
                ContractAddressDialog
                    .createWithAddress(tokenItem.address)
                    .show(supportFragmentManager)
            }
        } else {
            binding.titleText.text = "Coin"
            binding.openRow.visibility = View.GONE
        }
        if (!TextUtil.isEmpty(dateItem.total_supply)) {
            binding.capRow.visibility = View.VISIBLE
            binding.capFont.text = dateItem.total_supply
        } else {
            binding.capRow.visibility = View.GONE
        }
        if (!TextUtil.isEmpty(dateItem.explorer)) {
            binding.priceRow.visibility = View.VISIBLE
            binding.priceText.text = dateItem.explorer
            binding.priceText.setOnClickListener {
                // isFastClick drops rapid repeat taps so one tap opens one page.
                if (ClickUtil.isFastClick(it)) return@setOnClickListener
                BaseHybridActivity.startH5Page(this, dateItem.explorer)
            }
        } else {
            binding.priceRow.visibility = View.GONE
        }
        // The check is a string comparison against "0", so a value such as "0.0" still shows the
        // row.
        if (dateItem.is_cmc && !TextUtil.isEmpty(dateItem.circulating_supply) && !TextUtil.isEmpty(
                dateItem.circulating_supply
            ) && dateItem.circulating_supply != "0"
        ) {
            binding.volumeRow.visibility = View.VISIBLE
            binding.priceFont.text = dateItem.circulating_supply
        } else {
            binding.volumeRow.visibility = View.GONE
        }
        // The unit symbol is prefixed with no space, unlike the current price, which puts a space
        // after the unit.
        if (dateItem.is_cmc && !TextUtil.isEmpty(dateItem.market_cap) && !TextUtil.isEmpty(dateItem.market_cap) && dateItem.market_cap != "0") {
            binding.highRow.visibility = View.VISIBLE
            binding.highFont.text = UnitUtil.legalUnitSymbol() + dateItem.market_cap
        } else {
            binding.highRow.visibility = View.GONE
        }
        if (dateItem.is_cmc && !TextUtil.isEmpty(dateItem.website)) {
            binding.closeRow.visibility = View.VISIBLE
            binding.openText.text = dateItem.website
            binding.openText.setOnClickListener {
                if (ClickUtil.isFastClick(it)) return@setOnClickListener
                BaseHybridActivity.startH5Page(this, dateItem.website)
            }
        } else {
            binding.closeRow.visibility = View.GONE
        }
        if (dateItem.is_cmc && !TextUtil.isEmpty(dateItem.whitepaper)) {
            binding.supplyRow.visibility = View.VISIBLE
            binding.supplyText.text = dateItem.whitepaper
            binding.supplyText.setOnClickListener {
                if (ClickUtil.isFastClick(it)) return@setOnClickListener
                BaseHybridActivity.startH5Page(this, dateItem.whitepaper)
            }
        } else {
            binding.supplyRow.visibility = View.GONE
        }
        // Here the volumeText view itself is the link. Only its visibility and click handler are
        // set, not its text.
        if (dateItem.is_cmc && !TextUtil.isEmpty(dateItem.provider_url)) {
            binding.volumeText.visibility = View.VISIBLE
            binding.volumeText.setOnClickListener {
                if (ClickUtil.isFastClick(it)) return@setOnClickListener
                BaseHybridActivity.startH5Page(this, dateItem.provider_url)
            }
        } else {
            binding.volumeText.visibility = View.GONE
        }
        if (dateItem.is_cmc && CheckDataUtil.hasData(dateItem.links)) {
            // Cleared first so that reloading info does not append a second set of link icons.
            binding.bottomLayout.removeAllViews()
            binding.lowRow.visibility = View.VISIBLE
            for ((index, link) in dateItem.links.withIndex()) {
                val linkWidth = ScreenUtil.dp2px(20f)
                val layoutParams = LinearLayout.LayoutParams(linkWidth, linkWidth)
                val imageView = ImageView(this)
                // Each icon is a 20dp square, and every icon after the first gets a 15dp start
                // margin. Three links therefore span 20 + 35 + 35 = 90dp.
                if (index >= 1) {
                    layoutParams.marginStart = ScreenUtil.dp2px(15f)
                }
                imageView.layoutParams = layoutParams
                imageView.setOnClickListener {
                    if (ClickUtil.isFastClick(it)) return@setOnClickListener
                    BaseHybridActivity.startH5Page(this, link.url)
                }
                // Glide loads the logo asynchronously into the view, scoped to this activity.
                Glide.with(this).load(link.logo).into(imageView)
                binding.bottomLayout.addView(imageView)
            }
        } else {
            binding.lowRow.visibility = View.GONE
        }
    }

    /**
     * Combines the chart and info responses into one result. A chart code 0 with an info code 0
     * keeps both. Any other pair throws, which RxJava's zip turns into an error on the combined
     * stream. For example, chart code 0 with info code 5 fails with the message "chartMsg &
     * infoMsg".
     */
    private object ChartInfoCombiner :
        Function2<HttpResult<CMCChartData>, HttpResult<CMCCoinInfo>, CMCCombinationData> {
        override fun invoke(
            t1: HttpResult<CMCChartData>,
            t2: HttpResult<CMCCoinInfo>
        ): CMCCombinationData = when {
            t1.code == 0 && t2.code == 0 -> CMCCombinationData(t1.data, t2.data)
            // code 100 on the info request: chart is shown without coin info
            t1.code == 0 && t2.code == 100 -> CMCCombinationData(t1.data, null)
            else -> throw IllegalArgumentException("${t1.message} & ${t2.message}")
        }
    }

    /**
     * Loads the whole page. showProgress runs first, and zip emits once after both requests
     * answer. Success ends in showContent and failure in showError, so the page never stays in the
     * progress state.
     */
    fun loadCombinedData(tokenItem: TokenItem, period: String) {
        showProgress()
        val api = ServiceLocator.createService(WalletApi2::class.java)
        val chartRequest = api.getCmcCharts(UnitUtil.legalUnit(), tokenItem.type, tokenItem.address, period)
        val infoRequest = api.getCmcCoinInfo(UnitUtil.legalUnit(), tokenItem.type, tokenItem.address)
        Observable.zip(chartRequest, infoRequest, ChartInfoCombiner)
            .compose(ServiceLocator.bindLifecycle(this))
            .subscribe(object : HttpObserver<CMCCombinationData>(this) {
                override fun onSuccess(data: CMCCombinationData) {
                    val chartData = data.chartData
                    val infoData = data.infoData
                    // A null info result, from code 100 on the info request, renders the chart
                    // returned alongside it without the coin-info section.
                    updateChartSection(chartData, period)
                    // When infoData is null, the info rows keep whatever state they already had.
                    if (infoData != null) renderTokenInfo(tokenItem, infoData)
                    showContent()
                }

                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                }
            })
    }

    /**
     * Empty prices hide the header, the chart and the period selector together, so a chart that
     * failed to load cannot be switched to other periods.
     */
    fun updateChartSection(chartData: CMCChartData, period: String) {
        val hasData = CheckDataUtil.hasData(chartData.prices)
        if (hasData) {
            binding.headerLayout.visibility = View.VISIBLE
            binding.chartView.visibility = View.VISIBLE
            periodGroup.visibility = View.VISIBLE
            renderChart(chartData, period)
        } else {
            binding.headerLayout.visibility = View.GONE
            binding.chartView.visibility = View.GONE
            periodGroup.visibility = View.GONE
        }
    }

    override fun handleIntent(intent: Intent?): Boolean {
        // Reads the Serializable extra under the same "tokenItem" key that Launcher.start writes.
        // It returns false when the extra is absent, leaving tokenItem unset.
        val item = intent?.getSerializableExtra("tokenItem") as TokenItem?
        if (item != null) {
            tokenItem = item
            return true
        }
        return false
    }

    override fun initializeView() {
        super.initializeView()
        periodGroup = findViewById(R.id.rg_period)
        // The title is the uppercased symbol. closeText shows the token name for tokens and the
        // chain's full name for coins.
        mTxTitle.text = tokenItem.symbol.uppercase()
        binding.closeText.text = if (CoinUtil.isToken(tokenItem))
            tokenItem.name else AppModule.getFullName(tokenItem.type)
        // Preselects the day button, which matches the "day" period loaded by requestData and
        // onRetryLoadData.
        periodGroup.check(R.id.rb_day)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any popup the chart has open so it does not outlive the activity.
        binding.chartView.dismissPopup()
    }

    /**
     * Retry always reloads with "day", whatever radio button is currently checked.
     */
    override fun onRetryLoadData() {
        loadCombinedData(tokenItem, "day")
    }

    override fun registerListener() {
        super.registerListener()
        // Maps the checked button to a period string. An unknown id returns without sending a
        // request.
        periodGroup.setOnCheckedChangeListener { _, checkedId ->
            val period = when (checkedId) {
                R.id.rb_hour -> "hour"
                R.id.rb_week -> "week"
                R.id.rb_month -> "month"
                R.id.rb_day -> "day"
                R.id.rb_year -> "year"
                else -> return@setOnCheckedChangeListener
            }
            loadChart(tokenItem, period)
        }
    }

    override fun requestData() {
        super.requestData()
        loadCombinedData(tokenItem, "day")
    }

    /**
     * Returns silently when either the context or the token is null, so nothing is launched.
     */
    companion object Launcher {
        fun start(context: Context?, tokenItem: TokenItem?) {
            if (context == null) return
            if (tokenItem == null) return
            val intent = Intent(context, MarketInfoActivity::class.java)
            // Stored as a Serializable extra under the key that handleIntent reads back.
            intent.putExtra("tokenItem", tokenItem)
            context.startActivity(intent)
        }
    }
}
