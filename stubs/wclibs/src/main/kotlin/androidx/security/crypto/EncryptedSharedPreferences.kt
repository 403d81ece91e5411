// Stand-in for androidx security-crypto (1.1.0-alpha06 is not served): the members the
// WalletConnect SDK calls. The master key is an AES key of the Android keystore under its alias;
// the preferences keep each value AES-GCM encrypted under it (IV first, Base64), names in clear.
package androidx.security.crypto

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class MasterKey private constructor(internal val key: SecretKey) {

    class Builder(context: Context, private val alias: String) {
        private var spec: KeyGenParameterSpec? = null

        fun setKeyGenParameterSpec(spec: KeyGenParameterSpec): Builder = apply { this.spec = spec }

        fun build(): MasterKey {
            val store = KeyStore.getInstance(KEYSTORE).apply { load(null) }
            val existing = (store.getEntry(alias, null) as? KeyStore.SecretKeyEntry)?.secretKey
            return MasterKey(existing ?: KeyGenerator.getInstance("AES", KEYSTORE).run {
                init(spec ?: KeyGenParameterSpec.Builder(alias, 3).setKeySize(256).build())
                generateKey()
            })
        }
    }

    private companion object {
        const val KEYSTORE = "AndroidKeyStore"
    }
}

class EncryptedSharedPreferences private constructor(
    private val prefs: SharedPreferences,
    private val key: SecretKey
) : SharedPreferences {

    enum class PrefKeyEncryptionScheme { AES256_SIV }
    enum class PrefValueEncryptionScheme { AES256_GCM }

    override fun getString(name: String, defValue: String?): String? =
        prefs.getString(name, null)?.let { decrypt(it) } ?: defValue

    override fun contains(name: String): Boolean = prefs.contains(name)

    override fun edit(): SharedPreferences.Editor = Editor(prefs.edit())

    override fun getAll(): Map<String, *> = prefs.all.keys.associateWith { getString(it, null) }

    /**
     * Sets, ints, longs, floats and booleans throw in this stub, unlike androidx, which encrypts
     * and returns values of every SharedPreferences type.
     */
    override fun getStringSet(name: String, defValues: Set<String>?): Set<String>? = throw UnsupportedOperationException()
    override fun getInt(name: String, defValue: Int): Int = throw UnsupportedOperationException()
    override fun getLong(name: String, defValue: Long): Long = throw UnsupportedOperationException()
    override fun getFloat(name: String, defValue: Float): Float = throw UnsupportedOperationException()
    override fun getBoolean(name: String, defValue: Boolean): Boolean = throw UnsupportedOperationException()
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.registerOnSharedPreferenceChangeListener(listener)
    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.unregisterOnSharedPreferenceChangeListener(listener)

    private fun encrypt(value: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key) }
        return Base64.encodeToString(cipher.iv + cipher.doFinal(value.toByteArray()), Base64.NO_WRAP)
    }

    private fun decrypt(stored: String): String {
        val bytes = Base64.decode(stored, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, IV_SIZE))
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE))
    }

    private inner class Editor(private val editor: SharedPreferences.Editor) : SharedPreferences.Editor {
        override fun putString(name: String, value: String?) = apply {
            if (value == null) editor.remove(name) else editor.putString(name, encrypt(value))
        }
        override fun remove(name: String) = apply { editor.remove(name) }
        override fun clear() = apply { editor.clear() }
        override fun commit(): Boolean = editor.commit()
        override fun apply() = editor.apply()
        /**
         * Only strings can be written in this stub; androidx also stores encrypted sets, ints,
         * longs, floats and booleans.
         */
        override fun putStringSet(name: String, values: Set<String>?): SharedPreferences.Editor = throw UnsupportedOperationException()
        override fun putInt(name: String, value: Int): SharedPreferences.Editor = throw UnsupportedOperationException()
        override fun putLong(name: String, value: Long): SharedPreferences.Editor = throw UnsupportedOperationException()
        override fun putFloat(name: String, value: Float): SharedPreferences.Editor = throw UnsupportedOperationException()
        override fun putBoolean(name: String, value: Boolean): SharedPreferences.Editor = throw UnsupportedOperationException()
    }

    companion object {
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val IV_SIZE = 12

        /**
         * The key and value schemes are ignored here and names are kept in clear, unlike androidx,
         * which encrypts each preference name with AES-SIV.
         */
        @JvmStatic
        fun create(
            context: Context,
            fileName: String,
            masterKey: MasterKey,
            keyScheme: PrefKeyEncryptionScheme,
            valueScheme: PrefValueEncryptionScheme
        ): SharedPreferences = EncryptedSharedPreferences(context.getSharedPreferences(fileName, Context.MODE_PRIVATE), masterKey.key)
    }
}
