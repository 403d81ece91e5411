/*
 * Shows one DEX order's summary fields and the list of fills behind it, fetched from the order
 * detail endpoint. A caller launches it through start with a serializable OrderItem extra.
 * requestData reads that extra, builds the shared mDealDetails list and the adapter that wraps it,
 * then loads. loadOrderDetail also runs on swipe refresh. On a zero result code it fills the
 * header views through bindOrderViews and refills the adapter's list through updateDealDetails.
 * The lateinit fields are set only in requestData, so loading and updating depend on it having run
 * first.
 */
package com.dallavan.wallet.main.find.dex.order.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.ApiUtilNew
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.order.DealDetailItem
import com.dallavan.wallet.mode.response.dex.order.OrderDetailData
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import java.util.Locale
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.base.widget.TextWithDrawableView
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView

class OrderDetailActivity : BaseActionbarActivity() {

    /**
     * The adapter receives this same list instance in requestData, so updateDealDetails refills it
     * in place; assigning a new list here would leave the adapter showing the old one.
     */
    private lateinit var mDealDetails: MutableList<DealDetailItem>
    private lateinit var mOrderItem: OrderItem
    private lateinit var mOrderDetailAdapter: OrderDetailAdapter

    companion object Launcher {
        /**
         * A null context starts nothing. The order travels under the "orderItem" key, which
         * requestData reads back.
         */
        fun start(context: Context?, orderItem: OrderItem) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("orderItem", orderItem)
            context?.startActivity(intent)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    override fun getTitleId(): Int {
        return R.string.deal_detail
    }

    override fun initializeView() {
        super.initializeView()

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_order_detail).layoutManager = layoutManager
        // Rows are separated by a divider of this colour, 14 dp converted to pixels.
        val itemDecoration = LinearItemDecoration(Color.parseColor("#ebeef5"), ScreenUtil.dp2px(14f))
        findViewById<RecyclerView>(R.id.rv_order_detail).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.rv_order_detail).isNestedScrollingEnabled = false
    }

    override fun onSwipeRefresh() {
        loadOrderDetail()
    }

    override fun requestData() {
        super.requestData()

        // The cast throws if the extra is missing or of another type.
        mOrderItem = this.intent.getSerializableExtra("orderItem") as OrderItem
        mDealDetails = ArrayList()
        mOrderDetailAdapter = OrderDetailAdapter(this, mDealDetails)
        findViewById<RecyclerView>(R.id.rv_order_detail).adapter = mOrderDetailAdapter
        // Only the first load shows the progress view; swipe refresh calls loadOrderDetail
        // directly.
        showProgress()
        loadOrderDetail()
    }

    private fun loadOrderDetail() {
        val orderId = mOrderItem.order_id
        val apiService = ServiceLocator.createService(ApiService::class.java)
        // The request carries the DexConfig coin lowercased with the default locale, the order id
        // taken from the intent's item, and the value from ApiUtilNew.getXWID().
        apiService.getOrderDetail(DexConfig.getCoin().lowercase(Locale.getDefault()), orderId, ApiUtilNew.getXWID())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<OrderDetailData>>(this) {
                    // Failure ends the refresh indicator, switches to the network error view and
                    // toasts the exception message, which may be null.
                    override fun onError(throwable: ApiException?) {
                        onSwipeRefreshComplete()
                        showNetError()
                        ToastUtil.show(throwable?.message)
                    }

                    // The content view is shown and refresh ended before the result is checked, so
                    // a null result leaves the previous data on screen with no message.
                    override fun onSuccess(result: HttpResult<OrderDetailData>?) {
                        showContent()
                        onSwipeRefreshComplete()
                        if (result == null) {
                            return
                        }
                        // Code 0 is treated as success; any other code only toasts the server
                        // message and keeps the previous data.
                        if (result.code == 0) {
                            val dealDetail = result.data
                            // The header and the adapter both use the order returned in the
                            // response, not the copy passed in through the intent.
                            bindOrderViews(dealDetail.order)
                            updateDealDetails(dealDetail.order, dealDetail.deal)
                        } else {
                            ToastUtil.show(result.message)
                        }
                    }
                })
    }

    private fun bindOrderViews(order: OrderItem?) {
        val side: Int? = order?.side
        // Side 1 selects the buy label and background, and side 2 the sell ones. Any other value,
        // or a null order, leaves the label as it was.
        when {
            side == 1 -> {
                findViewById<TextView>(R.id.tx_trade_type).text = getString(R.string.buy)
                findViewById<TextView>(R.id.tx_trade_type).setBackgroundResource(R.drawable.bg_buy)
            }
            side == 2 -> {
                findViewById<TextView>(R.id.tx_trade_type).text = getString(R.string.sell)
                findViewById<TextView>(R.id.tx_trade_type).setBackgroundResource(R.drawable.bg_sell)
            }
        }

        // With a null order or field, these stay null and string concatenation renders them as
        // "null", giving for example "null/null" in the pair.
        val stock = order?.stock?.uppercase(Locale.getDefault())
        val money = order?.money?.uppercase(Locale.getDefault())

        // Titles built by concatenation join text and unit without a space in Chinese and with one
        // otherwise; for example, a stock of "BTC" follows the deal volume title directly or after
        // a space.
        val space = if (LanguageUtil.isChinese()) "" else " "
        findViewById<TextView>(R.id.tx_pair).text = stock + "/" + money

        // These three titles pass the unit into the string resource as a format argument, while
        // the later titles append it.
        findViewById<TextView>(R.id.tx_commission_price_title).text = getString(R.string.commission_price)?.format(money)
        findViewById<TextViewWithCustomFont>(R.id.tx_commission_price).text = order?.price
        findViewById<TextView>(R.id.tx_commission_amount_title).text = getString(R.string.commission_amount)?.format(stock)
        findViewById<TextViewWithCustomFont>(R.id.tx_commission_amount).text = order?.quantity
        findViewById<TextView>(R.id.tx_deal_done_avg_price_title).text = getString(R.string.deal_done_avg_price)?.format(money)
        findViewById<TextView>(R.id.tx_deal_done_avg_price).text = order?.ave_price

        findViewById<TextView>(R.id.tx_deal_v_title).text = getString(R.string.deal_v) + space + stock
        findViewById<TextView>(R.id.tx_deal_v).text = order?.deal_stock

        findViewById<TextView>(R.id.tx_deal_turnover_title).text = getString(R.string.deal_turnover) + space + money
        findViewById<TextView>(R.id.tx_deal_turnover).text = order?.deal_money

        findViewById<TextWithDrawableView>(R.id.tx_features_fee_title).text = getString(R.string.tx_features_fee) + space + DexConfig.getCoin()
        findViewById<TextViewWithCustomFont>(R.id.tx_features_fee).text = order?.commission
    }

    /**
     * The order is handed to the adapter so each row can append its stock and money units. The
     * whole list is then redrawn.
     */
    private fun updateDealDetails(order: OrderItem?, deal: List<DealDetailItem>) {
        mDealDetails.clear()
        mDealDetails.addAll(deal)
        mOrderDetailAdapter.orderItem = order
        mOrderDetailAdapter.refresh()
    }
}
