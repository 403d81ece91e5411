/*
 * Shows the lock-time choices as a list and reports which row was tapped to a registered listener.
 * The list is built from two parallel resource arrays, one of display labels and one of integer
 * values, paired by index. onViewCreated loads the items and builds a multi-holder adapter with a
 * single holder registered for view type 0. It then wraps the RecyclerView and hands the list to
 * the wrapper. Only the row position reaches the listener, not the item or its value.
 */
package com.dallavan.wallet.main.applock;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder;
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper;
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog;
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams;
import com.dallavan.wallet.mode.applock.AppLockTimeItem;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtils;

import holder.AppLockTimeItemHolder;

public final class AppLockTimeDialog extends BaseDialog {
    private RecyclerViewWrapper<AppLockTimeItem> mRecyclerWrapper;
    /**
     * Owned by the dialog and refilled by loadLockTimeItems; this same list instance is the one
     * handed to the wrapper.
     */
    private final List<AppLockTimeItem> lockTimeItems = new ArrayList<>();
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private LockTimeListener listener;

    @Override
    protected int getDialogStyle() {
        return 2131821079;
    }

    @Override
    protected DialogPaddingParams createDialogPaddingParams() {
        DialogPaddingParams params = new DialogPaddingParams();
        // Insets the dialog 10dp on each side, converted to pixels for the current screen density.
        params.left = DensityUtils.dp2px(10.0F);
        params.right = DensityUtils.dp2px(10.0F);
        return params;
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492996;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Items must be loaded before the list is handed to the wrapper at the end of this method.
        loadLockTimeItems();
        MultiHolderAdapter<AppLockTimeItem> adapter = new MultiHolderAdapter<>(getContext());
        adapter.registerHolder(0, new AppLockTimeItemHolder()).setItemEventListener(createItemClickListener());
        mRecyclerWrapper = new RecyclerViewBuilder<AppLockTimeItem>
                ((RecyclerView) view.findViewById(R.id.base_recyclerview))
                .setAdapter(adapter)
                .build();
        mRecyclerWrapper.setData(lockTimeItems);
    }

    private MultiHolderAdapter.ItemEventListener createItemClickListener() {
        return (position, eventType, view, message) -> {
            // Event type 0 is treated as a row tap; every other event type is dropped.
            if (eventType == 0) {
                if (listener != null) {
                    listener.onTimeSelected(position);
                }
            }
        };
    }

    private void loadLockTimeItems() {
        // Clearing first keeps the list from doubling if the view is created again on the same
        // dialog.
        lockTimeItems.clear();
        String[] lockTimeShowArray = getResources().getStringArray(R.array.lock_time_show);
        int[] lockTimeArray = getResources().getIntArray(R.array.lock_time);
        // The loop runs over the label array, so the value array must be at least as long; with 3
        // labels and 2 values, lockTimeArray[2] throws ArrayIndexOutOfBoundsException, while extra
        // values are ignored.
        for (int i = 0; i <= lockTimeShowArray.length - 1; i++) {
            lockTimeItems.add(new AppLockTimeItem(lockTimeShowArray[i], lockTimeArray[i]));
        }
    }

    public void setListener(LockTimeListener listener) {
        this.listener = listener;
    }

    public interface LockTimeListener {
        /**
         * The position is the index into the resource arrays, since items are added in array
         * order.
         */
        void onTimeSelected(int itemPosition);
    }
}
