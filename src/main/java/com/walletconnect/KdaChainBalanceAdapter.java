/*
 * Binds one KDAChainBalance item into a row of the multi-holder recycler adapter: a chain label,
 * the balance text, a selection indicator and a divider. Clicking the row sends the item, wrapped
 * in a Message, to the adapter's event listener with event code 0 and the row position.
 */
package com.walletconnect;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;
import com.dallavan.wallet.model.response.kda.KDAChainBalance;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.R;

public class KdaChainBalanceAdapter extends MultiHolderAdapter.ItemBinder<KDAChainBalance> {

    @Override
    public int getLayoutId() {
        return R.layout.item_chain_balance;
    }

    @Override
    public void bind(Context context, int position, KDAChainBalance item, MultiHolderAdapter.MultiViewHolder holder, MultiHolderAdapter.ItemEventListener listener, int itemCount) {
        TextView chain = holder.findView(R.id.tv_chain);
        TextView balance = holder.findView(R.id.tv_balance);
        ImageView ivStatus = holder.findView(R.id.iv_status);
        View v_divider = holder.findView(R.id.v_divider);
        chain.setText("chain " + item.getChainId());
        balance.setText(item.getBalance());
        ivStatus.setVisibility(item.getSelected() ? View.VISIBLE : View.GONE);
        // The divider shows on every row except the last; for example, with itemCount 3 only
        // positions 0 and 1 show it.
        v_divider.setVisibility(position!=itemCount-1? View.VISIBLE:View.GONE);
        ClickUtil.setClickBackGround(context, holder.itemView);
        // The lambda captures the position at bind time, and a recycled holder gets a new listener
        // on its next bind.
        holder.itemView.setOnClickListener((v) ->
                dispatchClick(listener, item, position,v));
    }

    public static void dispatchClick(MultiHolderAdapter.ItemEventListener listener, KDAChainBalance item, int position,View view) {
        // Without a listener the click is dropped; Message.obtain takes a pooled message whose obj
        // carries the clicked item.
        if (listener != null) {
            Message message = Message.obtain();
            message.obj = item;
            listener.onEvent(position, 0,view, message);
        }
    }
}
