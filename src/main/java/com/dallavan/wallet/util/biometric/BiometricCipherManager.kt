/*
 * Manages an AES-256 GCM key in the Android keystore that needs a strong biometric for every use.
 * Callers take an encrypt-mode Cipher from getCipherForEncryption, or a decrypt-mode Cipher built
 * with the stored IV from getCipherForDecryption. They hand it to a BiometricPrompt and only after
 * authentication pass it to encryptData or decryptData. The key and the cached CipherData are
 * bound together: deleteKey removes both.
 */
package com.dallavan.wallet.util.biometric

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.security.keystore.UserNotAuthenticatedException
import androidx.annotation.RequiresApi
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.biometric.model.CipherData
import java.nio.charset.Charset
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object BiometricCipherManager {
    private const val ANDROID_KEYSTORE = "AndroidKeyStore"
    private const val ENCRYPTION_BLOCK_MODE = KeyProperties.BLOCK_MODE_GCM
    private const val ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_NONE
    private const val ENCRYPTION_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES

    const val BIOMETRIC_ENCRYPTION_KEY_NAME = "BiometricEncryptionKeyName"

    private const val KEY_SIZE = 256

    @RequiresApi(Build.VERSION_CODES.P)
    fun getCipherForEncryption(keyName: String = BIOMETRIC_ENCRYPTION_KEY_NAME): Cipher? {
        val context = AppModule.provideContext()
        // StrongBox is requested only when the device reports it; requesting it without the
        // hardware makes key generation throw.
        val hasSystemFeatureStrongBox = context.packageManager.hasSystemFeature("android.hardware.strongbox_keystore")

        try {
            val cipher = getCipher()
            val secretKey = getOrCreateSecretKey(keyName, hasSystemFeatureStrongBox) ?: return null
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)

            return cipher
        } catch (e: UserNotAuthenticatedException) {
            LogUtil.e("UserNotAuthenticatedException ${e.message}")
            deleteKey()
            val cipher = getCipher()
            val secretKey = getOrCreateSecretKey(keyName, hasSystemFeatureStrongBox) ?: return null
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            return cipher
        } catch (e: KeyPermanentlyInvalidatedException) {
            LogUtil.e("KeyPermanentlyInvalidatedException ${e.message}")
            deleteKey()
            val cipher = getCipher()
            val secretKey = getOrCreateSecretKey(keyName, hasSystemFeatureStrongBox) ?: return null
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            return cipher
        } catch (e: Exception) {
            LogUtil.e("Exception: ${e.message}")
        }
        return null
    }

    @RequiresApi(Build.VERSION_CODES.P)
    fun getCipherForDecryption(
        keyName: String = BIOMETRIC_ENCRYPTION_KEY_NAME,
        iv: ByteArray,
        onKeyPermanentlyInvalidated: () -> Unit,
        onUsePassword: () -> Unit
    ): Cipher? {
        try {
            val cipher = getCipher()
            val secretKey = getOrCreateSecretKey(keyName) ?: return null
            cipher.init(
                Cipher.DECRYPT_MODE,
                secretKey,
                GCMParameterSpec(128, iv)
            )
            return cipher
        } catch (e: KeyPermanentlyInvalidatedException) {
            LogUtil.e(e.message)
            deleteKey()
            // deleteKey also clears the cache, so biometricEnable reports false until new data is
            // encrypted and saved.
            onKeyPermanentlyInvalidated()
        } catch (e: Exception) {
            LogUtil.e(e.message)
            onUsePassword()
        }

        return null
    }

    private fun getCipher(): Cipher {
        val transformation = "$ENCRYPTION_ALGORITHM/$ENCRYPTION_BLOCK_MODE/$ENCRYPTION_PADDING"
        return Cipher.getInstance(transformation)
    }

    private fun getOrCreateSecretKey(keyName: String, strongBoxAvailable: Boolean = true): SecretKey? {
        // If Secretkey was previously created for that keyName, then grab and return it.
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
        keyStore.load(null)
        // An existing key is reused so earlier ciphertext stays decryptable; a key is generated
        // only when the alias is absent.
        keyStore.getKey(keyName, null)?.let { return it as SecretKey }

        // if you reach here, then a new SecretKey must be generated for that keyName
        val paramsBuilder = KeyGenParameterSpec.Builder(
            keyName,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )

        paramsBuilder.apply {
            setBlockModes(ENCRYPTION_BLOCK_MODE)
            setEncryptionPaddings(ENCRYPTION_PADDING)
            setKeySize(KEY_SIZE)
            setUserAuthenticationRequired(true)
            // With authentication required and validity -1, each cipher operation must be
            // authorized by its own biometric prompt, so ciphers are passed through a
            // CryptoObject.
            setUserAuthenticationValidityDurationSeconds(-1)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                // Enrolling a new biometric invalidates the key, which surfaces as
                // KeyPermanentlyInvalidatedException at cipher init.
                setInvalidatedByBiometricEnrollment(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                setIsStrongBoxBacked(strongBoxAvailable)
        }

        val keyGenParams = paramsBuilder.build()
        val keyGenerator = KeyGenerator.getInstance(
            ENCRYPTION_ALGORITHM,
            ANDROID_KEYSTORE
        )
        keyGenerator.init(keyGenParams)
        return keyGenerator.generateKey()
    }


    fun encryptData(plaintext: String, cipher: Cipher): CipherData {
        // The IV is created when the cipher is initialized for encryption and must be stored with
        // the ciphertext; GCM appends a 16-byte tag, so 10 bytes of UTF-8 text give 26 bytes.
        val ciphertext = cipher.doFinal(plaintext.toByteArray(Charset.forName("UTF-8")))
        return CipherData(ciphertext, cipher.iv)
    }

    fun decryptData(ciphertext: ByteArray, cipher: Cipher): String {
        // doFinal also verifies the GCM tag and throws if the ciphertext or IV does not match.
        val plaintext = cipher.doFinal(ciphertext)
        return String(plaintext, Charset.forName("UTF-8"))
    }

    fun deleteKey(keyName: String = BIOMETRIC_ENCRYPTION_KEY_NAME) {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
        keyStore.load(null)
        if (keyStore.containsAlias(keyName)) {
            keyStore.deleteEntry(keyName)
        }
        // Cached ciphertext is removed even when no key existed, since it cannot be decrypted
        // without that key.
        BiometricCacheUtil.removeCipherData()
    }
}
