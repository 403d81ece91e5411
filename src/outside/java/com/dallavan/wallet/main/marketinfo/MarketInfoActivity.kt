/*
 * Shows market data for one wallet token: a price chart with selectable periods and a panel of
 * coin facts and links. On first load and on retry, loadChartAndInfo fetches the chart and the
 * coin info together at the "day" period and zips them, so the page leaves the loading state only
 * when both replies are in. Changing the period radio button afterwards calls loadChartData, which
 * refetches only the chart under a small inline progress bar and leaves the info panel untouched.
 * bindChartData and showCoinInfo write the results into the views.
 */
package com.dallavan.wallet.main.marketinfo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.mode.cmc.CMCChartData
import com.dallavan.wallet.mode.cmc.CMCCoinInfo
import com.dallavan.wallet.mode.cmc.CMCCombinationData
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import a8.TokenUtils
import f4.Logger
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.Locale
import s7.AmountUtils
import s7.ClickUtils
import s7.ClipboardUtils
import s7.DensityUtils
import s7.ListUtils
import s7.StringUtils
import s7.ToastUtils
import s7.UuidGenerator
import u3.ApiService

class MarketInfoActivity : BaseActionbarActivity() {
    /**
     * Set from the intent extra in handleIntent. initializeView, requestData and the period
     * listener all read it, so they depend on that having happened first.
     */
    private lateinit var tokenItem: TokenItem

    companion object Launcher {
        /**
         * Does nothing when either the context or the token is null. The token travels as a
         * Serializable extra under "tokenItem", the key that handleIntent reads back.
         */
        fun start(context: Context?, tokenItem: TokenItem?) {
            context ?: return
            tokenItem ?: return
            Intent(context, MarketInfoActivity::class.java).also {
                it.putExtra("tokenItem", tokenItem)
                context.startActivity(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<ChartView>(R.id.chart_view).release()
    }

    override fun registerListener() {
        super.registerListener()
        // Each period button maps to the period string passed to the chart endpoint. Unknown ids
        // fall through and load nothing.
        findViewById<RadioGroup>(R.id.rg_period).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_day -> loadChartData(tokenItem, "day")
                R.id.rb_hour -> loadChartData(tokenItem, "hour")
                R.id.rb_month -> loadChartData(tokenItem, "month")
                R.id.rb_week -> loadChartData(tokenItem, "week")
                R.id.rb_year -> loadChartData(tokenItem, "year")
            }
        }
    }

    override fun handleIntent(intent: Intent?) {
        // With no intent there is no token to show, so the screen closes before tokenItem would be
        // read.
        intent ?: run {
            finish()
            return
        }
        tokenItem = intent.getSerializableExtra("tokenItem") as TokenItem
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_market_info
    }

    override fun initializeView() {
        super.initializeView()
        val symbol = tokenItem.symbol.uppercase(Locale.getDefault())
        mTxTitle.text = symbol
        findViewById<TextView>(R.id.tx_sub_title).text = tokenItem.name
        findViewById<RadioGroup>(R.id.rg_period).check(R.id.rb_day)
    }

    /**
     * Retry repeats the full combined load at the day period, whichever period button is checked.
     */
    override fun onRetryLoadData() = loadChartAndInfo(tokenItem, "day")

    override fun requestData() {
        super.requestData()
        loadChartAndInfo(tokenItem, "day")
    }

    /**
     * Used for period switches. Errors and non-zero codes only log, so the chart drawn before
     * stays in place, and a reply with an empty price list also leaves it unchanged. The inline
     * progress bar is hidden on both paths.
     */
    private fun loadChartData(token: TokenItem, period: String) {
        findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
        ServiceLocator.createService(ApiService::class.java)
            .getChartData(UuidGenerator.getCurrencyCode(), token.type, token.address, period)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<CMCChartData>>(this) {
                override fun onSuccess(result: HttpResult<CMCChartData>) {
                    findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
                    if (result.code == 0) {
                        val data = result.data
                        if (ListUtils.isNotEmpty(data.prices)) {
                            bindChartData(data, period)
                        }
                    } else {
                        Logger.error(this, result.message)
                    }
                }

                override fun onError(e: ApiException?) {
                    Logger.error(this, e?.message)
                    findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
                }
            })
    }

    /**
     * Shows the full-page progress state first. Success switches the page to content or to the
     * empty state, and an error switches it to the network error state, whose retry comes back
     * here.
     */
    private fun loadChartAndInfo(token: TokenItem, period: String) {
        showProgress()
        val apiService = ServiceLocator.createService(ApiService::class.java)
        val chartDataObservable = apiService.getChartData(
            UuidGenerator.getCurrencyCode(),
            token.type,
            token.address,
            period,
        )
        val coinInfoObservable = apiService.getCoinInfo(UuidGenerator.getCurrencyCode(), token.type, token.address)
        // Combines the two replies as one pair. Both codes 0 give chart plus info, and chart 0
        // with info code 100 gives the chart with no info. Any other pair throws, which ends the
        // stream with an error instead of a value. For example, chart 0 with info 5 throws with
        // both messages joined by " & ".
        Observable.zip(chartDataObservable, coinInfoObservable, object : BiFunction<HttpResult<*>, HttpResult<*>, CMCCombinationData> {
            override fun apply(t1: HttpResult<*>, t2: HttpResult<*>): CMCCombinationData {
                return if (t1.code == 0 && t2.code == 0) {
                    CMCCombinationData(t1.data as CMCChartData, t2.data as CMCCoinInfo?)
                } else if (t1.code == 0 && t2.code == 100) {
                    CMCCombinationData(t1.data as CMCChartData, null)
                } else {
                    throw IllegalArgumentException("${t1.message} & ${t2.message}")
                }
            }
        })
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<CMCCombinationData>(this) {
                override fun onSuccess(data: CMCCombinationData) {
                    val chartData = data.chartData
                    val coinInfo = data.infoData
                    // Missing coin info, including the code-100 case above, shows the empty state
                    // for the whole page even if chart prices came back.
                    if (coinInfo == null) {
                        showEmpty()
                        return
                    }
                    showChartSection(chartData, period)
                    showCoinInfo(token, coinInfo)
                    showContent()
                }

                override fun onError(e: ApiException?) {
                    showNetError()
                }
            })
    }

    /**
     * Hides the header, chart and period picker together when there are no prices, so no period
     * can be picked on an empty chart.
     */
    private fun showChartSection(data: CMCChartData, period: String) {
        if (ListUtils.isNotEmpty(data.prices)) {
            findViewById<ConstraintLayout>(R.id.cl_header).visibility = View.VISIBLE
            findViewById<ChartView>(R.id.chart_view).visibility = View.VISIBLE
            findViewById<RadioGroup>(R.id.rg_period).visibility = View.VISIBLE
            bindChartData(data, period)
        } else {
            findViewById<ConstraintLayout>(R.id.cl_header).visibility = View.GONE
            findViewById<ChartView>(R.id.chart_view).visibility = View.GONE
            findViewById<RadioGroup>(R.id.rg_period).visibility = View.GONE
        }
    }

    /**
     * The price, change and market labels all use the currency symbol from UuidGenerator. For a
     * diff of "-12.5" with symbol "$", the minus is moved in front of the symbol and the rest is
     * formatted, giving "-$" followed by the formatted 12.5. A positive diff is shown raw after
     * "+$".
     */
    private fun bindChartData(data: CMCChartData, period: String) {
        val symbol = UuidGenerator.getCurrencySymbol()
        findViewById<TextViewWithCustomFont>(R.id.tx_price).text = "$symbol ${data.current_price}"
        findViewById<TextView>(R.id.tx_diff).text = if (data.diff.startsWith("-")) {
            "-$symbol${AmountUtils.formatAmount(data.diff.removePrefix("-"))}"
        } else {
            "+$symbol${data.diff}"
        }
        // The direction comes from the percent sign, not from the diff. "-3.2" shows "-3.2%" on
        // the red badge, and "1.5" shows "+1.5%" on the green one. An empty percent hides the
        // badge and counts as not down.
        val down = data.percent.startsWith("-")
        if (StringUtils.isEmpty(data.percent)) {
            findViewById<TextViewWithCustomFont>(R.id.tx_percent).visibility = View.GONE
        } else {
            if (down) {
                findViewById<TextViewWithCustomFont>(R.id.tx_percent).text = "${data.percent}%"
                findViewById<TextViewWithCustomFont>(R.id.tx_percent).setBackgroundResource(R.drawable.cmc_badge_red)
            } else {
                findViewById<TextViewWithCustomFont>(R.id.tx_percent).text = "+${data.percent}%"
                findViewById<TextViewWithCustomFont>(R.id.tx_percent).setBackgroundResource(R.drawable.cmc_badge_green)
            }
        }
        // Month and year periods pass true as the chart's third argument. The second argument is
        // true unless the percent is negative.
        val isMonth = period == "month" || period == "year"
        findViewById<ChartView>(R.id.chart_view).setData(data.prices, !down, isMonth)
        findViewById<ChartView>(R.id.chart_view).refresh()
    }

    @SuppressLint("SetTextI18n")
    private fun showCoinInfo(token: TokenItem, data: CMCCoinInfo) {
        // TokenUtils.isToken decides the asset type label and whether the contract address row
        // shows. Tapping the shortened address copies the full address.
        if (TokenUtils.isToken(token)) {
            findViewById<TextView>(R.id.tx_asset_type).text = "Token"
            findViewById<RelativeLayout>(R.id.rl_contract_address).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tx_contract_address).text = StringUtils.formatAddress(token.address)
            findViewById<TextView>(R.id.tx_contract_address).setOnClickListener {
                ClipboardUtils.copy(token.address)
                ToastUtils.show(getString(R.string.address_copied))
            }
        } else {
            findViewById<TextView>(R.id.tx_asset_type).text = "Coin"
            findViewById<RelativeLayout>(R.id.rl_contract_address).visibility = View.GONE
        }
        // Each optional row below follows one pattern: it is shown and filled when its field is
        // non-empty and hidden otherwise, so a reload with fewer fields hides rows left over from
        // before. Link rows open their URL in BaseHybridActivity and ignore fast repeat taps.
        if (!StringUtils.isEmpty(data.total_supply)) {
            findViewById<RelativeLayout>(R.id.rl_total).visibility = View.VISIBLE
            findViewById<TextViewWithCustomFont>(R.id.tx_total).text = data.total_supply
        } else {
            findViewById<RelativeLayout>(R.id.rl_total).visibility = View.GONE
        }
        if (!StringUtils.isEmpty(data.circulating_supply)) {
            findViewById<RelativeLayout>(R.id.rl_circulation).visibility = View.VISIBLE
            findViewById<TextViewWithCustomFont>(R.id.tx_circulation).text = data.circulating_supply
        } else {
            findViewById<RelativeLayout>(R.id.rl_circulation).visibility = View.GONE
        }
        if (!StringUtils.isEmpty(data.market_cap)) {
            findViewById<RelativeLayout>(R.id.rl_circulation_value).visibility = View.VISIBLE
            findViewById<TextViewWithCustomFont>(R.id.tx_circulation_value).text = "${UuidGenerator.getCurrencySymbol()}${data.market_cap}"
        } else {
            findViewById<RelativeLayout>(R.id.rl_circulation_value).visibility = View.GONE
        }
        if (!StringUtils.isEmpty(data.website)) {
            findViewById<RelativeLayout>(R.id.rl_official_website).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tx_official_website).text = data.website
            findViewById<TextView>(R.id.tx_official_website).setOnClickListener {
                if (ClickUtils.isFastClick(it)) return@setOnClickListener
                BaseHybridActivity.open(this@MarketInfoActivity, data.website)
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_official_website).visibility = View.GONE
        }
        if (!StringUtils.isEmpty(data.whitepaper)) {
            findViewById<RelativeLayout>(R.id.rl_white_paper).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tx_white_paper).text = data.whitepaper
            findViewById<TextView>(R.id.tx_white_paper).setOnClickListener {
                if (ClickUtils.isFastClick(it)) return@setOnClickListener
                BaseHybridActivity.open(this@MarketInfoActivity, data.whitepaper)
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_white_paper).visibility = View.GONE
        }
        if (!StringUtils.isEmpty(data.explorer)) {
            findViewById<RelativeLayout>(R.id.rl_block_explorer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tx_block_explorer).text = data.explorer
            findViewById<TextView>(R.id.tx_block_explorer).setOnClickListener {
                if (ClickUtils.isFastClick(it)) return@setOnClickListener
                BaseHybridActivity.open(this@MarketInfoActivity, data.explorer)
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_block_explorer).visibility = View.GONE
        }
        if (!StringUtils.isEmpty(data.provider_url)) {
            findViewById<TextView>(R.id.tx_more).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tx_more).setOnClickListener {
                if (ClickUtils.isFastClick(it)) return@setOnClickListener
                BaseHybridActivity.open(this@MarketInfoActivity, data.provider_url)
            }
        } else {
            findViewById<TextView>(R.id.tx_more).visibility = View.GONE
        }
        if (ListUtils.isNotEmpty(data.links)) {
            // Cleared first so that a repeated call does not append a second set of icons.
            findViewById<LinearLayout>(R.id.ll_community_container).removeAllViews()
            findViewById<RelativeLayout>(R.id.rl_community).visibility = View.VISIBLE
            data.links.forEachIndexed { index, link ->
                val size = DensityUtils.dp2px(20f)
                val layoutParams = LinearLayout.LayoutParams(size, size)
                val imageView = ImageView(this)
                if (index >= 1) {
                    layoutParams.marginStart = DensityUtils.dp2px(15f)
                }
                imageView.layoutParams = layoutParams
                imageView.setOnClickListener {
                    if (ClickUtils.isFastClick(it)) return@setOnClickListener
                    BaseHybridActivity.open(this, link.url)
                }
                Glide.with(this).load(link.logo).into(imageView)
                findViewById<LinearLayout>(R.id.ll_community_container).addView(imageView)
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_community).visibility = View.GONE
        }
    }
}
