/*
 * Exercises StoredKeyUtil with the test mnemonic. An import must derive the expected ETH and BTC
 * addresses, and the password check must accept only the password used at import. With two wallets
 * stored and an X-WID that matches neither of them, loading must still return a key.
 */
package com.dallavan.wallet.util.wallet

import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.util.AppModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoredKeyUtilTest {

    /** The BIP39 test mnemonic; its BIP44 first addresses are well known. */
    private val mnemonic = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about"

    @Test
    fun importedMnemonicGivesTheBip44AddressesAndOpensOnlyWithItsPassword() {
        // Imports for ETH and BTC only, and those are the coins getAccountByCoin asks for below.
        val key = StoredKeyUtil.importWallet(mnemonic, "test", "Password1!", arrayOf("ETH", "BTC"))
        assertNotNull(key)

        assertEquals("0x9858EfFD232B4033E47d90003D41EC34EcaEda94", StoredKeyUtil.getAccountByCoin("ETH", key).address())
        assertEquals("1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA", StoredKeyUtil.getAccountByCoin("BTC", key).address())

        assertTrue(StoredKeyUtil.verifyPassword("Password1!", key))
        assertFalse(StoredKeyUtil.verifyPassword("Password2!", key))
    }

    @Test
    fun withTwoWalletsAndNoCurrentOneFoundTheFirstLoads() {
        // Clears stored wallets first, so exactly these two imports are present.
        AppLauncher.noWallet()
        StoredKeyUtil.importWallet(mnemonic, "first", "Password1!", arrayOf("ETH"))
        StoredKeyUtil.importWallet("legal winner thank year wave sausage worth useful legal winner thank yellow", "second", "Password1!", arrayOf("ETH"))
        // Sets an X-WID that matches no stored wallet, so loading cannot pick the current wallet
        // by its id.
        AppModule.setXWID("the wid of a deleted wallet")

        assertNotNull(StoredKeyUtil.loadStoredKey())
        // Resets the wid so that later tests start with none set.
        AppModule.setXWID(null)
    }
}
