/*
 * Runs a dialog for picking a trade pair from a list. The list shows the collected pairs, the
 * default pairs for the coin from DexConfig, or server search results for the text in the input
 * field. On each edit, reload runs when the trimmed text is empty and searchPairs runs otherwise;
 * both clear the shared items list and raise requestSeq. Each network callback compares the number
 * it captured with requestSeq, so only the newest request fills the list. Choosing a row closes
 * the dialog and then reports the pair to the listener from setListener.
 */
package com.dallavan.wallet.main.find.dex.trade.search

import android.content.DialogInterface
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerPager
import com.dallavan.wallet.base.component.recyclerView.RecyclerPagerBuilder
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.wallet.addressbook.AddressBookItem
import com.dallavan.wallet.model.address.CoinEmpty
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.searcch.SearchData
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.KeyboardUtil
import com.dallavan.wallet.util.ToastUtil

class SearchTradeDialog : BaseDialog() {
    private val searchItem = SearchTradeItem()
    private var listHelper: RecyclerPager<MultiHolderAdapter.IRecyclerItem>? = null
    private var listener: OnPairSelectedListener? = null
    /**
     * This list is shared by all loads: it is cleared at the start of each reload or search and
     * filled by whichever response is still current.
     */
    private val items = mutableListOf<MultiHolderAdapter.IRecyclerItem>()
    /**
     * Counts the latest list request, and a response whose captured value differs is dropped. For
     * example, typing "e" then "et" starts searches 5 and 6, and if the reply to 5 arrives last it
     * is ignored.
     */
    private var requestSeq = 0

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_search_trade
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        val params = DialogPaddingParams()
        params.left = ScreenUtil.dp2px(10f)
        params.right = ScreenUtil.dp2px(10f)
        return params
    }

    override fun getDialogStyle(): Int {
        return R.style.Dialog_Some_Style
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        // The view is null-checked, so a view that is already gone yields a null EditText instead
        // of an exception.
        KeyboardUtil.hideSoftInput(view?.findViewById<View>(R.id.et_input) as EditText?, context)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val adapter = MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem>(context)
        adapter.registerItem(0, searchItem)
        adapter.registerItem(1, AddressBookItem())
        adapter.setOnItemClickListener(createItemClickListener())
        val builder =
            RecyclerPagerBuilder<MultiHolderAdapter.IRecyclerItem>(view.findViewById<View>(R.id.recycler_view) as RecyclerView)
        builder.setAdapter(adapter)
        listHelper = builder.build()
        // The pager is bound to the shared items list before the first load.
        listHelper?.setData(items)
        val editText = view.findViewById<View>(R.id.et_input) as EditText
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                // The text size is 14 while the field is empty and 17 once it holds any character.
                editText.setTextSize(if (charSequence?.isEmpty() == true) 14f else 17f)
            }

            override fun afterTextChanged(editable: Editable?) {
                // The text is trimmed, so input of only spaces counts as empty and returns to the
                // default list.
                val input = editable.toString().trim()
                if (input.isEmpty()) {
                    reload()
                } else {
                    searchPairs(input)
                }
            }
        })
        // Fills the list once when the view opens, before any typing.
        reload()
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemClickListener {
        return object : MultiHolderAdapter.ItemClickListener {
            override fun onItemClick(i: Int, i2: Int, view: View?, message: Message) {
                // Acts only when the second argument is 0, the number searchItem is registered
                // under. The dialog is dismissed before the listener runs.
                if (i2 == 0) {
                    val item = message.obj as TradePair
                    dismiss()
                    listener?.onPairSelected(item)
                }
            }
        }
    }

    // Shows the collected pairs when there are any, otherwise the default pair list
    private fun reload() {
        items.clear()
        // Raising the counter here makes replies to any earlier search or load stale, and
        // loadAllPairs or loadPairsByCodes then capture this new value.
        requestSeq++
        listHelper?.setData(items)
        val textView = requireView().findViewById<View>(R.id.tx_type) as TextView
        textView.visibility = View.VISIBLE
        searchItem.setSearchMode(false)
        val codes = CollectManager.getCollectedPairs()
        // With no collected codes, the default pair list is loaded under the trade_pairs label;
        // otherwise only the collected codes are fetched under the collection label.
        if (!CheckDataUtil.hasData(codes)) {
            textView.text = context?.getString(R.string.trade_pairs)
            loadAllPairs()
        } else {
            textView.text = context?.getString(R.string.collection)
            loadPairsByCodes(codes!!)

        }
    }

    private fun searchPairs(str: String) {
        items.clear()
        // The pre-increment gives this search a number newer than every earlier request.
        val seq = ++requestSeq
        listHelper?.setData(items)
        val textView = requireView().findViewById<View>(R.id.tx_type) as TextView
        // INVISIBLE rather than GONE keeps the label's space in the layout during a search.
        textView.visibility = View.INVISIBLE
        searchItem.setSearchMode(true)
        ServiceLocator.createService(ApiService::class.java).searchTradePairs(DexConfig.getCoin().lowercase(), str, 1, 50)
            .compose(ServiceLocator.forProvider(this)).subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<SearchData>>(this@SearchTradeDialog) {
                override fun onError(th: ApiException?) {
                    ToastUtil.show(th?.message)
                }

                override fun onSuccess(result: HttpResult<SearchData>?) {
                    // A null result or a stale sequence number leaves the list untouched.
                    if (result == null || seq != requestSeq) {
                        return
                    }
                    if (result.code == 0) {
                        val pairs = result.data?.data
                        if (CheckDataUtil.hasData((pairs))) {
                            items.addAll(pairs!!)
                            listHelper?.setData(items)
                        } else {
                            // When there are no hits, a single CoinEmpty row is shown while items
                            // stays empty.
                            listHelper?.setData(arrayListOf<MultiHolderAdapter.IRecyclerItem>(CoinEmpty()))
                        }
                    } else {
                        // A non-zero code only shows the server message, and the list stays
                        // cleared.
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    private fun loadAllPairs() {
        // Reads the counter without incrementing it, relying on reload having just raised
        // requestSeq.
        val seq = requestSeq
        ServiceLocator.createService(ApiService::class.java).getTradePairs(DexConfig.getCoin().lowercase())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TradePair>>>(this) {
                // Errors are shown even for stale requests, because onError does not check seq.
                override fun onError(th: ApiException?) {
                    ToastUtil.show(th?.message)
                }

                override fun onSuccess(result: HttpResult<List<TradePair>>?) {
                    if (result == null || seq != requestSeq) {
                        return
                    }
                    if (result.code == 0) {
                        result.data.let { items.addAll(it) }
                        listHelper?.setData(items)
                    } else {
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    private fun loadPairsByCodes(tradeCodes: Array<String>) {
        // The same sequence rule as loadAllPairs applies, and the request sends the collected
        // codes with the lowercased coin.
        val seq = requestSeq
        ServiceLocator.createService(ApiService::class.java).getTradePairsByCodes(DexConfig.getCoin().lowercase(), tradeCodes)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TradePair>>>(this) {
                override fun onError(th: ApiException?) {
                    ToastUtil.show(th?.message)
                }

                override fun onSuccess(result: HttpResult<List<TradePair>>?) {
                    if (result == null || seq != requestSeq) {
                        return
                    }
                    if (result.code == 0) {
                        result.data.let { items.addAll(it) }
                        listHelper?.setData(items)
                    } else {
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    /**
     * Passing null removes the listener, so a later selection only closes the dialog.
     */
    fun setListener(onPairSelectedListener: OnPairSelectedListener?) {
        listener = onPairSelectedListener
    }

    interface OnPairSelectedListener {
        fun onPairSelected(tradePair: TradePair?)
    }
}
