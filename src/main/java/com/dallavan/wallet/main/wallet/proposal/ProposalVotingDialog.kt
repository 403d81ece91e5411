/*
 * Shows a centered vote dialog with four checkboxes in ll_check that map by position to
 * voteOptions. It is built from a vote string and a JSON object passed through fragment arguments.
 * setupContent runs from onViewCreated because every step looks views up with requireView. It
 * locks the option matching the given vote, shows an error tip when the available amount is below
 * the fee, and wires each checkbox to selectOnly followed by getCheckedIndex. getCheckedIndex both
 * reports the single chosen option and enables or disables the confirm text, so it runs after
 * every change; confirming passes the chosen option name to the listener set through
 * setConfirmListener.
 */
package com.dallavan.wallet.main.wallet.proposal

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import android.graphics.Color
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.SpannableStringUtil
import java.math.BigDecimal

class ProposalVotingDialog : BaseDialog() {

    companion object {
        /**
         * The JsonObject is stored in its string form and parsed back with Gson in setupContent,
         * which reads the string fields fee and available from it.
         */
        fun newInstance(vote: String, json: JsonObject): ProposalVotingDialog {
            val fragment = ProposalVotingDialog()
            Bundle().apply {
                putString("vote", vote)
                putString("json", json.toString())
                fragment.arguments = this
            }
            return fragment
        }
    }

    private val titleColor = "#27293A"
    private val subtitleColor = "#8589A0"
    /**
     * The order must match the child order of ll_check: index i here names the checkbox at child
     * i, and the same index picks the title in setupContent and the value sent on confirm.
     */
    private val voteOptions = arrayOf("Yes", "Abstain", "No", "NoWithVeto")


    /**
     * Unchecks every enabled child of ll_check whose id differs from id. Disabled boxes keep their
     * state, so the option locked in setupContent is never cleared here. Every child must be a
     * CompoundButton or the cast throws.
     */
    private fun selectOnly(id: Int) {
        val llCheck = requireView().findViewById<LinearLayout>(R.id.ll_check)
        val count = llCheck.childCount
        for (i in 0 until count) {
            val checkbox = llCheck.getChildAt(i) as CompoundButton
            LogUtil.d("ProposalVotingDialog", "id: $id\ncheckbox.id: ${checkbox.id}")
            if (checkbox.isEnabled && checkbox.id != id) {
                checkbox.isChecked = false
            }
        }
    }

    /**
     * Returns the child index only when exactly one enabled box is checked, otherwise -1, and sets
     * the confirm text enabled to match. A visible error tip forces -1 and a disabled confirm.
     * Example: with only cb_no checked the result is 2, so confirm sends voteOptions[2], "No".
     */
    private fun getCheckedIndex(): Int {
        val txErrorTip = requireView().findViewById<TextView>(R.id.tx_error_tip)
        if (txErrorTip.visibility == View.VISIBLE) {
            requireView().findViewById<TextView>(R.id.tx_base_alert_positive).isEnabled = false
            return -1
        }
        val llCheck = requireView().findViewById<LinearLayout>(R.id.ll_check)
        val count = llCheck.childCount
        var result = -1
        var checkedCount = 0
        for (i in 0 until count) {
            val checkbox = llCheck.getChildAt(i) as AppCompatCheckBox
            if (checkbox.isEnabled && checkbox.isChecked) {
                result = i
                checkedCount++
            }
        }
        if (checkedCount == 1) {
            requireView().findViewById<TextView>(R.id.tx_base_alert_positive).isEnabled = true
        } else {
            result = -1
            requireView().findViewById<TextView>(R.id.tx_base_alert_positive).isEnabled = false
        }
        return result
    }

    @SuppressLint("SetTextI18n")
    fun setupContent() {
        val args = arguments ?: return
        val vote = args.getString("vote") ?: return
        val jsonStr = args.getString("json") ?: return
        val json = Gson().fromJson(jsonStr, JsonObject::class.java)
        val fee = json.get("fee").asString ?: "0"
        val available = json.get("available").asString ?: "0"

        //available - fee < 0
        if (BigDecimal(available).compareTo(BigDecimal(fee)) < 0) {
            showErrorTip()
        }

        //fee:xxx CET
        val textFee = "${context?.getString(R.string.fee)}: $fee CET"
        requireView().findViewById<TextView>(R.id.tx_fee).text = textFee

        //cb_xxx
        val index = voteOptions.indexOf(vote)
        // indexOf gives -1 when vote is none of the four names, and then no option is locked.
        if (index != -1) {
            val checkbox = requireView().findViewById<LinearLayout>(R.id.ll_check).getChildAt(index) as AppCompatCheckBox
            val titles = arrayOf(
                    context?.getString(R.string.vote_yes),
                    context?.getString(R.string.vote_aband),
                    context?.getString(R.string.vote_no),
                    context?.getString(R.string.vote_no_with_veto))
            checkbox.text = SpannableStringUtil.getSpannableStringWithTwoFontsAndSizeAndColor(context, titles[index],
                    context?.getString(R.string.vote_desc), Color.parseColor(titleColor), Color.parseColor(subtitleColor), 14, 12)
            // Disabled boxes are skipped by both selectOnly and getCheckedIndex, so this option
            // cannot be chosen again or sent on confirm.
            checkbox.isEnabled = false
            selectOnly(checkbox.id)
        } else {
            // With 0 as the id, every enabled box whose id is not 0 is cleared.
            selectOnly(0)
        }
        requireView().findViewById<AppCompatCheckBox>(R.id.cb_yes).setOnClickListener {
            selectOnly(requireView().findViewById<AppCompatCheckBox>(R.id.cb_yes).id)
            getCheckedIndex()
        }
        requireView().findViewById<AppCompatCheckBox>(R.id.cb_abandon).setOnClickListener {
            selectOnly(requireView().findViewById<AppCompatCheckBox>(R.id.cb_abandon).id)
            getCheckedIndex()
        }
        requireView().findViewById<AppCompatCheckBox>(R.id.cb_no).setOnClickListener {
            selectOnly(requireView().findViewById<AppCompatCheckBox>(R.id.cb_no).id)
            getCheckedIndex()
        }
        requireView().findViewById<AppCompatCheckBox>(R.id.cb_nowithveto).setOnClickListener {
            selectOnly(requireView().findViewById<AppCompatCheckBox>(R.id.cb_nowithveto).id)
            getCheckedIndex()
        }
        requireView().findViewById<TextView>(R.id.tx_base_alert_positive).setOnClickListener {
            // Clicks that ClickUtil counts as too fast are ignored; getCheckedIndex runs again so
            // that an invalid selection sends nothing.
            if (!ClickUtil.isFastClick(it)) {
                val index = getCheckedIndex()
                if (index != -1) {
                    confirmListener?.onVoteConfirmed(voteOptions[index])
                }
            }
        }
        // Sets the confirm state for the selection left by the steps above, before any click.
        getCheckedIndex()
    }

    /**
     * Stays null until setConfirmListener is called; a confirm before that does nothing.
     */
    private var confirmListener: VoteConfirmListener? = null;

    fun setConfirmListener(onConfirmClickListener: VoteConfirmListener) {
        confirmListener = onConfirmClickListener
    }

    /**
     * Nothing in this class hides the tip again, so once shown it keeps getCheckedIndex returning
     * -1 and the confirm disabled for the life of the dialog.
     */
    fun showErrorTip() {
        requireView().findViewById<TextView>(R.id.tx_error_tip).visibility = View.VISIBLE
        getCheckedIndex()
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_proposal_vote
    }

    override fun getDialogStyle(): Int {
        return R.style.BaseDialog
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupContent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface VoteConfirmListener {
        fun onVoteConfirmed(vote: String)
    }
}
