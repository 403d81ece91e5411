/*
 * Shows a candlestick chart, price statistics and tabbed detail fragments for one trade pair, and
 * lets the user switch interval, chart overlays, favourite state and pair. The pair arrives as the
 * "tradePair" intent extra, and createTabBeans and createFragments read it, so it must be set in
 * initViews before they run. Chart settings are restored from storage and applied to the chart
 * view; K-line points and pair statistics are then fetched with two independent requests. Tab or
 * popup interval changes save the settings and refetch the points. EventBus events swap in a new
 * pair, adding or removing the depth tab, and refresh the converted price.
 */
package com.dallavan.wallet.main.dex.kline

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.github.fujianlian.klinechart.KLineChartAdapter
import com.github.fujianlian.klinechart.draw.Status
import com.github.fujianlian.klinechart.formatter.DateFormatter
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.dex.CollectManager
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.main.dex.event.CollectChangedEvent
import com.dallavan.wallet.main.dex.search.SearchActivity
import com.dallavan.wallet.main.dex.trade.TradeType
import com.dallavan.wallet.mode.response.dex.kline.KLineData
import com.dallavan.wallet.mode.response.dex.kline.KLineDot
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.KLineUtil
import com.dallavan.wallet.util.SpUtil
import com.dallavan.wallet.util.StatusBarUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.locale.LocaleUtil
import kotlinx.android.synthetic.main.activity_kline.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class KLineActivity : KLineTabActivity() {

    /**
     * Pair currently shown; while null, updateTitle, loadKLineData and loadTradePair all return
     * without doing anything.
     */
    private var tradePair: TradePair? = null
    private lateinit var chartAdapter: KLineChartAdapter
    /**
     * Index of the selected interval tab; equals the tab layout's moreTabPosition when the
     * interval came from the popup, and 0 makes renderKLineDots draw the main chart as a line.
     */
    private var intervalPosition = 0
    /**
     * Divided by 60 in intervalToApiString, so 900 becomes 15 and maps to "15min".
     */
    private var interval = 0 // 单位：秒
    /**
     * Only set for popup picks; a plain tab click resets it to "" so a stale popup title is not
     * saved.
     */
    private var intervalStr: String? = ""
    /**
     * Assigned only in loadSettings; saveSettings throws UninitializedPropertyAccessException if
     * it runs before that.
     */
    private lateinit var settingBean: KLineSettingBean
    private var currencyItem: CurrencyItem? = null
    /**
     * Currency label appended to the converted price; assigned in initData.
     */
    private lateinit var legalUnit: String
    /**
     * Kept even after its tab is removed so onUpdateTradePair can put the same instance back.
     */
    private var depthFragment: DepthFragment? = null

    private var klineTradePair: TradePair? = null
    /**
     * Main overlay choice: 0 is MA, 1 is BOLL, 2 is none.
     */
    private var mainDrawPosition = 0
    /**
     * Child chart choice: 0 to 3 are passed to setChildDraw, 4 hides the child area.
     */
    private var subDrawPosition = 0

    /**
     * Restores the saved interval selection: for the more tab its title is set to the saved text,
     * otherwise that tab is checked directly.
     */
    private fun bindTabListener() {
        if (intervalPosition == kline_chart_tab_layout.moreTabPosition) {
            kline_chart_tab_layout.setCurrentMoreIntervalTitle(intervalStr)
        } else {
            kline_chart_tab_layout.intervalTabCheckedPosition = intervalPosition
        }
    }

    private fun bindCustomTabClicks() {
        // renderKLineDots pushes points into this adapter, so it has to exist before a K-line
        // response arrives.
        chartAdapter = KLineChartAdapter()
        val language = LocaleUtil.getLanguage(AppContext.getContext())
        kline_chart_view.setLanguage(language)
        kline_chart_view.adapter = chartAdapter
        kline_chart_view.dateTimeFormatter = DateFormatter()
        kline_chart_view.setGridRows(4)
        kline_chart_view.setGridColumns(5)
        kline_chart_view.clearData()

        // Values outside 0 to 2 leave the chart's main draw type unchanged.
        if (mainDrawPosition == 0) { // MA
            kline_chart_view.changeMainDrawType(Status.MA)
        } else if (mainDrawPosition == 1) { // BOLL
            kline_chart_view.changeMainDrawType(Status.BOLL)
        } else if (mainDrawPosition == 2) { // NONE
            kline_chart_view.changeMainDrawType(Status.NONE)
        }

        // 子图
        when (subDrawPosition) {
            0 -> kline_chart_view.setChildDraw(0)
            1 -> kline_chart_view.setChildDraw(1)
            2 -> kline_chart_view.setChildDraw(2)
            3 -> kline_chart_view.setChildDraw(3)
            4 -> kline_chart_view.hideChildDraw()
        }

        // Both buttons are handled in onClick below.
        tx_buy.setOnClickListener(this)
        tx_sell.setOnClickListener(this)
    }

    /**
     * 保存K线设置
     */
    private fun saveSettings() {
        // Copies the live selections into the bean and persists it, so loadSettings restores the
        // same interval and overlays next time.
        settingBean.interval = interval
        settingBean.intervalPosition = intervalPosition
        settingBean.intervalStr = intervalStr
        settingBean.mainDrawSelectedPosition = mainDrawPosition
        settingBean.subDrawSelectedPosition = subDrawPosition

        KLineUtil.saveSetting(AppContext.getContext(), settingBean)
    }

    /**
     * 读取K线设置信息
     */
    private fun loadSettings() {
        // Replaces the bean and overwrites all five selection fields from it.
        settingBean = KLineUtil.readSetting(AppContext.getContext())

        intervalPosition = settingBean.intervalPosition
        interval = settingBean.interval
        intervalStr = settingBean.intervalStr

        mainDrawPosition = settingBean.mainDrawSelectedPosition
        subDrawPosition = settingBean.subDrawSelectedPosition
    }

    /**
     * 获取interval（K-Line API 请求）
     */
    private fun intervalToApiString(): String {
        // Integer division turns seconds into minutes: 14400 gives 240 and "4hour", 604800 gives
        // 10080 and "1week". Any other result, including 0 for intervals under 60 seconds, falls
        // back to "1min".
        return when (interval / 60) {
            1 -> "1min" // minutes
            5 -> "5min"
            15 -> "15min"
            30 -> "30min"
            60 -> "1hour"
            240 -> "4hour"
            720 -> "12hour"
            1440 -> "1day" // days
            1440 * 7 -> "1week"
            1440 * 30 -> "1month"
            else -> "1min"
        }
    }

    private fun updateTitle() {
        if (tradePair == null) {
            return
        }
        // With stock "abc" and money "xyz" the title shows "ABC/" and the subtitle "XYZ".
        val stock = tradePair?.stock ?: ""
        val money = tradePair?.money ?: ""
        tx_actionbar_title.text = "${stock.toUpperCase()}/"
        tx_subtitle.text = money.toUpperCase()

        // Star icon mirrors whether CollectManager holds the pair.
        if (CollectManager.isCollected(tradePair!!)) {
            image_collect_operate.setImageResource(R.drawable.collected_icon)
        } else {
            image_collect_operate.setImageResource(R.drawable.white_star)
        }
        // Badge is shown only for Bancor pairs.
        image_bancor.visibility = if (CollectManager.isBancor(tradePair)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun loadTradePair() {
        if (tradePair == null) {
            return
        }
        val stock = tradePair?.stock ?: ""
        val money = tradePair?.money ?: ""
        // Key sent to the server; Bancor pairs get a "B:" prefix, so "abc" and "xyz" give
        // "B:abc/xyz", otherwise "abc/xyz".
        val pair = if (tradePair?.is_bancor == true) ("B:$stock/$money") else ("$stock/$money")

        // Fetches fresh statistics for the pair on the current chain, lowercased; the reply's
        // first entry fills the price header.
        ServiceLocator.createService(ApiService::class.java)
                .getTradePairs(DexConfig.getChain().toLowerCase(), arrayOf(pair))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<List<TradePair>>(this) {
                    override fun onSuccess(result: HttpResult<List<TradePair>>?) {
                        if (result == null) {
                            return
                        }
                        // Code 0 means success; any other code only shows the server message and
                        // leaves the header unchanged.
                        if (result.code == 0) {
                            result.data?.let {
                                if (CollectionUtil.isNotEmpty(it)) {
                                    // Only the first returned pair is used; an empty list changes
                                    // nothing.
                                    val pair = it[0]
                                    this@KLineActivity.klineTradePair = pair
                                    updateTradePairInfo(pair)
                                }
                            }
                        } else {
                            ToastUtil.show(result.message)
                        }
                    }

                    override fun onError(error: ApiException?) {
                        ToastUtil.show(error?.message)
                    }
                })
    }

    private fun updateExchangePrice() {
        if (currencyItem != null) {
            val close = tradePair?.close
            val cetPrice = tradePair?.cet_price
            // Combines tradePair's close and cet_price with the currency item's display_close
            // through BigDecimalUtil.mulNoScale, then rounds to 2 places; it reads tradePair, not
            // the pair just fetched.
            var originalPrice = BigDecimalUtil.mulNoScale(close, cetPrice, currencyItem?.display_close)
            originalPrice = BigDecimalUtil.setScale(originalPrice, 2)
            tx_exchange_price.text = "≈$originalPrice $legalUnit"
        }
    }

    private fun loadKLineData() {
        if (tradePair == null) {
            return
        }
        val stock = tradePair?.stock ?: ""
        val money = tradePair?.money ?: ""
        // The API takes the Bancor flag as 1 or 0.
        val bancor = if (CollectManager.isBancor(tradePair)) 1 else 0
        val period = intervalToApiString()
        // Requests up to 1000 points for the chosen period; the interval string comes from
        // intervalToApiString.
        ServiceLocator.createService(ApiService::class.java)
                .getKLineData(DexConfig.getChain().toLowerCase(), stock, money, "9999999999", 1000, period, bancor) // 字符串用最大数
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<KLineData>(this) {
                    override fun onSuccess(result: HttpResult<KLineData>?) {
                        if (result == null) {
                            return
                        }
                        if (result.code == 0) {
                            // Only k_lines is used; a null data body leaves the chart untouched.
                            result.data?.let { renderKLineDots(it.k_lines) }
                        } else {
                            ToastUtil.show(result.message)
                        }
                    }

                    override fun onError(error: ApiException?) {
                        ToastUtil.show(error?.message)
                    }
                })
    }

    private fun updateTradePairInfo(pair: TradePair) {
        // Close, high, low and total are shown exactly as the server sends them.
        val close = pair.close
        tx_price.text = close

        val quote = pair.quote
        // The sign of quote picks the text colour, and only positive values get a "+", so 3.50
        // shows "+3.50%" and -3.50 shows "-3.50%".
        if (BigDecimalUtil.signum(quote) > 0) { // 大于0
            tx_change.setTextColor(Color.parseColor("#00b3b4"))
            tx_change.text = "+${BigDecimalUtil.scale(quote, 2)}%"
        } else if (BigDecimalUtil.signum(quote) < 0) { // 小于0
            tx_change.setTextColor(Color.parseColor("#ef336f"))
            tx_change.text = "${BigDecimalUtil.scale(quote, 2)}%"
        } else {
            tx_change.setTextColor(Color.parseColor("#ffffff"))
            tx_change.text = "${BigDecimalUtil.scale(quote, 2)}%"
        }

        val high = pair.high
        val low = pair.low
        val total = pair.total
        tx_highest_price_value.text = high
        tx_lowest_price_value.text = low
        tx_volume_value.text = total

        // Refreshes the converted price, which still depends on currencyItem being loaded.
        updateExchangePrice()
    }

    private fun renderKLineDots(dots: List<KLineDot>?) {
        // Only the first interval tab switches the main chart to line mode; every other tab draws
        // candles.
        kline_chart_view.setMainDrawLine(intervalPosition == 0)
        if (CollectionUtil.isNotEmpty(dots)) {
            rl_kline_empty.visibility = View.GONE
            // The interval in seconds is passed along with the points when building chart entries.
            val values = KLineUtil.toKLineEntities(dots, interval)
            chartAdapter.setData(values)
            // Jumps to the newest point after the data is replaced.
            kline_chart_view.scrollToEndColumn = true
            kline_chart_view.notifyChanged()
            kline_chart_view.refresh()
        } else {
            // An empty or null list shows the placeholder instead of drawing.
            rl_kline_empty.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_kline
    }

    override fun getTabLayoutRes(): Int {
        return R.layout.view_custom_tab_kline
    }

    /**
     * Tab names must match createFragments: the Bancor array backs two fragments, deals and
     * introduction, and the other array backs three, with depth first.
     */
    override fun createTabBeans(): List<TabBean> {
        // 是否是Bancor交易对
        val names = if (CollectManager.isBancor(tradePair)) {
            resources.getStringArray(R.array.kline_tabs_bancor)
        } else {
            resources.getStringArray(R.array.kline_tabs)
        }
        val beans = mutableListOf<TabBean>()
        names.forEach {
            val bean = TabBean(it)
            beans.add(bean)
        }
        return beans
    }

    override fun createFragments(tabBeans: MutableList<TabBean>): MutableList<BaseTabFragment>? {
        // No tabs means no fragments.
        if (!CollectionUtil.isNotEmpty(tabBeans)) {
            return null
        }
        // Replaces the inherited list; onUpdateTradePair later relies on its size being 2 for
        // Bancor and 3 otherwise.
        fragments = mutableListOf()
        if (CollectManager.isBancor(tradePair)) {
            // Every fragment gets the pair under the same "tradePair" argument key.
            fragments.add(DealsFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("tradePair", tradePair)
                arguments = bundle
            })
            fragments.add(IntroductionFragment().apply {
                arguments = Bundle().apply { putSerializable("tradePair", tradePair) }
            })
        } else {
            depthFragment = DepthFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("tradePair", tradePair)
                arguments = bundle
            }
            fragments.apply {
                add(depthFragment!!)
                add(DealsFragment().apply {
                    val bundle = Bundle()
                    bundle.putSerializable("tradePair", tradePair)
                    arguments = bundle
                })
                add(IntroductionFragment().apply {
                    arguments = Bundle().apply { putSerializable("tradePair", tradePair) }
                })
            }
        }
        return fragments
    }

    override fun initData() {
        super.initData()
        // Used only when no legal unit has been saved, chosen by the current locale.
        val defUnit = if (LocaleUtil.isChinese()) "CNY" else "USD"
        legalUnit = SpUtil.from(AppContext.getContext())
                .preferences.getString("key4LegalUnit", defUnit)
        // May be null, in which case the converted price stays hidden until onUpdateCurrencies
        // supplies one.
        currencyItem = AppContext.getCurrencyItem(DexConfig.getChain())
        // These three calls each return early when no pair was passed in.
        updateTitle()
        loadKLineData()
        loadTradePair()
    }

    override fun initViews() {
        // Reads the extra stored by start under the same key.
        tradePair = intent.getSerializableExtra("tradePair") as TradePair?
    }

    override fun initViews2() {
        super.initViews2()
        loadSettings()
        bindTabListener()
        bindCustomTabClicks()
    }

    override fun bindListeners() {
        super.bindListeners()
        // Registration is what delivers currency maps and KLinePairEvent to the two @Subscribe
        // methods below.
        EventBus.getDefault().register(this)
        // Settings are saved before the reload, so the chosen tab survives even if the request
        // fails.
        kline_chart_tab_layout.setOnTabClickListener { position, interval ->
            kline_chart_view.clearData()
            this.intervalPosition = position
            this.interval = interval
            this.intervalStr = ""
            // 保存设置
            saveSettings()
            kline_chart_view.resetState()
            // 加载K线
            loadKLineData()
        }
        // Popup picks mark the more tab as selected and store both the value and its text.
        kline_chart_tab_layout.setOnIntervalSelectedListener(object : IntervalPopupView.OnIntervalSelectedListener {
            override fun onIntervalSelected(value: Int, text: String?) {
                kline_chart_view.clearData()
                intervalPosition = kline_chart_tab_layout.moreTabPosition
                interval = value
                intervalStr = text
                saveSettings()
                kline_chart_view.resetState()
                loadKLineData()
                kline_chart_tab_layout.setCurrentMoreIntervalTitle(text)
                kline_chart_tab_layout.dismissMorePopup()
            }
        })
        // Toggles the favourite, swaps the icon, shows a toast and posts CollectChangedEvent so
        // subscribers can refresh their lists.
        image_collect_operate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (tradePair == null) {
                    return
                }
                val msg = if (CollectManager.isCollected(tradePair!!)) {
                    CollectManager.removeCollect(tradePair!!)
                    image_collect_operate.setImageResource(R.drawable.white_star)
                    R.string.remove_from_custom
                } else {
                    CollectManager.addCollect(tradePair!!)
                    image_collect_operate.setImageResource(R.drawable.collected_icon)
                    R.string.add_to_custom
                }
                ToastUtil.show(getString(msg))
                EventBus.getDefault().post(CollectChangedEvent())
            }
        })
        image_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores repeated taps in quick succession.
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                SearchActivity.start(this@KLineActivity, 2)
            }
        })
    }

    override fun initStatusBar() {
        StatusBarUtil.setColor(this@KLineActivity, Color.TRANSPARENT, null)
        StatusBarUtil.setLightMode(this@KLineActivity)
    }

    /**
     * Any non-empty map triggers a re-read of the current chain's item from AppContext; the map's
     * own contents are not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        if (CollectionUtil.isNotEmpty(currencyItemsMap)) {
            currencyItem = AppContext.getCurrencyItem(DexConfig.getChain())
            updateExchangePrice()
        }
    }

    /**
     * Buy and sell both post the current pair with a trade type to EventBus subscribers and then
     * close this screen.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tx_buy -> {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                EventBus.getDefault().post(KLineTradeEvent(TradeType.BUY, tradePair))
                finish()
            }
            R.id.tx_sell -> {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                EventBus.getDefault().post(KLineTradeEvent(TradeType.SELL, tradePair))
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTradePair(updateKlineTradePair: KLinePairEvent) {

        // A null new pair counts as non-Bancor.
        val isBancor = updateKlineTradePair.pair?.is_bancor ?: false

        // From a Bancor pair to a non-Bancor one the depth tab is inserted at index 0; from a
        // non-Bancor pair to a Bancor one it is removed. Same-kind switches keep the tabs. The
        // size checks of 2 and 3 stop a repeated event from inserting or removing twice.
        when {
            tradePair?.is_bancor ?: false -> {
                if (!isBancor) {
                    // B -> U
                    if (depthFragment == null && fragments.size == 2) {
                        // Built only the first time, because the screen opened on a Bancor pair;
                        // it receives the new pair.
                        depthFragment = DepthFragment().apply {
                            val bundle = Bundle()
                            bundle.putSerializable("tradePair", updateKlineTradePair.pair)
                            arguments = bundle
                        }
                        tabBeans.add(0, TabBean(resources.getString(R.string.depth_tab)))
                        fragments.add(0, depthFragment!!)
                        pagerAdapter.notifyDataSetChanged()
                        setupTabs()
                    } else if (fragments.size == 2) {
                        tabBeans.add(0, TabBean(resources.getString(R.string.depth_tab)))
                        // Reuses the earlier instance, which keeps the arguments it was first
                        // built with.
                        fragments.add(0, depthFragment!!)
                        pagerAdapter.notifyDataSetChanged()
                        setupTabs()
                    }
                }
            }
            isBancor -> {
                // U -> B
                if (depthFragment != null && fragments.size == 3) {
                    // Only the list entries are removed; depthFragment stays set for a later
                    // switch back.
                    tabBeans.removeAt(0)
                    fragments.removeAt(0)
                    pagerAdapter.notifyDataSetChanged()
                    setupTabs()
                }
            }
        }

        // The pair is replaced only after the tab changes, then the title, chart and statistics
        // are reloaded for it.
        tradePair = updateKlineTradePair.pair
        updateTitle()
        kline_chart_view.clearData()
        loadKLineData()
        loadTradePair()
    }

    companion object {
        /**
         * Passes the pair as a Serializable extra; a null context starts nothing.
         */
        fun start(context: Context?, tradePair: TradePair?) {
            val intent = Intent(context, KLineActivity::class.java)
            intent.putExtra("tradePair", tradePair)
            context?.startActivity(intent)
        }
    }
}
