/*
 * Shows a Solana sign or transfer request from a WalletConnect dApp as a dialog and reports the
 * user's choice through two callbacks. The request text, title, dApp and mode travel in the
 * arguments Bundle, and getters read them back. onActivityCreated fills the views from those
 * getters. In transaction mode, setSignData turns the request JSON into colored HTML. OK runs
 * confirm and then dismisses the dialog, while a cancel runs cancel.
 */
package com.dallavan.wallet.module.walletconnect.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import org.json.JSONObject

class ReqTransferSolanaDialog : WCBaseDialog {
    /**
     * Each getter reads the arguments Bundle on every access instead of caching a copy.
     * requireArguments throws if no Bundle is set, so these getters are only usable once the main
     * constructor has filled arguments.
     */
    private val title: String? get() = requireArguments().getString("title")
    private val dAppItem: DAppItem? get() = requireArguments().getSerializable("dAppItem") as DAppItem?
    private var confirm: () -> Unit = {}
    private var cancel: () -> Unit = {}
    private val data: String? get() = requireArguments().getString("data")
    private val isTran: Boolean get() = requireArguments().getBoolean("isTran")

    constructor(
        title: String,
        dAppItem: DAppItem?,
        data: String,
        isTran: Boolean,
        confirm: () -> Unit,
        cancel: () -> Unit = {}
    ) : this() {
        // These keys must match the strings read by the getters above. A mismatch would make a
        // getter return null, or false for isTran, without any error.
        arguments = Bundle().apply {
            putString("title", title)
            putSerializable("dAppItem", dAppItem)
            putString("data", data)
            putBoolean("isTran", isTran)
        }
        this.confirm = confirm
        this.cancel = cancel
    }

    /**
     * The system re-creates a shown dialog through this one, e.g. after a rotation. The request
     * stays in the arguments and is shown again; confirm and cancel are not kept, so OK and cancel
     * do nothing then.
     */
    constructor()

    override fun getContentLayoutId() = R.layout.dialog_wc_res_transfer_solana;

    /**
     * Only the top inset is non-zero: 150 dp converted to pixels for the current screen. Left and
     * right stay at 0 px.
     */
    override fun createDialogPaddingParams() = DialogPaddingParams().apply {
        left = ScreenUtil.dp2px(0f)
        right = ScreenUtil.dp2px(0f)
        top = ScreenUtil.dp2px(150f)
    }

    override fun initializeViews(contentView: View) {
        super.initializeViews(contentView)
    }

    @SuppressLint("SetTextI18n", "MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each lookup is null-safe, so a missing id or a null view skips that field silently
        // instead of crashing.
        val tv_title: TextView? = view?.findViewById(R.id.tv_title)
        val tv_name: TextView? = view?.findViewById(R.id.tv_name)
        val tv_to: TextView? = view?.findViewById(R.id.tv_to)
        val tv_data: TextView? = view?.findViewById(R.id.tv_data)
        val btn_ok: TextView? = view?.findViewById(R.id.btn_ok)
        tv_title?.text = title
        dAppItem?.run {
            // The dAppItem getter reads the Bundle again here. The non-null assertion holds
            // because run only executes when the first read was non-null.
            tv_name?.text = dAppItem!!.link
        }
        // The To line is filled from StoredKeyUtil for coin "SOL", not from anything in data.
        tv_to?.text = StoredKeyUtil.getReceiptAddressByCoin("SOL")

        // With isTran true, data must be a JSON object, because setSignData parses it. Otherwise
        // data is shown as plain text, unparsed.
        if (isTran) {
            setSignData()
        } else {
            tv_data?.text = data
        }




        btn_ok?.setOnClickListener {
            v: View ->
            // Ignore repeated clicks on the same view within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            // ClickUtil holds static state, so it is shared by all views. Example: clicks on the
            // same id at t=1000 and t=1300 ms allow only the first. Because the time is stored
            // even for blocked clicks, steady taps every 400 ms keep being blocked.
            val isClickAllowed = !(ClickUtil.lastClickTime != 0L &&
                    currentTimeMillis - ClickUtil.lastClickTime < 500L &&
                    ClickUtil.lastClickViewId == v.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = v.id
            if (isClickAllowed) {
                confirm()
                dismiss()
            }
        }


        // This is the only place cancel runs. The OK path ends in dismiss, not cancel.
        setOnCancelListener {
            cancel()
        }
    }


    /**
     * Builds one HTML string in which labels are black and values gray, each ending in a br.
     * Example: {"feePayer":"Abc","instructions":[]} yields only the feePayer label and value,
     * because optString gives "" for missing keys and an empty array skips the instructions
     * heading.
     */
    private fun setSignData() {
        val dataObj = JSONObject(data)
        val recentBlockhash = dataObj.optString("recentBlockhash")
        val feePayer = dataObj.optString("feePayer")
        val nonceInfo = dataObj.optString("nonceInfo")
        val instructions = dataObj.optJSONArray("instructions")

        var dataStr = ""

        if (!TextUtil.isEmpty(recentBlockhash)) {
            dataStr += "<span style=\"color:black;\">" + "recentBlockhash" + "<br>" +"</span>"
            // htmlEncode makes characters such as < or & in request values show as text instead of
            // being read as markup.
            dataStr += "<span style=\"color:gray;\">" + TextUtils.htmlEncode(recentBlockhash) + "<br>" + "</span>"
        }

        if (!TextUtil.isEmpty(feePayer)) {
            dataStr += "<span style=\"color:black;\">" + "feePayer" + "<br>" + "</span>"
            dataStr += "<span style=\"color:gray;\">" + TextUtils.htmlEncode(feePayer) + "<br>" +"</span>"
        }

        if (!TextUtil.isEmpty(nonceInfo)) {
            dataStr += "<span style=\"color:black;\">" + "nonceInfo" + "<br>" +"</span>"
            dataStr += "<span style=\"color:gray;\">" + TextUtils.htmlEncode(nonceInfo) + "<br>" +"</span>"
        }

        instructions?.run {
            if (length() > 0) {
                dataStr += "<span style=\"color:black;\">" + "instructions" + "<br>" +"</span>"

                for (i in 0 until instructions.length()) {
                    // Nesting is shown with &nbsp; runs because fromHtml collapses plain spaces:
                    // four for an instruction field, eight for a key field.
                    dataStr += "<span style=\"color:black;\">" + "&nbsp;&nbsp;&nbsp;&nbsp;[$i]" + "<br>" +"</span>"
                    // Each instruction must be a JSON object, or this cast throws.
                    val instruction = instructions[i] as JSONObject

                    // Unlike the optString fields, getJSONArray throws a JSONException when an
                    // instruction has no keys array.
                    val keys = instruction.getJSONArray("keys")
                    if (keys.length() > 0) {
                        dataStr += "<span style=\"color:black;\">" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "keys" + "<br>" +"</span>"

                        for (j in 0 until keys.length()) {
                            dataStr += "<span style=\"color:gray;\">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;[$j]" + "<br>" +"</span>"
                            val key = keys[j] as JSONObject
                            val pubkey = key.optString("pubkey")
                            if (!TextUtil.isEmpty(pubkey)) {
                                dataStr += "<span style=\"color:black;\">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;pubkey" + "<br>" +"</span>"
                                dataStr += "<span style=\"color:gray;\">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + TextUtils.htmlEncode(pubkey) + "<br>" +"</span>"
                            }
                            // optString turns a JSON boolean into text, so false shows as "false".
                            // Only a missing field is skipped.
                            val isSigner = key.optString("isSigner")
                            if (!TextUtil.isEmpty(isSigner)) {
                                dataStr += "<span style=\"color:black;\">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;isSigner" + "<br>" +"</span>"
                                dataStr += "<span style=\"color:gray;\">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + TextUtils.htmlEncode(isSigner) + "<br>" +"</span>"
                            }
                            val isWritable = key.optString("isWritable")
                            if (!TextUtil.isEmpty(isWritable)) {
                                dataStr += "<span style=\"color:black;\">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;isWritable" + "<br>" +"</span>"
                                dataStr += "<span style=\"color:gray;\">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + TextUtils.htmlEncode(isWritable) + "<br>" +"</span>"
                            }
                        }
                    }

                    val programId = instruction.optString("programId")
                    if (!TextUtil.isEmpty(programId)) {
                        dataStr += "<span style=\"color:black;\">" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "programId" + "<br>" +"</span>"
                        dataStr += "<span style=\"color:gray;\">" + "&nbsp;&nbsp;&nbsp;&nbsp;" + TextUtils.htmlEncode(programId) + "<br>" +"</span>"
                    }
                    // This local shadows the data property within the loop body.
                    val data = instruction.optString("data")
                    if (!TextUtil.isEmpty(data)) {
                        dataStr += "<span style=\"color:black;\">" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "data" + "<br>" +"</span>"
                        dataStr += "<span style=\"color:gray;\">" + "&nbsp;&nbsp;&nbsp;&nbsp;" + TextUtils.htmlEncode(data) + "<br>" +"</span>"
                    }
                }
            }
        }

        val stringBuilder = SpannableStringBuilder()
        // FROM_HTML_OPTION_USE_CSS_COLORS lets fromHtml apply the style color names black and
        // gray.
        stringBuilder.append(HtmlCompat.fromHtml(dataStr, HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS))

        // tv_data is looked up again because this method takes no view argument. It depends on
        // being called after the view exists.
        val tv_data: TextView? = view?.findViewById(R.id.tv_data)
        tv_data?.text = stringBuilder


    }

}
