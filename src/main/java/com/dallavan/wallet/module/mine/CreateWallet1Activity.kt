/*
 * Final password step of wallet creation: start() packs a wallet name and a type into the intent,
 * and handleIntent reads them back with fallbacks. Once the inherited password flow calls
 * onPwdConfirmed, the name, password and type move on to CreateSuccessActivity.
 */
package com.dallavan.wallet.module.mine

import android.content.Context
import android.content.Intent
import com.dallavan.wallet.module.wallet.walletmanage.BasePwdActivity
import com.dallavan.wallet.module.wallet.walletmanage.CreateSuccessActivity
import com.dallavan.wallet.util.wallet.StoredKeyUtil

class CreateWallet1Activity : BasePwdActivity() {

    private var walletName: String = ""
    private var type: String = ""

    companion object {

        fun start(context: Context, walletName: String, type: String) {
            val intent = Intent(context, CreateWallet1Activity::class.java)
            intent.putExtra("walletName", walletName)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun getTitleId(): Int {
        return 0
    }

    override fun handleIntent(intent: Intent?): Boolean {
        // A missing name becomes a generated default multi-wallet name and a missing type becomes
        // "create"; the base class still decides whether the intent is accepted.
        walletName = intent?.getStringExtra("walletName") ?: StoredKeyUtil.createDefaultMultiWalletName()
        type = intent?.getStringExtra("type") ?: "create"
        return super.handleIntent(intent)
    }

    override fun initializeView() {
        super.initializeView()
        binding.stepIndicator.setStep(2, 2)
    }

    override fun onPwdConfirmed() {
        // A count of 0 or less marks this as the first wallet. The flag travels with the password
        // that the base class collected.
        val isNoWallet = StoredKeyUtil.getMultiWalletsCount() <= 0
        CreateSuccessActivity.start(this, false, isNoWallet, walletName, pwd, type)
    }
}
