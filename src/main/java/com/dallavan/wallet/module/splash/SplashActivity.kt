package com.dallavan.wallet.module.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dallavan.wallet.databinding.ActivitySplashBinding
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.welcome.WelcomeActivity
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.JumpPageEvent
import org.greenrobot.eventbus.EventBus

/**
 * The launcher: opens the welcome screen while no wallet exists, else the home screen on its
 * wallet tab. A link the app was opened with (a WalletConnect or payment URI) is handed to the
 * home screen as a sticky JumpPageEvent.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivitySplashBinding.inflate(layoutInflater).root)
        if (StoredKeyUtil.isMultiStoredKeyExist()) {
            intent?.dataString?.let { EventBus.getDefault().postSticky(JumpPageEvent(it)) }
            MainActivity.start(this, "wallet")
        } else {
            WelcomeActivity.launch(this)
        }
        finish()
    }
}
