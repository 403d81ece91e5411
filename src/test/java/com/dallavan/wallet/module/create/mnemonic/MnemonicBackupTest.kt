/*
 * Exercises the backup screens of an existing wallet under Robolectric. setUp creates a wallet,
 * keeps its identifier and decrypts its mnemonic with the same password, so each test can compare
 * what the screens show or encrypt with the real words. Each screen is built from the Intent the
 * previous one started, read through next after draining the main looper. checklist ticks the five
 * items that both branches share; tx_confirm leads to the words and the quiz, and tx_confirm2
 * leads to the QR password step. The create-wallet checklist and the case of a missing password
 * follow the same pattern.
 */
package com.dallavan.wallet.module.create.mnemonic

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.downloads
import com.dallavan.wallet.AppLauncher.waitFor
import com.dallavan.wallet.R
import com.dallavan.wallet.module.mine.CreateWallet2Activity
import com.dallavan.wallet.module.mine.CreateWalletEncry3Activity
import com.dallavan.wallet.module.mine.CreateWalletEncry4Activity
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The mnemonic backup of a stored wallet: the safety checklist (MnemonicBackup1Activity), the words
 * (MnemonicBackup2Activity), the five-word quiz (MnemonicBackup3Activity) that marks the wallet backed
 * up; and the encrypted branch (MnemonicEncryBackup2/3Activity) that puts the mnemonic in a QR under
 * a second password.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MnemonicBackupTest {
    private val pwd = "Password1!"
    private lateinit var backend: BackendServer
    /**
     * Both are set in setUp for every test; the screens' output is compared against them.
     */
    private lateinit var walletId: String
    private lateinit var mnemonic: String

    @Before
    fun setUp() {
        // Empties the wallet store so the wallet created next is the only one.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        backend = AppLauncher.startBackend()
        val key = StoredKeyUtil.createWallet(pwd)
        walletId = key.identifier()
        // Decrypting takes the password as bytes. The result is the space-separated words, which
        // the tests split and join on single spaces.
        mnemonic = key.decryptMnemonic(pwd.toByteArray())
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Unlike a polling helper, this idles once and expects the next screen to have started
     * already. It fits steps that start their next screen on the main thread.
     */
    private fun next(from: Activity, expected: Class<*>): Intent {
        idle()
        val next = shadowOf(from).nextStartedActivity
        assertNotNull("nothing started from ${from.javaClass.simpleName}", next)
        assertEquals(expected.name, next!!.component!!.className)
        return next
    }

    /** The checklist with all five items ticked; confirm is on only then. */
    private fun checklist(): MnemonicBackup1Activity {
        val i = Intent(RuntimeEnvironment.getApplication(), MnemonicBackup1Activity::class.java)
            .putExtra("storedKeyId", walletId).putExtra("pwd", pwd)
        val a = Robolectric.buildActivity(MnemonicBackup1Activity::class.java, i).setup().get()
        val items = listOf(R.id.rl_item1, R.id.rl_item2, R.id.rl_item3, R.id.rl_item4, R.id.rl_item5)
        // Ticks four of the five items first, to show that confirm needs every item.
        items.dropLast(1).forEach { a.findViewById<View>(it).tap() }
        assertFalse("four of five items keep confirm off", a.findViewById<TextView>(R.id.tx_confirm).isEnabled)
        a.findViewById<View>(items.last()).tap()
        assertTrue(a.findViewById<TextView>(R.id.tx_confirm).isEnabled)
        return a
    }

    @Test
    fun backupShowsTheWordsAndTheQuizInOrderMarksTheWalletBackedUp() {
        assertFalse(StoredKeyUtil.getBackupStatus(walletId))
        val list = checklist()
        list.findViewById<View>(R.id.tx_confirm).tap()
        val wordsIntent = next(list, MnemonicBackup2Activity::class.java)

        val words = Robolectric.buildActivity(MnemonicBackup2Activity::class.java, wordsIntent).setup().get()
        // The words arrive asynchronously; this waits until the list is set before comparing.
        waitFor("the words were never shown") { words.words != null }
        assertEquals(mnemonic, words.words!!.joinToString(" "))
        words.findViewById<View>(R.id.viewLayerWords).tap()
        words.findViewById<View>(R.id.txComplete).tap()
        val quizIntent = next(words, MnemonicBackup3Activity::class.java)

        val quiz = Robolectric.buildActivity(MnemonicBackup3Activity::class.java, quizIntent).setup().get()
        val confirm = quiz.binding.txConfirm
        // Each direct child of linearLayout is one question.
        val questions = quiz.binding.linearLayout.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
        assertEquals(5, questions.size)
        // The first run of digits in each question's label is its word number, e.g. a label
        // holding 3 gives 3. That number indexes expected as 3 - 1.
        val positions = questions.map { Regex("\\d+").find(it.findViewById<TextView>(R.id.textView).text)!!.value.toInt() }
        assertEquals("the questions ask for the words in order", positions.sorted(), positions)
        // Each question offers three choices, and first expects the right word to be one of them.
        fun buttons(q: View) = listOf(R.id.radioButton1, R.id.radioButton2, R.id.radioButton3).map { q.findViewById<RadioButton>(it) }
        val expected = mnemonic.split(" ")

        // a wrong word on the last question keeps confirm off and the wallet not backed up
        assertFalse("confirm waits for the answers", confirm.isEnabled)
        // Questions 0 to 3 get their right word and question 4 a wrong one, so only the last
        // answer is off.
        questions.forEachIndexed { n, q ->
            val word = expected[positions[n] - 1]
            val pick = if (n < 4) buttons(q).first { it.text == word } else buttons(q).first { it.text != word }
            pick.tap()
        }
        assertFalse(confirm.isEnabled)
        // The wrong answer also shows the error tip under the quiz.
        assertEquals(quiz.getString(R.string.verify_mnemonic_error_tip), quiz.binding.thirdTextView.text.toString())

        val last = questions[4]
        // Correcting only the last answer turns confirm on, which shows the earlier picks are
        // still held.
        buttons(last).first { it.text == expected[positions[4] - 1] }.tap()
        assertTrue(confirm.isEnabled)
        confirm.tap()
        // Runs the posted work so the backup flag is saved and the finish is requested before the
        // asserts.
        idle()
        assertTrue("the wallet is marked backed up", StoredKeyUtil.getBackupStatus(walletId))
        assertTrue(quiz.isFinishing)
    }

    @Test
    fun encryptedBackupPutsTheMnemonicInAQrUnderTheSecondPassword() {
        val list = checklist()
        list.findViewById<View>(R.id.tx_confirm2).tap()
        val pwdIntent = next(list, MnemonicEncryBackup2Activity::class.java)

        val setPwd = Robolectric.buildActivity(MnemonicEncryBackup2Activity::class.java, pwdIntent).setup().get()
        val confirm = setPwd.findViewById<TextView>(R.id.tx_confirm)
        // Six characters, under eight, keep confirm off.
        setPwd.findViewById<EditText>(R.id.et_encrypt_pwd).enter("short1")
        assertFalse("under eight characters keeps confirm off", confirm.isEnabled)
        val qrPwd = "QrSecret42"
        setPwd.findViewById<EditText>(R.id.et_encrypt_pwd).enter(qrPwd)
        // The reminder entered here is read back out of the encrypted code below.
        setPwd.findViewById<EditText>(R.id.et_qr_pwd_remind).enter("answer")
        assertTrue(confirm.isEnabled)
        confirm.tap()
        val qrIntent = next(setPwd, MnemonicEncryBackup3Activity::class.java)
        // The QR step gets the wallet password, the wallet id and the QR password as separate
        // extras.
        assertEquals(pwd, qrIntent.getStringExtra("pwd"))
        assertEquals(walletId, qrIntent.getStringExtra("storedKeyId"))
        assertEquals(qrPwd, qrIntent.getStringExtra("pwdQR"))

        val qr = Robolectric.buildActivity(MnemonicEncryBackup3Activity::class.java, qrIntent).setup().get()
        // The QR is drawn asynchronously; a drawable on image_qr means it is ready.
        waitFor("the QR was never shown") { qr.findViewById<ImageView>(R.id.image_qr).drawable != null }
        val code = qr.getEncryptedMnemonic()!!
        // The code gives back the reminder without a password, but gives back the mnemonic only
        // with qrPwd.
        assertEquals("answer", StoredKeyUtils.getMnemonicPwdRemind(code))
        assertEquals(mnemonic, StoredKeyUtils.decryptQRMnemonicV2(code, qrPwd))

        // Save puts the QR picture into the phone's Downloads
        qr.findViewById<View>(R.id.tx_complete).tap()
        // The appearance of ForwardScanDialog is taken as the sign that the save finished.
        waitFor("the QR picture was never saved") { qr.supportFragmentManager.fragments.any { it is ForwardScanDialog } }
        // Exactly one saved JPEG entry is expected in Downloads.
        assertEquals(listOf("image/jpeg JPEG"), AppLauncher.downloads())
    }

    @Test
    fun creationChecklistLeadsToNewWordsOrToTheEncryptedQrStep() {
        // The creation checklist gets only pwd, with no storedKeyId.
        val i = Intent(RuntimeEnvironment.getApplication(), CreateWallet2Activity::class.java).putExtra("pwd", pwd)
        val list = Robolectric.buildActivity(CreateWallet2Activity::class.java, i).setup().get()
        listOf(R.id.rl_item1, R.id.rl_item2, R.id.rl_item3, R.id.rl_item4, R.id.rl_item5).forEach { list.findViewById<View>(it).tap() }
        list.findViewById<View>(R.id.tx_confirm).tap()
        val words = next(list, CreateWallet3Activity::class.java)
        assertEquals(pwd, words.getStringExtra("pwd"))
        assertEquals("create", words.getStringExtra("type"))
        // A wallet name is passed on to the words step.
        assertTrue(words.getStringExtra("walletName")!!.isNotEmpty())

        // The checklist is still open, so its second button works after the first one started a
        // screen.
        list.findViewById<View>(R.id.tx_confirm2).tap()
        val setPwd = Robolectric.buildActivity(CreateWalletEncry3Activity::class.java, next(list, CreateWalletEncry3Activity::class.java)).setup().get()
        // No reminder is entered here, unlike the backup branch, yet confirm still starts the QR
        // step.
        setPwd.findViewById<EditText>(R.id.et_encrypt_pwd).enter("QrSecret42")
        setPwd.findViewById<View>(R.id.tx_confirm).tap()
        val qr = next(setPwd, CreateWalletEncry4Activity::class.java)
        assertEquals(pwd, qr.getStringExtra("pwd"))
        assertEquals("QrSecret42", qr.getStringExtra("pwdQR"))
    }
    @Test
    fun checklistWithoutPasswordDoesNotOpen() {
        val i = Intent(RuntimeEnvironment.getApplication(), MnemonicBackup1Activity::class.java).putExtra("storedKeyId", walletId)
        val a = Robolectric.buildActivity(MnemonicBackup1Activity::class.java, i).setup().get()
        // Without a pwd extra, the checklist finishes during setup.
        assertTrue(a.isFinishing)
    }
}
