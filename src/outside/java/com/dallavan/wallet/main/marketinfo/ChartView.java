/*
 * Draws a price history as a line chart with a gradient fill, marks the highest and lowest prices,
 * and shows a price-and-date popup for the point nearest a touch. Callers pass data with setData
 * and then call refresh, which recomputes min and max, resets paints and selection, and requests
 * layout and a redraw. onMeasure sets the horizontal step, and each draw recomputes every point,
 * so touches use the last drawn frame.
 */
package com.dallavan.wallet.main.marketinfo;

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
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.mode.cmc.CMCPrice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.AmountUtils;
import util.DateUtils;
import util.DensityUtils;
import util.SpanUtils;
import util.TypefaceUtils;

import log.Logger;

public class ChartView extends View {
    private Paint linePaint;
    private Paint textPaint;
    private Path linePath;
    private Paint fillPaint;

    /**
     * One {x, y} pair per price, in the same order as prices; filled in during each draw.
     */
    private float[][] points;
    private float stepWidth;

    private ArrayList<CMCPrice> prices = new ArrayList<>();
    private int selectedIndex = -1;
    private boolean isUp = true;
    private boolean showTime = true;

    private float strokeWidth = DensityUtils.dp2pxFloat(1);
    /**
     * Vertical space kept above the highest point and below the lowest, so the min and max labels
     * stay inside the view.
     */
    private int marginTop = DensityUtils.dp2px(30);
    private int marginBottom = DensityUtils.dp2px(30);
    /**
     * drawText places text by its baseline, so the label under the minimum needs a larger offset
     * than the one over the maximum to clear the marker.
     */
    private float minLabelOffset = DensityUtils.dp2pxFloat(17);
    private float maxLabelOffset = DensityUtils.dp2pxFloat(7);
    private boolean isTouched;

    private int selectedOuterRadius = DensityUtils.dp2px(4);
    private int selectedInnerRadius = DensityUtils.dp2px(2);

    private int markerOuterRadius = DensityUtils.dp2px(3);
    private int markerInnerRadius = DensityUtils.dp2px(1);
    private int touchRadius = DensityUtils.dp2px(30);
    private int textSize = DensityUtils.sp2px(14);

    private CMCPrice maxPrice;
    private CMCPrice minPrice;

    private PopupWindow tipPopup;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private int getLineColor() {
        return Color.parseColor(isUp ? "#21D08E" : "#EB5943");
    }

    private void drawLines(Canvas canvas) {
        // Coordinates are computed here, so drawLines must run before the other draw steps that
        // read points.
        getDataRoords();
        for (int i = 0; i < prices.size() - 1; i++) {
            linePaint.setColor(getLineColor());
            canvas.drawLine(points[i][0], points[i][1], points[i + 1][0], points[i + 1][1], linePaint);
        }
    }

    private void drawSelected(Canvas canvas) {
        // The selected point is drawn as a ring: a line-coloured disc with a smaller white disc on
        // top.
        if (isTouched && selectedIndex > -1) {
            linePaint.setColor(getLineColor());
            canvas.drawCircle(points[selectedIndex][0], points[selectedIndex][1], selectedOuterRadius, linePaint);
            linePaint.setColor(Color.WHITE);
            canvas.drawCircle(points[selectedIndex][0], points[selectedIndex][1], selectedInnerRadius, linePaint);
            linePaint.setColor(getLineColor());
        }
    }

    private void drawMinMaxLabels(Canvas canvas) {
        // While a point is selected its popup already shows the price, so the min and max labels
        // are hidden.
        if (isTouched && selectedIndex > -1) {
            return;
        }

        // 最大价格
        for (int i = prices.size() - 1; i >= 0; i--) {
            String price = prices.get(i).getPrice();
            int compare = AmountUtils.compare(price, maxPrice.getPrice());
            if (compare == 0) {
                float width = textPaint.measureText(price);
                float offsetX = points[i][0] - width / 2;
                // The label is centred on the point, then clamped into the view. Example: a point
                // at x = 10 with 60 px of text gives -20, which is moved to 0.
                if (offsetX < 0) {
                    offsetX = 0;
                }

                float maxViewWidth = getWidth();
                if (offsetX + width > maxViewWidth) {
                    offsetX = maxViewWidth - width;
                }

                canvas.drawText(price, offsetX, points[i][1] - maxLabelOffset, textPaint);
                canvas.drawCircle(points[i][0], points[i][1], markerOuterRadius, linePaint);
                linePaint.setColor(Color.WHITE);
                canvas.drawCircle(points[i][0], points[i][1], markerInnerRadius, linePaint);
                linePaint.setColor(getLineColor());
                break;
            }
        }

        // 最小价格
        for (int i = prices.size() - 1; i >= 0; i--) {
            String price = prices.get(i).getPrice();
            int compare = AmountUtils.compare(price, minPrice.getPrice());
            if (compare == 0) {
                float width = textPaint.measureText(price);
                float offsetX = points[i][0] - width / 2;
                if (offsetX < 0) {
                    offsetX = 0;
                }

                float maxViewWidth = getWidth();
                if (offsetX + width > maxViewWidth) {
                    offsetX = maxViewWidth - width;
                }

                canvas.drawText(price, offsetX, points[i][1] + minLabelOffset, textPaint);
                canvas.drawCircle(points[i][0], points[i][1], markerOuterRadius, linePaint);
                linePaint.setColor(Color.WHITE);
                canvas.drawCircle(points[i][0], points[i][1], markerInnerRadius, linePaint);
                linePaint.setColor(getLineColor());
                break;
            }
        }
    }

    private void drawFill(Canvas canvas) {
        linePath.reset();
        // The path follows the line, drops to the bottom at the last x, and runs back to x = 0,
        // enclosing the area under the line.
        for (int i = 0; i < points.length; i++) {
            float x = points[i][0];
            float y = points[i][1];
            if (i == 0) {
                linePath.moveTo(x, y);
            } else {
                linePath.lineTo(x, y);
                if (i == points.length - 1) {
                    linePath.lineTo(x, getMeasuredHeight());
                    linePath.lineTo(0, getMeasuredHeight());
                    linePath.close();
                }
            }
        }
        fillPaint.setColor(getLineColor());
        // Vertical gradient from the translucent start colour at the top of the view to fully
        // transparent at its bottom. The fill is drawn after the line and labels.
        fillPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredHeight(), new int[]{getFillStartColor(), 0}, null, Shader.TileMode.CLAMP));
        canvas.drawPath(linePath, fillPaint);
    }

    private int findNearestPoint(MotionEvent event) {
        double distance = Double.MAX_VALUE;
        int closestIndex = -1;

        for (int i = 0; i < points.length; i++) {
            float x = points[i][0];
            float y = points[i][1];

            float diffX = Math.abs(event.getX() - x);
            float diffY = Math.abs(event.getY() - y);

            // Only points whose x and y are both within touchRadius of the touch count. Among them
            // the shortest straight-line distance wins, with the first index kept on ties; -1
            // means no point qualified.
            if (diffX < touchRadius && diffY < touchRadius) {
                double diff = Math.sqrt(diffX * diffX + diffY * diffY);

                if (diff < distance) {
                    distance = diff;
                    closestIndex = i;
                }
            }
        }

        return closestIndex;
    }

    private int getTextColor() {
        return isUp ? 0xFF11B979 : 0xFFEB5943;
    }

    private void getDataRoords() {
        for (int i = 0; i < prices.size(); i++) {
            // x starts at 0 and grows by stepWidth, so the last price lands at the full available
            // width.
            points[i][0] = i * stepWidth;
            points[i][1] = computeY(i);
        }
    }

    private float computeY(int i) {
        int maxVY = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - marginTop - marginBottom;
        // All arithmetic is done on price strings through AmountUtils. rate is how far this price
        // lies between min (0) and max (1).
        String priceDifference = AmountUtils.sub(maxPrice.getPrice(), minPrice.getPrice());
        String currentPriceDifference = AmountUtils.sub(prices.get(i).getPrice(), minPrice.getPrice());
        String rate = AmountUtils.div(currentPriceDifference, priceDifference);
        // Higher prices get smaller y, so they sit higher. Example: with 240 px of usable height,
        // a 30 px top margin, min 10, max 20 and price 15, rate is 0.5 and y = 240 × 0.5 + 30 =
        // 150; the max maps to 30 and the min to 270.
        return maxVY * (1 - Float.parseFloat(rate)) + marginTop;
    }

    private void init() {
        setBackgroundColor(Color.WHITE);

        // With no data, as right after construction, two zero prices are added so the min and max
        // lookups below have entries to read.
        if (prices.size() == 0) {
            prices.add(new CMCPrice("0", 0L));
            prices.add(new CMCPrice("0", 0L));
            points = new float[prices.size()][2];
        }

        // Sorts a copy so that prices keeps its order. The sort uses CMCPrice's natural ordering,
        // and its last and first entries become max and min.
        ArrayList<CMCPrice> pricesCopy = new ArrayList<>(prices);
        Collections.sort(pricesCopy);

        maxPrice = pricesCopy.get(pricesCopy.size() - 1);
        minPrice = pricesCopy.get(0);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(TypefaceUtils.getTypeface(getContext()));
        textPaint.setTextSize(textSize);
        textPaint.setColor(getTextColor());

        linePath = new Path();
        fillPaint = new Paint();

        dismissPopup();

        selectedIndex = -1;
        isTouched = false;
    }

    private void updateLayout() {
        int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Points are spread over n - 1 gaps, and a single price is treated as one gap. Example:
        // 300 px across 4 prices gives a step of 100, so x = 0, 100, 200, 300.
        float size = prices.size() - 1.0f;
        if (size <= 0) {
            size = 1;
        }
        stepWidth = availableWidth / size;

        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

    }

    public void refresh() {
        init();
        requestLayout();
        postInvalidate();
    }

    private int getFillStartColor() {
        return isUp ? 0x3321D08E : 0x33FF5F47;
    }

    private void showPopup(int index) {
        if (tipPopup == null) {
            TextView textView = new TextView(getContext());
            textView.setId(R.id.id_chart_text_view);
            textView.setTextSize(12);
            tipPopup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            tipPopup.setFocusable(false);
        }

        TextView textView = tipPopup.getContentView().findViewById(R.id.id_chart_text_view);
        if (textView != null) {
            String price = prices.get(index).getPrice();
            int backgroundRes = isUp ? R.drawable.chart_up_bg : R.drawable.chart_down_bg;
            textView.setBackgroundResource(backgroundRes);
            textView.setTextColor(getLineColor());
            textView.setPadding(
                    DensityUtils.dp2px(7),
                    DensityUtils.dp2px(4),
                    DensityUtils.dp2px(7),
                    DensityUtils.dp2px(4)
            );

            textView.setGravity(Gravity.CENTER);

            // showTime true formats the date only; false adds hours and minutes.
            String dateFormat = showTime ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
            String date = DateUtils.format(prices.get(index).getDate(), dateFormat);
            textView.setText(SpanUtils.buildTwoPartText(getContext(), price, "\n" + date, getTextColor(), 0xFF838492, 14, 10));
        }

        textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int x = textView.getMeasuredWidth();
        int y = textView.getMeasuredHeight();

        int popupX = (int) (points[index][0] - (x / 2));
        // showAsDropDown offsets from the view's bottom-left, so the negative y first climbs to
        // the point's height, then rises 1.3 popup heights more. Example: for a view 300 px tall,
        // a point at y 150 and a popup 40 px high, y = -(150 + 52) = -202.
        int popupY = -(int) ((getHeight() - points[index][1]) + (y * 1.3f));

        if (popupX < 0) {
            popupX = 0;
        }

        int maxWidth = getWidth();
        if (popupX + x > maxWidth) {
            popupX = maxWidth - x;
        }

        if (!tipPopup.isShowing()) {
            tipPopup.showAsDropDown(this, popupX, popupY);
        } else {
            // Moves the open popup to the new point; -1 for width and height keeps its current
            // size.
            tipPopup.update(this, popupX, popupY, -1, -1);
        }
    }

    public void dismissPopup() {
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
    }

    /**
     * Elements are copied into the view's own list and points is resized. Min, max and the drawing
     * are not updated until refresh runs.
     */
    public void setData(List<CMCPrice> priceList, boolean isUp, boolean showTime) {
        prices.clear();
        prices.addAll(priceList);
        points = new float[prices.size()][2];
        this.isUp = isUp;
        this.showTime = showTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLines(canvas);
        drawMinMaxLabels(canvas);
        drawSelected(canvas);
        drawFill(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug("ChartView", "x: " + event.getX() + ", y: " + event.getY());
        Logger.debug("ChartView", "x: " + event.getRawX() + ", y: " + event.getRawY());
        int index = findNearestPoint(event);
        // Each touch event picks the nearest point again, so a drag moves the selection and popup
        // along the line.
        if (index >= 0) {
            isTouched = true;
            selectedIndex = index;
            invalidate();
            showPopup(selectedIndex);
            return true;
        } else {
            // If no point is within reach, the popup is closed, the selection is cleared, and the
            // event goes to the default handling.
            dismissPopup();
            selectedIndex = -1;
            invalidate();
        }
        return super.onTouchEvent(event);
    }
}
