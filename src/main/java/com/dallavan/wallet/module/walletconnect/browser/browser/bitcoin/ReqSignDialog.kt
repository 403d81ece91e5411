/*
 * Shows a dapp's Bitcoin signing request, passed in as a JSON string, and hands a confirm tap to a
 * caller-supplied listener. newInstance stores the string in the arguments, getBundleData parses
 * it into params, and onActivityCreated fills in the fee, link, network and psbt text.
 * onActivityCreated then calls displayInputsOrOutputs twice: once for the top-level inputs and
 * once for tx.vout. That method inflates one row per usable entry and, for inputs only, sums their
 * amounts and passes the total to displayTotalAmount. params must be set before onActivityCreated
 * runs, or that method returns without filling or wiring anything.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser.bitcoin

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.protobuf.ByteString
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseBindingDialogFragment
import com.dallavan.wallet.databinding.DialogDappBitcoinSignBinding
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.BitcoinUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams

@SuppressLint("SetTextI18n")
@StabilityInferred(parameters = 0)
class ReqSignDialog :
    BaseBindingDialogFragment<DialogDappBitcoinSignBinding>() {
    /**
     * Parsed request. It stays null until getBundleData finds a "params" argument, and later reads
     * assume it is set.
     */
    private var params: JsonObject? = null
    /**
     * Called with this dialog when a confirm click passes the repeat-click check; while null,
     * clicks do nothing.
     */
    private var onConfirmClickListener: ((ReqSignDialog) -> Unit)? = null

    companion object {

        /**
         * Keeps the raw JSON string unparsed so it travels in the arguments Bundle; getBundleData
         * parses it later.
         */
        fun newInstance(params: String): ReqSignDialog {
            val dialog = ReqSignDialog()
            val bundle = Bundle().apply {
                putString("params", params)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Sides and bottom get no padding. For example, with a 64dp footer of 192px, a 72px status bar
     * gives a top of 120px, while a 200px status bar is used as is, giving 200px.
     */
    override fun createDialogPaddingParams(paddingParams: DialogPaddingParams) {
        paddingParams.apply {
            left = 0
            right = 0
            ScreenUtil.getSafeStatusBarHeight().let {
                val dialogFooterHeight = ScreenUtil.dp2px(64F)
                top = if (it <= dialogFooterHeight) {
                    dialogFooterHeight - it
                } else {
                    it
                }
            }
            bottom = 0
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setOnConfirmClickListener(listener: (ReqSignDialog) -> Unit): ReqSignDialog {
        onConfirmClickListener = listener
        return this
    }

    /**
     * A displayType of "input" selects the inputs branch, and any other value is treated as
     * outputs. A null or empty coin returns before anything is hidden or filled.
     */
    private fun displayInputsOrOutputs(
        coin: String?,
        inputsOrOutputs: JsonArray?,
        displayType: String,
    ) {
        if (coin == null || coin.isEmpty()) {
            return
        }
        val isInputType = displayType == "input"
        binding.apply {
            val arrayIsEmpty = inputsOrOutputs == null || inputsOrOutputs.isEmpty()
            // Key matching uses substring containment, so every key that includes "utxo" counts; a
            // null array counts as having none.
            val noUtxo = isInputType && (inputsOrOutputs?.none { element ->
                element.asJsonObject.keySet().any { it.contains("utxo") }
            } ?: true)
            val noAddress = !isInputType && (inputsOrOutputs?.none { element ->
                element.asJsonObject.keySet().any { it.contains("scriptPubKey") }
            } ?: true)
            // An empty or unusable array hides only the matching count view and leaves the row
            // container untouched.
            if (arrayIsEmpty || noUtxo || noAddress) {
                val viewGone = if (isInputType) M else Y
                viewGone.visibility = View.GONE
                return
            }
            val layout =
                if (isInputType) {
                    // The non-null assertion holds because null and empty arrays returned above;
                    // the count shown includes entries that are skipped below.
                    binding.M.text =
                        getString(R.string.inputs, inputsOrOutputs!!.size().toString())
                    binding.g
                } else {
                    binding.Y.text =
                        getString(R.string.outputs, inputsOrOutputs!!.size().toString())
                    binding.q
                }
            // The total is kept as a decimal string and fed through BigDecimalUtil rather than a
            // floating-point type.
            var total = "0"
            inputsOrOutputs.forEach {
                val inOrOut = it as JsonObject
                val out =
                    if (isInputType) {
                        // Uses the first entry whose key contains "utxo" and casts its value to an
                        // object; inputs without such an entry are skipped below.
                        inOrOut.entrySet().find { entry -> entry.key.contains("utxo") }
                            ?.let { entry -> entry.value as JsonObject }
                    } else {
                        if (!inOrOut.keySet().contains("scriptPubKey")) {
                            return@forEach
                        } else {
                            inOrOut
                        }
                    }
                if (out == null) {
                    return@forEach
                }
                // Input UTXOs carry their amount under "amount", while outputs use "value".
                val amount =
                    out.get(
                        if (isInputType) {
                            "amount"
                        } else {
                            "value"
                        }
                    ).asString
                val subAmount = BigDecimalUtil.subZeroAndDot(amount)
                if (isInputType) {
                    // For example, inputs of 0.5 and 0.25 leave the running total at 0.75 after
                    // the second row.
                    total = BigDecimalUtil.subZeroAndDot(BigDecimalUtil.add(total, subAmount))
                }
                // Prefers scriptPubKey.address, then scriptPubKey.asm, then an empty string; a
                // missing scriptPubKey leaves the address null.
                val address =
                    out.get("scriptPubKey")
                        ?.asJsonObject
                        ?.let {
                            if (it.keySet().contains("address")) {
                                it.get("address")?.asString
                            } else if (it.keySet().contains("asm")) {
                                it.get("asm")?.asString
                            } else {
                                ""
                            }
                        }
                val view =
                    LayoutInflater.from(context)
                        .inflate(R.layout.layout_dapp_psbt_utxo, layout, false)
                view.findViewById<TextView>(R.id.tv_utxo_address).text =
                    address
                view.findViewById<TextView>(R.id.tv_utxo_value).text = subAmount
                view.findViewById<TextView>(R.id.tv_utxo_scripts_pub_key_type).text = coin
                layout.addView(view)
                // The margin is set on the params object that addView attached, after the row was
                // added.
                val layoutLp = view.layoutParams as LinearLayout.LayoutParams
                layoutLp.topMargin = ScreenUtil.dp2px(5f)
            }

            if (isInputType) {
                displayTotalAmount(total)
            }
        }
    }

    /**
     * Converts the input total to fiat. The price falls back to "0" when no currency entry exists
     * for the coin, so the fiat amount then becomes zero.
     */
    private fun displayTotalAmount(totalInputAmount: String) {
        binding.apply {
            binding.r.text = "$totalInputAmount ${params!!.get("coin").asString}"
            val currencyPrice =
                AppModule.provideCurrentCurrency(params!!.get("coin").asString)?.display_close ?: "0"
            val legalAmount =
                BigDecimalUtil.formatLegal(
                    BigDecimalUtil.mulNoScale(totalInputAmount, currencyPrice),
                    2,
                )
            val currentCurrencySymbol = UnitUtil.getCurrentUnitSymbol()
            binding.Q.text =
                "≈ $currentCurrencySymbol $legalAmount"
        }
    }

    /**
     * If the argument is absent, params stays null and onActivityCreated returns early.
     */
    override fun getBundleData() {
        arguments?.apply {
            getString("params")?.let {
                this@ReqSignDialog.params = Gson().fromJson(it, JsonObject::class.java)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (params == null) {
            return
        }
        binding.apply {
            y.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Ignore a repeated click on the same view within 500 ms
                        val thisTime = System.currentTimeMillis()
                        // ClickUtil holds the last click shared across views. For example, clicks
                        // at 1000 ms and 1300 ms on the same view make the second one ignored.
                        val isFastDoubleClick =
                            ClickUtil.lastClickTime != 0L &&
                                thisTime - ClickUtil.lastClickTime < 500 &&
                                ClickUtil.lastClickViewId == v.id
                        // The timestamp is updated even for an ignored click, so steady clicks
                        // under 500 ms apart keep being ignored.
                        ClickUtil.lastClickTime = thisTime
                        ClickUtil.lastClickViewId = v.id
                        if (!isFastDoubleClick) {
                            onConfirmClickListener?.let { it(this@ReqSignDialog) }
                        }
                    }
                },
            )
            // The address shown comes from BitcoinUtil with type "native", not from the request
            // params.
            L.text = BitcoinUtil.getBitcoinAddressByType("native")
            val coin = params!!.get("coin")?.asString
            e.setImageResource(ResourceUtil.getResourceId(coin))
            // The fee gets the same price lookup and two-decimal fiat formatting as the input
            // total.
            val fee = BigDecimalUtil.subZeroAndDot(params!!.get("fee")?.asString)
            val currencyPrice =
                AppModule.provideCurrentCurrency(coin)?.display_close ?: "0"
            val legalAmount = BigDecimalUtil.formatLegal(BigDecimalUtil.mulNoScale(fee, currencyPrice), 2)
            val currentCurrencySymbol = UnitUtil.getCurrentUnitSymbol()
            binding.H.text = "$fee $coin ≈ $currentCurrencySymbol $legalAmount"
            binding.V0.text = params!!.get("dapp_link").asString
            binding.X.text = params!!.get("network").asString
            var inputsOrOutputs: JsonArray?
            val inputs = params!!.get("inputs").asJsonArray
            displayInputsOrOutputs(coin, inputs, "input")
            val tx = params!!.get("tx")
            // A missing tx or vout gives null here, which hides the outputs section.
            inputsOrOutputs = tx?.asJsonObject?.get("vout")?.asJsonArray
            displayInputsOrOutputs(coin, inputsOrOutputs, "output")
            val psbt = params!!.get("psbt")?.asString
            binding.Z.text = psbt
            // Shows the byte length of the psbt text in UTF-8, not the size of any decoded
            // transaction.
            binding.s.text = ByteString.copyFromUtf8(psbt).size().toString()
        }
    }
}
