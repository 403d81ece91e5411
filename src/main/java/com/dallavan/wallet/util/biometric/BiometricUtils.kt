/*
 * Checks whether strong biometrics can be used, builds the BiometricPrompt and its texts, and runs
 * the unlock flow. authenticate reads the cached CipherData and gets a decrypt Cipher bound to its
 * IV. It then shows the prompt with that Cipher as CryptoObject, and on success decrypts the
 * stored secret with the authorized Cipher and passes the plaintext to onResult.
 */
package com.dallavan.wallet.util.biometric

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil

object BiometricUtils {
    fun biometricEnable(): Boolean {
        // Biometrics count as enabled only when a strong sensor is usable now and a secret has
        // already been encrypted and cached.
        return biometricStatusSuccess() && BiometricCacheUtil.hasCipherData()
    }

    fun biometricStatus(): Int {
        val biometricManager = BiometricManager.from(AppModule.provideContext())
        // Only BIOMETRIC_STRONG qualifies, since keys that need authentication per use can be
        // unlocked only by strong biometrics.
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
    }

    fun biometricStatusSuccess(): Boolean {
        return biometricStatus() == BiometricManager.BIOMETRIC_SUCCESS
    }

    /**
     * Returns true for strong hardware with no biometric enrolled as well as for a ready sensor.
     */
    fun biometricStatusSuccessOrNoneEnrolled(): Boolean {
        return biometricStatus().run {
            (this == BiometricManager.BIOMETRIC_SUCCESS) ||
                    (this == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
        }
    }

    fun createPromptInfo(activity: Context, init: Boolean = false): BiometricPrompt.PromptInfo {
        val builder = BiometricPrompt.PromptInfo.Builder()
        builder.setTitle(activity.getString(R.string.biometric_login))
        builder.setSubtitle("")
        builder.setDescription("")
        builder.setConfirmationRequired(false)
        // A negative button is required when only biometrics are allowed; init picks the two-step
        // label over the wallet-password label.
        builder.setNegativeButtonText(if (init) activity.getString(R.string.two_step)
        else activity.getString(R.string.use_wallet_password))
        return builder.build()
    }

    fun createBiometricPrompt(
        activity: FragmentActivity,
        onNegativeButtonClick: () -> Unit = {},
        onBackClick: () -> Unit = {},
        onSuccess: (result: BiometricPrompt.AuthenticationResult) -> Unit
    ): BiometricPrompt {
        // Callbacks run on the main thread, so they may touch the UI directly.
        val executor = ContextCompat.getMainExecutor(activity)
        val biometricPrompt: BiometricPrompt =
            BiometricPrompt(activity, executor, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errCode, errString)
                    LogUtil.d("errCode is $errCode and errString is: $errString")
                    // Negative button, lockouts and any other error all go to
                    // onNegativeButtonClick, lockouts after a toast; only a user cancel goes to
                    // onBackClick.
                    when (errCode) {
                        BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                            onNegativeButtonClick()
                        }
                        BiometricPrompt.ERROR_USER_CANCELED -> {
                            onBackClick()
                        }
                        BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                            ToastUtil.show(activity.getString(R.string.biometric_attempts_exceed_limit))
                            onNegativeButtonClick()
                        }
                        BiometricPrompt.ERROR_LOCKOUT -> {
                            ToastUtil.show(activity.getString(R.string.biometric_attempts_exceed_limit))
                            onNegativeButtonClick()
                        }
                        else -> onNegativeButtonClick()
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    LogUtil.d("指纹验证通过")
                    onSuccess(result)
                }

                // A rejected finger does not close the prompt; it is only logged and the user can
                // try again.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    LogUtil.d("指纹验证未通过")
                }
            })
        return biometricPrompt
    }

    fun authenticate(
        activity: FragmentActivity,
        onUsePassword: () -> Unit,
        onCancel: () -> Unit = {},
        onKeyPermanentlyInvalidated: () -> Unit,
        onResult: (String) -> Unit
    ) {
        if (biometricEnable()) {
            val cipherData = BiometricCacheUtil.getCipherData() ?: kotlin.run {
                onUsePassword()
                return
            }
            // On a null cipher the decryption helper has already reported through the callbacks it
            // was given, so the flow just stops.
            val cipher = BiometricCipherManager.getCipherForDecryption(
                iv = cipherData.initializationVector,
                onKeyPermanentlyInvalidated = onKeyPermanentlyInvalidated,
                onUsePassword = onUsePassword
            ) ?: return
            // The negative button and errors map to onUsePassword and a user cancel to onCancel;
            // the decrypt Cipher is wrapped in a CryptoObject so the prompt authorizes it.
            createBiometricPrompt(activity, onUsePassword, onCancel) { result ->
                try {
                    // The authorized Cipher comes back in the result; if it is missing nothing is
                    // called, and a failed decryption falls back to the password.
                    val promptCipher = result.cryptoObject?.cipher
                    promptCipher?.let {
                        val data = BiometricCipherManager.decryptData(cipherData.ciphertext, it)
                        onResult(data)
                    }
                } catch (e: Exception) {
                    LogUtil.e(e.message)
                    onUsePassword()
                }
            }.authenticate(createPromptInfo(activity), BiometricPrompt.CryptoObject(cipher))
        } else {
            // With no usable sensor or no cached secret, the flow goes straight to the password.
            onUsePassword()
        }
    }
}
