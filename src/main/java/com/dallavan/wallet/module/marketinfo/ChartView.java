/*
 * Draws a price history as a line chart with a gradient fill beneath it, markers and labels at the
 * highest and lowest prices, and a popup that shows the price and date of a touched point. Callers
 * pass data through setData and then call refresh. refresh finds the extremes from a sorted copy,
 * rebuilds the paints, and triggers a measure, which sets xStep, and then a redraw. Each draw
 * rebuilds the shared points array of pixel positions, and the fill, line, labels and
 * selected-point marker all read from it. A touch near a point sets selectedIndex and touchActive,
 * redraws, and places the popup above that point; a touch away from every point clears the
 * selection and dismisses the popup.
 */
package com.dallavan.wallet.module.marketinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.model.cmc.CMCPrice;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.FontUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.ScreenUtil;
import com.dallavan.wallet.util.SpannableStringUtil;
import com.dallavan.wallet.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartView extends View {
    // Visual properties
    public float strokeWidth = ScreenUtil.dp2pxF(1);
    public float leftPadding = 30;
    public float bottomPadding = 45;
    public int topMargin = ScreenUtil.dp2px(30);
    public int bottomMargin = ScreenUtil.dp2px(30);
    public float labelOffsetBelow = ScreenUtil.dp2pxF(17);
    public float labelOffsetAbove = ScreenUtil.dp2pxF(7);
    public int touchDotRadius = ScreenUtil.dp2px(4);
    public int innerDotRadius = ScreenUtil.dp2px(2);
    public int markerDotRadius = ScreenUtil.dp2px(3);
    public int markerInnerDotRadius = ScreenUtil.dp2px(1);
    public int touchHitRadius = ScreenUtil.dp2px(30);
    public int labelTextSize = ScreenUtil.sp2px(14);
    
    // Data
    public ArrayList<CMCPrice> prices = new ArrayList<>();
    /**
     * Horizontal pixel distance between neighbouring points, set in updateXStep from the measured
     * width and the price count.
     */
    public float xStep;
    public CMCPrice maxPrice;
    public CMCPrice minPrice;
    public Paint linePaint, textPaint, fillPaint;
    /**
     * One row per price holding its x and y in view pixels; setData allocates it with the same
     * length as prices so the drawing loops can index both together.
     */
    public float[][] points;
    public Path fillPath;
    
    // Interactive state
    public int selectedIndex = -1;
    public PopupWindow popupWindow;
    public boolean darkTheme = true;
    /**
     * Chooses whether the popup date shows only the day or also hours and minutes.
     */
    public boolean dateOnly = true;
    public boolean touchActive;

    /**
     * initChart runs here so linePaint exists before the first onMeasure calls updateXStep on it.
     */
    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    /**
     * Called when view size is measured. Updates xStep for point spacing and
     * the stroke settings of the line paint.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateXStep();
    }

    /**
     * Draws all chart elements: line, fill gradient, labels, and selected point.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill is painted first, on the points computed here, so the line and markers stay on top.
        getDataRoords();
        drawFillArea(canvas);
        drawPriceLine(canvas);
        // Labels are skipped while a point is selected, and the selected marker is drawn last so
        // it sits above everything else.
        drawMinMaxLabels(canvas);
        drawSelectedPoint(canvas);
    }

    /**
     * Handles touch events: finds the nearest data point to the touch location
     * and shows a popup with price/date information. Dismisses popup when no
     * point is nearby.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.d("ChartView", "x: " + event.getX() + ", y: " + event.getY());
        LogUtil.d("ChartView", "x: " + event.getRawX() + ", y: " + event.getRawY());
        int foundIndex = findNearestPointIndex(event);
        // Returning true only when a point was hit lets this view keep receiving the move events
        // of the gesture, so dragging along the line moves the selection and the popup.
        if (foundIndex >= 0) {
            touchActive = true;
            selectedIndex = foundIndex;
            invalidate();
            showPopup(foundIndex);
            return true;
        } else {
            dismissPopup();
            selectedIndex = -1;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Spaces points evenly from x = 0, so the last point lands on the drawable width; for example,
     * with 7 prices and a width of 600 the x values are 0, 100, …, 600.
     */
    private void getDataRoords() {
        float xIncrement = xStep;
        for (int i = 0; i < prices.size(); i++) {
            points[i][0] = i * xIncrement;
            points[i][1] = calcPointY(i);
        }
    }

    public final float calcPointY(int i) {
        // Vertical space left for the line after padding and the top and bottom margins, which
        // keep the labels inside the view.
        int drawableHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - topMargin - bottomMargin);
        String range = BigDecimalUtil.sub(maxPrice.getPrice(), minPrice.getPrice());
        float normalized = Float.parseFloat(
                BigDecimalUtil.div(BigDecimalUtil.sub(prices.get(i).getPrice(), minPrice.getPrice()), range));
        // The lowest price maps to the bottom of the drawable band and the highest to topMargin;
        // for example, with drawableHeight 200 and topMargin 50, the minimum gives 250, the
        // maximum 50 and a price halfway between gives 150.
        float yPrice = drawableHeight * (1 - normalized) + topMargin;

        return yPrice;
    }

    public final void drawPriceLine(Canvas canvas) {
        getDataRoords();
        for (int i = 0; i < prices.size() - 1; i++) {
            linePaint.setColor(getLineColor());
            canvas.drawLine(points[i][0], points[i][1], points[i + 1][0], points[i + 1][1], linePaint);
        }
    }

    public final void drawSelectedPoint(Canvas canvas) {
        // Nothing is drawn unless a touch has selected a valid index.
        if (!touchActive || selectedIndex <= -1) {
            return;
        }
        linePaint.setColor(getLineColor());
        // An outer dot in the line colour and a smaller white dot form a ring, and the paint is
        // then set back to the line colour for later drawing.
        canvas.drawCircle(points[selectedIndex][0], points[selectedIndex][1], touchDotRadius, linePaint);
        linePaint.setColor(getResources().getColor(R.color.white));
        canvas.drawCircle(points[selectedIndex][0], points[selectedIndex][1], innerDotRadius, linePaint);
        linePaint.setColor(getLineColor());
    }

    public final void drawMinMaxLabels(Canvas canvas) {
        if (touchActive && selectedIndex > -1) {
            return;
        }
        // Scanning from the end labels the latest occurrence when the highest price appears more
        // than once; break stops after that one.
        for (int i = prices.size() - 1; i >= 0; i--) {
            String str = prices.get(i).getPrice();
            if (BigDecimalUtil.compare(str, maxPrice.getPrice()) == 0) {
                float strWidth = textPaint.measureText(str);
                // Centres the label on the point, then clamps it into [0, width - textWidth]; for
                // example, textWidth 80 at x = 20 gives -20, which becomes 0, and at x = 590 in a
                // 600-wide view gives 550, which overflows to 630 and so becomes 520.
                float xValue = points[i][0] - strWidth / 2;
                xValue = xValue < 0 ? 0 : xValue;
                int drawableWidth = getWidth();
                float xValueOffset = xValue + strWidth;
                if (xValueOffset > drawableWidth) {
                    xValue = drawableWidth - strWidth;
                }
                // The maximum label sits just above its point, since text is drawn from its
                // baseline.
                canvas.drawText(str, xValue, points[i][1] - labelOffsetAbove, textPaint);
                canvas.drawCircle(points[i][0], points[i][1], markerDotRadius, linePaint);
                linePaint.setColor(getResources().getColor(R.color.white));
                canvas.drawCircle(points[i][0], points[i][1], markerInnerDotRadius, linePaint);
                linePaint.setColor(getLineColor());
                break;
            }
        }

        for (int i = prices.size() - 1; i >= 0; i--) {
            String str = prices.get(i).getPrice();
            if (BigDecimalUtil.compare(str, minPrice.getPrice()) == 0) {
                float strWidth = textPaint.measureText(str);
                float xValue = points[i][0] - strWidth / 2;
                xValue = xValue < 0 ? 0 : xValue;
                int drawableWidth = getWidth();
                float xValueOffset = xValue + strWidth;
                if (xValueOffset > drawableWidth) {
                    xValue = drawableWidth - strWidth;
                }
                // The minimum label goes below its point by a larger offset, because the glyphs
                // extend upward from the baseline given here.
                canvas.drawText(str, xValue, points[i][1] + labelOffsetBelow, textPaint);
                canvas.drawCircle(points[i][0], points[i][1], markerDotRadius, linePaint);
                linePaint.setColor(getResources().getColor(R.color.white));
                canvas.drawCircle(points[i][0], points[i][1], markerInnerDotRadius, linePaint);
                linePaint.setColor(getLineColor());
                break;
            }
        }
    }

    public final void initChart() {
        setBackgroundColor(getResources().getColor(R.color.white));
        if (prices.size() == 0) {
            // With no data, two zero-priced entries give the extremes, xStep and the drawing loops
            // something to work on before setData is called.
            prices.add(new CMCPrice("0", 0L));
            prices.add(new CMCPrice("0", 0L));
            points = new float[prices.size()][2];
        }
        // Sorting a copy keeps prices in its given order for drawing, while the first and last
        // sorted entries give minPrice and maxPrice.
        ArrayList<CMCPrice> dataListCopy = new ArrayList<>(prices);
        Collections.sort(dataListCopy);
        maxPrice = dataListCopy.get(dataListCopy.size() - 1);
        minPrice = dataListCopy.get(0);
        // The paints are recreated on every refresh, and the stroke settings are applied again in
        // updateXStep on the next measure.
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(FontUtil.getTypeface(getContext()));
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(getLabelColor());
        fillPath = new Path();
        fillPaint = new Paint();
        // Re-initialising clears any selection and hides the popup, so a stale index is not kept
        // for new data.
        dismissPopup();
        selectedIndex = -1;
        touchActive = false;
    }

    public final int getLabelColor() {
        int color;
        if (darkTheme) {
            color = R.color.chart_line;
        } else {
            color = R.color.black_light;
        }
        return getResources().getColor(color);
    }

    public final void updateXStep() {
        int drawableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The divisor is the number of gaps between points, at least 1; for example, a width of
        // 600 and 7 prices give 600 / 6 = 100 px.
        float divisor = prices.size() - 1 <= 0 ? 1 : prices.size() - 1;
        xStep = drawableWidth / divisor;
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Only replaces the data, reallocates points and stores the flags; maxPrice, minPrice and
     * xStep stay stale until refresh is called.
     */
    public void setData(List<CMCPrice> dataPrices, boolean isDarkTheme, boolean dateOnly) {
        prices.clear();
        prices.addAll(dataPrices);
        points = new float[prices.size()][2];
        this.darkTheme = isDarkTheme;
        this.dateOnly = dateOnly;
    }

    public final int getLineColor() {
        int color;
        if (darkTheme) {
            color = R.color.chart_line;
        } else {
            color = R.color.black_light;
        }
        return getResources().getColor(color);
    }

    public final int getGradientStartColor() {
        int color;
        if (darkTheme) {
            color = R.color.chart_line;
        } else {
            color = R.color.black_light;
        }
        return getResources().getColor(color);
    }

    public final void drawFillArea(Canvas canvas) {
        fillPath.reset();
        // The path follows the line and then drops to the bottom of the view; the closing segments
        // are added only at the last index after the first, so a single point yields no closed
        // area.
        for (int i = 0; i < points.length; i++) {
            float x = points[i][0];
            float y = points[i][1];
           
            if (i == 0) {
                fillPath.moveTo(x, y);
            } else {
                fillPath.lineTo(x, y);
               
                if (i == points.length - 1) {
                    // Down to the bottom edge under the last point, back to the bottom-left
                    // corner, then closed to the first point.
                    fillPath.lineTo(x, getMeasuredHeight());
                    fillPath.lineTo(0, getMeasuredHeight());
                    fillPath.close();
                }
            }
        }
        fillPaint.setColor(getLineColor());
        // The vertical gradient runs from the line colour at the top of the view to transparent at
        // the bottom, so the fill fades downward.
        fillPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredHeight(),
                new int[]{getGradientStartColor(), Color.TRANSPARENT},
                null, Shader.TileMode.CLAMP));
       
        canvas.drawPath(fillPath, fillPaint);
    }

    public final int findNearestPointIndex(MotionEvent event) {
        double minDist = Double.MAX_VALUE;
        float touchX = event.getX();
        float touchY = event.getY();
        int foundIndex = -1;
        
        // Find the nearest viewable point when there are multiple points nearby to touch event
        for (int i = 0; i < points.length; i++) {
            float pointX = points[i][0];
            float pointY = points[i][1];
            float dX = Math.abs(touchX - pointX);
            float dY = Math.abs(touchY - pointY);
            
            // A point qualifies only inside a square of touchHitRadius around the touch; among
            // those, the smallest straight-line distance wins.
            if (dX < touchHitRadius && dY < touchHitRadius) {
                double hypot = Math.sqrt(dX * dX + dY * dY);
                // Strict comparison keeps the earlier index on ties; for example, a touch at
                // (100,100) picks a point at (110,120), about 22.4 away, over one at (95,130),
                // about 30.4 away.
                if (hypot < minDist) {
                    minDist = hypot;
                    foundIndex = i;
                }
            }
        }
        return foundIndex;
    }

    public final void showPopup(int foundIndex) {
        // The popup and its TextView are built once, on first use, and then reused for every later
        // touch.
        if (popupWindow == null) {
            TextView rootView = new TextView(getContext());
            // The id lets the reused content view be found again through findViewById.
            rootView.setId(R.id.popup_price_text);
            rootView.setTextSize(12);
            popupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A non-focusable popup does not take focus from the window holding the chart.
            popupWindow.setFocusable(false);
        }
        TextView showText = popupWindow.getContentView().findViewById(R.id.popup_price_text);
        if (showText != null) {
            String price = prices.get(foundIndex).getPrice();
            int rootDrawable = darkTheme ? R.drawable.bg_popup_dark : R.drawable.bg_popup;
            showText.setBackgroundResource(rootDrawable);
            showText.setTextColor(getLineColor());
            showText.setPadding(ScreenUtil.dp2px(7), ScreenUtil.dp2px(4), ScreenUtil.dp2px(7), ScreenUtil.dp2px(4));
            showText.setGravity(Gravity.CENTER);
            String datePattern = dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
            String date = TimeUtil.formatLong2Time(prices.get(foundIndex).getDate(), datePattern);
            showText.setText(SpannableStringUtil.getSpannableStringWithTwoFontsAndSizeAndColor(getContext(), price, "\n" + date,
                    getLabelColor(), getContext().getColor(R.color.gray), 14, 10));
        }
        // Measuring with UNSPECIFIED gives the text's natural size, which is needed for
        // positioning before the popup is shown.
        showText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = showText.getMeasuredWidth();
        int popupHeight = showText.getMeasuredHeight();
        int offsetX = (int) (-popupWidth / 2 + points[foundIndex][0]);
        // showAsDropDown measures from the view's bottom edge, so this lifts the popup to 0.3 of
        // its height above the point; for example, a height of 400, point y of 150 and popup
        // height of 100 give -380, which puts the popup between 20 and 120.
        int offsetY = -(int) (getHeight() - points[foundIndex][1] + popupHeight * 1.3F);
        // Clamped like the labels: for example, with popup width 120 and point x 580 in a 600-wide
        // view, 520 overflows by 40 and becomes 480.
        offsetX = offsetX < 0 ? 0 : offsetX;
        int retViewWidth = getWidth();
        int retTextWidth = offsetX + popupWidth;
        int rightOverflow = retTextWidth - retViewWidth;
        if (rightOverflow > 0) {
            offsetX = offsetX - rightOverflow;
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(this, offsetX, offsetY);
        } else {
            // Passing -1 for width and height keeps the popup's current size while it moves.
            popupWindow.update(this, offsetX, offsetY, -1, -1);
        }
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The popup is dismissed before the view leaves its window, so it is not left showing on
        // its own.
        dismissPopup();
        super.onDetachedFromWindow();
    }

    /**
     * Call after setData: this recomputes the extremes and paints, requestLayout leads to
     * onMeasure and a new xStep for the new count, and postInvalidate redraws.
     */
    public void refresh() {
        initChart();
        requestLayout();
        postInvalidate();
    }
}
