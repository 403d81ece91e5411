/*
 * Lists the local wallets that have an address-book backup on the server and lets the user mark
 * some or all of them for deletion. fetchData asks the server about every wid and keeps only wids
 * whose "addr_book" content is not empty; item taps and the right title flip each item's delete
 * flag and enable the delete button while any item is marked. A confirmed delete sends one batch
 * request. If HmacKeyStore.containsAllWids fails, a password prompt runs syncWids, which calls
 * deleteSelectedBackups again on success.
 */
package com.dallavan.wallet.module.wallet.addressbook.backup

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityAddrBookDeleteBackupBinding
import com.dallavan.wallet.model.response.CheckSecretResp
import com.dallavan.wallet.model.wrapper.AddrBookBackupItem
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.HmacKeyStore
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.WalletSignatureManager
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import com.walletconnect.SecretPayload
import com.walletconnect.ServiceLocator
import com.walletconnect.AddrBookBackupAdapter

class AddrBookDeleteBackupListActivity :
    BaseBindingActivity<ActivityAddrBookDeleteBackupBinding>() {
    companion object {
        /**
         * Request code 100 is fixed here. The caller gets RESULT_OK only after the server accepts
         * a delete; the other exits set no result.
         */
        fun start(context: Activity) {
            context.startActivityForResult(
                Intent(
                    context,
                    AddrBookDeleteBackupListActivity::class.java
                ),
                100
            )
        }
    }

    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<AddrBookBackupItem>
    private lateinit var adapter: MultiHolderAdapter<AddrBookBackupItem>
    /**
     * Reused on every successful fetch: it is cleared, refilled and handed to
     * recyclerViewWrapper.setData.
     */
    private val backupItems = ArrayList<AddrBookBackupItem>()

    /**
     * Pull-to-refresh reloads the whole list. Load-more is a no-op because one checkSecrets
     * response holds every wallet.
     */
    private val listener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {}
        override fun onRefresh() {
            fetchData()
        }
    }

    /**
     * message.obj carries the tapped item. The right title shows clear_all only when every item is
     * marked. With 3 items, marking the third gives clear_all, and unmarking one gives select_all.
     */
    private fun createItemClickListener() = MultiHolderAdapter.ItemEventListener { _, _, _, message ->
        val listItem = message.obj as AddrBookBackupItem
        listItem.delete = !listItem.delete
        adapter.notifyDataSetChanged()
        val isAnyDeleted = adapter.getItems().count { it.delete } > 0
        binding.textView.isEnabled = isAnyDeleted
        val rightTitle = when (adapter.getItems().count { it.delete }) {
            adapter.getItems().size -> R.string.clear_all
            else -> R.string.select_all
        }
        mTxRightTitle.text = getString(rightTitle)
    }

    /**
     * Reads the delete flags from adapter.getItems(), so the flags are the only selection state.
     */
    private fun deleteSelectedBackups() {
        val wids = StoredKeyUtil.getWids()
        if (wids.isEmpty()) {
            AppLogger.showToast(this, "wids can not be empty.")
            return
        }
        if (HmacKeyStore.containsAllWids(wids)) {
            // The guard keeps a second dialog from opening when this runs again from syncWids,
            // which already shows one.
            if (!isProgressDialogShowing) showProgressDialog()
            // One server time is shared by every payload and by the request itself, so all entries
            // carry the same timestamp.
            val t = TimeUtil.getServerTime()
            // Each marked item is mapped to its wid through its stored key identifier, giving one
            // "addr_book" payload per marked wallet.
            val postParams = adapter.getItems()
                .filter { it.delete }
                .map { bkItem ->
                    StoredKeyUtil.getWidByStoredKeyId(bkItem.storedKey.identifier())
                }.map { w_id ->
                    SecretPayload.batchPostRequest(w_id, t, "POST", "/res/wallets/secret/batchpost", "addr_book", "")
                }
            ServiceLocator.createService(WalletApi2::class.java)
                .postSecretBatch(t, postParams)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                    override fun onError(responseThrowable: ApiException) {
                        AppLogger.logError(this, responseThrowable.message)
                        AppLogger.showToast(this, responseThrowable.message)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(response: HttpResult<Any>) {
                        AppLogger.log(this, response.toString())
                        // Only code 0 counts as success. Any other code keeps the screen open and
                        // shows the server message.
                        if (response.code == 0) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            AppLogger.showToast(this, response.message)
                        }
                        // The dialog is dismissed on both branches. It is also dismissed on error,
                        // so no path leaves it showing.
                        dismissProgressDialog()
                    }
                })
        } else {
            // The retry runs only when the dialog reports a positive result. A cancel leaves the
            // screen as it was.
            PasswordUtil.showDialog(this) { result, password ->
                if (result) {
                    syncWids(password)
                }
            }
        }
    }

    private fun syncWids(password: String) {
        val wids = StoredKeyUtil.getWids()
        if (wids.isEmpty()) return
        if (!isProgressDialogShowing) showProgressDialog()
        // Joins the wid values with a trailing comma, so wids "a" and "b" become "a,b,".
        val sb = StringBuffer()
        for (entry in wids) {
            sb.append(entry.value).append(",")
        }
        WalletSignatureManager.refreshWalletCache(password, sb.toString(), true).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Boolean>(this) {
                fun handleSyncResult(result: Boolean) {
                    if (result) {
                        // The progress dialog stays up into the retry. If containsAllWids is still
                        // false there, the password prompt opens again.
                        deleteSelectedBackups()
                    } else {
                        AppLogger.showToast(this, "sync failed.")
                        dismissProgressDialog()
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showToast(this, responseThrowable.message)
                    dismissProgressDialog()
                }

                override fun onSuccess(response: Boolean) {
                    handleSyncResult(response)
                }
            })
    }

    private fun showDeleteConfirmDialog() {
        val mDialog = MessageDialog(
            true,
            getString(R.string.addr_book_delete_backup),
            getString(R.string.delete_backup_message),
            getString(R.string.delete)
        )
        mDialog.setClickListener { dialog ->
            onDeleteConfirmed(dialog)
        }.show(supportFragmentManager)
    }

    private fun onDeleteClick(item: View) {
        // Rapid repeated taps are dropped before any dialog opens.
        if (ClickUtil.isFastClick(item)) return
        showDeleteConfirmDialog()
    }

    /**
     * Deletes whatever is marked when the user confirms.
     */
    private fun onDeleteConfirmed(dialog: View) {
        deleteSelectedBackups()
    }

    private fun fetchData() {
        // One check request is built per stored wid. With no wids, an empty list is posted.
        val postParams = ArrayList<JsonObject>()
        val wids = StoredKeyUtil.getWids()
        for (entry in wids) {
            val w_id = entry.value
            val addrBookPostParams = SecretPayload.checkRequest(w_id, "addr_book")
            postParams.add(addrBookPostParams)
        }
        ServiceLocator.createService(WalletApi2::class.java)
            .checkSecrets(postParams)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<List<CheckSecretResp>>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showToast(this, responseThrowable.message)
                    // A failed load closes the screen instead of showing a stale list.
                    finish()
                }

                override fun onSuccess(response: HttpResult<List<CheckSecretResp>>) {
                    if (response.code == 0) {
                        backupItems.clear()
                        for (resp in response.data) {
                            // Wallets with empty backup content are skipped, so the list can be
                            // shorter than the number of wids.
                            if (!resp.content_is_empty) {
                                val storedKey = StoredKeyUtil.getStoredKeyByWid(resp.w_id)
                                backupItems.add(AddrBookBackupItem(storedKey))
                            }
                        }
                        recyclerViewWrapper.setData(backupItems)
                        // The flags come from the new items, so the button matches whatever those
                        // items start with.
                        binding.textView.isEnabled =
                            adapter.getItems().count { it.delete } > 0
                    } else {
                        AppLogger.showToast(this, response.message)
                        finish()
                    }
                }
            })
    }

    override fun getTitleId() = R.string.addr_book_delete_backup

    /**
     * The initial label assumes nothing is marked yet. The click handlers keep it in sync
     * afterwards.
     */
    override fun getRightTitleId() = R.string.select_all

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter(this)
        // Every row uses view type 0 and the same binder.
        adapter.registerBinder(0, AddrBookBackupAdapter())
        adapter.setEventListener(createItemClickListener())
        val recyclerBuilder =
            RecyclerViewBuilder<AddrBookBackupItem>(binding.includedListBinding.recyclerView)
                .setRefreshView(PullRefreshViewWrapper(binding.includedListBinding.refreshLayout))
                .setEmptyView(EmptyViewWrapper(binding.includedListBinding.emptyView))
                .setFooterView(listener)
                .setAdapter(adapter)
        recyclerViewWrapper = recyclerBuilder.build()
        // The list starts without the refresh spinner. requestData triggers the first load.
        recyclerViewWrapper.setRefreshing(false)
    }

    override fun requestData() {
        super.requestData()
        fetchData()
    }

    override fun registerListener() {
        super.registerListener()
        binding.textView.setOnClickListener { onDeleteClick(it) }
    }

    /**
     * If every item is marked, all are cleared. Otherwise all are marked. With 1 of 3 marked, a
     * tap marks all 3 and shows clear_all.
     */
    override fun onRightTitleClick(v: View) {
        val size = adapter.getItems().count { it.delete }
        val rightTitle = if (size == adapter.getItems().size) {
            adapter.getItems().forEach {
                it.delete = false
            }
            R.string.select_all
        } else {
            adapter.getItems().forEach {
                it.delete = true
            }
            R.string.clear_all
        }
        mTxRightTitle.text = getString(rightTitle)
        adapter.notifyDataSetChanged()
        val isAnyDeleted = adapter.getItems().count { it.delete } > 0
        binding.textView.isEnabled = isAnyDeleted
    }
}
