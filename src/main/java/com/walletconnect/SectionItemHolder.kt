/*
 * Binds one row of an NFT grid that holds up to two NFTs side by side, one on the left and one on
 * the right. `bind` shows or hides each half, then fills the name, token id, image and item count
 * of each NFT that is present. It also sets a click listener on that half. A click goes to one of
 * the two companion helpers, which wrap the clicked NFT in a `Message` and hand it to the
 * adapter's listener. Both sides report the same row position and event type, so receivers tell
 * left from right only by the object in the message.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.nft.NFTInfo
import com.dallavan.wallet.model.response.nft.NFTInfo2Together
import com.dallavan.wallet.util.DarkModeUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil

/**
 * Binder for `NFTInfo2Together` rows in a `MultiHolderAdapter`, inflating `R.layout.nft_section`.
 */
class SectionItemHolder : MultiHolderAdapter.ItemBinder<NFTInfo2Together>() {

    override fun getLayoutId(): Int {
        return R.layout.nft_section
    }

    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context,
        pos: Int,
        itemData: NFTInfo2Together,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
        val leftLin = holder.findView<View>(R.id.left_lin)
        var aRightLin = holder.findView<View>(R.id.right_lin)
        val leftNft = itemData.leftNft
        val rightNft = itemData.rightNft

        // A missing NFT is made INVISIBLE rather than GONE, so its half keeps its layout space and
        // the other half stays where it is.
        if (leftNft != null) {
            leftLin?.visibility = View.VISIBLE
        } else {
            leftLin?.visibility = View.INVISIBLE
        }
        if (rightNft != null) {
            aRightLin?.visibility = View.VISIBLE
        } else {
            aRightLin?.visibility = View.INVISIBLE
        }
        // A null side is neither filled nor given a click listener here; only its visibility was
        // set above.
        if (leftNft != null) {
            leftNft.run {
                var iv = holder.findView<ImageView>(R.id.left_image)
                var tv = holder.findView<TextView>(R.id.left_name)
                var idTv = holder.findView<TextView>(R.id.left_id)
                val leftVaItemCount = holder.findView<TextView>(R.id.left_va_item_count)
                var leftIvVideoImage = holder.findView<ImageView>(R.id.left_iv_video_image)
                // Names are shortened by `TextUtil.ellipsisMiddle` with a limit of 23.
                tv.text = TextUtil.ellipsisMiddle(name, 23)
                // With an empty token id the id line is GONE, so it takes no space under the name.
                if (!TextUtil.isEmpty(tokenId)) {
                    idTv?.visibility = View.VISIBLE
                    idTv.text = context.getString(R.string.nft_id, tokenId)
                } else {
                    idTv?.visibility = View.GONE
                }
                // `context` is cast to `Activity` here, so binding with a non-Activity context
                // throws `ClassCastException`. The two branches differ only in the video
                // drawables: the dark set is used under a dark system theme.
                if (DarkModeUtil.isSystemInDarkTheme(context as Activity)){
                    ImageLoader.loadNftImage(
                        context,
                        image,
                        iv,
                        leftIvVideoImage,
                        ScreenUtil.dp2px(12.0f),
                        R.drawable.nft_list_video_dark,
                        R.drawable.nft_list_video_icon_dark,
                        R.anim.placeholder_anim
                    )
                }else{
                    ImageLoader.loadNftImage(
                        context,
                        image,
                        iv,
                        leftIvVideoImage,
                        ScreenUtil.dp2px(12.0f),
                        R.drawable.nft_list_video,
                        R.drawable.nft_list_video_icon,
                        R.anim.placeholder_anim
                    )
                }
                // Only items where is1155 is true show a count. For example, a count of 3 is
                // shown as "x3".
                if (is1155) {
                    leftVaItemCount?.visibility = View.VISIBLE
                    // Inside `run`, `this.count` is the NFT's own count, not the `count` parameter
                    // of `bind`.
                    leftVaItemCount.text = "x${this.count}"
                } else {
                    leftVaItemCount?.visibility = View.GONE
                }
            }
            // The listener sits on the whole left container, so a tap anywhere on that half
            // dispatches `leftNft`.
            holder.itemView.findViewById<ConstraintLayout>(R.id.left_lin).setOnClickListener { v ->
                dispatchLeftClick(childViewClickListener,leftNft,pos,v)
            }
        }
        // The right half mirrors the left, using the right-side view ids.
        if (rightNft != null) {
            rightNft.run {
                var iv = holder.findView<ImageView>(R.id.right_image)
                var tv = holder.findView<TextView>(R.id.right_name)
                var idTv = holder.findView<TextView>(R.id.right_id)
                val rightVaItemCount = holder.findView<TextView>(R.id.right_va_item_count)
                var rightIvVideoImage = holder.findView<ImageView>(R.id.right_iv_video_image)
                tv.text = TextUtil.ellipsisMiddle(name, 23)
                if (!TextUtil.isEmpty(tokenId)) {
                    idTv?.visibility = View.VISIBLE
                    idTv.text = context.getString(R.string.nft_id, tokenId)
                } else {
                    idTv?.visibility = View.GONE
                }
                if (DarkModeUtil.isSystemInDarkTheme(context as Activity)){
                    ImageLoader.loadNftImage(
                        context,
                        image,
                        iv,
                        rightIvVideoImage,
                        ScreenUtil.dp2px(12.0f),
                        R.drawable.nft_list_video_dark,
                        R.drawable.nft_list_video_icon_dark,
                        R.anim.placeholder_anim
                    )
                }else{
                    ImageLoader.loadNftImage(
                        context,
                        image,
                        iv,
                        rightIvVideoImage,
                        ScreenUtil.dp2px(12.0f),
                        R.drawable.nft_list_video,
                        R.drawable.nft_list_video_icon,
                        R.anim.placeholder_anim
                    )
                }
                if (is1155) {
                    rightVaItemCount?.visibility = View.VISIBLE
                    // As on the left, `this.count` reads `rightNft.count`.
                    rightVaItemCount.text = "x${this.count}"
                } else {
                    rightVaItemCount?.visibility = View.GONE
                }
            }
            holder.itemView.findViewById<ConstraintLayout>(R.id.right_lin).setOnClickListener { v -> dispatchRightClick(childViewClickListener,rightNft,pos,v)}
        }
    }

    /**
     * Click helpers shared by every instance.
     */
    companion object {
        private fun dispatchLeftClick(
            childViewClickListener: MultiHolderAdapter.ItemEventListener?,
            leftNft: NFTInfo,pos: Int,v: View?
        ) {
            // With no listener the click is dropped and no `Message` is obtained.
            childViewClickListener?.let {
                // `Message.obtain` takes a message from the global pool. Its `obj` carries the
                // clicked NFT.
                val msg = Message.obtain().apply { obj = leftNft }
                // The event type is 0 for both sides, so the receiver must read `msg.obj` to learn
                // which NFT was tapped.
                childViewClickListener.onEvent(pos,0,v,msg)
        }
    }

        private fun dispatchRightClick(
            childViewClickListener: MultiHolderAdapter.ItemEventListener?,
            rightNft: NFTInfo, pos: Int, v: View?
        ) {
            childViewClickListener?.let {
                val msg = Message.obtain().apply { obj = rightNft }
                // Same event type 0 as the left side.
                childViewClickListener.onEvent(pos,0,v,msg)
            }

    }
}
}
