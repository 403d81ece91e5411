/*
 * Runs the password step of wallet import on top of BasePwdActivity, keeping the wallet name and
 * import type from the launch intent. When the base class calls onPwdConfirmed, the type decides
 * whether the private-key screen or the mnemonic screen opens next, and the password is passed
 * along.
 */
package com.dallavan.wallet.module.wallet.walletmanage

import android.content.Context
import android.content.Intent
import com.dallavan.wallet.util.wallet.StoredKeyUtil

class ImportWallet1Activity : BasePwdActivity() {
    private var walletName: String = ""
    private var walletType = "create"

    override fun getTitleId(): Int {
        return 0
    }

    override fun handleIntent(intent: Intent?): Boolean {
        // Reads its own extras first, then delegates to the base handleIntent and returns that
        // result.
        walletName = intent?.getStringExtra("walletName") ?: StoredKeyUtil.createDefaultMultiWalletName()
        walletType = intent?.getStringExtra("type") ?: "create"
        return super.handleIntent(intent)
    }

    override fun initializeView() {
        super.initializeView()
        // Passes 4 for the private-key flow and 3 for the others, with 2 as the second argument.
        binding.stepIndicator.setStep(if (walletType == "private_key_type") 4 else 3, 2)
    }

    override fun onPwdConfirmed() {
        // Only the three listed types navigate; any other value, including the default "create",
        // opens nothing from here.
        when (walletType) {
            "private_key_type" -> ImportWallet2Activity.start(
                this@ImportWallet1Activity,
                pwd,
                walletName,
                walletType
            )

            "mnemonic_type", "encrypted_mnemonic_type" ->
                ImportWallet3Activity.start(
                    this@ImportWallet1Activity,
                    pwd, true, "", walletName,
                    walletType
                )
        }
    }

    companion object {
        fun start(context: Context, walletName: String, type: String) {
            val intent = Intent(context, ImportWallet1Activity::class.java)
            intent.putExtra("walletName", walletName)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
