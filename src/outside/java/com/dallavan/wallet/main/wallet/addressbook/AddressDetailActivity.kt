/*
 * Shows one address-book entry: its coin icon, coin type, address, name and, for coins that carry
 * one, a memo or destination tag. handleIntent reads the entry and a wallet id from the intent,
 * and requestData then draws the entry through showAddress. The address and memo go through
 * bindTextWithCopy, which adds a copy icon and tap-to-copy. Once the activity is registered on the
 * EventBus, a sticky UpdateAddressEvent refetches the entry and redraws it.
 */
package com.dallavan.wallet.main.wallet.addressbook

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.mode.address.AddressV3
import com.dallavan.wallet.widget.MTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import addressevents.UpdateAddressEvent
import coinconfig.SupportCoins
import addressapi.AddressManager
import textutils.StringUtil
import utils.AppContext
import utils.ClickUtils
import utils.ClipboardUtils
import utils.CoinIconUtils
import utils.DensityUtils
import utils.ToastUtils
import java.util.Locale

class AddressDetailActivity : BaseActionbarActivity() {
    /**
     * Entry on screen; it is null when the intent carried none, and showAddress then draws
     * nothing.
     */
    private var address: AddressV3? = null
    /**
     * Wallet id from the intent, or an empty string if it was missing; it is used for both editing
     * and refetching.
     */
    private lateinit var wid: String

    private fun bindTextWithCopy(textView: MTextView, text: String?) {
        textView.apply {
            setTextSize(14f)
            setTextColor(getColor(R.color.c_3d4758))
            minHeight = DensityUtils.dp2px(20f)
            // Empty text and the two reward markers are shown as plain text, with no copy icon and
            // no click listener added.
            if (StringUtil.isEmpty(text) || "reward_block" == text || "reward_uncle" == text) {
                setText(text)
                return
            }
            // If the icon cannot be loaded, the method returns before any text is set.
            val image = ContextCompat.getDrawable(AppContext.context, R.drawable.ic_copy) ?: return
            image.setBounds(0, 0, DensityUtils.dp2px(14f), DensityUtils.dp2px(14f))
            // Two spaces are appended and the span covers only the last one, so for "abc" the icon
            // sits on index 4 of "abc  ", one space after the text.
            val builder = SpannableStringBuilder(text + "  ")
            val span = ImageSpan(image, ImageSpan.ALIGN_BASELINE)
            builder.setSpan(span, builder.length - 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setMText(builder)
            setOnClickListener {
                // Copies the original text, without the padding spaces.
                ClipboardUtils.copy(text)
                ToastUtils.showToast(getString(R.string.copied))
            }
        }
    }

    private fun showAddress(address: AddressV3?) {
        address?.apply {
            var chainType = this.type
            // SLP tokens are shown with the BCH icon
            if ("SLP" == chainType) {
                chainType = "BCH"
            }
            // The icon is looked up by the lowercased, possibly remapped type, while tx_coin shows
            // the stored type, so an SLP entry shows the BCH icon with the label SLP.
            var coinIconRes = CoinIconUtils.getIcon(this@AddressDetailActivity, chainType.lowercase(Locale.getDefault()))
            findViewById<ImageView>(R.id.iv_coin_icon).setImageResource(coinIconRes)
            findViewById<TextView>(R.id.tx_coin).text = this.type
            bindTextWithCopy(findViewById(R.id.et_address), this.address)
            findViewById<TextView>(R.id.et_address_name).text = this.name
            // XRP is tested before the memo-coin list, so it gets the destination tag title even
            // if that list also holds it. Each branch returns, so the container is hidden only
            // when the memo is empty or the coin takes no memo.
            if (!StringUtil.isEmpty(memo)) {
                val upperCaseType = this.type.uppercase(Locale.getDefault())
                if ("XRP" == upperCaseType) {
                    findViewById<LinearLayout>(R.id.ll_memo_container).visibility = View.VISIBLE
                    findViewById<MTextView>(R.id.tx_memo).text = this.memo
                    bindTextWithCopy(findViewById(R.id.tx_memo), this.memo)
                    findViewById<TextView>(R.id.tx_memo_title).text = getString(R.string.destination_tag)
                    return
                } else if (SupportCoins.SUPPORT_MEMO_COINS.contains(type.uppercase(Locale.getDefault()))) {
                    findViewById<LinearLayout>(R.id.ll_memo_container).visibility = View.VISIBLE
                    findViewById<MTextView>(R.id.tx_memo).text = this.memo
                    bindTextWithCopy(findViewById(R.id.tx_memo), this.memo)
                    findViewById<TextView>(R.id.tx_memo_title).text = getString(R.string.memo)
                    return
                }
            }
            findViewById<LinearLayout>(R.id.ll_memo_container).visibility = View.GONE
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_address_detail

    override fun getRightTitleId(): Int {
        return R.string.edit
    }

    override fun getTitleId(): Int {
        return R.string.address_detail
    }

    override fun handleIntent(intent: Intent?) {
        address = intent?.getSerializableExtra("address") as AddressV3?
        wid = intent?.getStringExtra("wid") ?: ""
    }

    override fun initializeView() {
        super.initializeView()
        mTxRightTitle.setTextColor(resources.getColor(R.color.c_18b090))
    }

    override fun onRightTitleClick(view: View?) {
        // Rapid repeat taps are dropped, so the edit screen is not opened twice.
        if (ClickUtils.isFastClick(view!!)) {
            return
        }
        AddressEditActivity.launch(this, address, true, wid = wid)
    }

    /**
     * Because the subscription is sticky, an update posted before registerListener ran is still
     * delivered after registration. It runs on the main thread, where showAddress touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUpdateAddressEvent(event: UpdateAddressEvent) {
        // The current address and type are the lookup keys. On error, the old entry stays on
        // screen.
        address?.let { address ->
            AddressManager.fetchAddress(wid, address.address, address.type, true)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<AddressV3>(this) {
                    override fun onSuccess(addressV3: AddressV3?) {
                        // The result is stored before drawing, so a later edit starts from it. A
                        // null result leaves the screen unchanged, and later update events are
                        // skipped.
                        this@AddressDetailActivity.address = addressV3
                        showAddress(this@AddressDetailActivity.address)
                    }

                    override fun onError(responseThrowable: ApiException) {
                    }
                })
        }
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    override fun requestData() {
        // Draws the entry taken from the intent before the base request logic runs.
        showAddress(address)
        super.requestData()
    }

    companion object {
        /**
         * Writes the same two keys that handleIntent reads back.
         */
        fun start(context: Context, address: AddressV3, wid: String) {
            val intent = Intent(context, AddressDetailActivity::class.java)
            intent.putExtra("address", address)
            intent.putExtra("wid", wid)
            context.startActivity(intent)
        }
    }
}
