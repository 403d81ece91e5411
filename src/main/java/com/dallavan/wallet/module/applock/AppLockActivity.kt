/*
 * Keeps the app behind a lock screen until the user unlocks it, either by entering the wallet
 * password or through a dialog opened from the biometric layout. initializeView reads whether
 * biometric is enabled, and refreshUnlockUi uses that to pick one of two layouts.
 * showPasswordInput switches to the password layout and clears the container's click handler, and
 * refreshUnlockUi installs it again. A password check finishes the activity only when
 * StoredKeyUtil.verifyPassword yields true; a false or null result, or an error, shows the
 * description text as a failure hint. Back clicks do nothing, so the screen can only be left by
 * unlocking.
 */
package com.dallavan.wallet.module.applock

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityAppLockBinding
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.biometric.BiometricUtils
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.Observable
import com.walletconnect.ServiceLocator

@StabilityInferred(parameters = 0)
class AppLockActivity : BaseBindingActivity<ActivityAppLockBinding>() {
    /**
     * Starts as the value from BiometricUtils.biometricEnable(). It is set to false when the lock
     * dialog reports a biometric prompt outcome, and from then on refreshUnlockUi takes the
     * password-only branch.
     */
    private var biometricEnabled = false

    override fun initializeView() {
        super.initializeView()
        LogUtil.d("AppLockActivity", "AppLockActivity initializeView")
        // This is read once per initializeView, and refreshUnlockUi depends on it to choose the
        // layout.
        biometricEnabled = BiometricUtils.biometricEnable()
        refreshUnlockUi()
    }

    override fun registerListener() {
        binding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit hides the failure hint, so a message from an earlier wrong attempt does
                // not stay on screen while the user retypes.
                binding.descriptionText.visibility = View.INVISIBLE
            }

            override fun afterTextChanged(s: Editable) {
                val password = binding.passwordInput.text?.toString()?.trim()
                // titleText serves as the submit button. It is enabled only when the trimmed input
                // is non-empty, so a field holding only spaces keeps it disabled.
                binding.titleText.isEnabled = !TextUtil.isEmpty(password)
            }
        })
        binding.titleText.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            // The input is trimmed again here, so the value sent for verification never has
            // leading or trailing spaces.
            val password = binding.passwordInput.text?.toString()?.trim()
            if (TextUtil.isEmpty(password)) {
                ToastUtil.show(getString(R.string.enter_password))
                return@setOnClickListener
            }
            verifyPassword(password!!)
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d("AppLockActivity", "AppLockActivity onResume")
    }

    private fun verifyPassword(password: String) {
        // The emitter sends one Boolean and never calls onComplete. An exception thrown by
        // StoredKeyUtil.verifyPassword inside create is routed to onError.
        Observable.create<Boolean> { emitter ->
            val result = StoredKeyUtil.verifyPassword(password)
            emitter.onNext(result)
        }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<Boolean?>(this@AppLockActivity) {
                override fun onSuccess(value: Boolean?) {
                    // The result can arrive after the activity is gone, so this returns early
                    // before touching binding.
                    if (!CheckLifecycleUtil.isAlive(this@AppLockActivity)) {
                        return
                    }
                    // A null result counts as a failed check, the same as false.
                    val verified = value == true
                    binding.descriptionText.visibility = if (verified) View.INVISIBLE else View.VISIBLE
                    if (verified) {
                        finish()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (!CheckLifecycleUtil.isAlive(this@AppLockActivity)) {
                        return
                    }
                    // An error shows the same hint as a wrong password and leaves the user on the
                    // lock screen.
                    binding.descriptionText.visibility = View.VISIBLE
                }
            })
    }

    override fun onBackClick(v: View) {
        // Clicking the back button cannot exit the application lock page
    }

    /**
     * With biometric enabled, this shows firstLayout and a "use password" link, and a tap on the
     * container opens the lock dialog. The dialog callback has three outcomes: password OK
     * finishes the activity; a biometric prompt outcome turns biometric off and re-runs this
     * method, which then reaches showPasswordInput(false) with no way back; anything else shows
     * the password layout. With biometric disabled, it goes straight to the password layout.
     */
    private fun refreshUnlockUi() {
        if (biometricEnabled) {
            binding.actionText.visibility = View.VISIBLE
            binding.actionText.text = getString(R.string.use_password)
            binding.actionText.setOnClickListener {
                // Passing true keeps the link visible, so the user can return to the biometric
                // layout.
                showPasswordInput(true)
            }
            binding.firstLayout.visibility = View.VISIBLE
            binding.secondLayout.visibility = View.GONE
            binding.container.setOnClickListener {
                if (ClickUtil.isFastClick(it)) {
                    return@setOnClickListener
                }
                PasswordUtil.showDialogInAppLock(this) { isPasswordOK, isBiometricPrompt ->
                    if (isPasswordOK) {
                        finish()
                    } else if (isBiometricPrompt) {
                        biometricEnabled = false
                        refreshUnlockUi()
                    } else {
                        showPasswordInput(false)
                    }
                }
            }
        } else {
            showPasswordInput(false)
        }
    }

    /**
     * showSwitch decides whether actionText offers a way back to refreshUnlockUi. When it is false
     * the link is made INVISIBLE rather than GONE, so it keeps its layout space, and its click
     * handler is removed.
     */
    private fun showPasswordInput(showSwitch: Boolean) {
        // Stop the container from opening the password dialog
        binding.container.setOnClickListener(null)
        binding.actionText.visibility = if (showSwitch) View.VISIBLE else View.INVISIBLE
        binding.actionText.text = getString(R.string.use_biometric)
        if (showSwitch) {
            binding.actionText.setOnClickListener {
                refreshUnlockUi()
            }
        } else {
            binding.actionText.setOnClickListener(null)
        }
        binding.firstLayout.visibility = View.GONE
        binding.secondLayout.visibility = View.VISIBLE
        // The keyboard is requested 300 ms later instead of right away, after the visibility
        // changes above have been posted.
        binding.passwordInput.postDelayed({
            KeyBoardUtils.showSoftKeyboard(this@AppLockActivity, binding.passwordInput)
        }, 300)
    }

    companion object {
        fun start(context: Context) {
            val i = Intent(context, AppLockActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        }

    }
}
