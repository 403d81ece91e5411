/*
 * Puts an ABean's title into the demo title row and turns a tap on it into event 0 with the title.
 * That code tells it apart from DemoBBinder's event 1 on the same layout.
 */
package com.walletconnect;

import android.content.Context;
import android.os.Message;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;
import com.dallavan.wallet.base.component.recyclerView.demo.model.ABean;

/** Binds a ABean row of the RecyclerView demos: its title; a tap reports event 0 with the title. */
public class DemoABinder extends MultiHolderAdapter.ItemBinder<ABean> {
    @Override
    public int getLayoutId() {
        return R.layout.item_demo_title;
    }

    @Override
    public void bind(Context context, int position, ABean item, MultiHolderAdapter.MultiViewHolder holder, MultiHolderAdapter.ItemEventListener eventListener, int itemCount) {
        TextView titleView = holder.findView(R.id.demo_title);
        titleView.setText(item.title);
        // Setting the listener on each bind replaces the one a recycled view kept. The position is
        // fixed at bind time, while item.title is read only when the tap happens.
        titleView.setOnClickListener(view -> {
            if (eventListener != null) {
                Message msg = Message.obtain();
                msg.obj = item.title;
                eventListener.onEvent(position, 0, view, msg);
            }
        });
    }
}
