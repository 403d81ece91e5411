/*
 * Draws a two-sided depth chart from the bid and ask lists handed to its setters, each of which
 * swaps the list and asks for a redraw. onDraw sums the amounts of both sides and uses the larger
 * sum as the full height for both. It then passes each side to drawSide, which builds one closed
 * step path from the middle outward: to the left for bids, to the right for asks.
 */
package com.dallavan.wallet.main.find.dex.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Depth chart of the K-line depth tab. A renderer, drawn plainly: the cumulative bid amount as
 * a filled step area on the left half, the cumulative ask amount on the right half. No labels.
 */
public class DepthView extends View {
    private final Paint buyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<DepthItem> buyDataList = new ArrayList<>();
    private List<DepthItem> sellDataList = new ArrayList<>();
    private int pricePrecision = 8;

    public DepthView(Context context) {
        this(context, null);
    }

    public DepthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buyPaint.setColor(Color.parseColor("#6600b3b4"));
        sellPaint.setColor(Color.parseColor("#66ef336f"));
    }

    public void setPricePrecision(int pricePrecision) {
        this.pricePrecision = pricePrecision;
        invalidate();
    }

    public int getPricePrecision() {
        return pricePrecision;
    }

    /** Bids, best (highest) price first. */
    public void setBuyDataList(List<DepthItem> buyDataList) {
        // A null list becomes an empty one, so the loops in onDraw and drawSide never meet null.
        // The list is kept as given, so later changes to it show at the next redraw.
        this.buyDataList = buyDataList == null ? new ArrayList<>() : buyDataList;
        invalidate();
    }

    public List<DepthItem> getBuyDataList() {
        return buyDataList;
    }

    /** Asks, best (lowest) price first. */
    public void setSellDataList(List<DepthItem> sellDataList) {
        this.sellDataList = sellDataList == null ? new ArrayList<>() : sellDataList;
        invalidate();
    }

    public List<DepthItem> getSellDataList() {
        return sellDataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double buyTotal = 0, sellTotal = 0;
        for (DepthItem item : buyDataList) buyTotal += item.getAmount();
        for (DepthItem item : sellDataList) sellTotal += item.getAmount();
        // Both sides share one scale, so their heights compare directly: with bids totalling 30
        // and asks 10, the bid area reaches the top and the ask area a third of the height.
        double max = Math.max(buyTotal, sellTotal);
        // Nothing is drawn when both sides are empty or their amounts sum to zero or less, or
        // before layout has given the view a width.
        if (max <= 0 || getWidth() == 0) {
            return;
        }
        float half = getWidth() / 2f;
        drawSide(canvas, buyDataList, max, half, -1, buyPaint);
        drawSide(canvas, sellDataList, max, half, 1, sellPaint);
    }

    /** Steps outward from the middle, one equal-width step per level, height the running total. */
    private void drawSide(Canvas canvas, List<DepthItem> items, double max, float half, int direction, Paint paint) {
        if (items.isEmpty()) {
            return;
        }
        float h = getHeight();
        // Each side fills its half whatever its number of levels: width 400 with 4 levels gives
        // half 200 and steps of 50.
        float step = half / items.size();
        Path path = new Path();
        path.moveTo(half, h);
        double total = 0;
        float x = half;
        for (DepthItem item : items) {
            total += item.getAmount();
            // The height grows with the running total: with h 300, max 30 and a running total of
            // 10, y = 300 - 100 = 200.
            float y = (float) (h - total / max * h);
            path.lineTo(x, y);
            // direction -1 walks the bids leftward and +1 walks the asks rightward; the two lineTo
            // calls draw each level's flat top.
            x += direction * step;
            path.lineTo(x, y);
        }
        // Dropping back to the bottom edge before closing makes the step outline a fillable area.
        path.lineTo(x, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
