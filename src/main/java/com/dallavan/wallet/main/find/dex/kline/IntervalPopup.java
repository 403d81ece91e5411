package com.dallavan.wallet.main.find.dex.kline;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.ScreenUtil;

/**
 * Content of the K-line "more" interval popup: one row of the intervals the fixed tabs lack.
 * A click reports the interval in seconds and its title.
 */
public class IntervalPopup extends LinearLayout {
    /** Seconds of each entry of R.array.kline_more_intervals: 5m, 30m, 12h, 1 week, 1 month (30 days). */
    static final int[] INTERVALS = {60 * 5, 60 * 30, 60 * 60 * 12, 60 * 60 * 24 * 7, 60 * 60 * 24 * 30};
    private static final int NORMAL_COLOR = 0xFF8589A0;
    private static final int SELECTED_COLOR = 0xFF2A64FD;

    private final String[] titles;
    private int selectedPosition = -1;
    private OnIntervalSelectedListener onIntervalSelectedListener;

    public IntervalPopup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#1c2235"));
        titles = context.getResources().getStringArray(R.array.kline_more_intervals);
        int padding = ScreenUtil.dp2px(12);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(titles[i]);
            item.setTextSize(12);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            item.setOnClickListener(v -> {
                setSelectedPosition(position);
                if (onIntervalSelectedListener != null) {
                    onIntervalSelectedListener.onIntervalSelected(INTERVALS[position], titles[position]);
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setSelectedPosition(-1);
    }

    /** Marks the entry at position; -1 marks none. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    /** Marks the entry with this title, or none. */
    public void setSelectedPosition(String title) {
        int position = -1;
        for (int i = 0; i < titles.length; i++) {
            if (TextUtils.equals(titles[i], title)) {
                position = i;
            }
        }
        setSelectedPosition(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnIntervalSelectedListener(OnIntervalSelectedListener onIntervalSelectedListener) {
        this.onIntervalSelectedListener = onIntervalSelectedListener;
    }

    public interface OnIntervalSelectedListener {
        /** interval: seconds of the chosen entry; intervalText: its title. */
        void onIntervalSelected(int interval, String intervalText);
    }
}
