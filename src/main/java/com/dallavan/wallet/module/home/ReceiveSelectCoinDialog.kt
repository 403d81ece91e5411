/*
 * Shows a bottom-sheet list of coins for the user to pick one to receive, and hands the chosen
 * item to a caller-supplied callback before closing. On creation it wires the list, the search box
 * and the buttons, then requests balances over the network. The result is narrowed to the
 * home-selected chain and extended with each matching custom network's main coin. Typing filters
 * that list in place by name or symbol. Clicks resolve against whichever list is on screen. The
 * shared fields coinList, searchKeyword and searchResults tie the network result, the filter and
 * the click handling together.
 */
package com.dallavan.wallet.module.home

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.databinding.DialogTransferSearchBinding
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.CoinBalanceItem
import com.dallavan.wallet.module.wallet.search.SearchAssetActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.AppLogger
import com.walletconnect.ApiException
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.walletconnect.WalletApi2
import kotlin.jvm.internal.Ref
import io.reactivex.Observable
import com.walletconnect.NetworkBoundResource
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.ServiceLocator
import java.lang.reflect.Type
import java.util.Comparator

@StabilityInferred(parameters = 0)
class ReceiveSelectCoinDialog : BaseBindingDialogFragment<DialogTransferSearchBinding>() {
    /**
     * Full list backing the adapter: server coins first, then custom-network main coins. It is
     * cleared and refilled on each load.
     */
    val coinList = mutableListOf<CoinBalanceItem>()
    var adapter: WalletDialogAdapter? = null
        private set
    var searchKeyword = ""
    /**
     * Subset of coinList currently displayed while a keyword is set. Its positions match adapter
     * positions, which onItemClick relies on.
     */
    var searchResults: List<CoinBalanceItem>? = null
    private var itemClickListener: ((CoinBalanceItem) -> Unit)? = null

    override fun getDialogStyle(): Int = R.style.BottomPopTransparentAnimStyle

    /**
     * The adapter must exist before loadCoins runs, because the network callback pushes results
     * through adapter?.updateItems and would otherwise drop them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.hintText.text = getString(R.string.receive)
        setupRecyclerView()
        setupListeners()
        loadCoins()
    }

    /**
     * Insets the dialog content by 10dp on each side.
     */
    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = AppLogger.dpToPx(10f)
        paddingParams.right = AppLogger.dpToPx(10f)
    }

    fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        val itemDecoration = LinearItemDecoration(resources.getColor(R.color.white_fa), ScreenUtil.dp2px(0.5f), false, true)
        binding.recyclerView.addItemDecoration(itemDecoration)

        adapter = WalletDialogAdapter(context, coinList).apply {
            // Item clicks go through onItemClick so the position is mapped to the list actually
            // displayed, filtered or full.
            setOnItemClickListener { view, position, item -> onItemClick(view, position, item) }
        }
        adapter?.updateItems(coinList)
        binding.recyclerView.adapter = adapter
    }

    fun setupListeners() {
        binding.ivClose.setOnClickListener(ClearSearchClickListener(500L, this))
        binding.txCancel.setOnClickListener(DismissClickListener(500L, this))

        setupEmptyTip()
        binding.txNoDataTip.setOnClickListener(SearchAssetClickListener(500L, this))

        binding.searchInput.addTextChangedListener(
            object : TextWatcher {
                // Captured before each edit so afterTextChanged can skip edits that leave the text
                // unchanged, such as setText with the same content.
                private var previousText = ""

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    previousText = s?.toString() ?: ""
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The clear button is shown only while the field still holds text.
                    binding.ivClose.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                }

                override fun afterTextChanged(s: Editable?) {
                    val newText = s?.toString() ?: ""
                    if (previousText == newText) return

                    // The keyword is kept on the dialog because onItemClick and the "add asset"
                    // tip both read it later.
                    searchKeyword = binding.searchInput.text.toString()

                    // Case-insensitive substring match on name or symbol. For example, "eth"
                    // matches symbol "ETH". An empty keyword matches every item, so clearing the
                    // field restores the full list.
                    searchResults = coinList.filter { item ->
                        item.coin?.name!!.contains(searchKeyword, ignoreCase = true) ||
                            item.coin?.symbol!!.contains(searchKeyword, ignoreCase = true)
                    }

                    if (searchResults != null) {
                        adapter?.updateItems(searchResults!!)
                        // topBarLayout serves as the empty-result indicator: it is shown only when
                        // nothing matches.
                        binding.topBarLayout?.visibility = if (searchResults!!.isEmpty()) View.VISIBLE else View.GONE
                    } else {
                        binding.topBarLayout?.visibility = View.VISIBLE
                    }
                }
            },
        )
    }

    /**
     * Colors part of the "not added, please add" tip, which is tapped to open asset search.
     */
    fun setupEmptyTip() {
        val notFoundText =
            if (LanguageUtil.getAppLanguage() == "english") {
                val text = getString(R.string.not_add_please_add)
                SpannableStringBuilder(text).apply {
                    setSpan(
                        ForegroundColorSpan(requireActivity().getColor(R.color.blue_green_500)),
                        18,
                        29,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            } else {
                val text = getString(R.string.not_add_please_add)
                SpannableStringBuilder(text).apply {
                    setSpan(
                        ForegroundColorSpan(requireActivity().getColor(R.color.blue_green_500)),
                        10,
                        text.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }
        binding.txNoDataTip.text = notFoundText
    }

    private fun loadCoins() {
        showLoading()
        val tokenKeys = TokenUrlBuilder.getTokenKeys(PersonalDisplayUtil.getPersonalDisplayTokens())
        // Wrapped in a Ref so the request object reads the value through the same reference it was
        // built with.
        val singleWalletCoin = Ref.ObjectRef<String>()
        singleWalletCoin.element = ""
        // Mnemonic wallets send an empty coin. Other wallets send the single coin they hold, so
        // the request is scoped to that coin.
        if (!StoredKeyUtil.isMnemonic()) {
            singleWalletCoin.element = StoredKeyUtil.getSingleWalletCoin()
        }

        CoinReceiveRequest(tokenKeys, singleWalletCoin)
            .asObservable()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(
                object : ServiceLocator.HttpObserver<HttpResult<List<CoinBalanceItem>>>(this) {
                    override fun onSuccess(result: HttpResult<List<CoinBalanceItem>>) {
                        // A code of 0 marks success. Any other code only shows the server message,
                        // and the list keeps its previous content.
                        if (result.code == 0) {
                            handleCoinResult(result)
                        } else {
                            AppLogger.showToast(this, result.message)
                        }
                    }

                    override fun onError(responseThrowable: ApiException) {
                        AppLogger.showToast(this, responseThrowable.message)
                    }

                    // Loading is hidden here as well as in handleCoinResult, so the indicator also
                    // clears after an error or a non-zero code.
                    override fun onComplete() {
                        hideLoading()
                    }
                },
            )
    }

    fun handleCoinResult(result: HttpResult<List<CoinBalanceItem>>) {
        val coins = result.data
        val filteredCoins = coins!!.toMutableList()
        var coinData: MutableList<CoinBalanceItem> = arrayListOf()
        val homeSelect = CustomNetCacheUtil.getHomeSelect()

        // With no home selection every returned coin is kept. Otherwise only coins whose type maps
        // to the selected chain's full name are kept.
        if (CustomNetCacheUtil.isEmpty(homeSelect)) {
            coinData = filteredCoins
        } else {
            coinData.addAll(
                filteredCoins.filter {
                    AppModule.getChainFullName(it.coin?.type) == homeSelect!!.chainFullName
                },
            )
        }

        // Clearing first makes a reload replace the list rather than append to it.
        coinList.clear()
        coinList.addAll(coinData)

        val customNetList = CustomNetCacheUtil.getCustomNetList()

        // Custom networks are ordered by coinSymbol so their appended main coins appear in a
        // stable order after the server coins.
        if (customNetList.size > 1) {
            customNetList.sortWith(ChainSymbolComparator())
        }

        customNetList.forEach {
            // The same chain filter as above is applied to custom networks. For example, with home
            // chain X, 3 server coins of which 1 is on X, and 2 custom networks of which 1 is X,
            // the list ends with 2 items.
            if (CustomNetCacheUtil.isEmpty(homeSelect) || it.chainFullName == homeSelect!!.chainFullName) {
                coinList.add(
                    CoinBalanceItem().apply {
                        coin = CustomNetCacheUtil.getMainCoinTokenCustom(it)
                    },
                )
            }
        }

        adapter?.updateItems(coinList)
        hideLoading()
    }

    /**
     * The callback receives the picked item just before the dialog dismisses itself.
     */
    fun setItemClickListener(callback: (CoinBalanceItem) -> Unit) {
        itemClickListener = callback
    }

    fun showLoading() {
        binding.bottomLayout?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        // This is reached from network callbacks that may arrive after the dialog is detached or
        // its state saved, so the view is touched only while it is still attached.
        if (isAdded && !isStateSaved) {
            binding.bottomLayout?.visibility = View.GONE
        }
    }

    private fun onItemClick(view: View?, position: Int, item: CoinBalanceItem) {
        // The search list is used only while a keyword is set and the position is within it.
        // Otherwise the position indexes the full list.
        val clickedItem = if (searchKeyword.isNotEmpty() && position < searchResults!!.size) {
            searchResults!![position]
        } else {
            coinList[position]
        }

        itemClickListener?.invoke(clickedItem)
        dismiss()
    }

    private class ClearSearchClickListener(
        private val delayMillis: Long,
        private val dialog: ReceiveSelectCoinDialog,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The timestamp and view id live in ClickUtil and are shared with every listener using
            // it. A click on a different view is never suppressed. A suppressed click still
            // refreshes the timestamp, so rapid tapping at, say, 1000, 1300 and 1700 ms with a 500
            // ms delay fires only the first.
            val currentTimeMillis = System.currentTimeMillis()
            // Ignores a repeated click on the same view within delayMillis
            val shouldTrigger = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < delayMillis && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = v.id
            if (shouldTrigger) {
                // Clearing the text goes through the TextWatcher, which restores the full list and
                // hides this button.
                dialog.binding.searchInput.setText("")
            }
        }
    }

    private class DismissClickListener(
        private val delayMillis: Long,
        private val dialog: ReceiveSelectCoinDialog,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignores a repeated click on the same view within delayMillis
            val shouldTrigger = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < delayMillis && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = v.id
            if (shouldTrigger) {
                dialog.dismiss()
            }
        }
    }

    private class SearchAssetClickListener(
        private val delayMillis: Long,
        private val dialog: ReceiveSelectCoinDialog,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignores a repeated click on the same view within delayMillis
            val shouldTrigger = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < delayMillis && ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = v.id
            if (shouldTrigger) {
                dialog.dismiss()
                // The current keyword and home selection are passed on so the search screen opens
                // with the same filter.
                val homeSelect = CustomNetCacheUtil.getHomeSelect()
                SearchAssetActivity.launchWithFilter(
                    dialog.requireContext(),
                    dialog.searchKeyword,
                    homeSelect,
                )
            }
        }
    }

    private class ChainSymbolComparator : Comparator<ChainItem> {
        /**
         * compareValues places a null coinSymbol before any non-null symbol.
         */
        override fun compare(a: ChainItem, b: ChainItem): Int = compareValues(a.coinSymbol, b.coinSymbol)
    }

    /**
     * Request for receive balances. It carries the display token keys and the single-wallet coin
     * chosen in loadCoins.
     */
    private class CoinReceiveRequest(
        private val tokenKeys: Array<String>,
        private val selectedCoin: Ref.ObjectRef<String>,
    ) : NetworkBoundResource<HttpResult<List<CoinBalanceItem>>>() {
        override fun getAssetPath(): String {
            return "coins/coin_receive.json"
        }

        override fun getType(): Type {
            // The anonymous TypeToken subclass keeps the full generic type for Gson, which a plain
            // class literal would lose to erasure.
            return object : TypeToken<HttpResult<List<CoinBalanceItem>>>() {}.type
        }

        override fun createCall(): Observable<HttpResult<List<CoinBalanceItem>>> {
            // Besides the token keys and coin, the call sends the user's legal currency unit.
            return ServiceLocator.createService(WalletApi2::class.java).postReceiveBalances(
                tokenKeys,
                UnitUtil.legalUnit(),
                selectedCoin.element,
            )
        }
    }
}
