/*
 * Shows a dialog listing DOGE addresses in a pull-to-refresh list; tapping one passes it to the
 * registered listener and closes the dialog. requestDatas asks the server for the current wallet's
 * used addresses, and a result code of 0 fills the list. Any other code stops loading and shows
 * the server message as a toast. On a request error, coins in the UTXO-supported set instead show
 * 40 locally derived receive addresses. The callbacks use recyclerViewWrapper, a lateinit set in
 * initializeViews, so views must be initialized before the request returns.
 */
package com.dallavan.wallet.module.wallet.msgsign

import android.os.Message
import android.view.View

import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogAddressSelectBinding
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.model.response.subaddress.UsedAddress
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.CardanoApi
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.walletconnect.ApiException
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.walletconnect.AddressHeaderBinder
import io.reactivex.Observable
import com.walletconnect.NetworkBoundResource
import com.walletconnect.ServiceLocator

import java.lang.reflect.Type

class AddressSelectDialog : BaseBindingDialogFragment<DialogAddressSelectBinding>() {

    /**
     * The name is uppercased for derivation and lowercased for the server request, and it is
     * compared unchanged against SUPPORT_UTXO_COINS.
     */
    val coinName: String = "DOGE"

    private lateinit var adapter: MultiHolderAdapter<SubAddress>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<SubAddress>

    /**
     * Stays null until setOnItemSelectedListener is called; without a listener, a tap only
     * dismisses the dialog.
     */
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemSelectedListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onAddressSelected(address: SubAddress)
    }

    companion object {
        fun newInstance(): AddressSelectDialog {
            return AddressSelectDialog()
        }
    }

    /**
     * 根据 coinName 推导前 40 个收款地址
     */
    private fun deriveAddresses(): List<SubAddress> {
        val symbol = coinName.uppercase()
        val coin = CoinUtil.getCoinTypeByName(symbol)
        val addresses = mutableListOf<SubAddress>()

        // count and index advance together, so this derives receive-path indices 0 through 39 in
        // order. Each SubAddress gets its index and a trailing 0.
        var count = 0
        var index = 0
        while (count < 40) {
            val address =
                StoredKeyUtil.derivationAddress(symbol, DerivationPath.derivationReceivePath(coin, index))
            addresses.add(SubAddress(address, index, 0))
            count++
            index++
        }

        return addresses
    }

    private fun fetchUsedAddresses() {
        UsedAddressRequest(StoredKeyUtil.getCurrentWid(), this).asObservable()
            .compose(ServiceLocator.forProvider(this)).subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                override fun onSuccess(httpResult: HttpResult<UsedAddress>) {
                    // A nonzero code returns early after ending the loading state, so setData is
                    // skipped and the list is left unchanged.
                    val addresses = if (httpResult.code == 0) {
                        httpResult.data.addrlist
                    } else {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showToast(this, httpResult.message)
                        return
                    }

                    recyclerViewWrapper.setData(addresses)
                }

                // This path runs only when the request itself fails, not when the server returns
                // an error code.
                override fun onError(responseThrowable: ApiException) {
                    // 检查 coinName 是否支持 UTXO
                    if (CoinConfig.SUPPORT_UTXO_COINS.contains(coinName)) {
                        // 获取推导出的地址并更新列表显示
                        val derivedAddresses = deriveAddresses()
                        recyclerViewWrapper.setData(derivedAddresses)
                    } else {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showToast(this, responseThrowable.message)
                    }
                }
            })
    }

    /**
     * Supplies the used-address call and its parse type; it reads coinName back from the dialog,
     * so the request uses whatever that field holds.
     */
    private class UsedAddressRequest(
        private val wid: String,
        private val addressSelectDialog: AddressSelectDialog,
    ) :
        NetworkBoundResource<HttpResult<UsedAddress>>() {
        override fun createCall(): Observable<HttpResult<UsedAddress>> {
            val cardanoApi = ServiceLocator.createService(
                CardanoApi::class.java
            )
            val coinType = addressSelectDialog.coinName.lowercase()

            return cardanoApi.getAllUsedAddresses(wid, coinType)
        }

        override fun getType(): Type {
            // An anonymous TypeToken subclass keeps the full generic type HttpResult<UsedAddress>
            // at runtime, which a plain class literal would not.
            return object : TypeToken<HttpResult<UsedAddress>>() {}.type
        }
    }

    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        // The same value is applied to both padding sides through AppLogger.dpToPx.
        val margin = 10f
        paddingParams.left = AppLogger.dpToPx(margin)
        paddingParams.right = AppLogger.dpToPx(margin)
    }

    override fun initializeViews(contentView: View) {
        super.initializeViews(contentView)

        adapter = MultiHolderAdapter(getActivity())
        // Only view type 0 is registered, and the click listener is attached to that binder.
        adapter.registerBinder(0, AddressHeaderBinder(coinName))
            .setEventListener(createItemClickListener())

        val builder = RecyclerViewBuilder<SubAddress>(binding.includedRecycler.recyclerView)

        // The wrapper links the empty view, the pull-refresh layout and the adapter, so setData
        // and onLoadComplete update all three.
        recyclerViewWrapper = builder.setEmptyView(EmptyViewWrapper(binding.includedRecycler.emptyView))
            .setRefreshView(PullRefreshViewWrapper(binding.includedRecycler.refreshLayout))
            .setAdapter(adapter)
            .build()
        recyclerViewWrapper.setRefreshing(false)
    }

    /**
     * Every call to requestDatas, including each pull-to-refresh, starts a new server fetch after
     * the base logic.
     */
    override fun requestDatas() {
        super.requestDatas()
        fetchUsedAddresses()
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {

        // The binder must put a SubAddress in message.obj; anything else makes the cast throw
        // ClassCastException.
        return MultiHolderAdapter.ItemEventListener { position: Int, viewType: Int, payload: View, message: Message ->
            run {
                val address = message.obj as SubAddress
                onItemClickListener?.onAddressSelected(address)
                // The listener is notified before the dialog is dismissed.
                dismiss()
            }
        }
    }
}
