/*
 * Lets the user type a free-text message and sign it with the wallet's key for the CET coin
 * configuration, then opens a detail screen showing the message and its hex signature. The confirm
 * button is enabled only while the message field is non-empty. Tapping it shows a password dialog,
 * and only a verified password reaches signMessage. signMessage unlocks the private key and signs
 * inside an Observable composed with ServiceLocator.forProvider, and the progress dialog stays up
 * until the observer's success or error callback dismisses it. Signing uses the Ethereum
 * signed-message hash over the UTF-8 bytes of the text.
 */
package com.dallavan.wallet.main.wallet.msgsign

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.main.create.mnemonic.CustomEditText
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.walletconnect.util.WCMsgSignUtil
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import java.nio.charset.StandardCharsets
import common.AppContext
import common.DefaultObserver
import listener.SimpleTextWatcher
import coin.TokenUtils
import walletutil.HexUtils
import walletutil.WalletManager
import wallet.core.jni.Curve
import wallet.core.jni.Hash
import wallet.core.jni.PrivateKey

class MessageSignActivity : BaseActionbarActivity() {

    companion object {
        /**
         * Passes the token item as the "tokenItem" extra; with a null context nothing is started.
         */
        fun start(context: Context?, tokenItem: TokenItem) {
            val intent = Intent(context, MessageSignActivity::class.java)
            intent.putExtra("tokenItem", tokenItem)
            context?.startActivity(intent)
        }
    }

    override fun getContentLayoutId(): Int {
        return 2131492931
    }

    override fun getTitleId(): Int {
        return 2131755562
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun registerListener() {
        super.registerListener()
        // Runs after every edit, so clearing the text disables confirm again.
        findViewById<CustomEditText>(R.id.et_message).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tx_confirm).isEnabled = !TextUtils.isEmpty(s)
            }
        })
        // Returning false at the end lets the EditText still handle the touch itself, so scrolling
        // and cursor placement keep working; the listener only changes whether the parent may
        // intercept.
        findViewById<CustomEditText>(R.id.et_message).setOnTouchListener { v, event ->
            if (findViewById<CustomEditText>(R.id.et_message).canScrollVertically(1) ||
                findViewById<CustomEditText>(R.id.et_message).canScrollVertically(-1)
            ) {
                // 多层嵌套，逐层请求viewGroup不拦截滑动事件。
                v?.parent?.requestDisallowInterceptTouchEvent(true)
            }
            if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                // 如果是停止滑动，则所有viewGroup可以拦截滑动。
                v?.parent?.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
    }

    fun onConfirmClick(view: View) {
        val dialog = InputPwdDialog()
        dialog.setOnVerifyListener(object : InputPwdDialog.OnVerifyListener {
            // A failed verification leaves the screen as it was; the password is used only to
            // unlock the key in signMessage.
            override fun onVerify(verify: Boolean, pwd: String) {
                if (verify) {
                    signMessage(pwd)
                }
            }
        })
        dialog.show(supportFragmentManager)
    }

    private fun signMessage(pwd: String) {
        // Read before the Observable is built, so the background work and the success callback
        // both use this same snapshot of the text.
        val message = findViewById<CustomEditText>(R.id.et_message).text.toString()
        showProgressDialog(false)
        Observable
            .create<String> { emitter ->
                val storedKey = WalletManager.getStoredKey() ?: run {
                    emitter.onError(Throwable("StoredKey is null."))
                    return@create
                }

                val coinInfo = AppContext.getCoinConfig("CET") ?: run {
                    emitter.onError(Throwable("CET: CoinConfigInfo is null"))
                    return@create
                }

                val coinType = TokenUtils.getCoinType("CET") ?: run {
                    emitter.onError(Throwable("CET: CoinType is null."))
                    return@create
                }

                val derivationPath = coinInfo.derivationPath
                // Mnemonic keystores unlock an HD wallet and derive the key at the configured
                // derivation path; other keystores give the key directly for the coin type. A null
                // from either branch reaches the same error.
                val privateKey = if (storedKey.isMnemonic) {
                    val pwdBytes = pwd.toByteArray(StandardCharsets.UTF_8)
                    storedKey.wallet(pwdBytes)?.getKey(coinType, derivationPath)
                } else {
                    storedKey.privateKey(coinType, pwd.toByteArray(StandardCharsets.UTF_8))
                } ?: run {
                    emitter.onError(Throwable("CET: privateKey is null."))
                    return@create
                }

                val data = message.toByteArray(charset = Charsets.UTF_8)
                val signature = signEthereumMessage(privateKey, data)
                // An empty hex string counts as a signing failure and is not emitted.
                if (TextUtils.isEmpty(signature)) {
                    emitter.onError(Throwable("Sign Failed"))
                    return@create
                }
                emitter.onNext(signature)
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : DefaultObserver<String>(this) {
                // finish removes the input screen, so going back from the detail screen does not
                // return to this form.
                override fun onSuccess(signature: String) {
                    dismissProgressDialog()
                    MessageSignDetailActivity.start(this@MessageSignActivity, message, signature)
                    finish()
                }

                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    super.onError(e)
                }
            })
    }

    /**
     * Builds the Ethereum personal-message digest: keccak256 over the fixed prefix, then the
     * decimal byte length of data, then data. For "hi" the hashed bytes are the prefix, "2", then
     * "hi"; for "é" the length is "2" because it is 2 UTF-8 bytes, not 1 character. The secp256k1
     * signature goes through WCMsgSignUtil.patchSignatureVComponent and is returned hex-encoded.
     */
    private fun signEthereumMessage(privateKey: PrivateKey, data: ByteArray): String {
        val prefix = "\u0019Ethereum Signed Message:\n".toByteArray(Charsets.UTF_8)
        val sizePrefix = data.size.toString().toByteArray(Charsets.UTF_8)
        val hash = Hash.keccak256(prefix + sizePrefix + data)
        return HexUtils.toHex(
            WCMsgSignUtil.patchSignatureVComponent(
                privateKey.sign(
                    hash,
                    Curve.SECP256K1
                )
            )
        )
    }
}
