/*
 * Lets the user rename one stored wallet key, chosen by the id passed in the launching intent.
 * initializeView loads that key and fills in its name, and the text watcher enables confirm only
 * for a changed, non-empty name. A confirm tap turns down any name already used by another key.
 * Otherwise renameWallet saves the trimmed name, posts a WalletNameChangedEvent and closes the
 * screen.
 */
package com.dallavan.wallet.main.wallet.walletmanage

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.walletconnect.WalletNameChangedEvent
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.greenrobot.eventbus.EventBus
import wallet.core.jni.StoredKey

class WalletNameActivity : BaseActionbarActivity() {
    private var storedKeyId: String? = null
    private var storedKey: StoredKey? = null
    private val et_wallet_name by lazy { findViewById<EditText>(R.id.et_wallet_name) }
    private val tx_confirm by lazy { findViewById<TextView>(R.id.tx_confirm) }
    override fun getContentLayoutId(): Int {
        return R.layout.activity_wallet_name
    }

    override fun getTitleId(): Int {
        return R.string.wallet_name
    }

    override fun initializeView() {
        super.initializeView()
        // Must use the same extra name as start. If no key is found, storedKey stays null and the
        // watcher never enables confirm.
        storedKeyId = intent.getStringExtra("storedKeyId")
        storedKey = StoredKeyUtil.getStoredKeyByStoredKeyId(storedKeyId)
        if (storedKey != null) {
            val name = storedKey?.name()
            et_wallet_name.setText(name)
            if (!TextUtils.isEmpty(name)) {
                // Puts the cursor after the filled-in name so typing continues at its end.
                et_wallet_name.setSelection(name?.length ?: 0)
            }
        }
    }

    override fun registerListener() {
        super.registerListener()
        et_wallet_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                // Enabled only for non-empty input that differs from the current name. This check
                // uses the trimmed text, like the clash check and the rename.
                tx_confirm.isEnabled = !TextUtils.isEmpty(editable?.trim()) && storedKey != null && storedKey?.name() != editable?.toString()?.trim()
            }
        })
        tx_confirm.setOnClickListener { v ->
            if (ClickUtil.isFastClick(v)) return@setOnClickListener
            // Holds the clashing name, and empty means no clash. The trimmed input is compared
            // with each stored name as it is, so " Main " clashes with another wallet named
            // "Main".
            var walletNameExist = ""
            val storedKeys = StoredKeyUtil.loadStoredKeys()
            // If no keys are loaded, the clash check is skipped and the rename goes ahead.
            if (CheckDataUtil.hasData(storedKeys)) {
                val iterator: Iterator<*> = storedKeys.iterator()
                while (iterator.hasNext()) {
                    val storedKeyItem = iterator.next() as StoredKey
                    val identifier = storedKeyItem.identifier()
                    // only other wallets count as a name clash
                    if (identifier != storedKeyId) {
                        val name = storedKeyItem.name()
                        val inputName: String = et_wallet_name.getText().toString().trim()
                        if (inputName == name) {
                            walletNameExist = name
                        }
                    }
                }
                if (!TextUtils.isEmpty(walletNameExist)) {
                    ToastUtil.show(getString(R.string.already_wallet_name_exist))
                    return@setOnClickListener
                }
            }
            // Reached only when no other wallet has the trimmed name.
            renameWallet()
        }
    }

    /**
     * Saves the trimmed name, the same form the checks use. The event tells listeners to reload
     * names before the activity finishes.
     */
    private fun renameWallet() {
        val name = et_wallet_name.text.toString().trim()
        StoredKeyUtil.updateWalletName(storedKeyId, name)
        EventBus.getDefault().post(WalletNameChangedEvent())
        finish()
    }

    companion object {
        /**
         * Builds the intent with the id under the extra name that initializeView reads. A null id
         * gives no stored key, so confirm stays disabled.
         */
        fun start(context: Context, storedKeyId: String?) {
            val intent = Intent(context, WalletNameActivity::class.java)
            intent.putExtra("storedKeyId", storedKeyId)
            context.startActivity(intent)
        }
    }
}
