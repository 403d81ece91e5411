/*
 * Lists the address-book backups that the server reports as non-empty for the user's wallets and
 * lets the user clear a chosen set of them. fetchData asks for backup status once per wallet id
 * and turns each non-empty entry into an AddrBookBackupItem. The adapter's dataSet then holds the
 * selection, as each item's delete flag. Row taps and the right-title button flip those flags and
 * keep the confirm button and title in step. Confirming runs deleteSelected, which may first do a
 * password-gated syncWallet, then batch-posts one request per selected wallet and finishes with
 * RESULT_OK on success.
 */
package com.dallavan.wallet.main.wallet.addressbook.backup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.CheckSecretResp
import com.dallavan.wallet.mode.wrapper.AddrBookBackupItem
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.widget.MessageDialog
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import toast.ToastUtils
import holder.AddrBookBackupHolder
import request.RequestUtils
import utils.ClickUtils
import utils.DateUtils
import sync.AddressApi
import sync.WalletUtils
import api.ApiService
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import manager.WalletManager

class AddrBookDeleteBackupListActivity : BaseActionbarActivity() {

    /**
     * Its dataSet is what every selection count reads, so it must be set up in initializeView
     * before any tap or fetch result arrives.
     */
    private lateinit var adapter: MultiHolderAdapter<AddrBookBackupItem>
    /**
     * Cleared before each successful fetch fills it, so a reload replaces the rows instead of
     * appending duplicates.
     */
    private val items: MutableList<AddrBookBackupItem> = mutableListOf()
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<AddrBookBackupItem>

    private val recyclerViewListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {
        }

        // Reloads the whole list through the same path as the first load.
        override fun onRefresh() {
            fetchData()
        }
    }

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, AddrBookDeleteBackupListActivity::class.java)
            // The caller receives RESULT_OK under request code 100 only after a delete batch
            // succeeds.
            context.startActivityForResult(intent, 100)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_addr_book_backup_delete_list
    }

    override fun getTitleId(): Int {
        return R.string.address_book_backup
    }

    override fun getRightTitleId(): Int {
        return R.string.select_all
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter(this)
        // Each tap flips that row's delete flag. The title offers cancel only when every row is
        // selected: with 3 of 3 selected it shows cancel_select_all, with 2 of 3 it shows
        // select_all.
        adapter.register(0, AddrBookBackupHolder())
            .setItemEventListener { _, _, _, message ->
                val item = message.obj as AddrBookBackupItem
                item.delete = !item.delete
                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tx_confirm).isEnabled = adapter.dataSet.count { it.delete } > 0
                mTxRightTitle.text = getString(if (adapter.dataSet.count { it.delete } == adapter.dataSet.size) R.string.cancel_select_all else R.string.select_all)
            }
        recyclerViewWrapper = RecyclerViewBuilder<AddrBookBackupItem>(findViewById(R.id.base_recyclerview))
            .setPullRefreshView(PullRefreshViewWrapper(findViewById(R.id.base_pull_refresh_layout)))
            .setEmptyView(EmptyViewWrapper(findViewById(R.id.base_emptyview)))
            .setRecyclerViewListener(recyclerViewListener)
            .setAdapter(adapter)
            .build()

        // Pull-to-refresh is switched off, so the list loads once through requestData.
        recyclerViewWrapper.enablePullRefresh(false)
    }

    override fun requestData() {
        super.requestData()
        fetchData()
    }

    private fun fetchData() {
        val queries = mutableListOf<JsonObject>()
        val wids = WalletManager.getWids()
        // One query per wallet id, all for the addr_book content.
        wids.values.forEach { queries.add(RequestUtils.buildQuery(it, "addr_book")) }
        ServiceLocator.createService(ApiService::class.java)
            .getSecretStatus(queries)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<CheckSecretResp>>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    ToastUtils.showToast(this, responseThrowable.message)
                    // Without status data there is nothing to show, so the screen closes.
                    this@AddrBookDeleteBackupListActivity.finish()
                }

                override fun onSuccess(result: HttpResult<List<CheckSecretResp>>) {
                    if (result.code == 0) {
                        items.clear()
                        result.data.forEach { resp ->
                            if (!resp.content_is_empty) {
                                // The row keeps the stored key for the response's wallet id.
                                // deleteSelected later turns it back into a wid.
                                var key = WalletManager.getStoredKey(resp.w_id)
                                items.add(AddrBookBackupItem(key))
                            }
                        }
                        recyclerViewWrapper.setData(items)
                        // enable confirm button
                        findViewById<TextView>(R.id.tx_confirm).isEnabled = adapter.dataSet.count { it.delete } > 0
                    } else {
                        ToastUtils.showToast(this, result.message)
                        this@AddrBookDeleteBackupListActivity.finish()
                    }
                }
            })
    }

    override fun onRightTitleClick(view: View?) {
        // On an empty list both counts are 0, so this branch runs and the title is set to
        // select_all.
        if (adapter.dataSet.count { it.delete } == adapter.dataSet.size) {
            // all selected-> cancel select all
            adapter.dataSet.forEach { it.delete = false }
            mTxRightTitle.text = getString(R.string.select_all)
        } else {
            // some are not selected -> select all
            adapter.dataSet.forEach { it.delete = true }
            mTxRightTitle.text = getString(R.string.cancel_select_all)
        }
        adapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.tx_confirm).isEnabled = adapter.dataSet.count { it.delete } > 0
    }

    override fun registerListener() {
        super.registerListener()
        findViewById<TextView>(R.id.tx_confirm).setOnClickListener {
            // Ignores rapid repeat taps, so only one confirmation dialog opens.
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            showDeleteConfirm()
        }
    }

    private fun showDeleteConfirm() {
        MessageDialog(
            true, getString(R.string.address_book_backup),
            getString(R.string.clear_address_book_content),
            getString(R.string.button_delete_back)
        )
            .setOnConfirmListener {
                // Nothing is sent until the user confirms in the dialog.
                deleteSelected()
            }.show(supportFragmentManager)
    }

    private fun deleteSelected() {
        val wids = WalletManager.getWids()
        // With no wallet ids there is no wallet to address, so the method stops before any sync or
        // upload.
        if (wids.isEmpty()) {
            ToastUtils.showToast(this@AddrBookDeleteBackupListActivity, "wids can not be empty.")
            return
        }

        // When a sync is needed, a password is asked and syncWallet runs; on success syncWallet
        // calls deleteSelected again, so the upload below happens only once no sync is needed.
        // Selections survive the round trip because they live on the adapter items.
        if (WalletUtils.isSyncNeeded(wids)) {
            val dlg = InputPwdDialog()
            dlg.setOnVerifyListener(object : InputPwdDialog.OnVerifyListener {
                override fun onVerify(z: Boolean, pwd: String) {
                    // A failed verification does nothing, so the selection stays and the user can
                    // confirm again.
                    if (z) syncWallet(pwd)
                }
            })
            dlg.show(supportFragmentManager)
            return
        }

        // On the second pass, reached from syncWallet, the progress dialog is already up, so this
        // check stops a second one from opening.
        if (!isProgressDialogShowing) {
            showProgressDialog()
        }
        // One timestamp is shared by every per-wallet request and the batch call, so they all
        // carry the same value.
        val time = DateUtils.getCurrentTime()
        val wallets = mutableListOf<JsonObject>()
        adapter.dataSet.forEach {
            if (it.delete) {
                // The wid is rebuilt from the item's stored key, not taken from the status
                // response.
                var wid = WalletManager.getWid(it.storedKey.identifier())
                wallets.add(
                    RequestUtils.buildPostRequest(
                        wid, time, "POST", "/res/wallets/secret/batchpost",
                        "addr_book", ""
                    )
                )
            }
        }
        ServiceLocator.createService(ApiService::class.java)
            .postSecretBatch(time, wallets)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    ToastUtils.logError(this, responseThrowable.message)
                    ToastUtils.showToast(this, responseThrowable.message)
                    dismissProgressDialog()
                }

                override fun onSuccess(result: HttpResult<Any>) {
                    ToastUtils.logInfo(this, result.toString())
                    if (result.code == 0) {
                        // Tells the launching activity that backups were cleared, then closes this
                        // screen.
                        this@AddrBookDeleteBackupListActivity.setResult(Activity.RESULT_OK)
                        this@AddrBookDeleteBackupListActivity.finish()
                    } else {
                        // On a non-zero code the screen stays open with the selection unchanged,
                        // so the user can retry.
                        ToastUtils.showToast(this, result.message)
                    }
                    // Runs after both branches, so the progress dialog never stays up after a
                    // response.
                    dismissProgressDialog()
                }
            })
    }

    private fun syncWallet(pwd: String) {
        if (!isProgressDialogShowing) {
            showProgressDialog()
        }
        AddressApi.syncAddressBook(pwd)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Boolean>(this) {
                override fun onError(responseThrowable: ApiException) {
                    ToastUtils.showToast(this, responseThrowable.message)
                    dismissProgressDialog()
                }

                // On true, deleteSelected runs again and checks isSyncNeeded again; the progress
                // dialog stays up into the upload. On false, the flow stops here and the dialog is
                // dismissed.
                override fun onSuccess(t: Boolean) {
                    if (t) {
                        deleteSelected()
                    } else {
                        ToastUtils.showToast(this, "sync failed.")
                        dismissProgressDialog()
                    }
                }
            })
    }
}
