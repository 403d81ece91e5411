/*
 * Shows one DEX order and the list of its deals, with the order handed in by start as a
 * Serializable extra. initData reads that order and creates an empty deal list that is shared with
 * OrderDetailAdapter, then shows loading and calls requestOrderDetail; onRetry calls it again. A
 * response with code 0 fills the header through bindOrderInfo, then bindDealDetails refills the
 * shared list in place and refreshes the adapter. mOrderItem must be set before any request,
 * because it supplies the order_id.
 */
package com.dallavan.wallet.main.dex.order.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.order.DealDetailItem
import com.dallavan.wallet.mode.response.dex.order.OrderDetailData
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.locale.LocaleUtil
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActionbarActivity() {
    // Only its order_id is used; the header fields are bound from the order in the server
    // response.
    private lateinit var mOrderItem: OrderItem
    // The adapter holds this same instance, so it is cleared and refilled rather than reassigned;
    // a new list would not reach the adapter.
    private lateinit var mDealDetails: MutableList<DealDetailItem>
    private lateinit var mOrderDetailAdapter: OrderDetailAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    override fun getTitleRes(): Int {
        return R.string.deal_detail
    }

    override fun initData() {
        super.initData()
        // The cast expects the extra under the key that start writes.
        mOrderItem = intent.getSerializableExtra("orderItem") as OrderItem
        mDealDetails = ArrayList()
        // While the list is empty, the adapter shows its single "no record" row until the response
        // arrives.
        mOrderDetailAdapter = OrderDetailAdapter(this, mDealDetails)
        rv_order_detail.setAdapter(mOrderDetailAdapter)
        showLoading()
        requestOrderDetail()
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        val manager = LinearLayoutManager(this)
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        rv_order_detail.setLayoutManager(manager)
        // Rows are separated by a divider of this colour that is 14dp high.
        val decoration = LinearItemDecoration(Color.parseColor("#ebeef5"), DensityUtil.dp2px(14f))
        rv_order_detail.addItemDecoration(decoration)
        rv_order_detail.setNestedScrollingEnabled(false)
    }

    // A retry reuses the order id already held in mOrderItem.
    override fun onRetry() {
        requestOrderDetail()
    }

    private fun requestOrderDetail() {
        val order_id = mOrderItem.order_id
        val apiService = ServiceLocator.createService(ApiService::class.java)
        // The request carries the DexConfig coin in lowercase, the order id, and the value from
        // ApiUtil.getXWID().
        val subscription =
            apiService.getOrderDetail(DexConfig.getCoin().toLowerCase(), order_id, ApiUtil.getXWID())
        subscription
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<OrderDetailData>>(this) {
                // Loading is dismissed on any success callback, even when the result is null or
                // the code is nonzero. Only code 0 binds data; any other code shows the server
                // message as a toast.
                override fun onSuccess(result: HttpResult<OrderDetailData>?) {
                    showContent()
                    hideLoading()
                    if (result == null) {
                        return
                    }
                    if (result.code == 0) {
                        val data = result.data
                        bindOrderInfo(data.order)
                        bindDealDetails(data.order, data.deal)
                    } else {
                        ToastUtil.show(result.message)
                    }
                }

                // On failure the error state is shown and the exception's message is toasted, or
                // null if no exception was given.
                override fun onError(e: ApiException?) {
                    hideLoading()
                    showError()
                    ToastUtil.show(e?.message)
                }
            })
    }

    companion object {
        /**
         * The order goes in as a Serializable extra under the same key that initData reads.
         */
        fun start(context: Context?, orderItem: OrderItem) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("orderItem", orderItem)
            context?.startActivity(intent)
        }
    }

    // A side of 1 means buy and 2 means sell; any other value leaves tx_trade_type as the layout
    // set it. For example, stock "eth" and money "usdt" give the pair "ETH/USDT". The price titles
    // take the money unit and the amount titles take the stock unit.
    private fun bindOrderInfo(item: OrderItem?) {
        if (item?.side == 1) {
            tx_trade_type.text = getString(R.string.buy)
            tx_trade_type.setBackgroundResource(R.drawable.shape_trade_type_blue_5)

        } else if (item?.side == 2) {
            tx_trade_type.text = getString(R.string.sell)
            tx_trade_type.setBackgroundResource(R.drawable.shape_trade_type_red_5)
        }
        val stock: String? = item?.stock?.toUpperCase()
        val money: String? = item?.money?.toUpperCase()
        tx_pair.text = "$stock/$money"
        tx_commission_price_title.text = String.format(getString(R.string.commission_price), money)
        tx_commission_price.text = (item?.price)
        tx_commission_amount_title.text = String.format(getString(R.string.commission_amount), stock)
        tx_commission_amount.text = (item?.quantity)
        tx_deal_done_avg_price_title.text = String.format(getString(R.string.deal_avg_price), money)
        tx_deal_done_avg_price.text = (item?.ave_price)
        // The volume, turnover and fee titles join the label and the unit directly, with a space
        // added only when LocaleUtil.isChinese() is true.
        tx_deal_v_title.text =
            getString(R.string.volume) + (if (LocaleUtil.isChinese()) " " else "") + stock
        tx_deal_v.text = (item?.deal_stock)
        tx_deal_turnover_title.text =
            getString(R.string.turnover) + (if (LocaleUtil.isChinese()) " " else "") + money
        tx_deal_turnover.text = (item?.deal_money)
        // The fee unit is the DexConfig coin, not either side of the pair.
        tx_features_fee_title.text =
            getString(R.string.features_fee_order) + (if (LocaleUtil.isChinese()) " " else "") + DexConfig.getCoin()
        tx_features_fee.text = (item?.commission)
    }

    // The order is passed on so each deal row can add unit symbols; refresh rebinds every row.
    private fun bindDealDetails(item: OrderItem?, list: List<DealDetailItem>) {
        mDealDetails.clear()
        mDealDetails.addAll(list)
        mOrderDetailAdapter.setOrderItem(item)
        mOrderDetailAdapter.refresh()
    }
}
