/*
 * Lets the user add or edit one address book entry for a wallet. The intent supplies an optional
 * existing entry, an edit flag and a wallet id; requestData fills the form and starts loading the
 * wallet's saved addresses, and every text change reruns bindForm, which validates the fields and
 * enables or disables the Save action. Save validates again, checks the loaded list for
 * duplicates, then stores the entry through AddressManager and broadcasts an UpdateAddressEvent.
 * Scanning goes from camera permission to ScanV2Activity to onActivityResult, which fills the
 * address or memo field according to the request code. If loading fails because a password is
 * required, a password dialog leads to syncAddress, which verifies the password and reloads the
 * list.
 */
package com.dallavan.wallet.main.wallet.addressbook

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.mode.address.AddressV3
import com.dallavan.wallet.mode.address.Coin
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.scan.ScanBusiness
import com.dallavan.wallet.scan.ScanV2Activity
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.widget.MessageDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import event.UpdateAddressEvent
import form.FormBinder
import storage.AddressManager
import utils.ClickUtils
import utils.CoinIconUtils
import utils.ToastUtils
import api.AddressApi
import errors.PasswordRequiredException
import errors.WalletLockedException
import logging.Logger
import toasts.toast
import walletkit.AddressValidator
import walletkit.WalletManager
import wallet.core.jni.StoredKey

/**
 * The text of tx_coin serves as the selected coin; validation, saving, scanning and coin switching
 * all read it from the view rather than from a field.
 */
class AddressEditActivity : BaseActionbarActivity() {
    /**
     * Entry being edited or used to prefill the form; null when adding a blank entry. bindForm
     * also compares against it to keep Save disabled while nothing has changed.
     */
    private var address: AddressV3? = null
    private var editMode = true
    /**
     * Replaced by fetchAddresses; addressListLoaded stays false until the first successful load,
     * and adding a new entry is silently ignored until then, so duplicate checks never run against
     * this empty default.
     */
    private var addressList: List<AddressV3> = mutableListOf()
    private var addressListLoaded = false
    /**
     * Read by almost every method, so handleIntent must assign it before any of them run; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var walletId: String

    override fun getContentLayoutId(): Int {
        return R.layout.activity_address_edit
    }

    override fun getTitleId(): Int {
        // editMode reads true until handleIntent runs, so the title reflects the intent only if
        // this is called after handleIntent.
        return if (editMode) R.string.edit_address else R.string.add_address
    }

    override fun getRightTitleId(): Int {
        return R.string.save
    }

    override fun handleIntent(intent: Intent?) {
        // Extra keys "address", "edit" and "wid" match the ones written by Launcher.launch.
        address = intent?.getSerializableExtra("address") as AddressV3?
        editMode = intent?.getBooleanExtra("edit", true) ?: true
        // A missing or null "wid" extra falls back to the current wallet.
        walletId = intent?.getStringExtra("wid") ?: WalletManager.getCurrentWid()
    }

    override fun initializeView() {
        super.initializeView()
        val storedKey: StoredKey = WalletManager.getStoredKey(walletId)
        // The arrow hint appears only for mnemonic keys, the same condition under which onClick
        // opens the coin picker.
        findViewById<ImageView>(R.id.iv_avatar_arrow).visibility =
                if (storedKey.isMnemonic) View.VISIBLE else View.INVISIBLE
    }

    override fun registerListener() {
        super.registerListener()
        findViewById<RelativeLayout>(R.id.rl_wallet_name).setOnClickListener(this)
        findViewById<TextView>(R.id.tx_delete_address).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_scan).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_memo_scan).setOnClickListener(this)
        // The three watchers follow one pattern: resize the text on change and revalidate the
        // whole form once the edit is done.
        findViewById<EditText>(R.id.et_address)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // An empty field is drawn at 14 and a filled one at 16; setTextSize with a
                    // single float uses sp units.
                    if (s.isNullOrEmpty()) {
                        findViewById<EditText>(R.id.et_address).setTextSize(14f)
                    } else {
                        findViewById<EditText>(R.id.et_address).setTextSize(16f)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    // Revalidates every field, not only this one, because the result depends on
                    // all of them together.
                    bindForm()
                }
            })
        findViewById<EditText>(R.id.et_address_name)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s.isNullOrEmpty()) {
                        findViewById<EditText>(R.id.et_address_name).setTextSize(14f)
                    } else {
                        findViewById<EditText>(R.id.et_address_name).setTextSize(16f)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    bindForm()
                }
            })
        findViewById<EditText>(R.id.et_memo)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s.isNullOrEmpty()) {
                        findViewById<EditText>(R.id.et_memo).setTextSize(14f)
                    } else {
                        findViewById<EditText>(R.id.et_memo).setTextSize(16f)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    bindForm()
                }
            })
    }

    override fun requestData() {
        super.requestData()
        if (address != null) {
            // SLP entries reuse the BCH icon key: type "SLP" looks up "bch", while "ETH" looks up
            // "eth".
            val type = if ("SLP" == address!!.type) "BCH".toLowerCase() else address!!.type.toLowerCase()
            val iconResourceId = CoinIconUtils.getCoinIcon(this, type)
            findViewById<ImageView>(R.id.iv_coin_icon).setImageResource(iconResourceId)
            findViewById<TextView>(R.id.tx_coin).text = address!!.type
            findViewById<EditText>(R.id.et_address_name).setText(address!!.name)
            findViewById<EditText>(R.id.et_memo).setText(address!!.memo)
            findViewById<EditText>(R.id.et_address).apply {
                setText(address!!.address)
                // Puts the cursor after the prefilled address so the user can keep typing at the
                // end.
                setSelection(this.length())
            }
            // Delete is offered only when an existing entry is opened in edit mode.
            if (editMode) {
                findViewById<TextView>(R.id.tx_delete_address).visibility = View.VISIBLE
            }
        } else {
            val storedKey = WalletManager.getStoredKey(walletId)
            // A non-mnemonic key fixes the coin to the key's own coin type; for a mnemonic key
            // tx_coin is left as it is until the user picks a coin.
            if (!storedKey.isMnemonic) {
                val coinType = WalletManager.getCoinType(storedKey)
                if (coinType != null) {
                    val type = if ("SLP" == coinType) "BCH".toLowerCase() else coinType.toLowerCase()
                    val iconResourceId = CoinIconUtils.getCoinIcon(this, type)
                    findViewById<ImageView>(R.id.iv_coin_icon).setImageResource(iconResourceId)
                    findViewById<TextView>(R.id.tx_coin).text = coinType
                }
            }
        }
        // Validates the prefilled state first, then loads the list needed for the duplicate checks
        // on save.
        bindForm()
        fetchAddresses()
    }

    private fun fetchAddresses() {
        // Failures are passed to handleRequestError, which may ask for a password or close the
        // screen.
        AddressManager.getAddresses(walletId)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<List<AddressV3>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    handleRequestError(responseThrowable)
                }

                override fun onSuccess(result: List<AddressV3>) {
                    addressList = result
                    addressListLoaded = true
                }
            })

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.rl_wallet_name -> {
                // Each click branch drops taps that ClickUtils judges too fast, so a double tap
                // opens only one dialog or scan.
                if (ClickUtils.isFastClick(v)) return
                val storedKey = WalletManager.getStoredKey(walletId)
                // The coin picker opens only for mnemonic keys, matching the arrow shown in
                // initializeView.
                if (storedKey.isMnemonic) {
                    showCoinSelectDialog()
                }
            }
            R.id.tx_delete_address -> {
                if (ClickUtils.isFastClick(v)) return
                confirmDeleteAddress()
            }
            R.id.iv_scan -> {
                if (ClickUtils.isFastClick(v)) return
                requestCameraPermission(ScanBusiness.ADDRESS)
            }
            R.id.iv_memo_scan -> {
                if (ClickUtils.isFastClick(v)) return
                requestCameraPermission(ScanBusiness.REMARK)
            }
        }
    }

    override fun onRightTitleClick(v: View?) {
        if (ClickUtils.isFastClick()) return
        // Save is disabled while validation runs. bindForm resets enabled and clickable from the
        // validation result before calling back, so the early returns below still leave the button
        // matching the form state.
        mTxRightTitle.isEnabled = false
        mTxRightTitle.isClickable = false
        bindForm { valid ->
            if (valid) {
                val addressValue = findViewById<EditText>(R.id.et_address).text.toString().trim()
                val addressName = findViewById<EditText>(R.id.et_address_name).text.toString().trim()
                val memoValue = findViewById<EditText>(R.id.et_memo).text.toString().trim()
                val coin = findViewById<TextView>(R.id.tx_coin).text.toString().trim()
                // Edit path: an existing entry opened with editMode true. Every other case takes
                // the add path below.
                if (address != null && editMode) {
                    // In edit mode only an exact match on all four fields (coin, address, name and
                    // memo) counts as a duplicate.
                    if (addressList.any { it.type == coin && it.address == addressValue && it.name == addressName && it.memo == memoValue }) {
                        ToastUtils.show(getString(R.string.the_address_already_exists))
                        return@bindForm
                    }
                    // The server call is passed the stored entry's address and type; on a non-null
                    // result a fresh entry built from the form is saved locally along with that
                    // result, and a null result saves nothing.
                    AddressManager.addAddress(walletId, address!!.address, address!!.type)
                        .compose(ServiceLocator.forProvider(this))
                        .subscribe(object : ServiceLocator.HttpObserver<AddressV3?>(this) {
                            override fun onError(responseThrowable: ApiException) {
                                toast(responseThrowable.message)
                            }

                            override fun onSuccess(result: AddressV3?) {
                                result?.let {
                                    AddressV3().apply {
                                        // The coin is stored in upper case, whatever case tx_coin
                                        // shows.
                                        type = coin.toUpperCase()
                                        address = addressValue
                                        name = addressName
                                        memo = memoValue
                                    }.run {
                                        AddressManager.saveAddress(walletId, this, it)
                                        notifyAddressSaved()
                                    }
                                }
                            }
                        })
                } else {
                    // Add path: the save is ignored until fetchAddresses has succeeded at least
                    // once.
                    if (!addressListLoaded) return@bindForm
                    // Items are checked in list order, and each item is checked for a duplicate
                    // address before a duplicate name; the first match decides which message is
                    // shown.
                    for (item in addressList) {
                        if (item.type == coin && item.address == addressValue) {
                            ToastUtils.show(getString(R.string.the_address_already_exists))
                            return@bindForm
                        }
                        if (item.type == coin && item.name == addressName) {
                            ToastUtils.show(getString(R.string.address_name_already_exists))
                            return@bindForm
                        }
                    }

                    AddressV3().apply {
                        type = coin.toUpperCase()
                        address = addressValue
                        name = addressName
                        memo = memoValue
                    }.run {
                        // New entries are saved with null as the third argument, unlike the edit
                        // path, which passes the server result.
                        AddressManager.saveAddress(walletId, this, null)
                        notifyAddressSaved()
                    }
                }
            }
        }
    }

    private fun notifyAddressSaved() {
        // Leaves the screen before broadcasting, so listeners update the list the user returns to.
        ToastUtils.show(getString(R.string.success))
        onBackPressed()
        // Any stale sticky UpdateAddressEvent is removed first, so later subscribers do not replay
        // an old update alongside the new, non-sticky post.
        EventBus.getDefault().getStickyEvent(UpdateAddressEvent::class.java)?.apply {
            EventBus.getDefault().removeStickyEvent(this)
        }
        EventBus.getDefault().post(UpdateAddressEvent())
        // Only a launch with from = "tx_detail" opens the address list afterwards; a missing extra
        // becomes "" and matches nothing.
        val from = intent.getStringExtra("from") ?: ""
        if ("tx_detail" == from) {
            AddressListActivity.start(this, wid = walletId)
        }
    }

    @SuppressLint("CheckResult")
    private fun requestCameraPermission(business: ScanBusiness) {
        // The permission result is delivered on the main thread and the subscription is disposed
        // on DESTROY, so a late result never touches a destroyed activity.
        RxPermissions(this)
            .request(Manifest.permission.CAMERA)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it) {
                    launchScanActivity(business)
                } else {
                    toast(getString(R.string.once_again_denied_camera_permission))
                }
            }
    }

    private fun launchScanActivity(business: ScanBusiness) {
        try {
            val bundle = Bundle()
            bundle.putSerializable("business", business)
            val coinType = findViewById<TextView>(R.id.tx_coin).text.toString().trim()
            // The scanner receives the selected coin, as a TokenItem whose type and symbol are
            // both the tx_coin text.
            val tokenItem = TokenItem().apply { type = coinType; symbol = coinType }
            bundle.putSerializable("tokenItem", tokenItem)
            val intent = Intent(this, ScanV2Activity::class.java)
            intent.putExtras(bundle)
            // Request code 101 means address and 102 means memo; onActivityResult treats every
            // code other than 101 as a memo result.
            startActivityForResult(intent, if (business == ScanBusiness.ADDRESS) 101 else 102)
        } catch (e: Exception) {
            // Any failure while building or starting the scan intent is only logged, and no scan
            // screen opens.
            Logger.error("EditAddressActivity", "launchScanActivity$e")
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode && data != null) {
            val bundle = data.extras ?: return
            // A missing or empty "scanData" shows a failure toast and leaves both fields
            // untouched.
            var contents = bundle.getString("scanData").orEmpty()
            if (TextUtils.isEmpty(contents)) {
                ToastUtils.show(getString(R.string.scan_failed))
                return
            }
            if (requestCode == 101) {
                // Strips the URI scheme, so "bitcoin:XYZ" becomes "XYZ"; because replace acts on a
                // regex, every occurrence of the prefix is removed, not only the leading one.
                if (contents.startsWith("bitcoin:")) {
                    contents = contents.replace("bitcoin:".toRegex(), "")
                }
                // 地址
                findViewById<EditText>(R.id.et_address).setText(contents)
                findViewById<EditText>(R.id.et_address).setSelection(contents.length)
                // Setting the text fires the watcher, which revalidates; clearing focus leaves the
                // field once the scanned value is in.
                findViewById<EditText>(R.id.et_address).clearFocus()
            } else {
                // 备注
                findViewById<EditText>(R.id.et_memo).setText(contents)
                findViewById<EditText>(R.id.et_memo).setSelection(contents.length)
                findViewById<EditText>(R.id.et_memo).clearFocus()
            }
        }
    }

    private fun showCoinSelectDialog() {
        val coinSelectDialog = CoinSelectDialog()
        coinSelectDialog.setOnCoinSelectedListener(object : CoinSelectDialog.OnCoinSelectedListener {
            override fun onCoinSelected(coin: Coin?) {
                coinSelectDialog.dismiss()
                // Dismissing with no coin, or picking the coin already shown, changes nothing.
                if (coin == null) return
                if (coin.coin == findViewById<TextView>(R.id.tx_coin).text.toString()) return

                // All fields are cleared before the coin changes, so text entered for the old coin
                // is not validated or saved against the new one.
                findViewById<EditText>(R.id.et_address_name).setText("")
                findViewById<EditText>(R.id.et_address).setText("")
                findViewById<EditText>(R.id.et_memo).setText("")
                findViewById<TextView>(R.id.tx_coin).text = coin.coin
                findViewById<ImageView>(R.id.iv_coin_icon).setImageResource(
                        CoinIconUtils.getCoinIcon(
                                this@AddressEditActivity,
                                if ("SLP" == coin.coin) "BCH".toLowerCase() else coin.coin.toLowerCase()
                        )
                )
                // Clearing the fields already triggered the watchers while the old coin was still
                // shown, so this call revalidates the empty form against the new coin.
                bindForm()
            }
        })
        coinSelectDialog.show(supportFragmentManager)
    }

    private fun confirmDeleteAddress() {
        // Without an existing entry there is nothing to delete, so no dialog is shown.
        address ?: return
        MessageDialog(
            true,
            getString(R.string.address_delete_confirm_title),
            getString(R.string.address_delete_confirm_message)
        ).setOnConfirmClickListener { deleteAddress(it) }
            .show(supportFragmentManager)
    }

    private fun deleteAddress(view: View?) {
        // Deletes through AddressManager, then opens the address list for this wallet and confirms
        // with a toast.
        AddressManager.deleteAddress(walletId, address!!)
        AddressListActivity.start(this, wid = walletId)
        toast(getString(R.string.delete_success))
    }

    /**
     * 同步地址
     */
    private fun syncAddress(password: String) {
        // A true result from the password check reloads the address list; false or an error closes
        // the screen after a toast.
        AddressApi.verifyAddress(password)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Boolean>(this) {
                override fun onSuccess(result: Boolean) {
                    if (result) {
                        fetchAddresses()
                    } else {
                        toast("sync failed.")
                        finish()
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    toast(responseThrowable.message)
                    finish()
                }
            })
    }

    /**
     * A PasswordRequiredException cause triggers a password prompt; any other error closes the
     * screen, showing a locked-wallet message for WalletLockedException and the error message
     * otherwise.
     */
    private fun handleRequestError(responseThrowable: ApiException) {
        val cause = responseThrowable.cause
        if (cause is PasswordRequiredException) {
            val dialog = InputPwdDialog()
            dialog.setOnVerifyListener(object : InputPwdDialog.OnVerifyListener {
                override fun onVerify(valid: Boolean, password: String) {
                    if (valid) {
                        // Only a password the dialog reports as valid is sent to syncAddress; an
                        // invalid one leaves the dialog to handle it.
                        syncAddress(password)
                    }
                }
            })
            // Cancelling the password prompt closes the screen, because the duplicate checks
            // cannot work without the list.
            dialog.setOnCancelListener { finish() }
            dialog.show(supportFragmentManager)
        } else {
            val isWalletLocked = cause is WalletLockedException
            finish()
            toast(
                if (isWalletLocked) {
                    getString(R.string.wallet_is_locked)
                } else {
                    responseThrowable.message
                }
            )
        }
    }

    /**
     * Passes the memo views, coin and address to FormBinder, which reports through mustMemo
     * whether a memo is required, then rereads all fields, updates the Save button and
     * invalid-address hint, and hands the final result to onValidated. The default no-op callback
     * lets watchers revalidate without acting on the result.
     */
    private fun bindForm(onValidated: ((isValidated: Boolean) -> Unit) = {}) {
        FormBinder.bind(this,
            findViewById(R.id.rl_memo),
            findViewById(R.id.tx_memo_title),
            findViewById(R.id.et_memo),
            findViewById<TextView>(R.id.tx_coin).text.toString().trim(),
            findViewById<EditText>(R.id.et_address).text.toString().trim()) { mustMemo ->
            val coin = findViewById<TextView>(R.id.tx_coin).text.toString().trim()
            val addressValue = findViewById<EditText>(R.id.et_address).text.toString().trim()
            val addressName = findViewById<EditText>(R.id.et_address_name).text.toString().trim()
            val memoValue = findViewById<EditText>(R.id.et_memo).text.toString().trim()
            // 基础校验
            val validated: Boolean = when {
                addressValue.isEmpty() -> false
                addressName.isEmpty() -> false
                mustMemo && memoValue.isEmpty() -> false
                else -> true
            }
            // 地址校验
            val isValidAddress = AddressValidator.validate(coin, addressValue)
            // The invalid-address hint shows only for non-empty input, so an empty form never
            // shows it.
            findViewById<TextView>(R.id.tx_address_invalidate).visibility =
                    if (!isValidAddress && addressValue.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            // An entry opened unchanged keeps Save disabled: if address, name and memo all equal
            // the stored entry, the result is false even when every field is valid.
            val finalValidated = validated && isValidAddress &&
                    !(address != null && address!!.address == addressValue
                            && address!!.name == addressName && address!!.memo == memoValue)
            mTxRightTitle.isEnabled = finalValidated
            mTxRightTitle.isClickable = finalValidated
            mTxRightTitle.setTextColor(
                getColor(
                    if (finalValidated) R.color.textPrimary2
                    else R.color.textPrimary6
                )
            )
            // Runs after the button state is set, so onRightTitleClick's early returns leave the
            // button matching this result.
            onValidated.invoke(finalValidated)
        }
    }

    companion object Launcher {
        /**
         * Edit defaults to false here, while handleIntent defaults to true when the extra is
         * missing; since this launcher always writes "edit", that default applies only to intents
         * built elsewhere.
         */
        fun launch(context: Context, address: AddressV3? = null, edit: Boolean = false, from: String = "", wid: String = WalletManager.getCurrentWid()) {
            val intent = Intent(context, AddressEditActivity::class.java)
            address?.apply {
                intent.putExtra("address", address)
            }
            // An empty from is left out of the intent, and notifyAddressSaved reads a missing
            // extra as "".
            if (!TextUtils.isEmpty(from)){
                intent.putExtra("from", from)
            }
            intent.putExtra("edit", edit)
            intent.putExtra("wid", wid)
            context.startActivity(intent)
        }
    }
}
