/*
 * The ListView counterpart of DemoABinder shows a DemoAListItem's title in the shared title row.
 * It reports a tap as id 0 with the title, matching the item's type 0.
 */
package com.walletconnect;

import android.content.Context;
import android.os.Message;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.listview.ListMultiHolderAdapter;

/** Renders a type-0 row of the ListView demos: its title; a tap reports id 0 with the title. */
public class DemoAListRenderer extends ListMultiHolderAdapter.ItemRenderer<DemoAListItem> {
    @Override
    public int getLayoutId() {
        return R.layout.item_demo_title;
    }

    @Override
    public void render(Context context, int position, DemoAListItem item, ListMultiHolderAdapter.ViewHolder holder, ListMultiHolderAdapter.MessageListener listener, int count) {
        TextView titleView = holder.findView(R.id.demo_title);
        titleView.setText(item.title);
        titleView.setOnClickListener(view -> {
            // A null listener makes the tap do nothing, and the Message comes from Android's
            // shared pool rather than being a new object.
            if (listener != null) {
                Message msg = Message.obtain();
                msg.obj = item.title;
                listener.onMessage(position, 0, view, msg);
            }
        });
    }
}
