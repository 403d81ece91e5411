/*
 * Shows which chain and address a stored key belongs to before its private key is exported, and
 * hands off to the next export screens. handleIntent reads the password, key id and optional coin
 * and sub-address from the extras written by start, and loads the stored key to learn whether it
 * is mnemonic-based. registerListener attaches debounced listeners that read mPwd, storeKeyId,
 * coin and subAddress back from this activity, and it subscribes to EventBus until onDestroy.
 * requestData fills in the icon, chain name and address for one of three cases, and any exception
 * or unknown coin finishes the screen.
 */
package com.dallavan.wallet.module.create.privatekey

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityExportPrivateKey22Binding
import com.dallavan.wallet.model.response.near.NearAccount
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.CreateOrImportSuccessEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import org.greenrobot.eventbus.ThreadMode
import wallet.core.jni.Account
import wallet.core.jni.CoinType
import wallet.core.jni.HDWallet
import wallet.core.jni.StoredKey
import java.nio.charset.StandardCharsets

class ExportPrivateKey22Activity : BaseBindingActivity<ActivityExportPrivateKey22Binding>() {
    /**
     * Set in handleIntent and read by the click listeners when they launch the next screens;
     * requestData turns it into UTF-8 bytes to unlock the key's wallet.
     */
    lateinit var mPwd: String
    lateinit var storeKeyId: String
    /**
     * Empty when no coin extra was passed; requestData picks its branch on whether this is empty.
     */
    var coin: String = ""
    /**
     * Null unless start was given an address; when a coin is also set, it selects the
     * derivation-path branch of requestData.
     */
    var subAddress: SubAddress? = null
    /**
     * When true, the address text gets a jump icon and a listener that closes this screen.
     */
    private var fromAddress: Boolean = false
    /**
     * Defaults to true and is overwritten in handleIntent with the stored key's isMnemonic flag.
     */
    private var mnemonic: Boolean = true
    override fun getTitleId(): Int {
        return 0
    }

    override fun handleIntent(intent: Intent?): Boolean {
        // A missing extra becomes an empty string, which makes the return value below false for
        // pwd or storeKeyId.
        this.mPwd = intent?.getStringExtra("pwd") ?: ""
        this.storeKeyId = intent?.getStringExtra("storeKeyId") ?: ""
        this.coin = intent?.getStringExtra("coin") ?: ""
        this.subAddress = intent?.getSerializableExtra("address") as SubAddress?
        this.fromAddress = intent?.getBooleanExtra("fromAddress", false) ?: false
        val storedKeyByStoredKeyId: StoredKey = StoredKeyUtil.getStoredKeyByStoredKeyId(storeKeyId)
        this.mnemonic = storedKeyByStoredKeyId.isMnemonic
        // False when the password or the key id is empty; the coin and sub-address are optional.
        return !(TextUtil.isEmpty(mPwd) || TextUtil.isEmpty(storeKeyId))
    }

    override fun initializeView() {
        super.initializeView()
        // For keys that are not mnemonic-based, the coin row is disabled, so taps no longer reach
        // ExportKey2ClickListener, and its left image is hidden.
        if (!mnemonic) {
            binding.llCoinType.isEnabled = false
            binding.imageLeft?.visibility = View.GONE
        }
    }

    override fun registerListener() {
        super.registerListener()
        // Unregistered in onDestroy, so a CreateOrImportSuccessEvent can close this screen only
        // while it exists.
        EventBus.getDefault().register(this)
        binding.llCoinType.setOnClickListener(ExportKey2ClickListener(500,this))
        if (fromAddress) {
            val jump: Drawable? = getDrawable(R.mipmap.icon_jump)
            if (jump != null) {
                // setCompoundDrawables draws a drawable only within its bounds, so they are set to
                // its minimum size first.
                jump.setBounds(0, 0, jump.minimumWidth, jump.minimumHeight)
            }
            binding.txAddress.setCompoundDrawables(null, null, jump, null)
            // All three listeners use a 500 ms window over the same ClickUtil state.
            binding.txAddress.setOnClickListener(FinishClickListener(500,this))
        }
        binding.txNext.setOnClickListener(ExportKey3ClickListener(500,this))
    }

    override fun requestData() {
        super.requestData()
        try {
            val key: StoredKey? = StoredKeyUtil.loadStoredKey(StoredKeyUtil.createStorePath(storeKeyId))
            if (key != null) {
                // Case 1: a coin and a sub-address are given, so the sub-address's own derivation
                // path and address are used.
                if (!TextUtils.isEmpty(coin) && subAddress != null) {
                    val seedKey: HDWallet = key.wallet(mPwd.toByteArray(StandardCharsets.UTF_8))
                    val coinType: CoinType? = CoinUtil.getCoinTypeByName(coin)
                    val coinConfigInfo: CoinConfigInfo? = AppModule.provideCoinConfigInfo(coin)
                    if (coinType != null && coinConfigInfo != null) {
                        // Cardano appends the sub-address index to a fixed path, e.g. index 3
                        // gives m/1852'/1815'/0'/0/3; other coins build the path from address type
                        // and index.
                        val derivationPath: String = when (coinType) {
                            CoinType.CARDANO -> {
                                "m/1852'/1815'/0'/0/" + subAddress!!.address_index
                            }

                            else -> {
                                DerivationPath.derivationPath(coinType, subAddress!!.address_type, subAddress!!.address_index)
                            }
                        }
                        seedKey.getKey(coinType, derivationPath).data()
                        // The lowercased coin name doubles as the resource name of the chain icon.
                        val fileName: String = this.coin.lowercase()
                        val id: Int = ResourceUtil.getResourceId(fileName)
                        binding.imageRight.setImageResource(id)
                        binding.textSecond.text = AppModule.getChainFullName(coin)
                        binding.txAddress.text = StoredKeyUtil.parseBSVAddress(coin, subAddress!!.address)
                    } else {
                        // An unrecognised coin name or a missing config closes the screen.
                        finish()
                    }
                } else if (!TextUtils.isEmpty(coin) && subAddress == null) {
                    key.wallet(
                        mPwd.toByteArray(StandardCharsets.UTF_8)
                    )
                    val coinType: CoinType? = CoinUtil.getCoinTypeByName(coin)
                    val coinConfigInfo: CoinConfigInfo? = AppModule.provideCoinConfigInfo(coin)
                    if (coinType != null && coinConfigInfo != null) {
                        val fileName: String = this.coin.lowercase()
                        val id: Int = ResourceUtil.getResourceId(fileName)
                        binding.imageRight.setImageResource(id)
                        binding.textSecond.text = AppModule.getChainFullName(coin)
                        // NEAR shows the account name fetched from the server
                        if ("NEAR".equals(coin, ignoreCase = true)) {
                            showNearAccount(binding.txAddress)
                        } else {
                            val account: Account? = StoredKeyUtil.getAccountByCoin(coin, key)
                            // A coin with no account in the key shows an empty address.
                            binding.txAddress.text = account?.address() ?: ""
                        }
                    } else {
                        finish()
                    }
                } else {
                    val account: Account = key.account(0)
                    val address: String = account.address()
                    val coinName: String = CoinUtil.getNameByCoinType(account.coin())
                    val fileName: String = coinName.lowercase()
                    val id: Int = ResourceUtil.getResourceId(fileName, true)
                    binding.imageRight.setImageResource(id)
                    val chainFullName: String = AppModule.getChainFullName(coinName)
                    binding.textSecond.text = chainFullName
                    if ("NEAR".equals(coinName, ignoreCase = true)) {
                        StoredKeyUtil.parseBSVAddress(coinName, address)
                        showNearAccount(binding.txAddress)
                    } else {
                        binding.txAddress.text = StoredKeyUtil.parseBSVAddress(coinName, address)
                    }
                }
            } else {
                finish()
            }
        } catch (throwable: Exception) {
            finish()
        }
    }

    /**
     * Clears the text first, then fills it asynchronously only when the response code is 0; errors
     * and other codes leave it empty.
     */
    fun showNearAccount(view: TextView) {
        view.text = ""
        ServiceLocator.createService(CardanoApi::class.java).getNearAccount()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<NearAccount>>(this) {
                override fun onError(responseThrowable: ApiException) {}

                override fun onSuccess(httpResult: HttpResult<NearAccount>) {
                    if (httpResult.code == 0) {
                        view.text = httpResult.data.account
                    }
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(event: CreateOrImportSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Only a non-empty coin and a non-null address are put as extras, so handleIntent falls
         * back to an empty string and null for the others; fromAddress is always written, false by
         * default.
         */
        fun start(context: Context, pwd: String, storeKeyId: String, coin: String?, address: SubAddress?, fromAddress: Boolean = false) {
            val intent = Intent(context, ExportPrivateKey22Activity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("storeKeyId", storeKeyId)
            intent.putExtra("export", true)
            if (!TextUtils.isEmpty(coin)) {
                intent.putExtra("coin", coin)
            }
            if (address != null) {
                intent.putExtra("address", address)
            }
            intent.putExtra("fromAddress", fromAddress)
            context.startActivity(intent)
        }
    }
}
