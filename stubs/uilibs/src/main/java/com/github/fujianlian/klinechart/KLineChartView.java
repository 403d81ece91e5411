// Stand-in for KChartLib's KLineChartView (com.github.fujianlian.klinechart, not served): a chart
// renderer, so this plain view draws the adapter's candles (or a close-price line), the MA/BOLL
// overlay and a grid, newest candle at the right edge. No scrolling, scaling, sub-charts or labels.
package com.github.fujianlian.klinechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.fujianlian.klinechart.base.IDateTimeFormatter;
import com.github.fujianlian.klinechart.draw.Status;

public class KLineChartView extends View {
    private final Paint gridPaint = new Paint();
    private final Paint upPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint downPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private KLineChartAdapter adapter;
    private IDateTimeFormatter dateTimeFormatter;
    private String language;
    private int gridRows = 4;
    private int gridColumns = 4;
    private Status mainDrawType = Status.MA;
    private int childDraw = -1;
    private boolean mainDrawLine;
    private boolean scrollToEndColumn;
    private final float candleWidth;

    public KLineChartView(Context context) {
        this(context, null);
    }

    public KLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gridPaint.setColor(0x33FFFFFF);
        upPaint.setColor(Color.parseColor("#00b3b4"));
        downPaint.setColor(Color.parseColor("#ef336f"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        candleWidth = 6f * getResources().getDisplayMetrics().density;
    }

    public void setAdapter(KLineChartAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setObserver(this::notifyChanged);
        }
        notifyChanged();
    }

    public KLineChartAdapter getAdapter() {
        return adapter;
    }

    public void setDateTimeFormatter(IDateTimeFormatter dateTimeFormatter) {
        this.dateTimeFormatter = dateTimeFormatter;
    }

    public IDateTimeFormatter getDateTimeFormatter() {
        return dateTimeFormatter;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setGridRows(int gridRows) {
        this.gridRows = Math.max(1, gridRows);
        invalidate();
    }

    public void setGridColumns(int gridColumns) {
        this.gridColumns = Math.max(1, gridColumns);
        invalidate();
    }

    public void changeMainDrawType(Status status) {
        mainDrawType = status;
        invalidate();
    }

    public Status getMainDrawType() {
        return mainDrawType;
    }

    /**
     * Only stored here: onDraw never reads childDraw, so no sub-chart appears and hideChildDraw
     * changes nothing visible, whereas KChartLib's view draws the chosen sub-chart, such as MACD
     * or KDJ, below the main chart.
     */
    public void setChildDraw(int position) {
        childDraw = position;
        invalidate();
    }

    public void hideChildDraw() {
        childDraw = -1;
        invalidate();
    }

    public void setMainDrawLine(boolean isLine) {
        mainDrawLine = isLine;
        invalidate();
    }

    public void setScrollToEndColumn(boolean scrollToEndColumn) {
        this.scrollToEndColumn = scrollToEndColumn;
    }

    /** Removes the candles shown. */
    public void clearData() {
        if (adapter != null) {
            adapter.clearData();
        }
        invalidate();
    }

    /** Returns the view to its first state before new data comes. */
    public void resetState() {
        scrollToEndColumn = false;
        invalidate();
    }

    public void notifyChanged() {
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        for (int i = 0; i <= gridRows; i++) {
            canvas.drawLine(0, h * i / (float) gridRows, w, h * i / (float) gridRows, gridPaint);
        }
        for (int i = 0; i <= gridColumns; i++) {
            canvas.drawLine(w * i / (float) gridColumns, 0, w * i / (float) gridColumns, h, gridPaint);
        }
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0 || w == 0 || h == 0) {
            return;
        }
        int shown = Math.min(count, Math.max(1, (int) (w / (candleWidth * 1.5f))));
        int start = count - shown;
        float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
        for (int i = start; i < count; i++) {
            KLineEntity e = adapter.getItem(i);
            max = Math.max(max, e.High);
            min = Math.min(min, e.Low);
        }
        float range = max - min == 0 ? 1 : max - min;
        float step = w / (float) shown;
        Float lastX = null, lastY = null;
        for (int i = start; i < count; i++) {
            KLineEntity e = adapter.getItem(i);
            float x = (i - start) * step + step / 2;
            float yClose = h - (e.Close - min) / range * h;
            if (mainDrawLine) {
                linePaint.setColor(upPaint.getColor());
                if (lastX != null) canvas.drawLine(lastX, lastY, x, yClose, linePaint);
                lastX = x;
                lastY = yClose;
                continue;
            }
            float yOpen = h - (e.Open - min) / range * h;
            Paint p = e.Close >= e.Open ? upPaint : downPaint;
            canvas.drawLine(x, h - (e.High - min) / range * h, x, h - (e.Low - min) / range * h, p);
            canvas.drawRect(x - candleWidth / 2, Math.min(yOpen, yClose), x + candleWidth / 2,
                    Math.max(Math.max(yOpen, yClose), Math.min(yOpen, yClose) + 1), p);
        }
        if (!mainDrawLine && mainDrawType != Status.NONE) {
            linePaint.setColor(Color.YELLOW);
            for (int i = start + 1; i < count; i++) {
                KLineEntity a = adapter.getItem(i - 1), b = adapter.getItem(i);
                float x0 = (i - 1 - start) * step + step / 2, x1 = (i - start) * step + step / 2;
                // The overlay is a single yellow line, MA5Price for MA and the middle band mb
                // otherwise, whereas KChartLib's main chart draws several moving averages and also
                // the upper and lower BOLL bands.
                float v0 = mainDrawType == Status.MA ? a.MA5Price : a.mb;
                float v1 = mainDrawType == Status.MA ? b.MA5Price : b.mb;
                canvas.drawLine(x0, h - (v0 - min) / range * h, x1, h - (v1 - min) / range * h, linePaint);
            }
        }
    }
}
