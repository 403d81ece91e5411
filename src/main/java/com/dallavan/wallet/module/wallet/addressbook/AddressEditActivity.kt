/*
 * Lets the user add a new address-book entry or edit an existing one for wallet wid. In this
 * screen nameInput holds the address, addressInput holds the label, memoInput holds the memo and
 * errorText holds the coin ticker. handleIntent reads the extras written by start(). requestData
 * then fills the form, runs checkDomainName and calls loadAddresses. Every text change reruns
 * checkDomainName, and its validation paths end in validateInput, which enables or disables the
 * save title. Saving reruns that check, rejects duplicates against the loaded list, writes through
 * AddressBookRepository and ends in finishWithUpdate, which posts a sticky UpdateAddressEvent.
 */
package com.dallavan.wallet.module.wallet.addressbook

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityAddressEditBinding
import com.dallavan.wallet.model.address.AddressV3
import com.dallavan.wallet.model.nameservice.ResolvedName
import com.dallavan.wallet.model.response.kda.KDAChainBalance
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.module.wallet.assetdetail.base.KDAChainDialog
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.EmptyUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NameServiceUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.rxpermission.RxPermissions
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.AddressItemBinder
import com.walletconnect.AddressBookRepository
import com.walletconnect.AppLogger
import com.walletconnect.DestinationTagHelper
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.NetworkException
import com.walletconnect.HmacKeyNotExistException
import com.walletconnect.ScanBusiness
import com.walletconnect.ServiceLocator
import com.walletconnect.ServiceLocator.HttpObserver
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.walletconnect.UpdateAddressEvent
import com.walletconnect.WalletApi2
import com.walletconnect.WalletSignatureManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Keeps the form state between asynchronous callbacks. The duplicate checks read addresses, which
 * stays empty until loadAddresses succeeds.
 */
class AddressEditActivity : BaseBindingActivity<ActivityAddressEditBinding>() {
    /**
     * Wallet id that scopes every repository call and every stored-key lookup; handleIntent
     * assigns it, and because it is lateinit any read before that throws.
     */
    private lateinit var wid: String
    /**
     * Entry being edited, or null when adding; validateInput also compares the form against it to
     * tell whether anything has changed.
     */
    private var address: AddressV3? = null
    /**
     * Shows the addresses a domain name resolved to; checkDomainName fills it after filtering them
     * for the current ticker.
     */
    private var addressAdapter: RecyclerViewWrapper<ResolvedName.AddressInfo>? = null
    /**
     * Cached address book for this wallet, replaced wholesale by loadAddresses and read only by
     * the duplicate checks.
     */
    private var addresses: MutableList<AddressV3> = mutableListOf()
    private var addressesLoaded = false
    /**
     * handleIntent falls back to true when the extra is missing, although start() always writes it
     * and defaults it to false.
     */
    private var edit: Boolean = true
    /**
     * Chain id stored with KDA entries only; the chain dialog changes it, and validateInput counts
     * a change of it as an edit.
     */
    private var kdaChainId: Int = 0

    companion object {
        /**
         * Builds the launch intent; address and from are written only when present, so
         * handleIntent reads a missing address as null and finishWithUpdate reads a missing from
         * as an empty string.
         */
        fun start(
            context: Context,
            address: AddressV3? = null,
            edit: Boolean = false,
            from: String = "",
            wid: String = StoredKeyUtil.getCurrentWid(),
            kdaChainId: Int = 0,
        ) {
            val starter = Intent(context, AddressEditActivity::class.java)
            if (address != null) {
                starter.putExtra("address", address)
            }
            if (from.isNotEmpty()) {
                starter.putExtra("from", from)
            }
            starter.putExtra("edit", edit)
            starter.putExtra("wid", wid)
            starter.putExtra("chainId", kdaChainId)
            context.startActivity(starter)
        }
    }

    override fun getRightTitleId(): Int = R.string.save

    /**
     * Depends on edit, so it gives the right title only once handleIntent has set it.
     */
    override fun getTitleId(): Int = if (edit) R.string.edit_address else R.string.add_address

    /**
     * Missing extras fall back to edit = true, the current wallet id and chain 0; the method
     * returns true whatever the intent holds.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        address = intent?.getSerializableExtra("address") as AddressV3?
        edit = intent?.getBooleanExtra("edit", true) ?: true
        wid = intent?.getStringExtra("wid") ?: StoredKeyUtil.getCurrentWid()
        kdaChainId = intent?.getIntExtra("chainId", 0) ?: 0
        return true
    }

    override fun initializeView() {
        super.initializeView()
        val storedKey = StoredKeyUtil.getStoredKeyByWid(wid)
        // Only mnemonic wallets may switch coins (see the action_layout case in onClick), so the
        // icon is visible only for them.
        binding.nameClearIcon.visibility = if (storedKey.isMnemonic) View.VISIBLE else View.INVISIBLE
        val multiHolderAdapter: MultiHolderAdapter<ResolvedName.AddressInfo> =
            MultiHolderAdapter(this)
        // AddressItemBinder is registered under view type 0, the only type this adapter uses.
        multiHolderAdapter.registerBinder(0, AddressItemBinder())
        addressAdapter = RecyclerViewBuilder<ResolvedName.AddressInfo>(findViewById<RecyclerView>(R.id.recyclerView))
            .setAdapter(multiHolderAdapter).build()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans and results without an intent leave the form untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        val extras = data.extras ?: return
        // A missing scanData extra becomes an empty string and is reported as a parse failure,
        // like an empty scan.
        val scanData = extras.getString("scanData") ?: ""
        if (TextUtils.isEmpty(scanData)) {
            ToastUtil.show(getString(R.string.parse_qr_code_failed))
            return
        }
        // The request codes come from launchScanActivity: 101 fills the address field and 102
        // fills the memo field; any other code is ignored.
        when (requestCode) {
            101 -> {
                // Every occurrence of "bitcoin:" is removed when the data starts with it, so
                // "bitcoin:1Abc" becomes "1Abc".
                val address =
                    if (scanData.startsWith("bitcoin:")) scanData.replace(Regex("bitcoin:"), "") else scanData
                // setText fires the field's TextWatchers, which rerun checkDomainName on the
                // scanned value.
                binding.nameInput.setText(address)
                binding.nameInput.setSelection(address.length)
                binding.nameInput.clearFocus()
            }
            102 -> {
                binding.memoInput.setText(scanData)
                binding.memoInput.setSelection(scanData.length)
                binding.memoInput.clearFocus()
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.action_layout -> {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                val storedKey = StoredKeyUtil.getStoredKeyByWid(wid)
                // Choosing a different coin is offered only to mnemonic wallets; for other wallets
                // the ticker stays the one requestData preset.
                if (storedKey.isMnemonic) {
                    showCoinSelectDialog()
                }
            }
            R.id.tip_text -> {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                showDeleteDialog()
            }
            R.id.contact_icon -> {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                // contact_icon scans into the address field and paste_icon scans into the memo
                // field, and both ask for camera permission first.
                requestCameraPermission(ScanBusiness.ADDRESS)
            }
            R.id.paste_icon -> {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                requestCameraPermission(ScanBusiness.REMARK)
            }
        }
    }

    /**
     * Opens the scanner for the given business only after camera permission is granted. The
     * subscription is bound to ActivityEvent.DESTROY, so a result that arrives after the activity
     * is destroyed is dropped.
     */
    @SuppressLint("CheckResult")
    private fun requestCameraPermission(business: ScanBusiness) {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.CAMERA)
            .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { grant: Boolean ->
                if (grant) {
                    launchScanActivity(business)
                } else {
                    AppLogger.showToast(this, getString(R.string.deny_for_camera_hint))
                }
            }
    }

    /**
     * Passes the business, plus a TokenItem whose type and symbol are both the current ticker from
     * errorText, to ScanV2Activity. A business other than ADDRESS or REMARK maps to code 0 and
     * starts nothing, and any exception is only logged.
     */
    private fun launchScanActivity(business: ScanBusiness) {
        try {
            val bundle = Bundle()
            bundle.putSerializable("business", business)
            // The ticker may still be empty for a mnemonic wallet that has not picked a coin yet.
            val koinType = binding.errorText.text.toString().trim()
            val tokenItem = TokenItem()
            tokenItem.type = koinType
            tokenItem.symbol = koinType
            bundle.putSerializable("tokenItem", tokenItem)
            val intent = Intent(this, ScanV2Activity::class.java)
            intent.putExtras(bundle)
            val requestCode = when (business) {
                ScanBusiness.ADDRESS -> 101
                ScanBusiness.REMARK -> 102
                else -> 0
            }
            if (requestCode == 0) {
                return
            }
            startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            LogUtil.e("EditAddressActivity", "launchScanActivity$e")
        }
    }

    /**
     * Disables the save title and then reruns checkDomainName. The save logic runs only when its
     * callback reports valid input, which may happen after a resolveName reply arrives.
     * validateInput turns the title back on through setSaveEnabled.
     */
    override fun onRightTitleClick(v: View) {
        if (ClickUtil.isFastClick(v)) {
            return
        }
        mTxRightTitle.isEnabled = false
        mTxRightTitle.isClickable = false
        checkDomainName { valid ->
            if (!valid) {
                return@checkDomainName
            }
            // The field names differ from their contents: nameInput holds the address and
            // addressInput holds the label.
            val address = binding.nameInput.text.toString().trim()
            val name = binding.addressInput.text.toString().trim()
            val memo = binding.memoInput.text.toString().trim()
            val coin = binding.errorText.text.toString().trim()
            // The stored type is upper-cased, while the duplicate checks compare the ticker as
            // shown.
            val type = coin.uppercase()

            // Edit mode with an existing entry refuses only an exact copy of a listed entry: type,
            // address, name and memo must all match, and for KDA items the chain id too.
            if (this.address != null && edit) {
                for (item in addresses) {
                    val isExist =
                        if (item.type == "KDA") {
                            item.type == coin && item.address == address && item.name == name && item.memo == memo && item.chainId == kdaChainId
                        } else {
                            item.type == coin && item.address == address && item.name == name && item.memo == memo
                        }
                    if (isExist) {
                        ToastUtil.show(getString(R.string.address_already_exist))
                        return@checkDomainName
                    }
                }
                // Fetches the stored entry by its original address and type. SaveResultSubscriber
                // then passes the fetched entry as the third argument of saveAddress, where the
                // add path passes null.
                val oldAddress = this.address!!
                AddressBookRepository.getAddress(wid, oldAddress.address, oldAddress.type)
                    .compose(ServiceLocator.bindLifecycle(this))
                    .subscribe(SaveResultSubscriber(this@AddressEditActivity, type, address, name, memo))
            } else {
                // When adding, the address and the name must each be unique within the same coin,
                // so nothing is saved before the list has loaded.
                if (!addressesLoaded) return@checkDomainName
                // Example: with an existing BTC entry labelled "Home", adding another BTC entry
                // labelled "Home" with a different address is refused with name_already_exist,
                // even though the address is new.
                for (item in addresses) {
                    if (item.type == coin && item.address == address) {
                        ToastUtil.show(getString(R.string.address_already_exist))
                        return@checkDomainName
                    }
                    if (item.type == coin && item.name == name) {
                        ToastUtil.show(getString(R.string.name_already_exist))
                        return@checkDomainName
                    }
                }

                val addressV3 = AddressV3()
                addressV3.type = type
                addressV3.address = address
                addressV3.name = name
                addressV3.memo = memo
                // The chain id is set only for KDA; other types leave the field at whatever
                // AddressV3 defaults to.
                if (type == "KDA") {
                    addressV3.chainId = kdaChainId
                }

                AddressBookRepository.saveAddress(wid, addressV3, null)
                finishWithUpdate()
            }
        }
    }

    /**
     * Shows a toast and leaves the screen. It then replaces any sticky UpdateAddressEvent with a
     * fresh one, so screens that subscribe later still receive it. When the screen was opened with
     * from = "tx_detail", it also opens the address list.
     */
    private fun finishWithUpdate() {
        ToastUtil.show(getString(R.string.save_success))
        onBackPressed()
        var updateEvent =
            EventBus.getDefault().getStickyEvent(UpdateAddressEvent::class.java)
        if (updateEvent != null) {
            EventBus.getDefault().removeStickyEvent(updateEvent)
        }
        // Class.newInstance needs an accessible no-argument constructor on UpdateAddressEvent.
        updateEvent = UpdateAddressEvent::class.java.newInstance()
        EventBus.getDefault().postSticky(updateEvent)
        val from = intent.getStringExtra("from") ?: ""
        if ("tx_detail" == from) {
            AddressListActivity.launch(this, wid = wid)
        }
    }

    override fun registerListener() {
        super.registerListener()
        binding.actionLayout.setOnClickListener(this)
        binding.tipText.setOnClickListener(this)
        binding.contactIcon.setOnClickListener(this)
        binding.pasteIcon.setOnClickListener(this)
        // The text size is 14 when the field is empty and 16 otherwise. memoClearIcon, whose click
        // clears this address field, is visible only while the field has text.
        binding.nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.nameInput.setTextSize(if (s.isNullOrEmpty()) 14f else 16f)
                binding.memoClearIcon.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {
                // Each keystroke reruns checkDomainName, so typing a domain can send several
                // resolveName requests; onSuccess drops replies for text that has since changed.
                checkDomainName()
            }
        })
        binding.addressInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.addressInput.setTextSize(if (s.isNullOrEmpty()) 14f else 16f)
            }

            override fun afterTextChanged(s: Editable?) {
                checkDomainName()
            }
        })
        binding.memoInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.memoInput.setTextSize(if (s.isNullOrEmpty()) 14f else 16f)
            }

            override fun afterTextChanged(s: Editable?) {
                checkDomainName()
            }
        })
        binding.memoClearIcon.setOnClickListener {
            onClearClick(it)
        }
        // A second watcher on the address field recomputes the padding from the new line count.
        binding.nameInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                adjustPadding()
            }
        })
    }

    /**
     * Fills the form from the edited entry, or for a new entry on a non-mnemonic wallet presets
     * that wallet's single coin. It then shows the chain row only when the ticker is KDA. Last, it
     * runs the first validation and starts loading the address book.
     */
    override fun requestData() {
        super.requestData()
        if (address != null) {
            val type = address!!.type.lowercase()
            val resId = ResourceUtil.getResourceId(type, true)
            binding.scanIcon.setImageResource(resId)
            binding.errorText.text = address!!.type
            binding.addressInput.setText(address!!.name)
            binding.memoInput.setText(address!!.memo)
            binding.nameInput.setText(address!!.address)
            // Places the cursor after the loaded address.
            binding.nameInput.setSelection(binding.nameInput.length())
            if (edit) {
                binding.tipText.visibility = View.VISIBLE
            }
            if ("KDA" == address!!.type) {
                // For a KDA entry on chain 3 the label reads "chain 3".
                binding.addressLabel.text = "chain ${address!!.chainId}"
            }
        } else {
            // For a new entry on a mnemonic wallet nothing is preset, so the ticker stays as the
            // layout left it until a coin is chosen.
            val storedKey = StoredKeyUtil.getStoredKeyByWid(wid)
            if (!storedKey.isMnemonic) {
                val currentCoin = StoredKeyUtil.getSingleWalletCoin(storedKey)
                if (currentCoin != null) {
                    val type = currentCoin.lowercase()
                    val resId = ResourceUtil.getResourceId(type, true)
                    binding.scanIcon.setImageResource(resId)
                    binding.errorText.text = currentCoin
                }
            }
        }
        // The chain row follows the ticker now in errorText, whether it was loaded from the entry
        // or preset from the wallet.
        if ("KDA" == binding.errorText.text.toString()) {
            binding.addressLayout.visibility = View.VISIBLE
            binding.addressLayout.setOnClickListener {
                onChainClick(it)
            }
        } else {
            binding.addressLayout.visibility = View.GONE
            binding.addressLayout.setOnClickListener(null)
        }
        checkDomainName()
        loadAddresses()
    }

    private fun onChainClick(view: View) {
        showChainDialog()
    }

    /**
     * Clearing the text reruns checkDomainName through the watchers. It also restores the 20dp
     * left padding and hides the resolved-name row and its source label.
     */
    private fun onClearClick(view: View) {
        binding.nameInput.setText("")
        binding.cancelText.visibility = View.GONE
        binding.nameInput.setPadding(
            ScreenUtil.dp2px(20f), binding.nameInput.paddingTop,
            binding.nameInput.paddingRight, binding.nameInput.paddingBottom
        )
        binding.nameLayout.visibility = View.GONE
    }

    /**
     * CoinSelectListener receives this activity so it can rewrite the form when a different coin
     * is picked.
     */
    private fun showCoinSelectDialog() {
        val coinSelectDialog = CoinSelectDialog()
        coinSelectDialog.setListener(CoinSelectListener(coinSelectDialog, this))
        coinSelectDialog.show(supportFragmentManager)
    }

    /**
     * Offers 20 placeholder chains with ids 0 to 19, each with a zero balance, and preselects
     * kdaChainId. A pick updates the id and the label, then revalidates, because for KDA entries a
     * different chain id counts as a change.
     */
    internal fun showChainDialog() {
        val chainBalances = ArrayList<KDAChainBalance>()
        for (i in 0..19) {
            chainBalances.add(KDAChainBalance("", "0", i, false, ArrayList(), "", false))
        }
        val chainDialog = KDAChainDialog.newInstance(kdaChainId, 1, chainBalances)
        chainDialog.setListener(object : KDAChainDialog.OnBalanceSelectedListener {
            @SuppressLint("SetTextI18n")
            override fun onBalanceSelected(kdaChainBalance: KDAChainBalance) {
                kdaChainId = kdaChainBalance.chainId
                binding.addressLabel.text = "chain $kdaChainId"
                checkDomainName()
            }
        })
        chainDialog.show(supportFragmentManager)
    }

    /**
     * Only an existing entry can be deleted, and tipText, the delete trigger, is shown only in
     * edit mode.
     */
    private fun showDeleteDialog() {
        if (address == null) {
            return
        }
        MessageDialog(
            true,
            getString(R.string.delete_address_no_revert),
            getString(R.string.delete_address_confirm_msg)
        ).setClickListener {
            onDeleteConfirmed(it)
        }.show(supportFragmentManager)
    }

    /**
     * Removes the entry through the repository, opens the address list and confirms with a toast.
     */
    private fun onDeleteConfirmed(view: View) {
        AddressBookRepository.removeAddress(wid, this.address!!)
        AddressListActivity.launch(this, wid = wid)
        AppLogger.showToast(this, getString(R.string.delete_success))
    }

    /**
     * Loads this wallet's address book for the duplicate checks; the request is bound to this
     * activity's lifecycle, and a failure goes to handleError.
     */
    private fun loadAddresses() {
        AddressBookRepository.getAddressList(wid)
            .compose(ServiceLocator.bindLifecycle(this))
            .subscribe(object : HttpObserver<MutableList<AddressV3>>(this) {
                override fun onSuccess(result: MutableList<AddressV3>) {
                    // This list replaces the cached list used by the duplicate checks in
                    // onRightTitleClick(). Until it arrives, a new entry is not saved.
                    addresses = result
                    addressesLoaded = true
                }

                override fun onError(responseThrowable: ApiException) {
                    handleError(responseThrowable)
                }
            })
    }

    /**
     * HmacKeyNotExistException opens the password dialog: its first callback finishes the screen,
     * and its second, when result is true, calls syncWalletWithPassword with the entered password.
     * A network error or any other error finishes the screen and shows a toast.
     */
    private fun handleError(responseThrowable: ApiException) {
        when (val cause = responseThrowable.cause) {
            is HmacKeyNotExistException -> {
                PasswordUtil.showDialog(
                    this,
                    {
                        this.finish()
                    },
                    fun(result, pwd) {
                        if (!result) {
                            return
                        }
                        syncWalletWithPassword(pwd)
                    },
                )
            }

            is NetworkException -> {
                this.finish()
                AppLogger.showToast(this, getString(R.string.network_error))
            }

            else -> {
                this.finish()
                AppLogger.showToast(this, responseThrowable.message)
            }
        }
    }

    /**
     * Refreshes the wallet cache with the entered password and, on success, loads the address book
     * again. A false result or an error finishes the screen.
     */
    private fun syncWalletWithPassword(pwd: String) {
        WalletSignatureManager.refreshWalletCache(pwd, wid, false)
            .compose(ServiceLocator.bindLifecycle(this))
            .subscribe(object : HttpObserver<Boolean>(this@AddressEditActivity) {
                override fun onSuccess(result: Boolean) {
                    if (result) {
                        // Password provided and sync succeeded.
                        loadAddresses()
                    } else {
                        AppLogger.showToast(this, "sync failed.")
                        this@AddressEditActivity.finish()
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showToast(this, responseThrowable.message)
                    this@AddressEditActivity.finish()
                }
            })
    }

    /**
     * Chooses the validation path and reports the verdict through block, which is a no-op for
     * watcher calls. A supported domain with a ticker is resolved through WalletApi2 and validated
     * without memo or address checks. Any other input goes through DestinationTagHelper, whose
     * callback decides whether a memo is required. A resolution that fails or finds no usable
     * address disables save and does not call block.
     */
    internal fun checkDomainName(block: (Boolean) -> Unit = {}) {
        val name = binding.nameInput.text.toString().trim()
        if (NameServiceUtil.isSupportDomain(name)) {
            val ticker = binding.errorText.text.toString().trim()
            // Without a ticker a domain cannot be resolved, so the input is reported as invalid at
            // once.
            if (TextUtil.isEmpty(ticker)) {
                block(false)
            } else {
                ServiceLocator.createService(WalletApi2::class.java)
                    .resolveName(ticker, name)
                    .compose(ServiceLocator.bindLifecycle(this))
                    .subscribe(object : HttpObserver<HttpResult<ResolvedName>>(this) {
                        override fun onSuccess(result: HttpResult<ResolvedName>) {
                            // Drops replies that are out of date; for example, a reply for
                            // "ab.eth" that arrives after the user has typed "abc.eth" is ignored.
                            val currentApiName = binding.nameInput.text.toString().trim()
                            if (name != currentApiName) {
                                return
                            }
                            // Code 0 carries resolved data. Code 1 and any other code are treated
                            // as an invalid address, and the other codes also show the server
                            // message.
                            when (result.code) {
                                0 -> {
                                    val resolvedName = result.data
                                    // Keeps only the resolved addresses that AddressUtil accepts
                                    // for the current ticker; if none remain, the domain is
                                    // treated as invalid.
                                    val filterList = resolvedName.addressInfo.filter { info ->
                                        AddressUtil.checkAddress(ticker, info.address)
                                    }
                                    if (filterList.isEmpty()) {
                                        binding.nameLayout.visibility = View.GONE
                                        binding.cancelText.visibility = View.GONE
                                        binding.nameInput.setPadding(
                                            ScreenUtil.dp2px(20f), binding.nameInput.paddingTop,
                                            binding.nameInput.paddingRight, binding.nameInput.paddingBottom
                                        )
                                        setSaveEnabled(false)
                                        binding.nameLabel.text = getString(R.string.invalid_address)
                                    } else {
                                        binding.nameLayout.visibility = View.VISIBLE
                                        binding.cancelText.visibility = View.VISIBLE
                                        binding.cancelText.text = resolvedName.sourceFlag
                                        // A left padding of 11dp replaces the usual 20dp while
                                        // cancelText shows the resolution's sourceFlag.
                                        binding.nameInput.setPadding(
                                            ScreenUtil.dp2px(11f), binding.nameInput.paddingTop,
                                            binding.nameInput.paddingRight, binding.nameInput.paddingBottom
                                        )
                                        addressAdapter?.setData(filterList)
                                        // The resolved addresses were already checked against the
                                        // ticker, so only the label and the change check decide
                                        // the result.
                                        validateInput(needMemo = false, needCheckAddress = false, block)
                                        return
                                    }
                                }
                                1 -> {
                                    binding.nameLayout.visibility = View.GONE
                                    binding.cancelText.visibility = View.GONE
                                    binding.nameInput.setPadding(
                                        ScreenUtil.dp2px(20f), binding.nameInput.paddingTop,
                                        binding.nameInput.paddingRight, binding.nameInput.paddingBottom
                                    )
                                    setSaveEnabled(false)
                                    binding.nameLabel.text = getString(R.string.invalid_address)
                                }
                                else -> {
                                    AppLogger.showToast(this, result.message)
                                    binding.nameLayout.visibility = View.GONE
                                    binding.cancelText.visibility = View.GONE
                                    binding.nameInput.setPadding(
                                        ScreenUtil.dp2px(20f), binding.nameInput.paddingTop,
                                        binding.nameInput.paddingRight, binding.nameInput.paddingBottom
                                    )
                                    setSaveEnabled(false)
                                    binding.nameLabel.text = getString(R.string.invalid_address)
                                }
                            }
                        }

                        override fun onError(responseThrowable: ApiException) {
                            AppLogger.showToast(this, responseThrowable.message)
                            binding.nameLayout.visibility = View.GONE
                            binding.cancelText.visibility = View.GONE
                            binding.nameInput.setPadding(
                                ScreenUtil.dp2px(20f), binding.nameInput.paddingTop,
                                binding.nameInput.paddingRight, binding.nameInput.paddingBottom
                            )
                            setSaveEnabled(false)
                            binding.nameLabel.text = getString(R.string.invalid_address)
                        }
                    })
            }
        } else {
            // The helper receives the ticker and the typed address; the Boolean it passes back
            // becomes needMemo, and the typed address is then checked for that ticker.
            DestinationTagHelper.setupMemoField(
                this@AddressEditActivity,
                binding.memoLayout,
                binding.memoLabel,
                binding.memoInput,
                binding.errorText.text.toString().trim(),
                binding.nameInput.text.toString().trim(),
                fun(result: Boolean) {
                    validateInput(result, needCheckAddress = true, block)
                }
            )
        }
    }

    /**
     * Sets both enabled and clickable, the two flags that onRightTitleClick clears; the text color
     * is the same either way.
     */
    private fun setSaveEnabled(result: Boolean) {
        mTxRightTitle.isEnabled = result
        mTxRightTitle.isClickable = result
        mTxRightTitle.setTextColor(getColor(R.color.primary))
    }

    /**
     * Save is allowed when the label and address are non-empty, the memo is non-empty if needMemo
     * is set, the address passes AddressUtil for the ticker if needCheckAddress is set, and the
     * form differs from the original entry. The verdict both sets the save title and goes to
     * block.
     */
    private fun validateInput(needMemo: Boolean, needCheckAddress: Boolean, block: (Boolean) -> Unit) {
        val name = binding.nameInput.text.toString().trim()
        val remark = binding.addressInput.text.toString().trim()
        val memo = binding.memoInput.text.toString().trim()
        var result = remark.isNotEmpty() && name.isNotEmpty()
        if (needMemo) {
            result = result && memo.isNotEmpty()
        }
        val ticker = binding.errorText.text.toString().trim()
        val valid = if (needCheckAddress) AddressUtil.checkAddress(ticker, name) else true
        // The error label appears only for a non-empty invalid address, so an empty field shows no
        // error.
        if (!valid && name.isNotEmpty()) {
            binding.nameLabel.text = getString(R.string.address_invalid)
        } else {
            binding.nameLabel.text = ""
        }
        if (result) {
            result = valid
        }
        // An existing entry can only be saved once something has been changed.
        val changed = if (ticker == "KDA") {
            address == null || address!!.address != name || address!!.name != remark || address!!.chainId != kdaChainId
        } else {
            address == null || address!!.address != name || address!!.name != remark || address!!.memo != memo
        }
        result = result && changed
        setSaveEnabled(result)
        block(result)
    }

    /**
     * Finishes an edit once the stored entry has been fetched. It builds the new entry from the
     * values captured at click time and reads the chain id from the activity when the reply
     * arrives. It then saves the new entry with the fetched one as the third argument and leaves
     * through finishWithUpdate.
     */
    private class SaveResultSubscriber(
        private val activity: AddressEditActivity,
        private val type: String,
        private val address: String,
        private val name: String,
        private val memo: String
    ) : HttpObserver<AddressV3>(activity) {
        override fun onSuccess(result: AddressV3?) {
            // When EmptyUtil.hasNotValue reports the fetched entry as missing, nothing is saved
            // and the screen stays open.
            if (EmptyUtil.hasNotValue(result)) {
                return
            }
            result?.let {
                val addressV3 = AddressV3()
                addressV3.type = type
                addressV3.address = address
                addressV3.name = name
                addressV3.memo = memo
                if (type == "KDA") {
                    addressV3.chainId = activity.kdaChainId
                }
                AddressBookRepository.saveAddress(activity.wid, addressV3, it)
                activity.finishWithUpdate()
            }
        }

        /**
         * Only a toast is shown; the save title keeps the state validateInput last gave it.
         */
        override fun onError(responseThrowable: ApiException) {
            AppLogger.showToast(this, responseThrowable.message)
        }
    }

    /**
     * TextView.getLineCount is 0 until the view has a layout, so the padding is recomputed once
     * the window gains focus and the lines are known.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        adjustPadding()
    }

    /**
     * One line gets 20dp left and 10dp right padding with no vertical padding; two or more lines
     * add 15dp at the top and bottom.
     */
    private fun adjustPadding() {
        if (binding.nameInput.lineCount < 2) {
            binding.nameInput.setPadding(
                ScreenUtil.dp2px(20f), 0,
                ScreenUtil.dp2px(10f), 0
            )
        } else {
            binding.nameInput.setPadding(
                ScreenUtil.dp2px(20f), ScreenUtil.dp2px(15f),
                ScreenUtil.dp2px(10f), ScreenUtil.dp2px(15f)
            )
        }
    }

}
