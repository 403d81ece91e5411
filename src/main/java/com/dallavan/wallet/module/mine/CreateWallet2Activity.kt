/*
 * Hosts a checklist step in the wallet-creation flow where five tappable rows each toggle a
 * private flag, and both confirm buttons are enabled only while all five flags are true. The
 * password arrives as an intent extra that the companion start method writes and handleIntent
 * reads back under the same key. Whichever confirm button is pressed passes that password on
 * unchanged. Every click listener shares ClickUtil's static last-click time and view id to ignore
 * rapid repeat taps. The activity subscribes to the default EventBus in registerListener and
 * finishes itself when a create-or-import or backup success event is posted.
 */
package com.dallavan.wallet.module.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.module.create.mnemonic.BackupDiferenceDialog
import com.dallavan.wallet.module.create.mnemonic.CreateWallet3Activity
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import org.greenrobot.eventbus.EventBus
import com.walletconnect.BackUpSuccessEvent
import org.greenrobot.eventbus.Subscribe
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.CreateOrImportSuccessEvent

import org.greenrobot.eventbus.ThreadMode

open class CreateWallet2Activity : BaseActionbarActivity() {
    /**
     * Read by both confirm listeners and forwarded to the next screen; it stays empty if the
     * intent carries no password extra.
     */
    var pwd: String = ""
    /**
     * One flag per checklist row, all false on entry; each is flipped only by its own row's
     * listener, and updateConfirmButtons reads all five together.
     */
    private var item1Checked = false
    private var item2Checked = false
    private var item3Checked = false
    private var item4Checked = false
    private var item5Checked = false

    override fun getContentLayoutId(): Int {
        return R.layout.activity_create_wallet2
    }

    override fun getTitleId(): Int {
        return R.string.create_wallet
    }

    override fun handleIntent(intent: Intent?): Boolean {
        pwd = intent?.getStringExtra(EXTERA_PWD) ?: ""
        // Returns true only for a non-empty password, so a missing extra and an empty string are
        // both reported as false.
        return !TextUtil.isEmpty(pwd)
    }

    override fun initializeView() {
        super.initializeView()


        // With a multi-key store present, indicator 4 is shown while 3 and 5 are hidden; otherwise
        // only indicator5_2's background colour changes and visibility stays as the layout defines
        // it. The else branch calls the view directly, so indicator5_2 must exist in the layout.
        if (StoredKeyUtil.isMultiStoredKeyExist()){
            findViewById<View>(R.id.ll_indicator5)?.let {
                it.visibility = View.GONE
            }
            findViewById<View>(R.id.ll_indicator4)?.let {
                it.visibility = View.VISIBLE
            }
            findViewById<View>(R.id.ll_indicator3)?.let {
                it.visibility = View.GONE
            }
        }else{
            findViewById<ImageView>(R.id.indicator5_2).setBackgroundColor(getColor(2131099779))
        }
    }

    override fun registerListener() {
        super.registerListener()
        // Subscribes this activity to the default bus so the two @Subscribe handlers below can
        // close it.
        EventBus.getDefault().register(this)
        // Each row and button gets its own listener with a 500 ms repeat-tap window, and all of
        // them share ClickUtil's static state.
        findViewById<RelativeLayout>(R.id.rl_item1).setOnClickListener(Item1ClickListener(500,this))
        findViewById<RelativeLayout>(R.id.rl_item2).setOnClickListener(Item2ClickListener(500,this))
        findViewById<RelativeLayout>(R.id.rl_item3).setOnClickListener(Item3ClickListener(500,this))
        findViewById<RelativeLayout>(R.id.rl_item4).setOnClickListener(Item4ClickListener(500,this))
        findViewById<RelativeLayout>(R.id.rl_item5).setOnClickListener(Item5ClickListener(500,this))
        findViewById<TextView>(R.id.tx_diference).setOnClickListener(DifferenceClickListener(500,this))
        findViewById<TextView>(R.id.tx_confirm).setOnClickListener(ConfirmClickListener(500,this))
        findViewById<TextView>(R.id.tx_confirm2).setOnClickListener(ConfirmEncryptClickListener(500,this))
    }

    /**
     * Debounces taps on row 1 and then toggles its flag and restyles the row.
     */
    private class Item1ClickListener(private val interval:Long,private val activity:CreateWallet2Activity):View.OnClickListener{
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            // true when the same view was clicked again within the interval
            val flag: Boolean = ClickUtil.lastClickTime != 0L && (currentTime - ClickUtil.lastClickTime < interval) && ClickUtil.lastClickViewId == v!!.id

            // Time and id are stored even when a tap is ignored, so a burst keeps extending the
            // window: with interval 500, taps on the same row at 1000, 1300 and 1700 ms register
            // only the first, because each gap (300, then 400) is measured from the previous tap.
            // A tap on another view in between changes the stored id, so the next tap here is
            // accepted. The very first tap always passes because lastClickTime is still 0.
            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v!!.id

            if (!flag) {
                // Toggles rather than sets, so a second accepted tap unchecks the row;
                // updateItemView then restyles it and re-evaluates the buttons.
                activity.item1Checked = !activity.item1Checked
                activity.updateItemView(activity.item1Checked,activity.findViewById(R.id.rl_item1),activity.findViewById(R.id.tx_item1_text),activity.findViewById(R.id.cb_item1_checkbox))
            }
        }
    }
    /**
     * Same debounce and toggle as Item1ClickListener, applied to row 2's flag and views.
     */
    private class Item2ClickListener(private val interval:Long,private val activity:CreateWallet2Activity):View.OnClickListener{
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            // true when the same view was clicked again within the interval
            val flag: Boolean = ClickUtil.lastClickTime != 0L && (currentTime - ClickUtil.lastClickTime < interval) && ClickUtil.lastClickViewId == v!!.id

            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v!!.id

            if (!flag) {
                activity.item2Checked = !activity.item2Checked
                activity.updateItemView(activity.item2Checked,activity.findViewById(R.id.rl_item2),activity.findViewById(R.id.tx_item2_text),activity.findViewById(R.id.cb_item2_checkbox))
            }
        }
    }
    /**
     * Same debounce and toggle as Item1ClickListener, applied to row 3's flag and views.
     */
    private class Item3ClickListener(private val interval:Long,private val activity:CreateWallet2Activity):View.OnClickListener{
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            // true when the same view was clicked again within the interval
            val flag: Boolean = ClickUtil.lastClickTime != 0L && (currentTime - ClickUtil.lastClickTime < interval) && ClickUtil.lastClickViewId == v!!.id

            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v!!.id

            if (!flag) {
                activity.item3Checked = !activity.item3Checked
                activity.updateItemView(activity.item3Checked,activity.findViewById(R.id.rl_item3),activity.findViewById(R.id.tx_item3_text),activity.findViewById(R.id.cb_item3_checkbox))
            }
        }
    }
    /**
     * Same debounce and toggle as Item1ClickListener, applied to row 4's flag and views.
     */
    private class Item4ClickListener(private val interval:Long,private val activity:CreateWallet2Activity):View.OnClickListener{
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            // true when the same view was clicked again within the interval
            val flag: Boolean = ClickUtil.lastClickTime != 0L && (currentTime - ClickUtil.lastClickTime < interval) && ClickUtil.lastClickViewId == v!!.id

            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v!!.id

            if (!flag) {
                activity.item4Checked = !activity.item4Checked
                activity.updateItemView(activity.item4Checked,activity.findViewById(R.id.rl_item4),activity.findViewById(R.id.tx_item4_text),activity.findViewById(R.id.cb_item4_checkbox))
            }
        }
    }
    /**
     * Same debounce and toggle as Item1ClickListener, applied to row 5's flag and views.
     */
    private class Item5ClickListener(private val interval:Long,private val activity:CreateWallet2Activity):View.OnClickListener{
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            // true when the same view was clicked again within the interval
            val flag: Boolean = ClickUtil.lastClickTime != 0L && (currentTime - ClickUtil.lastClickTime < interval) && ClickUtil.lastClickViewId == v!!.id

            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v!!.id

            if (!flag) {
                activity.item5Checked = !activity.item5Checked
                activity.updateItemView(activity.item5Checked,activity.findViewById(R.id.rl_item5),activity.findViewById(R.id.tx_item5_text),activity.findViewById(R.id.cb_item5_checkbox))
            }
        }
    }
    private class DifferenceClickListener(private val interval:Long,private val activity:CreateWallet2Activity):View.OnClickListener{
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            // true when the same view was clicked again within the interval
            val flag: Boolean = ClickUtil.lastClickTime != 0L && (currentTime - ClickUtil.lastClickTime < interval) && ClickUtil.lastClickViewId == v!!.id

            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v!!.id

            if (!flag) {
               // Shows BackupDiferenceDialog through the activity's support fragment manager; no
               // row state is read or changed.
               BackupDiferenceDialog().show(activity.supportFragmentManager)
            }
        }
    }
    private class ConfirmClickListener(private val interval:Long,private val activity:CreateWallet2Activity):View.OnClickListener{
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            // true when the same view was clicked again within the interval
            val flag: Boolean = ClickUtil.lastClickTime != 0L && (currentTime - ClickUtil.lastClickTime < interval) && ClickUtil.lastClickViewId == v!!.id

            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v!!.id

            if (!flag) {
                // Continues in CreateWallet3Activity with the password, a default wallet name
                // generated by StoredKeyUtil, and the mode string "create". This listener does not
                // finish the activity; the event handlers below do that.
                CreateWallet3Activity.start(activity, activity.pwd, StoredKeyUtil.createDefaultMultiWalletName(), "create")
            }
        }
    }

    private class ConfirmEncryptClickListener(private val interval:Long,private val activity:CreateWallet2Activity):View.OnClickListener{
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            // true when the same view was clicked again within the interval
            val flag: Boolean = ClickUtil.lastClickTime != 0L && (currentTime - ClickUtil.lastClickTime < interval) && ClickUtil.lastClickViewId == v!!.id

            ClickUtil.lastClickTime = currentTime
            ClickUtil.lastClickViewId = v!!.id

            if (!flag) {
                // Alternative path that hands only the password to CreateWalletEncry3Activity,
                // without a wallet name or mode.
                CreateWalletEncry3Activity.launch(activity,activity.pwd)
            }
        }
    }

    /**
     * Applies one of two fixed styles (background, text colour, checkbox state) chosen by check,
     * so the row always mirrors the flag passed in. It then re-evaluates the buttons after every
     * toggle.
     */
    private fun updateItemView(check:Boolean,rlItem:RelativeLayout,textView: TextView,
                               checkBox: AppCompatCheckBox){
        if (check){
            rlItem.setBackgroundResource(2131231450)
            textView.setTextColor(getColor(2131100315))
            checkBox.isChecked = true
        }else{
            rlItem.setBackgroundResource(2131231452)
            textView.setTextColor(getColor(2131100318))
            checkBox.isChecked = false
        }
        updateConfirmButtons()
    }
    private fun updateConfirmButtons(){
        // Both buttons are enabled only when all five rows are checked, and unchecking any single
        // row disables both again. Only tx_confirm2 also swaps its text colour and background;
        // tx_confirm changes its enabled state alone.
        if (item1Checked && item2Checked && item3Checked && item4Checked && item5Checked){
            findViewById<TextView>(R.id.tx_confirm).isEnabled = true
            findViewById<TextView>(R.id.tx_confirm2).isEnabled = true
            findViewById<TextView>(R.id.tx_confirm2).setTextColor(getColor(2131099779))
            findViewById<TextView>(R.id.tx_confirm2).setBackgroundResource(2131231387)
        }else{
            findViewById<TextView>(R.id.tx_confirm).isEnabled = false
            findViewById<TextView>(R.id.tx_confirm2).isEnabled = false
            findViewById<TextView>(R.id.tx_confirm2).setTextColor(getColor(2131099781))
            findViewById<TextView>(R.id.tx_confirm2).setBackgroundResource(2131231388)
        }
    }

    /**
     * Delivered on the main thread; closes this screen once a CreateOrImportSuccessEvent is
     * posted, and the event's content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateOrImportSuccessEvent(@Suppress("UNUSED_PARAMETER") event: CreateOrImportSuccessEvent) {
        finish()
    }

    /**
     * Likewise closes the screen on the main thread when a BackUpSuccessEvent is posted, ignoring
     * the event's content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseBackUpEvent(@Suppress("UNUSED_PARAMETER") backUpSuccessEvent: BackUpSuccessEvent) {
        finish()
    }

    companion object {
        /**
         * Shared extra key: start writes the password under it and handleIntent reads it back, so
         * both must use this constant.
         */
        private const val EXTERA_PWD = "pwd"
        /**
         * Entry point for this screen; the password must be non-empty for handleIntent to accept
         * the resulting intent.
         */
        fun start(context: Context, password: String) {
            val starter = Intent(context, CreateWallet2Activity::class.java)
            starter.putExtra(EXTERA_PWD, password)
            context.startActivity(starter)
        }
    }
}
