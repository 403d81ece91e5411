/*
 * Fills one item_create_name row per StoredKeyWrapper. bind shows the stored key's name, shows
 * item_current only for the current wrapper and hides the item_look_line divider on the last row.
 * A row tap makes onItemClick send the key's identifier, in a Message with event code 0, to the
 * listener if one is set.
 */
package com.walletconnect

import android.content.Context
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.wrapper.StoredKeyWrapper

class StoredKeyAdapter2 : MultiHolderAdapter.ItemBinder<StoredKeyWrapper>() {
  override fun getLayoutId() : Int = R.layout.item_create_name

  override fun bind(
    context : Context,
    pos : Int,
    itemData : StoredKeyWrapper,
    holder : MultiHolderAdapter.MultiViewHolder,
    childViewClickListener : MultiHolderAdapter.ItemEventListener?,
    count : Int
  ) {
    val nameTextView = holder.findView(R.id.keystore_name) as TextView
    val iconImageView = holder.findView(R.id.item_current) as TextView
    val lineView = holder.findView<View>(R.id.item_look_line)

    // With count 3, positions 0 and 1 keep the line and position 2 hides it.
    lineView.isVisible = pos != count - 1

    // 密钥库名字
    nameTextView.text = itemData.storedKey.name()

    // 是否显示标记
    iconImageView.isVisible = itemData.isCurrent

    holder.itemView.setOnClickListener {
      onItemClick(childViewClickListener, itemData, pos, it)
    }
  }

  private fun onItemClick(
    listener : MultiHolderAdapter.ItemEventListener?,
    itemData : StoredKeyWrapper,
    pos : Int, view : View
  ) {
    if (listener != null) {
      val message = Message.obtain()
      message.obj = itemData.storedKey.identifier()
      listener.onEvent(pos, 0, view, message)
    }
  }
}
