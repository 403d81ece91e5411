/*
 * Shows a wallet's private key for backup. The intent carries a password, a stored key id and,
 * optionally, a coin and a sub-address. initializeView loads the stored key and takes one of three
 * paths to get the raw key bytes. Those bytes are formatted for the coin and shown as copyable
 * text and, built on a background thread, as a QR bitmap, with the coin icon and address beside
 * them. The window blocks screenshots and closes itself if key loading fails or if it is resumed
 * more than thirty minutes after creation, while the click handlers switch between text and QR,
 * show a safety dialog, or confirm the backup through EventBus.
 */
package com.dallavan.wallet.main.create.privatekey

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.near.NearAccount
import com.dallavan.wallet.mode.response.subaddress.SubAddress
import com.dallavan.wallet.widget.CommonBottomDialog
import com.dallavan.wallet.widget.MTextView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.nio.charset.StandardCharsets
import util.AppContext
import util.ProgressObserver
import util.QrCodeUtils
import util.SharedPrefsHelper
import util.SpanUtils
import util.StringUtils
import util.ToastUtils
import util.ClickUtils
import util.ClipboardUtils
import util.CoinIconUtils
import util.DensityUtils
import api.ApiService
import token.TokenUtils
import event.ExportEvent
import tips.TipsUtils
import cardano.CardanoKeyUtils
import format.KeyFormatter
import keystore.DerivationPathUtils
import keystore.WalletManager
import org.greenrobot.eventbus.EventBus
import wallet.core.jni.CoinType
import wallet.core.jni.HDWallet

class ExportPrivateKeyActivity : BaseActionbarActivity() {
    /**
     * Encoded as UTF-8 bytes to unlock the stored key; handleIntent closes the screen if this or
     * storeKeyId is empty.
     */
    private lateinit var pwd: String
    private lateinit var storeKeyId: String
    /**
     * Together with subAddress this picks the branch in initializeView: empty coin gives the
     * single-key path, coin alone gives the HD key for that coin, and coin plus sub-address gives
     * the key at that sub-address's path.
     */
    private var coin:String=""
    private var subAddress: SubAddress? = null

    override fun getContentLayoutId(): Int {
        // Setting FLAG_SECURE before the layout is inflated keeps the key out of screenshots and
        // the recent-apps preview.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        return R.layout.activity_export_private_key
    }

    override fun getTitleId(): Int {
        return R.string.backup
    }

    override fun handleIntent(intent: Intent?) {
        pwd = intent?.getStringExtra("pwd") ?: ""
        storeKeyId = intent?.getStringExtra("storeKeyId") ?: ""
        if (StringUtils.isEmpty(storeKeyId) || StringUtils.isEmpty(pwd)) {
            finish()
            return
        }
        // Read only after the required extras pass the check. start() omits coin and address when
        // they are empty or null, so these default to "" and null.
        coin = intent?.getStringExtra("coin") ?: ""
        subAddress = intent?.getSerializableExtra("address") as SubAddress?
    }

    override fun initializeView() {
        super.initializeView()
        findViewById<TextView>(R.id.tx_title_0).text = SpanUtils.buildIconText(
            this,
            getString(R.string.notice_title),
            R.mipmap.ic_security_notice
        )
        try {
            // A null key closes the screen, and any exception in the steps below also lands in the
            // catch that finishes, so partial key data is never left on screen.
            val secretKey = WalletManager.loadStoredKey(WalletManager.keyPath(storeKeyId))
            if (secretKey == null) {
                finish()
                return
            }
            // The outer condition fails only when both coin and subAddress are present. Inside it,
            // a non-empty coin means subAddress is null, and everything else, including an empty
            // coin with a sub-address, takes the single-key branch.
            if (TextUtils.isEmpty(coin) || subAddress == null) {
                if (!TextUtils.isEmpty(coin) && subAddress == null){
                    //HD 钱包按币种导出私钥
                    val wallet: HDWallet = secretKey.wallet(pwd.toByteArray(StandardCharsets.UTF_8))
                    // Both lookups must succeed. An unknown coin symbol closes the screen.
                    val coinType = TokenUtils.getCoinType(coin)
                    val coinConfig = AppContext.getCoinConfig(coin)
                    if (coinType == null || coinConfig == null) {
                        finish()
                        return
                    }
                    val privateKey = when (coinType) {
                        // The range 0..31 is inclusive, so this takes the first 32 bytes of the
                        // entropy seed instead of a key derived for the coin.
                        CoinType.POLKADOT, CoinType.KUSAMA -> wallet.seedOfEntropy().sliceArray(0..31)
                        else -> wallet.getKeyForCoin(coinType).data()
                    }
                    // An empty formatted result leaves both the key text and the QR image unset,
                    // but the coin and address are still filled in.
                    val priv = KeyFormatter.format(privateKey, coin)
                    if (!StringUtils.isEmpty(priv)) {
                        bindPrivateKeyView(
                            findViewById(R.id.tx_private_key),
                            priv!!
                        )
                        showQrCode(priv)
                    }
                    val icon = coin.toLowerCase()
                    val iconRes = CoinIconUtils.getIconRes(this, icon)
                    findViewById<ImageView>(R.id.iv_coin).setImageResource(iconRes)
                    findViewById<TextView>(R.id.tx_coin).text = coin
                    if ("NEAR".equals(coin, true)) {
                        // The NEAR account name comes from a network call, not from the local key.
                        loadNearAccount(findViewById<TextView>(R.id.tx_address))
                    } else {
                        findViewById<TextView>(R.id.tx_address).text = WalletManager.getAccount(coin,secretKey)?.address() ?: ""
                    }
                }else{
                    //私钥钱包：直接解密私钥
                    val account = secretKey.account(0)
                    val address = account.address()
                    // The symbol comes from the key's first account, not from the intent, and it
                    // drives the icon, the formatting and the address format.
                    val accountCoin = TokenUtils.getCoinSymbol(account.coin())
                    val icon = accountCoin.toLowerCase()
                    val iconRes = CoinIconUtils.getIconRes(this, icon)
                    findViewById<ImageView>(R.id.iv_coin).setImageResource(iconRes)
                    findViewById<TextView>(R.id.tx_coin).text = accountCoin
                    // Decrypts the single stored key directly with the password, with no HD
                    // derivation.
                    val privateKey = secretKey.decryptPrivateKey(pwd.toByteArray(StandardCharsets.UTF_8))
                    val priv = KeyFormatter.format(privateKey, accountCoin)
                    if (!StringUtils.isEmpty(priv)) {
                        bindPrivateKeyView(findViewById(R.id.tx_private_key), priv!!)
                        showQrCode(priv)
                    }
                    if ("NEAR".equals(accountCoin, true)) {
                        loadNearAccount(findViewById(R.id.tx_address))
                    } else {
                        findViewById<TextView>(R.id.tx_address).text = WalletManager.formatAddress(accountCoin, address)
                    }
                }
            }else{
                val wallet: HDWallet = secretKey.wallet(pwd.toByteArray(StandardCharsets.UTF_8))

                val coinType = TokenUtils.getCoinType(coin)
                val coinConfig = AppContext.getCoinConfig(coin)
                if (coinType == null || coinConfig == null) {
                    finish()
                    return
                }
                // Cardano needs two keys. The first sits at path m/1852'/1815'/0'/0/ plus the
                // sub-address index, and the second at the fixed path m/1852'/1815'/0'/2/0. The
                // data, extension and chain code of each are passed to CardanoKeyUtils.derive.
                // Every other coin uses a path built by DerivationPathUtils from its coin type and
                // the sub-address's type and index.
                val privateKey = when (coinType) {
                    //Cardano 特殊处理
                    CoinType.CARDANO -> {
                        var privateData_chimeric = wallet.getKey(
                            coinType,
                            "m/1852'/1815'/0'/0/"+subAddress!!.address_index
                        );
                        var privateData_sta = wallet.getKey(coinType, "m/1852'/1815'/0'/2/0");
                        CardanoKeyUtils.derive(
                            privateData_chimeric.data(),
                            privateData_chimeric.extensionData(),
                            privateData_chimeric.chainCodeData(),
                            privateData_sta.data(),
                            privateData_sta.extensionData(),
                            privateData_sta.chainCodeData()
                        )
                    }
                    else -> wallet.getKey(coinType,DerivationPathUtils.getPath(coinType, subAddress!!.address_type, subAddress!!.address_index)).data()
                }
                val priv = KeyFormatter.format(privateKey, coin)
                if (!StringUtils.isEmpty(priv)) {
                    bindPrivateKeyView(
                        findViewById(R.id.tx_private_key),
                        priv!!
                    )
                    showQrCode(priv)
                }
                val icon = coin.toLowerCase()
                val iconRes = CoinIconUtils.getIconRes(this, icon)
                findViewById<ImageView>(R.id.iv_coin).setImageResource(iconRes)
                findViewById<TextView>(R.id.tx_coin).text = coin
                // Shows the sub-address's own stored address, formatted for the coin, rather than
                // an address computed from the key.
                findViewById<TextView>(R.id.tx_address).text = WalletManager.formatAddress(coin,subAddress!!.address)
            }
        } catch (e: Exception) {
            finish()
        }
    }

    private fun loadNearAccount(view: TextView) {
        // Cleared first, so the field stays blank if the request fails or returns a non-zero code,
        // since onError does nothing.
        view.text = ""
        ServiceLocator.createService(ApiService::class.java)
            .nearAccount
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<NearAccount>>(this) {
                override fun onError(responseThrowable: ApiException) {
                }

                override fun onSuccess(result: HttpResult<NearAccount>) {
                    if (0 != result.code) {
                        return
                    }
                    val account = result.data
                    view.text = account.account
                }
            })
    }

    private fun showQrCode(priv: String) {
        // The first subscribeOn(io), nearest the source, runs emitQrCode off the main thread. The
        // later subscribeOn(main) makes the doOnSubscribe progress call run on the main thread,
        // and observeOn(main) sets the bitmap on the UI thread. The chain is disposed when the
        // activity is destroyed.
        Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<Bitmap?> ->
            emitQrCode(
                priv,
                this@ExportPrivateKeyActivity,
                emitter
            )
        } as ObservableOnSubscribe<Bitmap?>)
            .compose<Bitmap?>(bindUntilEvent<Bitmap?>(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { disposable: Disposable ->
                showLoading(
                    this@ExportPrivateKeyActivity,
                    disposable
                )
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ProgressObserver<Bitmap?>(this) {
                override fun onSuccess(bitmap: Bitmap?) {
                    findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(bitmap)
                }
            })
    }

    /**
     * Styles the key text, then appends a small icon after it, and sets the click-to-copy
     * listener. If the icon drawable can't be loaded, it returns before setting the text or the
     * listener.
     */
    private fun bindPrivateKeyView(view: MTextView, priv: String) {
        view.textSize = 14f
        view.setTextColor(getColor(R.color.gray6))
        view.minHeight = DensityUtils.dp2px(76f)
        val drawable = ContextCompat.getDrawable(
            AppContext.get(), R.mipmap.ic_public_key
        ) ?: return
        drawable.setBounds(0, 0, DensityUtils.dp2px(14f), DensityUtils.dp2px(14f))
        // With "abc" the builder holds "abc  " (length 5), and the span covers index 4 to 5. The
        // image replaces the second space, so one space separates the key from the icon.
        val ssb = SpannableStringBuilder("$priv  ")
        ssb.setSpan(
            ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
            ssb.length - 1,
            ssb.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.setMText(ssb)
        view.setOnClickListener { v: View ->
            copyTextOnClick(
                priv,
                this@ExportPrivateKeyActivity,
                v
            )
        }
    }

    /**
     * Shows the confirmation tip and posts ExportEvent so that subscribers elsewhere can react to
     * the finished backup. It then closes the screen.
     */
    fun onBackupClick(view: View) {
        if (ClickUtils.isFastDoubleClick(view)) {
            return
        }
        TipsUtils.show(this, getString(R.string.backup_ok_notice))
        EventBus.getDefault().post(ExportEvent())
        finish()
    }

    fun onSafeNoticeClick(view: View) {
        if (ClickUtils.isFastDoubleClick(view)) {
            return
        }
        val privateKeyDialog = CommonBottomDialog(
            getString(R.string.safe_notice),
            getString(R.string.private_key_safe_notice_detail)
        )
        privateKeyDialog.show(supportFragmentManager)
    }

    /**
     * Switches between the key text and the QR image, and updates the switch label to match
     * whichever one is now hidden.
     */
    fun onSwitchClick(view: View) {
        if (ClickUtils.isFastDoubleClick(view)) {
            return
        }
        if (findViewById<MTextView>(R.id.tx_private_key).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.iv_qr_code)
                .visibility = View.VISIBLE
            findViewById<MTextView>(R.id.tx_private_key)
                .visibility = View.GONE
            findViewById<TextView>(R.id.tx_switch_private_key)
                .text = getString(R.string.show_qr_code)
            return
        }
        findViewById<ImageView>(R.id.iv_qr_code)
            .visibility = View.GONE
        findViewById<MTextView>(R.id.tx_private_key)
            .visibility = View.VISIBLE
        findViewById<TextView>(R.id.tx_switch_private_key)
            .text = getString(R.string.switch_private_key)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records the creation time on every onCreate, so the check in onResume measures time from
        // the latest creation.
        SharedPrefsHelper.getInstance(AppContext.get()).edit()
            .putLong("export_pk_time", System.currentTimeMillis())
            .apply()
    }

    override fun onResume() {
        super.onResume()
        val exportTime = SharedPrefsHelper.getInstance(AppContext.get())
            .pref
            .getLong("export_pk_time", -1)
        // 1000 × 30 × 60 = 1,800,000 ms, which is thirty minutes. A value of -1 means no time was
        // ever stored, and then the screen is not closed.
        if (exportTime != -1L && System.currentTimeMillis() - exportTime > 1000L * 30L * 60L) {
            finish()
        }
    }

    companion object {
        /**
         * The password is passed as an intent extra. Coin and address are added only when
         * non-empty or non-null, and together they decide which export path initializeView takes.
         */
        fun start(context: Context, pwd: String, storeKeyId: String, coin: String?, address: SubAddress?) {
            val intent = Intent(context, ExportPrivateKeyActivity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("storeKeyId", storeKeyId)
            if (!TextUtils.isEmpty(coin)) {
                intent.putExtra("coin", coin)
            }
            if (address != null){
                intent.putExtra("address", address)
            }
            context.startActivity(intent)
        }

        private fun emitQrCode(
            priv: String,
            activity: ExportPrivateKeyActivity,
            emitter: ObservableEmitter<Bitmap?>
        ) {
            // An empty key emits an error with the failure message instead of a bitmap.
            if (TextUtils.isEmpty(priv)) {
                emitter.onError(Throwable(activity.getString(R.string.create_qr_code_failed)))
                return
            }
            // Builds a square QR code, 170dp on each side, converted to pixels for the device
            // density.
            val qrCode = QrCodeUtils.createQrCode(
                priv,
                DensityUtils.dp2px(170f), DensityUtils.dp2px(170f)
            )
            emitter.onNext(qrCode)
        }

        /**
         * Called from doOnSubscribe on the main thread, and it only shows the activity's progress
         * indicator.
         */
        private fun showLoading(activity: ExportPrivateKeyActivity, d: Disposable) {
            activity.showProgress()
        }

        /**
         * Copies the plain key text, without the trailing icon, to the clipboard and confirms with
         * a short toast.
         */
        private fun copyTextOnClick(text: String?, activity: ExportPrivateKeyActivity, v: View?) {
            ClipboardUtils.copy(text)
            ToastUtils.showShort(activity.getString(R.string.copy_ok_message))
        }
    }
}
