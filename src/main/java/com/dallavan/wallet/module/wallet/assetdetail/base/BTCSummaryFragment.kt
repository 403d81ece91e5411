/*
 * Shows how a Bitcoin balance is split across three address kinds (legacy, nested segwit, native
 * segwit) as a ring chart, colour-keyed labels and a list of rows. A balance request on the
 * activity-shared CoinAssetViewModel delivers a JSON object, and the balanceData observer turns it
 * into the accounts list. From that list the adapter rows, the chart slices, the labels and the
 * header and footer totals are all built. EventBus price updates later recompute only the fiat
 * values of existing rows and the total, and tapping a row asks CoinAssetActivity to switch to the
 * matching tab.
 */
package com.dallavan.wallet.module.wallet.assetdetail.base

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseViewBindingFragment
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.databinding.FragmentAssetDetailBtcSummaryBinding
import com.dallavan.wallet.databinding.RecyclerViewBtcAccountsBinding
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.HttpCallback
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.AppLogger
import com.github.mikephil.charting.formatter.PercentFormatter
import java.math.RoundingMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BTCSummaryFragment : BaseViewBindingFragment<FragmentAssetDetailBtcSummaryBinding>() {

    /**
     * Null until getBundleData reads it from the arguments, and also null if the arguments lack
     * it; both the refresh path and the price path stop early in that case.
     */
    private var tokenItem: TokenItem? = null
    /**
     * Created in initializeView; the balance observer calls it, so it must exist before balance
     * data is delivered.
     */
    private lateinit var accountAdapter: AccountAdapter
    /**
     * Scoped to the activity, so the same instance and its LiveData are shared with anything else
     * in that activity using CoinAssetViewModel.
     */
    private val viewModel: CoinAssetViewModel by activityViewModels()
    /**
     * Single source for the adapter, the chart entries, the label views and the click tags; every
     * change is followed by notifyDataSetChanged because the adapter reads this list directly.
     */
    private val accounts = mutableListOf<Account>()

    companion object {

        private const val SCALE = 8

        // The "tokenItem" key here must match the one read back in getBundleData.
        fun newInstance(tokenItem: TokenItem): BTCSummaryFragment {
            val fragment = BTCSummaryFragment()
            val bundle = Bundle()
            bundle.putSerializable("tokenItem", tokenItem)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getBundleData() {
        super.getBundleData()
        val argumentsBundle = mBundle
        tokenItem = argumentsBundle?.getSerializable("tokenItem") as TokenItem?
    }

    override fun initializeView() {
        super.initializeView()
        accountAdapter = AccountAdapter()
        setupPieChart()

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = accountAdapter
            addItemDecoration(
                LinearItemDecoration(
                    AppLogger.getColor(this@BTCSummaryFragment, R.color.line25),
                    AppLogger.dpToPx(0.5F),
                    false,
                    true
                )
            )
            setHasFixedSize(true)
        }
    }

    /**
     * With no token the refresh spinner is stopped at once; otherwise it stays until the loading
     * or balanceData observer calls onSwipeRefreshComplete.
     */
    override fun onSwipeRefresh() {
        val tokenItem = tokenItem
        if (tokenItem == null) {
            onSwipeRefreshComplete()
        } else {
            viewModel.requestBalance(tokenItem, object : HttpCallback {}, null)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        // Any loading change ends the refresh spinner, whatever its value; hasBinding guards
        // against views that are gone.
        viewModel.loading.observe(this) { _: Boolean? ->
            if (!hasBinding()) {
                return@observe
            }
            onSwipeRefreshComplete()
        }
        viewModel.balanceData.observe(this) { jsonObject: JsonObject ->
            if (!hasBinding()) {
                return@observe
            }
            onSwipeRefreshComplete()
            // An empty response leaves the previous rows, chart and totals untouched.
            if (jsonObject.entrySet().size > 0) {
                val balance = jsonObject["balance"]?.asString ?: "0"
                val balance49 = jsonObject["balance_49"]?.asString ?: "0"
                val balance84 = jsonObject["balance_84"]?.asString ?: "0"
                val coinIdentify = CoinUtil.createCoinIdentify(tokenItem)
                val currentCurrency = AppModule.provideCurrentCurrency(coinIdentify)
                val rate = currentCurrency?.display_close ?: "0"
                val balanceLegal = BigDecimalUtil.mulNoScale(balance, rate)
                val balance49Legal = BigDecimalUtil.mulNoScale(balance49, rate)
                val balance84Legal = BigDecimalUtil.mulNoScale(balance84, rate)

                // The list is cleared before it is rebuilt, so each response replaces the rows
                // instead of appending to them. The adapter is notified once the rows are rebuilt.
                accounts.clear()
                // Percentages below are each balance divided by this total, then multiplied by 100
                // at two places. Example: 0.5, 0.25, 0.25 give total 1 and 50.00, 25.00, 25.00.
                val total = BigDecimalUtil.add(SCALE, balance, balance49, balance84)
                LogUtil.d("BTCSummaryFragment", "total = $total")
                val balancePercent = BigDecimalUtil.mul(
                    BigDecimalUtil.div(balance, total, SCALE),
                    "100",
                    2,
                    RoundingMode.HALF_UP.ordinal
                )
                val balance49Percent = BigDecimalUtil.mul(
                    BigDecimalUtil.div(balance49, total, SCALE),
                    "100",
                    2,
                    RoundingMode.HALF_UP.ordinal
                )
                val balance84Percent = BigDecimalUtil.mul(
                    BigDecimalUtil.div(balance84, total, SCALE),
                    "100",
                    2,
                    RoundingMode.HALF_UP.ordinal
                )

                // Only positive balances get a row, so with a zero legacy balance the native
                // account moves to index 0 in the list, the chart and the label views.
                if (BigDecimalUtil.compareWithZero(balance) > 0) {
                    accounts.add(
                        Account(
                            "legacy",
                            getString(R.string.legacy),
                            balancePercent,
                            balance,
                            balanceLegal,
                            AppLogger.getColor(this, R.color.color_20)
                        )
                    )
                }
                // Rows are added legacy, native (balance_84), nested (balance_49); this order, not
                // the order the balances are read, fixes slice and label positions.
                if (BigDecimalUtil.compareWithZero(balance84) > 0) {
                    accounts.add(
                        Account(
                            "native",
                            getString(R.string.native_segwit),
                            balance84Percent,
                            balance84,
                            balance84Legal,
                            AppLogger.getColor(this, R.color.btc_1)
                        )
                    )
                }
                if (BigDecimalUtil.compareWithZero(balance49) > 0) {
                    accounts.add(
                        Account(
                            "nested",
                            getString(R.string.nested_segwit),
                            balance49Percent,
                            balance49,
                            balance49Legal,
                            AppLogger.getColor(this, R.color.btc_2)
                        )
                    )
                }

                accountAdapter.notifyDataSetChanged()
                // The header shows the coin total and the footer that total times the rate, so
                // both use the same rate as the rows.
                showTotalAmount(total, rate)
                updateChart()
            }
        }
    }

    // 更新价格
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    fun updateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        // Each guard returns silently: a dead fragment, no views, no rows yet, an empty map or no
        // token leaves the screen as it is.
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        if (!hasBinding()) {
            return
        }
        if (accounts.isEmpty()) {
            return
        }
        if (!CheckDataUtil.hasData(currencyItemsMap)) {
            return
        }
        val tokenItem = tokenItem ?: return
        val coinIdentify = CoinUtil.createCoinIdentify(tokenItem)
        // The rate comes from AppModule for this coin, not from the event map, which only serves
        // as the trigger.
        val currentCurrency = AppModule.provideCurrentCurrency(coinIdentify)
        val rate = currentCurrency?.display_close ?: "0"

        // Only legal changes; amounts and percentages stay as the last balance response set them,
        // so the chart is not redrawn here.
        accounts.forEach {
            it.legal = BigDecimalUtil.mulNoScale(it.amount, rate)
        }
        accountAdapter.notifyDataSetChanged()

        // The total is rebuilt from the rows, which hold only positive balances, so it equals the
        // earlier three-way sum.
        var total = "0"
        accounts.forEach {
            total = BigDecimalUtil.addNoScale(total, it.amount)
        }
        LogUtil.d("BTCSummaryFragment", "currency update :total = $total")
        showTotalAmount(total, rate)
    }


    private fun setupPieChart() {
        binding.pieChart.run {
            setUsePercentValues(false)
            description.isEnabled = false
            // In MPAndroidChart an angle of 270 starts the first slice at the top of the ring.
            rotationAngle = 270f
            isRotationEnabled = false
            isHighlightPerTapEnabled = false
            animateY(500, Easing.EasingOption.EaseInOutQuad)
            legend.isEnabled = false
            setDrawEntryLabels(false)
            isDrawHoleEnabled = true
            setHoleColor(AppLogger.getColor(this@BTCSummaryFragment, R.color.background1))
            // The hole covers 80 percent of the radius, leaving a thin ring; values and entry
            // labels are off, and the label views below the chart act as the legend.
            holeRadius = 80f
            setTransparentCircleRadius(0f)
            setDrawCenterText(false)
            setExtraOffsets(0f, 0f, 0f, 0f)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showTotalAmount(amount: String, rate: String) {
        // Example: amount 1.5 at rate 20000 gives 30000, which then goes through show2Decimal and
        // show3Comma before the unit symbol is added.
        val legal = BigDecimalUtil.mulNoScale(amount, rate)
        val legalStr = NumberUtils.show3Comma(NumberUtils.show2Decimal(legal))
        binding.headerText.text = amount
        val currentUnitSymbol = UnitUtil.getCurrentUnitSymbol()
        binding.footerText.text = "$currentUnitSymbol $legalStr"
    }

    private fun buildPieData(): PieData {
        // Slice sizes are the two-place percent strings parsed as floats; the colour list is
        // mapped from the same accounts, so entry i and colour i match.
        val entries = accounts.map { PieEntry(it.percent.toFloat(), it.label) }
        val pieDataSet = PieDataSet(entries, "BTC资产分布")
        pieDataSet.sliceSpace = 0f
        pieDataSet.selectionShift = 0f
        pieDataSet.colors = accounts.map { it.color }

        val pieData = PieData(pieDataSet)
        // Values are not drawn, so the PercentFormatter set next affects nothing on screen while
        // drawing stays off.
        pieData.setDrawValues(false)
        pieData.setValueFormatter(PercentFormatter())

        return pieData
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun updateChart() {
        val pieData = buildPieData()
        binding.pieChart.run {
            // Assigning new data and calling invalidate redraws the chart at once.
            data = pieData
            invalidate()
        }

        // There are four label views but at most three accounts. Labels without an account are
        // hidden, keeping their space in the layout.
        listOf(binding.labelOne, binding.labelTwo, binding.labelThree, binding.labelFour).forEachIndexed { index, textView ->
            val account = accounts.elementAtOrNull(index)
            // account is the display name, the same text as the matching adapter row, and the
            // drawable tint copies the slice colour.
            account?.run {
                textView.text = account.account
                textView.compoundDrawableTintList = ColorStateList.valueOf(color)
            }
            textView.visibility = if (account != null) View.VISIBLE else View.INVISIBLE
        }
    }

    inner class AccountAdapter : RecyclerView.Adapter<AccountAdapter.AccountViewHolder>() {

        /**
         * Inflated with the fragment context and not attached to parent, so the RecyclerView
         * controls attachment.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
            val binding = RecyclerViewBtcAccountsBinding.inflate(
                LayoutInflater.from(requireContext()),
                parent,
                false
            )
            return AccountViewHolder(binding)
        }

        @SuppressLint("UseCompatTextViewDrawableApis", "SetTextI18n")
        override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
            val binding = holder.binding
            val parent = this@BTCSummaryFragment
            // position indexes the outer accounts list directly, so it is valid only while the
            // list matches what the adapter was last told.
            val account = accounts[position]
            binding.run {
                nameText.run {
                    text = account.account
                    compoundDrawableTintList = ColorStateList.valueOf(account.color)
                }
                // The percent string is passed unchanged into the account_percent format resource.
                valueText.text = parent.getString(R.string.account_percent, account.percent)
                balanceText.text = account.amount
                val currentUnitSymbol = UnitUtil.getCurrentUnitSymbol()
                addressText.text = "$currentUnitSymbol ${NumberUtils.show3Comma(NumberUtils.show2Decimal(account.legal))}"
                // The label (legacy, native or nested) travels on the view tag to the click
                // listener, which maps it to a tab.
                holder.itemView.tag = account.label
                // A fresh listener is attached on every bind, replacing the one from an earlier
                // bind of this view.
                holder.itemView.setOnClickListener(DebounceClickListener(500L, parent))
            }
        }

        override fun getItemCount() = accounts.size

        inner class AccountViewHolder(val binding: RecyclerViewBtcAccountsBinding) : RecyclerView.ViewHolder(binding.root)

        inner class DebounceClickListener(private val intervalMillis: Long, private val fragment: BTCSummaryFragment) : View.OnClickListener {
            override fun onClick(view: View) {
                // Repeated clicks on the same view within the interval are ignored
                val currentTimeMillis = System.currentTimeMillis()
                // Last click time and view id live in ClickUtil, so the window is shared with
                // every other user of those fields.
                val lastClickTime: Long = ClickUtil.lastClickTime
                val viewId = view.id
                // The time is recorded even for ignored clicks. Example: clicks at 1000, 1300 and
                // 1600 ms on one view give 300 ms gaps under 500, so only the first passes.
                var doNext = lastClickTime == 0L || currentTimeMillis - lastClickTime >= intervalMillis || ClickUtil.lastClickViewId != viewId
                ClickUtil.lastClickTime = currentTimeMillis
                ClickUtil.lastClickViewId = viewId
                if (!doNext) {
                    return
                }

                val tag = view.tag
                tag as String

                // The tab switch runs only while the fragment is added, visible and still has its
                // views; the activity cast assumes the host is CoinAssetActivity.
                if (fragment.isAdded && fragment.isVisible && fragment.hasBinding()) {
                    // Legacy maps to tab 1, native to 2, nested to 3; any other tag falls back to
                    // tab 1.
                    when (tag) {
                        "legacy" -> (fragment.activity as CoinAssetActivity).selectTab(1)
                        "native" -> (fragment.activity as CoinAssetActivity).selectTab(2)
                        "nested" -> (fragment.activity as CoinAssetActivity).selectTab(3)
                        else -> (fragment.activity as CoinAssetActivity).selectTab(1)
                    }
                }
            }
        }
    }

    /**
     * label is the fixed key used for click routing, account the localized name, and percent,
     * amount and legal are decimal strings. Only legal is var, because price updates rewrite it in
     * place.
     */
    data class Account(
        val label: String,
        val account: String,
        val percent: String,
        val amount: String,
        var legal: String,
        val color: Int
    )
}
