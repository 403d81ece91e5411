/*
 * Builds a centered confirmation dialog showing a proposal's number, title and proposer, plus a
 * deposit amount and fee, each followed by CET. Callers create it with newInstance, which packs
 * the values into the fragment arguments, then register a listener and show it. onViewCreated
 * copies the arguments into the layout's text views. The confirm view dismisses the dialog and
 * then notifies the listener.
 */
package com.dallavan.wallet.main.wallet.proposal

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.model.response.proposal.Proposal

class ProposalDepositConfirmDialog : BaseDialog() {

    companion object {
        /**
         * The keys "proposal", "amount" and "fee" must match those read in onViewCreated. Amount
         * and fee are shown as given, so "12.5" renders as "12.5 CET".
         */
        fun newInstance(proposal: Proposal, amount: String, fee: String): ProposalDepositConfirmDialog {
            val fragment = ProposalDepositConfirmDialog()
            val args = Bundle()
            args.putSerializable("proposal", proposal)
            args.putString("amount", amount)
            args.putString("fee", fee)
            fragment.arguments = args
            return fragment
        }
    }

    interface OnConfirmClickListener {
        fun onConfirmClick()
    }

    /**
     * Kept only in this field, not in the arguments. While it is null, confirm just dismisses the
     * dialog.
     */
    private var onConfirmClickListener: OnConfirmClickListener? = null

    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_proposal_deposit_confirm
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        return DialogPaddingParams().apply {
            left = ScreenUtil.dp2px(30f)
            right = ScreenUtil.dp2px(30f)
        }
    }

    override fun getWindowAnimation(): Int {
        return 0
    }

    override fun getDialogLocation(): Int {
        return Gravity.CENTER
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the views keep their layout text and the confirm view gets no click
        // handler.
        val arguments = arguments ?: return
        val proposal = arguments.getSerializable("proposal") as Proposal
        val amount = arguments.getString("amount")
        val fee = arguments.getString("fee")
        requireView().findViewById<TextView>(R.id.tx_id).text = "#${proposal.id}"
        requireView().findViewById<TextView>(R.id.tx_title).text = proposal.title
        requireView().findViewById<TextView>(R.id.tx_submiter).text = proposal.proposer
        requireView().findViewById<TextView>(R.id.tx_amount).text = "$amount CET"
        requireView().findViewById<TextView>(R.id.tx_fee).text = "$fee CET"
        // Dismiss runs first, so the listener is called after the dialog has started closing.
        requireView().findViewById<TextView>(R.id.tx_confirm).setOnClickListener {
            dismiss()
            onConfirmClickListener?.onConfirmClick()
        }
    }
}
