/*
 * Supplies the welcome screen's pager with its page, which instantiateItem builds from the
 * new-wallet layout. The agreement line gets a tinted, tappable terms span that opens a titled web
 * page, and the create and import areas get debounced click listeners. Each listener first posts
 * StartActivityEvent on the default EventBus, which the hosting activity handles by turning off
 * swiping. It then opens a route in ComposeMainActivity through the activity passed to the
 * constructor. Both listeners keep their debounce state in ClickUtil's shared fields, so a click
 * on one view also moves the window that the other view is checked against.
 */
package com.dallavan.wallet.module.welcome

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.dallavan.wallet.R
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.StartActivityEvent
import com.walletconnect.WebUrls
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class MyViewPagerAdapter(val activity: Activity) : PagerAdapter() {

    /**
     * With a count of 1, the pager asks instantiateItem only for position 0.
     */
    override fun getCount(): Int {
        return 1
    }

    /**
     * instantiateItem returns the inflated view itself as the page key, so comparing by identity
     * matches a page to its view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

    }

    /**
     * Builds the agreement sentence by inserting the terms title into welcome_80, then makes just
     * that title clickable and colored.
     */
    fun setupAgreementText(tvAgreement: TextView) {
        val text = activity.getString(R.string.terms_of_service)
        val fullText = activity.getString(R.string.welcome_80, text)
        val spannableString = SpannableString(fullText)

        val startIndex = spannableString.indexOf(text)
        val endIndex = startIndex + text.length

        // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either edge of
        // the range.
        spannableString.setSpan(
            TermsClickableSpan(activity),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            ForegroundColorSpan(activity.getColor(R.color.colorPrimary)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tvAgreement.text = spannableString
        // Without a link movement method, the TextView does not pass touches to the ClickableSpan,
        // and the terms link would not react.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        // This hides the highlight the movement method draws behind a pressed span.
        tvAgreement.highlightColor = Color.TRANSPARENT
    }



    class TermsClickableSpan(context: Context) : ClickableSpan() {
        /**
         * A weak reference, so a span held by the TextView does not by itself keep the activity
         * alive.
         */
        private val contextRef: WeakReference<Context> = WeakReference(context)

        override fun onClick(widget: View) {
            // If the context has been collected, the click does nothing.
            if (contextRef.get() == null) return
            val context = contextRef.get()

            val url = WebUrls.SERVICE_TERMS
            // The title falls back to empty if the context is collected between the reads.
            val title = contextRef.get()?.getString(R.string.terms_of_service) ?: ""

            BaseHybridActivity.startH5PageWithTitle(context, url, title)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Uses the paint's link color and drops the default underline that ClickableSpan would
            // draw.
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }

    /**
     * Inflates with the context from AppModule and no parent, then adds the view to the container
     * and returns it as the page key. Position 0 gets the new-wallet layout, and any other
     * position gets the guide layout.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: ViewGroup
        if (position == 0) {
            view = LayoutInflater.from(AppModule.provideContext()).inflate(R.layout.fragment_new_wallet, null) as ViewGroup
            val layerCreate = view.findViewById<View>(R.id.create_layer)
            val layerImport = view.findViewById<View>(R.id.import_layer)
            val tvAgreement = view.findViewById<TextView>(R.id.tv_agreement)
            setupAgreementText(tvAgreement)
            layerCreate.setOnClickListener(CreateWalletClickListener(500,this))
            layerImport.setOnClickListener(ImportWalletClickListener(500, this))
        } else {
            view = LayoutInflater.from(AppModule.provideContext()).inflate(R.layout.fragment_home_wallet_guide, null) as ViewGroup
            val imgGuide = view.findViewById<ImageView>(R.id.img_guide)
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val tvBackupAle = view.findViewById<TextView>(R.id.tv_backup_ale)
            val tvCreateWalletTip = view.findViewById<TextView>(R.id.tv_create_wallet_tip)
            val tvCopyDesc = view.findViewById<TextView>(R.id.tv_copy_desc)
            val tvCopyTips = view.findViewById<TextView>(R.id.tv_copy_tips)

            // In the guide layout, position 1 uses p2 and its own three strings with the copy
            // texts hidden. Other positions use p3, leave the title unchanged, and show both copy
            // texts.
            when (position) {
                0 -> {
                    imgGuide?.background = ContextCompat.getDrawable(AppModule.provideContext(), R.mipmap.p1)
                    tvTitle.setText(R.string.welcome_40)
                    tvBackupAle.setText(R.string.welcome_20)
                    tvCreateWalletTip.setText(R.string.welcome_30)
                    tvCopyDesc.visibility = View.INVISIBLE
                    tvCopyTips.visibility = View.INVISIBLE
                }
                1 -> {
                    imgGuide?.background = ContextCompat.getDrawable(AppModule.provideContext(), R.mipmap.p2)
                    tvTitle.setText(R.string.welcome_390)
                    tvBackupAle.setText(R.string.welcome_721)
                    tvCreateWalletTip.setText(R.string.welcome_722)
                    tvCopyDesc.visibility = View.INVISIBLE
                    tvCopyTips.visibility = View.INVISIBLE
                }
                else -> {
                    imgGuide?.background = ContextCompat.getDrawable(AppModule.provideContext(), R.mipmap.p3)
                    tvBackupAle.setText(R.string.welcome_760)
                    tvCreateWalletTip.setText(R.string.welcome_761)
                    tvCopyDesc.setText(R.string.welcome_762)
                    tvCopyDesc.visibility = View.VISIBLE
                    tvCopyTips.visibility = View.VISIBLE
                }
            }
        }
        container.addView(view)
        return view
    }

    /**
     * Debounce example with interval 500: a click at 1000 and then a click on the same view at
     * 1300 gives a gap of 300, so the second click is ignored. A click at 1600 gives a gap of 600,
     * which is not under 500, so it goes through.
     */
    private class CreateWalletClickListener(private val interval: Long, private val adapter: MyViewPagerAdapter) : View.OnClickListener {
        override fun onClick(view: View) {
            // 防止重复点击：同一控件在间隔时间内的再次点击被忽略
            val currentTimeMillis = System.currentTimeMillis()
            val isValidClick = !(ClickUtil.lastClickTime != 0L &&
                    currentTimeMillis - ClickUtil.lastClickTime < interval &&
                    ClickUtil.lastClickViewId == view.id)
            // The time and id are stored even for ignored clicks, so fast repeated tapping keeps
            // pushing the window forward.
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (isValidClick) {
                // 立即停止滚动
                EventBus.getDefault().post(StartActivityEvent())
                // The "type" entry set to "create" goes to the set_wallet_name route along with
                // the navigation.
                val b = Bundle().apply {
                    putString("type", "create")
                }
                ComposeMainActivity.start(adapter.activity, "wallet/set_wallet_name", b)
            }
        }
    }

    /**
     * Same debounce and event steps as CreateWalletClickListener, but it opens the import_guide
     * route with no bundle.
     */
    private class ImportWalletClickListener(private val interval: Long, private val adapter: MyViewPagerAdapter) : View.OnClickListener {
        override fun onClick(view: View) {
            // 防止重复点击：同一控件在间隔时间内的再次点击被忽略
            val currentTimeMillis = System.currentTimeMillis()
            val isValidClick = !(ClickUtil.lastClickTime != 0L &&
                    currentTimeMillis - ClickUtil.lastClickTime < interval &&
                    ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (isValidClick) {
                // 立即停止滚动
                EventBus.getDefault().post(StartActivityEvent())
                ComposeMainActivity.start(adapter.activity, "wallet/import_guide")
            }
        }
    }
}
