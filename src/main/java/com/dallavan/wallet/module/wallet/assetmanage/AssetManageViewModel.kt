/*
 * Holds the state for an asset management screen. A selected coin symbol is chosen at construction
 * from the stored wallet type, can be changed with setSelectedCoin, and is the key for the
 * recommended-token request. fetchAllAssetList and fetchRecommendAssets each launch in
 * viewModelScope and emit into shared flows that keep no replay, so only collectors already
 * subscribed receive a value. When the token request fails, a bundled JSON list is emitted
 * instead, so tokenList still gets a result.
 */
package com.dallavan.wallet.module.wallet.assetmanage

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.viewModelScope
import com.squareup.moshi.Moshi
import com.dallavan.wallet.base.component.BaseViewModel
import com.dallavan.wallet.model.response.wallet.AllAssetList
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.FileUtils
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.ViewStatus
import com.walletconnect.AppLogger
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import com.walletconnect.unwrap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class AssetManageViewModel : BaseViewModel() {
    val tag = "AssetManageViewModel"
    
    /**
     * 选中的coinSymbol
     */
    private val selectedCoin = MutableStateFlow("")

    /**
     * 推荐币种数据
     */
    private val _tokenList = MutableSharedFlow<List<TokenItem>>()
    /**
     * A list emitted before the screen starts collecting is not replayed to later collectors.
     */
    val tokenList = _tokenList.asSharedFlow()
    
    /**
     * 资产数据
     */
    private val _assetList = MutableSharedFlow<AllAssetList>()
    val assetList = _assetList.asSharedFlow()
    

    init {
        // The flag holds the negation of isMnemonic, so the single-wallet coin is used only when
        // isMnemonic is false. Otherwise the cached recommended selection supplies the symbol.
        val mnemonic = !StoredKeyUtil.isMnemonic()
        if (mnemonic) {
            selectedCoin.value = StoredKeyUtil.getSingleWalletCoin()
        } else {
            selectedCoin.value = CustomNetCacheUtil.getRecommendSelect().coinSymbol
        }
    }

    /**
     * 获取全部资产列表
     */
    fun fetchAllAssetList() {
        val legalUnit = UnitUtil.legalUnit()
        viewModelScope.launch {
            // Only unwrap sits inside the try, so the catch handles ApiException raised while
            // unwrapping the result.
            val result = WalletApi2.getApi().fetchAllAssets(legalUnit)
            try {
                val response = result.unwrap()
                LogUtil.i(tag, "全部资产列表 Success：$response")
                _assetList.emit(response)
            } catch (e: ApiException) {
                LogUtil.e(tag, e.message)
                AppLogger.showToast(this, e.message)
            }
        }
    }

    /**
     * 获取推荐币种列表
     */
    fun fetchRecommendAssets() {
        viewModelScope.launch {
            // Reads the coin selected at launch time, so a later setSelectedCoin call does not
            // affect a request already running.
            val result = WalletApi2.getApi().getTokens(selectedCoin.value)
            try {
                val response = result.unwrap()
                LogUtil.i(tag, "request res/tokens Success：$response")
                // The status becomes SUCCESS before the list is emitted.
                updateStatus(ViewStatus.SUCCESS)
                _tokenList.emit(response)
            } catch (e: ApiException) {
                // Fall back to the bundled default token list
                val json =
                    FileUtils.readAssetJsonData(AppModule.provideContext(), "coins/coin_main_default.json")
                // The asset text goes through JSONObject and back to a string, then Moshi maps it
                // to TokenResponse. A null result becomes an empty list at the emit below.
                val tokenListResponse = Moshi.Builder().build()
                    .adapter(TokenResponse::class.java)
                    .fromJson(JSONObject(json).toString())

                LogUtil.e(tag, "apiResponse = ：$tokenListResponse")

                _tokenList.emit(tokenListResponse?.data ?: emptyList())
                AppLogger.showToast(this, e.message)
                // The status is set to FAIL only after the fallback list and the toast.
                updateStatus(ViewStatus.FAIL)
            }
        }

    }

    fun fetchBalance(url: String) {
        viewModelScope.launch {
            WalletApi2.getApi().fetchByUrl(url)
        }
    }

    /**
     * This only changes the key for later fetchRecommendAssets calls and does not start a fetch
     * itself.
     */
    fun setSelectedCoin(type: String) {
        selectedCoin.value = type
    }

}
