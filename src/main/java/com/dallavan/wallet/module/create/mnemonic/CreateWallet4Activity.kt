/*
 * Asks the user to pick, for five random positions, the right word out of three choices, using the
 * words passed in the intent. handleIntent reads the words and password, and requestData then
 * builds one row per position. Each row puts the right word and two decoys from WalletKeyHelper's
 * list into random slots and records the right RadioButton id per row in correctAnswers. Each
 * radio change goes through onRadioChecked into selectedAnswers, which shows an error tip or
 * enables the confirm button. A throttled confirm click calls goCreateWallet(true), and
 * onWalletCreated and three EventBus events close the screen.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.update.BgMoreThanLimitTimeEvent
import com.dallavan.wallet.databinding.ActivityCreateWallet4Binding
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.CreateOrImportSuccessEvent
import com.walletconnect.WalletKeyHelper
import com.walletconnect.BackUpSuccessEvent
import java.util.Arrays
import org.greenrobot.eventbus.ThreadMode

open class CreateWallet4Activity : CreateWalletBaseActivity<ActivityCreateWallet4Binding>() {

    /**
     * Null until handleIntent reads the "words" extra; requestData builds no rows if it stays null
     * or empty.
     */
    private var mnemonicWords: Array<String>? = null
    /**
     * Keyed by row index 0 to 4, holding the id of the RadioButton checked in that row; filled
     * only by onRadioChecked.
     */
    private var selectedAnswers: HashMap<Int, Int> = HashMap()
    /**
     * Same keys as selectedAnswers, holding the id of the button that shows the right word; set
     * once per row in requestData.
     */
    private var correctAnswers: HashMap<Int, Int> = HashMap()
    private var isFirstWallet = true

    override fun getContentLayoutId(): Int {
            // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays
            // while the words are on screen.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
            return 0;
        }

    override fun getTitleId(): Int = 0

    override fun enableBaseFlagSecure(): Boolean {
        return false;
    }

    override fun handleIntent(intent: Intent?): Boolean {
        mnemonicWords = intent?.getStringArrayExtra("words")
        password = intent?.getStringExtra("pwd") ?: ""
        walletName = intent?.getStringExtra("walletName") ?: StoredKeyUtil.createDefaultMultiWalletName()
        importSource = intent?.getStringExtra("type") ?: "create"
        // Returns true only when words are present and the password is non-empty; a missing name
        // falls back to a generated default and a missing "type" to "create".
        return mnemonicWords != null && !TextUtil.isEmpty(password)
    }

    override fun initializeView() {
        super.initializeView()
        passwordSet = true
        useStoredKey = true
        if (StoredKeyUtil.isMultiStoredKeyExist()) {
            isFirstWallet = false
        }
    }

    @SuppressLint("CheckResult")
    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        binding.txConfirm.setOnClickListener(ThrottleClickListener(500L,this))
    }

    // Ignores a repeated click on the same view within [duration] milliseconds.
    class ThrottleClickListener(private val duration: Long, private val activity: CreateWallet4Activity) : View.OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            // ClickUtil holds one shared last click time and view id, so a click is dropped only
            // when the same view id was clicked less than duration ms ago. Both values update even
            // on a dropped click: with 500 ms, clicks at 1000, 1300 and 1700 drop the last two,
            // since each gap is measured from the previous click.
            val isProceed =  ClickUtil.lastClickTime != 0L && (current - ClickUtil.lastClickTime < duration) && ClickUtil.lastClickViewId == v.id
            ClickUtil.lastClickTime = current
            ClickUtil.lastClickViewId = v.id
            if (isProceed) {
                return
            }
            // The confirm button is enabled only while isAllAnswersCorrect holds, so this runs
            // only after five right answers.
            activity.goCreateWallet(true)
        }
    }

    override fun requestData() {
        super.requestData()
        val words = mnemonicWords
        if (words != null && words.isNotEmpty()) {
            // Five distinct 1-based positions; sorting shows the rows in ascending order, e.g. [9,
            // 2, 12, 5, 7] becomes [2, 5, 7, 9, 12].
            val mnemonicRandom = randomIndexes(words.size, 5)
            Arrays.sort(mnemonicRandom)
            LogUtil.d("CreateWallet4Activity", "mnemonicRandom=" + Arrays.toString(mnemonicRandom))
            val wordList = WalletKeyHelper.getWordList()
            LogUtil.d("CreateWallet4Activity", "words.size=" + wordList.size)
            for (i in 0 until 5) {
                val itemView = LayoutInflater.from(this).inflate(R.layout.item_verity_words, binding.linearLayout, false)
                // The last row drops its inner padding.
                if (i == 4) {
                    itemView.findViewById<LinearLayout>(R.id.linearLayout).setPadding(0, 0, 0, 0)
                }
                val textView = itemView.findViewById<TextView>(R.id.textView)
                val radioGroup = itemView.findViewById<RadioGroup>(R.id.radioGroup)
                // The tag carries the row index so onRadioChecked knows which key of
                // selectedAnswers to set.
                radioGroup.tag = i
                radioGroup.setOnCheckedChangeListener { group, checkedId ->
                    onRadioChecked(this, group, checkedId)
                }
                val radioButton1 = itemView.findViewById<RadioButton>(R.id.radioButton1)
                val radioButton2 = itemView.findViewById<RadioButton>(R.id.radioButton2)
                val radioButton3 = itemView.findViewById<RadioButton>(R.id.radioButton3)
                textView.text = getString(R.string.verify_word_choose_single, mnemonicRandom[i])
                // Rows show the 1-based position, so one is subtracted to index words: position 7
                // reads words[6].
                val wordLineIndex = (mnemonicRandom[i] - 1)
                val wordLineWord = words[wordLineIndex]
                // The value 0, 1 or 2 picks which button holds the right word; the when below
                // fills the other two buttons with the decoys in order.
                val wordLineIndexRandom = (Math.random() * 3).toInt()
                LogUtil.e("CreateWallet4Activity", "wordLineIndexRandom=$wordLineIndexRandom")
                val otherWords = pickDecoyWords(wordList, wordLineWord)
                LogUtil.e("CreateWallet4Activity", "otherWords=" + Arrays.toString(otherWords))
                when (wordLineIndexRandom) {
                    0 -> {
                        radioButton1.text = wordLineWord
                        radioButton2.text = otherWords[0]
                        radioButton3.text = otherWords[1]
                        correctAnswers[i] = R.id.radioButton1
                    }
                    1 -> {
                        radioButton2.text = wordLineWord
                        radioButton1.text = otherWords[0]
                        radioButton3.text = otherWords[1]
                        correctAnswers[i] = R.id.radioButton2
                    }
                    2 -> {
                        radioButton3.text = wordLineWord
                        radioButton1.text = otherWords[0]
                        radioButton2.text = otherWords[1]
                        correctAnswers[i] = R.id.radioButton3
                    }
                }
                binding.linearLayout.addView(itemView)
            }
        }
    }

    // Picks randomCount distinct 1-based positions out of 1..count.
    private fun randomIndexes(count: Int, randomCount: Int): IntArray {
        // Partial shuffle: each pick takes a random slot among the first currentSize values, then
        // moves the last live value into that slot, so no value is drawn twice. E.g. count 4:
        // [1,2,3,4], r=1 picks 2 and leaves [1,4,3] live. Needs randomCount ≤ count; otherwise
        // currentSize reaches 0 and indexes[currentSize - 1] reads index -1 and throws.
        val indexes = IntArray(count)
        for (i in indexes.indices) {
            indexes[i] = i + 1
        }
        val result = IntArray(randomCount)
        var currentSize = indexes.size
        for (i in result.indices) {
            val r = (Math.random() * currentSize).toInt()
            result[i] = indexes[r]
            indexes[r] = indexes[currentSize - 1]
            currentSize--
        }
        return result
    }

    /**
     * Returns two words at random list positions that differ from each other and from lineWord's
     * position.
     */
    private fun pickDecoyWords(words: List<String>, lineWord: String): Array<String> {
        val result = arrayOf("", "")
        // indexOf gives -1 when lineWord is not in the list, and then any drawn index differs from
        // it.
        val index = words.indexOf(lineWord)
        var other1Index = index
        while (other1Index == index) {
            // Draws cover 0 until 2048, so the list must hold at least that many entries or
            // words[other1Index] throws.
            other1Index = (Math.random() * 2048).toInt()
        }
        var other2Index = other1Index
        while (other2Index == other1Index) {
            other2Index = (Math.random() * 2048).toInt()
            if (other2Index == index) {
                // Resetting to other1Index forces another round, so other2Index ends distinct from
                // both index and other1Index.
                other2Index = other1Index
            }
        }
        result[0] = words[other1Index]
        result[1] = words[other2Index]
        LogUtil.e("CreateWallet4Activity", "other1Index = $other1Index")
        LogUtil.e("CreateWallet4Activity", "other2Index = $other2Index")
        return result
    }

    private fun isAllAnswersCorrect(): Boolean {
        // True only with all five rows answered and each checked id equal to the stored right id;
        // with four answers it is false even if all four are right.
        return selectedAnswers.size == 5 && selectedAnswers.size == correctAnswers.size &&
            selectedAnswers[0] == correctAnswers[0] &&
            selectedAnswers[1] == correctAnswers[1] &&
            selectedAnswers[2] == correctAnswers[2] &&
            selectedAnswers[3] == correctAnswers[3] &&
            selectedAnswers[4] == correctAnswers[4]
    }

    override fun onWalletCreated() {
        // Posts CreateOrImportSuccessEvent before finishing; onCreateOrImportSuccessEvent subscribers, including other
        // open screens of this flow, close themselves on it.
        EventBus.getDefault().post(CreateOrImportSuccessEvent())
        MainActivity.start(this, "wallet")
        finish()
    }

    /**
     * These three subscribers run on the main thread and close this screen on a success, backup or
     * background-time event; they receive events because registerListener registered this
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(event: CreateOrImportSuccessEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseBackUpEvent(backUpSuccessEvent: BackUpSuccessEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBgMoreThanLimitTime(bgMoreThanLimitTimeEvent: BgMoreThanLimitTimeEvent) {
        finish()
    }

    companion object {
        private fun onRadioChecked(activity: CreateWallet4Activity, group: RadioGroup?, checkedId: Int) {
            // A group without an Int tag gives -1 and records nothing, but the tip and button
            // state are still refreshed.
            val pos = group?.tag as Int? ?: -1
            if (pos != -1) {
                activity.selectedAnswers[pos] = checkedId
            }
            // The error tip shows only once all five rows are answered and at least one is wrong;
            // otherwise it is cleared.
            activity.binding.thirdTextView.text = if (activity.selectedAnswers.size == 5 && !activity.isAllAnswersCorrect()) {
                activity.getString(R.string.verify_mnemonic_error_tip)
            } else {
                null
            }
            activity.binding.txConfirm.isEnabled = activity.isAllAnswersCorrect()
        }

        /**
         * Puts no "type" extra, so handleIntent sets importSource to "create" for screens opened
         * this way.
         */
        fun start(context: Context, words: Array<String>, pwd: String, walletName: String) {
            val intent = Intent(context, CreateWallet4Activity::class.java)
            intent.putExtra("words", words)
            intent.putExtra("walletName", walletName)
            intent.putExtra("pwd", pwd)
            context.startActivity(intent)
        }
    }
}
