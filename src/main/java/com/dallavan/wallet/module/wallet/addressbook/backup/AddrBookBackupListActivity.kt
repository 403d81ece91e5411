/*
 * Lists each stored wallet with whether its address book already has a server copy, lets the user
 * pick wallets to upload, and posts their encrypted address books in one batch. fetchData asks the
 * server which wallets hold address-book content and turns each answer into an item in state 0 or
 * 1. Item taps and the right-title toggle move items between 0 and 2, and keep the submit button
 * and the toggle label in step. Submitting runs uploadAddressBook, which needs an HMAC key for
 * every wallet; if one is missing it asks for the password, refreshes the wallet cache in
 * syncWallets, then calls uploadAddressBook again.
 */
package com.dallavan.wallet.module.wallet.addressbook.backup

import android.app.Activity
import android.content.Intent
import android.os.Message
import android.view.View
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityAddrBookBackupBinding
import com.dallavan.wallet.model.response.CheckSecretResp
import com.dallavan.wallet.model.wrapper.AddrBookBackupItem
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.walletconnect.AddrBookBackupBinder
import com.walletconnect.HmacKeyStore
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.walletconnect.SecretPayload
import com.walletconnect.SecretStorage
import com.walletconnect.WalletApi2
import com.walletconnect.WalletSignatureManager

class AddrBookBackupListActivity : BaseBindingActivity<ActivityAddrBookBackupBinding>() {

    // backup state per item: 0 = not selected, 1 = already backed up, 2 = selected for upload
    private val backupItems: MutableList<AddrBookBackupItem> = mutableListOf()

    /**
     * Built in initializeView from the included list layout; fetchData gives it the loaded items.
     */
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<AddrBookBackupItem>

    /**
     * Its items list is the one that every selection count and the submit button state read from.
     */
    private lateinit var adapter: MultiHolderAdapter<AddrBookBackupItem>

    override fun getRightTitleId(): Int = R.string.select_all

    override fun getTitleId(): Int = R.string.address_book

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter(this)
        // Every row uses view type 0, so this one binder draws all items.
        adapter.registerBinder(0, AddrBookBackupBinder())
        adapter.eventListener = createItemClickListener()
        recyclerViewWrapper =
            RecyclerViewBuilder<AddrBookBackupItem>(binding.includedListBinding.recyclerView)
                .setRefreshView(PullRefreshViewWrapper(binding.includedListBinding.refreshLayout))
                .setEmptyView(EmptyViewWrapper(binding.includedListBinding.emptyView))
                .setAdapter(adapter)
                .build()
        // Starts without the refresh spinner, because the data is loaded through requestData and
        // not by a pull.
        recyclerViewWrapper.refreshing = false
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener =
        MultiHolderAdapter.ItemEventListener { posX: Int, posY: Int, view: View?, msg: Message ->
            handleItemClick(posX, posY, view, msg)
        }

    override fun registerListener() {
        super.registerListener()
        binding.textView.setOnClickListener { view -> onSubmitClick(view) }
    }

    override fun requestData() {
        super.requestData()
        fetchData()
    }

    /**
     * Toggles every selectable item at once. Items in state 1 are left alone and not counted, so
     * items in states 1, 0, 2 give exceptLocal 2 and backupCount 1. Because these differ, both
     * selectable items move to 2 and the label becomes deselect. Pressing again finds 2 equal to
     * 2, sets both to 0 and shows select all.
     */
    override fun onRightTitleClick(v: View?) {
        var exceptLocal = 0
        var backupCount = 0
        for (item in adapter.items) {
            if (item.backup != 1) {
                exceptLocal += 1
            }
            if (item.backup == 2) {
                backupCount += 1
            }
        }
        // Every item already has a server copy, so there is nothing to select. Submit is disabled
        // and the method returns before the list is redrawn.
        if (exceptLocal == 0) {
            AppLogger.showToast(this, getString(R.string.no_wallet_need_upload_address_book))
            binding.textView.isEnabled = false
            return
        } else {
            val text: String
            val nextSelect: Int
            if (backupCount == exceptLocal) {
                text = getString(R.string.select_all)
                nextSelect = 0
            } else {
                text = getString(R.string.deselect)
                nextSelect = 2
            }
            for (item in adapter.items) {
                if (item.backup != 1) {
                    item.backup = nextSelect
                }
            }
            mTxRightTitle.text = text
        }
        adapter.notifyDataSetChanged()
        // Submit is enabled only while at least one item is selected for upload.
        binding.textView.isEnabled = adapter.items.any { it.backup == 2 }
    }

    private fun handleItemClick(posX: Int, posY: Int, view: View?, msg: Message) {
        // The tapped item arrives in msg.obj; the cast throws if it holds any other type.
        val item = msg.obj as AddrBookBackupItem
        // Only states 0 and 2 flip. An item in state 1 (already backed up) stays at 1.
        if (item.backup != 1) item.backup = if (item.backup == 0) 2 else 0
        adapter.notifyDataSetChanged()
        binding.textView.isEnabled = adapter.items.any { it.backup == 2 }
        // Recounted after the flip so the label follows the same rule as onRightTitleClick:
        // deselect when every selectable item is selected, otherwise select all.
        val backupCount = adapter.items.count { it.backup == 2 }
        val exceptLocal = adapter.items.count { it.backup != 1 }
        mTxRightTitle.text =
            getString(if (backupCount == exceptLocal) R.string.deselect else R.string.select_all)
    }

    private fun onSubmitClick(view: View) {
        // Rapid repeated taps are dropped so that one tap starts one upload.
        if (ClickUtil.isFastClick(view)) {
            return
        }
        uploadAddressBook()
    }

    /**
     * Runs after the user enters a password. It refreshes the cached wallet data for all stored
     * wallets and retries uploadAddressBook on success. A false result or an error shows a toast
     * and closes the progress dialog.
     */
    private fun syncWallets(password: String) {
        val wids = StoredKeyUtil.getWids()
        if (wids.isEmpty()) {
            return
        }
        // The dialog may already be open from uploadAddressBook; the check keeps a second one from
        // being shown.
        if (!isProgressDialogShowing) {
            showProgressDialog()
        }
        val sb = StringBuffer()
        // Builds a comma-separated id list with a trailing comma; for example, ids a and b give
        // "a,b,".
        for ((_, wid) in wids) {
            sb.append(wid)
            sb.append(",")
        }
        WalletSignatureManager.refreshWalletCache(password, sb.toString(), true)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(
                object : ServiceLocator.HttpObserver<Boolean>(this) {
                    override fun onSuccess(aBoolean: Boolean) {
                        syncResult(aBoolean)
                    }

                    private fun syncResult(aBoolean: Boolean) {
                        if (aBoolean) {
                            uploadAddressBook()
                        } else {
                            AppLogger.showToast(this, "sync failed.")
                            dismissProgressDialog()
                        }
                    }

                    override fun onError(responseThrowable: ApiException) {
                        AppLogger.showToast(this, responseThrowable.message)
                        dismissProgressDialog()
                    }
                },
            )
    }

    /**
     * Encrypts the address book of each item in state 2 with that wallet's v2 HMAC key, then sends
     * all of them in one batch call.
     */
    private fun uploadAddressBook() {
        val wids = StoredKeyUtil.getWids()
        // With no stored wallet there is nothing to back up, so the screen closes.
        if (wids.isEmpty()) {
            AppLogger.showToast(this, "wids can not be empty.")
            finish()
            return
        }
        // If any wallet has no cached HMAC key, the password path runs instead, and that path ends
        // by calling this method again.
        if (HmacKeyStore.containsAllWids(wids)) {
            if (!isProgressDialogShowing) {
                showProgressDialog()
            }
            // The server time is read once and used for every request and for the batch call, so
            // all of them carry the same timestamp.
            val timestamp = TimeUtil.getServerTime()
            val requests = mutableListOf<JsonObject>()
            for (item in adapter.items) {
                if (item.backup == 2) {
                    val wid = StoredKeyUtil.getWidByStoredKeyId(item.storedKey.identifier())
                    val hmacKeyHex = HmacKeyStore.getHmacKey(wid, "v2")
                    // A missing key for one selected wallet stops building the batch and asks for
                    // the password; any requests already built are dropped.
                    if (TextUtil.isEmpty(hmacKeyHex)) {
                        promptPassword()
                        return
                    }
                    val secretRecord = SecretStorage.loadSecret(
                        SecretStorage.buildStorageKey(wid, "addr_book"),
                    )
                    val contentRaw = secretRecord?.content
                    // A wallet with no stored address book uploads an empty JSON array instead of
                    // nothing.
                    val content = if (TextUtil.isEmpty(contentRaw)) "[]" else contentRaw!!
                    val encrypted = SecretPayload.encryptContent(content, hmacKeyHex)
                    // If any selected wallet fails to encrypt, nothing is sent for the others
                    // either, and the progress dialog that was shown above is closed.
                    if (TextUtil.isEmpty(encrypted)) {
                        AppLogger.showToast(this, "encrypt failed!")
                        dismissProgressDialog()
                        return
                    }
                    requests.add(
                        SecretPayload.batchPostRequest(
                            wid,
                            timestamp,
                            "POST",
                            "/res/wallets/secret/batchpost",
                            "addr_book",
                            encrypted,
                        ),
                    )
                }
            }
            ServiceLocator.createService(WalletApi2::class.java)
                .postSecretBatch(timestamp, requests)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                    override fun onSuccess(result: HttpResult<Any>) {
                        AppLogger.logDebug(this, result.toString())
                        // Code 0 means the server accepted the batch, and the caller gets
                        // RESULT_OK. Any other code keeps the screen open and shows the server's
                        // message.
                        if (result.code == 0) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            AppLogger.showToast(this, result.message)
                        }
                        dismissProgressDialog()
                    }

                    override fun onError(error: ApiException) {
                        AppLogger.logError(this, error.message)
                        AppLogger.showToast(this, error.message)
                        dismissProgressDialog()
                    }
                })
        } else {
            promptPassword()
        }
    }

    private fun promptPassword() {
        PasswordUtil.showDialog(this@AddrBookBackupListActivity) { isOk, pwd ->
            if (isOk) {
                syncWallets(pwd)
            }
        }
    }

    /**
     * Asks the server in one call whether each stored wallet has address-book content. An answer
     * with empty content gives state 0, which can be selected. Any other answer gives state 1. A
     * failed call closes the screen.
     */
    private fun fetchData() {
        val requests = mutableListOf<JsonObject>()
        for ((_, wid) in StoredKeyUtil.getWids()) {
            requests.add(SecretPayload.checkRequest(wid, "addr_book"))
        }
        ServiceLocator.createService(WalletApi2::class.java)
            .checkSecrets(requests)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<CheckSecretResp>>>(this) {
                override fun onSuccess(result: HttpResult<List<CheckSecretResp>>) {
                    if (result.code == 0) {
                        // Cleared before refilling so that a repeated request replaces the list
                        // instead of adding to it.
                        backupItems.clear()
                        for (checkItem in result.data) {
                            // Items follow the order of the server's answer and are matched back
                            // to local keys by w_id.
                            val storedKey = StoredKeyUtil.getStoredKeyByWid(checkItem.w_id)
                            backupItems.add(
                                AddrBookBackupItem(
                                    storedKey,
                                    if (checkItem.content_is_empty) 0 else 1,
                                ),
                            )
                        }
                        recyclerViewWrapper.setData(backupItems)
                        // No item starts in state 2, so submit stays disabled until the user
                        // selects something.
                        binding.textView.isEnabled = adapter.items.any { it.backup == 2 }
                    } else {
                        AppLogger.showToast(this, result.message)
                        finish()
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showToast(this, responseThrowable.message)
                    finish()
                }
            })
    }

    companion object {
        /**
         * Opened for a result with request code 200; the caller gets RESULT_OK only after a
         * successful upload.
         */
        fun start(context: Activity) {
            val intent = Intent(context, AddrBookBackupListActivity::class.java)
            context.startActivityForResult(intent, 200)
        }
    }
}
