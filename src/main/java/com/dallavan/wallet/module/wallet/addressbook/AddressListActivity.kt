/*
 * Shows one wallet's address book as a swipeable, pull-to-refresh list, and lets the user pick,
 * transfer to, view, edit, add or delete entries. handleIntent reads the wallet id, the optional
 * coin and the pick-mode flag. initializeView wires the swipe menus and the list. requestData sets
 * up the wallet header and then calls loadAddresses and checkAddressBook. loadAddresses uses the
 * title text as the coin filter, queries AddressBookRepository, and pushes the result into both
 * the addresses field and the list wrapper. Pull refresh, address events, new intents, wallet
 * switches, filter changes, deletes and a successful password resync all rerun it.
 */
package com.dallavan.wallet.module.wallet.addressbook

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.databinding.ActivityAddressBookBinding
import com.dallavan.wallet.model.address.AddressV3
import com.dallavan.wallet.model.address.Coin
import com.dallavan.wallet.module.wallet.addressbook.backup.AddrBookSettingActivity
import com.dallavan.wallet.module.wallet.addressbook.backup.CheckboxDialog
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.NetworkUtil
import com.dallavan.wallet.util.RegexUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.AddressBookRepository
import com.walletconnect.UpdateAddressEvent
import com.walletconnect.ActivityNavigator
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.HmacKeyStore
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import io.reactivex.Observable
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.walletconnect.HmacKeyNotExistException
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import org.greenrobot.eventbus.Subscribe
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.walletconnect.WalletApi2
import com.walletconnect.WalletNotExistException
import com.walletconnect.AddrBookUtil
import com.walletconnect.SecretPayload
import com.walletconnect.WalletSignatureManager
import com.walletconnect.AddressItemAdapter
import org.greenrobot.eventbus.ThreadMode

class AddressListActivity : BaseBindingActivity<ActivityAddressBookBinding>() {
    /**
     * Holds the last successfully loaded entries, and loadAddresses replaces the whole contents on
     * each load. buildSwipeMenu compares its size with the row position to decide whether a row
     * gets the transfer item.
     */
    private val addresses = mutableListOf<AddressV3>()
    /**
     * True only when started through launchForResult. In that mode a tap returns the address to
     * the caller, the transfer item is not offered and the coin filter dialog is not shown.
     */
    private var forResult = false
    /**
     * handleIntent assigns it only when the wid extra is non-empty. showWalletSelect can replace
     * it later, and every later load, delete, menu action and child screen then uses the new
     * wallet.
     */
    private lateinit var walletId: String
    private var adapter: MultiHolderAdapter<AddressV3>? = null
    private var listAdapter: RecyclerViewWrapper<AddressV3>? = null
    /**
     * Stays empty unless the intent carries a coin; when set it becomes the title text, which
     * loadAddresses reads as its filter.
     */
    private var coin = ""

    /**
     * Forwards swipe-menu taps, with the bridge that reports which side and which menu index was
     * tapped, to onItemMenuClick.
     */
    private val onItemMenuClickListener = OnItemMenuClickListener { closeable, adapterPosition ->
        onItemMenuClick(closeable, adapterPosition)
    }

    override fun getTitleId(): Int {
        return 0
    }

    override fun getRightLastIconId(): Int {
        return R.drawable.ic_setting
    }

    /**
     * Example: launchForResult(activity, "ETH", wid = "w1") yields forResult = true, coin = "ETH"
     * and walletId = "w1". A missing coin extra keeps coin as "", and an empty or missing wid
     * returns false without assigning walletId.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        if (intent != null) {
            forResult = intent.getBooleanExtra("for_result", false)
        }
        if (intent != null) {
            coin = intent.getStringExtra("coin") ?: coin
        }
        val wid = intent?.getStringExtra("wid") ?: ""
        if (TextUtil.isEmpty(wid)) {
            return false
        }

        walletId = wid
        return true
    }

    override fun initializeView() {
        super.initializeView()
        // The menu creator is called per row position, so each row can get a different right menu.
        binding.swipeListBinding.swipeRecyclerView.setSwipeMenuCreator { leftMenu, rightMenu, position ->
            this.buildSwipeMenu(leftMenu, rightMenu, position)
        }
        binding.swipeListBinding.swipeRecyclerView.setOnItemMenuClickListener(onItemMenuClickListener)
        // Without a coin the title keeps its current text, and loadAddresses compares that text
        // with the all string to choose between the full list and a symbol query.
        if (!TextUtil.isEmpty(coin)) {
            binding.titleView.text = coin
        }
        if (forResult) {
            binding.titleView.setCompoundDrawablesRelative(null, null, null, null)
            binding.titleView.isClickable = false
        } else {
            binding.titleView.isClickable = true
        }
        // Every row uses view type 0, bound by AddressItemAdapter. Item events from those rows go
        // through createItemClickListener to handleMenuMessage.
        adapter = MultiHolderAdapter<AddressV3>(this).also {
            it.registerBinder(0, AddressItemAdapter())?.setEventListener(createItemClickListener())
        }

        // walletChangeListener, passed through setFooterView, supplies the pull-refresh callback
        // that reruns loadAddresses. The empty view wrapper is attached to the same list.
        listAdapter = RecyclerViewBuilder<AddressV3>(binding.swipeListBinding.swipeRecyclerView)
            .setRefreshView(PullRefreshViewWrapper(binding.swipeListBinding.refreshLayout))
            .setEmptyView(EmptyViewWrapper(binding.swipeListBinding.emptyView))
            .setFooterView(walletChangeListener)
            .setAdapter(adapter!!)
            .build()

        binding.linearContainer.setOnClickListener { onAddClick(it) }
    }

    /**
     * Rapid repeat clicks are dropped via ClickUtil. showCoinFilter itself does nothing for
     * non-mnemonic wallets or in pick mode.
     */
    public fun onFilterClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        showCoinFilter()
    }

    /**
     * Only reloads the list; the new intent's extras are not read, so walletId, coin and forResult
     * keep their values.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        loadAddresses()
    }

    override fun onRightLastIconClick(v: View) {
        ActivityNavigator.start(this,
            AddrBookSettingActivity::class.java)
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { position, action, view, message ->
            this.handleMenuMessage(position, action, view, message)
        }
    }

    /**
     * In pick mode with a coin, the new entry is prefilled with that type; for example, coin "BTC"
     * starts the edit screen with an AddressV3 of type "BTC". Otherwise the edit screen starts
     * with no entry, and both paths pass walletId.
     */
    private fun onAddClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        if (forResult && !TextUtil.isEmpty(coin)) {
            val item = AddressV3()
            item.type = coin
            AddressEditActivity.start(this, item, false, wid = walletId)
        } else {
            AddressEditActivity.start(this, null, false, wid = walletId)
        }
    }

    private fun onItemMenuClick(sw: SwipeMenuBridge, pos: Int) {
        // The menu is closed before anything else, so it is already shut even when a check below
        // returns early.
        sw.closeMenu()
        val direction = sw.getDirection()
        val menuPosition = sw.getPosition()
        // pos is the row's adapter position and indexes the wrapper's item list; a null entry ends
        // the handling.
        val item = listAdapter!!.getItems()[pos] ?: return
        when (direction) {
            // left menu: delete
            1 -> {
                MessageDialog(true, getString(R.string.address_delete_hint), getString(R.string.delete))
                    .setClickListener { this.onDeleteConfirm(item, it) }
                    .show(supportFragmentManager)
            }
            // right menu: transfer (only for the current wallet) or detail
            -1 -> {
                // Right index 0 is the transfer item only when buildSwipeMenu added it, which
                // needs non-pick mode and the current wallet. Otherwise index 0 is the detail
                // item, so control falls through to openDetailOrEdit.
                if (menuPosition == 0) {
                    val isCurrent = walletId == StoredKeyUtil.getCurrentWid()
                    if (!forResult && isCurrent) {
                        // Transfer needs an imported multi stored key; without one a toast is
                        // shown and nothing starts.
                        if (!StoredKeyUtil.isMultiStoredKeyExist()) {
                            AppLogger.showToast(this, getString(R.string.wallet_not_import))
                            return
                        }
                        // An XRP memo must be empty or a positive integer: memo "12345" passes,
                        // while "abc" shows xrp_not_support and stops.
                        if (item.type == "XRP") {
                            if (!AppLogger.isEmpty(item.memo) && !RegexUtil.isPositiveInteger(item.memo)) {
                                AppLogger.showToast(this, getString(R.string.xrp_not_support))
                                return
                            }
                        }
                        BaseTransferActivity.start(this, item.toTokenItem(), item)
                        return
                    }
                } else if (menuPosition != 1) {
                    return
                }
                openDetailOrEdit(item)
            }
        }
    }

    /**
     * Width is 60dp converted to pixels for every item. The left menu always gets one item. The
     * right menu gets the optional transfer item first and detail second, and onItemMenuClick's
     * index checks rely on that order.
     */
    private fun buildSwipeMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, position: Int) {
        val width = ScreenUtil.dp2px(60f)
        val leftItem = SwipeMenuItem(this)
            .setTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            .setBackgroundColor(resources.getColor(R.color.secondary_2))
            .setImage(R.drawable.ic_swipe_copy)
            .setText(getString(R.string.delete))
            .setTextColor(getColor(R.color.white))
            .setTextSize(12)
            .setWidth(width)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        leftMenu?.addMenuItem(leftItem)
        val isCurrent = walletId == StoredKeyUtil.getCurrentWid()
        // The transfer item needs non-pick mode, the current wallet, and a position inside the
        // loaded addresses, e.g. position 3 with 3 loaded entries gets no transfer item.
        if (!forResult && isCurrent) {
            if (addresses.size > position) {
                val transferItem = SwipeMenuItem(this)
                    .setTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    .setBackgroundColor(getColor(R.color.green_500))
                    .setImage(R.drawable.ic_eath)
                    .setText(getString(R.string.transfer))
                    .setTextColor(getColor(R.color.purple_500))
                    .setTextSize(12)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                rightMenu?.addMenuItem(transferItem)
            }
        }
        val rightMenu1 = SwipeMenuItem(this)
            .setTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            .setBackgroundColor(resources.getColor(R.color.orange_500))
            .setImage(R.drawable.ic_eye)
            .setText(getString(R.string.detail))
            .setTextColor(getColor(R.color.neutral_1))
            .setTextSize(12)
            .setWidth(width)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        rightMenu?.addMenuItem(rightMenu1)
    }

    override fun registerListener() {
        super.registerListener()
        // Registers with the default EventBus so that posted UpdateAddressEvent instances reach
        // onUpdateAddressEvent.
        EventBus.getDefault().register(this)
    }

    private val walletChangeListener = object : RecyclerViewListenerAdapter() {
        // Left empty, so the list never pages and every load returns the full list for the filter.
        override fun onLoadMore() {
        }

        override fun onRefresh() {
            loadAddresses()
        }
    }

    /**
     * Delivered on the main thread because loadAddresses reads the title view and updates the
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateAddressEvent(event: UpdateAddressEvent) {
        loadAddresses()
    }

    override fun requestData() {
        super.requestData()
        // Offline with no stored HMAC key for this wallet shows NotNetDialog, but the code below
        // still runs and still attempts the load.
        if (!NetworkUtil.isNetworkConnected(this)) {
            val hmacKey = HmacKeyStore.getHmacKey(walletId)
            if (TextUtil.isEmpty(hmacKey)) {
                NotNetDialog.create().show(supportFragmentManager)
            }
        }
        val storedKey = StoredKeyUtil.getStoredKeyByWid(walletId)
        // Falls back to the my_wallet string when no stored key matches walletId.
        binding.firstActionView.text = storedKey?.name() ?: getString(R.string.my_wallet)
        val walletsCount = StoredKeyUtil.getMultiWalletsCount()
        val isForResult = forResult
        // The wallet switcher is enabled only with more than one wallet and outside pick mode;
        // otherwise the header tap goes to the empty onEmptyClick.
        if (walletsCount > 1 && !isForResult) {
            binding.firstActionView.setDrawableRight(ContextCompat.getDrawable(this, R.drawable.ic_drop_down))
            binding.firstActionView.setOnClickListener { onWalletClick(it) }
        } else {
            binding.firstActionView.setOnClickListener { onEmptyClick(it) }
        }
        // Only a stored key with isMnemonic false loses the arrow, matching showCoinFilter, which
        // returns early for those keys. A null key keeps the arrow.
        if (storedKey?.isMnemonic == false) {
            binding.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val drawable = getDrawable(R.drawable.ic_coin_arrow_down)
            binding.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }
        loadAddresses()
        checkAddressBook()
    }

    /**
     * Works on the current wallet, not walletId, and runs only while its backup reminder is on.
     * One check request for "addr_book" is sent. When the server reports empty backup content, the
     * result comes from isLocalAddressListEmpty; otherwise it is true. The dialog therefore
     * appears only when the server backup is empty and that call emits false. Errors are ignored.
     */
    @SuppressLint("CheckResult")
    fun checkAddressBook() {
        val currentWid = StoredKeyUtil.getCurrentWid()

        if (TextUtil.isEmpty(currentWid)) {
            return
        }

        if (!AddrBookUtil.shouldRemindBackup(currentWid)) return
        val reqBody = mutableListOf<JsonObject>()
        reqBody.add(SecretPayload.checkRequest(currentWid, "addr_book"))
        ServiceLocator.createService(WalletApi2::class.java)
            .checkSecrets(reqBody)
            .flatMap { result ->
                // the backup on the server is empty
                if (result.code == 0 && CheckDataUtil.hasData(result.data) && result.data[0].content_is_empty) {
                    AddressBookRepository.isLocalAddressListEmpty(currentWid)
                } else Observable.just(true)
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Boolean>(this) {
                override fun onSuccess(result: Boolean) {
                    if (!result) {
                        showCheckboxDialog()
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                }
            })
    }

    /**
     * Opens the same address book settings screen as the toolbar icon.
     */
    private fun onBackupClick(view: View) {
        ActivityNavigator.start(this,
            AddrBookSettingActivity::class.java)
    }

    /**
     * The box's checked state is inverted when stored, so ticking it saves false as the wallet's
     * remind setting.
     */
    private fun onSwitchChanged(wid: String, buttonView: CompoundButton, isChecked: Boolean) {
        AddrBookUtil.setRemindBackup(wid, !isChecked)
    }

    private fun onEmptyClick(view: View) {
    }

    private fun onWalletClick(view: View) {
        showWalletSelect()
    }

    /**
     * The filter is the title text. When it equals the all string, the whole list for walletId is
     * fetched; otherwise it is used as a symbol, e.g. title "ETH" queries only ETH entries.
     */
    fun loadAddresses() {
        var observable: Observable<List<AddressV3>>
        val httpObserver: ServiceLocator.HttpObserver<List<AddressV3>>
        val filter = binding.titleView.text.toString()
        if (getString(R.string.all) == filter) {
            observable = AddressBookRepository.getAddressList(walletId)
                .compose(ServiceLocator.forProvider(this))
            httpObserver = object : ServiceLocator.HttpObserver<List<AddressV3>>(this) {
                // Clears and refills addresses before handing it to the wrapper, so
                // buildSwipeMenu's size check sees the same list that is shown.
                override fun onSuccess(data: List<AddressV3>) {
                    addresses.clear()
                    addresses.addAll(data)
                    listAdapter?.setData(addresses)
                }

                // Both branches send failures to handleError, which may ask for the password or
                // close the screen.
                override fun onError(responseThrowable: ApiException) {
                    handleError(responseThrowable)
                }
            }
        } else {
            observable = AddressBookRepository.getAddressListBySymbol(walletId, filter)
                .compose(ServiceLocator.forProvider(this))
            httpObserver = object : ServiceLocator.HttpObserver<List<AddressV3>>(this) {
                override fun onSuccess(data: List<AddressV3>) {
                    addresses.clear()
                    addresses.addAll(data)
                    listAdapter?.setData(addresses)
                }

                override fun onError(responseThrowable: ApiException) {
                    handleError(responseThrowable)
                }
            }
        }
        observable.subscribe(httpObserver)
    }

    /**
     * Only action 0 (an item tap) is handled. message.obj is cast to AddressV3, so any other
     * object type throws ClassCastException.
     */
    private fun handleMenuMessage(position: Int, action: Int, view: View?, message: Message) {
        val item = message.obj as AddressV3
        when (action) {
            0 -> {
                if (forResult) {
                    // Uses the same XRP memo rule as the transfer path, so an unusable memo is
                    // never returned to the caller.
                    if (item.type == "XRP") {
                        if (!AppLogger.isEmpty(item.memo) && !RegexUtil.isPositiveInteger(item.memo)) {
                            AppLogger.showToast(this, getString(R.string.xrp_not_support))
                            return
                        }
                    }
                    // The caller receives the tapped AddressV3 under the "address" extra with
                    // RESULT_OK, and this screen finishes.
                    val intent = Intent().apply {
                        this.putExtra("address", item)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    AddressDetailActivity.start(this, item, walletId)
                }
            }
        }
    }

    private fun onDeleteConfirm(addressItem: AddressV3, view: View) {
        // loadAddresses runs straight after removeAddress is called, so the list refreshes from
        // the repository.
        AddressBookRepository.removeAddress(walletId, addressItem)
        loadAddresses()
    }

    /**
     * startActivities puts the last intent on top, so the edit screen opens above the detail
     * screen and going back from edit lands on detail. The "edit" flag and the address are added
     * only for a non-null item, while walletId is always passed.
     */
    fun openDetailOrEdit(addressItem: AddressV3?) {
        val detailIntent = Intent(this, AddressDetailActivity::class.java).apply {
            addressItem?.let { putExtra("address", it) }
            putExtra("wid", walletId)
        }
        val editIntent = Intent(this, AddressEditActivity::class.java).apply {
            addressItem?.let {
                putExtra("address", it)
                putExtra("edit", true)
            }
            putExtra("wid", walletId)
        }
        startActivities(arrayOf(detailIntent, editIntent))
    }

    private fun showCoinFilter() {
        val storedKey = StoredKeyUtil.getStoredKeyByWid(walletId)
        if (storedKey != null && !storedKey.isMnemonic) {
            return
        }
        if (forResult) {
            return
        }
        // The "all" argument is set to true for the dialog. Choosing the coin_filter_all entry
        // stores the all string as the title; any other coin stores its symbol, and the reload
        // then reads that title.
        val dialog = CoinSelectDialog()
        val bundle = Bundle()
        bundle.putBoolean("all", true)
        dialog.arguments = bundle
        dialog.setListener(object : CoinSelectDialog.OnCoinSelectedListener {
            override fun onCoinSelected(coin: Coin) {
                dialog.dismiss()
                if (coin != null) {
                    if (coin.coin == getString(R.string.coin_filter_all)) {
                        binding.titleView.text = getString(R.string.all)
                    } else {
                        binding.titleView.text = coin.coin
                    }
                    loadAddresses()
                }
            }
        })
        dialog.show(supportFragmentManager)
    }

    fun showCheckboxDialog() {
        // The wallet id is captured when the dialog is shown, so the checkbox always updates the
        // reminder for that wallet.
        val currentWid = StoredKeyUtil.getCurrentWid()
        CheckboxDialog(
            getString(R.string.address_backup_checkbox_hint),
            getString(R.string.address_backup),
            getString(R.string.address_sync_remember),
            getString(R.string.address_backup_cancel),
            getString(R.string.address_backup_now))
            .setConfirmClickListener { onBackupClick(it) }
            .setCheckedChangeListener { buttonView, isChecked ->
                onSwitchChanged(currentWid, buttonView, isChecked)
            }
            .show(supportFragmentManager)
    }

    /**
     * A chosen stored key id is mapped to a wallet id, which replaces walletId. The header and
     * arrow are then updated as requestData does, and the list reloads. The current title filter
     * is kept.
     */
    fun showWalletSelect() {
        val dialog = WalletSelectDialog()
        dialog.setListener(object : WalletSelectDialog.OnWalletSelectedListener {
            override fun onWalletSelected(storedKeyId: String) {
                dialog.dismiss()
                val widByStoredKeyId = StoredKeyUtil.getWidByStoredKeyId(storedKeyId)
                walletId = widByStoredKeyId
                val storedKey = StoredKeyUtil.getStoredKeyByWid(walletId)
                binding.firstActionView.text = storedKey?.name() ?: getString(R.string.my_wallet)
                if (storedKey?.isMnemonic == false) {
                    binding.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                } else {
                    val drawable = getDrawable(R.drawable.ic_coin_arrow_down)
                    binding.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                }
                loadAddresses()
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * When the cause is HmacKeyNotExistException, the password dialog opens: cancelling finishes
     * the screen, and a confirmed password starts syncAddresses for walletId. Any other error
     * finishes the screen with a toast, using wallet_not_import for WalletNotExistException and
     * the error message otherwise.
     */
    private fun handleError(err: ApiException) {
        val ex = err.cause
        if (ex is HmacKeyNotExistException) {
            PasswordUtil.showDialog(this, {
                finish()
            }) { ok, pwd ->
                if (ok) {
                    syncAddresses(pwd, walletId)
                }
            }
        } else {
            val loadErr = ex is WalletNotExistException
            finish()
            AppLogger.showToast(this, if (loadErr) getString(R.string.wallet_not_import) else err.message)
        }
    }

    /**
     * Rebuilds the wallet cache with the entered password. On true the list reloads; on false or
     * any error a toast is shown and the screen finishes.
     */
    fun syncAddresses(pwd: String, wid: String) {
        WalletSignatureManager.refreshWalletCache(pwd, wid, false)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Boolean>(this) {
                override fun onSuccess(data: Boolean) {
                    if (data) {
                        loadAddresses()
                    } else {
                        AppLogger.showToast(this, "sync failed.")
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
         * A null or empty wid shows a toast and starts nothing.
         */
        fun launch(context: Context, coin: String? = null, wid: String?) {
            if (TextUtil.isEmpty(wid)) {
                AppLogger.showToast(this, "wid can not be empty.")
                return
            }
            val intent = Intent(context, AddressListActivity::class.java).apply {
                // A null or empty coin is left out, so handleIntent keeps coin as "" and the title
                // is not replaced.
                if (!TextUtil.isEmpty(coin)) {
                    putExtra("coin", coin)
                }
                putExtra("wid", wid)
            }
            context.startActivity(intent)
        }

        /**
         * Defaults to request code 100 and the current wallet id, and sets for_result so the
         * tapped address is returned through onActivityResult.
         */
        fun launchForResult(context: Activity, coin: String? = null, reqCode: Int = 100,
                            wid: String = StoredKeyUtil.getCurrentWid()) {
            if (TextUtil.isEmpty(wid)) {
                AppLogger.showToast(this, "wid can not be empty.")
                return
            }
            val intent = Intent(context, AddressListActivity::class.java).apply {
                putExtra("for_result", true)
                if (!TextUtil.isEmpty(coin)) {
                    putExtra("coin", coin)
                }
                putExtra("wid", wid)
            }
            context.startActivityForResult(intent, reqCode)
        }
    }
}
