/*
 * Shows the details of one wallet transaction. The intent carries a token item plus either a
 * message id or raw transaction JSON, which are handed to TxDetailLoader. The initial request, a
 * retry and any UpdateAddressEvent each go through fetchData, which shows a progress state and
 * then either binds the loaded TxDetail or shows a network error. bindDetail fills every field and
 * arranges the two parties by the direction value io, then starts an address-book lookup for the
 * counterparty whose result AddressNameCallback writes back into the views. The status icon
 * animation runs while the screen is resumed and is restarted after each bind.
 */
package com.dallavan.wallet.main.wallet.txdetail

import event.UpdateAddressEvent
import coin.MemoUtils
import coin.TxDetailLoader
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.main.wallet.addressbook.AddressEditActivity
import com.dallavan.wallet.mode.address.AddressV3
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.mode.wrapper.TxDetail
import com.dallavan.wallet.widget.MTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import addressbook.AddressManager
import log.LogUtils
import token.TokenUtils
import utils.AppContext
import utils.ClickUtils
import utils.ClipboardUtils
import utils.DateUtils
import utils.DensityUtils
import utils.ToastUtils
import keystore.WalletManager
import java.util.Locale

/**
 * The EventBus registration made in registerListener is released in onDestroy, so the two must
 * stay paired.
 */
class TransactionDetailActivity : BaseActionbarActivity() {
    /**
     * Set from the "token_item" extra in handleIntent. fetchData and bindDetail read it, so it
     * must be assigned before either runs.
     */
    private lateinit var tokenItem: TokenItem
    /**
     * Left empty when the caller did not supply a message id; it is passed to TxDetailLoader
     * unchanged.
     */
    private var msgId = ""
    /**
     * Stays null when the "tx" extra is empty or could not be parsed. TxDetailLoader then has to
     * rely on msgId.
     */
    private var txJson: JsonObject? = null
    override val titleId: Int
        get() = R.string.title_transaction_detail
    override val contentLayoutId: Int
        get() = R.layout.activity_transaction_detail

    /**
     * A missing bundle is logged and closes the screen before any field is read.
     */
    override fun handleIntent(intent: Intent?) {
        val extras = intent?.extras
        if (extras == null) {
            LogUtils.error(this, "Bundle can not be null!")
            finish()
            return
        }
        tokenItem = extras.getSerializable("token_item") as TokenItem
        msgId = extras.getString("msgId", "")
        val tx = extras.getString("tx", "")
        // JSON is parsed only for a non-empty string, because start() defaults the "tx" extra to
        // "" when no JSON is given. A parse failure is logged and the activity is finished.
        if (!LogUtils.isEmpty(tx)) {
            try {
                txJson = Gson().fromJson(tx, JsonObject::class.java)
            } catch (e: Exception) {
                LogUtils.error(this, "Parse txJson error!")
                finish()
            }
        }
    }

    /**
     * Stopping here and restarting in onResume keeps the status animation running only while the
     * screen is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        stopStatusAnimation()
    }

    override fun onResume() {
        super.onResume()
        startStatusAnimation()
    }

    /**
     * Unregisters before super.onDestroy so that no UpdateAddressEvent is delivered to a destroyed
     * activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Called after a network error; it repeats the same load as the first request.
     */
    override fun onRetryLoadData() {
        fetchData()
    }

    /**
     * Each UpdateAddressEvent reloads the whole detail on the main thread, so a changed
     * address-book entry shows up in the counterparty name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateAddressEvent(event: UpdateAddressEvent) {
        fetchData()
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    /**
     * The first load; later reloads come only from a retry or an address event.
     */
    override fun requestData() {
        super.requestData()
        fetchData()
    }

    /**
     * A normal counterparty is looked up in the address book by otherAddress and the token type,
     * with names requested, and AddressNameCallback handles the result. A "Shielded" counterparty
     * skips the lookup. Instead, its side gets the shielded label, the add button is hidden and
     * the title keeps no name suffix. The left side is used for io 1 and the right side for io -1.
     * Any other io value leaves the views untouched.
     */
    private fun loadCounterpartyName(tx: TxDetail) {
        if (tx.otherAddress != "Shielded") {
            val addressService = AddressManager
            val observable = addressService.getAddressBookV3(
                address = tx.otherAddress,
                type = tx.tokenItem.type,
                withName = true
            )
            observable.compose(ServiceLocator.forProvider(this))
                .subscribe(AddressNameCallback(tx, this))
            return
        }
        // Shielded counterparty: show the shielded label instead of looking up the address book
        when (tx.io) {
            1 -> {
                findViewById<TextView>(R.id.tx_address_name_left).text = getString(R.string.shielded_address)
                findViewById<TextView>(R.id.tx_pay_address_add).visibility = View.GONE
                findViewById<TextView>(R.id.tx_pay_address_title).text = this.getString(R.string.tx_pay_address)
            }
            -1 -> {
                findViewById<TextView>(R.id.tx_address_name_right).text = getString(R.string.shielded_address)
                findViewById<TextView>(R.id.tx_receive_address_add).visibility = View.GONE
                findViewById<TextView>(R.id.tx_receive_address_title).text = this.getString(R.string.tx_receive_address)
            }
        }
    }

    /**
     * When the loader reports success but a null detail, it is treated as a failure and shows the
     * network-error state, from which onRetryLoadData calls this again.
     */
    private fun fetchData() {
        showProgress()
        TxDetailLoader.load(this, tokenItem, msgId, txJson) { success, txDetail ->
            if (success && txDetail != null) {
                showContent()
                bindDetail(txDetail)
            } else {
                showNetError()
            }
        }
    }

    /**
     * Prefills the address editor with the counterparty address, the memo and the upper-cased
     * token type. Locale.ROOT keeps the casing independent of the device language. The "tx_detail"
     * argument is passed through to AddressEditActivity as given.
     */
    private fun openAddressEdit(tx: TxDetail) {
        val addressV3 = AddressV3()
        addressV3.address = tx.otherAddress
        addressV3.memo = tx.memo
        addressV3.type = tx.tokenItem.type.uppercase(Locale.ROOT)
        AddressEditActivity.launch(this, addressV3, false, "tx_detail")
    }

    /**
     * Styles the view, then chooses how to show addr. Empty or reward markers ("reward_block",
     * "reward_uncle") are shown as plain text. "Shielded" becomes the localized label. In those
     * cases no copy icon and no click listener are added here.
     */
    private fun bindCopyableText(textView: MTextView, addr: String) {
        textView.setTextSize(14f)
        textView.setTextColor(getColor(R.color.color_gray_54))
        textView.minHeight = DensityUtils.dp2px(20f)
        if (LogUtils.isEmpty(addr) || addr == "reward_block" || addr == "reward_uncle") {
            textView.mText = addr
            return
        }
        // Shielded address
        if (addr == "Shielded") {
            textView.mText = this.getString(R.string.shielded_address)
            return
        }
        // If the copy icon cannot be loaded, the method returns without setting any text.
        val icon = ContextCompat.getDrawable(
            AppContext.getContext(),
            R.drawable.ic_copy
        )
            ?: return
        val s = DensityUtils.dp2px(14f)
        icon.setBounds(0, 0, s, s)
        // Two spaces are appended, and the image span covers only the last one. For "0xab", the
        // builder "0xab  " has length 6 and the span covers index 5, leaving one space as a gap
        // before the icon.
        val builder = SpannableStringBuilder("$addr  ")
        val imageSpan = ImageSpan(icon, DynamicDrawableSpan.ALIGN_BOTTOM)
        builder.setSpan(imageSpan, builder.length - 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.mText = builder
        // The raw address is copied, not the spaced text that carries the icon.
        textView.setOnClickListener { v: View? ->
            ClipboardUtils.copy(addr)
            ToastUtils.show(getString(R.string.copy_success))
        }
    }

    /**
     * Acts only when the icon is an AnimationDrawable that is not already running, so repeated
     * calls from onResume and bindDetail do not restart it.
     */
    private fun startStatusAnimation() {
        val imageView = findViewById<ImageView>(R.id.image_status_icon)
        val drawable = imageView.drawable
        if (drawable != null && drawable is AnimationDrawable) {
            if (!drawable.isRunning) {
                drawable.start()
                LogUtils.debug(this, "anim.start")
            }
        }
    }

    /**
     * Mirror of startStatusAnimation; a static icon or one already stopped is left alone.
     */
    private fun stopStatusAnimation() {
        val imageView = findViewById<ImageView>(R.id.image_status_icon)
        val drawable = imageView.drawable
        if (drawable != null && drawable is AnimationDrawable) {
            if (drawable.isRunning) {
                drawable.stop()
                LogUtils.debug(this, "anim.stop")
            }
        }
    }
    /**
     * Lint is suppressed because the amount and address titles are built by string concatenation.
     */
    @SuppressLint("SetTextI18n")
    private fun bindDetail(txDetail: TxDetail) {
        LogUtils.debug(this, txDetail.toString())
        // basic
        findViewById<ImageView>(R.id.image_status_icon).setImageResource(txDetail.statusIcon)
        // setImageResource above installs a new drawable, so the animation must be started again
        // for the new icon.
        startStatusAnimation()
        findViewById<TextView>(R.id.tx_status_describe).text = txDetail.statusDescribe
        val amountTv = findViewById<TextViewWithCustomFont>(R.id.tx_coin_amount)
        val io = txDetail.io
        val value = txDetail.value
        // Only io 1 gets "+"; every other value, including -1, gets "-". For example, value "1.5"
        // with io -1 shows "-1.5".
        val amountText = if (io == 1) "+" + value else "-" + value
        amountTv.text = amountText
        findViewById<TextView>(R.id.tx_amount_unit).text = txDetail.coin
        findViewById<TextView>(R.id.tx_time).text = DateUtils.format(txDetail.time)
        findViewById<TextView>(R.id.tx_fee).text = txDetail.fee
        val gas = findViewById<TextView>(R.id.tx_gas)
        // The gas tip row is shown only when the loader supplied a non-empty tip.
        if (LogUtils.isEmpty(txDetail.gasTip)) {
            gas.visibility = View.GONE
        } else {
            gas.visibility = View.VISIBLE
            gas.text = txDetail.gasTip
        }
        val blockchain = findViewById<TextView>(R.id.tx_blockchain)
        if (txDetail.blockChain.isNotEmpty()) {
            blockchain.visibility = View.VISIBLE
            blockchain.text = txDetail.blockChain
        } else {
            blockchain.visibility = View.GONE
        }

        // consumed resources
        if (TokenUtils.supportsResource(tokenItem)) {
            findViewById<TextView>(R.id.tx_resource_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tx_resource_amount).visibility = View.VISIBLE
            val resource = getString(R.string.consumed_resource, txDetail.net, txDetail.energy)
            findViewById<TextView>(R.id.tx_resource_amount).text = resource
        } else {
            findViewById<TextView>(R.id.tx_resource_title).visibility = View.GONE
            findViewById<TextView>(R.id.tx_resource_amount).visibility = View.GONE
        }
        // The memo title depends on the token type. The branch for io 1 below compares against
        // this title, so it must be set before the party section.
        findViewById<TextView>(R.id.tx_memo_title).text = MemoUtils.getMemoTitle(this, txDetail.tokenItem.type)
        // memo
        findViewById<TextView>(R.id.tx_memo).text = if (!txDetail.memo.isEmpty()) txDetail.memo else "--"
        // transactionID
        findViewById<TextView>(R.id.tx_transaction_id_title).visibility =
            if (LogUtils.isEmpty(txDetail.txId))
                View.GONE
            else
                View.VISIBLE
        val txId = findViewById<MTextView>(R.id.tx_transaction_id)
        if (LogUtils.isEmpty(txDetail.txId)) {
            txId.visibility = View.GONE
        } else {
            txId.visibility = View.VISIBLE
            bindCopyableText(txId, txDetail.txId)
        }
        // search for more
        val search = findViewById<TextView>(R.id.tx_search_for_more)
        // Without an explorer URL, the link is hidden and no click listener is attached.
        if (LogUtils.isEmpty(txDetail.explorerUrl)) {
            search.visibility = View.GONE
        } else {
            search.visibility = View.VISIBLE
            search.setOnClickListener { v: View? -> BaseHybridActivity.open(this, txDetail.explorerUrl) }
        }

        // unlock time
        findViewById<TextView>(R.id.tx_unlock_time_title).visibility =
            if (txDetail.unlockTime > 0) View.VISIBLE else View.GONE
        // Only a positive unlock time is shown, formatted to the minute; zero or a negative value
        // hides both the title and the value.
        val unlockTime = findViewById<TextView>(R.id.tx_unlock_time)
        if (txDetail.unlockTime > 0) {
            unlockTime.visibility = View.VISIBLE
            unlockTime.text = DateUtils.formatWithPattern(txDetail.unlockTime, "yyyy-MM-dd HH:mm")
        } else {
            unlockTime.visibility = View.GONE
        }

        // Each alias row appears only when its alias is non-empty.
        val payAlias = findViewById<TextView>(R.id.tx_pay_alias)
        if (txDetail.fromAlias.isNotEmpty()) {
            payAlias.visibility = View.VISIBLE
            payAlias.text = txDetail.fromAlias
        } else {
            payAlias.visibility = View.GONE
        }
        val receiveAlias = findViewById<TextView>(R.id.tx_receive_alias)
        if (txDetail.toAlias.isNotEmpty()) {
            receiveAlias.visibility = View.VISIBLE
            receiveAlias.text = txDetail.toAlias
        } else {
            receiveAlias.visibility = View.GONE
        }

        // operation
        findViewById<TextView>(R.id.op_id_title).visibility =
            if (LogUtils.isEmpty(txDetail.opId))
                View.GONE
            else
                View.VISIBLE
        // Same paired hiding as for the transaction id, but shown as plain text without a copy
        // icon.
        val opId = findViewById<TextView>(R.id.op_id)
        if (LogUtils.isEmpty(txDetail.opId)) {
            opId.visibility = View.GONE
        } else {
            opId.visibility = View.VISIBLE
            opId.text = txDetail.opId
        }

        // both parties
        when (io) {
            1 -> {
                findViewById<ImageView>(R.id.iv_avatar_left).setImageResource(R.drawable.icon_tx_receive_avatar)
                findViewById<TextView>(R.id.tx_person_left).text = this.getString(R.string.other)
                findViewById<ImageView>(R.id.iv_avatar_right).setImageResource(R.drawable.icon_tx_pay_avatar)
                findViewById<TextView>(R.id.tx_person_right).text = this.getString(R.string.you)
                // Falls back to the generic address_name string when there is no current stored
                // key.
                findViewById<TextView>(R.id.tx_address_name_right).text = WalletManager.getCurrentStoredKey()?.name()
                    ?: this.getString(R.string.address_name)

                findViewById<TextView>(R.id.tx_receive_address_add).visibility = View.GONE
                findViewById<TextView>(R.id.tx_receive_address_title).text =
                    (this.getString(R.string.tx_receive_address) + " (" + this.getString(R.string.you) + ")")

                bindCopyableText(findViewById(R.id.tx_pay_address), txDetail.otherAddress)
                bindCopyableText(findViewById(R.id.tx_receive_address), txDetail.address)

                // Only when the memo title equals remark_1 is an empty memo row hidden entirely.
                // With any other title, the row stays visible with "--".
                val memoStr = this.getString(R.string.remark_1)
                if (memoStr == findViewById<TextView>(R.id.tx_memo_title).text.toString()) {
                    findViewById<TextView>(R.id.tx_memo_title).visibility =
                        if (txDetail.memo.isNotEmpty()) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.tx_memo).visibility =
                        if (txDetail.memo.isNotEmpty()) View.VISIBLE else View.GONE
                }
            }
            -1 -> {
                findViewById<ImageView>(R.id.iv_avatar_left).setImageResource(R.drawable.icon_tx_pay_avatar)
                findViewById<TextView>(R.id.tx_person_left).text = this.getString(R.string.you)
                findViewById<TextView>(R.id.tx_address_name_left).text = WalletManager.getCurrentStoredKey()?.name()
                    ?: this.getString(R.string.address_name)

                findViewById<ImageView>(R.id.iv_avatar_right).setImageResource(R.drawable.icon_tx_receive_avatar)
                findViewById<TextView>(R.id.tx_person_right).text = this.getString(R.string.other)

                findViewById<TextView>(R.id.tx_pay_address_add).visibility = View.GONE
                findViewById<TextView>(R.id.tx_pay_address_title).text =
                    (this.getString(R.string.tx_pay_address) + " (" + this.getString(R.string.you) + ")")

                bindCopyableText(findViewById(R.id.tx_pay_address), txDetail.address)
                bindCopyableText(findViewById(R.id.tx_receive_address), txDetail.otherAddress)
            }
        }
        // counterparty name from the address book
        loadCounterpartyName(txDetail)
    }

    /**
     * Writes the address-book result into the counterparty side chosen by detail.io. It reaches
     * the views through the activity it was given.
     */
    private class AddressNameCallback(
        private val detail: TxDetail,
        private val activity: TransactionDetailActivity
    ) : ServiceLocator.HttpObserver<AddressV3>(activity) {
        /**
         * A non-null entry shows its name, hides the add button and appends the name to the
         * address title. A null entry shows the raw address instead and offers the add button,
         * which opens the editor. ClickUtils.isFastClick guards the button against rapid repeated
         * taps.
         */
        override fun onSuccess(addressV3: AddressV3?) {
            when (detail.io) {
                -1 -> {
                    if (addressV3 != null) {
                        activity.findViewById<TextView>(R.id.tx_address_name_right).text = addressV3.name
                        activity.findViewById<TextView>(R.id.tx_receive_address_add).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.tx_receive_address_title).text =
                            (activity.getString(R.string.tx_receive_address) + " (" + addressV3.name + ")")
                        return
                    }
                    activity.findViewById<TextView>(R.id.tx_address_name_right).text = detail.otherAddress
                    activity.findViewById<TextView>(R.id.tx_receive_address_add).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tx_receive_address_add).setOnClickListener { v: View? ->
                        if (!ClickUtils.isFastClick()) {
                            activity.openAddressEdit(detail)
                        }
                    }
                }
                1 -> {
                    if (addressV3 != null) {
                        activity.findViewById<TextView>(R.id.tx_address_name_left).text = addressV3.name
                        activity.findViewById<TextView>(R.id.tx_pay_address_add).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.tx_pay_address_title).text =
                            (activity.getString(R.string.tx_pay_address) + " (" + addressV3.name + ")")
                        return
                    }
                    activity.findViewById<TextView>(R.id.tx_address_name_left).text = detail.otherAddress
                    // Only the io 1 branch hides the add button when otherAddress is empty; the io
                    // -1 branch always shows it.
                    if (LogUtils.isEmpty(detail.otherAddress)) {
                        activity.findViewById<TextView>(R.id.tx_pay_address_add).visibility = View.GONE
                    } else {
                        activity.findViewById<TextView>(R.id.tx_pay_address_add).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.tx_pay_address_add).setOnClickListener { v: View? ->
                            if (!ClickUtils.isFastClick()) {
                                activity.openAddressEdit(detail)
                            }
                        }
                    }
                }
            }
        }

        /**
         * A failed lookup is handled the same way as a lookup that found no entry: the raw address
         * is shown and the add button is offered.
         */
        override fun onError(e: ApiException) {
            when (detail.io) {
                -1 -> {
                    activity.findViewById<TextView>(R.id.tx_address_name_right).text = detail.otherAddress
                    activity.findViewById<TextView>(R.id.tx_receive_address_add).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tx_receive_address_add).setOnClickListener { v: View? ->
                        if (!ClickUtils.isFastClick()) {
                            activity.openAddressEdit(detail)
                        }
                    }
                }
                1 -> {
                    activity.findViewById<TextView>(R.id.tx_address_name_left).text = detail.otherAddress
                    if (LogUtils.isEmpty(detail.otherAddress)) {
                        activity.findViewById<TextView>(R.id.tx_pay_address_add).visibility = View.GONE
                    } else {
                        activity.findViewById<TextView>(R.id.tx_pay_address_add).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.tx_pay_address_add).setOnClickListener { v: View? ->
                            if (!ClickUtils.isFastClick()) {
                                activity.openAddressEdit(detail)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The empty-string defaults mean "not provided": handleIntent skips parsing an empty "tx",
         * and an empty msgId is passed on as is.
         */
        fun start(context: Context, tokenItem: TokenItem, msgId: String = "", txJson: String = "") {
            val intent = Intent(context, TransactionDetailActivity::class.java)
            intent.putExtra("token_item", tokenItem)
            intent.putExtra("tx", txJson)
            intent.putExtra("msgId", msgId)
            context.startActivity(intent)
        }
        /**
         * Opens the screen by message id only, leaving "tx" empty.
         */
        fun startWithMsgId(context: Context, tokenItem: TokenItem, msgId: String) {
            start(context, tokenItem, msgId = msgId)
        }
        /**
         * Opens the screen from transaction JSON only; handleIntent parses it, and msgId stays
         * empty.
         */
        fun startWithTxJson(context: Context, tokenItem: TokenItem, txJson: String) {
            start(context, tokenItem, txJson = txJson)
        }
    }
}
