/*
 * Shows the user's stored wallets as a list and offers add and import actions. The first load,
 * pull-to-refresh and four EventBus events all call reloadWallets, which rebuilds walletList and
 * hands it to listAdapter. A tap on an item goes from StoredKeyAdapter through the
 * MultiHolderAdapter listener to handleMenuMessage, which opens the manage screen. The add and
 * import buttons share one path: drop fast repeat clicks, confirm and end any live WalletConnect
 * session, then ask for a password if a multi stored key exists, before starting the create or
 * import screen. initializeView must build listAdapter before any reload runs.
 */
package com.dallavan.wallet.module.wallet.walletmanage

import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.model.wrapper.StoredKeyWrapper
import com.dallavan.wallet.module.create.ImportMethodActivity
import com.dallavan.wallet.module.create.SafeNoticeActivity
import com.dallavan.wallet.module.mine.PINCodeSettingActivity
import com.dallavan.wallet.module.walletconnect.WCClient
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.widget.MessageDialog
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.walletconnect.DeleteWalletEvent
import com.walletconnect.WalletListChangedEvent
import com.walletconnect.WalletNameChangedEvent
import com.walletconnect.BackUpSuccessEvent
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.walletconnect.StoredKeyAdapter
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.MMKVUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MultiWalletsActivity : BaseActionbarActivity() {
    /**
     * Null until initializeView builds it, and reloadWallets dereferences it with !!, so a reload
     * before that point throws.
     */
    private var listAdapter: RecyclerViewWrapper<StoredKeyWrapper>? = null
    private var multiAdapter: MultiHolderAdapter<StoredKeyWrapper>? = null
    /**
     * One list instance, cleared and refilled on every reload, so the adapter always receives the
     * same object.
     */
    private val walletList =
        ArrayList<StoredKeyWrapper>()

    override fun getTitleId(): Int {
        return R.string.account_management_title
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_multi_wallet
    }

    /**
     * These subscribers only receive events after registerListener registers the activity with
     * EventBus, and each one rebuilds the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteWallet(deleteWalletEvent: DeleteWalletEvent) {
        reloadWallets()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateWalletName(walletNameChangedEvent: WalletNameChangedEvent) {
        reloadWallets()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWalletCountUpdateEvent(backUpSuccessEvent: BackUpSuccessEvent) {
        reloadWallets()
    }

    /**
     * Shares its name with the subscriber above but takes a different parameter type, and EventBus
     * dispatches by that type, so both receive their events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWalletCountUpdateEvent(walletCountUpdateEvent: WalletListChangedEvent) {
        reloadWallets()
    }

    override fun initializeView() {
        
        super.initializeView()
        
        multiAdapter = MultiHolderAdapter(this)
        // Binds view type 0 to StoredKeyAdapter, and item events from those rows go to
        // createItemListener.
        multiAdapter?.registerBinder(0, StoredKeyAdapter())
            ?.setEventListener(createItemListener())

        // refreshListener is a property initializer, so it is already set when this runs after
        // construction. Pull-to-refresh on the SwipeRefreshLayout then calls its onRefresh.
        listAdapter = RecyclerViewBuilder<StoredKeyWrapper>(findViewById<RecyclerView>(R.id.base_recyclerview))
            .setRefreshView(
                PullRefreshViewWrapper(findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout))
            )
            .setEmptyView(EmptyViewWrapper(findViewById<WalletEmptyView>(R.id.base_emptyview)))
            .setFooterView(refreshListener)
            .setAdapter(multiAdapter!!)
            .build()
    }

    /**
     * Every event subscriber and pull-to-refresh lands here; the list is rebuilt in full from
     * StoredKeyUtil.loadSortStoredKeys() rather than patched, so order follows that sort each time.
     */
    private fun reloadWallets() {
        walletList.clear()
        for (key in StoredKeyUtil.loadSortStoredKeys()) {
            walletList.add(StoredKeyWrapper(key))
        }
        listAdapter!!.setData(walletList)
    }

    private fun createItemListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { position, action, view, message ->
            handleMenuMessage(
                position,
                action,
                view,
                message
            )
        }
    }

    private fun handleMenuMessage(position: Int, action: Int, view: View?, message: Message) {
        // Assumes every item message carries the stored key id as a String in obj; any other payload
        // throws ClassCastException.
        val name = message.obj as String
        // Only action 0 is handled; other actions from StoredKeyAdapter are ignored.
        when (action) {
            0 -> {
                WalletManageActivity.start(this, name)
            }
        }
    }

    override fun registerListener() {
        
        super.registerListener()
        
        // Needed for the four @Subscribe methods above to be called.
        EventBus.getDefault().register(this)
        
        findViewById<TextView>(R.id.tx_add_wallet).setOnClickListener { view: View ->
            onAddWalletClick(
                view
            )
        }
        
        findViewById<TextView>(R.id.tx_import_wallet).setOnClickListener { view: View ->
            onImportWalletClick(
                view
            )
        }
    }

    private fun onAddWalletClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        // With a live WalletConnect session, the create check runs only after the user accepts the
        // wc_tip1 dialog. Accepting ends the session first.
        if (WCClient.isConnected()) {
            val wcTip = getString(R.string.wc_tip1)
            showWcConfirm(wcTip) { checkCreateWallet() }
            
        } else {
            checkCreateWallet()
        }
    }

    private fun onImportWalletClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        // The import path mirrors the add path but shows wc_tip2.
        if (WCClient.isConnected()) {
            val wcTip = getString(R.string.wc_tip2)
            showWcConfirm(wcTip) { checkImportWallet() }
        } else {
            checkImportWallet()
        }
    }

    private fun checkCreateWallet() {
        // If a multi stored key already exists, the user must enter its password before creating,
        // and type 0 routes to CreateWalletActivity. Otherwise this is the first wallet, and the
        // agreement flag decides the next screen.
        if (StoredKeyUtil.isMultiStoredKeyExist()) {
            
            showPasswordDialog(0)
        } else {
            
            // Defaults to false when unset, so a user who never agreed is sent to
            // SafeNoticeActivity instead of PIN setup.
            val isAlreadyAgree = MMKVUtil.getBoolean2("isAlreadyAgree", false)
            if (isAlreadyAgree) {
    			
    			PINCodeSettingActivity.start(this, 0, 0, null, true)
            } else {
    			
                SafeNoticeActivity.start(this, 0, true)
            }
        }
    }

    private fun checkImportWallet() {
        if (StoredKeyUtil.isMultiStoredKeyExist()) {
            showPasswordDialog(1)
        } else {
            // With no multi stored key there is no password yet, so null is passed in its place.
            ImportMethodActivity.start(this, null)
        }
    }

    /**
     * The type codes must match openWalletByType: 0 creates and 1 imports. A failed verification
     * (result false) does nothing, and the verified pwd is passed on.
     */
    private fun showPasswordDialog(type: Int) {
        val inputPwdDialog = InputPwdDialog(false)
        inputPwdDialog.setOnVerifyListener(object : InputPwdDialog.PasswordVerifyCallback {
            override fun onVerify(result: Boolean, pwd: String) {
                if (result) {
                    openWalletByType(pwd, type)
                }
            }
        })
        inputPwdDialog.show(supportFragmentManager)
    }

    
    private fun showWcConfirm(text: String, block: () -> Unit) {
        MessageDialog(getString(R.string.tip), text)
            .setClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    killSessionThen(block, v)
                    
                }
            })
            .show(supportFragmentManager)
    }

    /**
     * The session ends before block runs, so the create or import flow starts with no
     * WalletConnect session open.
     */
    private fun killSessionThen(block: () -> Unit, v: View?) {
        WCClient.killSession()
        block()
    }

    private fun openWalletByType(pwd: String, type: Int) {
        // Any type other than 0 or 1 does nothing.
        when (type) {
            0 -> CreateWalletActivity.startWithBackDialog(this, pwd, false)
            1 -> ImportMethodActivity.start(this, pwd)
            else -> {
            }
        }
    }

    override fun requestData() {
        
        super.requestData()
        
        // Gives the first load. Later loads come from refresh and events.
        reloadWallets()
    }

    private val refreshListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        // Left empty because the whole list is loaded at once and there is nothing to page.
        override fun onLoadMore() {
        }

        override fun onRefresh() {
            reloadWallets()
        }
    }

    companion object
}
