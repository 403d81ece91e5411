package com.dallavan.wallet.compose.modules.wallet.backup

import com.dallavan.wallet.tap
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dallavan.backend.BackendServer
import com.dallavan.stubs.google.DriveServer
import com.dallavan.stubs.google.PlayServices
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.BackupUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.GoogleDriveAuthHelper
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * The Google Drive backup jobs through the Play services and Drive stand-ins (stubs/google): a wallet
 * backed up from wallet management, listed and restored into a clean app from the import guide.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class GoogleDriveBackupTest {
    private val pwd = "Password1!"
    private val backupPwd = "Cloud#Backup2024"
    private lateinit var backend: BackendServer
    private lateinit var drive: DriveServer
    private var lastClick = 0L
    private val screens = mutableListOf<ActivityController<ComposeMainActivity>>()

    @Before
    fun setUp() {
        AppLauncher.noWallet()
        backend = AppLauncher.startBackend()
        drive = DriveServer.start()
        System.setProperty("wallet.drive.url", drive.url())
    }

    @After
    fun tearDown() {
        backend.stop()
        drive.stop()
        System.clearProperty("wallet.drive.url")
        AppLauncher.noWallet()
    }

    @Test
    fun aWalletBackedUpToDriveIsListedAndRestoredIntoACleanAppAfterAWrongPasswordIsRefused() {
        AppLauncher.registerWallet("Cloud", "BTC", "ETH")
        val address = StoredKeyUtil.getAccountByCoin("ETH", StoredKeyUtil.loadStoredKey()!!).address()
        backUp(StoredKeyUtil.getCurrentStoredKeyId(), "Cloud")

        // a clean app: the welcome screen's import, the guide's Google option lists the backup
        AppLauncher.noWallet()
        val welcome = AppLauncher.launch()
        ClickUtil.lastClickTime = 0
        welcome.findViewById<View>(R.id.import_layer).tap()
        val guide = open(started(ComposeMainActivity::class.java))
        clickNode(guide, guide.getString(R.string.import_choice_google_backup_title))
        clickNode(guide, "Cloud")

        // a wrong backup password is refused on the spot; the right one decrypts the words
        ComposeScreen.type(guide, 0, "Wrong#Password1")
        clickNode(guide, guide.getString(R.string.action_next))
        assertTrue(ComposeScreen.texts(guide).toString(), ComposeScreen.has(guide, "The backup password is incorrect"))
        assertTrue(guide.navController.currentDestination!!.route!!.startsWith("create_or_backup_wallet/restore_backup_pwd/"))
        ComposeScreen.type(guide, 0, backupPwd)
        clickNode(guide, guide.getString(R.string.action_next))
        clickNode(guide, guide.getString(R.string.next_step))

        // the new security password, then the restored wallet is the home screen's
        ComposeScreen.type(guide, 0, pwd)
        ComposeScreen.type(guide, 1, pwd)
        clickNode(guide, guide.getString(R.string.next_step))
        started(MainActivity::class.java)
        val restored = StoredKeyUtil.loadStoredKey()!!
        assertEquals("Cloud", restored.name())
        assertEquals(address, StoredKeyUtil.getAccountByCoin("ETH", restored).address())
        assertTrue(BackupUtil.isCloudBackup(restored.identifier()))
    }

    @Test
    fun theAddWalletGuideRestoresABackupUnderTheWalletsPassword() {
        AppLauncher.registerWallet("Home", "BTC", "ETH")
        val home = StoredKeyUtil.getCurrentStoredKeyId()
        // a second wallet, backed up to Drive and then removed from the app
        val second = StoredKeyUtil.importWallet(
            "legal winner thank year wave sausage worth useful legal winner thank yellow", "Second", pwd, arrayOf("BTC", "ETH"))!!
        val address = StoredKeyUtil.getAccountByCoin("ETH", second).address()
        backUp(second.identifier(), "Second")
        StoredKeyUtil.deleteWallet(second.identifier())
        StoredKeyUtil.setCurrentStoredKeyId(home)

        // the wallet list's add-wallet guide (started with the wallets' password): its Google option,
        // the backup, the wallets' password, then the backup's
        val guide = open(Intent(RuntimeEnvironment.getApplication(), ComposeMainActivity::class.java)
            .putExtra("route", "wallet/add_wallet_guide").putExtra("pwd", pwd))
        clickNode(guide, guide.getString(R.string.restore_from_google))
        clickNode(guide, "Second")
        ComposeScreen.type(guide, 0, pwd)
        clickNode(guide, guide.getString(R.string.done))
        AppLauncher.waitFor("the backup's password screen; texts: ${ComposeScreen.texts(guide)}") { ComposeScreen.has(guide, guide.getString(R.string.import_from_backup)) }
        ComposeScreen.type(guide, 0, backupPwd)
        clickNode(guide, guide.getString(R.string.action_next))
        started(MainActivity::class.java)
        val restored = StoredKeyUtil.loadStoredKey()!!
        assertEquals("Second", restored.name())
        assertEquals(address, StoredKeyUtil.getAccountByCoin("ETH", restored).address())
    }

    @Test
    fun aWalletsCloudBackupIsDeletedFromItsDriveScreen() {
        AppLauncher.registerWallet("Cloud", "BTC", "ETH")
        val keyId = StoredKeyUtil.getCurrentStoredKeyId()
        backUp(keyId, "Cloud")

        // wallet management opens a backed-up wallet's Drive screen without asking the password
        val screen = open(driveScreen(keyId, "Cloud", "", "true"))
        clickNode(screen, screen.getString(R.string.dialog_btn_delete))
        clickNode(screen, screen.getString(R.string.dialog_btn_delete))
        ComposeScreen.type(screen, 0, pwd)
        clickNode(screen, screen.getString(R.string.done))
        AppLauncher.waitFor("the delete finishes the screen; texts: ${ComposeScreen.texts(screen)}") { screen.isFinishing }
        assertFalse(BackupUtil.isCloudBackup(keyId))
        val files = GoogleDriveAuthHelper.getDriveService(screen, PlayServices.ACCESS_TOKEN).files().list().setSpaces("appDataFolder").execute().files
        assertTrue("left on Drive: $files", files.isEmpty())
    }

    @Test
    fun aNewWalletsDriveBackupCanBeSubmittedAgainAfterItsRegisterFailed() {
        // the backup guide's Google option before the new wallet exists: it is made on Next
        val screen = open(driveScreen("", "Fresh", pwd, "false", "create"))
        clickNode(screen, screen.getString(R.string.continue_str))
        ComposeScreen.type(screen, 0, backupPwd)
        ComposeScreen.type(screen, 1, backupPwd)
        backend.stop()
        clickNode(screen, screen.getString(R.string.next))
        AppLauncher.waitFor("Next is enabled again after the failed register; texts: ${ComposeScreen.texts(screen)}") {
            ComposeScreen.nodes(screen).any { ComposeScreen.texts(it).contains(screen.getString(R.string.next)) &&
                it.config.contains(SemanticsActions.OnClick) && !it.config.contains(SemanticsProperties.Disabled) }
        }
        backend = AppLauncher.startBackend()
        clickNode(screen, screen.getString(R.string.next))
        AppLauncher.waitFor("the backup finishes its screen; texts: ${ComposeScreen.texts(screen)}") { screen.isFinishing }
        val fresh = StoredKeyUtil.loadStoredKey()!!
        assertEquals("Fresh", fresh.name())
        // the flag, then the file's id are stored on the main thread as the screen finishes: a test that ends first leaves the store locked
        AppLauncher.waitFor("the new wallet's backup file is kept") { BackupUtil.isCloudBackup(fresh.identifier()) && BackupUtil.getCloudFileId(fresh.identifier()).isNotEmpty() }
    }

    /**
     * Backs the wallet up from the Drive screen as wallet management opens it once the wallet's
     * password is given (its action 2): continue, the backup password twice, next.
     */
    private fun backUp(keyId: String, name: String) {
        val screen = open(driveScreen(keyId, name, pwd, "false"))
        clickNode(screen, screen.getString(R.string.continue_str))
        ComposeScreen.type(screen, 0, backupPwd)
        ComposeScreen.type(screen, 1, backupPwd)
        clickNode(screen, screen.getString(R.string.next))
        AppLauncher.waitFor("the backup finishes its screen; texts: ${ComposeScreen.texts(screen)}") { screen.isFinishing }
        // the flag, then the file's id (which a delete needs) are stored as the screen finishes
        AppLauncher.waitFor("the wallet's backup file is kept") { BackupUtil.isCloudBackup(keyId) && BackupUtil.getCloudFileId(keyId).isNotEmpty() }
        screens.removeLast().pause().stop().destroy()
    }

    /** The intent WalletManageActivity starts for its Google Drive row. */
    private fun driveScreen(keyId: String, name: String, password: String, backedUp: String, type: String = "backup_after_create"): Intent =
        Intent(RuntimeEnvironment.getApplication(), ComposeMainActivity::class.java)
            .putExtra("route", "create_or_backup_wallet/backup_to_google_drive")
            .putExtras(Bundle().apply {
                putString("pwd", password)
                putString("storedKeyId", keyId)
                putString("isBackedUp", backedUp)
                putString("type", type)
                putString("walletName", name)
            })

    /** Builds the screen (destroyed when the test ends); its frames run as the clock advances. */
    private fun open(intent: Intent): ComposeMainActivity {
        ShadowChoreographer.setPaused(true)
        return Robolectric.buildActivity(ComposeMainActivity::class.java, intent).setup().also { screens.add(it) }.get()
    }

    private fun started(type: Class<*>): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        AppLauncher.waitFor("${type.simpleName} is started; texts: ${ComposeScreen.texts()}") {
            while (app.peekNextStartedActivity()?.component?.className.let { it != null && it != type.name }) app.nextStartedActivity
            app.peekNextStartedActivity() != null
        }
        return app.nextStartedActivity
    }

    /** Clicks at a user's pace (the app's buttons drop a tap within 500 ms of the last); the navigation's cross-fade (700 ms) ends. */
    private fun clickNode(screen: Activity, text: String) {
        Thread.sleep(maxOf(0, lastClick + 600 - System.currentTimeMillis()))
        lastClick = System.currentTimeMillis()
        ComposeScreen.click(screen, text)
        AppLauncher.settle(700)
    }
}
