/*
 * Lists every stored wallet and is the entry point for adding or importing another one.
 * loadWallets rebuilds the list from WalletManager.sortStoredKeys, and it runs on the first data
 * request, on pull-to-refresh, and on any of four EventBus events about wallet changes. Both add
 * buttons first offer to end an active WalletConnect session. When wallets already exist, the user
 * must pass the PIN dialog before the chosen flow opens with that PIN. The first wallet instead
 * goes to PIN setup or a safety notice.
 */
package com.dallavan.wallet.main.wallet.walletmanage

import android.content.Context
import android.content.Intent
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.main.create.ImportMethodActivity
import com.dallavan.wallet.main.create.SafeNoticeActivity
import com.dallavan.wallet.main.setting.PINCodeSettingActivity
import com.dallavan.wallet.mode.wrapper.StoredKeyWrapper
import com.dallavan.wallet.walletconnect.WCClient
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.widget.MessageDialog
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import holder.WalletItemHolder
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import kotlinx.android.synthetic.main.activity_multi_wallets.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.AppContext
import util.ClickUtils
import util.SharedPrefsHelper
import walletevents.BackUpSuccessEvent
import manageevents.DeleteWalletEvent
import manageevents.WalletCountUpdateEvent
import manageevents.WalletNameChangedEvent
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import manager.WalletManager

class MultiWalletsActivity : BaseActionbarActivity() {
    private lateinit var listController: RecyclerViewWrapper<StoredKeyWrapper>
    private lateinit var walletAdapter: MultiHolderAdapter<StoredKeyWrapper>
    /**
     * The same list instance is cleared and refilled on every reload and handed to listController.
     */
    private val walletList = ArrayList<StoredKeyWrapper>()
    override fun getContentLayoutId(): Int {
        return R.layout.activity_multi_wallets
    }

    override fun getTitleId(): Int {
        return R.string.manager_wallets
    }

    override fun initializeView() {
        super.initializeView()
        walletAdapter = MultiHolderAdapter(this)
        // The item listener is attached only if addHolder returns a non-null result.
        walletAdapter
            .addHolder(
                0,
                WalletItemHolder()
            )?.setItemEventListener(createItemListener())
        listController = RecyclerViewBuilder<StoredKeyWrapper>(base_recyclerview)
            .setPullRefresh(
                PullRefreshViewWrapper(
                    base_pull_refresh_layout
                )
            )
            .setEmptyView(
                EmptyViewWrapper(
                    base_emptyview
                )
            )
            .setListener(walletListener)
            .setAdapter(walletAdapter)
            .build()
    }

    override fun requestData() {
        super.requestData()
        loadWallets()
    }

    private fun loadWallets() {
        // The list is cleared first so repeated reloads never duplicate entries.
        walletList.clear()
        val keyList = WalletManager.sortStoredKeys()
        for (key in keyList) {
            walletList.add(StoredKeyWrapper(key))
        }
        listController.setData(walletList)
    }

    private fun createItemListener(): MultiHolderAdapter.ItemEventListener {
        // itemValue.obj is cast to String and passed to WalletManageActivity. Only flag 0 acts;
        // other flags are ignored.
        return MultiHolderAdapter.ItemEventListener { position, flag, v, itemValue ->
            val value = itemValue.obj as String
            if (flag == 0) {
                WalletManageActivity.start(this@MultiWalletsActivity, value)
            }
        }
    }

    override fun registerListener() {
        super.registerListener()
        // The activity registers itself with EventBus here so the @Subscribe methods below receive
        // wallet changes.
        EventBus.getDefault().register(this)
        tx_add_wallet.setOnClickListener { view: View? ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            // While a WalletConnect session is connected, adding a wallet first asks to end it.
            // The add flow starts only after the user confirms.
            if (WCClient.isConnected()) {
                val content = getString(R.string.wc_tip1)
                showWcDisconnectDialog(content) { addWallet() }
            } else {
                addWallet()
            }
        }
        tx_import_wallet.setOnClickListener { view: View? ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            if (WCClient.isConnected()) {
                val content = getString(R.string.wc_tip2)
                showWcDisconnectDialog(content) { importWallet() }
            } else {
                importWallet()
            }
        }
    }

    private fun addWallet() {
        // With existing wallets, the PIN is re-verified and reused. With none, a PIN still has to
        // be set.
        if (WalletManager.hasWallets()) {
            showPwdDialog(CREATE)
        } else {
            val preferences = SharedPrefsHelper.getInstance(AppContext.getContext())
                .sharedPreferences()
            // The "isAlreadyAgree" preference decides whether the safety notice is shown before
            // PIN setup.
            val isAlreadyAgree = preferences.getBoolean("isAlreadyAgree", false)
            if (isAlreadyAgree) {
                PINCodeSettingActivity.launch(
                    this@MultiWalletsActivity,
                    0,
                    0,
                    null,
                    true
                )
            } else {
                SafeNoticeActivity.start(this@MultiWalletsActivity, 0, true)
            }
        }
    }

    private fun importWallet() {
        if (WalletManager.hasWallets()) {
            showPwdDialog(IMPORT)
        } else {
            // With no wallets there is no PIN to verify, so the import screen gets null.
            ImportMethodActivity.start(this@MultiWalletsActivity, null)
        }
    }

    private fun showWcDisconnectDialog(content: String, block: () -> Unit) {
        MessageDialog(getString(R.string.wc_wallet_import_dialog_title), content)
            .setOnConfirmListener {
                // The session is killed before the follow-up flow, and cancelling the dialog
                // leaves both untouched.
                WCClient.killSession()
                block()
            }
            .show(supportFragmentManager)
    }

    private fun showPwdDialog(source: Int) {
        val pwdDialog = InputPwdDialog(false)
        pwdDialog.setOnVerifyListener(object : InputPwdDialog.OnVerifyListener {
            override fun onVerify(isVerified: Boolean, pwd: String) {
                // A failed verification does nothing. Only a verified PIN opens the flow, and it
                // is passed on as pinCode.
                if (isVerified) {
                    openWalletFlow(pwd, source)
                }
            }
        })
        pwdDialog.show(supportFragmentManager)
    }

    private fun openWalletFlow(pinCode: String, source: Int) {
        // Maps the CREATE and IMPORT source codes to their screens; any other value opens nothing.
        when (source) {
            CREATE -> CreateWalletActivity.startWithPin(this@MultiWalletsActivity, pinCode)
            IMPORT -> ImportMethodActivity.start(this@MultiWalletsActivity, pinCode)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteWallet(event: DeleteWalletEvent) {
        loadWallets()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateWalletName(event: WalletNameChangedEvent) {
        loadWallets()
    }

    /**
     * EventBus matches subscribers by parameter type, so both overloads named
     * onWalletCountUpdateEvent receive their own event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWalletCountUpdateEvent(event: BackUpSuccessEvent) {
        loadWallets()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWalletCountUpdateEvent(event: WalletCountUpdateEvent) {
        loadWallets()
    }

    private val walletListener: RecyclerViewListener =
        object : RecyclerViewListenerAdapter() {
            // The list is loaded in one piece, so load-more has nothing to fetch.
            override fun onLoadMore() {
            }

            override fun onRefresh() {
                loadWallets()
            }
        }

    companion object {
        private const val CREATE = 0
        private const val IMPORT = 1
        fun start(context: Context) {
            context.startActivity(Intent(context, MultiWalletsActivity::class.java))
        }
    }
}
