/*
 * Signs a typed text message with the wallet's CET key using the Ethereum personal-message format,
 * then opens a detail screen with the result. The confirm handler asks for the password.
 * signMessage reads the input, shows progress and builds an Observable around produceSignature.
 * That call loads the stored key, resolves the CET config and coin type, gets the private key and
 * emits either a hex signature or an error. On success the observer opens
 * MessageSignDetailActivity with the message and signature and finishes this screen; on error it
 * defers to the base observer.
 */
package com.dallavan.wallet.module.wallet.msgsign

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityMessageSignBinding
import com.dallavan.wallet.module.walletconnect.util.WCMsgSignUtil
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import io.reactivex.ObservableEmitter
import io.reactivex.Observable
import com.walletconnect.ServiceLocator
import java.nio.charset.StandardCharsets
import wallet.core.jni.Curve
import wallet.core.jni.Hash
import wallet.core.jni.PrivateKey

class MessageSignActivity : BaseBindingActivity<ActivityMessageSignBinding>() {
    override fun getTitleId(): Int = R.string.messageText

    /**
     * Signing starts only when the dialog callback reports inputPassword as true; otherwise
     * nothing happens and no progress dialog appears.
     */
    fun onConfirmClick(view: View) {
        PasswordUtil.showDialog(this@MessageSignActivity
        ) { inputPassword, password ->
            if (inputPassword) {
                startSigning(this@MessageSignActivity, password);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun registerListener() {
        super.registerListener()
        binding.inputView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, so tx_confirm is enabled only while the input holds at
                // least one character.
                val enable: Boolean = !TextUtils.isEmpty(s)
                findViewById<TextView>(R.id.tx_confirm).isEnabled = enable
            }
        })
        // handleEditTouch always returns false, so the input view still handles the touch itself,
        // including its own scrolling and cursor placement.
        binding.inputView.setOnTouchListener { v, event ->
            handleEditTouch(this, v, event)
        }
    }

    private fun signMessage(pwd: String) {
        // The message is captured once here, so the exact string that is signed is the one later
        // shown on the detail screen.
        val extra = binding.inputView.text.toString()
        showProgressDialog(false)
        // produceSignature calls onNext at most once or onError, and never onComplete, so the
        // observer sees one result or one failure.
        Observable.create { emitter: ObservableEmitter<String> ->
            produceSignature(pwd, this, extra, emitter)
        }.compose<String>(ServiceLocator.forProvider(this)).subscribe(object : SimpleObserver<String>(this) {
            override fun onSuccess(value: String) {
                dismissProgressDialog()
                MessageSignDetailActivity.start(this@MessageSignActivity, extra, value);
                finish();
            }

            override fun onError(e: Throwable) {
                dismissProgressDialog()
                super.onError(e);
            }
        })
    }

    companion object {
        private fun startSigning(activity: MessageSignActivity, pwd: String) {
            return activity.signMessage(pwd);
        }

        /**
         * While the input can still scroll up or down, the parent is asked not to intercept the
         * drag, so the text scrolls instead of the enclosing container. On up or cancel,
         * interception is allowed again.
         */
        private fun handleEditTouch(activity: MessageSignActivity, v: View?, event: MotionEvent?): Boolean {
            if (activity.binding.inputView.canScrollVertically(1) || activity.binding.inputView.canScrollVertically(-1)) {
                v?.parent?.requestDisallowInterceptTouchEvent(true)
            }
            if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                v?.parent?.requestDisallowInterceptTouchEvent(false)
            }
            return false
        }

        /**
         * Each missing prerequisite emits an error naming it and returns at once, so later steps
         * never run on partial state.
         */
        private fun produceSignature(pwd: String, activity: MessageSignActivity, message: String, emitter: ObservableEmitter<String>) {
            var keyStore = StoredKeyUtil.loadStoredKey();
            if (keyStore == null) {
                emitter.onError(Throwable("StoredKey is null."));
                return;
            }
            val coinStr = "CET";
            val coinItem : CoinConfigInfo? = AppModule.provideCoinConfigInfo(coinStr);
            if (coinItem == null) {
                emitter.onError(Throwable("${coinStr}: CoinConfigInfo is null"));
                return;
            }
            val coinType = CoinUtil.getCoinTypeByName(coinStr)
            if (coinType == null) {
                emitter.onError(Throwable("${coinStr}: CoinType is null."));
                return;
            }
            val derivationPath: String = coinItem.derivationPath;
            var privateKey : PrivateKey? = null
            // Stores that are neither mnemonic type give the key directly for the coin type.
            // Mnemonic stores unlock the wallet with the password and derive along the CET
            // config's derivationPath.
            if(!keyStore.isMnemonic && !keyStore.isMnemonicSingle){
                privateKey = keyStore.privateKey(coinType, pwd.toByteArray(charset = StandardCharsets.UTF_8))
            }else{
                val wallet  = keyStore?.wallet(pwd.toByteArray(StandardCharsets.UTF_8));
                privateKey = wallet?.getKey(coinType, derivationPath)
            }
            if (privateKey == null) {
                emitter.onError(Throwable("${coinStr}: privateKey is null."));
                return;
            }

            val signStr = activity.signEthereumMessage(privateKey, message.toByteArray())
            if (TextUtils.isEmpty(signStr)) {
                emitter.onError(Throwable("Sign Failed"));
            } else {
                emitter.onNext(signStr!!);
            }
        }
    }


    fun signEthereumMessage(privateKey: PrivateKey, message: ByteArray): String? {
        val msgPrefix: ByteArray = "\u0019Ethereum Signed Message:\n".toByteArray()
        val messageSize: ByteArray = message.size.toString().toByteArray()
        val v = msgPrefix.plus(messageSize).plus(message)
        val sign = privateKey.sign(Hash.keccak256(v), Curve.SECP256K1);
        return Numeric.toHexString(WCMsgSignUtil.patchSignatureVComponent(sign));
    }
}
