/*
 * Shows each wallet's address-book backup state from the server and uploads an encrypted copy of
 * the chosen wallets' address books in one batch request. requestData leads to fetchData, which
 * sends one query per wallet id and fills items with state 0 or 1, depending on whether the stored
 * content is empty. Row clicks and the right title change the selection, then bring the confirm
 * button and the right-title text back in line with it. Confirming runs startBatchBackup. When it
 * needs the password, it verifies it in a dialog, syncs the address book and runs again. On a
 * successful upload it returns RESULT_OK and finishes.
 */
package com.dallavan.wallet.main.wallet.addressbook.backup

import android.app.Activity
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.mode.response.CheckSecretResp
import com.dallavan.wallet.mode.wrapper.AddrBookBackupItem
import com.dallavan.wallet.widget.InputPwdDialog

import c4.EmptyViewWrapper
import d4.PullRefreshViewWrapper
import f4.ToastUtils
import r5.BackupItemHolder
import s5.SecretKeys
import s5.SecretRequests
import s5.SecretStorage
import s7.ClickUtils
import s7.DateUtils
import s7.StringUtils
import t5.AddressApi
import t5.PasswordStatus
import u3.ApiService
import z7.WalletManager

class AddrBookBackupListActivity : BaseActionbarActivity() {
    /**
     * Both this and adapter are assigned in initializeView and must exist before fetchData's
     * callback or any click uses them.
     */
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<AddrBookBackupItem>
    private lateinit var adapter: MultiHolderAdapter<AddrBookBackupItem>

    // backup state of an item: 0 not selected, 1 already backed up, 2 selected
    private val items: MutableList<AddrBookBackupItem> = ArrayList()

    /**
     * The Message's obj carries the clicked row's AddrBookBackupItem, and that item is changed in
     * place, so the adapter's data set sees the new state.
     */
    private fun onItemClick(adapterPosition: Int, itemType: Int, holder: View, item: Message) {
        val backupItem = item.obj as AddrBookBackupItem
        // A click toggles between 0 and 2 only. An item already backed up (1) stays at 1.
        if (backupItem.backup != 1) backupItem.backup = if (backupItem.backup == 0) 2 else 0
        adapter.notifyDataSetChanged()
        val confirmView = findViewById<TextView>(R.id.tx_confirm)
        // Confirm is enabled only while at least one row is in state 2.
        confirmView.isEnabled = adapter.dataSet.count { it.backup == 2 } > 0

        val checkedCount = adapter.dataSet.count { it.backup == 2 }
        val notBackupCount = adapter.dataSet.count { it.backup != 1 }
        // The title follows whether every row not yet backed up is selected. Example: states 1, 2,
        // 2 give checkedCount 2 and notBackupCount 2, so it shows 2131756112, the same text
        // onRightTitleClick sets after selecting all. States 1, 0, 2 give 1 and 2, so it shows
        // 2131755918.
        mTxRightTitle.text = if (checkedCount == notBackupCount) {
            getString(2131756112)
        } else {
            getString(2131755918)
        }
    }

    /**
     * Sends one query item per wallet id, each tagged "addr_book". Each result row is mapped back
     * to a stored key through its w_id.
     */
    private fun fetchData() {
        val keyList = ArrayList<JsonObject>()
        val wids = WalletManager.getWids()
        for (wid in wids.values) {
            val keyObj = SecretRequests.buildQueryItem(wid, "addr_book")
            keyList.add(keyObj)
        }

        ServiceLocator.createService(ApiService::class.java)
            .checkSecrets(keyList)
            .compose(ServiceLocator.forProvider(this@AddrBookBackupListActivity))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<CheckSecretResp>>>(this@AddrBookBackupListActivity) {
                // A failed request closes the screen, so the list is never left unloaded.
                override fun onError(responseThrowable: ApiException) {
                    ToastUtils.showToast(this, responseThrowable.message)
                    this@AddrBookBackupListActivity.finish()
                }

                override fun onSuccess(result: HttpResult<List<CheckSecretResp>>) {
                    if (result.code == 0) {
                        // Clearing first makes a repeated request replace the rows instead of
                        // appending to them.
                        items.clear()
                        for (item: CheckSecretResp in result.data) {
                            val storedKey = WalletManager.getStoredKey(item.w_id)
                            // Empty server content means there is no backup yet (0, selectable).
                            // Anything else is 1, which onItemClick and onRightTitleClick never
                            // change.
                            items.add(AddrBookBackupItem(storedKey, if (item.content_is_empty) 0 else 1))
                        }
                        recyclerViewWrapper.setData(items)
                        val confirmView = this@AddrBookBackupListActivity.findViewById<TextView>(R.id.tx_confirm)
                        // Recomputes the confirm state from the adapter's data after the new rows
                        // are set.
                        confirmView.isEnabled = adapter.dataSet.count { it.backup == 2 } > 0
                    } else {
                        // A non-zero code is treated like a failure: the server message is shown
                        // and the screen closes.
                        ToastUtils.showToast(this, result.message)
                        this@AddrBookBackupListActivity.finish()
                    }
                }
            })
    }

    override fun getContentLayoutId(): Int {
        return 2131492895
    }

    override fun getTitleId(): Int {
        return 2131755259
    }

    override fun initializeView() {
        super.initializeView()

        adapter = MultiHolderAdapter<AddrBookBackupItem>(this)
        adapter.addItemType(0, BackupItemHolder())
        adapter.setItemEventListener { i, itemType, holder, item ->
            onItemClick(i, itemType, holder, item)
        }

        recyclerViewWrapper = RecyclerViewBuilder<AddrBookBackupItem>(findViewById<RecyclerView>(R.id.base_recyclerview))
            .setPullRefreshView(PullRefreshViewWrapper(findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
            .setEmptyView(EmptyViewWrapper(findViewById<WalletEmptyView>(R.id.base_emptyview)))
            .setAdapter(adapter)
            .build()
        // Pull-to-refresh is off, so rows are loaded only through requestData.
        recyclerViewWrapper.setPullRefreshEnabled(false)
    }

    override fun getRightTitleId(): Int {
        return 2131755918
    }

    /**
     * Works as a select-all and clear-all switch over the rows that are not backed up. Rows in
     * state 1 are never touched.
     */
    override fun onRightTitleClick(v: View) {
        val notBackupCount = adapter.dataSet.count { it.backup != 1 }
        val checkCount = adapter.dataSet.count { it.backup == 2 }
        // When every row is already backed up, there is nothing to select, so it shows a toast,
        // disables confirm and leaves the title unchanged.
        if (notBackupCount == 0) {
            ToastUtils.showToast(this, getString(2131755643))
            findViewById<TextView>(R.id.tx_confirm).isEnabled = false
            return
        }
        // Example: states 1, 2, 2 (all selectable rows selected) become 1, 0, 0 with title
        // 2131755918. States 1, 0, 2 become 1, 2, 2 with title 2131756112.
        val resId = if (checkCount == notBackupCount) {
            for (item in adapter.dataSet) {
                if (item.backup != 1) {
                    item.backup = 0
                }
            }
            2131755918
        } else {
            for (item in adapter.dataSet) {
                if (item.backup != 1) {
                    item.backup = 2
                }
            }
            2131756112
        }
        mTxRightTitle.text = getString(resId)
        adapter.notifyDataSetChanged()
        val confirmView = findViewById<TextView>(R.id.tx_confirm)
        confirmView.isEnabled = adapter.dataSet.count { it.backup == 2 } > 0
    }

    override fun registerListener() {
        super.registerListener()
        findViewById<TextView>(R.id.tx_confirm).setOnClickListener {
            onConfirm(it)
        }
    }

    private fun onConfirm(v: View) {
        // Drops rapid repeat taps, so one tap cannot start two batch uploads.
        if (ClickUtils.isFastClick(v)) {
            return
        }
        startBatchBackup()
    }

    /**
     * Runs on confirm and again after a successful address-book sync, re-checking wallets,
     * password status and keys each time.
     */
    private fun startBatchBackup() {
        val wids = WalletManager.getWids()
        if (wids.isEmpty()) {
            ToastUtils.showToast(this, "wids can not be empty.")
            finish()
            return
        }
        // The result of isPasswordNotSet for all wallet ids decides the path: true builds and
        // posts the batch, false asks for the password first.
        val isSet = PasswordStatus.isPasswordNotSet(wids)
        if (isSet) {
            if (!isProgressDialogShowing) {
                showProgressDialog()
            }
            // A single timestamp is shared by every request item and the postSecrets call.
            val timestamp = DateUtils.getTimestamp()
            val list = ArrayList<JsonObject>()
            for (item in adapter.dataSet) {
                if (item.backup == 2) {
                    val wid = WalletManager.getWid(item.storedKey.identifier())
                    val key = SecretKeys.deriveKey(wid)
                    // If any selected wallet yields an empty key, the whole loop stops and asks
                    // for the password. Items built so far are discarded.
                    if (StringUtils.isEmpty(key)) {
                        showPasswordDialog()
                        return
                    } else {
                        val resp = SecretStorage.readSecret(wid, "addr_book")
                        val secretResp = SecretStorage.parseSecret(resp)
                        // Missing or empty local content is uploaded as "[]", an empty list.
                        val content = if (StringUtils.isEmpty(secretResp?.content)) "[]" else secretResp?.content
                        val encryptContent = SecretRequests.encryptContent(content!!, key)
                        // A single encryption failure cancels the whole batch, so nothing is sent.
                        if (StringUtils.isEmpty(encryptContent)) {
                            ToastUtils.showToast(this@AddrBookBackupListActivity, "encrypt failed!")
                            dismissProgressDialog()
                            return
                        } else {
                            // Each entry names the batch endpoint, the "addr_book" kind, the
                            // wallet id and the shared timestamp.
                            list.add(SecretRequests.buildRequest(wid, timestamp, "POST", "/res/wallets/secret/batchpost", "addr_book", encryptContent))
                        }
                    }
                }
            }
            ServiceLocator.createService(ApiService::class.java)
                .postSecrets(timestamp, list)
                .compose(ServiceLocator.forProvider(this@AddrBookBackupListActivity))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this@AddrBookBackupListActivity) {
                    override fun onError(responseThrowable: ApiException) {
                        ToastUtils.showErrorToast(this, responseThrowable.message)
                        ToastUtils.showToast(this, responseThrowable.message)
                        this@AddrBookBackupListActivity.dismissProgressDialog()
                    }

                    override fun onSuccess(result: HttpResult<Any>) {
                        ToastUtils.showDebugToast(this, result.toString())
                        if (result.code == 0) {
                            // The caller that opened this screen through start receives RESULT_OK.
                            this@AddrBookBackupListActivity.setResult(Activity.RESULT_OK)
                            this@AddrBookBackupListActivity.finish()
                        } else {
                            ToastUtils.showToast(this, result.message)
                        }
                        // The progress dialog closes whether the server code is zero or not.
                        this@AddrBookBackupListActivity.dismissProgressDialog()
                    }
                })
        } else {
            showPasswordDialog()
        }
    }

    /**
     * Only a correct password moves on to the sync. A wrong or dismissed entry leaves the screen
     * as it was.
     */
    private fun showPasswordDialog() {
        val pwdDialog = InputPwdDialog()
        pwdDialog.setOnVerifyListener(object : InputPwdDialog.OnVerifyListener {
            override fun onVerify(isPwdRight: Boolean, pwd: String) {
                if (isPwdRight) {
                    syncAddressBook(pwd)
                }
            }
        })
        pwdDialog.show(supportFragmentManager)
    }

    /**
     * Shows progress only if it is not already showing. The dialog stays open on success, because
     * startBatchBackup continues straight away.
     */
    private fun syncAddressBook(password: String) {
        if (!isProgressDialogShowing) {
            showProgressDialog()
        }
        AddressApi.syncAddress(password)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Boolean>(this) {
                override fun onError(responseThrowable: ApiException) {
                    ToastUtils.showToast(this, responseThrowable.message)
                    this@AddrBookBackupListActivity.dismissProgressDialog()
                }

                override fun onSuccess(o: Boolean) {
                    if (o) {
                        // Re-entering startBatchBackup re-checks password status and keys after
                        // the sync.
                        startBatchBackup()
                    } else {
                        ToastUtils.showToast(this, "sync failed.")
                        this@AddrBookBackupListActivity.dismissProgressDialog()
                    }
                }
            })
    }

    override fun requestData() {
        super.requestData()

        // Loads the list whenever the base activity requests data.
        fetchData()
    }

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, AddrBookBackupListActivity::class.java)
            // Request code 200 is the code the opener receives back in its activity result.
            context.startActivityForResult(intent, 200)
        }
    }
}
