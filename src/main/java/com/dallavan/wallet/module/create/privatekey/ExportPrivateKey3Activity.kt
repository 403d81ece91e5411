/*
 * Shows one wallet private key, both as copyable text and as a QR code, for the stored key whose
 * id and password arrive in the launch intent. handleIntent reads the extras, and initializeView
 * then loads the stored key and picks one of three ways to get the key bytes: a sub-address path,
 * the coin's default key, or the first account's decrypted key. Any failure while loading closes
 * the screen. The key text stays hidden until the lock tip is tapped, and onSwitchClick then swaps
 * between text and QR. onCreate stamps the open time, and onResume closes the screen once that
 * stamp is more than 30 minutes old.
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
import com.dallavan.wallet.databinding.ActivityExportPrivateKey3Binding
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
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.CommonBottomDialog
import com.walletconnect.AppLogger
import com.walletconnect.CreateOrImportSuccessEvent
import io.reactivex.schedulers.Schedulers
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.WalletKeyHelper
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator
import java.util.Locale
import wallet.core.jni.CoinType
import wallet.core.jni.PrivateKey

class ExportPrivateKey3Activity : BaseBindingActivity<ActivityExportPrivateKey3Binding>() {
    /**
     * Both lateinit fields are assigned in handleIntent, which returns false when either one is
     * empty.
     */
    private lateinit var pwd: String
    private lateinit var storeKeyId: String
    /**
     * An empty string means no coin was passed, and initializeView then falls through to the
     * first-account branch.
     */
    private var coin = ""
    private var subAddress: SubAddress? = null

    override fun getContentLayoutId(): Int {
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while the
        // key is on screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
        return 0
    }

    override fun getTitleId(): Int {
        return 0
    }

    override fun handleIntent(intent: Intent?): Boolean {
        // Missing extras become empty strings, so the emptiness check below covers both absent and
        // blank values.
        pwd = intent?.getStringExtra("pwd") ?: ""
        storeKeyId = intent?.getStringExtra("storeKeyId") ?: ""
        if (TextUtil.isEmpty(storeKeyId) || TextUtil.isEmpty(pwd)) {
            return false
        }
        coin = intent?.getStringExtra("coin") ?: ""
        // The cast is nullable, so a missing "address" extra leaves subAddress null rather than
        // throwing.
        subAddress = intent?.getSerializableExtra("address") as SubAddress?
        return true
    }

    override fun initializeView() {
        super.initializeView()
        try {
            val path = StoredKeyUtil.createStorePath(storeKeyId)
            val storeKey = StoredKeyUtil.loadStoredKey(path)
            if (storeKey != null) {
                // The branch depends on which optional extras start supplied, and an empty coin
                // with a non-null subAddress still reaches the final else.
                if (!TextUtils.isEmpty(coin) && subAddress != null) {
                    val address = subAddress!!
                    val wallet = storeKey.wallet(pwd.toByteArray())
                    val coinType = CoinUtil.getCoinTypeByName(coin)
                    val coinConfigInfo = AppModule.provideCoinConfigInfo(coin)
                    if (coinType == null || coinConfigInfo == null) {
                        finish()
                        return
                    }
                    val derivationPath: String
                    if (coinType == CoinType.CARDANO) {
                        // Cardano builds its path from a fixed prefix, so address_index 3 gives
                        // "m/1852'/1815'/0'/0/3"; every other coin asks DerivationPath using the
                        // address type and index.
                        derivationPath = "m/1852'/1815'/0'/0/".plus(address.address_index)
                    } else {
                        derivationPath = DerivationPath.derivationPath(coinType, address.address_type, address.address_index)
                    }
                    val pk: PrivateKey = wallet.getKey(coinType, derivationPath)
                    val privateKey = WalletKeyHelper.formatKeyForCoin(pk.data(), coin)
                    if (!TextUtil.isEmpty(privateKey)) {
                        CoinDisplayUtil.setCopyTx(this, binding.txPrivateKey, privateKey!!)
                        showQrCode(privateKey)
                    }
                    val resId = ResourceUtil.getResourceId(coin.lowercase(Locale.ROOT), true)
                    binding.imageFirst.setImageResource(resId)
                    binding.textThird.text = AppModule.getChainFullName(coin)
                    // The address shown is the sub-address itself, not one derived from the key.
                    binding.txAddress.text = StoredKeyUtil.parseBSVAddress(coin, address.address)
                } else if (!TextUtils.isEmpty(coin) && subAddress == null) {
                    val wallet = storeKey.wallet(pwd.toByteArray())
                    val coinType = CoinUtil.getCoinTypeByName(coin)
                    val coinConfigInfo = AppModule.provideCoinConfigInfo(coin)
                    if (coinType == null || coinConfigInfo == null) {
                        finish()
                        return
                    }
                    val keyData: ByteArray = when (coinType) {
                        CoinType.POLKADOT, CoinType.KUSAMA -> {
                            // For these two chains the key is the first 32 bytes of the value
                            // returned by seedOfEntropy, because the inclusive range 0..31 yields
                            // 32 bytes.
                            wallet.seedOfEntropy().sliceArray(0..31)
                        }
                        else -> {
                            val privateKey = wallet.getKeyForCoin(coinType)
                            privateKey.data()
                        }
                    }
                    val privateKey = WalletKeyHelper.formatKeyForCoin(keyData, coin)
                    if (!TextUtil.isEmpty(privateKey)) {
                        CoinDisplayUtil.setCopyTx(this, binding.txPrivateKey, privateKey!!)
                        showQrCode(privateKey)
                    }
                    val resId = ResourceUtil.getResourceId(coin.lowercase(Locale.ROOT), true)
                    binding.imageFirst.setImageResource(resId)
                    binding.textThird.text = AppModule.getChainFullName(coin)
                    if ("NEAR".equals(coin, true)) {
                        // NEAR takes its displayed account from the network, while other coins
                        // read the address from the stored key's account for that coin.
                        loadNearAddress(binding.txAddress)
                    } else {
                        val account = StoredKeyUtil.getAccountByCoin(coin, storeKey)
                        binding.txAddress.text = account?.address() ?: ""
                    }
                } else {
                    // With no coin extra, the coin comes from the stored key's first account, and
                    // the key is its decrypted private key rather than a derived one.
                    val account = storeKey.account(0)
                    val address = account.address()
                    val coin = CoinUtil.getNameByCoinType(account.coin())
                    val resId = ResourceUtil.getResourceId(coin.lowercase(Locale.ROOT), true)
                    binding.imageFirst.setImageResource(resId)
                    binding.textThird.text = AppModule.getChainFullName(coin)
                    val privateKey = storeKey.decryptPrivateKey(pwd.toByteArray())
                    val privateKeyHex = WalletKeyHelper.formatKeyForCoin(privateKey, coin)
                    if (!TextUtil.isEmpty(privateKeyHex)) {
                        CoinDisplayUtil.setCopyTx(this, binding.txPrivateKey, privateKeyHex!!)
                        showQrCode(privateKeyHex)
                    }
                    if ("NEAR".equals(coin, true)) {
                        StoredKeyUtil.parseBSVAddress(coin, address)
                        loadNearAddress(binding.txAddress)
                    } else {
                        binding.txAddress.text = StoredKeyUtil.parseBSVAddress(coin, address)
                    }
                }
            } else {
                finish()
            }
        } catch (e: Exception) {
            // Any exception from loading, unlocking or deriving closes the screen, so a wrong
            // password never leaves a half-filled view.
            finish()
        }
    }

    private fun loadNearAddress(accountTv: TextView) {
        // The field is cleared first, so it stays blank if the request fails, since onError does
        // nothing, or if the code is not 0.
        accountTv.text = ""
        ServiceLocator.createService(CardanoApi::class.java)
            .getNearAccount()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<NearAccount>>(this) {
                override fun onError(responseThrowable: ApiException) {
                }

                override fun onSuccess(data: HttpResult<NearAccount>) {
                    if (data.code == 0) {
                        accountTv.text = TextUtil.ellipsisMiddle(data.data.account)
                    }
                }
            })
    }

    fun showQrCode(privateKey: String) {
        // The bitmap is built on the io thread. The later subscribeOn makes showProgress run on
        // the main thread, and the result is delivered there too. bindUntilEvent drops the work
        // once the activity is destroyed.
        Observable.create<Bitmap> { createQrBitmap(privateKey, it) }
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showProgress() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<Bitmap>(this) {
                override fun onSuccess(t: Bitmap) {
                    binding.imageSecond.setImageBitmap(t)
                    showContent()
                }
            })
    }

    public override fun registerListener() {
        super.registerListener()
        // The 500 ms window means a second tap on the lock tip within half a second does not
        // reveal the key.
        binding.llLockTip.setOnClickListener(
            LockTipClickListener(500, this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stamp is rewritten every time the activity is created, and onResume measures the
        // elapsed time from it.
        MMKVUtil.saveLong("export_pk_time", System.currentTimeMillis())
    }

    override fun onResume() {
        super.onResume()
        val time = MMKVUtil.getLong2("export_pk_time", -1)
        if (time != -1L) {
            val old = System.currentTimeMillis() - time
            // 30 * 60 * 1000 = 1,800,000 ms; resuming 31 minutes after creation gives 1,860,000
            // ms, so the screen closes.
            if (old > 30 * 60 * 1000.toLong()) { // 超过30分钟，退出
                finish()
            }
        }
    }

    fun onBackupClick(view: View) {
        if (ClickUtil.isFastClick(view)) return
        AppLogger.showToast(this,
            getString(R.string.create_success))
        // Other screens can react to the posted success event before this one finishes.
        EventBus.getDefault().post(CreateOrImportSuccessEvent())
        finish()
    }

    fun onSafeNoticeClick(view: View) {
        if (ClickUtil.isFastClick(view)) return
        CommonBottomDialog.newInstance(getString(R.string.safe_notice),
            getString(R.string.private_key_safe_notice_detail)).show(supportFragmentManager)
    }

    fun onSwitchClick(view: View) {
        if (ClickUtil.isFastClick(view)) return
        // The visibility of txPrivateKey alone decides the direction. Showing the QR makes the
        // text GONE, while showing the text leaves the QR INVISIBLE so it keeps its space.
        if (binding.txPrivateKey.visibility == View.VISIBLE) {
            binding.imageSecond.visibility = View.VISIBLE
            binding.txPrivateKey.visibility = View.GONE
            binding.textSixth.text = getString(R.string.hide_text_tip)
        } else {
            binding.imageSecond.visibility = View.INVISIBLE
            binding.txPrivateKey.visibility = View.VISIBLE
            binding.textSixth.text = getString(R.string.show_text)
        }
    }

    /**
     * A non-empty key is encoded into a 170 dp square. An empty key raises an error whose message
     * is the copy_error string.
     */
    private fun createQrBitmap(privateKey: String, emitter: ObservableEmitter<Bitmap>) {
        if (!TextUtils.isEmpty(privateKey)) {
            val bitmap = QRCodeUtil.createQRImage(privateKey, ScreenUtil.dp2px(170.0f),
                ScreenUtil.dp2px(170.0f))
            if (bitmap != null) {
                emitter.onNext(bitmap)
            }
        } else {
            emitter.onError(Throwable(getString(R.string.copy_error)))
        }
    }

    override fun enableBaseFlagSecure(): Boolean {
        return false
    }

    class LockTipClickListener(
        private val delayMillis: Long,
        private val activity: ExportPrivateKey3Activity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            // skip is false only when the previous recorded click was on the same view id less
            // than delayMillis ago. For example, with a 500 ms delay, a tap 300 ms after a tap on
            // the same view is ignored. These ClickUtil fields are shared state.
            val skip: Boolean = !(ClickUtil.lastClickTime != 0.toLong() && currentTime - ClickUtil.lastClickTime < delayMillis && ClickUtil.lastClickViewId == v?.id)
            // The time and id are recorded even for an ignored tap, so each tap restarts the
            // window.
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v?.id ?: 0
            if (skip) {
                // Revealing the key shows its text and the text-switch label, hides the lock tip
                // and enables textSecond.
                activity.binding.txPrivateKey?.visibility = View.VISIBLE
                activity.binding.llLockTip?.visibility = View.GONE
                activity.binding.textSixth?.visibility = View.VISIBLE
                activity.binding.textSecond.isEnabled = true
            }
        }
    }

    companion object {
        fun start(context: Context, pwd: String, storeKeyId: String, coin: String?, address: SubAddress?) {
            val intent = Intent(context, ExportPrivateKey3Activity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("storeKeyId", storeKeyId)
            // Coin and address are added only when present, which matches the defaults
            // handleIntent falls back to when they are absent.
            if (!TextUtils.isEmpty(coin)) {
                intent.putExtra("coin", coin)
            }
            if (address != null) {
                intent.putExtra("address", address)
            }
            context.startActivity(intent)
        }
    }
}
