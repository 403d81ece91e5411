/*
 * Resolves the receive address for one token, exposes it and its QR bitmap as state flows, and
 * marks sub-addresses as used or unused. The init block reads the wallet's backup flag and sets a
 * first address from the stored key. For non-custom tokens it then loads the token detail, and
 * fetchData picks a source for the final address: the server's sub-address list (newest unused
 * entry or stored index), the NEAR account lookup, or the stored receipt address. Each successful
 * path writes addressState and then calls updateQrCode, so qrCode follows the address.
 * UsedAddressCallback in the same package writes the internal address and status flows directly.
 */
package com.dallavan.wallet.compose.modules.assets.viewmodel

import android.content.Context
import androidx.compose.ui.graphics.asImageBitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseViewModel
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.mina.MinaAccount
import com.dallavan.wallet.model.response.near.NearAccount
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.model.response.subaddress.UsedAddress
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemDetail
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BackupUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.QRCodeUtil
import com.dallavan.wallet.util.wallet.BitcoinUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.AppLogger
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.ApiException
import com.walletconnect.CardanoApi
import com.walletconnect.WalletApi2
import com.walletconnect.unwrap
import com.walletconnect.ServiceLocator
import com.walletconnect.CoinConfigStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.Random

/**
 * context supplies string resources and, in showMessageDialog, is cast to FragmentActivity to host
 * the dialog; tokenItem.type selects the coin for every lookup and stored config.
 */
class ReceivingAddressViewModel(val context: Context, val tokenItem: TokenItem) : BaseViewModel() {

    private val tag = "ReceivingAddressViewModel"

    /**
     * Internal rather than private because UsedAddressCallback assigns it when refreshUsedAddress
     * switches sub-address.
     */
    internal val addressState = MutableStateFlow("")
    val address = addressState.asStateFlow()

    /**
     * Two slots used only for BTC, holding the "native" and "nested" addresses from BitcoinUtil in
     * that order; other coins keep the initial array.
     */
    private val btcAddressesState = MutableStateFlow(arrayOf("", ""))
    val btcAddresses = btcAddressesState.asStateFlow()

    /**
     * Both slots start from the stored receipt address for the coin; for BTC, init overwrites them
     * with images of the two typed addresses.
     */
    private val qrCodesState = MutableStateFlow(
        arrayOf(
            QRCodeUtil.createQRImage(
                StoredKeyUtil.getReceiptAddressByCoin(tokenItem.type),
                150,
                150
            )?.asImageBitmap(),
            QRCodeUtil.createQRImage(
                StoredKeyUtil.getReceiptAddressByCoin(tokenItem.type),
                150,
                150
            )?.asImageBitmap(),
        )
    )
    val qrCodes = qrCodesState.asStateFlow()

    /**
     * Starts from the raw stored receipt address, but updateQrCode in init replaces it with an
     * image of addressState, which may have gone through parseBSVAddress.
     */
    private val qrCodeState = MutableStateFlow(
        QRCodeUtil.createQRImage(
            StoredKeyUtil.getReceiptAddressByCoin(tokenItem.type),
            150,
            150
        )?.asImageBitmap()
    )
    val qrCode = qrCodeState.asStateFlow()

    /**
     * Internal so UsedAddressCallback can set the used/unused label; showStatus is what makes the
     * label visible.
     */
    internal val statusTextState = MutableStateFlow("")
    val statusText = statusTextState.asStateFlow()

    private val showStatusState = MutableStateFlow(false)
    val showStatus = showStatusState.asStateFlow()

    private val loadingState = MutableStateFlow(false)
    val loading = loadingState.asStateFlow()

    /**
     * Placeholder detail, replaced only when fetchTokenItemDetail succeeds.
     */
    private val tokenDetailState = MutableStateFlow(TokenItemDetail(chain_name = ""))
    val tokenDetail = tokenDetailState.asStateFlow()

    private val backedUpState = MutableStateFlow(false)
    val backedUp = backedUpState.asStateFlow()

    init {
        LogUtil.d(tag, "init: tokenItem = $tokenItem")

        // The backup flag is looked up by the loaded stored key's identifier, so it reflects the
        // current wallet when the model is created.
        val record = StoredKeyUtil.loadStoredKey()
        val walletId: String = record.identifier()
        backedUpState.value = BackupUtil.isBackup(walletId)

        val tokenType = tokenItem.type
        // Custom tokens take the ETH receipt address and skip fetchTokenItemDetail, so fetchData
        // never runs for them and no sub-address status is shown.
        if (tokenItem.isCustom) {
            addressState.value = StoredKeyUtil.getReceiptAddressByCoin("ETH")
            showStatusState.value = false
        } else {
            addressState.value =
                StoredKeyUtil.parseBSVAddress(
                    tokenType,
                    StoredKeyUtil.getReceiptAddressByCoin(tokenType)
                )

            // Asynchronous: the address set just above is shown first and may later be replaced
            // once the detail arrives and fetchData runs.
            fetchTokenItemDetail()
        }

        // Runs after both branches so the QR image matches whichever address was just set, before
        // any network result arrives.
        updateQrCode()

        if (CoinUtil.isBTC(tokenItem)) {
            // Elements are assigned in place while the model is still being built; the array
            // reference held by the flow stays the same.
            btcAddressesState.value[0] = BitcoinUtil.getBitcoinAddressByType("native")
            qrCodesState.value[0] = QRCodeUtil.createQRImage(
                btcAddressesState.value[0],
                150,
                150
            )?.asImageBitmap()

            btcAddressesState.value[1] = BitcoinUtil.getBitcoinAddressByType("nested")
            qrCodesState.value[1] = QRCodeUtil.createQRImage(
                btcAddressesState.value[1],
                150,
                150
            )?.asImageBitmap()
        }
    }

    /**
     * Stored-index strategy: asks for config.total sub-addresses, shows the one whose
     * address_index equals config.index, and labels it used or unused. If no entry matches, the
     * address and status are left as they were. Example: config.total 5 and a 7-entry reply save
     * total 7, and a stored index of 2 selects the entry with address_index 2.
     */
    private fun fetchUsedAddress() {
        val config = CoinConfigStore.getConfig(AppModule.provideContext(), tokenItem.type)
        ServiceLocator
            .createService(CardanoApi::class.java)
            .getUsedAddresses(tokenItem.type.lowercase(), config.total)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showToast(this, responseThrowable.message)
                    LogUtil.e(responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<UsedAddress>) {
                    // Code 0 marks success; any other code only produces a toast and a log entry.
                    if (httpResult.code == 0) {
                        LogUtil.d(tag, "fetchUsedAddress : result = " + httpResult.data)
                        val total: Int = httpResult.data.addrlist.size
                        // keep the stored sub-address count in step with the server's list
                        if (config.total < total) {
                            config.total = total
                            CoinConfigStore.saveConfig(
                                AppModule.provideContext(),
                                tokenItem.type,
                                config
                            )
                        }

                        val subAddress: List<SubAddress> = httpResult.data.addrlist
                        if (CheckDataUtil.hasData(subAddress)) {
                            for (i in subAddress.indices) {
                                if (subAddress[i].address_index == config.index) {
                                    val used: Boolean = subAddress[i].used
                                    statusTextState.value = context.getString(if (used) R.string.sub_address_used else R.string.sub_address_unused)
                                    showStatusState.value = true
                                    addressState.value = StoredKeyUtil.parseBSVAddress(tokenItem.type,
                                            subAddress[i].address
                                        )
                                    updateQrCode()
                                    // Stops at the first entry with the stored index, so a
                                    // duplicate index later in the list is ignored.
                                    break
                                }
                            }
                        } else {
                            // An empty address list counts as a failure and reports the server
                            // message.
                            AppLogger.showToast(this, httpResult.message)
                            LogUtil.e(httpResult.message)
                        }
                    } else {
                        AppLogger.showToast(this, httpResult.message)
                        LogUtil.e(httpResult.message)
                    }
                }
            })
    }

    /**
     * Auto-switch strategy: walks the list from the end and takes the first unused entry it meets,
     * then saves that address_index into the config so the stored-index strategy would later
     * return the same address. Example: used flags [true, false, false] for indexes 0, 1 and 2
     * select index 2.
     */
    fun fetchUnusedAddress() {
        val config = CoinConfigStore.getConfig(AppModule.provideContext(), tokenItem.type)
        ServiceLocator
            .createService(CardanoApi::class.java)
            .getUsedAddresses(tokenItem.type.lowercase(), config.total)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException) {
                    LogUtil.e(responseThrowable.message)
                    AppLogger.showToast(this, responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<UsedAddress>) {
                    if (httpResult.code == 0) {
                        LogUtil.d(tag, "fetchUsedAddress : result = ${httpResult.data}")
                        val subAddress: List<SubAddress> = httpResult.data.addrlist
                        if (CheckDataUtil.hasData(subAddress)) {
                            var index: SubAddress? = null
                            for (i in subAddress.size - 1 downTo 0) {
                                val used: Boolean = subAddress[i].used
                                if (!used) {
                                    index = subAddress[i]
                                    statusTextState.value = context.getString(R.string.sub_address_unused)
                                    showStatusState.value = true
                                    break
                                }
                            }

                            // every sub-address is used: pick one at random
                            if (index == null) {
                                statusTextState.value = context.getString(R.string.sub_address_used)
                                showStatusState.value = true
                                index = subAddress[Random().nextInt(subAddress.size)]
                            }

                            // index is non-null here, because either the backward scan or the
                            // random pick above has set it.
                            config.index = index.address_index
                            CoinConfigStore.saveConfig(
                                AppModule.provideContext(),
                                tokenItem.type,
                                config
                            )
                            addressState.value =
                                StoredKeyUtil.parseBSVAddress(tokenItem.type, index.address)
                            updateQrCode()
                        } else {
                            AppLogger.showToast(this, httpResult.message)
                            LogUtil.e(httpResult.message)
                        }
                    } else {
                        AppLogger.showToast(this, httpResult.message)
                        LogUtil.e(httpResult.message)
                    }
                }
            })
    }

    /**
     * Public refresh entry point; the reply goes to UsedAddressCallback, which switches to an
     * unused sub-address other than the current index.
     */
    fun refreshUsedAddress() {
        val config = CoinConfigStore.getConfig(AppModule.provideContext(), tokenItem.type)
        ServiceLocator
            .createService(CardanoApi::class.java)
            .getUsedAddresses(tokenItem.type.lowercase(), config.total)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                UsedAddressCallback(
                    config,
                    this,
                    AppModule.provideApplication()
                )
            )
    }

    /**
     * With no argument or an empty uri it encodes the current addressState value; otherwise the
     * given uri replaces the address in the image without changing addressState.
     */
    fun updateQrCode(uri: String = "") {
        qrCodeState.value = if (uri.isNotEmpty()) QRCodeUtil.createQRImage(uri,
                150, 150
            )?.asImageBitmap() else QRCodeUtil.createQRImage(
                addressState.value, 150, 150
            )?.asImageBitmap()
    }

    /**
     * Runs only from fetchTokenItemDetail, after a successful detail fetch.
     */
    private fun fetchData() {
        // The sub-address flow runs only when CoinConfigStore.isUtxoCoin accepts the token and the wallet is
        // mnemonic-based. config.autoSwitch then chooses between the unused-address strategy and the
        // stored-index strategy.
        if (
            CoinConfigStore.isUtxoCoin(tokenItem)
            && ( StoredKeyUtil.isMnemonic() || StoredKeyUtil.isMnemonicSingle() )
        ) {
            val tokenType = tokenItem.type
            val config = CoinConfigStore.getConfig(AppModule.provideContext(), tokenType)
            LogUtil.d(tag, "fetchData: config = $config")
            if (config.autoSwitch) {
                fetchUnusedAddress()
            } else {
                fetchUsedAddress()
            }
        } else {
            // Non-sub-address coins hide the status label and clear its text, so a label from an
            // earlier request is not left showing.
            showStatusState.value = false
            statusTextState.value = ""

            if (CoinUtil.isNEAR(tokenItem)) {
                // For NEAR the address comes from the server account lookup, not from the stored
                // key.
                fetchNearAccount()
            } else {
                addressState.value =
                    StoredKeyUtil.parseBSVAddress(
                        tokenItem.type,
                        StoredKeyUtil.getReceiptAddressByCoin(tokenItem.type)
                    )
                updateQrCode()
                // The stored address is shown first; the MINA account check can only add a dialog
                // and never changes the address.
                if (CoinUtil.isMINA(tokenItem)) {
                    fetchMinaAccount()
                }
            }
        }
    }

    /**
     * Shows the inactive-account dialog only when the reply has code 0 and active is false; every
     * other outcome leaves the screen unchanged.
     */
    private fun fetchMinaAccount() {
        ServiceLocator
            .createService(CardanoApi::class.java)
            .minaAccount("")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<MinaAccount>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException) {
                }

                override fun onSuccess(result: HttpResult<MinaAccount>) {
                    if (result.code == 0) {
                        val resp = result.data
                        if (!resp.active) {
                            showMessageDialog()
                        }
                    }
                }
            })
    }

    private fun fetchNearAccount() {
        ServiceLocator
            .createService(CardanoApi::class.java)
            .getNearAccount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<NearAccount>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showToast(this, responseThrowable.message)
                    LogUtil.e(responseThrowable.message)
                }

                override fun onSuccess(result: HttpResult<NearAccount>) {
                    if (result.code == 0) {
                        // The returned account string replaces the address outright, with no
                        // parseBSVAddress step.
                        addressState.value = result.data.account
                        updateQrCode()
                    } else {
                        AppLogger.showToast(this, result.message)
                        LogUtil.e(result.message)
                    }
                }
            })
    }

    /**
     * loading stays true from the start of the request until the detail call succeeds or throws
     * ApiException.
     */
    private fun fetchTokenItemDetail() {
        loadingState.value = true
        viewModelScope.launch {
            try {
                val detail = WalletApi2.getApi().getTokenDetailAsync("", tokenItem.type, tokenItem.address).unwrap()
                LogUtil.d(tag, "fetchTokenItemDetail: $detail")
                tokenDetailState.value = detail

                // fetchData only starts its requests, so loading is cleared before any address
                // result arrives.
                fetchData()

                loadingState.value = false
            } catch (apiError: ApiException) {
                AppLogger.showToast(this, apiError.message)
                LogUtil.e(apiError.message)

                loadingState.value = false
            }
        }
    }

    private fun showMessageDialog() {
        val dialog = MessageDialog(
            context.getString(R.string.account_inactive),
            context.getString(R.string.account_inactive_detail),
            context.getString(R.string.ok),
            false
        )
        dialog.show((context as FragmentActivity).supportFragmentManager)
    }
}
