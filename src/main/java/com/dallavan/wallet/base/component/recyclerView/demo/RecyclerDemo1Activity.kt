/*
 * Demo screen that fills a list with thirty generated items and wires pull-to-refresh, an empty
 * view and a footer through RecyclerViewBuilder. initializeView builds the adapter and controller,
 * then makes the first load. The footer callbacks load more data or refresh later, and item events
 * are logged and toasted. The shared beans list is refilled before the first load and before each
 * load-more; refresh reuses it as last filled.
 */
package com.dallavan.wallet.base.component.recyclerView.demo

import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.component.recyclerView.demo.model.ABean
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.LogUtil
import com.walletconnect.DemoABinder

class RecyclerDemo1Activity : BaseActivity() {
    private var adapter: MultiHolderAdapter<ABean>? = null
    private var controller: RecyclerViewWrapper<ABean>? = null
    private val logTag = "RecyclerDemo1Activity"

    private val beans: MutableList<ABean> = mutableListOf()

    override fun getContentLayoutId(): Int {
        return R.layout.activity_recycler_demo1
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter(this)
        // The binder is registered under view type 0, and its item events are routed to the
        // listener from createItemListener.
        adapter?.registerBinder(0, DemoABinder())?.setEventListener(createItemListener())

        controller =
            RecyclerViewBuilder<ABean>(findViewById(R.id.base_recyclerview))
                .setRefreshView(PullRefreshViewWrapper(findViewById(R.id.base_pull_refresh_layout)))
                .setEmptyView(EmptyViewWrapper(findViewById(R.id.base_emptyview)))
                .setFooterView(loadCallback)
                .setAdapter(adapter!!)
                .build()

        // The list must be filled before loadData, or the first load would pass an empty list.
        fillBeans()
        controller?.loadData(
            true,
            beans,
            true
        )
    }

    private fun fillBeans() {
        // Clearing first keeps the list at exactly 30 items on every call, titled "A title 0" to
        // "A title 29", instead of letting it grow.
        beans.clear()
        for (i in 0 until 30) {
            val bean = ABean()
            bean.title = "A title $i"
            beans.add(bean)
        }
    }

    /**
     * This object is created with the activity but reads controller only when a callback runs, so
     * the non-null assertions throw if a callback fires before initializeView.
     */
    private val loadCallback: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {
            fillBeans()
            // Load-more regenerates the same 30 titles and passes false as the first argument,
            // where the first load and refresh pass true.
            controller!!.loadData(
                false,
                beans,
                true
            )
        }

        override fun onRefresh() {
            controller!!.loadData(
                true,
                beans,
                true
            )
        }
    }

    private fun createItemListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { itemPos, positionType, view, message ->
            LogUtil.d(
                logTag,
                "itemPos: $itemPos   message: ${message.obj as String}"
            )
            // Only position types 0 and 1 show a toast; any other type is only logged, and
            // message.obj must be a String for either cast.
            when (positionType) {
                0, 1 -> ToastUtil.show(message.obj as String)
            }
        }
    }
}
