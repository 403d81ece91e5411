/*
 * Shows a dialog for picking a trade pair, with two lists and a text box that switches between
 * them. By default it shows the user's saved pairs or, if there are none, the hot pairs. While the
 * box has text, it shows server search results instead. requestDatas builds both adapters over two
 * mutable lists, and the network callbacks later empty and refill those same lists in place.
 * Typing switches which list is visible at once, and sends the text on for searching only after a
 * 200 ms pause. Picking a row in either list closes the dialog first, then hands the pair to the
 * listener set with setOnTradePairSelectedListener.
 */
package com.dallavan.wallet.main.find.dex.trade.search

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import com.trello.rxlifecycle3.android.FragmentEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.util.CheckDataUtil
import com.walletconnect.BaseObserver
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.searcch.SearchData
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * description: 交易对选择弹框
 */
class SearchTradePairDialog : BaseDialog() {

    /**
     * Stays null until setOnTradePairSelectedListener is called. Until then, a picked row still
     * closes the dialog, but the selection is dropped because of the safe call.
     */
    private var listener: TradePairSelectListener? = null

    fun setOnTradePairSelectedListener(listener: TradePairSelectListener) {
        this.listener = listener
    }
    /**
     * These four lists and adapters are created in requestDatas and read by the text watcher and
     * the network callbacks. So requestDatas must run before any text change or response reaches
     * them, or the lateinit access throws.
     */
    private lateinit var mHotOrCustomAdapter: HotOrCustomAdapter
    private lateinit var mHotOrCustomPairs: MutableList<TradePair>

    private lateinit var mSearchPairs: MutableList<TradePair>
    private lateinit var mSearchAdapter: SearchTradeAdapter

    init {
        this.mCanceledTouchOutside = true
        this.mCanceledOnPressKeyBack = true
    }

    companion object {}

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_search_trade_pair_modify
    }

    override fun getDialogStyle(): Int {
        return R.style.DefaultDialogAnimation
    }

    /**
     * Sets the dialog's margins as 16 dp on each side, 67 dp above and 76 dp below. ScreenUtil
     * turns each value into pixels.
     */
    override fun createDialogPaddingParams(): DialogPaddingParams? {
        val params = DialogPaddingParams()
        params.left = ScreenUtil.dp2px(16.0f)
        params.right = ScreenUtil.dp2px(16.0f)
        params.bottom = ScreenUtil.dp2px(76.0f)
        params.top = ScreenUtil.dp2px(67.0f)
        return params
    }

    /**
     * Each RecyclerView gets its own LinearLayoutManager instance. A RecyclerView throws if handed
     * a LayoutManager that is already attached to another one, so the two cannot share one.
     */
    override fun initializeViews(bundle: View?) {
        super.initializeViews(bundle)
        val horLinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mContainerView.findViewById<RecyclerView>(R.id.rv_hot_or_custom).layoutManager =
            horLinearLayoutManager
        val horLinearLayoutManager1 = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mContainerView.findViewById<RecyclerView>(R.id.rv_search).layoutManager =
            horLinearLayoutManager1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hides the keyboard on every dismissal path: the cancel button, a touch outside, the back
     * key, or a picked row.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        hideKeyboard()
    }

    /**
     * Wires up the cancel button, the search box and the container's keyboard hiding. The touch
     * listener returns false, so the touch is not consumed. The container's click listener and its
     * child views still receive it.
     */
    override fun registerListener() {
        super.registerListener()
        mContainerView.findViewById<TextView>(R.id.tx_cancel).setOnClickListener { this.dismiss() }
        bindSearchInput()
        mContainerView.findViewById<LinearLayout>(R.id.ll_dialog_container)
            .setOnTouchListener { v, event ->
                this.hideKeyboard()
                false
            }
        mContainerView.findViewById<LinearLayout>(R.id.ll_dialog_container)
            .setOnClickListener { this.hideKeyboard() }
    }

    /**
     * Creates both lists and adapters and attaches them. It then picks the title and the source
     * for the top list. The !! on context throws if the dialog is not attached.
     */
    override fun requestDatas() {
        super.requestDatas()
        mHotOrCustomPairs = java.util.ArrayList()
        val context=this.context!!
        mHotOrCustomAdapter = HotOrCustomAdapter(context, this.mHotOrCustomPairs)
        mHotOrCustomAdapter.setOperateListener(object : HotOrCustomAdapter.OnOperateClickListener {
            override fun onOperate(position: Int, tradePair: TradePair?) {
                // Ignores a null pair. The dialog is closed before the listener runs.
                // dismissAllowingStateLoss lets that close go through even after the host's state
                // has been saved.
                tradePair ?: return
                this@SearchTradePairDialog.dismissAllowingStateLoss()
                listener?.onTradePairSelected(tradePair)
            }
        })
        mContainerView.findViewById<RecyclerView>(R.id.rv_hot_or_custom).adapter = mHotOrCustomAdapter
        mSearchPairs = java.util.ArrayList()
        mSearchAdapter = SearchTradeAdapter(context, mSearchPairs)
        mSearchAdapter.setOperateListener(object : SearchTradeAdapter.OnOperateClickListener {
            override fun onOperate(position: Int, tradePair: TradePair?) {
                tradePair ?: return
                this@SearchTradePairDialog.dismissAllowingStateLoss()
                listener?.onTradePairSelected(tradePair)
            }
        })
        mContainerView.findViewById<RecyclerView>(R.id.rv_search).adapter = mSearchAdapter
        // When CheckDataUtil.hasData reports saved codes, the top list is titled as custom and
        // filled from those codes. Otherwise it is titled as hot and filled from the hot-pairs
        // endpoint.
        val ss = CollectManager.getCollectCodes()
        if (CheckDataUtil.hasData(ss)) {
            mContainerView.findViewById<TextView>(R.id.tx_hot_or_custom_title)
                .setText(R.string.pairs_custom)
            loadCustomPairs(ss)
        } else {
            mContainerView.findViewById<TextView>(R.id.tx_hot_or_custom_title)
                .setText(R.string.trade_pair_hot)
            loadHotPairs()
        }
    }

    /**
     * The text watcher is added inside the create block, so it is registered once, when the chain
     * below is subscribed. The chain is bound until FragmentEvent.DESTROY.
     */
    @SuppressLint("CheckResult")
    private fun bindSearchInput() {
        Observable
            .create(ObservableOnSubscribe<String> { emitter ->
                val textWatcher = object : SimpleTextWatcher() {
                    override fun afterTextChanged(editable: Editable?) {
                        // Emptying the box shows the hot or custom list again and clears the old
                        // search results right away. Nothing is emitted, so no search runs for
                        // empty text.
                        if (TextUtils.isEmpty(editable)) {
                            mContainerView.findViewById<LinearLayout>(R.id.ll_hot_or_custom_container).visibility = View.VISIBLE
                            mContainerView.findViewById<LoadMoreRecyclerView>(R.id.rv_search).visibility =
                                View.GONE
                            mSearchPairs.clear()
                            mSearchAdapter.refresh()
                        } else {
                            mContainerView.findViewById<LinearLayout>(R.id.ll_hot_or_custom_container).visibility = View.GONE
                            mContainerView.findViewById<LoadMoreRecyclerView>(R.id.rv_search).visibility =
                                View.VISIBLE
                            val name = editable.toString()
                            // The emitter is checked before emitting. Once the chain is disposed,
                            // later text changes only switch the list visibility and clear
                            // results.
                            if (!emitter.isDisposed) {
                                emitter.onNext(name)
                            }
                        }
                    }
                }
                mContainerView.findViewById<EditText>(R.id.et_input).addTextChangedListener(textWatcher)
            })
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : BaseObserver<String>(this@SearchTradePairDialog) {
                // debounce delivers on RxJava's computation scheduler by default. The observeOn
                // before subscribe moves delivery to the main thread, where searchPairs touches
                // views.
                override fun onSuccess(filter: String) {
                    searchPairs(filter)
                }
            })
    }

    /**
     * Searches pairs for the current coin, lowercased, and shows the results in the search list.
     */
    private fun searchPairs(filter: String) {
        val api = ServiceLocator.createService(
            ApiService::class.java
        )
        // Always fetches page 1 with up to 50 results; each response replaces the list, and a
        // response for a text no longer in the box is dropped.
        api.searchTradePairs(
            DexConfig.getCoin().lowercase(Locale.getDefault()),
            filter,
            1,
            50
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SearchData>>(this) {
                override fun onError(throwable: ApiException?) {
                    LogUtil.d("SearchTradePairDialog", "onError")
                    // Any pending load-more spinner is stopped before the error message is shown.
                    mContainerView.findViewById<LoadMoreRecyclerView>(R.id.rv_search).finishLoading()
                    ToastUtil.show(throwable?.message)
                }

                override fun onSuccess(result: HttpResult<SearchData>?) {
                    // finishLoading runs before the staleness check, so a dropped response still
                    // stops the spinner.
                    mContainerView.findViewById<LoadMoreRecyclerView>(R.id.rv_search).finishLoading()
                    LogUtil.d("SearchTradePairDialog", "onSuccess")
                    // Compares the request text with the box's current text. For example, type "a"
                    // and delete it within 200 ms: "a" is still searched, but its reply meets an
                    // empty box and is ignored.
                    if (filter != mContainerView.findViewById<EditText>(R.id.et_input).text.toString()) return
                    if (result == null) return
                    // Only code 0 counts as success. Any other code shows the server's message and
                    // leaves the current results as they are.
                    if (result.code == 0) {
                        val data = result.data
                        val list = data.data as MutableList<TradePair>
                        when {
                            // The load-more flag simply mirrors has_next from this page-1
                            // response.
                            data.has_next -> {
                                mContainerView.findViewById<LoadMoreRecyclerView>(R.id.rv_search).setHasMoreData(
                                    true
                                )
                            }
                            else -> {
                                mContainerView.findViewById<LoadMoreRecyclerView>(R.id.rv_search).setHasMoreData(
                                    false
                                )
                            }
                        }
                        // The list the adapter holds is cleared and refilled in place, then
                        // refresh redraws it. Assigning a new list would leave the adapter showing
                        // the old one.
                        mSearchPairs.clear()
                        mSearchPairs.addAll(list)
                        mSearchAdapter.refresh()
                    } else {
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    /**
     * Asks the server for full pair data for the saved codes under the current coin. A null array
     * is sent as an empty array.
     */
    private fun loadCustomPairs(pairs: Array<String>?) {
        val safePairs = pairs ?: arrayOf()
        val api = ServiceLocator.createService(
            ApiService::class.java
        )
        api.getCustomPairs(
            DexConfig.getCoin().lowercase(Locale.getDefault()),
            safePairs
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<MutableList<TradePair>>>(this) {
                override fun onError(throwable: ApiException?) {
                    ToastUtil.show(throwable?.message)
                }

                // A null result is silently ignored. On code 0, the pairs replace the contents of
                // the shared top list, the same list the hot-pairs load fills.
                override fun onSuccess(result: HttpResult<MutableList<TradePair>>?) {
                    if (result == null) return
                    if (result.code == 0) {
                        val data = result.data
                        mHotOrCustomPairs.clear()
                        mHotOrCustomPairs.addAll(data)
                        mHotOrCustomAdapter.refresh()
                    } else {
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    /**
     * Loads the hot pairs for the current coin, lowercased, into the top list. This runs only when
     * there are no saved codes.
     */
    private fun loadHotPairs() {
        val api = ServiceLocator.createService(
            ApiService::class.java
        )
        api.getHotPairs(
            DexConfig.getCoin().lowercase(Locale.getDefault())
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<MutableList<TradePair>>>(this) {
                override fun onError(e: ApiException?) {
                    ToastUtil.show(e?.message)
                }

                // Handles results the same way as loadCustomPairs. A null result is ignored, code
                // 0 replaces the top list's contents in place, and any other code shows the server
                // message.
                override fun onSuccess(result: HttpResult<MutableList<TradePair>>?) {
                    if (result == null) return
                    if (result.code == 0) {
                        val data = result.data
                        mHotOrCustomPairs.clear()
                        mHotOrCustomPairs.addAll(data)
                        mHotOrCustomAdapter.refresh()
                    } else {
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    /**
     * Hides the soft keyboard, using the search box as the view it belongs to.
     */
    private fun hideKeyboard() {
        KeyBoardUtils.hideSoftKeyboard(context, mContainerView.findViewById<EditText>(R.id.et_input))
    }

    /**
     * Receives the picked pair, which is never null, after the dialog has already been closed.
     */
    interface TradePairSelectListener {
        fun onTradePairSelected(tradePair: TradePair)
    }
}
