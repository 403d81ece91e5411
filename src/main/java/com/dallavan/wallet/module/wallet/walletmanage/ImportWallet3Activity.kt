/*
 * Lets the user import a wallet from a mnemonic typed word by word, from an encrypted mnemonic, or
 * from a private key. It then hands the result to the base class through mnemonic, importMode and
 * goCreateWallet. handleIntent reads the extras written by start. initializeView picks the mode
 * from importSource. registerListener attaches validators and debounced click handlers, and
 * requestData builds the word-suggestion list. importMode2 is state shared by all of these: it
 * decides which views are visible, which field a scan result fills and which scan business is
 * requested. Once onWalletCreated opens the success screen, a CreateOrImportSuccessEvent on the
 * main thread finishes this activity.
 */
package com.dallavan.wallet.module.wallet.walletmanage

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.databinding.ActivityImport3Binding
import com.dallavan.wallet.module.create.mnemonic.CompleteWordsAdapter
import com.dallavan.wallet.module.create.mnemonic.CreateWalletBaseActivity
import com.dallavan.wallet.module.scan.ScanV2Activity
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.RegexUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.rxpermission.RxPermissions
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.AppLogger
import com.walletconnect.CreateOrImportSuccessEvent
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import io.reactivex.disposables.Disposable
import com.walletconnect.ScanBusiness
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import com.walletconnect.WalletKeyHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode
import wallet.core.jni.Mnemonic

@StabilityInferred(parameters = 0)
class ImportWallet3Activity : CreateWalletBaseActivity<ActivityImport3Binding>() {
    companion object {
        // type: mnemonic_type, encrypted_mnemonic_type or private_key_type
        fun start(
            context: Context,
            pwd: String,
            isMnemonic: Boolean,
            coinType: String,
            walletName: String,
            type: String
        ) {
            // The five extra keys must match the ones handleIntent reads back. If "pwd" is empty,
            // handleIntent returns false.
            val intent = Intent(context, ImportWallet3Activity::class.java)
            intent.putExtra("pwd", pwd)
            intent.putExtra("isMnemonic", isMnemonic)
            intent.putExtra("coinType", coinType)
            intent.putExtra("walletName", walletName)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
    /**
     * Passed on to CreateSuccessActivity. It starts true and is cleared in initializeView when a
     * multi stored key already exists.
     */
    private var isPasswordRequired = true
    private var cursorPosition = 0 // 当前光标位置
    private var changedCount = 0 // 当前文本改变的个数
    /**
     * The same list instance is handed to CompleteWordsAdapter in requestData. updateSuggestions
     * changes it in place and then calls refresh, so reassigning this field would leave the
     * adapter showing a stale list.
     */
    private var suggestWords: MutableList<String> = mutableListOf()
    private var wordsAdapter: CompleteWordsAdapter? = null

    /**
     * Because it starts at 0, setImportMode(0) returns early on the first call, so the mnemonic
     * layout then comes from the XML as inflated.
     */
    private var importMode2 = 0 //0:mnemonic, 1:encoded mnemonic, 2:private key

    /**
     * Only the word count is checked, so 13 words returns false while 12 returns true whatever the
     * words are.
     */
    private fun isValidWordCount(count: Int): Boolean {
        // 检查是否为标准助记词长度（12, 15, 18, 21, 24）
        return count in setOf(12, 15, 18, 21, 24)
    }

    /**
     * For a non-empty string, split always yields at least one element, so this returns true for
     * any non-empty suggestion. For example, "ability able" gives true.
     */
    private fun hasSuggestionWords(suggestion: String): Boolean {
        AppLogger.log(this, "ImportWalletActivity3", "suggestion length=${suggestion.length}")
        if (TextUtils.isEmpty(suggestion)) return false

        val words = suggestion.split(" ")
        return words.isNotEmpty()
    }

    /**
     * An empty list gives false. Otherwise each word must be in the mnemonic word list, and the
     * first miss returns false.
     */
    private fun isAllWordsValid(words: List<String>): Boolean {
        if (!CheckDataUtil.hasData(words)) {
            return false
        }
        for (i in words.indices) {
            if (!Mnemonic.isValidWord(words[i])) {
                return false
            }
        }
        return true
    }

    /**
     * The last word is skipped because the user may still be typing it. For example, ["abandon",
     * "ab"] checks only "abandon". An empty list gives true, so no warning is raised for it.
     */
    private fun isAllButLastValid(words: List<String>): Boolean {
        if (!CheckDataUtil.hasData(words)) {
            return true
        }
        for (i in 0 until words.size - 1) {
            if (!Mnemonic.isValidWord(words[i])) {
                return false
            }
        }
        return true
    }


    /**
     * Hook called by the base class once the wallet exists. It forwards isPasswordRequired along
     * with the name, password and import source gathered in handleIntent.
     */
    override fun onWalletCreated() {
        CreateSuccessActivity.start(this, true, isPasswordRequired, walletName, password, importSource)
    }

    override fun getTitleId(): Int {
        return 0
    }


    /**
     * Missing extras fall back to defaults: useAllCoins to true, derivationPath to empty,
     * walletName to a generated default, and importSource to "create". The result is false only
     * when the password is empty.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        password = intent?.getStringExtra("pwd") ?: ""
        // The "isMnemonic" extra feeds useAllCoins. When it is true, the private-key tab is
        // hidden.
        useAllCoins = intent?.getBooleanExtra("isMnemonic", true) ?: true
        // The "coinType" extra becomes derivationPath. The private-key watcher validates against
        // it, and it is sent to the scanner as "coin".
        derivationPath = intent?.getStringExtra("coinType") ?: ""
        walletName = intent?.getStringExtra("walletName") ?: StoredKeyUtil.createDefaultMultiWalletName()
        importSource = intent?.getStringExtra("type") ?: "create"
        return !TextUtil.isEmpty(password)
    }


    override fun initializeView() {
        super.initializeView()

        // The private-key flow shows one step more than the other flows, and an existing multi
        // stored key removes one. For example, private_key_type with a key present gives 3, and
        // mnemonic_type with none gives 3.
        val isMultiStoredKeyExist = StoredKeyUtil.isMultiStoredKeyExist()
        if (importSource == "private_key_type") {
            binding.stepView.setStep(if (isMultiStoredKeyExist) 3 else 4, if (isMultiStoredKeyExist) 3 else 4)
        } else {
            binding.stepView.setStep(if (isMultiStoredKeyExist) 2 else 3, if (isMultiStoredKeyExist) 2 else 3)
        }

        // When a multi stored key already exists, no new password is required on the success
        // screen.
        if (StoredKeyUtil.isMultiStoredKeyExist()) {
            isPasswordRequired = false
        }

        if (useAllCoins) {
            binding.textSeventh?.visibility = View.GONE
        }

        // An unrecognised importSource, such as the default "create", leaves importMode2 at 0 and
        // the labels as inflated.
        when(importSource) {
            "private_key_type" -> {
                binding.textFirst.text = getString(R.string.property_private_key)
                binding.textThirteenth.text = getString(R.string.property_help_word_private_key)

                setImportMode(2)
            }
            "mnemonic_type" -> {
                binding.textFirst.text = getString(R.string.property_mnemonic)
                binding.textThirteenth.text = getString(R.string.property_help_word)

                setImportMode(0)
            }
            "encrypted_mnemonic_type" -> {
                binding.textFirst.text = getString(R.string.coin_bch)
                binding.textThirteenth?.visibility = View.GONE

                setImportMode(1)
            }
        }
    }

    // Replaces the last word of the trimmed mnemonic input with the chosen word
    private fun replaceLastWord(oldWord: String, newWord: String): String {
        val trimmed = binding.inputSecond.text.toString().trim { it <= ' ' }
        return if (!TextUtils.isEmpty(trimmed) && !TextUtils.isEmpty(oldWord) && !TextUtils.isEmpty(newWord)) {
            RegexUtil.replaceLast(trimmed, oldWord, "$newWord ")
        } else {
            trimmed
        }
    }

    /**
     * Mnemonic.suggest returns the matches as one space-separated string, which updateSuggestions
     * splits.
     */
    private fun suggestByPrefix(word: String) : String{
        AppLogger.log(this, "ImportWalletActivity3", "prefix length=${word.length}")
        // 建议单词
        return Mnemonic.suggest(word)
    }

    /**
     * The list is always cleared and refreshed. The disable in the else branch is overridden by
     * the text watcher, which sets textSecond.isEnabled again right after this call.
     */
    private fun updateSuggestions(allSuggestion: String) {
        if (hasSuggestionWords(allSuggestion)) {
            val lastWords = allSuggestion.split(" ")
            suggestWords.clear()
            suggestWords.addAll(lastWords)
            wordsAdapter?.refresh()
        } else {
            suggestWords.clear()
            wordsAdapter?.refresh()
            binding.textSecond.isEnabled = false
        }
    }

    /**
     * 12345 is the request code used in launchScanActivity. In mode 0 the result goes to the
     * mnemonic field; in any other mode it goes to inputFirst. setText in either case fires that
     * field's watcher, so the scanned text is validated as if it had been typed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            val bundle = data.extras ?: return
            val result = bundle.getString("scanData")
            LogUtil.d("ImportWalletActivity3", "scan result received")
            if (TextUtils.isEmpty(result)) {
                ToastUtil.show(getString(R.string.scan_not_match))
                return
            }

            if (importMode2 == 0) {
                binding.inputSecond.setText(result)
            } else {
                binding.inputFirst.setText(result)
            }
        }
    }

    /**
     * Registered on EventBus in registerListener, so this runs on the main thread after any create
     * or import success and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(event: CreateOrImportSuccessEvent) {
        finish()
    }

    @SuppressLint("CheckResult")
    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)

        binding.inputSecond.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                if (!TextUtils.isEmpty(text)) {
                    // The input is normalised and split on single spaces, and the last piece is
                    // used as the prefix. For example, "abandon ab" gives count 2 and lastWord
                    // "ab". With count 2, the confirm button stays disabled.
                    val words = WalletKeyHelper.normalizeMnemonic(text).split(" ")
                    val count = words.size
                    val lastWord = words[count - 1]
                    val allSuggestion = suggestByPrefix(lastWord)
                    updateSuggestions(allSuggestion)
                    val isValidCount = isValidWordCount(count)
                    val isAllValid = isAllWordsValid(words)
                    val hasSuggestion = hasSuggestionWords(allSuggestion)
                    // The invalid_word warning appears when an earlier word is not in the list, or
                    // when the last word has no suggestion at all.
                    binding.textNinth.text = if (isAllButLastValid(words) && hasSuggestion) null else getString(R.string.invalid_word)
                    // Confirm is enabled only for 12, 15, 18, 21 or 24 words that are all in the
                    // word list. No further check of the phrase is made here.
                    binding.textSecond.isEnabled = isValidCount && isAllValid
                } else {
                    suggestWords.clear()
                    wordsAdapter?.refresh()
                    binding.textSecond.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                super.beforeTextChanged(s, start, count, after)
                LogUtil.e("ImportWalletActivity3", "beforeTextChanged, start=$start, count=$count, after=$after")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                cursorPosition = start
                changedCount = count
                LogUtil.e("ImportWalletActivity3", "onTextChanged, start=$start, before=$before, count=$count")
            }

        })

        // Drives the private-key field. Empty input clears the error and disables textFourth.
        // Otherwise WalletKeyHelper.isValidPrivateKey checks the key against derivationPath, and
        // the result sets both the error text and the button.
        binding.inputFirst.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val input = s?.toString() ?: ""
                if (TextUtils.isEmpty(input)) {
                    binding.textEleventh.text = ""
                    binding.textFourth.isEnabled = false
                    return
                }
                val isValid = WalletKeyHelper.isValidPrivateKey(input, derivationPath)
                binding.textEleventh.text = if (!isValid) getString(R.string.invalid_private_key) else ""
                binding.textFourth.isEnabled = isValid
            }
        })

        // Every handler is built with a 500 ms window and shares the single last-click record in
        // ClickUtil.
        binding.textFifth.setOnClickListener(HelpWordClickListener(500, this))
        binding.textSixth.setOnClickListener(EncryptWordClickListener(500, this))
        binding.textSeventh.setOnClickListener(PrivateKeyClickListener(500, this))
        binding.textSecond.setOnClickListener(ConfirmClickListener(500, this))
        binding.imageFirst.setOnClickListener(ScanIconClickListener(500, this))
        binding.textThird.setOnClickListener(ScanButtonClickListener(500, this))
        binding.textFourth.setOnClickListener(ConfirmNormalizedClickListener(500, this))
    }

    override fun requestData() {
        super.requestData()

        // Built here with the shared suggestWords list. Until this runs, the wordsAdapter?.refresh
        // calls in the watcher do nothing.
        wordsAdapter = CompleteWordsAdapter(this, suggestWords)
        binding.recyclerView.run {
            setAdapter(wordsAdapter)
            val decoration = LinearItemDecoration(getColor(R.color.color_divider), ScreenUtil.dp2px(8f))
            addItemDecoration(decoration)
        }
        wordsAdapter?.run {
            setOnItemClickListener(object : CompleteWordsAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, itemData: String) {
                    // The last word is found in the normalised input, but it is replaced in the
                    // raw trimmed text. The cursor is then moved to the end. The setText call
                    // fires the watcher again, which recomputes the suggestions for the new last
                    // word.
                    val originInput = binding.inputSecond.text.toString().trim { it <= ' ' }
                    if (!TextUtils.isEmpty(originInput)) {
                        val normalInput = WalletKeyHelper.normalizeMnemonic(originInput)
                        val words = Regex(" ").split(normalInput, 0).toTypedArray()
                        val oldWord = words[words.size - 1]
                        val currentInput = replaceLastWord(oldWord, itemData)
                        binding.inputSecond.setText(currentInput)
                        if (!TextUtils.isEmpty(currentInput)) {
                            binding.inputSecond.setSelection(currentInput.length)
                        }
                    } else {
                        // With nothing typed yet, the chosen word becomes the whole input, with no
                        // trailing space.
                        binding.inputSecond.setText(itemData)
                    }
                }
            })
        }
    }

    /**
     * Does nothing if the requested mode is already active. It clears all three tab backgrounds
     * and then highlights one. importMode2 is written last, so the early return depends on it.
     */
    private fun setImportMode(importMode: Int) {
        if (importMode2 == importMode) return

        binding.textFifth.background = null
        binding.textSixth.background = null
        binding.textSeventh.background = null

        // Mode 0 shows the mnemonic field, suggestions and textSecond. Mode 1 shows layoutFirst
        // and the scan button textThird. Any other value shows inputFirst and textFourth and sets
        // usePassphrase to true, which only this branch does.
        when (importMode) {
            0 -> {
                binding.textFifth.background = getDrawable(R.drawable.rect_pressed_bg)
                binding.inputSecond?.visibility = View.VISIBLE
                binding.imageFirst?.visibility = View.VISIBLE
                binding.layoutFirst?.visibility = View.GONE
                binding.inputFirst?.visibility = View.GONE


                binding.textSecond?.visibility = View.VISIBLE
                binding.textThird?.visibility = View.GONE
                binding.textFourth?.visibility = View.GONE


                binding.textNinth?.visibility = View.VISIBLE
                binding.textTenth?.visibility = View.GONE
                binding.textEleventh?.visibility = View.GONE

                usePassphrase = false
                binding.recyclerView?.visibility = View.VISIBLE
            }

            1 -> {
                binding.textSixth.background = getDrawable(R.drawable.rect_pressed_bg)
                binding.inputSecond?.visibility = View.GONE
                binding.imageFirst?.visibility = View.GONE
                binding.layoutFirst?.visibility = View.VISIBLE
                binding.inputFirst?.visibility = View.GONE

                binding.textSecond?.visibility = View.GONE
                binding.textThird?.visibility = View.VISIBLE
                binding.textFourth?.visibility = View.GONE

                binding.textNinth?.visibility = View.GONE
                binding.textTenth?.visibility = View.VISIBLE
                binding.textEleventh?.visibility = View.GONE

                usePassphrase = false
                binding.recyclerView?.visibility = View.INVISIBLE
            }

            else -> {
                binding.textSeventh.background = getDrawable(R.drawable.rect_pressed_bg)
                binding.inputSecond?.visibility = View.GONE

                binding.imageFirst?.visibility = View.VISIBLE
                binding.layoutFirst?.visibility = View.GONE
                binding.inputFirst?.visibility = View.VISIBLE

                binding.textSecond?.visibility = View.GONE
                binding.textThird?.visibility = View.GONE
                binding.textFourth?.visibility = View.VISIBLE

                binding.textNinth?.visibility = View.GONE
                binding.textTenth?.visibility = View.GONE
                binding.textEleventh?.visibility = View.VISIBLE

                usePassphrase = true
                binding.recyclerView?.visibility = View.INVISIBLE
            }
        }

        importMode2 = importMode
    }


    /**
     * Debounced tab handler that switches to mnemonic mode.
     */
    class HelpWordClickListener(private val delayTime: Long, private val activity: ImportWallet3Activity) :
        View.OnClickListener {
        override fun onClick(view: View) {
            // A click is dropped only when the same view was clicked less than delayTime ago. The
            // record is updated even for dropped clicks, so taps at 0, 400 and 800 ms drop the
            // last two: 400 < 500 and 800 − 400 < 500.
            val current = System.currentTimeMillis()
            val isFastClick =
                (ClickUtil.lastClickTime != 0L) && (current - ClickUtil.lastClickTime < delayTime && ClickUtil.lastClickViewId == view.id)
            // ClickUtil holds one shared last-click record for all these listeners. A click on a
            // different view therefore resets the window for the one before it.
            ClickUtil.lastClickTime = current
            ClickUtil.lastClickViewId = view.id
            if (!isFastClick) {
                activity.setImportMode(0)
            }
        }
    }

    /**
     * Debounced tab handler that switches to encrypted-mnemonic mode, using the same click rule as
     * HelpWordClickListener.
     */
    class EncryptWordClickListener(private val delayTime: Long, private val activity: ImportWallet3Activity) :
        View.OnClickListener {
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            val isFastClick =
                (ClickUtil.lastClickTime != 0L) && (current - ClickUtil.lastClickTime < delayTime && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = current
            ClickUtil.lastClickViewId = view.id
            if (!isFastClick) {
                activity.setImportMode(1)
            }
        }
    }

    /**
     * Debounced tab handler for private-key mode. Its view, textSeventh, is hidden when
     * useAllCoins is true.
     */
    class PrivateKeyClickListener(private val delayTime: Long, private val activity: ImportWallet3Activity) :
        View.OnClickListener {
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            val isFastClick =
                (ClickUtil.lastClickTime != 0L) && (current - ClickUtil.lastClickTime < delayTime && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = current
            ClickUtil.lastClickViewId = view.id
            if (!isFastClick) {
                activity.setImportMode(2)
            }
        }
    }

    /**
     * Confirm handler for mnemonic mode. It is enabled only by the word-count and word-list check
     * in the text watcher.
     */
    class ConfirmClickListener(private val delayTime: Long, private val activity: ImportWallet3Activity) :
        View.OnClickListener {
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            val isFastClick =
                (ClickUtil.lastClickTime != 0L) && (current - ClickUtil.lastClickTime < delayTime && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = current
            ClickUtil.lastClickViewId = view.id
            if (!isFastClick) {
                // The raw field text is passed on without normalisation, unlike the textFourth
                // handler.
                val mnemonicStr = activity.binding.inputSecond.text.toString()
                activity.mnemonic = mnemonicStr
                activity.importMode = true
                activity.goCreateWallet()
            }
        }
    }

    /**
     * The scan icon and the scan button share scanQRCode, and importMode2 decides the business
     * sent to the scanner.
     */
    class ScanIconClickListener(private val delayTime: Long, private val activity: ImportWallet3Activity) :
        View.OnClickListener {
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            val isFastClick =
                (ClickUtil.lastClickTime != 0L) && (current - ClickUtil.lastClickTime < delayTime && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = current
            ClickUtil.lastClickViewId = view.id
            if (!isFastClick) {
                activity.scanQRCode()
            }
        }
    }

    class ScanButtonClickListener(private val delayTime: Long, private val activity: ImportWallet3Activity) :
        View.OnClickListener {
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            val isFastClick =
                (ClickUtil.lastClickTime != 0L) && (current - ClickUtil.lastClickTime < delayTime && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = current
            ClickUtil.lastClickViewId = view.id
            if (!isFastClick) {
                activity.scanQRCode()
            }
        }
    }

    /**
     * Confirm handler for inputFirst. The text is run through WalletKeyHelper.normalizeMnemonic
     * before being handed to goCreateWallet.
     */
    class ConfirmNormalizedClickListener(private val delayTime: Long, private val activity: ImportWallet3Activity) :
        View.OnClickListener {
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            val isFastClick =
                (ClickUtil.lastClickTime != 0L) && (current - ClickUtil.lastClickTime < delayTime && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = current
            ClickUtil.lastClickViewId = view.id
            if (!isFastClick) {
                val encodedMnemonicStr = activity.binding.inputFirst.text.toString()
                activity.mnemonic = WalletKeyHelper.normalizeMnemonic(encodedMnemonicStr)
                activity.importMode = true
                activity.goCreateWallet()
            }
        }
    }


    private fun scanQRCode() {
        // bindUntilEvent(DESTROY) stops the permission result from arriving after the activity is
        // destroyed. Errors and completion are ignored.
        RxPermissions(this).request(Manifest.permission.CAMERA)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {}
                // Granted launches the scanner. Denied only shows a toast.
                override fun onNext(result: Boolean) {
                    if (result) {
                        launchScanActivity()
                    } else {
                        ToastUtil.show(getString(R.string.scan_permission_required))
                    }
                }
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    private fun launchScanActivity() {
        try {
            val bundle = Bundle()
            // Modes 0 and 2 request IMPORT_QR, and mode 1 requests IMPORT_QR_MNEMONIC. The
            // password, name, source and coin from the intent are passed along as well.
            bundle.putSerializable("business", if ((importMode2 == 0) || (importMode2 == 2)) ScanBusiness.IMPORT_QR else ScanBusiness.IMPORT_QR_MNEMONIC)
            bundle.putString("pwd", password)
            bundle.putString("walletName", walletName)
            bundle.putString("type", importSource)
            bundle.putString("coin", derivationPath)
            val intent = Intent(this, ScanV2Activity::class.java)
            intent.putExtras(bundle)
            // The result comes back to onActivityResult under request code 12345. A failure to
            // start is only logged.
            startActivityForResult(intent, 12345)
        } catch (ex: Exception) {
            LogUtil.e("ImportWalletActivity3", "launchCaptureActivity$ex")
        }
    }

}
