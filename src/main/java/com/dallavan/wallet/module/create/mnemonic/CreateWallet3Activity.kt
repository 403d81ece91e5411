/*
 * Generates a new wallet's mnemonic, shows it as words, and passes them to the next creation step.
 * handleIntent reads the password, wallet name and type, and returns false when the password is
 * empty. initializeView builds a StoredKey from the name and password. requestData attaches a
 * WordAdapter and calls generateWords, which decrypts the key's mnemonic on an io thread and
 * splits it into words for the grid. The words stay behind a cover layer until it is tapped.
 * Replace creates a fresh key and regenerates, and Complete stores the current key in AppModule
 * and starts CreateWallet4Activity with the words. The screen registers on EventBus and finishes
 * on any of four events.
 */
package com.dallavan.wallet.module.create.mnemonic

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.GridLayoutManager
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.update.BgMoreThanLimitTimeEvent
import com.dallavan.wallet.databinding.ActivityCreateWallet3Binding
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.DebugConfig
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.CloseCreateAndImportEvent
import com.walletconnect.BackUpSuccessEvent
import org.greenrobot.eventbus.EventBus
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.WalletHomeEvent
import org.greenrobot.eventbus.ThreadMode
import wallet.core.jni.StoredKey

@StabilityInferred(parameters = 0)
open class CreateWallet3Activity : BaseBindingActivity<ActivityCreateWallet3Binding>() {
    /**
     * Created in requestData, so it is null before that; generateWords reaches it only through
     * safe calls.
     */
    var wordAdapter: WordAdapter? = null
        private set
    /**
     * Holds the words currently shown. It is null until decryption succeeds and is reset to null
     * by Replace, and CompleteClickListener starts the next step only when it is non-null.
     */
    var words: Array<String>? = null
    /**
     * The key behind the displayed words. Replace swaps it for a new one, and Complete hands
     * whichever key is current to AppModule.
     */
    var storedKey: StoredKey? = null
    var password: String = ""
    private var walletName: String = ""
    private var type: String = "create"

    override fun getTitleId() = R.string.generate_mnemonic_word

    override fun enableBaseFlagSecure() = false

    override fun handleIntent(intent: Intent?): Boolean {
        password = intent?.getStringExtra("pwd") ?: ""
        // When no wallet name is passed in, a generated default name is used instead.
        walletName = intent?.getStringExtra("walletName") ?: StoredKeyUtil.createDefaultMultiWalletName()
        type = intent?.getStringExtra("type") ?: "create"
        // Returns false when the password extra is missing or empty.
        return !TextUtil.isEmpty(password)
    }

    override fun getContentLayoutId(): Int {
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays
        // while the mnemonic is visible.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        return 0
    }

    override fun initializeView() {
        super.initializeView()
        // Creating a StoredKey from the name and password bytes gives a new wallet with its own
        // mnemonic. generateWords later decrypts that mnemonic using the same password bytes.
        storedKey = StoredKey(walletName, password.toByteArray())
        // The grid has three columns, so for example 12 words fill 4 rows.
        val layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.isNestedScrollingEnabled = false
    }

    override fun registerListener() {
        super.registerListener()
        // Registering here is what lets the four @Subscribe handlers below receive their events.
        EventBus.getDefault().register(this)

        // Each listener is given a 500 ms window, and all three share the last-click state held in
        // ClickUtil.
        binding.txReplace.setOnClickListener(ReplaceClickListener(500, this))
        binding.txComplete.setOnClickListener(CompleteClickListener(500, this))
        binding.viewLayerWords.setOnClickListener(ShowWordsClickListener(500, this))
    }

    @SuppressLint("CheckResult")
    fun generateWords() {
        // There is nothing to decrypt until initializeView has set storedKey.
        if (null == storedKey) {
            return
        }
        Observable.create<Array<String>> {
            val key = storedKey!!
            val mnemonic = key.decryptMnemonic(password.toByteArray())
            // An empty mnemonic is turned into an error, so onError reports it instead of the grid
            // staying empty.
            if (TextUtil.isEmpty(mnemonic)) {
                throw IllegalStateException("Mnemonic is null.")
            }
            if (DebugConfig.isDebug()) {
                LogUtil.d("CreateWallet3Activity", "mnemonic decrypted")
            }
            // The mnemonic is split on single spaces, so for example "a b c" becomes three words
            // and each fills one grid cell.
            it.onNext(mnemonic.split(" ".toRegex()).toTypedArray())
        }
            .compose<Array<String>>(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // Because of the later subscribeOn(mainThread), this runs on the main thread,
                // while the earlier subscribeOn(io) keeps the decryption on an io thread.
                // bindUntilEvent(DESTROY) disposes the chain when the activity is destroyed.
                showProgressDialog()
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<Array<String>>(this) {

                override fun onSuccess(strings: Array<String>) {
                    // The words are stored before they reach the adapter, so Complete can use them
                    // from this point on.
                    words = strings
                    wordAdapter?.setWords(strings)
                    wordAdapter?.refresh()
                    dismissProgressDialog()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The exception message is shown to the user, for example "Mnemonic is null."
                    // from the check above.
                    showError(e.message)
                }
            })
    }

    class ReplaceClickListener(var delayTime: Long, var createMnemonicActivity: CreateWallet3Activity) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            var flag = false
            // ClickUtil state is shared by all three listeners. A click is dropped only when
            // it repeats the same view id within delayTime ms. For example, two taps on Replace
            // 300 ms apart with delayTime 500 drop the second tap.
            if (ClickUtil.lastClickTime == 0L) {
                flag = false
            } else {
                if (currentTime - ClickUtil.lastClickTime < delayTime && ClickUtil.lastClickViewId == v.id) {
                    flag = true
                }
            }
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (flag) {
                return
            }
            // A new StoredKey carries a new mnemonic. words is cleared right after, so Complete
            // does nothing until generateWords delivers the new words.
            createMnemonicActivity.storedKey = StoredKey(createMnemonicActivity.walletName, createMnemonicActivity.password.toByteArray())
            createMnemonicActivity.words = null
            createMnemonicActivity.generateWords()
        }
    }

    class CompleteClickListener(var delayTime: Long, var createMnemonicActivity: CreateWallet3Activity) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            var flag = false
            if (ClickUtil.lastClickTime == 0L) {
                flag = false
            } else {
                if (currentTime - ClickUtil.lastClickTime < delayTime && ClickUtil.lastClickViewId == v.id) {
                    flag = true
                }
            }
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (flag) {
                return
            }
            // The key is stored even when words is null, but CreateWallet4Activity starts only
            // when words is non-null.
            AppModule.setStoredKey(createMnemonicActivity.storedKey)
            createMnemonicActivity.words?.let {
                CreateWallet4Activity.start(
                    createMnemonicActivity,
                    it,
                    createMnemonicActivity.password,
                    createMnemonicActivity.walletName
                )
            }
        }
    }

    class ShowWordsClickListener(var delayTime: Long, var createMnemonicActivity: CreateWallet3Activity) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            var flag = false
            if (ClickUtil.lastClickTime == 0L) {
                flag = false
            } else {
                if (currentTime - ClickUtil.lastClickTime < delayTime && ClickUtil.lastClickViewId == v.id) {
                    flag = true
                }
            }
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v.id
            if (flag) {
                return
            }
            // Tapping the cover is what enables Complete. It shows the grid and the Replace button
            // and hides the cover layer and the group.
            createMnemonicActivity.binding.txComplete.isEnabled = true
            createMnemonicActivity.binding.recyclerView?.let {
                it.visibility = View.VISIBLE
            }
            createMnemonicActivity.binding.txReplace?.let {
                it.visibility = View.VISIBLE
            }
            createMnemonicActivity.binding.viewLayerWords?.let {
                it.visibility = View.GONE
            }
            createMnemonicActivity.binding.group?.let {
                it.visibility = View.GONE
            }
        }
    }

    override fun requestData() {
        super.requestData()
        // The adapter is attached before generateWords runs, so onSuccess has an adapter to fill.
        wordAdapter = WordAdapter(this)
        binding.recyclerView.adapter = wordAdapter
        generateWords()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(event: WalletHomeEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupSuccess(backUpSuccessEvent: BackUpSuccessEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBgMoreThanLimitTime(bgMoreThanLimitTimeEvent: BgMoreThanLimitTimeEvent?) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEvent(closeCreateAndImportEvent: CloseCreateAndImportEvent) {
        finish()
    }

    companion object {
        /**
         * pwd must be non-empty, otherwise handleIntent returns false. All three values are passed
         * as string extras.
         */
        fun start(context: Context, pwd: String, walletName: String, type: String) {
            val i = Intent(context, CreateWallet3Activity::class.java)
            i.putExtra("pwd", pwd)
            i.putExtra("walletName", walletName)
            i.putExtra("type", type)
            context.startActivity(i)
        }
    }
}
