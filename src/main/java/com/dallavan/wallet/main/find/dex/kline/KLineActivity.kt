/*
 * Shows a market screen for one trade pair: its price header, a K-line chart, and tabs of
 * fragments below the chart. The pair comes from the launching intent, or later from an
 * UpdateKlineTradePairEvent. initializeView loads saved chart settings and sets up the chart.
 * requestData then reads the fiat unit and starts two independent requests. The K-line request
 * fills the chart through showKLineChart. The trade-pair request stores the latest pair in
 * exchangeTradePair and fills the price header and the fiat price on the trade buttons. Changing
 * the interval saves the settings, clears the chart and requests new data; buy and sell post a
 * KLineTradeEvent and close the screen.
 */
package com.dallavan.wallet.main.find.dex.kline

import com.dallavan.wallet.util.BigDecimalUtil
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.github.fujianlian.klinechart.KLineChartAdapter
import com.github.fujianlian.klinechart.KLineChartView
import com.github.fujianlian.klinechart.draw.Status
import com.github.fujianlian.klinechart.formatter.DateFormatter
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.KLineUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.StatusBarUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.main.dex.kline.KLineTabActivity
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.find.dex.event.UpdateCollectEvent
import com.dallavan.wallet.main.find.dex.search.SearchActivity
import com.dallavan.wallet.main.find.dex.trade.BancorCalculator
import com.dallavan.wallet.main.find.dex.trade.TradeType
import com.dallavan.wallet.mode.response.dex.kline.KLineData
import com.dallavan.wallet.mode.response.dex.kline.KLineDot
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.model.response.rate.CurrencyItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class KLineActivity : KLineTabActivity() {
    /**
     * Each of these view properties has a custom getter, so every access runs findViewById again;
     * nothing is cached.
     */
    private val tx_price: TextView get() = findViewById(R.id.tx_price)
    private val tx_change: TextView get() = findViewById(R.id.tx_change)
    private val tx_highest_price_value: TextView get() = findViewById(R.id.tx_highest_price_value)
    private val tx_lowest_price_value: TextView get() = findViewById(R.id.tx_lowest_price_value)
    private val tx_volume_value: TextView get() = findViewById(R.id.tx_volume_value)
    private val kline_chart_view: KLineChartView get() = findViewById(R.id.kline_chart_view)
    private val rl_kline_empty: View get() = findViewById(R.id.rl_kline_empty)
    private val tx_title: TextView get() = findViewById(R.id.tx_title)
    private val tx_subtitle: TextView get() = findViewById(R.id.tx_subtitle)
    private val image_collect_operate: ImageView get() = findViewById(R.id.image_collect_operate)
    private val image_bancor: ImageView get() = findViewById(R.id.image_bancor)
    private val cl_actionbar_container: ViewGroup get() = findViewById(R.id.cl_actionbar_container)
    private val kline_chart_tab_layout: KLineChartTabLayout get() = findViewById(R.id.kline_chart_tab_layout)
    private val tx_exchange_price: TextView get() = findViewById(R.id.tx_exchange_price)
    private val image_search: ImageView get() = findViewById(R.id.image_search)
    private val tx_buy: TextView get() = findViewById(R.id.tx_buy)
    private val tx_sell: TextView get() = findViewById(R.id.tx_sell)

    /*
     * 当前交易对
     */
    private var tradePair: TradePair? = null

    /*
     * 图表适配器
     */
    private lateinit var chartAdapter: KLineChartAdapter

    /*
     * 图表时间间隔相关信息
     */
    private var intervalPosition: Int = 0
    /**
     * Candle length, which getIntervalString divides by 60 to pick the request period, and which
     * KLineUtil.convert also receives; it is loaded from and saved to settingBean.
     */
    private var interval: Int = 0
    /**
     * Title for the "more" tab; onTabClick resets it to empty, and only the interval popup sets
     * it.
     */
    private var intervalStr: String = ""

    /*
     * 法币单位
     */
    private lateinit var legalUnit: String

    /*
     * 接口返回的最新交易对信息
     */
    private var exchangeTradePair: TradePair? = null

    /*
     * 图表数据样式：mainDrawPosition——主图（0-MA，1-BOLL，2-NONE），subDrawPosition——副图位置（0~4）
     */
    private var mainDrawPosition: Int = 0
    /**
     * Read from settingBean in loadSettings; setupChart applies both values once, and any later
     * change is saved by saveSettings.
     */
    private var subDrawPosition: Int = 0

    /*
     * K 线 Setting 对象
     */
    private lateinit var settingBean: KLineSettingBean

    /*
     * 深度 Fragment 对象
     */
    private var depthFragment:DepthFragment? = null

    /**
     * Builds the intent that opens this screen; getIntentData reads the pair back under the same
     * "tradePair" key.
     */
    companion object {

        fun start(context: Context?, tradePair: TradePair?) {
            val intent = Intent(context, KLineActivity::class.java)
            intent.putExtra("tradePair", tradePair)
            // A null context skips startActivity through the safe call, so nothing opens.
            context?.startActivity(intent)
        }
    }

    /**
     * Fills the header from a pair returned by requestTradePair. The price, high, low and total
     * strings are shown as they come. Only the change value is formatted.
     */
    private fun bindTradePairViews(tradePair: TradePair) {
        /*
         * 展示当前价格、涨幅、成交量等
         */
        val price = tradePair.close
        tx_price.text = price
        val change = tradePair.quote

        // Change is sorted by sign, with each case getting its own color. Only a positive value
        // gets a "+" prefix. Negative and zero values are shown with just the formatted number and
        // "%".
        when {
            BigDecimalUtil.compareWithZero(change) > 0 -> {
                tx_change.setTextColor(Color.parseColor("#00b3b4"))
                tx_change.text = "+${NumberUtils.formatDecimal(change, 2)}%"
            }
            BigDecimalUtil.compareWithZero(change) < 0 -> {
                tx_change.setTextColor(Color.parseColor("#ef336f"))
                tx_change.text = "${NumberUtils.formatDecimal(change, 2)}%"
            }
            else -> {
                tx_change.setTextColor(Color.parseColor("#ffffff"))
                tx_change.text = "${NumberUtils.formatDecimal(change, 2)}%"
            }
        }

        val highestPrice = tradePair.high
        tx_highest_price_value.text = highestPrice

        val lowestPrice = tradePair.low
        tx_lowest_price_value.text = lowestPrice

        val volume = tradePair.total
        tx_volume_value.text = volume

        // Also recomputes the fiat price on the trade buttons from exchangeTradePair, which the
        // caller has just assigned.
        updateExchangePrice()
    }

    /**
     * The main chart draws a line only when intervalPosition is 0, the first tab, and candles
     * otherwise. The data path needs chartAdapter, so setupChart must have run first.
     */
    private fun showKLineChart(kLineList: List<KLineDot>?) {
        /*
         * 蜡烛图/分时图
         */
        kline_chart_view.setMainDrawLine(intervalPosition == 0)

        /*
         * 展示蜡烛图
         */
        if (CheckDataUtil.hasData(kLineList)) {
            // The list is converted with the current interval, handed to the adapter, and the view
            // is then told to scroll to the newest column and redraw.
            rl_kline_empty.visibility = View.GONE
            /*
             * 数据转换
             */
            val list = KLineUtil.convert(kLineList, interval)
            /*
             * 添加数据
             */
            chartAdapter.setData(list)
            /*
             * 滚动到末尾
             */
            kline_chart_view.setScrollToEndColumn(true)
            // notifyChanged and refresh come after setData and setScrollToEndColumn so the redraw
            // uses the new list and scroll position.
            kline_chart_view.notifyChanged()
            kline_chart_view.refresh()
        } else {
            // The old chart is not cleared here; callers clear it with clearData() before requesting new
            // data.
            rl_kline_empty.visibility = View.VISIBLE
        }
    }

    private fun updateHeader() {
        // Returns early with no pair, leaving the header as it was. Missing stock or money names
        // become empty strings, so the title can read just "/".
        val tradePair = this.tradePair ?: return
        val stock = tradePair.stock
                ?: ""
        val money = this.tradePair?.money
                ?: ""

        tx_title.text = "${stock.uppercase()}/"
        tx_subtitle.text = money.uppercase()

        // The like icon reflects CollectManager's current state, so it is refreshed every time the
        // pair changes.
        if (CollectManager.isCollected(tradePair)) {
            image_collect_operate.setImageResource(R.drawable.ic_liked)
        } else {
            image_collect_operate.setImageResource(R.drawable.ic_like)
        }

        /*
         * Bancor 兑换 Logo
         */
        image_bancor.visibility = if (CollectManager.isBancorPair(tradePair)) View.VISIBLE else View.GONE
    }

    /*
     * 获取图表数据
     */
    private fun requestKLineData() {
        // With no pair, no request is made and the chart keeps whatever it last showed.
        val tradePair = this.tradePair ?: return
        val stock = tradePair.stock
                ?: ""
        val money = this.tradePair?.money
                ?: ""

        // The Bancor flag goes to the API as 1 or 0, decided by CollectManager.isBancorPair rather
        // than the pair's is_bancor field.
        val isBancor = if (CollectManager.isBancorPair(tradePair)) 1 else 0
        // The period comes from getIntervalString, so interval must already hold the chosen value.
        // Both tab listeners set it before calling here.
        val period = getIntervalString()
        // The fixed string and the count 1000 are passed as given. compose(forProvider(this)) ties
        // the request to this activity.
        ServiceLocator.createService(ApiService::class.java)
                .getKLineData(DexConfig.getCoin().lowercase(), stock, money, "9999999999", 1000, period, isBancor)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<KLineData>>(this) {
                    override fun onSuccess(result: HttpResult<KLineData>?) {
                        result ?: return
                        // A nonzero code shows the server message and leaves the chart alone. A
                        // null data field does nothing. A null or empty k_lines list shows the
                        // empty view.
                        if (result.code == 0) {
                            val kLineData = result.data
                            kLineData?.let {
                                /*
                                 * 展示图表
                                 */
                                val kLineList = it.k_lines
                                showKLineChart(kLineList)
                            }
                        } else {
                            ToastUtil.show(result.message)
                        }
                    }

                    // Network or API errors only show a toast; the chart is not cleared.
                    override fun onError(e: ApiException?) {
                        ToastUtil.show(e?.message)
                    }
                })
    }

    /*
     * 获取时间间隔字符串
     */
    private fun getIntervalString(): String {
        // interval is divided by 60 with integer division, and the quotient is matched exactly.
        // For example, 900 gives 15, so "15min", and 14400 gives 240, so "4hour". Any quotient not
        // listed, such as 2 from 120, falls back to "1min".
        return when (interval / 60) {
            1 -> "1min"
            5 -> "5min"
            15 -> "15min"
            30 -> "30min"
            60 -> "1hour"
            240 -> "4hour"
            720 -> "12hour"
            1440 -> "1day"
            10080 -> "1week"
            43200 -> "1month"
            else -> "1min"
        }
    }

    /*
     * 获取交易对信息
     */
    private fun requestTradePair() {
        // Reads the latest figures for the current pair. Only this request fills exchangeTradePair
        // and the price header.
        val tradePair = this.tradePair ?: return
        val stock = tradePair.stock
                ?: ""
        val money = this.tradePair?.money
                ?: ""

        this.tradePair?.let {
            // The pair key is "stock/money", with a "B:" prefix when the pair's is_bancor field is
            // true. The request sends a one-element array.
            val tradePairs = if (it.is_bancor) {
                arrayOf("B:${stock}/${money}")
            } else {
                arrayOf("${stock}/${money}")
            }

            ServiceLocator.createService(ApiService::class.java)
                    .getTradePairs(DexConfig.getCoin().lowercase(), tradePairs)
                    .compose(ServiceLocator.forProvider(this))
                    .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TradePair>>>(this) {
                        override fun onSuccess(result: HttpResult<List<TradePair>>?) {
                            result ?: return
                            if (result.code == 0) {
                                val tradePairList = result.data
                                // Only the first returned pair is used. When the list is empty and
                                // the current pair is in the collection, it is removed from the
                                // collection instead.
                                if (CheckDataUtil.hasData(tradePairList)) {
                                    val firstTradePair = tradePairList[0]
                                    exchangeTradePair = firstTradePair
                                    bindTradePairViews(firstTradePair)
                                } else if (this@KLineActivity.tradePair != null && CollectManager.isCollected(this@KLineActivity.tradePair!!)) {
                                    CollectManager.removeCollect(this@KLineActivity.tradePair!!)
                                }
                            } else {
                                ToastUtil.show(result.message)
                            }
                        }

                        override fun onError(e: ApiException?) {
                            ToastUtil.show(e?.message)
                        }
                    })
        }
    }

    override fun getIntentData() {
        // The cast is nullable, so a missing extra leaves tradePair null. updateHeader,
        // requestKLineData and requestTradePair then all return early.
        tradePair = intent.getSerializableExtra("tradePair") as TradePair?
    }

    override fun initializeView() {
        // Settings must load before restoreTabSelection and setupChart, because both read
        // intervalPosition, intervalStr and the draw positions that loadSettings fills. setupChart
        // also creates chartAdapter, which showKLineChart needs.
        super.initializeView()

        /*
         * 调整 ActionBar 高度
         */
        adjustActionBarHeight()

        /*
         * 加载用户设置
         */
        loadSettings()

        /*
         * 恢复 Tab 选择状态
         */
        restoreTabSelection()

        /*
         * 初始化图表
         */
        setupChart()
    }

    /*
     * 调整 ActionBar 高度
     */
    private fun adjustActionBarHeight() {
        // The container grows by the status bar height and pads its top by the same amount, so the
        // 58 dp bar sits below the status bar. For example, a 48 px status bar plus 58 dp of 116
        // px makes a 164 px container with 48 px of top padding.
        val statusBarHeight = ScreenUtil.getStatusBarHeight()
        val actionBarHeight = ScreenUtil.dp2px(58F)
        val containerHeight = statusBarHeight + actionBarHeight
        val layoutParams = cl_actionbar_container.layoutParams
        layoutParams.height = containerHeight
        cl_actionbar_container.layoutParams = layoutParams
        cl_actionbar_container.setPadding(0, statusBarHeight, 0, 0)
    }

    /*
     * 恢复 Tab 选择状态
     */
    private fun restoreTabSelection() {
        // A saved position equal to the "more" tab restores that tab's title from intervalStr. Any
        // other position checks the matching interval tab.
        if (intervalPosition == kline_chart_tab_layout.getMoreTabPosition()) {
            kline_chart_tab_layout.setMoreIntervalTitle(intervalStr)
        } else {
            kline_chart_tab_layout.setIntervalTabCheckedPosition(intervalPosition)
        }
    }

    /*
     * 初始化图表
     */
    private fun setupChart() {
        /*
         * 图表初始化
         */
        chartAdapter = KLineChartAdapter()

        // The chart gets the app language, the adapter and a DateFormatter before any data can
        // arrive.
        val language = LanguageUtil.getAppLanguage()
        kline_chart_view.setLanguage(language)

        kline_chart_view.setAdapter(chartAdapter)
        kline_chart_view.setDateTimeFormatter(DateFormatter())

        /*
         * 视图配置
         */
        kline_chart_view.setGridRows(4)
        // A 4-row by 5-column grid is set before the chart is cleared and styled.
        kline_chart_view.setGridColumns(5)

        /*
         * 清除图表
         */
        kline_chart_view.clearData()

        /*
         * 设置主图样式
         */
        when (mainDrawPosition) {
            0 -> kline_chart_view.changeMainDrawType(Status.MA)
            1 -> kline_chart_view.changeMainDrawType(Status.BOLL)
            2 -> kline_chart_view.changeMainDrawType(Status.NONE)
        }

        /*
         * 设置副图样式
         */
        when (subDrawPosition) {
            // Positions 0 to 3 pass the same number to setChildDraw.
            0 -> kline_chart_view.setChildDraw(0)
            1 -> kline_chart_view.setChildDraw(1)
            2 -> kline_chart_view.setChildDraw(2)
            3 -> kline_chart_view.setChildDraw(3)
            // Position 4 calls hideChildDraw() instead of selecting a child draw; values outside 0..4 leave
            // the default.
            4 -> kline_chart_view.hideChildDraw()
        }

        /*
         * 设置点击事件
         */
        tx_buy.setOnClickListener(this)
        // Both trade buttons use this activity as their listener, so clicks are handled in the
        // onClick override below.
        tx_sell.setOnClickListener(this)
    }

    /*
     * 加载用户设置
     */
    private fun loadSettings() {
        // Initialises the lateinit settingBean. saveSettings writes back into this same object, so
        // it must run after this.
        settingBean = KLineUtil.readKLineSettings(AppModule.provideContext())

        intervalPosition = settingBean.intervalPosition
        interval = settingBean.interval
        intervalStr = settingBean.intervalStr
        mainDrawPosition = settingBean.mainDrawSelectedPosition
        subDrawPosition = settingBean.subDrawSelectedPosition
    }

    /*
     * 保存用户设置
     */
    private fun saveSettings() {
        // Copies the current interval and draw choices into settingBean and persists them. Both
        // tab listeners call this before requesting new data.
        settingBean.interval = interval
        settingBean.intervalPosition = intervalPosition
        settingBean.intervalStr = intervalStr
        settingBean.mainDrawSelectedPosition = mainDrawPosition
        settingBean.subDrawSelectedPosition = subDrawPosition

        KLineUtil.saveKLineSettings(AppModule.provideContext(), settingBean)
    }

    /*
     * 更新交易按钮处法币价格
     */
    private fun updateExchangePrice() {
        // Before requestTradePair succeeds, exchangeTradePair is null, so both inputs default to
        // "0" when the price is computed.
        val price = exchangeTradePair?.close ?: "0"
        val cetPrice = exchangeTradePair?.cet_price ?: "0"

        // Combines the pair's close price and cet_price into a fiat figure. The figure is shown
        // with a leading "≈" and the legalUnit suffix.
        val exchangePrice = BancorCalculator.calculate(price, cetPrice)
        // legalUnit is lateinit and set in requestData; this must not run before that.
        tx_exchange_price.text = "≈${exchangePrice} $legalUnit"
    }

    @Override
    override fun getContentLayoutId(): Int {
        return R.layout.activity_dex_kline
    }

    @Override
    override fun setUpStatusBar() {
        StatusBarUtil.setColor(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    @Override
    override fun requestData() {
        super.requestData()

        /*
         * 获取法币单位
         */
        val defaultLegalUnit = if (LanguageUtil.isChinese())
            "CNY" else
            "USD"
        // The saved unit falls back to "CNY" for Chinese and "USD" otherwise. The !! asserts the
        // stored value is non-null.
        legalUnit = MMKVUtil.getString2("key4LegalUnit", defaultLegalUnit)!!

        /*
         * 设置链
         */
        AppModule.setChain(DexConfig.getCoin())

        /*
         * 更新头部
         */
        updateHeader()

        /*
         * 请求图表数据
         */
        requestKLineData()

        /*
         * 请求交易对
         */
        requestTradePair()
    }

    @Override
    override fun getCustomTabLayout(): Int {
        return R.layout.dex_custom_tab
    }

    @Override
    override fun createTabBeans(): List<TabBean> {
        /*
         * Bancor 交易对使用不同的 Tab 标题
         */
        val titles = if (CollectManager.isBancorPair(tradePair)) resources.getStringArray(R.array.dex_kline_tab_bancor) else resources.getStringArray(R.array.dex_kline_tab)
        // One TabBean is made per title, in array order. The Bancor title array is chosen by the
        // same isBancorPair check that createFragments uses.
        val tabBeanList = ArrayList<TabBean>()
        for (title in titles) {
            tabBeanList.add(TabBean(title))
        }
        return tabBeanList
    }

    @Override
    override fun createFragments(tabBeans: List<TabBean>): List<BaseTabFragment>? {
        // An empty tab list yields null and builds no fragments.
        if (!CheckDataUtil.hasData(tabBeans)) {
            return null
        }
        // The inherited fragments list is replaced here. onUpdateTradePair relies on its size: 2
        // entries (deals, introduction) for Bancor pairs and 3 (depth, deals, introduction)
        // otherwise.
        fragments = ArrayList()

        // Each fragment gets its own Bundle holding the current pair under "tradePair". The depth
        // fragment is also kept in depthFragment so it can be moved later.
        if (CollectManager.isBancorPair(this.tradePair)) {
            /*
             * 成交记录
             */
            val dealsFragment = DealsFragment()
            var bundle = Bundle()
            bundle.putSerializable("tradePair", this.tradePair)
            dealsFragment.arguments = bundle
            fragments.add(dealsFragment)

            /*
             * 市场介绍
             */
            val introductionFragment = IntroductionFragment()
            bundle = Bundle()
            bundle.putSerializable("tradePair", this.tradePair)
            introductionFragment.arguments = bundle
            fragments.add(introductionFragment)
        } else {
            /*
             * 深度
             */
            depthFragment = DepthFragment()
            var bundle = Bundle()
            bundle.putSerializable("tradePair", this.tradePair)
            depthFragment!!.arguments = bundle
            fragments.add(depthFragment!!)

            /*
             * 成交记录
             */
            val dealsFragment = DealsFragment()
            bundle = Bundle()
            bundle.putSerializable("tradePair", this.tradePair)
            dealsFragment.arguments = bundle
            fragments.add(dealsFragment)

            /*
             * 市场介绍
             */
            val introductionFragment = IntroductionFragment()
            bundle = Bundle()
            bundle.putSerializable("tradePair", this.tradePair)
            introductionFragment.arguments = bundle
            fragments.add(introductionFragment)
        }

        return fragments
    }

    @Override
    override fun registerListener() {
        super.registerListener()

        EventBus.getDefault().register(this)

        // A fixed tab click saves the tab position and its interval, and clears intervalStr. It
        // then resets the chart state and requests new data for that interval.
        kline_chart_tab_layout.setOnTabClickListener(object : KLineChartTabLayout.OnTabClickListener {
            override fun onTabClick(position: Int, interval: Int) {
                /*
                 * 清除图表
                 */
                kline_chart_view.clearData()
                /*
                 * 保存用户设置
                 */
                intervalPosition = position
                // The qualified name is needed because the callback's own interval parameter
                // shadows the field.
                this@KLineActivity.interval = interval
                intervalStr = ""
                saveSettings()
                /*
                 * 刷新图表状态
                 */
                kline_chart_view.resetState()
                /*
                 * 数据重新请求
                 */
                requestKLineData()
            }
        })

        // A choice from the interval popup marks the "more" tab as selected. It then saves the
        // settings, reloads data, shows the chosen text as the tab title and closes the popup.
        kline_chart_tab_layout.setOnIntervalSelectedListener(object : IntervalPopup.OnIntervalSelectedListener{
            override fun onIntervalSelected(intervalPosition: Int, intervalText: String) {
                /*
                 * 清除图表
                 */
                kline_chart_view.clearData()
                /*
                 * 保存用户设置
                 */
                this@KLineActivity.intervalPosition = kline_chart_tab_layout.getMoreTabPosition()
                // The callback's first argument, named intervalPosition, is stored as interval.
                // That value is what getIntervalString then divides by 60.
                this@KLineActivity.interval = intervalPosition
                this@KLineActivity.intervalStr = intervalText
                saveSettings()
                /*
                 * 刷新图表状态
                 */
                kline_chart_view.resetState()
                /*
                 * 数据重新请求
                 */
                requestKLineData()
                /*
                 * 更新 “更多”
                 */
                kline_chart_tab_layout.setMoreIntervalTitle(intervalText)
                /*
                 * 隐藏弹窗
                 */
                kline_chart_tab_layout.dismissIntervalPopup()
            }
        })

        // Toggles the current pair in the collection, updating the icon and showing a toast. A
        // null pair does nothing.
        image_collect_operate.setOnClickListener {
            tradePair ?: return@setOnClickListener
            if (CollectManager.isCollected(tradePair!!)) {
                CollectManager.removeCollect(tradePair!!)
                image_collect_operate.setImageResource(R.drawable.ic_like)
                ToastUtil.show(getString(R.string.removed_from_my_collection))
            } else {
                CollectManager.addCollect(tradePair!!)
                image_collect_operate.setImageResource(R.drawable.ic_liked)
                ToastUtil.show(getString(R.string.add_to_my_collection))
            }

            // Sent after each toggle so subscribers showing the collection can refresh.
            EventBus.getDefault().post(UpdateCollectEvent())
        }

        // ClickUtil.isFastClick drops repeated taps before the search screen is opened with
        // argument 2.
        image_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ClickUtil.isFastClick(view)) {
                    return
                }
                SearchActivity.start(this@KLineActivity, 2)
            }
        })

        // Tapping the title closes the screen.
        tx_title.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        // Unregisters from EventBus, matching the register call in registerListener, so this
        // activity stops receiving events after it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread. Only a non-empty currency map updates the display: it sets the
     * chain again and recomputes the fiat price on the trade buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        if (CheckDataUtil.hasData(currencyItemsMap)) {
            /*
             * 设置 Chain
             */
            AppModule.setChain(DexConfig.getCoin())

            /*
             * 更新交易按钮法币价格
             */
            updateExchangePrice()
        }
    }

    /**
     * Switches the screen to another pair. The depth tab is added or removed when the Bancor flag
     * changes, then the header, chart and pair figures are reloaded for the new pair.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTradePair(updateKlineTradePair: UpdateKlineTradePairEvent) {
        // A null new pair counts as not Bancor.
        val isNewBancor = updateKlineTradePair.tradePair?.is_bancor ?: false

        // From a Bancor pair to a non-Bancor one, a depth tab is inserted at index 0, but only
        // when exactly 2 fragments exist. A new DepthFragment is made if none exists yet.
        if (tradePair?.is_bancor == true) {
            if (!isNewBancor) {
                if (depthFragment == null && fragments.size == 2) {
                    /*
                     * 切换为非 Bancor 交易对，添加深度页
                     */
                    depthFragment = DepthFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("tradePair", updateKlineTradePair.tradePair)
                    depthFragment!!.arguments = bundle

                    tabBeans.add(0, TabBean(getString(R.string.depth)))
                    fragments.add(0, depthFragment!!)
                    tabAdapter.notifyDataSetChanged()
                    refreshTabs()
                } else if (fragments.size == 2) {
                    // An existing depthFragment is reused: the new pair is written into its
                    // current arguments before it is put back at index 0.
                    depthFragment!!.arguments?.putSerializable("tradePair", updateKlineTradePair.tradePair)
                    tabBeans.add(0, TabBean(getString(R.string.depth)))
                    fragments.add(0, depthFragment!!)
                    tabAdapter.notifyDataSetChanged()
                    refreshTabs()
                }
            }
        } else {
            // Moving onto a Bancor pair with 3 fragments removes the first tab and fragment.
            // depthFragment keeps its reference, so a later switch back can reuse it.
            if (isNewBancor && depthFragment != null && fragments.size == 3) {
                /*
                 * 移除深度页
                 */
                tabBeans.removeAt(0)
                fragments.removeAt(0)
                tabAdapter.notifyDataSetChanged()
                refreshTabs()
            }
        }

        /*
         * 更新交易对
         */
        tradePair = updateKlineTradePair.tradePair

        /*
         * 更新头部
         */
        updateHeader()

        /*
         * 清除图表
         */
        kline_chart_view.clearData()

        /*
         * 数据重新请求
         */
        requestKLineData()

        /*
         * 获取交易对信息
         */
        requestTradePair()
    }

    @Override
    override fun onClick(view: View?) {
        super.onClick(view)

        // Both trade buttons drop rapid repeat taps. They post a KLineTradeEvent with the side and
        // current pair, then close the screen.
        when (view?.id) {
            R.id.tx_buy -> {
                if (ClickUtil.isFastClick(view)) {
                    return
                }
                // tradePair may be null here; the event carries it as it is.
                EventBus.getDefault().post(KLineTradeEvent(TradeType.BUY, tradePair))
                finish()
            }
            R.id.tx_sell -> {
                if (ClickUtil.isFastClick(view)) {
                    return
                }
                EventBus.getDefault().post(KLineTradeEvent(TradeType.SELL, tradePair))
                finish()
            }
            else -> {
            }
        }
    }
}
