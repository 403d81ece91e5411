/*
 * Lets the user change the token amount in an Ethereum transaction before that transaction is
 * passed back to the calling screen. handleIntent must first receive the transaction and token
 * info. initializeView then shows the amount that DAppUtil.approveAmount reads from the
 * transaction data. The user picks one of two rows: an unlimited row, or a custom row that takes a
 * typed amount. refreshView and the text watcher keep newAuthorizationNum in step with that
 * choice, and "-1" marks that no amount is usable. Confirm returns the chosen amount as a hex
 * string in the "newAuthorizationNum" result extra.
 */
package com.dallavan.wallet.module.walletconnect.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.databinding.ActivityModifyAuthorizationNumBinding
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.module.walletconnect.browser.DAppUtil
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.ClickUtil
import java.math.BigInteger

class ModifyAuthorizationNumActivity : BaseBindingActivity<ActivityModifyAuthorizationNumBinding>() {

    /**
     * Assigned only in handleIntent, and initializeView reads it, so handleIntent must succeed
     * before the view is built.
     */
    private lateinit var tran: WCEthereumTransaction
    lateinit var contractInfo: EthTokenBalanceInfo
    /**
     * Holds the all-f hex for the unlimited choice, the raw typed decimal text for the custom
     * choice, or "-1" when nothing usable is chosen.
     */
    var newAuthorizationNum = "-1"
    private val mMyTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        // Clearing the input sets "-1", which disables confirm until the user types again.
        override fun afterTextChanged(editable: Editable) {
            newAuthorizationNum = if (editable.isNotEmpty()) {
                editable.toString()
            } else {
                "-1"
            }
            binding.txConfirm.isEnabled =  newAuthorizationNum != "-1"
            // Editing the input implies the custom option, so the rows switch back to it.
            if (binding.firstCheckBox.isChecked) refreshView(1)
        }
    }


    /**
     * 0 selects the unlimited row, and any other value selects the custom row. The chosen row is
     * highlighted and checked, and the other row is greyed and unchecked.
     */
    fun refreshView(num: Int) {
        if (num == 0) {
            // Maximum uint256 value: unlimited authorization
            newAuthorizationNum = "ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff"
            binding.rlItem1.setBackgroundResource(R.drawable.sp_authorize_num_select_bg)
            binding.subtitleText.setTextColor(getColor(R.color.colorBlack100))
            binding.firstCheckBox.isChecked = true

            binding.rlItem2.setBackgroundResource(R.drawable.sp_authorize_num_bg)
            binding.valueText.setTextColor(getColor(R.color.colorGray400))
            binding.secondCheckBox.isChecked = false
        } else {
            // The input is read again here, so switching back from unlimited restores the typed
            // amount. An empty field gives "-1".
            newAuthorizationNum = if (!binding.inputView.text.isNullOrEmpty()) {
                binding.inputView.text.toString()
            } else {
                "-1"
            }

            binding.rlItem2.setBackgroundResource(R.drawable.sp_authorize_num_select_bg)
            binding.valueText.setTextColor(getColor(R.color.colorBlack100))
            binding.secondCheckBox.isChecked = true

            binding.rlItem1.setBackgroundResource(R.drawable.sp_authorize_num_bg)
            binding.subtitleText.setTextColor(getColor(R.color.colorGray400))
            binding.firstCheckBox.isChecked = false
        }

        // For example, refreshView(1) with an empty input leaves "-1", so confirm stays disabled.
        binding.txConfirm.isEnabled = newAuthorizationNum != "-1"
    }

    override fun getTitleId(): Int {
        return R.string.transaction_detail
    }

    /**
     * Returns true only when both the transaction and the token info extras are present.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        val transaction = intent?.getSerializableExtra(PARAM_TRAN) as WCEthereumTransaction?
        val info = intent?.getSerializableExtra("contractInfo") as EthTokenBalanceInfo?
        if (transaction != null && info != null) {
            tran = transaction
            contractInfo = info
            return true
        }
        return false
    }

    override fun initializeView() {
        super.initializeView()
        // The leading spaces indent the first line of the hint.
        binding.hintText.text = "      " + getString(R.string.token_authorize_describe)
        binding.subtitleText.text = getString(R.string.token_authorize_label, contractInfo.symbol)
        // A transaction with null or empty data shows "--" instead of a decoded amount.
        binding.labelFont.text = if (!tran.data.isNullOrEmpty()){
            val amount = DAppUtil.approveAmount(tran.data!!)
            DAppUtil.approveAmountDisplay(this, amount, contractInfo.decimal)
        } else {
            "--"
        }
        binding.noteText.text = contractInfo.symbol
    }

    override fun registerListener() {
        super.registerListener()
        // Each click handler ignores a repeated click on the same view within 500 ms
        binding.rlItem1.setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts as a repeat only if it hits the same view id as the last recorded
            // click within 500 ms. The time is stored even for ignored clicks, so taps at 0, 300
            // and 600 ms leave only the first one accepted.
            val clickable = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (clickable) {
                refreshView(0)
            }
        }

        binding.rlItem2.setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            val clickable = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (clickable) {
                refreshView(1)
            }
        }

        // Focusing the input selects the custom row.
        binding.inputView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                refreshView(1)
            }
        }
        // The watcher is added after the initial setup, so only user edits reach afterTextChanged.
        binding.inputView.addTextChangedListener(mMyTextWatcher)

        binding.txConfirm.setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            val clickable = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (clickable) {
                val intent = Intent()
                var amount = newAuthorizationNum
                // The unlimited value is passed through unchanged. A custom amount is converted
                // with the token's decimal count into an integer string, then turned into hex.
                if (amount != "ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff") {
                    amount =  Numeric.bigIntegerToHex(BigInteger(BigDecimalUtil.parseDecimal2Coin(newAuthorizationNum, contractInfo.decimal)))
                }
                // The caller reads the new amount from this key.
                intent.putExtra("newAuthorizationNum", amount)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        // Cancel finishes without calling setResult, so the caller receives Android's default
        // canceled result.
        binding.txCancel.setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            val clickable = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (clickable) {
                finish()
            }
        }
    }

    companion object {
        /**
         * Intent extra key for the transaction. The token info uses the literal key
         * "contractInfo".
         */
        private const val PARAM_TRAN = "tran"
    }
}
