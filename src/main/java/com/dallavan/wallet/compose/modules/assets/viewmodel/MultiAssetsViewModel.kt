/*
 * Holds the state of a multi-chain token picker. filterTokenList picks the tokens that share one
 * multi-chain name and symbol, keeps them as the fixed list, and publishes the displayed tokens,
 * their checked flags and the distinct chains. filterByChain narrows the displayed list from that
 * fixed list, and toggleTokenChecked flips one displayed token. filterTokenList must run first,
 * because the other methods read the lists it fills. addToken, deleteToken and
 * updateTokensNewBalance change the personal token store, post CoinListChangedEvent, and the last
 * two also report the change to the backend in a coroutine.
 */
package com.dallavan.wallet.compose.modules.assets.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.dallavan.wallet.base.component.BaseViewModel
import com.dallavan.wallet.model.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.util.AddHomeTimeUtil
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.walletconnect.AppLogger
import com.walletconnect.CoinListChangedEvent
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import com.walletconnect.requireData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MultiAssetsViewModel : BaseViewModel() {

    val logTag = "MultiAssetsViewModel"

    /**
     * Holds what the UI shows: the fixed list, or a chain-filtered subset of it.
     */
    private val _displayedTokens = MutableStateFlow<List<TokenItem>>(listOf())
    /**
     * Holds the full result of the last filterTokenList call. filterByChain always starts from
     * this list, so chain filters replace each other instead of narrowing further.
     */
    private val _fixedTokenList = MutableStateFlow<List<TokenItem>>(listOf())
    val tokens: StateFlow<List<TokenItem>> = _displayedTokens.asStateFlow()

    private val _chainItemsStateFlow = MutableStateFlow<List<ChainItem>>(listOf())
    val chainItems: StateFlow<List<ChainItem>> = _chainItemsStateFlow.asStateFlow()

    /**
     * Kept index-aligned with tokens: element i is the checked flag of tokens[i], and the two
     * flows are always rebuilt together.
     */
    private var _checkedStatesFlow = MutableStateFlow<List<Boolean>>(listOf())
    val checkedStates: StateFlow<List<Boolean>> = _checkedStatesFlow.asStateFlow()

    /**
     * Each job is paired with the token it was started for, so that a repeated request for the
     * same token can cancel the earlier one.
     */
    private var deleteTokenJob: Job? = null
    private var updateBalanceJob: Job? = null
    private var deleteTokenJobItem: TokenItem? = null
    private var updateBalanceJobItem: TokenItem? = null

    fun addToken(context: Context,tokenItem: TokenItem) {

        PersonalDisplayUtil.addPersonalTokenItem(tokenItem)
        AppLogger.showToast(this, context.getString(com.dallavan.wallet.R.string.add_success))
        EventBus.getDefault().post(CoinListChangedEvent())
    }

    /**
     * The local removal and the event happen before the request, so the list updates even if the
     * backend call fails. Only ApiException is caught and shown as a toast.
     */
    fun deleteToken(context: Context,tokenItem: TokenItem) {
        PersonalDisplayUtil.removePersonalTokenItem(tokenItem)
        AddHomeTimeUtil.remove(tokenItem)
        AppLogger.showToast(this, context.getString(com.dallavan.wallet.R.string.deleted))
        EventBus.getDefault().post(CoinListChangedEvent())

        // Cancels an earlier delete request for the same token; requests for other tokens keep
        // running. Cancel errors are swallowed.
        deleteTokenJob?.takeIf { deleteTokenJobItem == tokenItem }?.let { job ->
            runCatching {
                job.cancel()
            }
        }
        deleteTokenJobItem = tokenItem
        deleteTokenJob = viewModelScope.launch {
            try {
                // The body holds one element, and its flag 2 is the only difference from the
                // request sent by updateTokensNewBalance, which uses 1.
                val myTokenItemList = arrayListOf<IgnoreAssetBody>()
                myTokenItemList.add(
                    IgnoreAssetBody(
                        tokenItem.type, tokenItem.address,
                        2
                    )
                )
                val result = WalletApi2.getApi().postNewBalanceAsync(myTokenItemList).requireData()
                LogUtil.d(logTag, "updateTokensNewBalance = $result")
            } catch (e: ApiException) {
                AppLogger.showToast(this, e.message)
                LogUtil.e(e.message)
            }
        }
    }

    /**
     * A null list yields empty tokens, flags and chains. For example, tokens A (ETH), B (BSC) and
     * C (ETH) that share the name and symbol give a fixed list [A, B, C] and two chain items.
     */
    fun filterTokenList(availableTokens: ArrayList<TokenItem>?, tokenItem: TokenItem) {
        val tokens = availableTokens?.filter { token ->
            token.multiChainName == tokenItem.multiChainName &&
                    token.multiChainSymbol == tokenItem.multiChainSymbol
        }

        val tempList = tokens ?: listOf()


        // The fixed list is set at once, but the displayed flows are emitted from a coroutine, so
        // tokens can briefly still hold the old list.
        _fixedTokenList.value = tempList.toMutableList()
        val _result = mutableListOf<Boolean>()
        tempList.forEach {
            _result.add(it.checked)
        }

        val _chainItems = mutableListOf<ChainItem>()
        tempList.forEach {
            val coinType = it.type
            // A token whose type has no chain full name stays in the token list but adds no chain
            // item.
            if (AppLogger.isEmpty(AppModule.getChainFullName(coinType))) {
                return@forEach
            }
            val chainItem = ChainItem(
                coinType,
                AppModule.getChainFullName(coinType),
                DAppBrowserConfig.rpcUrl(coinType),
                DAppBrowserConfig.chainId(coinType).toString()
            )
            // Duplicate detection depends on ChainItem equality, so tokens of the same type add
            // one chain entry.
            if (!_chainItems.contains(chainItem)) {
                _chainItems.add(chainItem)
            }
        }

        viewModelScope.launch {
            _displayedTokens.emit(tempList.toMutableList())
            _checkedStatesFlow.emit(_result)
            _chainItemsStateFlow.emit(_chainItems)
        }
    }

    /**
     * index refers to the displayed list, not the fixed list, and an out-of-range index throws.
     * The flag is flipped on the shared TokenItem, so the matching item in the fixed list already
     * carries the change.
     */
    fun toggleTokenChecked(index: Int) {
        LogUtil.d(logTag, "_fixedTokenFilterListFlow = ${_fixedTokenList.value.toString()} index = $index")
        val changeItem = _displayedTokens.value[index]
        changeItem.checked = !changeItem.checked

        val itemToUpdate = _displayedTokens.value[index]
        val newList = _fixedTokenList.value.map { existingItem ->
            if (existingItem == itemToUpdate) itemToUpdate else existingItem
        }
        LogUtil.d(logTag, "updatedTokenList = $newList")

        _fixedTokenList.value = newList.toMutableList()
        LogUtil.d(logTag, "updatedTokenList = ${_fixedTokenList.value.toString()}")
        val updatedStates = _displayedTokens.value.map { it.checked }
        _checkedStatesFlow.value = updatedStates
    }

    fun filterByChain(chainItem: ChainItem) {
        LogUtil.d(logTag, "网络筛选后： _fixedTokenFilterListFlow = ${_fixedTokenList.value.toString()}")
        // An empty coinSymbol restores every fixed token. Otherwise, for fixed [A ETH, B BSC] and
        // chain ETH, tokens becomes [A] and the checked states become [A.checked]. Checked flags
        // persist across filters because they live on the items.
        val tempList = if (AppLogger.isEmpty(chainItem.coinSymbol)) {
            _fixedTokenList.value
        } else {
            _fixedTokenList.value.filter { it -> chainItem.coinSymbol == it.type }
        }
        LogUtil.d(logTag, "网络筛选后： tempList = $tempList")
        val _result = mutableListOf<Boolean>()
        tempList.forEach {
            _result.add(it.checked)
        }
        _displayedTokens.value = tempList.toMutableList()
        _checkedStatesFlow.value = _result
    }

    /**
     * This runs addToken first and then reports with flag 1. It uses its own job, so a pending
     * delete for the same token is not cancelled.
     */
    fun updateTokensNewBalance(context: Context,tokenItem: TokenItem) {

        addToken(context = context,tokenItem = tokenItem)

        updateBalanceJob?.takeIf { updateBalanceJobItem == tokenItem }?.let { job ->
            runCatching {
                job.cancel()
            }
        }
        updateBalanceJobItem = tokenItem
        updateBalanceJob = viewModelScope.launch {
            try {
                val myTokenItemList = arrayListOf<IgnoreAssetBody>()
                myTokenItemList.add(
                    IgnoreAssetBody(
                        tokenItem.type, tokenItem.address,
                        1
                    )
                )
                val result = WalletApi2.getApi().postNewBalanceAsync(myTokenItemList).requireData()
                LogUtil.d(logTag, "updateTokensNewBalance = $result")
            } catch (e: ApiException) {
                AppLogger.showToast(this, e.message)
                LogUtil.e(e.message)
            }
        }
    }
}
