/*
 * Shows a bottom dialog listing coin balances so the user can pick one, with a search box that
 * narrows the list by name or symbol. onViewCreated builds the list and its adapter, wires the
 * listeners, then calls loadCoins. loadCoins fetches balances from the server, and applyCoinList
 * refills coinList, which the adapter shares. Typing filters coinList into searchResults. A tap
 * reads from whichever of the two lists is on screen, passes the coin to the callback and closes
 * the dialog.
 */
package com.dallavan.wallet.module.home

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.databinding.DialogTransferSearchBinding
import com.dallavan.wallet.model.response.wallet.CoinBalanceItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.cache.CustomCoinCacheUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.walletconnect.CoinListChangedEvent
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.NetworkBoundResource
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import java.lang.reflect.Type

class TransferSelectCoinDialog : BaseBindingDialogFragment<DialogTransferSearchBinding>() {
    
    // 选中回调
    private var onItemSelected: ((CoinBalanceItem) -> Unit)? = null
    
    /**
     * This list instance is handed to the adapter and is refilled in place by applyCoinList. Row
     * positions index into it whenever searchText is empty.
     */
    val coinList: MutableList<CoinBalanceItem> = ArrayList()
    /**
     * Stays null until the first real text change. After that it holds exactly the list the
     * adapter is showing.
     */
    var searchResults: List<CoinBalanceItem>? = null
    var searchText: String = ""
    var adapter: WalletDialogAdapter? = null
        private set
    /**
     * Sent as the last argument of postTransferBalances and read only when loadCoins runs. Set it
     * before the view is created.
     */
    var chainFilter: String = ""
    
    override fun getDialogStyle(): Int {
        return R.style.BaseBottomDialog
    }
    
    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.left = AppLogger.dpToPx(10f)
        paddingParams.right = AppLogger.dpToPx(10f)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 设置提示文本
        binding.hintText.text = getString(R.string.search_address)
        
        // initRecyclerView must run before loadCoins. Otherwise applyCoinList's
        // adapter?.updateItems call would find no adapter and the result would be dropped without
        // any error.
        initRecyclerView()
        bindListeners()
        loadCoins()
    }

    private fun showLoading() {
        binding.bottomLayout?.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        // Network callbacks can arrive after the dialog is detached or its state is saved. In that
        // case the loading view is left untouched.
        if (isAdded && !isStateSaved) {
            binding.bottomLayout?.visibility = View.GONE
        }
    }

    private fun applyCoinList(result: HttpResult<List<CoinBalanceItem>>) {
        val resultList = result.data.toList()
        val select = CustomNetCacheUtil.getHomeSelect()
        // With no home-chain selection the server list is used whole. Otherwise only items whose
        // chain full name matches the selection are kept. For example, if 2 of 5 server items are
        // on the selected chain, coinList starts with those 2.
        val list: MutableList<CoinBalanceItem> = if (CustomNetCacheUtil.isEmpty(select)) {
            resultList as MutableList<CoinBalanceItem>
        } else {
            resultList.filter {
                AppModule.getChainFullName(it.coin?.type) == select.chainFullName
            }.toMutableList()
        }
        
        coinList.clear()
        coinList.addAll(list)
        
        val customCoins = CustomCoinCacheUtil.getCustomCoinList()
        // Cached custom coins are added after the server items, under the same chain rule. A coin
        // is added only if its balance compares above zero, so zero or negative balances are
        // skipped.
        for (coin in customCoins) {
            if (CustomNetCacheUtil.isEmpty(select) || 
                select.chainFullName == coin.chainFullName) {
                if (BigDecimalUtil.compareWithZero(coin.balance) > 0) {
                    val balanceItem = CoinBalanceItem().apply {
                        this.coin = coin
                    }
                    coinList.add(balanceItem)
                }
            }
        }
        
        adapter?.updateItems(coinList)
        hideLoading()
        // When nothing is left, the "no value" tip replaces the "no data" tip set in
        // bindListeners.
        if (coinList.isEmpty()) {
            setEmptyValueTip()
            binding.topBarLayout?.visibility = View.VISIBLE
        }
    }
    
    private fun bindListeners() {
        binding.ivClose.click { 
            // Clearing the text fires afterTextChanged. An empty search matches every coin, so the
            // full coinList comes back.
            binding.searchInput.setText("")
        }
        binding.txCancel.click {
            dismiss()
        }
        setEmptyTip()
        // The dialog closes first, then CoinListChangedEvent is posted so another screen can open the
        // add-coin flow.
        binding.txNoDataTip.click {
            dismiss()
            EventBus.getDefault().post(CoinListChangedEvent())
        }
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            // Captured before each edit so that afterTextChanged can skip edits that leave the
            // text unchanged, for example replacing a character with the same one.
            private var previousText = ""

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                previousText = s?.toString() ?: ""
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.ivClose.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {
                val currentText = s?.toString() ?: ""
                if (previousText == currentText) return
                
                searchText = binding.searchInput.text.toString()
                // Keeps a coin if its name or symbol contains the text, ignoring case; for
                // example, "usd" matches symbol "USDT". A coin with a null name or symbol makes
                // the !! throw.
                searchResults = coinList.filter { coin ->
                    coin.coin?.name!!.contains(searchText, ignoreCase = true) || 
                    coin.coin?.symbol!!.contains(searchText, ignoreCase = true)
                }

                searchResults?.let { results ->
                    adapter?.updateItems(results)
                    // The top bar is shown only when no coin matches.
                    binding.topBarLayout
                        ?.visibility = if (searchResults!!.isEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } ?: run {
                    binding.topBarLayout
                        ?.visibility = View.VISIBLE
                }
            }
        })
    }
    
    private fun setEmptyTip() {
        // The highlight offsets are fixed. In English, characters 25 to 39 are coloured; otherwise
        // everything from index 11 to the end is coloured. If the string resource is shorter than
        // these offsets, setSpan throws, so keep the offsets in step with the text.
        val stringSpan = if (LanguageUtil.getAppLanguage() == "english") {
            SpannableStringBuilder(getString(R.string.not_data_please_add)).apply {
                setSpan(
                    ForegroundColorSpan(requireActivity().getColor(R.color.primary_dark)),
                    25,
                    39,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            SpannableStringBuilder(getString(R.string.not_data_please_add)).apply {
                setSpan(
                    ForegroundColorSpan(requireActivity().getColor(R.color.primary_dark)),
                    11,
                    this.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        binding.txNoDataTip.setText(stringSpan)
    }
    
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager

        // Draws 0.5 dp dividers in the line colour between rows.
        val dividerDecoration = LinearItemDecoration(
            resources.getColor(R.color.line),
            ScreenUtil.dp2px(0.5f), false, true
        )
        binding.recyclerView.addItemDecoration(dividerDecoration)

        adapter = WalletDialogAdapter(context, coinList).apply {
            setOnItemClickListener { view, position, item ->
                    var selected: CoinBalanceItem? = null
                    // The row position is read from the list that is currently displayed: coinList
                    // when there is no search text, otherwise searchResults. The dialog closes on
                    // every tap, even when no coin was resolved.
                    if (AppLogger.isEmptyText(searchText)) {
                        if (CheckDataUtil.hasData(coinList)) {
                            selected = coinList[position]
                        }
                    } else if (CheckDataUtil.hasData(searchResults)) {
                        selected = searchResults!![position]
                    }

                    // 回调选中结果
                    if (selected != null) {
                        onItemSelected?.invoke(selected)
                    }
                    dismiss()

            }
        }
        adapter?.updateItems(coinList)
        binding.recyclerView.adapter = adapter
    }
    
    /**
     * Non-English text uses not_value_please_add, coloured from index 9 to the end. English reuses
     * not_data_please_add with the same 25–39 span as setEmptyTip.
     */
    fun setEmptyValueTip() {
        val stringSpan = if (LanguageUtil.getAppLanguage() == "english") {
            SpannableStringBuilder(getString(R.string.not_data_please_add)).apply {
                setSpan(
                    ForegroundColorSpan(requireActivity().getColor(R.color.primary_dark)),
                    25,
                    39,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            SpannableStringBuilder(getString(R.string.not_value_please_add)).apply {
                setSpan(
                    ForegroundColorSpan(requireActivity().getColor(R.color.primary_dark)),
                    9,
                    this.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        binding.txNoDataTip.setText(stringSpan)
    }
    
    fun loadCoins() {
        showLoading()
        val personalCoins = PersonalDisplayUtil.getPersonalDisplayTokens()
        val tokenKeys = TokenUrlBuilder.getTokenKeys(personalCoins)
        // A mnemonic wallet sends an empty chain so that all chains are queried. Any other wallet
        // sends its single stored coin.
        val singleChain: String = if (StoredKeyUtil.isMnemonic()) "" else {
            StoredKeyUtil.getSingleWalletCoin()
        }
        
        object : NetworkBoundResource<HttpResult<List<CoinBalanceItem>>>() {
            override fun createCall() =
                ServiceLocator.createService(WalletApi2::class.java).postTransferBalances(
                    tokenKeys, UnitUtil.legalUnit(), singleChain, chainFilter
                )

            override fun getType(): Type {
                return object : TypeToken<HttpResult<List<CoinBalanceItem>>>() {}.getType()
            }
        }.asObservable().compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<CoinBalanceItem>>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    binding.topBarLayout?.visibility = View.VISIBLE
                    AppLogger.toast(this, responseThrowable.message)
                    hideLoading()
                }

                override fun onSuccess(result: HttpResult<List<CoinBalanceItem>>) {
                    // Only code 0 counts as success. A successful but empty list leaves coinList
                    // as it was and shows the top bar. Any other code shows the server message in
                    // a toast.
                    if (result.code == 0) {
                        if (result.data!!.isNotEmpty()) {
                            applyCoinList(result)
                            return
                        }
                        binding.topBarLayout?.visibility = View.VISIBLE
                    } else {
                        binding.topBarLayout?.visibility = View.VISIBLE
                        AppLogger.toast(this, result.message)
                    }
                    hideLoading()
                }

                // hideLoading may run twice, here and in onSuccess or onError. Each call only sets
                // the view to GONE, so repeating it changes nothing.
                override fun onComplete() {
                    hideLoading()
                }
            })
    }

    /**
     * Set this before the user can tap a row, because the callback is read at tap time.
     */
    fun setOnItemSelectedListener(callback: (CoinBalanceItem) -> Unit) {
        onItemSelected = callback
    }

}

// 防重复点击：同一控件在 interval 毫秒内的再次点击会被忽略，最近一次点击记录为全局共享
private inline fun View.click(interval: Long = 500L, crossinline action: (View) -> Unit) {
    setOnClickListener { view ->
        val currentTimeMillis = System.currentTimeMillis()
        // A stored time of 0 means no click has been recorded yet. The time and view id are stored
        // even for ignored clicks. For example, with the default interval, taps on one view at
        // 1000, 1300 and 1600 ms run only the first, because each later gap is 300 ms.
        val isRepeated = ClickUtil.lastClickTime != 0L &&
            currentTimeMillis - ClickUtil.lastClickTime < interval &&
            ClickUtil.lastClickViewId == view.id
        ClickUtil.lastClickTime = currentTimeMillis
        ClickUtil.lastClickViewId = view.id
        if (!isRepeated) {
            action(view)
        }
    }
}
