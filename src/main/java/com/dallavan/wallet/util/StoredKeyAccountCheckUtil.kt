/*
 * Makes sure a wallet account exists for a token before the caller goes on, and creates the
 * missing accounts from the mnemonic-based stored key when needed. checkAndAddAccount runs a chain
 * of guards and then asks for the password in a dialog. After a confirmed password it shows a
 * progress dialog, and addAccount then builds the accounts on an IO thread. Back on the main
 * thread, addAccount hides the progress dialog, posts a CoinListChangedEvent and runs the success
 * callback. The context is cast to FragmentActivity for the dialog, so it must be one of the two
 * accepted activity types.
 */
package com.dallavan.wallet.util

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActivity
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import io.reactivex.schedulers.Schedulers
import com.walletconnect.CoinListChangedEvent
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import wallet.core.jni.StoredKey

object StoredKeyAccountCheckUtil {

    fun checkAndAddAccount(
        context: Context,
        tokenItem: TokenItem,
        addAccountSuccess: () -> Unit
    ) {
        // An unsupported type stops here with a toast, before any account check, so the success
        // callback never runs for it.
        if (!CoinConfig.SUPPORT_COINS.contains(tokenItem.type)) {
            ToastUtil.show("Not support coin:${tokenItem.type}")
            return
        }

        // A token that already has an account, or a custom token, needs no key work and succeeds
        // at once without a password prompt.
        if (CoinUtil.isAlreadyCreateAccount(tokenItem) || tokenItem.isCustom) {
            addAccountSuccess()
            return
        }

        // Accounts can only be derived from a mnemonic-based key; any other wallet gets a toast
        // asking the user to reimport.
        if (!StoredKeyUtil.isMnemonic()) {
            ToastUtil.show("Single-cryptocurrency wallet of ${tokenItem.type} is not init. Please reimport.")
            return
        }

        // Only these two activity types offer the progress dialog calls used below, and the later
        // FragmentActivity cast relies on this guard.
        if (context !is BaseActivity && context !is ComposeMainActivity) {
            ToastUtil.show("Context must BaseActivity or ComposeMainActivity .")
            return
        }

        // BTC gets a password dialog variant that carries an account-update reminder text; every
        // other type gets the plain dialog.
        if (("BTC" == tokenItem.type)) {
            PasswordUtil.showInputPwdDialog(
                context as FragmentActivity,
                context.getString(R.string.btc_account_update_remind),
                true
            ) { result: Boolean, pwd: String ->
                if (result) {
                    // Both type checks run because the context may be either type; the progress
                    // dialog stays up until the observer in addAccount dismisses it.
                    if (context is BaseActivity) {
                        context.showProgressDialog(false)
                    }
                    if (context is ComposeMainActivity) {
                        context.showProgressDialog(false)
                    }
                    // A cancelled dialog (result false) skips this, so no account is created and
                    // the callback is not run.
                    addAccount(context, pwd, addAccountSuccess)
                }
            }
        } else {
            PasswordUtil.showDialog(context as FragmentActivity, null) { result: Boolean, pwd: String ->
                if (result) {
                    if (context is BaseActivity) {
                        context.showProgressDialog(false)
                    }
                    if (context is ComposeMainActivity) {
                        context.showProgressDialog(false)
                    }
                    addAccount(context, pwd, addAccountSuccess)
                }
            }
        }
    }

    /**
     * Callers must show the progress dialog first, because the success path and the error path
     * both dismiss it.
     */
    private fun addAccount(
        context: FragmentActivity,
        pwd: String,
        success: () -> Unit
    ) {
        // Creates the missing accounts off the main thread, then reports back on the main thread
        Observable.create<StoredKey?> { emitter: ObservableEmitter<StoredKey?> ->
            val accounts = StoredKeyUtil.getUncreatedAccounts()
            // The password is needed to unlock the stored key before the missing accounts can be
            // added; a null result is reported as failure through onError.
            val storedKey = StoredKeyUtil.addAccounts(pwd, accounts)
            // A null key is turned into an error, so only a real key reaches onSuccess.
            if (storedKey == null) emitter.onError(Exception("Add account failed")) else emitter.onNext(storedKey)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<StoredKey?>(AppModule.provideApplication()) {
                // Dismisses the progress dialog first, then for a non-null key notifies EventBus
                // subscribers that the coin list changed before running the caller's success
                // callback.
                override fun onSuccess(storedKey: StoredKey?) {
                    if (context is ComposeMainActivity) {
                        context.dismissProgressDialog()
                    }
                    if (context is BaseActivity) {
                        context.dismissProgressDialog()
                    }
                    if (storedKey == null) {
                        ToastUtil.show("Add account failed")
                        return
                    }
                    EventBus.getDefault().post(CoinListChangedEvent())
                    success.invoke()
                }

                // Covers the failed-creation error raised by the emitter as well as any thrown
                // exception: the dialog is dismissed, the message is toasted and the success
                // callback is not invoked.
                override fun onError(e: Throwable) {
                    if (context is ComposeMainActivity) {
                        context.dismissProgressDialog()
                    }
                    if (context is BaseActivity) {
                        context.dismissProgressDialog()
                    }
                    ToastUtil.show(e.message)
                }
            })
    }
}
