/*
 * Shows the address book entries saved for one wallet id and lets the user open, add, delete or
 * transfer to an entry, or pick one and return it to the caller. handleIntent reads the mode, coin
 * filter and wallet id from the intent extras, and initializeView and requestData depend on those
 * values. Every reload goes through loadAddresses, which reads the filter label text and refills
 * the shared addresses list. The swipe menu builder and the row handlers both use that list. Load
 * errors may ask for a password, verify it and reload, or close the screen.
 */
package com.dallavan.wallet.main.wallet.addressbook

import android.annotation.SuppressLint
import android.app.ActionBar
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.main.wallet.addressbook.backup.AddrBookSettingActivity
import com.dallavan.wallet.main.wallet.addressbook.backup.CheckboxDialog
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.mode.address.AddressV3
import com.dallavan.wallet.mode.address.Coin
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.widget.MessageDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import io.reactivex.Observable
import k8.c_2
import k8.i_2
import kotlinx.android.synthetic.main.activity_address_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import manager.AddressManager
import manager.BackupManager
import utils.ClickUtils
import utils.DensityUtils
import utils.ListUtils
import utils.MemoUtils
import utils.StringUtils
import api.AddressApi
import service.ApiService
import exception.PasswordRequiredException
import exception.WalletLockedException
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import walletmanager.WalletManager
import walletmanager.WalletManager.getCurrentWid
import walletmanager.WalletManager.getWidByStoredKeyId
import events.UpdateAddressEvent
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import helpers.ActivityUtils
import helpers.ToastUtils
import holder.AddressHolder

class AddressListActivity : BaseActionbarActivity() {
    /**
     * Entries from the last successful load, cleared and refilled each time. The swipe menu
     * builder reads it by position to decide whether a row gets the transfer entry.
     */
    private val addresses = mutableListOf<AddressV3>()
    /**
     * True when started through startForResult. A tapped row is then returned to the caller
     * instead of opened, and the transfer entry, the filter clicks and the coin dialog are turned
     * off.
     */
    private var forResult: Boolean = false
    /**
     * Coin named by the caller. When not empty, it becomes the filter label text, and in picking
     * mode it is the default type of a new entry.
     */
    private var coin: String = ""
    /**
     * Wallet whose book is shown. It is set from the intent and replaced when another wallet is
     * chosen in the title dialog, so every later load, delete and launched screen uses the latest
     * value.
     */
    private lateinit var wid: String

    /**
     * Returns no title resource; requestData writes the stored key's name or the book title into
     * the action bar text instead.
     */
    override fun getTitleId(): Int {
        return 0
    }

    /**
     * Settings icon; onRightLastIconClick opens AddrBookSettingActivity for it.
     */
    override fun getRightLastIconId(): Int {
        return R.drawable.ic_setting
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_address_list
    }

    /**
     * Each extra is applied only if present, so a missing coin keeps the empty default. start and
     * startForResult both refuse an empty wid before launching.
     */
    override fun handleIntent(intent: Intent?) {
        intent?.let {
            forResult = it.getBooleanExtra("for_result", false)
        }

        intent?.let {
            it.getStringExtra("coin")?.let { ss ->
                coin = ss
            }
        }

        intent?.let {
            it.getStringExtra("wid")?.let { ss ->
                wid = ss
            }
        }
    }

    override fun initializeView() {
        super.initializeView()

        // Builds each row's swipe actions: one delete entry on the left, and on the right an
        // optional transfer entry followed by a detail entry. All entries share a width of 60 dp
        // converted to pixels.
        base_recyclerview.setSwipeMenuCreator { leftMenu, rightMenu, position ->
            val width = DensityUtils.dp2px(60f)
            val dim = i_2(this)
                .t(Typeface.defaultFromStyle(Typeface.BOLD))
                .l(Color.parseColor("#33ff7b5d"))
                .n(R.drawable.ic_swipe_delete)
                .q(getString(R.string.delete))
                .r(getColor(R.color.color_ff4f65))
                .s(12)
                .u(width)
                .m(ActionBar.LayoutParams.MATCH_PARENT)
            leftMenu?.a(dim)

            val isCurrentWallet = wid == getCurrentWid()
            // The transfer entry is added only when not picking, the shown wallet is the current
            // one, and the row exists and is not of type SLP. When it is left out, the detail
            // entry takes right-side index 0. itemMenuClickListener repeats the same test, so it
            // opens the address pages in that case.
            if (!forResult && isCurrentWallet && addresses.size > position && addresses[position].type != "SLP") {
                val dim = i_2(this)
                    .t(Typeface.defaultFromStyle(Typeface.BOLD))
                    .l(Color.parseColor("#382a92fd"))
                    .n(R.drawable.ic_swipe_transfer)
                    .q(getString(R.string.title_transfer))
                    .r(getColor(R.color.blue_default))
                    .s(12)
                    .u(width)
                    .m(ActionBar.LayoutParams.MATCH_PARENT)
                    .t(Typeface.defaultFromStyle(Typeface.BOLD))
                rightMenu?.a(dim)
            }

            val dim2 = i_2(this)
                .t(Typeface.defaultFromStyle(Typeface.BOLD))
                .l(Color.parseColor("#3321d08e"))
                .n(R.drawable.ic_swipe_detail)
                .q(getString(R.string.detail))
                .r(getColor(R.color.green_01))
                .s(12)
                .u(width)
                .m(ActionBar.LayoutParams.MATCH_PARENT)
            rightMenu?.a(dim2)
        }

        base_recyclerview.setOnItemMenuClickListener(itemMenuClickListener)
        if (!StringUtils.isEmpty(coin)) {
            tx_filter.text = coin
        }
        // In picking mode the filter label loses its drawables and stops taking clicks, so the
        // coin passed in stays fixed.
        if (forResult) {
            tx_filter.setCompoundDrawablesRelative(null, null, null, null)
            tx_filter.isClickable = false
        } else {
            tx_filter.isClickable = true
        }
        // Uses a single view type, 0, bound to AddressHolder, whose item events go to
        // itemListener. The builder joins the list to pull-to-refresh, the empty view and
        // refreshListener. itemMenuClickListener reads rows from the resulting wrapper.
        adapter = MultiHolderAdapter(this)
        adapter?.addType(0, AddressHolder())?.setItemListener(itemListener)
        listAdapter = RecyclerViewBuilder<AddressV3>(base_recyclerview)
            .setPullRefresh(PullRefreshViewWrapper(base_pull_refresh_layout))
            .setEmptyView(EmptyViewWrapper(base_emptyview))
            .setRefreshListener(refreshListener)
            .setAdapter(adapter!!)
            .build()
        // Fast repeat clicks are dropped. In picking mode with a coin, the editor opens prefilled
        // with that coin as the type; otherwise it opens with no entry.
        ll_confirm.setOnClickListener {
            if (ClickUtils.isFastViewClick(it))
                return@setOnClickListener
            if (forResult && !StringUtils.isEmpty(coin)) {
                val address = AddressV3()
                address.type = coin
                AddressEditActivity.Launcher.launch(this, address, false, wallet_id = wid)
            } else {
                AddressEditActivity.Launcher.launch(this, null, false, wallet_id = wid)
            }
        }
    }

    override fun requestData() {
        super.requestData()
        val sk = WalletManager.getStoredKey(wid)  // 可能为null
        tx_actionbar_title.text = sk?.name() ?: getString(R.string.wallet_book)
        // The title works as a wallet switcher only when more than one wallet exists and the
        // screen is not picking. Otherwise an empty listener replaces any earlier one.
        if (WalletManager.walletCount() > 1 && !forResult) {
            tx_actionbar_title.drawableRight = ContextCompat.getDrawable(this, R.drawable.ic_triangle_down)
            tx_actionbar_title.setOnClickListener {
                showWalletSelectDialog()
            }
        } else {
            tx_actionbar_title.setOnClickListener { }
        }
        // A null key counts like a mnemonic key: sk?.isMnemonic != false holds for null or true,
        // and then the filter shows the drop-down arrow. showCoinSelectDialog uses the same test.
        if (sk?.isMnemonic != false) {
            val rightDrawable = getDrawable(R.drawable.ic_arrow_down)
            tx_filter.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null)
        } else {
            tx_filter.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        loadAddresses()
        checkBackupState()
    }

    private fun showWalletSelectDialog() {
        val dialog = WalletSelectDialog()
        dialog.setOnWalletSelectedListener(object : WalletSelectDialog.OnWalletSelectedListener {
            // Repeats requestData's title and arrow updates for the new wid, then reloads. The
            // filter label is kept, so the new wallet loads with the same coin filter. The backup
            // check is not run again.
            override fun onWalletSelected(storedKeyId: String) {
                dialog.dismiss()
                wid = getWidByStoredKeyId(storedKeyId)
                val sk = WalletManager.getStoredKey(wid) // 可能为null
                tx_actionbar_title.text = sk?.name() ?: getString(R.string.wallet_book)
                if (sk?.isMnemonic != false) {
                    val rightDrawable = getDrawable(R.drawable.ic_arrow_down)
                    tx_filter.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null)
                } else {
                    tx_filter.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                loadAddresses()
            }
        })
        dialog.show(supportFragmentManager)
    }

    @SuppressLint("CheckResult")
    private fun checkBackupState() {
        // Works on the current wallet, not on wid. It stops when that wallet has no id or
        // BackupManager reports no backup need.
        val currentWid = getCurrentWid()
        if (StringUtils.isEmpty(currentWid))
            return
        if (!BackupManager.isNeedBackup(currentWid)) {
            return
        }

        // Asks the server about the secret stored under addr_book. Only a reply with code 0 whose
        // first item has empty content leads to the local AddressManager check, whose
        // need-to-backup answer is inverted into "is backed up". Any other reply counts as backed
        // up, so the dialog appears only in that one case.
        val items = mutableListOf(BackupManager.getCheckSecretRequest(currentWid, "addr_book"))
        ServiceLocator.createService(ApiService::class.java)
            .checkSecret(items)
            .flatMap { result ->
                if (result.code == 0 && ListUtils.isNotEmpty(result.data) && result.data[0].content_is_empty) {
                    AddressManager.isNeedToBackup(currentWid).map { !it }
                } else {
                    Observable.just(true)
                }
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Boolean>(this) {
                override fun onSuccess(isBackup: Boolean) {
                    if (!isBackup) {
                        showBackupDialog()
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    // 忽略错误
                }
            })
    }

    private fun showBackupDialog() {
        val currentWid = getCurrentWid()
        // Confirm opens the backup settings. The checkbox stores the no-remind choice for the
        // current wallet on each change.
        CheckboxDialog(
            getString(R.string.addrbook_dialog_title),
            getString(R.string.addrbook_dialog_content),
            getString(R.string.backup_now),
            getString(R.string.cancel),
            getString(R.string.noremind)
        )
            .setConfirmClickListener {
                ActivityUtils.systemStartActivity(this, AddrBookSettingActivity::class.java)
            }.setCheckedChangeListener { _, isChecked ->
                BackupManager.setNoRemind(currentWid, isChecked)
            }.show(supportFragmentManager)
    }

    /**
     * Public and taking a View, which is the signature a layout click attribute needs. Fast repeat
     * clicks are dropped.
     */
    fun onFilterClick(view: View) {
        if (ClickUtils.isFastClick())
            return

        showCoinSelectDialog()
    }

    /**
     * The dialog opens only for a mnemonic or unknown key, and not in picking mode; "all" is
     * passed as true in its arguments. Picking the coin whose name equals the all string sets the
     * label to the all_coins text, which loadAddresses compares against. A null pick only closes
     * the dialog.
     */
    private fun showCoinSelectDialog() {
        val sk = WalletManager.getStoredKey(wid)
        if (sk?.isMnemonic != false) {
            if (forResult)
                return

            val dialog = CoinSelectDialog()
            val bundle = Bundle()
            bundle.putBoolean("all", true)
            dialog.arguments = bundle
            dialog.setOnCoinSelectedListener(object : CoinSelectDialog.OnCoinSelectedListener {
                override fun onCoinSelected(coin: Coin?) {
                    dialog.dismiss()
                    coin?.let {
                        if (it.coin == this@AddressListActivity.getString(R.string.all)) {
                            tx_filter.text = getString(R.string.all_coins)
                        } else {
                            tx_filter.text = it.coin
                        }
                        loadAddresses()
                    }
                }
            })
            dialog.show(supportFragmentManager)
        }
    }

    private var adapter: MultiHolderAdapter<AddressV3>? = null
    private var listAdapter: RecyclerViewWrapper<AddressV3>? = null

    /**
     * Only event code 0 is handled. In picking mode, an XRP entry with a non-empty memo that fails
     * the tag check shows err_tag and is not returned. Otherwise the entry goes back under the
     * address extra with RESULT_OK and the screen closes. Outside picking mode, the row opens the
     * detail screen for wid.
     */
    private val itemListener = MultiHolderAdapter.ItemEventListener { v, eventCode, _, message ->
        val address = message.obj as AddressV3
        if (eventCode == 0) {
            if (forResult) {
                if (address.type == "XRP") {
                    if (!ToastUtils.isEmpty(address.memo) && !MemoUtils.isValidTag(address.memo)) {
                        ToastUtils.show(this@AddressListActivity, getString(R.string.err_tag))
                        return@ItemEventListener
                    }
                }

                val intent = Intent()
                intent.putExtra("address", address)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                AddressDetailActivity.start(this@AddressListActivity, address, wid)
            }
        }
    }

    /**
     * index is the row position, looked up in the list wrapper, and a null row ends the handler.
     * The left direction means delete: after confirmation the entry is removed for wid and the
     * list reloads. On the right, position 0 is a transfer only when the same test as in the menu
     * builder passes. Otherwise it opens detail and edit, as position 1 always does.
     */
    private val itemMenuClickListener = c_2 { menuBridge, index ->
        menuBridge.a()

        val direction = menuBridge.b()
        val menuPosition = menuBridge.c()
        val address = listAdapter!!.list[index] ?: return@c_2

        if (direction == SwipeRecyclerView.LEFT_DIRECTION) {
            MessageDialog(
                true,
                title = getString(R.string.warn_delete),
                message = getString(R.string.delete_address_warn)
            )
                .setConfirmClickListener {
                    AddressManager.deleteAddress(wid, address)
                    loadAddresses()
                }
                .show(supportFragmentManager)
        } else if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
            when (menuPosition) {
                0 -> {
                    // 当前钱包才能发起转账
                    val isCurrentWallet = wid == getCurrentWid()
                    // A transfer needs permission from WalletManager and, for XRP with a memo, a
                    // valid tag. A failure shows tip_no_permission or err_tag instead of starting
                    // the transfer.
                    if (address.type != "SLP" && !forResult && isCurrentWallet) {
                        val errorId: Int
                        if (WalletManager.canTransfer()) {
                            if (address.type == "XRP" && !ToastUtils.isEmpty(address.memo) && !MemoUtils.isValidTag(address.memo)) {
                                errorId = R.string.err_tag
                            } else {
                                BaseTransferActivity.start(this, address.toTokenItem(), address)
                                return@c_2
                            }
                        } else {
                            errorId = R.string.tip_no_permission
                        }
                        ToastUtils.show(this, getString(errorId))
                    } else {
                        openAddressPages(address)
                    }
                }
                1 -> {
                    openAddressPages(address)
                }
            }
        }
    }

    /**
     * Starts the detail and editor screens together. The editor, last in the array, shows on top,
     * and back returns to detail. The address and the edit flag are added only when address is not
     * null; wid is always passed.
     */
    private fun openAddressPages(address: AddressV3?) {
        val intent = Intent(this@AddressListActivity, AddressDetailActivity::class.java)
        if (address != null) {
            intent.putExtra("address", address)
        }

        intent.putExtra("wid", wid)

        val intent2 = Intent(this@AddressListActivity, AddressEditActivity::class.java)
        if (address != null) {
            intent2.putExtra("address", address)
            intent2.putExtra("edit", true)
        }
        intent2.putExtra("wid", wid)

        val intents = arrayOf(intent, intent2)
        startActivities(intents)
    }

    /**
     * Pull-to-refresh reloads the list; load-more does nothing.
     */
    private val refreshListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {
        }

        override fun onRefresh() {
            loadAddresses()
        }
    }

    /**
     * The filter label text selects the query. Text equal to all_coins loads every entry, and any
     * other text, such as a coin passed in, is used as the coin type. Both branches refill
     * addresses before handing it to the list, so the swipe builder sees the same rows.
     */
    private fun loadAddresses() {
        val type = tx_filter.text.toString()
        if (getString(R.string.all_coins) == type) {
            AddressManager.getAddresses(wid)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<MutableList<AddressV3>>(this@AddressListActivity) {
                    override fun onSuccess(result: MutableList<AddressV3>) {
                        addresses.clear()
                        addresses.addAll(result)
                        listAdapter?.setList(addresses)
                    }

                    override fun onError(responseThrowable: ApiException) {
                        handleError(responseThrowable)
                    }
                })
        } else {
            AddressManager.getAddressesByCoin(wid, type)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<MutableList<AddressV3>>(this@AddressListActivity) {
                    override fun onSuccess(result: MutableList<AddressV3>) {
                        addresses.clear()
                        addresses.addAll(result)
                        listAdapter?.setList(addresses)
                    }

                    override fun onError(responseThrowable: ApiException) {
                        handleError(responseThrowable)
                    }
                })
        }
    }

    /**
     * A PasswordRequiredException cause opens a password dialog. A successful check goes on to
     * verifyAndSync, cancel closes the screen, and a failed check does nothing further here. Any
     * other cause closes the screen and shows tip_no_permission for WalletLockedException, or the
     * error message otherwise.
     */
    private fun handleError(responseThrowable: ApiException) {
        val throwable = responseThrowable.cause
        if (throwable is PasswordRequiredException) {
            InputPwdDialog().apply {
                setOnVerifyListener(object : InputPwdDialog.OnVerifyListener {
                    override fun onVerify(success: Boolean, pwd: String) {
                        if (success)
                            verifyAndSync(pwd)
                    }
                })
                setOnCancelListener {
                    finish()
                }
            }.show(supportFragmentManager)
        } else {
            val isWalletLock = throwable is WalletLockedException
            finish()
            ToastUtils.show(this, if (isWalletLock) getString(R.string.tip_no_permission) else responseThrowable.message)
        }
    }

    /**
     * Sends the password to AddressApi.verify. A true result reloads the list; false or an error
     * shows a message and closes the screen.
     */
    private fun verifyAndSync(password: String) {
        AddressApi.verify(password)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Boolean>(this) {
                override fun onSuccess(result: Boolean) {
                    if (result) {
                        loadAddresses()
                    } else {
                        ToastUtils.show(this, "sync failed.")
                        finish()
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    ToastUtils.show(this, responseThrowable.message)
                    finish()
                }
            })
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.c().r(this)
    }

    /**
     * Reloads the list each time the activity receives a new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        loadAddresses()
    }

    override fun onRightLastIconClick(view: View) {
        ActivityUtils.systemStartActivity(this, AddrBookSettingActivity::class.java)
    }

    /**
     * Runs on the main thread, as the annotation sets, and reloads with the current filter and wid
     * for each posted UpdateAddressEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateAddressEvent(event: UpdateAddressEvent) {
        loadAddresses()
    }

    companion object {
        /**
         * @param context: context
         * @param coin: coin name
         */
        fun start(context: Context, coin: String? = null, wid: String?) {
            // An empty wid shows a toast and launches nothing. The coin extra is added only when
            // not empty; without it, the filter keeps the layout's label text.
            if (StringUtils.isEmpty(wid)) {
                ToastUtils.show(context, "wid can not be empty.")
                return
            }
            val intent = Intent(context, AddressListActivity::class.java)
            if (!StringUtils.isEmpty(coin)) {
                intent.putExtra("coin", coin)
            }
            intent.putExtra("wid", wid)
            context.startActivity(intent)
        }

        /**
         * Makes the same checks as start and also sets the for_result flag. wid defaults to the
         * current wallet and the request code to 100. The caller receives the picked entry under
         * the address extra.
         */
        fun startForResult(context: Activity, coin: String? = null, requestCode: Int = 100, wid: String = getCurrentWid()) {
            if (StringUtils.isEmpty(wid)) {
                ToastUtils.show(context, "wid can not be empty.")
                return
            }
            val intent = Intent(context, AddressListActivity::class.java)
            intent.putExtra("for_result", true)
            if (!StringUtils.isEmpty(coin)) {
                intent.putExtra("coin", coin)
            }
            intent.putExtra("wid", wid)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
