/*
 * Lets the user sign free text with the wallet's CET key, then opens a detail screen with the
 * message and its signature. Confirm asks for the password through InputPwdDialog, and only a
 * verified password reaches doSignWithPassword. That method loads the stored key, resolves the CET
 * config and coin type, and derives the private key, reporting any missing piece as an error to
 * the observer. signMessage hashes a prefixed, length-tagged message with SHA-256, signs it on
 * secp256k1 and returns 65 bytes in Base64, with the recovery byte moved to the front.
 */
package com.dallavan.wallet.main.wallet.assetdetail.message

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.common.AppContext
import com.dallavan.wallet.common.DebounceObserver
import com.dallavan.wallet.common.log.Logger
import com.dallavan.wallet.common.wallet.AddressHelper
import com.dallavan.wallet.common.wallet.HexUtils
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.widget.InputPwdDialog
import kotlinx.android.synthetic.main.activity_message_sign.*
import org.bitcoinj.core.VarInt
import wallet.core.jni.Curve
import wallet.core.jni.HDWallet
import wallet.core.jni.Hash
import wallet.core.jni.PrivateKey
import java.nio.charset.StandardCharsets

class MessageSignActivity : BaseActionbarActivity() {
    override fun getTitleId(): Int = R.string.sign_message

    override fun getContentLayoutId(): Int = R.layout.activity_message_sign

    companion object {
        fun start(context: Context, tokenItem: TokenItem) {
            val intent = Intent(context, MessageSignActivity::class.java)
            intent.putExtra("tokenItem", tokenItem)
            context.startActivity(intent)
        }
    }

    fun onConfirmClick(view: View) {
        val inputPwdDialog = InputPwdDialog()
        inputPwdDialog.setOnVerifyListener(object : InputPwdDialog.OnVerifyListener {
            override fun onVerify(success: Boolean, password: String) {
                if (success) {
                    doSignWithPassword(password)
                }
            }
        })
        inputPwdDialog.show(supportFragmentManager)
    }

    override fun registerListener() {
        super.registerListener()
        et_message.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Keeps confirm disabled while the message is empty, which matches signMessage
                // returning null for an empty message.
                tx_confirm.isEnabled = !TextUtils.isEmpty(s)
            }
        })
        // When the field can scroll either way, the parent is told not to intercept touches, so
        // dragging scrolls the text instead of the page. Lifting or cancelling releases that hold.
        // Returning false lets the EditText still handle the event.
        et_message.setOnTouchListener { v: View?, event: MotionEvent? ->
            if (et_message.canScrollVertically(1) || et_message.canScrollVertically(
                    -1
                )
            ) {
                if (v != null) {
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            if (event != null && event.action == MotionEvent.ACTION_UP || event != null && event.action == MotionEvent.ACTION_CANCEL) {
                if (v != null) {
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
    }

    private fun doSignWithPassword(password: String) {
        // Read before the Observable is built, so the text signed is the text present when the
        // password was accepted.
        val message = et_message.text.toString()
        showProgressDialog(false)
        Observable.create(ObservableOnSubscribe<String> {
            val storedKey = AddressHelper.getStoredKey()
            if (storedKey == null) {
                it.onError(Throwable("StoredKey is null."))
                return@ObservableOnSubscribe
            }
            val coinConfigInfo = AppContext.getCoinConfigInfo("CET")
            if (coinConfigInfo == null) {
                it.onError(Throwable("CET: CoinConfigInfo is null"))
                return@ObservableOnSubscribe
            }
            val coinType = CoinTypeResolver.getCoinType("CET")
            if (coinType == null) {
                it.onError(Throwable("CET: CoinType is null."))
                return@ObservableOnSubscribe
            }
            val derivationPath = coinConfigInfo.derivationPath
            // Mnemonic keys derive the key from the HD wallet along the configured derivation
            // path. Other stored keys yield the CET key directly from the password. In either
            // branch a null key ends in the privateKey error.
            val privateKey: PrivateKey? = if (storedKey.isMnemonic) {
                val hdWallet: HDWallet? = storedKey.wallet(password.toByteArray(StandardCharsets.UTF_8))
                hdWallet?.getKey(coinType, derivationPath)
            } else {
                storedKey.privateKey(coinType, password.toByteArray(StandardCharsets.UTF_8))
            }
            if (privateKey == null) {
                it.onError(Throwable("CET: privateKey is null."))
                return@ObservableOnSubscribe
            }
            val result = signMessage(privateKey, message)
            // Every failure path calls onError and returns, so each run emits either one result or
            // one error.
            if (!TextUtils.isEmpty(result)) {
                it.onNext(result!!)
                return@ObservableOnSubscribe
            }
            it.onError(Throwable("Sign Failed"))
        })
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : DebounceObserver<String>(this) {
                override fun onDebounceNext(result: String) {
                    dismissProgressDialog()
                    MessageDetailActivity.start(this@MessageSignActivity, message, result)
                    finish()
                }

                // The progress dialog is closed before the base observer handles the error.
                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    super.onError(e)
                }
            })
    }

    private fun signMessage(privateKey: PrivateKey, message: String): String? {
        Logger.d("MessageSignActivity", "message = $message")
        // Fixed prefix bytes placed ahead of the message, so the hash covers a tagged payload
        // rather than the raw text.
        val prefixData = "\u0018CoinEx Token Signed Message:\n".toByteArray(charset("UTF-8"))
        Logger.d("MessageSignActivity", "prefixData = " + HexUtils.toHexString(prefixData, false))
        if (prefixData.isEmpty()) {
            return null
        }
        val msgData = message.toByteArray(charset("UTF-8"))
        if (msgData.isEmpty()) {
            return null
        }
        // Bitcoin-style variable-length integer. Lengths below 253 take one byte, so a 5-byte
        // message adds 0x05, while longer messages take three or more bytes.
        val messageVISizeData = VarInt(msgData.size.toLong()).encode()
        if (messageVISizeData.isEmpty()) {
            return null
        }
        val data = prefixData + messageVISizeData + msgData
        Logger.d("MessageSignActivity", "messageVISizeData = " + HexUtils.toHexString(messageVISizeData, false))
        Logger.d("MessageSignActivity", "msgData = " + HexUtils.toHexString(msgData, false))
        Logger.d("MessageSignActivity", "data = " + HexUtils.toHexString(data, false))
        val dataHash = Hash.sha256(data)
        Logger.d("MessageSignActivity", "hash = " + HexUtils.toHexString(dataHash, false))
        val signature = privateKey.sign(dataHash, Curve.SECP256K1)
        if (signature.size != 65) {
            return null
        }
        // Recovery id moved to the front as a header byte (27 + 4 marks a compressed key)
        val rsv = signature[signature.size - 1] + 4 + 27
        val result = ByteArray(65)
        // Index 0 takes the header byte and indexes 1 to 64 take signature bytes 0 to 63. This
        // shifts the first 64 bytes one place right and drops the trailing recovery byte.
        for (i in 0..64) {
            result[i] = if (i == 0) {
                rsv.toByte()
            } else {
                signature[i - 1]
            }
        }
        // NO_WRAP keeps the Base64 text on a single line with no trailing newline.
        val base64 = Base64.encodeToString(result, Base64.NO_WRAP)
        Logger.d("MessageSignActivity", "result = $base64")
        return base64
    }
}
