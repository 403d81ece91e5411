/*
 * Lets the user sign a typed message with the key of a chosen address, then opens
 * MessageSignDetailActivity with the result. Each data request loads the wallet's used addresses
 * and preselects the first. Tapping the address row opens a dialog that can replace that choice.
 * The confirm button is enabled only while the text box is non-empty and an address is selected.
 * On confirm, a password dialog gates signAndShow, which unlocks the stored key and derives the
 * private key. It then signs through signMessage and signCompact, which build length-prefixed
 * message bytes and a compact 65-byte signature.
 */
package com.dallavan.wallet.module.wallet.msgsign

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityDogeMessageSignBinding
import com.dallavan.wallet.model.response.subaddress.SubAddress
import com.dallavan.wallet.model.response.subaddress.UsedAddress
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.walletconnect.util.WCMsgSignUtil
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.SimpleObserver
import org.bitcoinj.core.VarInt
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.AppLogger
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.NetworkBoundResource
import com.walletconnect.ServiceLocator
import java.lang.reflect.Type
import java.util.Locale
import wallet.core.jni.Base64
import wallet.core.jni.Curve
import wallet.core.jni.Hash
import wallet.core.jni.PrivateKey

class DogeMessageSignActivity : BaseBindingActivity<ActivityDogeMessageSignBinding>() {
    /**
     * Set by fetchData or AddressSelectedListener; signAndShow dereferences it with !!, relying on
     * the confirm button staying disabled while it is null.
     */
    var selectedAddress: SubAddress? = null
    private lateinit var wid: String
    private lateinit var coin: String
    /**
     * Whether the message box holds any text; together with selectedAddress it decides whether the
     * confirm button is enabled.
     */
    private var hasInputText = false

    override fun getTitleId(): Int = 2131886928

    override fun initializeView() {
        super.initializeView()
        wid = StoredKeyUtil.getCurrentWid()
        // The intent must carry a TokenItem under "tokenItem", otherwise the cast throws; its type
        // string picks the branch in signMessage and names the coin for the address request.
        coin = (intent.getSerializableExtra("tokenItem") as TokenItem).type
    }

    fun onConfirmClick(view: View) {
        // Signing starts only if the password dialog reports success; the entered password then
        // unlocks the stored key.
        PasswordUtil.showDialog(this) { success, password ->
            if (success) {
                signAndShow(password)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun registerListener() {
        super.registerListener()
        // Taps on the address row pass through the shared click throttle before the address dialog
        // opens.
        binding.relativeLayout.setOnClickListener(ThrottledClickListener(500L, this@DogeMessageSignActivity))
        binding.customEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                hasInputText = !TextUtils.isEmpty(s)
                updateConfirmButton()
            }
        })
        // When the text box can scroll, the parent is asked not to intercept so the text scrolls
        // inside it; the request is lifted on up or cancel, and returning false lets the box still
        // handle the touch.
        binding.customEditText.setOnTouchListener { view, motionEvent ->
            if (binding.customEditText.canScrollVertically(1) || binding.customEditText.canScrollVertically(-1)) {
                view?.parent?.requestDisallowInterceptTouchEvent(true)
            }
            if (motionEvent?.action == MotionEvent.ACTION_UP || motionEvent?.action == MotionEvent.ACTION_CANCEL) {
                view?.parent?.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
    }

    private fun signAndShow(pwd: String) {
        // The message is read once here and captured for both signing and the detail screen.
        val message = binding.customEditText.text.toString()
        showProgressDialog(false)
        // Each failed check emits an error and returns, so the observer's onError closes the
        // progress dialog and hands the error to SimpleObserver.
        Observable.create<String> { emitter ->
            val storedKey = StoredKeyUtil.loadStoredKey()
            if (storedKey == null) {
                emitter.onError(Throwable("StoredKey is null."))
                return@create
            }
            if (AppModule.provideCoinConfigInfo("DOGE") == null) {
                emitter.onError(Throwable("DOGE: CoinConfigInfo is null"))
                return@create
            }
            val coinType = CoinUtil.getCoinTypeByName("DOGE")
            if (coinType == null) {
                emitter.onError(Throwable("DOGE: CoinType is null."))
                return@create
            }
            // Built from the selected address's type and index; only the mnemonic branch below
            // uses it.
            val path = DerivationPath.derivationPath(
                coinType,
                selectedAddress!!.address_type,
                selectedAddress!!.address_index
            )
            // Keys not backed by a mnemonic are asked for the coin's key directly, ignoring the
            // path; mnemonic wallets derive the key along the path.
            val privateKey: PrivateKey? = if (!storedKey.isMnemonic() && !storedKey.isMnemonicSingle()) {
                storedKey.privateKey(coinType, pwd.toByteArray(Charsets.UTF_8))
            } else {
                storedKey.wallet(pwd.toByteArray(Charsets.UTF_8))?.getKey(coinType, path)
            }
            if (privateKey == null) {
                emitter.onError(Throwable("DOGE: privateKey is null."))
                return@create
            }
            val signature = signMessage(privateKey, message, coin)
            // signMessage returns an empty string for an unknown coin or a failed compact
            // signature, and this check turns that into an error.
            if (TextUtils.isEmpty(signature)) {
                emitter.onError(Throwable("Sign Failed"))
                return@create
            }
            emitter.onNext(signature!!)
        }.compose(ServiceLocator.forProvider(this)).subscribe(object : SimpleObserver<String>(this) {
            override fun onSuccess(result: String) {
                dismissProgressDialog()
                val address = selectedAddress
                if (address != null) {
                    // The detail screen gets the address, the message and the encoded signature;
                    // the activity finishes in either case.
                    MessageSignDetailActivity.startWithAddress(address.address, this@DogeMessageSignActivity, message, result)
                }
                finish()
            }

            override fun onError(e: Throwable) {
                dismissProgressDialog()
                super.onError(e)
            }
        })
    }

    // UTF-8 bytes preceded by their length as a VarInt
    private fun toVarIntPrefixedBytes(message: String): ByteArray {
        // Example: for "hi" this gives 2 bytes, and VarInt writes lengths below 253 as a single
        // byte, so the result is 0x02 followed by 'h' and 'i'.
        val byteArray = message.toByteArray(Charsets.UTF_8)
        val lengthPrefix = VarInt(byteArray.size.toLong()).encode()
        return lengthPrefix + byteArray
    }

    private fun signMessage(privateKey: PrivateKey, message: String, coinName: String): String? {
        return when (coinName) {
            "DOGE" -> {
                // Signs the 25-byte "Dogecoin Signed Message:\n" header with prefix byte 0x19,
                // followed by the prefixed message; the double SHA-256 is applied inside
                // signCompact.
                val signature = signCompact(
                    privateKey,
                    toVarIntPrefixedBytes("Dogecoin Signed Message:\n") + toVarIntPrefixedBytes(message)
                )
                if (signature == null) {
                    ""
                } else {
                    Base64.encode(signature)
                }
            }
            "BTC" -> {
                // Same layout as the DOGE branch, but with the 24-byte Bitcoin header, whose
                // prefix byte is 0x18.
                val signature = signCompact(
                    privateKey,
                    toVarIntPrefixedBytes("Bitcoin Signed Message:\n") + toVarIntPrefixedBytes(message)
                )
                if (signature == null) {
                    ""
                } else {
                    Base64.encode(signature)
                }
            }
            "CET" -> {
                // Keccak-256 covers the prefixed Ethereum header, the message length as decimal
                // text and the raw message; for "hi" the text "2" sits between them. The 65-byte
                // result goes through patchSignatureVComponent before hex conversion.
                val sig = privateKey.sign(
                    Hash.keccak256(
                        toVarIntPrefixedBytes("Ethereum Signed Message:\n") + message.toByteArray(Charsets.UTF_8).size.toString().toByteArray(Charsets.UTF_8) + message.toByteArray(Charsets.UTF_8)
                    ),
                    Curve.SECP256K1
                )
                Numeric.toHexString(WCMsgSignUtil.patchSignatureVComponent(sig))
            }
            else -> ""
        }
    }

    // Moves the recovery id to the front, offset for a compressed public key
    private fun signCompact(privateKey: PrivateKey, data: ByteArray): ByteArray? {
        // Signs the double SHA-256 of the data on secp256k1; the 65 bytes hold r, then s, then a
        // recovery id at index 64.
        val signature = privateKey.sign(Hash.sha256SHA256(data), Curve.SECP256K1)
        if (signature.size != 65) {
            return null
        }
        val result = ByteArray(65)
        // Example: a recovery id of 1 gives a header byte of 32, and r and s follow in bytes 1 to
        // 64.
        result[0] = (signature[64] + 31).toByte()
        for (i in 0 until 64) {
            result[i + 1] = signature[i]
        }
        return result
    }

    private fun fetchData() {
        showProgress()
        // NetworkBoundResource wraps the used-address request; getType supplies the full generic
        // type through UsedAddressResultToken.
        val text = object : NetworkBoundResource<HttpResult<UsedAddress>>() {
            override fun createCall(): Observable<HttpResult<UsedAddress>> =
                ServiceLocator.createService(CardanoApi::class.java).getAllUsedAddresses(wid, coin.lowercase(Locale.ROOT))

            override fun getType(): Type = UsedAddressResultToken().type
        }.asObservable()
        text.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<UsedAddress>>(this) {
                override fun onSuccess(httpResult: HttpResult<UsedAddress>) {
                    showContent()
                    // Only code 0 counts as success. An empty list leaves the selection and button
                    // state as they were, and any other code is shown as a toast.
                    if (httpResult.code == 0) {
                        if (httpResult.data.addrlist.isNotEmpty()) {
                            selectedAddress = httpResult.data.addrlist[0]
                            this@DogeMessageSignActivity.binding.textView.text = selectedAddress?.address
                            this@DogeMessageSignActivity.binding.textViewWithCustomFont.text = selectedAddress?.balance
                            updateConfirmButton()
                        }
                    } else {
                        AppLogger.showToast(this, httpResult.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    showContent()
                    // When the request fails for a UTXO coin, addresses are derived locally and
                    // the first one is shown; other coins only get a toast.
                    if (CoinConfig.SUPPORT_UTXO_COINS.contains(coin)) {
                        val list = generateAddresses()
                        this@DogeMessageSignActivity.binding.textView.text = list.get(0).address
                        this@DogeMessageSignActivity.binding.textViewWithCustomFont.text = list.get(0).balance
                        updateConfirmButton()
                    } else {
                        AppLogger.showToast(this, responseThrowable.message)
                    }
                }

            })
    }

    override fun requestData() {
        super.requestData()
        // Every base-class data request reloads the address list.
        fetchData()
    }

    private fun updateConfirmButton() {
        binding.secondTextView.isEnabled = hasInputText && selectedAddress != null
    }

    private fun generateAddresses(): List<SubAddress> {
        // Derives 40 receive addresses, indices 0 to 39, from the stored key for the upper-cased
        // coin name; each SubAddress is built with its index i and 0.
        val coinName = coin.uppercase(Locale.ROOT)
        val coinType = CoinUtil.getCoinTypeByName(coinName)
        return ArrayList<SubAddress>().apply {
            for (i in 0 until 40) {
                val address = StoredKeyUtil.derivationAddress(coinName, DerivationPath.derivationReceivePath(coinType, i))
                add(SubAddress(address, i, 0))
            }
        }
    }

    companion object
}
