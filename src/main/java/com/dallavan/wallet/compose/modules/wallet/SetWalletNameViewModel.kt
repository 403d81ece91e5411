/*
 * Holds the wallet name while it is being set. Both LiveData values start from a generated default
 * name. updateName cuts input to 20 characters into walletName, and isNameTaken asks StoredKeyUtil
 * whether a wallet already uses that name.
 */
package com.dallavan.wallet.compose.modules.wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dallavan.wallet.util.wallet.StoredKeyUtil

class SetWalletNameViewModel : ViewModel() {

    private var mutableName = MutableLiveData(StoredKeyUtil.createDefaultMultiWalletName())
    val name: LiveData<String> = mutableName

    private var mutableWalletName = MutableLiveData(StoredKeyUtil.createDefaultMultiWalletName())
    val walletName: LiveData<String> = mutableWalletName

    private val maxNameLength = 20

    fun isNameTaken(name: String): Boolean {
        return StoredKeyUtil.hasSameWalletName(name)
    }

    fun updateName(name: String) {
        var filtered = name
        // A 25-character input keeps its first 20 characters, and input of 20 or fewer passes
        // through unchanged.
        if (filtered.length > maxNameLength) {
            filtered = filtered.substring(0, 20)
        }

        // Only walletName changes here, while name keeps its initial default.
        mutableWalletName.value = filtered
    }
}
