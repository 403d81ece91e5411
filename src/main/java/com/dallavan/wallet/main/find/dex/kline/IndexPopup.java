package com.dallavan.wallet.main.find.dex.kline;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.ScreenUtil;

/**
 * Content of the K-line index popup: a row of the main-chart indexes (MA, BOLL) and one of the
 * sub-chart indexes (MACD, KDJ, RSI, WR). A click reports which row and which entry.
 */
public class IndexPopup extends LinearLayout {
    private OnIndexSelectedListener onIndexSelectedListener;

    public IndexPopup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#1c2235"));
        addView(createRow(context, context.getResources().getStringArray(R.array.kline_main_indexes), true));
        addView(createRow(context, context.getResources().getStringArray(R.array.kline_sub_indexes), false));
    }

    private LinearLayout createRow(Context context, String[] titles, boolean main) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        int padding = ScreenUtil.dp2px(12);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(titles[i]);
            item.setTextSize(12);
            item.setTextColor(0xFF8589A0);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            item.setOnClickListener(v -> {
                if (onIndexSelectedListener != null) {
                    onIndexSelectedListener.onIndexSelected(main, position);
                }
            });
            row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    public void setOnIndexSelectedListener(OnIndexSelectedListener onIndexSelectedListener) {
        this.onIndexSelectedListener = onIndexSelectedListener;
    }

    public interface OnIndexSelectedListener {
        /** main: a main-chart index (0 MA, 1 BOLL) or else a sub-chart one (0 MACD .. 3 WR). */
        void onIndexSelected(boolean main, int position);
    }
}
