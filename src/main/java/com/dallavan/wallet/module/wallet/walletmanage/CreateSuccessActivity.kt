/*
 * Shows the last screen of wallet creation or import, then sends the user on to the home screen or
 * to the backup guide. Launch extras written by start are read back in handleIntent into the base
 * class's importMode, walletName, password and importSource, and these then steer initializeView
 * and the click handlers. In import mode the screen shows a completion message, and its button
 * calls onWalletCreated. Otherwise the Compose creating content runs first, and its onFinish
 * callback reveals the success text and a backup button that opens the backup guide. The activity
 * registers on the default EventBus in registerListener and unregisters in onDestroy, and either
 * backup-success event closes it the same way onWalletCreated does.
 */
package com.dallavan.wallet.module.wallet.walletmanage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.databinding.ActivityCreateWalletSuccessBinding
import com.dallavan.wallet.module.create.mnemonic.CreateWalletBaseActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.BackUpSuccessEvent
import com.walletconnect.AppTheme
import com.walletconnect.CreatingWalletContent
import com.walletconnect.EncryptedMnemonicSuccessEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.WalletHomeEvent
import org.greenrobot.eventbus.ThreadMode

class CreateSuccessActivity : CreateWalletBaseActivity<ActivityCreateWalletSuccessBinding>() {
    private var isFirstCreate: Boolean = true

    /**
     * Posts WalletHomeEvent before starting MainActivity on its "wallet" target, then calls finish
     * so this screen does not stay in the back stack.
     */
    override fun onWalletCreated() {
        EventBus.getDefault().post(WalletHomeEvent())
        MainActivity.start(this@CreateSuccessActivity, "wallet")
        finish()
    }

    /**
     * Delivered on the main thread only after registerListener has registered this instance; when
     * CheckLifecycleUtil reports the activity as not alive, nothing is posted or started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackUpSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        EventBus.getDefault().post(WalletHomeEvent())
        MainActivity.start(this@CreateSuccessActivity, "wallet")
        finish()
    }

    /**
     * Treats a finished encrypted-mnemonic step the same way as a finished backup, sending the
     * user to the home screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEncryptedMnemonicSuccess(
        encryptedMnemonicSuccessEvent: EncryptedMnemonicSuccessEvent
    ) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        EventBus.getDefault().post(WalletHomeEvent())
        MainActivity.start(this@CreateSuccessActivity, "wallet")
        finish()
    }

    override fun getTitleId(): Int {
        return 0
    }

    /**
     * When extras are missing, the fallbacks are: not import mode, first create, a generated
     * multi-wallet name, an empty password and the "create" source; the method always returns
     * true.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        super.importMode = intent?.getBooleanExtra("importWallet", false) ?: false
        isFirstCreate = intent?.getBooleanExtra("isFirstCreate", true) ?: true
        walletName = intent?.getStringExtra("walletName") ?: StoredKeyUtil.createDefaultMultiWalletName()
        password = intent?.getStringExtra("pwd") ?: ""
        importSource = intent?.getStringExtra("type") ?: "create"
        return true
    }

    /**
     * Import mode only swaps the texts and hides the backup button. Creation mode hides the text
     * layout until the Compose content calls onFinish, which then shows the success text and the
     * manual-backup option.
     */
    override fun initializeView() {
        super.initializeView()
        if (importMode) {
            binding.thirdTextView.text = getString(R.string.import_wallet_success)
            binding.firstTextView.text = getString(R.string.completed)
            binding.secondTextView?.visibility = View.GONE
        } else {
            binding.composeView?.visibility = View.VISIBLE
            binding.linearLayout?.visibility = View.GONE
            binding.composeView.setContent {
                AppTheme {
                    CreatingWalletContent(
                        onFinish = {
                            binding.composeView?.visibility = View.GONE
                            binding.linearLayout?.visibility = View.VISIBLE
                            binding.thirdTextView.text = getString(R.string.wallet_creation_successful)
                            binding.firstTextView.text = getString(R.string.later_manual_backup_wallet)
                            binding.secondTextView?.visibility = View.VISIBLE
                        }
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check covers an instance that was destroyed before registerListener
        // ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Back presses are consumed so that the user can leave only through the buttons or the backup
     * events; other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    return true // 返回true表示该事件已被消费
                }

                else -> return super.onKeyDown(keyCode, event)
            }
        }
        // Reached when event is null or its action is not ACTION_DOWN.
        return super.onKeyDown(keyCode, event)
    }

    override fun registerListener() {
        super.registerListener()
        // Pairs with the unregister in onDestroy, and the two @Subscribe handlers depend on it.
        EventBus.getDefault().register(this)
        binding.firstTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Ignore repeated clicks on the same view within 500 ms
                val currentTimeMillis = System.currentTimeMillis()
                // ClickUtil holds one shared timestamp and view id, so a click on a different view
                // is never blocked. For example, after a tap at 0 ms, a tap on the same view at
                // 300 ms is dropped, and a tap at 700 ms is dropped too, because 700 - 300 = 400 <
                // 500.
                val isClickAllowed = !(ClickUtil.lastClickTime != 0L &&
                        currentTimeMillis - ClickUtil.lastClickTime < 500L &&
                        ClickUtil.lastClickViewId == v.id)
                // Updated even when the click is rejected, which is why a steady run of fast taps
                // keeps extending the blocked window.
                ClickUtil.lastClickTime = currentTimeMillis
                ClickUtil.lastClickViewId = v.id
                if (isClickAllowed) {
                    // Import mode goes straight to the home flow, and creation mode continues
                    // through the base class's goCreateWallet.
                    if (importMode) {
                        onWalletCreated()
                    } else {
                        goCreateWallet()
                    }
                }
            }
        })
        binding.secondTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Ignore repeated clicks on the same view within 500 ms
                val currentTimeMillis = System.currentTimeMillis()
                // Uses the same shared state as the first button, so a quick tap here right after
                // a tap on firstTextView is still allowed, because the view id differs.
                val isClickAllowed = !(ClickUtil.lastClickTime != 0L &&
                        currentTimeMillis - ClickUtil.lastClickTime < 500L &&
                        ClickUtil.lastClickViewId == v.id)
                ClickUtil.lastClickTime = currentTimeMillis
                ClickUtil.lastClickViewId = v.id
                if (isClickAllowed) {
                    // The bundle keys match this activity's own launch extras and carry the
                    // password, wallet name and source into the "wallet/backup_guide" route.
                    val bundle = Bundle()
                    bundle.putString("pwd", password)
                    bundle.putString("walletName", walletName)
                    bundle.putString("type", importSource)
                    ComposeMainActivity.start(
                        this@CreateSuccessActivity,
                        "wallet/backup_guide",
                        bundle
                    )
                }
            }
        })
    }

    companion object LAUNCHER {
        fun start(
            context: Context,
            importWallet: Boolean,
            isFirstCreate: Boolean,
            walletName: String,
            pwd: String,
            type: String
        ) {
            // The extra keys must match the ones read in handleIntent, or that method falls back
            // to its defaults.
            val intent: Intent = Intent(context, CreateSuccessActivity::class.java)
            intent.putExtra("importWallet", importWallet)
            intent.putExtra("isFirstCreate", isFirstCreate)
            intent.putExtra("walletName", walletName)
            intent.putExtra("pwd", pwd)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
