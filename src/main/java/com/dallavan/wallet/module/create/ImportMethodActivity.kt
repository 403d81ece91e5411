/*
 * Lets the user pick whether to import a wallet by mnemonic or by private key, carrying along a
 * password that start() puts into the "pwd" extra. handleIntent reads that extra, and the click
 * handlers funnel into startImport. startImport sends the password to the chosen import screen, or
 * to PIN setup when there is none.
 */
package com.dallavan.wallet.module.create

import android.content.Context
import android.content.Intent
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.module.create.mnemonic.InputMnemonicActivity
import com.dallavan.wallet.module.create.privatekey.PrivateKeyCoinListActivity
import com.dallavan.wallet.module.mine.PINCodeSettingActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.TextUtil

class ImportMethodActivity : BaseActionbarActivity() {
    private var password: String = ""

    override fun getContentLayoutId(): Int {
        return R.layout.activity_import_method
    }

    override fun getTitleId(): Int {
        return R.string.import_wallet
    }

    /**
     * A null intent or a missing extra leaves password empty, and the method then returns false.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        password = intent?.getStringExtra("pwd") ?: ""
        return !TextUtil.isEmpty(password)
    }

    /**
     * The mode flag is passed on to PIN setup so that the same import choice can follow once a
     * password exists.
     */
    fun startImport(isMnemonic: Boolean) {
        if (password.isNotEmpty()) {
            if (isMnemonic) {
                InputMnemonicActivity.launch(this, password)
            } else {
                PrivateKeyCoinListActivity.jump(this, password)
            }
        } else {
            // set password first
            PINCodeSettingActivity.start(this, 0, 1, null, isMnemonic)
        }
    }

    /**
     * Taps that ClickUtil reports as fast repeats are dropped, so only one import screen opens per
     * burst.
     */
    fun onMnemonicClick(v: View) {
        if (ClickUtil.isFastClick(v)) {
            return
        }
        startImport(true)
    }

    fun onPrivateKeyClick(v: View) {
        if (ClickUtil.isFastClick(v)) {
            return
        }
        startImport(false)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, pwd: String?) {
            context.startActivity(Intent(context, ImportMethodActivity::class.java).putExtra("pwd", pwd))
        }
    }
}
