/*
 * Holds the state for an authorization-detection screen: the chain choices, the chosen chain, the
 * wallets that can act on that chain and an address typed or scanned by the user. The chain is
 * central, because the account list, address checks and scan request all read selectedChain.
 * selectChain swaps the chain, rebuilds the account list and clears the address. The LiveData
 * fields carry this state to observers.
 */
package com.dallavan.wallet.compose.modules.authorizationdetection

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.CoinOption
import com.walletconnect.ScanBusiness

class AuthorizationDetectionViewModel : ViewModel() {

    /**
     * Fixed list of ten chains, published to chainOptions on creation; the coin code of each
     * option is what the wallet and address lookups key on.
     */
    val chainList = listOf(
        CoinOption("ETH", "Ethereum", R.drawable.chain_eth),
        CoinOption("BNB", "Binance Smart Chain", R.drawable.chain_bsc),
        CoinOption("CET", "CoinEx Smart Chain", R.drawable.chain_cet),
        CoinOption("POL", "Polygon", R.drawable.chain_polygon),
        CoinOption("AVAX", "Avalanche", R.drawable.chain_avax),
        CoinOption("FTM", "Fantom", R.drawable.chain_ftm),
        CoinOption("ARB", "Arbitrum", R.drawable.chain_arb),
        CoinOption("OP", "Optimism", R.drawable.chain_op),
        CoinOption("BASE", "Base", R.drawable.chain_base),
        CoinOption("MERL", "Merlin", R.drawable.chain_merl),
    )

    val chainIndex = MutableLiveData(-1)
    /**
     * Starts on ETH, so the first account load in init filters for that coin.
     */
    val selectedChain = MutableLiveData(CoinOption("ETH", "Ethereum", R.drawable.chain_eth))
    val chainOptions = MutableLiveData<List<CoinOption>>(emptyList())

    val accountList = MutableLiveData<List<DetectionAccount>>(emptyList())
    val accountIndex = MutableLiveData(-1)
    val address = MutableLiveData("")

    var autoDetect = true
    var selectedPosition = -1
    var selectionEnabled = false

    val addressValid = MutableLiveData(true)

    /**
     * Runs after the property initializers above, so selectedChain is already set when
     * loadAccounts reads it.
     */
    init {
        publishChains()
        loadAccounts()
    }

    private fun publishChains() {
        chainOptions.value = chainList
    }

    fun validateAddress() {
        // Checks the current text against the selected chain's coin; an empty address is passed
        // through as it is.
        addressValid.value = AddressUtil.checkAddress(selectedChain.value!!.coin, address.value)
    }

    /**
     * Builds the scan intent with "business" and "tokenItem" extras; only the coin of the
     * TokenItem is filled, the other three fields are empty strings. Any exception is logged and
     * the caller gets null.
     */
    fun createScanIntent(context: FragmentActivity): Intent? {
        return try {
            val business = ScanBusiness.ADDRESS_OR_PAYMENT
            val extras = Bundle().apply {
                putSerializable("business", business)
                putSerializable("tokenItem", TokenItem(selectedChain.value!!.coin, "", "", ""))
            }
            Intent(context, ScanV2Activity::class.java).apply { putExtras(extras) }
        } catch (error: Exception) {
            LogUtil.e("AuthorizationDetectionViewModel", "launchScanActivity:" + error.message)
            null
        }
    }

    fun loadAccounts() {
        val list = StoredKeyUtil.loadSortStoredKeys()
        var i = 0
        val mutableList: MutableList<DetectionAccount> = mutableListOf()
        for (sk in list) {
            var notCurrent = true
            val walletID = sk.identifier()
            val lastWalletID = StoredKeyUtil.getCurrentStoredKeyId()
            // A wallet counts as current only when both ids are non-empty and equal; if either is
            // empty, every wallet stays marked notCurrent.
            if (!(TextUtils.isEmpty(walletID) || TextUtils.isEmpty(lastWalletID)) && walletID == lastWalletID)
                notCurrent = false

            // Mnemonic wallets are always listed, with an empty address when they hold no account
            // for the chosen coin; single-coin wallets are listed only when their coin matches.
            if (sk.isMnemonic) {
                val name = sk.name()
                val account = StoredKeyUtil.getAccountByCoin(selectedChain.value!!.coin, sk)
                val address = account?.address() ?: ""
                mutableList.add(DetectionAccount(R.drawable.ic_color_mnemonic, name, address, notCurrent, i))
            } else {
                val coin = StoredKeyUtil.getSingleWalletCoin(sk)
                if (selectedChain.value!!.coin == coin) {
                    val icon = ResourceUtil.getResourceId(coin)
                    val name = sk.name()
                    val address = StoredKeyUtil.getSingleWalletAddress(sk)
                    mutableList.add(DetectionAccount(icon, name, address, notCurrent, i))
                }
            }
            // the index counts every stored key, also those left out of the list
            i++
        }
        accountList.value = mutableList
    }

    /**
     * Linear scan over the listed accounts. If address.value is "" and a mnemonic wallet has no
     * account for the chain, it matches and this returns true.
     */
    fun containsAddress(): Boolean {
        accountList.value!!.forEach {
            if (it.address == address.value) return true
        }
        return false
    }

    /**
     * The chain must be set before loadAccounts, which filters by it; the address is cleared
     * afterwards because it was checked against the old chain.
     */
    fun selectChain(item: CoinOption) {
        selectedChain.value = item
        loadAccounts()
        address.value = ""
    }

}
