/*
 * Quizzes the user on their mnemonic by asking for three randomly chosen word positions, each with
 * one correct word and two decoys from the bitcoinj word list. requestData reads the words,
 * storedKeyId and from out of the intent, inflates one row per chosen position and records the
 * correct RadioButton id for each row in correctChoices. Each row's RadioGroup listener stores the
 * pick in selectedChoices and re-runs checkAnswers, which gates the confirm button. onConfirmClick
 * marks the key as backed up and posts BackUpSuccessEvent, and the three EventBus subscribers
 * close the screen.
 */
package com.dallavan.wallet.main.create.mnemonic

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
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.update.BgMoreThanLimitTimeEvent
import com.dallavan.wallet.main.main.MainActivityNew
import kotlinx.android.synthetic.main.activity_mnemonic_confirm.*
import org.bitcoinj.crypto.MnemonicCode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.ClickUtils
import utils.DensityUtils
import utils.SpanUtils
import utils.ToastUtils
import create.CloseCreateAndImportEvent
import language.LanguageUtil
import log.Logger
import backup.BackUpSuccessEvent
import wallet.WalletManager
import java.util.Arrays

class MnemonicConfirmActivity : BaseActionbarActivity() {

    /**
     * Full mnemonic taken from the intent; when it is null or empty no rows are built, so the
     * listener that enables tx_confirm never runs.
     */
    private var words: Array<String>? = null
    private var storedKeyId: String? = null

    override fun getContentLayoutId(): Int {
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while the mnemonic
        // words are on screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        return R.layout.activity_mnemonic_confirm
    }

    override fun getTitleId() = R.string.confirm_mnemonic

    override fun initializeView() {
        super.initializeView()
        tx_title.text = SpanUtils.appendImageSpan(this, getString(R.string.please_input_mnemonic_to_confirm), R.drawable.ic_backup_reminder)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBgMoreThanLimitTime(bgMoreThanLimitTimeEvent: BgMoreThanLimitTimeEvent) {
        finish()
    }

    /**
     * This activity is registered for the event it posts itself in onConfirmClick, so confirming
     * also finishes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseBackUpEvent(backUpSuccessEvent: BackUpSuccessEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEvent(closeCreateAndImportEvent: CloseCreateAndImportEvent) {
        finish()
    }

    override fun registerListener() {
        super.registerListener()
        // Registration is what lets the three @Subscribe methods above receive events.
        EventBus.getDefault().register(this)
    }

    fun onConfirmClick(v: View) {
        // Drops quick repeated taps so the backup flag and BackUpSuccessEvent are not sent twice.
        if (ClickUtils.isFastClick(v)) {
            return
        }
        ToastUtils.show(getString(R.string.backup_already))
        //标记为已备份且取消备份提示
        WalletManager.setBackedUp(storedKeyId, true)
        EventBus.getDefault().post(BackUpSuccessEvent())

        // Only from == 0 goes to MainActivityNew; any other value, including the -1 default, just
        // closes this screen through the event.
        if (from == 0) {
            MainActivityNew.start(this, "wallet")
        }
    }

    /**
     * Caller-supplied source marker, -1 when the extra is missing.
     */
    private var from: Int = -1

    override fun requestData() {
        super.requestData()
        val bundle = intent
        words = bundle.getStringArrayExtra("words")
        storedKeyId = bundle.getStringExtra("storedKeyId")
        from = bundle.getIntExtra("from", -1)
        if (LanguageUtil.isCompactLanguage()) {
            tx_title.setLineSpacing(DensityUtils.dpToPxFloat(4F), 1.0f)
        } else {
            tx_title.setLineSpacing(DensityUtils.dpToPxFloat(6F), 1.0f)
        }
        if (words?.isNotEmpty() == true) {
            Logger.debug("MnemonicConfirmActivity", "words =" + words!!.size)
            // Three distinct 1-based positions, sorted so rows appear in ascending order, e.g. 12
            // words might give [7, 2, 11] and then [2, 7, 11]; distinct picks need at least three
            // words.
            val mixArray = randomIndices(words!!.size, 3)
            mixArray.sort()
            Logger.debug("MnemonicConfirmActivity", "mnemonicRandom=" + Arrays.toString(mixArray))
            // pickDecoyWords draws random indices below 2048, so it relies on this list holding
            // 2048 entries.
            val lines = MnemonicCode.INSTANCE.wordList
            Logger.debug("MnemonicConfirmActivity", "words.size=" + lines.size)
            (0..2).forEach { lineIndex ->
                // 随机三次
                // 1 随机不同行
                val layoutWord = LayoutInflater.from(this).inflate(R.layout.layout_random_word, ll_mnemonics, false)
                val tx_mnemonic = layoutWord.findViewById<TextView>(R.id.tx_mnemonic)
                val rg_answer = layoutWord.findViewById<RadioGroup>(R.id.rg_answer)
                // The row index is stored as the tag so the shared listener logic knows which key
                // of selectedChoices to update.
                rg_answer.tag = lineIndex

                rg_answer.setOnCheckedChangeListener { group, checkedId ->
                    val groupTag = group?.tag as Int?
                    if (groupTag != null && groupTag != -1) {
                        //记录该分组选中项
                        selectedChoices[groupTag] = checkedId
                    }
                    // The retry hint shows only once all three rows are answered and at least one
                    // is wrong; partial answers clear it.
                    tx_remind_msg.text = if (selectedChoices.size == 3) {
                        if (checkAnswers()) {
                            null
                        } else {
                            getString(R.string.retry_info)
                        }
                    } else {
                        null
                    }
                    tx_confirm.isEnabled = checkAnswers()
                }
                val btn_word_1 = layoutWord.findViewById<RadioButton>(R.id.btn_word_1)
                val btn_word_2 = layoutWord.findViewById<RadioButton>(R.id.btn_word_2)
                val btn_word_3 = layoutWord.findViewById<RadioButton>(R.id.btn_word_3)
                tx_mnemonic.text = getString(R.string.mnemonic_item_with_dot, mixArray[lineIndex])
                // The label shows the 1-based position, so one is subtracted for the array index:
                // position 7 reads words[6].
                val lineWord = words!![mixArray[lineIndex]-1]
                //真的单词随机显示的行数
                val wordLineIndexRandom = (Math.random() * 3).toInt()
                Logger.info("MnemonicConfirmActivity", "wordLineIndexRandom=" + wordLineIndexRandom)
                //选取2个错误单词
                val otherWords = pickDecoyWords(lines, lineWord)
                Logger.info("MnemonicConfirmActivity", "otherWords=" + otherWords.contentToString())
                when (wordLineIndexRandom) {
                    0 -> {
                        btn_word_1.text = lineWord
                        //lineIndex中记录正确的id
                        correctChoices[lineIndex] = btn_word_1.id
                        btn_word_2.text = otherWords[0]
                        btn_word_3.text = otherWords[1]
                    }
                    1 -> {
                        btn_word_2.text = lineWord
                        correctChoices[lineIndex] = btn_word_2.id
                        btn_word_1.text = otherWords[0]
                        btn_word_3.text = otherWords[1]
                    }
                    2 -> {
                        btn_word_3.text = lineWord
                        correctChoices[lineIndex] = btn_word_3.id
                        btn_word_1.text = otherWords[0]
                        btn_word_2.text = otherWords[1]
                    }
                }
                //添加到列表中
                ll_mnemonics.addView(layoutWord)
                // Every row after the first gets a 36dp top margin; the cast works because the row
                // was inflated against ll_mnemonics, a LinearLayout.
                if (lineIndex != 0) {
                    val lp = layoutWord.layoutParams as LinearLayout.LayoutParams
                    lp.topMargin = DensityUtils.dpToPx(36f)
                    layoutWord.layoutParams = lp
                }
            }
        }
    }

    /**
     * 按行随机拿出两个错误单词
     */
    private fun pickDecoyWords(words: List<String>, wordsNotEqual: String): Array<String> {
        val otherWords = Array(2) { "" }
        // If the word is not in the list this is -1, and any random index then passes the first
        // loop.
        val lineWordIndex = words.indexOf(wordsNotEqual)
        //选取用于显示的两个错误单词
        var other1Index = lineWordIndex
        while (other1Index == lineWordIndex) {
            other1Index = (Math.random() * 2048).toInt()
        }
        var other2Index = other1Index
        // The second decoy must differ from both the first decoy and the real word, so all three
        // buttons show different words.
        while (other2Index == other1Index || other2Index == lineWordIndex) {
            other2Index = (Math.random() * 2048).toInt()
        }
        otherWords[0] = words[other1Index]
        otherWords[1] = words[other2Index]
        Logger.info("MnemonicConfirmActivity", "other1Index = $other1Index")
        Logger.info("MnemonicConfirmActivity", "other2Index = $other2Index")
        return otherWords
    }

    private val selectedChoices = HashMap<Int, Int>() //选中的id
    private val correctChoices = HashMap<Int, Int>() //正确的id

    private fun checkAnswers(): Boolean {
        // The size check matters: a missing key reads as null, so without it two unanswered rows
        // would compare equal. Example: selected {0=a, 1=b, 2=c} against correct {0=a, 1=b, 2=c}
        // gives true, while any single mismatch gives false.
        return if (selectedChoices.size == 3 && selectedChoices.size == correctChoices.size &&
            selectedChoices[0] == correctChoices[0] &&
            selectedChoices[1] == correctChoices[1] &&
            selectedChoices[2] == correctChoices[2]
        ) {
            true
        } else false
    }

    /**
     * 获取随机不重复下标
     */
    private fun randomIndices(arrayLength: Int, sampleSize: Int): IntArray {
        // Partial Fisher–Yates shuffle: fill 1..n, take a random slot in the live prefix, move the
        // last live value into it, and shrink. With n = 12 and r = 4, value 5 is taken, slot 4
        // gets 12, and the live length drops to 11.
        val arrayIndices = IntArray(arrayLength)
        var i = 0
        while (i < arrayLength) {
            arrayIndices[i] = i + 1
            i++
        }
        val resultIndices = IntArray(sampleSize)
        var currentLength = arrayLength
        i = 0
        while (i < sampleSize) {
            val r = (Math.random() * currentLength).toInt()
            resultIndices[i] = arrayIndices[r]
            arrayIndices[r] = arrayIndices[currentLength - 1]
            currentLength--
            i++
        }
        return resultIndices
    }

    companion object {
        /**
         * The extra keys here must match the ones requestData reads back.
         */
        fun start(context: Context, words: Array<String>, storedKeyId: String, from: Int) {
            val intent = Intent(context, MnemonicConfirmActivity::class.java)
            intent.putExtra("words", words)
            intent.putExtra("storedKeyId", storedKeyId)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }
}
