/*
 * Shows coin and token logos, chain labels, copyable text and balances in Android views, and keeps
 * no state of its own. Custom items and tokens load a remote logo through ImageLoader with a
 * generated placeholder built from the symbol and a background colour. Native coins instead get a
 * bundled drawable found by their lowercased type through ResourceUtil. The two-view showLogo
 * first shows a one-letter RoundTextView badge and swaps in the image only when Glide delivers it.
 * The copy helpers append an icon span to the text and attach a click listener that copies the
 * text or opens a dialog.
 */
package com.dallavan.wallet.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.assetdetail.base.CopyTipDialog
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.MTextView
import com.dallavan.wallet.widget.RoundTextView
import com.walletconnect.ImageLoader
import com.walletconnect.PlaceholderFactory

import java.util.Locale
import com.walletconnect.AppLogger

object CoinDisplayUtil {
    @JvmStatic
    fun showLogo(context: Context, tokenItem: TokenItem, imageIcon: ImageView) {
        // The custom check runs before the token check, so a custom token uses showCustomLogo,
        // whose placeholder gets an empty logo URL and colours taken from the symbol alone.
        if (tokenItem.isCustom) {
            showCustomLogo(context, tokenItem.symbol, tokenItem.logo ?: "", imageIcon)
            return
        }
        if (CoinUtil.isToken(tokenItem)) {
            // A null logo becomes an empty string, so the loader still gets a URL argument and the
            // placeholder is still built.
            val logoUrl = tokenItem.logo ?: ""
            val colorList = StyleUtil.getTokenBgColor(context, tokenItem)
            ImageLoader.loadImage(
                context, logoUrl, imageIcon,
                PlaceholderFactory.createPlaceholder(context, tokenItem.symbol, logoUrl, colorList, 32, 32, 22)
            )
        } else {
            // Locale.ROOT keeps the lowercasing the same on every device locale, so for example
            // type "ETH" always looks up "eth" and never a locale-specific form.
            val coinName = tokenItem.type.lowercase(Locale.ROOT)
            imageIcon.setImageResource(ResourceUtil.getResourceId(coinName))
        }
    }

    @JvmStatic
    fun showLogo(
        context: Context, tokenItem: TokenItem, imageIcon: ImageView,
        txIcon: RoundTextView, isPositionRight: Boolean = true, forthDark: Boolean = false
    ) {
        // The letter badge is shown at once so the slot is never blank while the remote logo
        // loads, for example symbol "usdt" shows "U" on the token's colour.
        if (CoinUtil.isToken(tokenItem) || tokenItem.isCustom) {
            imageIcon.visibility = View.GONE
            txIcon.visibility = View.VISIBLE
            txIcon.text = getTokenIconSymbol(tokenItem.symbol)
            txIcon.setRoundBgColor(StyleUtil.getTokenBgColor(context, tokenItem))
            ImageLoader.loadTarget(context, tokenItem.logo, object : CustomViewTarget<ImageView, Drawable>(imageIcon) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    LogUtil.d("GlideImageLoader", "onResourceReady: ")
                    // isPositionRight is captured when the load starts; if it is false, the loaded
                    // drawable is dropped and the badge stays visible.
                    if (isPositionRight) {
                        imageIcon?.visibility = View.VISIBLE
                        txIcon?.visibility = View.GONE
                        imageIcon.setImageDrawable(resource)
                    } else {
                        LogUtil.d("logoUtil", "position != tag")
                        LogUtil.d("GlideImageLoader", "else: ")
                    }
                }

                // On failure nothing changes, so the letter badge set above remains as the logo.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    LogUtil.d("GlideImageLoader", "onLoadFailed: ")
                }

                override fun onResourceCleared(placeholder: Drawable?) {
                    LogUtil.d("GlideImageLoader", "onResourceCleared: ")
                }
            })
        } else {
            // For native coins the badge is hidden, and forthDark is passed through to choose the
            // bundled drawable.
            imageIcon.visibility = View.VISIBLE
            txIcon.visibility = View.GONE
            imageIcon.setImageResource(
                ResourceUtil.getResourceId(tokenItem.type.lowercase(Locale.ROOT), forthDark = forthDark)
            )
        }
    }

    @JvmStatic
    fun showChain(txChain: TextView, tokenItem: TokenItem) {
        // The chain label appears only for mnemonic wallets showing a token. TRX tokens show the
        // value CoinUtil derives from the contract address, and other tokens show their type, for
        // example "ETH".
        if (StoredKeyUtil.isMnemonic() && CoinUtil.isToken(tokenItem)) {
            txChain.visibility = View.VISIBLE
            txChain.text = if (tokenItem.type == "TRX") {
                CoinUtil.getTRXTokenType(tokenItem.address)
            } else {
                tokenItem.type
            }
        } else {
            txChain.visibility = View.GONE
        }
    }

    @JvmStatic
    fun showChainLogo(context: Context, chainItem: ChainItem, imageIcon: ImageView) {
        // Custom chains load a remote logo. Built-in chains use a bundled drawable with forthDark
        // fixed to false.
        if (chainItem.isCustom) {
            showCustomLogo(context, chainItem.coinSymbol, chainItem.logo, imageIcon)
        } else {
            showSupportChainLogo(chainItem.coinSymbol, imageIcon, false)
        }
    }

    @JvmStatic
    fun showCustomLogo(context: Context, symbol: String, logo: String, imageIcon: ImageView) {
        ImageLoader.loadImage(
            context, logo, imageIcon,
            PlaceholderFactory.createPlaceholder(context, symbol, "", StyleUtil.getTokenBgColor(context, symbol), 32, 32, 22)
        )
    }

    @JvmStatic
    fun showSupportChainLogo(coin: String, imageIcon: ImageView, forthDark: Boolean) {
        // An empty coin falls back to the BSC drawable. Otherwise the lowercased coin is looked up
        // with the second argument set to true.
        val resId = if (AppLogger.isEmpty(coin)) {
            R.drawable.icon_bsc_logo
        } else {
            ResourceUtil.getResourceId(coin.lowercase(Locale.ROOT), true, forthDark)
        }
        imageIcon.setImageResource(resId)
    }

    /**
     * Returns the uppercased first character, for example "usdt" gives "U" and "a" gives "A"; an
     * empty symbol gives "".
     */
    fun getTokenIconSymbol(symbol: String): String {
        if (TextUtils.isEmpty(symbol)) {
            return ""
        }
        val subString = if (symbol.length > 1) symbol.substring(0, 1) else symbol
        return subString.uppercase(Locale.ROOT)
    }

    fun setCopyTx(context: Context, textView: MTextView, text: String, showCopyIcon: Boolean = true) {
        // The style is applied before the early return, so plain values such as empty text or the
        // reward labels look the same as copyable ones.
        textView.setTextSize(14f)
        textView.setTextColor(context.getColor(R.color.color_strong_blue))
        textView.setMinHeight(ScreenUtil.dp2px(20f))
        // Empty text and the "reward_block" and "reward_uncle" markers are shown as plain text
        // with no icon and no click listener.
        if (AppLogger.isEmpty(text) || "reward_block" == text || "reward_uncle" == text) {
            textView.setText(text)
            return
        }
        val drawable = ContextCompat.getDrawable(AppModule.provideContext(), R.drawable.icon_copy)
            ?: return
        drawable.setBounds(0, 0, ScreenUtil.dp2px(18f), ScreenUtil.dp2px(18f))
        // Two spaces are appended and the span replaces only the last one, so one space stays as a
        // gap. For example "0xab" becomes length 6 and the icon covers index 5 to 6.
        val spannableString = SpannableStringBuilder("$text  ")
        // With showCopyIcon false the trailing spaces remain and the click still copies, so only
        // the icon is left out.
        if (showCopyIcon) {
            spannableString.setSpan(
                ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                spannableString.length - 1, spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.setMText(spannableString)
        textView.setOnClickListener(View.OnClickListener {
            // The clipboard gets the original text, without the appended spaces.
            CopyUtil.copy(text)
            ToastUtil.show(context.getString(R.string.copied))
        })
    }

    /**
     * Displays the shortened textElliMiddle, but hands the full text to the dialog;
     * FragmentActivity is needed for its supportFragmentManager.
     */
    fun setCopyTxElliMiddle(
        context: FragmentActivity, textView: MTextView, text: String, textElliMiddle: String
    ) {
        textView.setTextSize(14f)
        textView.setTextColor(context.getColor(R.color.color_on_surface_high))
        textView.setMinHeight(ScreenUtil.dp2px(20f))
        // If either string is empty or text is a reward marker, only textElliMiddle is shown, with
        // no icon or listener.
        if (AppLogger.isEmpty(text) || AppLogger.isEmpty(textElliMiddle) || "reward_block" == text || "reward_uncle" == text) {
            textView.setText(textElliMiddle)
            return
        }
        val drawable = ContextCompat.getDrawable(AppModule.provideContext(), R.drawable.icon_copy)
            ?: return
        // The icon here is 14dp and baseline-aligned, while setCopyTx uses an 18dp bottom-aligned
        // icon.
        drawable.setBounds(0, 0, ScreenUtil.dp2px(14f), ScreenUtil.dp2px(14f))
        val spannableString = SpannableStringBuilder("$textElliMiddle  ")
        spannableString.setSpan(
            ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
            spannableString.length - 1, spannableString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.setMText(spannableString)
        textView.setOnClickListener(View.OnClickListener {
            CopyTipDialog.create(context, text).show(context.supportFragmentManager)
        })
    }

    fun showBalance(textView: TextView, balance: String) {
        // An empty balance shows "0" and leaves the current text size unchanged.
        if (TextUtil.isEmpty(balance)) {
            textView.setText("0")
            return
        }
        textView.setText(balance)
        // Strings longer than 12 characters shrink to 12sp, for example "1234567.123456" has 14
        // characters and gets 12sp, while "0.5" keeps 14sp.
        textView.setTextSize(if (balance.length > 12) 12f else 14f)
    }
}
