package com.dallavan.wallet.module.home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.WebUrls
import java.lang.ref.WeakReference

class NoWalletsFragment : BasePageFragment() {
    companion object {}

    override fun getContentLayoutId(): Int {
        return R.layout.layout_no_wallet
    }

    override fun initializeView() {
        super.initializeView()
        setAgreementText(mRootView.findViewById(R.id.tv_agreement))
    }

    /**
     * Builds the agreement sentence with the terms title inserted. It then marks the first
     * occurrence of that title as a clickable, accent-colored link.
     */
    fun setAgreementText(tvAgreement: TextView) {
        val terms = getString(R.string.terms_of_service)
        val agreement = getString(2131886114, terms)
        val mSpannable = SpannableString(agreement)

        val start = mSpannable.indexOf(terms)
        mSpannable.setSpan(
            TermsLinkSpan(requireContext()), start, start + terms.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mSpannable.setSpan(
            ForegroundColorSpan(requireContext().getColor(R.color.colorAccent)), start, start + terms.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvAgreement.text = mSpannable
        // The TextView only passes taps to a ClickableSpan when a LinkMovementMethod is set.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        // Hides the background highlight that the movement method draws behind a pressed link.
        tvAgreement.highlightColor = Color.TRANSPARENT
    }

    override fun registerListener() {
        super.registerListener()
        // Both buttons use a 500 ms guard and write the same ClickUtil fields. Taps on create at 0
        // ms and 300 ms open one screen. Tapping create and then import within 500 ms opens both,
        // because the view ids differ.
        mRootView.findViewById<View>(R.id.layer_create).setOnClickListener(CreateWalletClickListener(500, this))
        mRootView.findViewById<View>(R.id.layer_import).setOnClickListener(ImportWalletClickListener(500, this))
    }

    /**
     * Opens the wallet naming screen with type "create" in the bundle. It does nothing once the
     * fragment is detached from its activity.
     */
    class CreateWalletClickListener constructor(private val intervalMs: Long, private val fragment: NoWalletsFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // a second click on the same view within the interval is ignored
            val isRepeated = ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < intervalMs && ClickUtil.lastClickViewId == v.id
            // The time and view id are saved even for an ignored click. Tapping every 400 ms
            // therefore keeps every tap after the first suppressed.
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = v.id
            if (isRepeated) return

            fragment.activity?.let { activity ->
                val bundle = Bundle()
                bundle.putString("type", "create")
                ComposeMainActivity.start(activity, "wallet/set_wallet_name", bundle)
            }

        }
    }

    /**
     * Opens the import guide screen. It uses the same click guard and detached check as the create
     * listener, but passes no bundle.
     */
    class ImportWalletClickListener constructor(private val intervalMs: Long, private val fragment: NoWalletsFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // a second click on the same view within the interval is ignored
            val isRepeated = ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < intervalMs && ClickUtil.lastClickViewId == v.id
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = v.id
            if (isRepeated) return

            fragment.activity?.let {
                ComposeMainActivity.start(fragment.requireContext(), "wallet/import_guide")
            }
        }
    }

    class TermsLinkSpan(context: Context) : ClickableSpan() {

        /**
         * The span lives inside the TextView's text, so it holds the context weakly. A click after
         * the context is collected does nothing.
         */
        private val contextRef: WeakReference<Context> = WeakReference(context)

        override fun onClick(widget: View) {
            val context = contextRef.get() ?: return
            BaseHybridActivity.startH5PageWithTitle(context, WebUrls.SERVICE_TERMS, contextRef.get()?.getString(2131887377) ?: "")
        }

        /**
         * Draws the span in the paint's link color with no underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }
}
