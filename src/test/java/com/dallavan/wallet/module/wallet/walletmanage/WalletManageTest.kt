/*
 * Drives the wallet management screens under Robolectric against a backend started for each test.
 * Wallets are created in a cleared store and registered for a wid. The home's Mine tab then leads
 * to the wallet list, and a row's more button to WalletManageActivity. The helpers chain the
 * screens: next waits for the intent an activity started and launches it through
 * AppLauncher.follow, password fills and confirms the InputPwdDialog, and names and row read the
 * list's ChooseWalletsAdapter. The tests cover switching, renaming, deleting, the mnemonic and
 * encrypted QR backups and restore, private key export, address search, the backup reminder,
 * refused input and the parsing of the push config answer.
 */
package com.dallavan.wallet.module.wallet.walletmanage

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.downloads
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.wallet.encrypted.SaveAlbumStatusViewModel
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.texts
import com.dallavan.wallet.module.create.mnemonic.CreateWallet3Activity
import com.dallavan.wallet.module.create.mnemonic.MnemonicActivity
import com.dallavan.wallet.module.create.mnemonic.MnemonicBackup2Activity
import com.dallavan.wallet.module.create.mnemonic.MnemonicBackup3Activity
import com.dallavan.wallet.module.create.mnemonic.MnemonicBackupActivity
import com.dallavan.wallet.module.create.mnemonic.MnemonicConfirmActivity
import com.dallavan.wallet.module.create.privatekey.ExportPrivateKey22Activity
import com.dallavan.wallet.module.create.privatekey.ExportPrivateKey2Activity
import com.dallavan.wallet.module.create.privatekey.ExportPrivateKey3Activity
import com.dallavan.wallet.module.create.privatekey.ExportPrivateKeyAddressListActivity
import com.dallavan.wallet.module.create.privatekey.ExportPrivateKeySearchAddressActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.home.MainTabLayout
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.module.wallet.choose.ChooseWalletsActivity
import com.dallavan.wallet.module.wallet.choose.ChooseWalletsAdapter
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BackupUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.widget.InputTextDialog
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.ApiResponse
import com.walletconnect.RetrofitManager
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import wallet.core.jni.StoredKey

/**
 * The wallet management jobs as the Mine tab opens them: home -> Mine -> wallet management -> the
 * wallet list -> a row's more button -> WalletManageActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class WalletManageTest {
    /**
     * One password creates every wallet and answers every password dialog; the refusal checks type
     * a different string on purpose.
     */
    private val pwd = "Password1!"
    /**
     * Set in setUp and stopped in tearDown; fetchWid in wallet() and the screens' requests go to
     * it.
     */
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        // Each test starts from an empty store, so the exact name lists asserted below hold only
        // that test's wallets, in creation order.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        backend = AppLauncher.startBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /** A new wallet registered with the backend as the create flow does (its wid stored with its id). */
    private fun wallet(name: String): StoredKey {
        // Each wallet gets BTC and ETH accounts in the shared multi-wallet directory.
        val key = StoredKeyUtil.createWalletWithName(name, pwd, StoredKeyUtil.MULTI_DICTIONARY, arrayOf("BTC", "ETH"))
        // The key is made current before its wid is fetched. Each call therefore leaves the newest
        // wallet current, and tests that need another one current set it afterwards.
        StoredKeyUtil.setCurrentStoredKeyId(key.identifier())
        // blockingFirst makes the request synchronous; data.w_id is read with no check, so a
        // failed answer fails the test here.
        val wid = ServiceLocator.createService(WalletApi2::class.java)
            .fetchWid(GetWidBody(TokenUrlBuilder.getWalletIdentifier())).blockingFirst().data.w_id
        StoredKeyUtil.addWid(key.identifier(), wid)
        // The last wallet built this way leaves its wid active.
        // aTapOnAWalletWithNoWidSwitchesItsIdAndItsWidTogether relies on First's wid being active
        // before the switch.
        AppModule.setXWID(wid)
        return key
    }

    /**
     * Returns the next screen that from started, already launched.
     */
    private fun next(from: Activity): Activity {
        var intent: Intent? = null
        // Polled because the start can be posted. Reading nextStartedActivity consumes that
        // intent, so each call follows exactly one start. The label names the screen that started
        // nothing when the wait times out.
        AppLauncher.waitFor("nothing started from ${from.javaClass.simpleName}") { intent = shadowOf(from).nextStartedActivity; intent != null }
        return AppLauncher.follow(intent!!)
    }

    /**
     * The dialog is returned so callers can check its error tip after a wrong password.
     */
    private fun password(a: FragmentActivity, password: String): InputPwdDialog {
        val d = AppLauncher.dialog<InputPwdDialog>(a)
        d.requireView().findViewById<EditText>(R.id.et_pwd).enter(password)
        d.requireView().findViewById<View>(R.id.tx_base_alert_positive).tap()
        // Gives the password check time to run before the caller looks for its result.
        AppLauncher.settle(200)
        return d
    }

    /**
     * Follows the path a user takes: launch home, open Mine, then wallet management.
     */
    private fun openList(): ChooseWalletsActivity {
        val home = AppLauncher.launch() as MainActivity
        home.findViewById<MainTabLayout>(R.id.tab_layout).mineTab.tap()
        // Lets the Mine tab's content lay out before its wallet management item is tapped.
        AppLauncher.settle(200)
        home.findViewById<View>(R.id.setting_item_wallet_manage).tap()
        return next(home) as ChooseWalletsActivity
    }

    /**
     * Names come in the adapter's order, which the tests compare against creation order; the !!
     * holds only while storedKeys has no null entries.
     */
    private fun names(list: ChooseWalletsActivity): List<String> =
        (list.findViewById<RecyclerView>(R.id.wallet_list).adapter as ChooseWalletsAdapter).storedKeys.map { it!!.name() }

    private fun row(list: ChooseWalletsActivity, name: String): View {
        val recycler = list.findViewById<RecyclerView>(R.id.wallet_list)
        // Waits until the row is bound. An absent name gives index -1 and so a null holder, which
        // makes this wait time out with the name in its message.
        AppLauncher.waitFor("the row of $name") { recycler.findViewHolderForAdapterPosition(names(list).indexOf(name)) != null }
        return recycler.findViewHolderForAdapterPosition(names(list).indexOf(name))!!.itemView
    }

    private fun openManage(list: ChooseWalletsActivity, name: String): WalletManageActivity {
        // The more button opens the management screen, while a tap on the row itself switches
        // wallets.
        row(list, name).findViewById<View>(R.id.image_more).tap()
        return next(list) as WalletManageActivity
    }

    @Test
    fun switchRenameAndDeleteFromTheWalletList() {
        val first = wallet("First")
        val second = wallet("Second")
        // wallet("Second") left Second current, so First is made current again to make the tap on
        // Second a real switch.
        StoredKeyUtil.setCurrentStoredKeyId(first.identifier())
        val list = openList()
        assertEquals(listOf("First", "Second"), names(list))

        // switch: a tap on the row makes it current and the home shows it
        row(list, "Second").tap()
        // Switching returns to the home screen.
        val home = next(list) as MainActivity
        assertEquals(second.identifier(), StoredKeyUtil.getCurrentStoredKeyId())
        AppLauncher.waitFor("the home never showed the switched wallet") {
            home.findViewById<TextView>(R.id.in_text_view_title)?.text?.toString() == "Second"
        }

        // rename the other wallet from its management screen
        val manage = openManage(list, "First")
        // This view holds the wallet's name; the same view is read after the rename.
        assertEquals("First", manage.findViewById<TextView>(R.id.fourth_text_view).text.toString())
        // its transaction push switch: the state the backend answers, turned over by a tap
        val push = manage.findViewById<com.dallavan.wallet.base.widget.SettingSwitchItemView>(R.id.setting_switch)
        // Gives the backend time to answer the switch's state before it is read.
        AppLauncher.settle(500)
        // The starting state comes from the backend, so the check is that the tap turns it over,
        // not that it reaches a fixed value.
        val pushed = push.isChecked()
        push.tap()
        AppLauncher.waitFor("the push switch never turned") { push.isChecked() != pushed }
        manage.findViewById<View>(R.id.fifth_relative_layout).tap()
        val rename = AppLauncher.dialog<InputTextDialog>(manage)
        rename.editText.enter("Savings")
        rename.confirmButton.tap()
        AppLauncher.settle(200)
        assertEquals("Savings", manage.findViewById<TextView>(R.id.fourth_text_view).text.toString())
        // The list screen underneath shows the new name in the same position.
        assertEquals(listOf("Savings", "Second"), names(list))

        // delete it: a wallet not backed up warns, and its Delete is on only once its countdown has run; then the password
        manage.findViewById<View>(R.id.tertiary_text_view).tap()
        val delete = manage.getString(R.string.cancel_rdelete_wallet)
        // While counting down, the label carries its remaining seconds, for example "(5s)", and
        // the node is marked Disabled.
        AppLauncher.waitFor("the delete warning") { ComposeScreen.has(manage, "$delete(5s)") }
        assertTrue(ComposeScreen.node(manage, "$delete(5s)")!!.config.contains(androidx.compose.ui.semantics.SemanticsProperties.Disabled))
        // Outlasts the five-second countdown so the plain label is clickable.
        AppLauncher.settle(5_000)
        ComposeScreen.click(manage, delete)
        password(manage, pwd)
        // The management screen finishing is taken as the sign that the deletion went through.
        AppLauncher.waitFor("the wallet was never deleted") { manage.isFinishing }
        assertEquals(listOf("Second"), names(list))
        // The deleted wallet was not current, so Second stays current.
        assertEquals(second.identifier(), StoredKeyUtil.getCurrentStoredKeyId())
    }

    @Test
    fun aTapOnAWalletWithNoWidSwitchesItsIdAndItsWidTogether() {
        val first = wallet("First")
        // Created directly, so no wid is added for this wallet and First's wid is still the active
        // one.
        val second = StoredKeyUtil.createWalletWithName("Second", pwd, StoredKeyUtil.MULTI_DICTIONARY, arrayOf("BTC", "ETH"))
        StoredKeyUtil.setCurrentStoredKeyId(first.identifier())
        val list = openList()

        row(list, "Second").tap()
        assertEquals(second.identifier(), StoredKeyUtil.getCurrentStoredKeyId())
        // the first wallet's wid must not stay in use for the second
        assertEquals("", AppModule.provideXWID() ?: "")
        assertTrue(next(list) is MainActivity)
    }

    @Test
    fun mnemonicBackupShowsTheStoredWordsAndTheirQuizMarksTheWalletBackedUp() {
        val key = wallet("Main")
        val list = openList()
        val manage = openManage(list, "Main")
        // A new wallet starts as not backed up.
        assertEquals(manage.getString(R.string.backup_not_completed), manage.findViewById<TextView>(R.id.sixth_text_view).text.toString())

        manage.findViewById<View>(R.id.second_relative_layout).tap()
        ComposeScreen.click(manage, manage.getString(R.string.backup_guide_confirm))
        password(manage, pwd)
        val words = next(manage) as MnemonicBackup2Activity
        // The words are loaded after the screen starts, so the test waits for them before
        // comparing.
        AppLauncher.waitFor("the words were never shown") { words.words != null }
        // The shown words must equal the mnemonic decrypted from the store with the same password.
        assertEquals(StoredKeyUtil.decryptMnemonic(key.identifier(), pwd), words.words!!.joinToString(" "))

        // The layer over the words is tapped before Complete, as a user reveals them first.
        words.findViewById<View>(R.id.viewLayerWords).tap()
        words.findViewById<View>(R.id.txComplete).tap()
        val quiz = next(words) as MnemonicBackup3Activity
        // Confirm stays off until every question is answered.
        assertFalse("confirm waits for the answers", quiz.binding.txConfirm.isEnabled)
        answerQuiz(quiz, words.words!!.toList(), wrongLast = false)
        quiz.binding.txConfirm.tap()
        AppLauncher.settle(200)
        // A correct quiz stores the backup flag, and the management screen shows it as completed.
        assertTrue(StoredKeyUtil.getBackupStatus(key.identifier()))
        assertEquals(manage.getString(R.string.backup_completed), manage.findViewById<TextView>(R.id.sixth_text_view).text.toString())
    }

    /** Picks each asked word (the last one wrong when [wrongLast]). */
    private fun answerQuiz(quiz: MnemonicBackup3Activity, expected: List<String>, wrongLast: Boolean) {
        // Each child of this layout is one question.
        val l = quiz.binding.linearLayout
        val questions = (0 until l.childCount).map { l.getChildAt(it) }
        questions.forEachIndexed { n, q ->
            val word = expected[Regex("\\d+").find(q.findViewById<TextView>(R.id.textView).text)!!.value.toInt() - 1]
            val buttons = listOf(R.id.radioButton1, R.id.radioButton2, R.id.radioButton3).map { q.findViewById<RadioButton>(it) }
            // Only the last question is answered wrongly, and only when wrongLast is set.
            val right = !(wrongLast && n == questions.lastIndex)
            // Taps the first button whose text matches the word exactly when right is true. first
            // throws if no such button exists, which fails the test.
            buttons.first { (it.text == word) == right }.tap()
        }
    }

    /**
     * The import path's encrypted-mnemonic scan of an album [picture]: the import screen's scan button, the
     * scan screen's album pick answered with it, then [qrPassword] in the QR password dialog.
     */
    private fun restoreFromAlbum(picture: ByteArray, qrPassword: String): com.dallavan.wallet.module.scan.InputMnemonicPwdDialog {
        val app = RuntimeEnvironment.getApplication()
        // Granted up front so the scan screen's camera permission check passes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val image = Uri.parse("content://media/external/images/media/7")
        // Opening this content uri returns picture's bytes, standing in for a gallery image.
        shadowOf(app.contentResolver).registerInputStreamSupplier(image) { java.io.ByteArrayInputStream(picture) }
        // The extras set up the import of an encrypted mnemonic into a wallet named "Restored"
        // under the shared password.
        val import = AppLauncher.follow(Intent(app, ImportWallet3Activity::class.java).putExtra("pwd", pwd).putExtra("isMnemonic", true)
            .putExtra("coinType", "").putExtra("walletName", "Restored").putExtra("type", "encrypted_mnemonic_type")) as ImportWallet3Activity
        import.binding.textThird.tap()
        val scan = next(import) as ScanV2Activity
        scan.findViewById<View>(R.id.text_hint).tap()
        // The album pick is recorded as a start for result rather than launched.
        val pick = shadowOf(scan).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Answers the pick with RESULT_OK and the image uri as data, as a gallery would.
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        val dialog = AppLauncher.dialog<com.dallavan.wallet.module.scan.InputMnemonicPwdDialog>(scan)
        dialog.requireView().findViewById<EditText>(R.id.et_password).enter(qrPassword)
        dialog.requireView().findViewById<View>(R.id.tv_confirm).tap()
        // Lets the decryption and import run before the dialog is returned for checks.
        AppLauncher.settle(200)
        return dialog
    }

    @Test
    fun encryptedQrBackupIsSavedAndTheQrRestoresTheWalletFromTheImportScan() {
        // the phone's gallery: the first picture inserted is written to memory
        val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
        val saved = java.io.ByteArrayOutputStream()
        val album = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The next insert id is fixed so the first picture inserted lands on a uri known in
        // advance. Its stream supplier then captures the written bytes into saved.
        resolver.setNextDatabaseIdForInserts(0)
        resolver.registerOutputStreamSupplier(Uri.parse("$album/1")) { saved }
        val key = wallet("Main")
        // Account 0's address is kept to prove that the restore brings back the same keys.
        val address = key.account(0).address()
        val manage = openManage(openList(), "Main")

        manage.findViewById<View>(R.id.third_relative_layout).tap()
        ComposeScreen.click(manage, manage.getString(R.string.backup_guide_confirm))
        password(manage, pwd)
        val compose = next(manage) as ComposeMainActivity
        // The three text fields are filled by index: the QR password, its repeat and a third
        // field.
        ComposeScreen.type(compose, 0, "QrSecret42")
        ComposeScreen.type(compose, 1, "QrSecret42")
        ComposeScreen.type(compose, 2, "answer")
        ComposeScreen.click(compose, compose.getString(R.string.str_next_step))
        // The view model scoped to the current back stack entry is read for its qrImage.
        val vm = ViewModelProvider(compose.navController.currentBackStackEntry!!)[SaveAlbumStatusViewModel::class.java]
        AppLauncher.waitFor("the QR was never shown") { vm.qrImage.value != null }
        ComposeScreen.click(compose, compose.getString(R.string.save))
        AppLauncher.waitFor("the QR image was never saved") { ComposeScreen.has(compose, compose.getString(R.string.wallet_backup_success)) }
        // Exactly one insert goes to the album.
        assertEquals(listOf(album), resolver.insertStatements.map { it.uri })
        // The first two bytes are the JPEG start-of-image marker.
        assertTrue("the saved picture is a JPEG", saved.toByteArray().take(2) == listOf(0xFF.toByte(), 0xD8.toByte()))
        // The encrypted backup flag is polled because it is stored after the save completes.
        AppLauncher.waitFor("the wallet was never marked backed up") { BackupUtil.isEncryptedBackup(key.identifier()) }

        // The album picture scanned back is the QR the backup screen shows: under Robolectric's legacy
        // graphics (native graphics has no Linux Arm build) a view drawn into a bitmap, as the saved share
        // picture is, keeps no pixels.
        val shown = java.io.ByteArrayOutputStream().also { vm.qrImage.value!!.asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }

        // restore: the wallet goes, then comes back from the import path's scan of that picture
        StoredKeyUtil.deleteWallet(key.identifier())
        // The same QR password that made the backup is used to open it.
        restoreFromAlbum(shown.toByteArray(), "QrSecret42")
        AppLauncher.waitFor("the wallet was never restored") { StoredKeyUtil.loadSortStoredKeys().any { it.name() == "Restored" } }
        val restored = StoredKeyUtil.loadSortStoredKeys().first { it.name() == "Restored" }
        // The same account-0 address means the same mnemonic came back.
        assertEquals(address, restored.account(0).address())
    }

    @Test
    fun exportedPrivateKeyBelongsToTheShownAddress() {
        val key = wallet("Main")
        val manage = openManage(openList(), "Main")
        manage.findViewById<View>(R.id.fourth_relative_layout).tap()
        password(manage, pwd)
        val coins = next(manage) as ExportPrivateKey2Activity
        val list = coins.binding.recyclerView
        // The coin's index in coinItems is used as its adapter position.
        val eth = coins.coinItems.indexOfFirst { (it as TokenItem).type == "ETH" }
        list.findViewHolderForAdapterPosition(eth)!!.itemView.tap()

        val chain = next(coins) as ExportPrivateKey22Activity
        val address = StoredKeyUtil.getAccountByCoin("ETH", key)!!.address()
        assertEquals(address, chain.binding.txAddress.text.toString())
        chain.binding.txNext.tap()
        val shown = next(chain) as ExportPrivateKey3Activity
        // the key stays behind its tip until the tip is tapped; then it shows under its address
        assertFalse(shown.binding.txPrivateKey.isShown)
        // Resets the click debounce, so the tap on the lock tip is not dropped as too soon after
        // the previous one.
        ClickUtil.lastClickTime = 0
        AppLauncher.waitFor("the key's QR is never drawn") { shown.binding.llLockTip.isShown }
        shown.binding.llLockTip.tap()
        AppLauncher.waitFor("the private key is not shown") { shown.binding.txPrivateKey.isShown }
        assertTrue(shown.binding.txAddress.isShown)
        assertEquals(address, shown.binding.txAddress.text.toString())
        val exported = shown.binding.txPrivateKey.text.toString().trim()
        // web3j derives the address from the shown key and returns lowercase hex without the 0x
        // prefix. The shown address is therefore lowercased before comparing, since it may carry
        // mixed-case letters.
        assertEquals(address.lowercase(), "0x" + org.web3j.crypto.Keys.getAddress(org.web3j.crypto.ECKeyPair.create(org.web3j.utils.Numeric.toBigInt(exported))))
    }

    @Test
    fun theExportAddressSearchShowsTheFoundAddressWithItsIndexAndBalance() {
        // Unlike wallet(), this registers the wallet through AppLauncher, so the search below has
        // the addresses and balance that the expected row shows.
        AppLauncher.registerWallet("Main", "BTC", "ETH")
        val manage = openManage(openList(), "Main")
        manage.findViewById<View>(R.id.fourth_relative_layout).tap()
        password(manage, pwd)
        val coins = next(manage) as ExportPrivateKey2Activity
        coins.binding.recyclerView.findViewHolderForAdapterPosition(coins.coinItems.indexOfFirst { (it as TokenItem).type == "BTC" })!!.itemView.tap()
        val list = next(coins) as ExportPrivateKeyAddressListActivity
        list.binding.llSearchInputContainer.tap()
        val search = next(list) as ExportPrivateKeySearchAddressActivity
        val rows = search.binding.list.recyclerView
        // typed again until the screen has the wallet's used addresses
        AppLauncher.waitFor("the search finds no address") { search.binding.searchInput.enter("bc1qcr8"); rows.childCount == 1 }
        // The row's texts in order: the derivation index, the address and its balance.
        assertEquals(listOf("#0", "bc1qcr8te4kr609gcawutmrza0j4xv80jy8z306fyu", "0.05"), AppLauncher.texts(rows.getChildAt(0)))
    }

    @Test
    fun homeReminderAndCreationSuccessLeadToTheBackup() {
        val key = wallet("Main")
        val home = AppLauncher.launch() as MainActivity
        val reminder = home.findViewById<View>(R.id.ll_back_up_remind)
        // A wallet that is not backed up shows the reminder on the home screen.
        assertEquals(View.VISIBLE, reminder.visibility)
        reminder.tap()
        val entry = next(home) as MnemonicBackupActivity

        // its encrypted QR backup saves the QR picture into the phone's Downloads
        entry.findViewById<View>(R.id.tx_confirm2).tap()
        password(entry, pwd)
        val qrPassword = next(entry)
        qrPassword.findViewById<EditText>(R.id.et_encrypt_pwd).enter("QrSecret42")
        qrPassword.findViewById<View>(R.id.tx_confirm).tap()
        val qr = next(qrPassword) as FragmentActivity
        AppLauncher.waitFor("the QR was never shown") { qr.findViewById<android.widget.ImageView>(R.id.image_qr).drawable != null }
        qr.findViewById<View>(R.id.third_text_5).tap()
        AppLauncher.waitFor("the QR picture was never saved") {
            // The dialog appearing is taken as the sign that the picture was saved.
            qr.supportFragmentManager.fragments.any { it is com.dallavan.wallet.module.create.mnemonic.ForwardScanDialog }
        }
        // A single JPEG went to Downloads.
        assertEquals(listOf("image/jpeg JPEG"), AppLauncher.downloads())
        // Both QR screens are closed so the backup entry screen is back in front for the word
        // backup.
        qr.finish(); qrPassword.finish()
        AppLauncher.settle(200)

        // Resets the debounce so this tap is not dropped after the earlier ones.
        ClickUtil.lastClickTime = 0
        entry.findViewById<View>(R.id.tx_confirm).tap()
        password(entry, pwd)
        val words = next(entry) as MnemonicActivity
        AppLauncher.waitFor("the words were never shown") { words.mnemonicWords != null }
        assertEquals(StoredKeyUtil.decryptMnemonic(key.identifier(), pwd), words.mnemonicWords.joinToString(" "))
        ClickUtil.lastClickTime = 0 // a person's taps on the screens' next buttons are further apart than the debounce
        words.findViewById<View>(R.id.tx_confirm).tap()
        val quiz = next(words) as MnemonicConfirmActivity
        val questions = quiz.findViewById<ViewGroup>(R.id.ll_mnemonics).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
        // The confirm quiz always asks three words here.
        assertEquals(3, questions.size)
        questions.forEach { q ->
            val word = words.mnemonicWords[Regex("\\d+").find(q.findViewById<TextView>(R.id.tx_mnemonic_title).text)!!.value.toInt() - 1]
            // Picks the button whose text is the asked word, found by the title's 1-based number.
            listOf(R.id.rb_choice1, R.id.rb_choice2, R.id.rb_choice3).map { q.findViewById<RadioButton>(it) }.first { it.text == word }.tap()
        }
        ClickUtil.lastClickTime = 0
        quiz.findViewById<View>(R.id.tx_confirm).tap()
        AppLauncher.settle(200)
        assertTrue(StoredKeyUtil.getBackupStatus(key.identifier()))
        // A completed backup hides the reminder on the same home instance.
        assertEquals(View.GONE, reminder.visibility)

        // the creation success screen's backup button opens the backup guide, whose backup shows new words
        val success = AppLauncher.follow(Intent(home, com.dallavan.wallet.module.wallet.walletmanage.CreateSuccessActivity::class.java)
            .putExtra("importWallet", false).putExtra("walletName", "Second").putExtra("pwd", pwd).putExtra("type", "create"))
        // The backup button is polled for visibility because it may appear after the screen
        // starts.
        val backup = success.findViewById<View>(R.id.secondTextView)
        AppLauncher.waitFor("the success screen never offered the backup") { backup.isShown }
        backup.tap()
        val guide = next(success) as ComposeMainActivity
        // The backup button lands on the Compose backup guide route.
        assertEquals("wallet/backup_guide", guide.navController.currentDestination!!.route)
        ComposeScreen.click(guide, guide.getString(R.string.backup_guide_backup))
        ComposeScreen.click(guide, guide.getString(R.string.backup_guide_confirm))
        val created = next(guide) as CreateWallet3Activity
        assertEquals("Second", created.intent.getStringExtra("walletName"))
        // The wallet name and password from the success screen's extras reach the create screen
        // unchanged.
        assertEquals(pwd, created.password)

        // its encrypted backup opens the QR password screen for the wallet still to be made
        ComposeScreen.click(guide, guide.getString(R.string.backup_guide_encrypted))
        ComposeScreen.click(guide, guide.getString(R.string.backup_guide_confirm))
        // The encrypted choice opens a route whose path begins with the encrypted backup prefix
        // and carries the wallet name as an argument.
        assertTrue(guide.navController.currentDestination!!.route!!.startsWith("create_or_backup_wallet/encrypted_backup/"))
        assertEquals("Second", guide.navController.currentBackStackEntry!!.arguments!!.getString("walletName"))
    }

    @Test
    fun wrongInputIsRefused() {
        val first = wallet("First")
        wallet("Second")
        val list = openList()
        val manage = openManage(list, "First")

        // another wallet's name
        manage.findViewById<View>(R.id.fifth_relative_layout).tap()
        AppLauncher.dialog<InputTextDialog>(manage).apply { editText.enter("Second"); confirmButton.tap() }
        AppLauncher.settle(200)
        // A name already used by another wallet is refused with a toast, and the list keeps both
        // names.
        assertEquals(manage.getString(R.string.wallet_name_exist), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("First", "Second"), names(list))

        // a wrong password neither deletes nor exports
        StoredKeyUtil.saveBackupStatus(first.identifier(), true)
        manage.findViewById<View>(R.id.tertiary_text_view).tap()
        AppLauncher.dialog<MessageDialog>(manage).confirmButton.tap()
        val delete = password(manage, "Wrong1!")
        AppLauncher.waitFor("the wrong password was not refused") { delete.requireView().findViewById<View>(R.id.error_tip).visibility == View.VISIBLE }
        // Dismissed at once so the export's password dialog is the one AppLauncher.dialog finds
        // next.
        delete.dismissNow()
        manage.findViewById<View>(R.id.fourth_relative_layout).tap()
        val export = password(manage, "Wrong1!")
        AppLauncher.waitFor("the wrong password was not refused") { export.requireView().findViewById<View>(R.id.error_tip).visibility == View.VISIBLE }
        assertFalse(manage.isFinishing)
        // Neither the delete nor the export started a screen or finished this one.
        assertEquals(null, shadowOf(manage).nextStartedActivity)
        assertEquals(listOf("First", "Second"), names(list))

        // a wrong word in the reminder's quiz
        val words = StoredKeyUtil.decryptMnemonic(first.identifier(), pwd).split(" ")
        val quiz = AppLauncher.follow(Intent(manage, MnemonicConfirmActivity::class.java)
            .putExtra("words", words.toTypedArray()).putExtra("storedKeyId", first.identifier())) as MnemonicConfirmActivity
        val questions = quiz.findViewById<ViewGroup>(R.id.ll_mnemonics).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
        questions.forEachIndexed { n, q ->
            val word = words[Regex("\\d+").find(q.findViewById<TextView>(R.id.tx_mnemonic_title).text)!!.value.toInt() - 1]
            listOf(R.id.rb_choice1, R.id.rb_choice2, R.id.rb_choice3).map { q.findViewById<RadioButton>(it) }
                .first { (it.text == word) == (n < 2) }.tap()
        }
        assertEquals(quiz.getString(R.string.confirm_mnemonic_incorrect), quiz.findViewById<TextView>(R.id.tx_remind_msg).text.toString())
        // One wrong word shows the incorrect message and keeps Confirm off.
        assertFalse(quiz.findViewById<View>(R.id.tx_confirm).isEnabled)

        // a backup QR under another password
        val png = java.io.ByteArrayOutputStream()
        // A QR of the real words encrypted under another password; the 400 by 400 image is
        // compressed to PNG for the album.
        com.dallavan.wallet.util.QRCodeUtil.createQRImage(com.dallavan.wallet.util.MnemonicUtil.encryptQRMnemonicV2(words.joinToString(" "), "QrSecret42", ""), 400, 400)!!
            .compress(Bitmap.CompressFormat.PNG, 100, png)
        val qrPwd = restoreFromAlbum(png.toByteArray(), "Wrong1234")
        // The wrong QR password shows the dialog's error, and no wallet is added to the store.
        assertEquals(View.VISIBLE, qrPwd.requireView().findViewById<View>(R.id.tv_error).visibility)
        assertEquals(listOf("First", "Second"), StoredKeyUtil.loadSortStoredKeys().map { it.name() })
    }

    /** The answer of the push switch's config as the app reads it (the ApiResponse envelope). */
    private fun pushConfig(json: String) = RetrofitManager.moshi
        .adapter<ApiResponse<com.dallavan.wallet.model.response.wallet.WalletConfig>>(
            com.squareup.moshi.Types.newParameterizedType(ApiResponse::class.java, com.dallavan.wallet.model.response.wallet.WalletConfig::class.java)
        ).fromJson(json)

    /**
     * Both cases parse through pushConfig, so they exercise the ApiResponse envelope with
     * WalletConfig as its data type rather than WalletConfig on its own.
     */
    @Test
    fun aPushConfigWhoseDataCannotBeReadKeepsARefusalAndFailsASuccess() {
        // a refusal with empty data keeps the server's code and message
        assertEquals(ApiResponse.Failure(1, "wallet not found", null), pushConfig("""{"code":1,"message":"wallet not found","data":""}"""))
        // a success whose data can't be read is not passed on as one
        assertThrows(com.squareup.moshi.JsonDataException::class.java) { pushConfig("""{"code":0,"message":"OK","data":{"txpush":null}}""") }
    }

    @Test
    fun aPushConfigWithANullMessageIsASuccess() {
        // A null message on code 0 is expected to become a Success carrying the text "Success",
        // with txpush read into WalletConfig(true).
        assertEquals(
            ApiResponse.Success("Success", com.dallavan.wallet.model.response.wallet.WalletConfig(true)),
            pushConfig("""{"code":0,"message":null,"data":{"txpush":true}}""")
        )
    }
}
