/*
 * Shows a wallet's private key for export, as copyable text and as a QR code, alongside the
 * matching address and the coin's icon and name. The launcher passes the password, store key id
 * and an optional coin and sub-address as intent extras. handleIntent reads them, then
 * initializeView unlocks the stored key and picks one of three ways to get the key bytes, formats
 * them for the coin and fills the views. The QR bitmap is built on an io thread and shown on the
 * main thread. Screen capture is blocked by a window flag, and a timestamp saved in onCreate makes
 * onResume close the page after 30 minutes.
 */
package com.dallavan.wallet.module.create.privatekey

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityPrivateKeyExportBinding
import com.dallavan.wallet.model.response.near.NearAccount
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.QRCodeUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.SpannableStringUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.CommonBottomDialog
import com.walletconnect.AppLogger
import io.reactivex.schedulers.Schedulers
import io.reactivex.ObservableEmitter
import com.walletconnect.CloseExportNoticeEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.WalletKeyHelper
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator

import java.nio.charset.StandardCharsets

import wallet.core.jni.CoinType

class ExportPrivateKeyActivity : BaseBindingActivity<ActivityPrivateKeyExportBinding>() {

    /**
     * Assigned in handleIntent and read in initializeView; as lateinit properties, reading either
     * before handleIntent assigns it throws.
     */
    private lateinit var pwd: String
    private lateinit var storeKeyId: String
    /**
     * An empty string means no coin was given; together with subAddress it decides which branch
     * initializeView takes.
     */
    private var coin: String = ""
    private var subAddress: SubAddress? = null

    companion object {
        /**
         * Coin is put only when non-empty and address only when non-null, so when they are absent
         * handleIntent reads them back as "" and null.
         */
        fun start(
            context: Context,
            pwd: String,
            storeKeyId: String,
            coin: String?,
            address: SubAddress?
        ) {
            val intent = Intent(context, ExportPrivateKeyActivity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("storeKeyId", storeKeyId)
            if (!TextUtils.isEmpty(coin)) {
                intent.putExtra("coin", coin)
            }
            if (null != address) {
                intent.putExtra("address", address)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentLayoutId(): Int {
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays while the
        // key is shown.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        return 0;
    }

    override fun getTitleId(): Int {
        return R.string.wallet_export_keystore
    }

    /**
     * Returns false without reading coin or address when either storeKeyId or pwd is empty.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        pwd = intent?.getStringExtra("pwd") ?: ""
        storeKeyId = intent?.getStringExtra("storeKeyId") ?: ""
        if (!TextUtil.isEmpty(storeKeyId) && !TextUtil.isEmpty(pwd)) {
            coin = intent?.getStringExtra("coin") ?: ""
            // The extra comes back as a Serializable and is cast to SubAddress; it is null when
            // the extra was absent.
            subAddress = intent?.getSerializableExtra("address") as SubAddress?
            return true
        }
        return false
    }

    override fun initializeView() {
        super.initializeView()
        binding.copyButtonText.text = SpannableStringUtil.getSpannableIconString(
            this,
            getString(R.string.wallet_tips_copy),
            R.drawable.ic_tips_copy
        )
        try {
            // A null stored key ends the page through return finish(). Any exception thrown in
            // this block also ends in finish() through the catch below.
            val storedKey = StoredKeyUtil.loadStoredKey(StoredKeyUtil.createStorePath(storeKeyId))
                ?: return finish()
            // Branch choice: a coin with a sub-address derives that sub-address's key; a coin
            // alone uses the coin's own account key; an empty coin takes the last branch, even if
            // a sub-address was passed.
            if (!TextUtils.isEmpty(coin) && null != subAddress) {
                // Key of the given sub-address of the coin
                val wallet = storedKey.wallet(pwd.toByteArray(StandardCharsets.UTF_8))
                val coinType = CoinUtil.getCoinTypeByName(coin)
                val coinInfo = AppModule.provideCoinConfigInfo(coin)
                // An unknown coin name or missing coin config closes the page before any key is
                // read.
                if (coinType == null || coinInfo == null) {
                    finish()
                    return
                }
                // Cardano appends the sub-address index to a fixed path, so index 3 gives
                // m/1852'/1815'/0'/0/3. Other coins build the path from the coin type, address
                // type and index.
                val path = when (coinType) {
                    CoinType.CARDANO -> {
                        "m/1852'/1815'/0'/0/" + subAddress!!.address_index
                    }
                    else -> {
                        DerivationPath.derivationPath(
                            coinType,
                            subAddress!!.address_type,
                            subAddress!!.address_index
                        )
                    }
                }
                // The raw key bytes are turned into a coin-specific string; if that string is null
                // or empty, neither the text nor the QR code is set.
                val privateKeyData = wallet.getKey(coinType, path).data()
                val privateKey =
                    WalletKeyHelper.formatKeyForCoin(privateKeyData, coin)
                if (!TextUtil.isEmpty(privateKey)) {
                    CoinDisplayUtil.setCopyTx(
                        this,
                        binding.privateKeyText,
                        privateKey!!
                    )
                    showQrCode(privateKey)
                }
                val coinResId =
                    ResourceUtil.getResourceId(coin.lowercase(), true)
                // qrCodeImage holds the coin icon, while the QR bitmap itself goes into copyImage
                // in showQrCode.
                binding.qrCodeImage.setImageResource(coinResId)
                binding.titleText.text = coin
                // The address line shows the sub-address's own address, passed through
                // parseBSVAddress with the coin name.
                binding.keyText.text =
                    StoredKeyUtil.parseBSVAddress(coin, subAddress!!.address)
            } else {
                if (!TextUtils.isEmpty(coin) && null == subAddress) {
                    // Key of the coin's own account
                    val wallet = storedKey.wallet(pwd.toByteArray(StandardCharsets.UTF_8))
                    val coinType = CoinUtil.getCoinTypeByName(coin)
                    val coinConfigInfo = AppModule.provideCoinConfigInfo(coin)
                    if (coinType == null || coinConfigInfo == null) {
                        finish()
                        return
                    }
                    // Polkadot and Kusama take the first 32 bytes of seedOfEntropy (the inclusive
                    // range 0..31), not a derived key; every other coin uses the wallet's key for
                    // that coin type.
                    val pkByteArray = when (coinType) {
                        CoinType.POLKADOT, CoinType.KUSAMA -> {
                            wallet.seedOfEntropy().sliceArray(0..31)
                        }
                        else -> {
                            wallet.getKeyForCoin(coinType).data()
                        }
                    }
                    val privateKey =
                        WalletKeyHelper.formatKeyForCoin(pkByteArray, coin)
                    if (!TextUtil.isEmpty(privateKey)) {
                        CoinDisplayUtil.setCopyTx(
                            this,
                            binding.privateKeyText,
                            privateKey!!
                        )
                        showQrCode(privateKey)
                    }
                    val coinResId =
                        ResourceUtil.getResourceId(coin.lowercase(), true)
                    binding.qrCodeImage.setImageResource(coinResId)
                    binding.titleText.text = coin
                    // The name check ignores case, so "near" and "NEAR" both fetch the address
                    // over the network.
                    if ("NEAR".equals(coin, true)) {
                        loadNearAddress(binding.keyText)
                    } else {
                        val account = StoredKeyUtil.getAccountByCoin(coin, storedKey)
                        // The address stays blank when getAccountByCoin finds no account for the
                        // coin.
                        binding.keyText.text = account?.address() ?: ""
                    }
                } else {
                    // Wallet imported from a single private key
                    val account = storedKey.account(0)
                    val address = account.address()
                    // This local coin shadows the coin field for the rest of the branch.
                    val coin = CoinUtil.getNameByCoinType(account.coin())
                    val coinResId = ResourceUtil.getResourceId(
                        coin.lowercase(),
                        true
                    )
                    binding.qrCodeImage.setImageResource(coinResId)
                    binding.titleText.text = coin
                    val pkByteArray = storedKey.decryptPrivateKey(pwd.toByteArray())
                    val privateKey = WalletKeyHelper.formatKeyForCoin(pkByteArray, coin)
                    if (!TextUtil.isEmpty(privateKey)) {
                        CoinDisplayUtil.setCopyTx(
                            this,
                            binding.privateKeyText,
                            privateKey!!
                        )
                        showQrCode(privateKey)
                    }
                    if ("NEAR".equals(coin, true)) {
                        StoredKeyUtil.parseBSVAddress(coin, address)
                        loadNearAddress(binding.keyText)

                    } else {
                        binding.keyText.text = StoredKeyUtil.parseBSVAddress(coin, address)
                    }
                }

            }
        } catch (e: Exception) {
            finish()
        }
    }

    /**
     * Clears the view first, so it stays blank unless a response with code 0 arrives; the
     * callbacks leave it blank on an error or on any other code.
     */
    private fun loadNearAddress(view: TextView) {
        view.text = ""
        ServiceLocator.createService(
            CardanoApi::class.java
        )
            .getNearAccount()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<NearAccount>>(this) {
                override fun onError(responseThrowable: ApiException) {}
                override fun onSuccess(result: HttpResult<NearAccount>) {
                    if (result.code == 0) {
                        val accountData = result.data
                        view.text =  accountData.account
                    }
                }
            })
    }

    /**
     * Emits an error for an empty key; otherwise it emits a 170dp square QR bitmap, and emits
     * nothing when createQRImage returns null.
     */
    private fun showQrCode(privateKey: String) {
        val activity = this
        Observable.create { emit: ObservableEmitter<Bitmap> ->
            if (TextUtils.isEmpty(privateKey)) {
                emit.onError(Throwable(activity.getString(R.string.common_data_error)))
            } else {
                val bitmap =
                    QRCodeUtil.createQRImage(privateKey, ScreenUtil.dp2px(170f), ScreenUtil.dp2px(170f))
                bitmap?.let { emit.onNext(it) }
            }
        }
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showProgress() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<Bitmap>(this) {
                override fun onSuccess(bitmap: Bitmap) {
                        binding.copyImage.setImageBitmap(bitmap)
                        showContent()
                }
            })

    }

    /**
     * Swaps between the key text and its QR image and updates the tip text to match. Fast repeat
     * clicks are ignored.
     */
    fun onSwitchClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        if (binding.privateKeyText.visibility == View.VISIBLE) {
            binding.copyImage.visibility = View.VISIBLE
            binding.privateKeyText.visibility = View.GONE
            binding.tipText.text = getString(R.string.wallet_show_new_privatekey)
        } else {
            binding.copyImage.visibility = View.GONE
            binding.privateKeyText.visibility = View.VISIBLE
            binding.tipText.text = getString(R.string.wallet_hide_new_privatekey)
        }
    }

    fun onSafeNoticeClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        // Opens a bottom dialog with the private key safety notice; fast repeat clicks are
        // ignored.
        CommonBottomDialog.newInstance(
            getString(R.string.safe_notice),
            getString(R.string.private_key_safe_notice_detail)
        ).show(supportFragmentManager)
    }

    fun onBackupClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        // Backing up shows a success message, posts an CloseExportNoticeEvent event, and then closes the page.
        AppLogger.showToast(this, getString(R.string.wallet_backup_success))
        EventBus.getDefault().post(CloseExportNoticeEvent())
        finish()
    }

    /**
     * Returns false; this page sets FLAG_SECURE itself in getContentLayoutId.
     */
    override fun enableBaseFlagSecure(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each creation overwrites the one saved timestamp, so the 30-minute window restarts
        // whenever the page is opened again.
        MMKVUtil.saveLong(
            "export_pk_time",
            System.currentTimeMillis()
        )
    }

    override fun onResume() {
        super.onResume()
        // A value of -1 means no timestamp was saved, so the page is not closed. For example, if
        // the page opened at T and resumes at T plus 31 minutes, the gap is 1,860,000 ms, which
        // exceeds 1,800,000, so it finishes.
        val time = MMKVUtil.getLong2("export_pk_time", -1)
        if (time != -1L) {
            // Close the page once 30 minutes have passed since it was opened
            if (System.currentTimeMillis() - time > (30 * 60 * 1000)) {
                finish()
            }
        }
    }
}
