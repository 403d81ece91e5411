/*
 * Caps the ListView's measured height at maxHeight when the parent offers more, keeping the
 * parent's measure mode; a maxHeight of zero or less leaves measuring unchanged.
 */
package com.dallavan.wallet.base.component.listview;

import android.widget.ListView;

public class ListViewMaxHeight extends ListView {

    public int maxHeight;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int listViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (this.maxHeight > 0 && this.maxHeight < listViewHeight) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, mode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected ListViewMaxHeight() {
        super(null);
    }
}
