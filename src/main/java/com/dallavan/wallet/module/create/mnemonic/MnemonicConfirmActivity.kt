/*
 * Quizzes the user on the mnemonic just shown before it marks the wallet as backed up. It picks
 * three different 1-based word positions and builds one radio group per position. Each group holds
 * the correct word in a random slot and two other words from WalletKeyHelper's word list. Answers
 * are tracked in selectedAnswers against correctAnswers, both keyed by question number 0 to 2;
 * every change refreshes the error text and the confirm button. Confirming saves the backup status
 * and posts BackUpSuccessEvent, and the activity closes on that event, on
 * CloseCreateAndImportEvent or on BgMoreThanLimitTimeEvent.
 */
package com.dallavan.wallet.module.create.mnemonic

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
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.SpannableStringUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.BackUpSuccessEvent
import com.walletconnect.CloseCreateAndImportEvent
import com.walletconnect.WalletKeyHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MnemonicConfirmActivity : BaseActionbarActivity() {
    private var words: Array<String>? = null
    private var storedKeyId: String? = null
    private var launchSource = -1

    /**
     * The base class's secure flag is turned off here because getContentLayoutId sets FLAG_SECURE
     * on the window itself.
     */
    override fun enableBaseFlagSecure(): Boolean {
        return false
    }

    override fun getContentLayoutId(): Int {
        // Screenshots and the recent-apps preview of the words are blocked from the moment the
        // layout is chosen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        return R.layout.act_mnemonic_confirm
    }

    override fun getTitleId(): Int {
        return R.string.mnemonic_confirm_title
    }

    override fun initializeView() {
        super.initializeView()
        findViewById<TextView>(R.id.tx_title).text = SpannableStringUtil.getSpannableIconString(
            this,
            getString(R.string.mnemonic_confirm_title_tips),
            R.drawable.ic_warn
        )
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEvent(closeCreateAndImportEvent: CloseCreateAndImportEvent) {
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


    override fun requestData() {
        super.requestData()
        val intent = intent

        words = intent.getStringArrayExtra("words")
        storedKeyId = intent.getStringExtra("storedKeyId")
        launchSource = intent.getIntExtra("from", -1)
        //do adjust line space
        val title = findViewById<TextView>(R.id.tx_title)
        val dp = if (LanguageUtil.isEnglish()) 4f else 6f
        title.setLineSpacing(ScreenUtil.sp2px(dp).toFloat(), 1f)
        // Without words, the title spacing is still set but no questions are built, so
        // checkAnswers stays false and confirm remains disabled.
        if (words == null || words!!.size <= 0) return

        // random get three index
        val wordIndexArr = randomIndices(words!!.size, 3)
        java.util.Arrays.sort(wordIndexArr)
        LogUtil.d("MnemonicConfirmActivity", "mnemonicRandom=" + java.util.Arrays.toString(wordIndexArr))
        val wordsBIP = WalletKeyHelper.getWordList()
        LogUtil.d("MnemonicConfirmActivity", "words.size=" + wordsBIP.size)
        for (i in 0..2) {
            val inflater = LayoutInflater.from(this)

            val mnemonicView =
                inflater.inflate(R.layout.item_mnemonic_confirm, findViewById<LinearLayout>(R.id.ll_mnemonics), false)
            val mnemonicTitleView = mnemonicView.findViewById<TextView>(R.id.tx_mnemonic_title)
            val rgChoices = mnemonicView.findViewById<RadioGroup>(R.id.rg_choices)
            // The question number stored in the tag is how the shared listener knows which entry
            // of selectedAnswers to update.
            rgChoices.tag = i
            rgChoices.setOnCheckedChangeListener { group, checkedId ->
                val tag = group?.tag as Int?

                val tagId: Int =
                    if (tag != null) {
                        tag
                    } else {
                        -1
                    }
                if (tagId != -1) {
                    selectedAnswers[tagId] = checkedId
                }
                // The error text appears only once all three questions are answered and at least
                // one answer is wrong; while answers are still missing it is cleared.
                findViewById<TextView>(R.id.tx_remind_msg).text = if (selectedAnswers.size == 3) {
                    if (checkAnswers()) {
                        null
                    } else {
                        getString(R.string.confirm_mnemonic_incorrect)
                    }
                } else {
                    null
                }
                // Confirm is enabled only when all three choices match the radio-button ids
                // recorded in correctAnswers.
                findViewById<TextView>(R.id.tx_confirm).isEnabled = checkAnswers()
            }
            val rbChoice1 = mnemonicView.findViewById<RadioButton>(R.id.rb_choice1)
            val rbChoice2 = mnemonicView.findViewById<RadioButton>(R.id.rb_choice2)
            val rbChoice3 = mnemonicView.findViewById<RadioButton>(R.id.rb_choice3)
            mnemonicTitleView.text =
                getString(R.string.mnemonic_confirm_line, wordIndexArr[i])
            // Positions are 1-based for display, so 1 is subtracted to index the array.
            val correctWord = words!![wordIndexArr[i] - 1]
            // Math.random() is below 1, so this is 0, 1 or 2, and exactly one branch below places
            // the correct word and records its button id.
            val wordLineIndexRandom = (Math.random() * 3).toInt()
            LogUtil.e("MnemonicConfirmActivity", "wordLineIndexRandom=$wordLineIndexRandom")
            val otherWords = pickDecoyWords(wordsBIP, correctWord)
            LogUtil.e("MnemonicConfirmActivity", "otherWords=" + java.util.Arrays.toString(otherWords))
            if (wordLineIndexRandom == 0) {
                rbChoice1.text = correctWord
                rbChoice2.text = otherWords[0]
                rbChoice3.text = otherWords[1]
                correctAnswers[i] = R.id.rb_choice1
            } else if (wordLineIndexRandom == 1) {
                rbChoice2.text = correctWord
                rbChoice1.text = otherWords[0]
                rbChoice3.text = otherWords[1]
                correctAnswers[i] = R.id.rb_choice2
            } else if (wordLineIndexRandom == 2) {
                rbChoice3.text = correctWord
                rbChoice1.text = otherWords[0]
                rbChoice2.text = otherWords[1]
                correctAnswers[i] = R.id.rb_choice3
            }
            findViewById<LinearLayout>(R.id.ll_mnemonics).addView(mnemonicView)
            // Every question after the first gets a 36 dp top margin; the cast works because the
            // view was inflated against the LinearLayout it is added to.
            if (i != 0) {
                val linearLayoutParams =
                    mnemonicView.layoutParams as LinearLayout.LayoutParams
                linearLayoutParams.topMargin = ScreenUtil.dp2px(36f).toInt()
                mnemonicView.layoutParams = linearLayoutParams
            }
        }
    }

    /**
     * Each map is keyed by question number 0 to 2, and the value is a radio-button id: the chosen
     * one here, the correct one in correctAnswers.
     */
    private var selectedAnswers = HashMap<Int, Int>()
    private var correctAnswers = HashMap<Int, Int>()

    /**
     * this method use to check user has correctly check the right answer of three mnemonics</br>
     * selectedAnswers的key为题目序号，从0开始，value为选择的radiobuttonid</br>
     * correctAnswers存储测试题目的正确答案，其key为题目序号，value为正确的radiobuttonid</br>
     * 比较的时候，key相同，而且value也相同才是选对了；
     *
     * @return true indicate all answers are correct;false is not
     */
    private fun checkAnswers(): Boolean {
        // Looking up a key that is missing gives null, so the size checks make sure all three
        // questions were both answered and set up before the values are compared.
        return selectedAnswers.size == 3 && selectedAnswers.size == correctAnswers.size &&
                selectedAnswers[0] == correctAnswers[0] &&
                selectedAnswers[1] == correctAnswers[1] &&
                selectedAnswers[2] == correctAnswers[2]
    }

    fun onConfirmClick(v: View) {
        // ClickUtil.isFastClick drops rapid repeats so the status is not saved and the event not
        // posted twice.
        if (ClickUtil.isFastClick(v)) return
        ToastUtil.show(getString(R.string.backup_pri3_message))
        StoredKeyUtil.saveBackupStatus(storedKeyId, true)
        // This event also closes this activity and MnemonicBackupActivity through their
        // subscribers.
        EventBus.getDefault().post(BackUpSuccessEvent())
        // Only a launch source of 0 goes on to MainActivity with "wallet"; any other source just
        // closes.
        if (launchSource == 0) {
            MainActivity.start(this, "wallet")
        }
    }

    companion object {
        fun start(context: Context, words: Array<String>, storedKeyId: String, from: Int) {
            val intent = Intent(context, MnemonicConfirmActivity::class.java)
            intent.putExtra("words", words)
            intent.putExtra("storedKeyId", storedKeyId)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }

        private fun pickDecoyWords(
            wordsBIP: List<String>,
            correctWord: String
        ): Array<String> {
            // Each index is redrawn until it differs from the correct word's index and from the
            // other decoy, so the three choices come from three different list positions. Indices
            // are drawn from 0 to 2047, so the list must have at least 2048 entries.
            val decoys = Array(2) { "" }
            val lineWordIndex = wordsBIP.indexOf( correctWord )
            var other1Index = lineWordIndex
            while (other1Index == lineWordIndex) {
                other1Index = (Math.random() * 2048).toInt()
            }
            var other2Index = other1Index
            while (other2Index == other1Index || other2Index == lineWordIndex) {
                other2Index = (Math.random() * 2048).toInt()
            }
            decoys[0] = wordsBIP[other1Index]
            decoys[1] = wordsBIP[other2Index]
            LogUtil.e("MnemonicConfirmActivity", "other1Index = $other1Index")
            LogUtil.e("MnemonicConfirmActivity", "other2Index = $other2Index")
            return decoys
        }

        //返回一串连续数字的随机序号，从1开始；如total=5，count=3，返回 [2,1,3]
        private fun randomIndices(total: Int, count: Int): IntArray {
            // This is a partial Fisher–Yates draw, and count must not exceed total. For example,
            // with total=5 the pool is [1,2,3,4,5]. Drawing index 1 takes 2, and the last value
            // fills the gap, giving [1,5,3,4]. Drawing index 3 takes 4, giving [1,5,3]. Drawing
            // index 0 takes 1, so the result is [2,4,1], with no repeats.
            val all = IntArray(total)
            for (i in 0 until total) {
                all[i] = i + 1
            }
            var length = all.size
            val result = IntArray(count)
            for (i in 0 until count) {
                val index = (Math.random() * length).toInt()
                result[i] = all[index]
                all[index] = all[length - 1]
                length--
            }
            return result
        }
    }
}
