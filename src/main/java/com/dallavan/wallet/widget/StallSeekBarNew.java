/*
 * Wraps a SeekBar in a LinearLayout and draws a rounded bubble with an arrow above the thumb
 * showing the current value and unit. Values are decimal strings handled through BigDecimalUtil,
 * and there are two mappings to progress. Mode 1 (setCustomData) uses the integer offset from
 * minValue, with max equal to the range. Mode 2 (setCustomDataFixedMax) scales the value onto
 * 0..10000. hasRange gates drawing, the top margin and listener calls, so one of those setters
 * must run before the bubble appears. Each progress change invalidates the view, and onDraw
 * recomputes value and position from the seek bar every time.
 */
package com.dallavan.wallet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.dallavan.wallet.R;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.ScreenUtil;

public class StallSeekBarNew extends LinearLayout {
    public final String logTag = "StallSeekBarNew";

    public SeekBar seekBar;
    public ProgressListener progressListener;

    public String maxValue;
    public String minValue;
    public String defaultValue;
    public String unit;
    public int decimals = 0;

    /**
     * Overwritten with dp2px(2) in initViews before any drawing.
     */
    public int cornerRadius = 4;

    public Paint fillPaint;

    public Path bubblePath;
    /**
     * bubbleWidth is the base width of the arrow triangle; the rounded box's width comes from the
     * measured text in onDraw.
     */
    public int bubbleWidth = 0;
    public int arrowHeight = 0;

    public Paint textPaint;

    /**
     * onDraw adds both textPaddingH and textPaddingV to the text width; vertical space comes from
     * textSpacing and textMargin.
     */
    public int textPaddingH = 0;
    public int textPaddingV = 0;
    public int textSpacing = 0;
    public int textMargin = 0;
    /**
     * Horizontal inset of the track: progress 0 puts the bubble centre bubbleMargin from the left
     * edge, and full progress puts it bubbleMargin from the right.
     */
    public int bubbleMargin = 0;

    public boolean bubbleVisible = true;

    /**
     * Any value other than 2 behaves as mode 1 in every branch that reads it.
     */
    public int dataMode = 1;

    public int bubbleOffset = 0;

    /**
     * Half a dp in pixels; the arrow path starts this far above the box's bottom edge.
     */
    public final int hairline = ScreenUtil.dp2px(0.5f);

    public StallSeekBarNew(Context context, @Nullable AttributeSet attrs) {
        // The three-argument constructor inflates the views first, then the bubbleOffset attribute
        // is read here; edit mode skips both.
        this(context, attrs, 0);

        if (!isInEditMode()) {
            TypedArray styledAttr =
                    context.obtainStyledAttributes(attrs, R.styleable.StallSeekBarNew);
            if (styledAttr != null) {
                // The attribute is read as an integer of dp and converted, e.g. 8 becomes dp2px(8)
                // pixels.
                bubbleOffset = ScreenUtil.dp2px(styledAttr.getInt(R.styleable.StallSeekBarNew_bubbleOffset, 0));
                styledAttr.recycle();
            }
        }
    }

    public StallSeekBarNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In edit mode nothing is inflated, so seekBar stays null in layout previews.
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public static ProgressListener getProgressListener(StallSeekBarNew view) {
        return view.progressListener;
    }

    public interface ProgressListener {
        void onChanged();
    }

    /**
     * Both bounds only have to be non-empty strings; they are not checked numerically here.
     */
    public boolean hasRange() {
        return !TextUtils.isEmpty(maxValue) && !TextUtils.isEmpty(minValue);
    }

    // Mode 2 maps the value onto a fixed 0..10000 scale, otherwise the progress is the offset from the minimum
    public final int getProgressForValue(String value) {
        if (dataMode != 2) {
            return linearProgress(value);
        } else {
            return ratioProgress(value);
        }
    }

    /**
     * Returns value − minValue (BigDecimalUtil.sub at scale 0) clamped to 0..(max − min). With min
     * 10 and max 50, value 72 gives 62, which is above the range of 40, so the result is 40. A
     * value below min or an inverted range gives 0. Integer.parseInt needs the result to fit in an
     * int.
     */
    public final int linearProgress(String value) {
        String tempPrice = BigDecimalUtil.sub(value, minValue, 0);
        if (BigDecimalUtil.compareWithZero(tempPrice) < 0) {
            return 0;
        }

        String tempRange = BigDecimalUtil.sub(maxValue, minValue, 0);
        if (BigDecimalUtil.compareWithZero(tempRange) < 0) {
            return 0;
        }

        if (BigDecimalUtil.compare(tempPrice, tempRange) > 0) {
            return Integer.parseInt(tempRange);
        } else {
            return Integer.parseInt(tempPrice);
        }
    }

    /**
     * Uses the same clamping but scales to 10000 × offset / range. With min 10 and max 50, value
     * 30 gives 20 / 40 = 0.5, so the result is 5000. A value above max gives 10000.
     */
    public final int ratioProgress(String value) {
        String tempPrice = BigDecimalUtil.sub(value, minValue, 0);
        if (BigDecimalUtil.compareWithZero(tempPrice) < 0) {
            return 0;
        }

        String tempRange = BigDecimalUtil.sub(maxValue, minValue, 0);
        if (BigDecimalUtil.compareWithZero(tempRange) < 0) {
            return 0;
        }

        if (BigDecimalUtil.compare(tempPrice, tempRange) > 0) {
            return 10000;
        } else {
            String percent = BigDecimalUtil.mul("10000", BigDecimalUtil.div(tempPrice, tempRange), 0);
            return Integer.parseInt(percent);
        }
    }

    public final void initViews(Context context) {
        // LinearLayout, like other ViewGroups, does not draw itself by default, and onDraw would
        // never run without this call.
        setWillNotDraw(false);

        cornerRadius = ScreenUtil.dp2px(2f);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(context.getColor(2131099779));

        bubbleWidth = ScreenUtil.dp2px(17f);
        arrowHeight = ScreenUtil.dp2px(6f);
        bubblePath = new Path();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getColor(2131100458));
        textPaint.setTextSize(ScreenUtil.sp2px(10f));

        textPaddingH = ScreenUtil.dp2px(4f);
        textPaddingV = ScreenUtil.dp2px(4f);
        textSpacing = ScreenUtil.dp2px(2f);
        textMargin = ScreenUtil.dp2px(2f);
        bubbleMargin = ScreenUtil.dp2px(20f);

        // Inflated straight into this layout, so the seek bar is a child of this LinearLayout and
        // its params can be cast in updateMargin.
        View view = LayoutInflater.from(context).inflate(R.layout.view_stall_seekbar_new, this, true);
        seekBar = view.findViewById(R.id.vssb_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Without a range, changes during a drag neither redraw nor notify.
                if (!hasRange()) {
                    return;
                }

                invalidate();
                if (getProgressListener(StallSeekBarNew.this) != null && hasRange()) {
                    getProgressListener(StallSeekBarNew.this).onChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The listener is notified here only when there is no range, so it gets one call
                // per drag; with a range, onProgressChanged notifies on every change instead.
                if (getProgressListener(StallSeekBarNew.this) != null && !hasRange()) {
                    LogUtil.d(logTag, "onStopTrackingTouch progress = " + seekBar.getProgress());
                    getProgressListener(StallSeekBarNew.this).onChanged();
                }
            }
        });

        // At this point no range is set yet, so the initial margin is the smaller 17dp.
        updateMargin();
    }

    /**
     * Reserves room above the bar for the bubble: 31dp with a range, 17dp without. It is called
     * again whenever data is set so the margin follows hasRange.
     */
    public final void updateMargin() {
        LayoutParams lp = (LayoutParams) seekBar.getLayoutParams();
        float bubbleHeight = hasRange() ? 31f : 17f;
        lp.topMargin = ScreenUtil.dp2px(bubbleHeight);
        seekBar.setLayoutParams(lp);
    }

    /**
     * Fields are stored before setMax and getProgressForValue, which read them. With max "300" and
     * min "100" the bar has 200 steps, and a default of "150" sets progress to 50.
     */
    public void setCustomData(String maxValue, String minValue, String defaultValue, String unit, int decimals) {
        dataMode = 1;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.defaultValue = defaultValue;
        this.unit = unit;
        this.decimals = decimals;

        seekBar.setMax(Integer.parseInt(BigDecimalUtil.sub(maxValue, minValue, 0)));

        updateMargin();

        int progress = getProgressForValue(defaultValue);
        LogUtil.d(logTag, "setCustomData progress = " + progress);
        seekBar.setProgress(progress);
    }

    /**
     * Uses the fixed 0..10000 scale whatever the bounds are; decimals keeps its previous value.
     */
    public void setCustomDataFixedMax(
            String maxValue, String minValue, String defaultValue, String unit) {
        dataMode = 2;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.defaultValue = defaultValue;
        this.unit = unit;

        seekBar.setMax(10000);
        LogUtil.d(logTag, "setCustomData max progress = " + 10000);

        updateMargin();

        int progress = getProgressForValue(defaultValue);
        LogUtil.d(logTag, "setCustomData progress = " + progress);
        seekBar.setProgress(progress);
    }

    /**
     * Fraction of the bar filled, as a string: progress 50 over a range of 200 gives 0.25 in mode
     * 1, and progress 2500 over 10000 gives the same in mode 2. A range of zero or less falls back
     * to 1 so the division has a positive divisor.
     */
    private String getPercent() {
        int curProgress = seekBar.getProgress();
        String innerMax = "1";
        String curProgressStr = String.valueOf(curProgress);

        if (dataMode != 2) {
            innerMax = BigDecimalUtil.sub(maxValue, minValue, 0);
            if (BigDecimalUtil.compareWithZero(innerMax) <= 0) {
                innerMax = "1";
            }
        } else {
            innerMax = "10000";
        }

        String cur = BigDecimalUtil.div(curProgressStr, innerMax, 30, 4);
        if (BigDecimalUtil.compareWithZero(cur) < 0) {
            cur = "0";
        }
        return cur;
    }

    /**
     * Mode 1 value is progress plus minValue, e.g. 50 + "100" gives "150".
     */
    private String getValueV1() {
        int curProgress = seekBar.getProgress();
        String progressStr = String.valueOf(curProgress);
        return BigDecimalUtil.add(progressStr, minValue, 0);
    }

    /**
     * Computes min + percent × (max − min) without scaling, then passes the result through
     * BigDecimalUtil.weiToGwei. With min 1000, max 5000 and percent 0.25, the value before
     * conversion is 2000. Because percent comes from progress, the result moves in steps of one
     * ten-thousandth of the range.
     */
    private String getValueV2() {
        String percent = getPercent();
        String range = BigDecimalUtil.subNoScale(maxValue, minValue);
        String offset = BigDecimalUtil.mulNoScale(percent, range);
        String weiValue = BigDecimalUtil.addNoScale(minValue, offset);
        String result = BigDecimalUtil.weiToGwei(weiValue);
        LogUtil.d(logTag, "var0 = " + percent);
        LogUtil.d(logTag, "var1 = " + range);
        LogUtil.d(logTag, "var2 = " + offset);
        LogUtil.d(logTag, "var3 = " + weiValue);
        LogUtil.d(logTag, "result = " + result);
        return result;
    }

    /**
     * With a range, this returns progress plus minValue parsed as an int; without one, it returns
     * the raw progress.
     */
    public int getProgressInt() {
        int curProgress = seekBar.getProgress();
        if (hasRange()) {
            String str = BigDecimalUtil.add(String.valueOf(curProgress), minValue, 0);
            return Integer.parseInt(str);
        }

        return curProgress;
    }

    public String getValue() {
        String value = "0";
        if (dataMode != 2) {
            value = getValueV1();
        } else {
            value = getValueV2();
        }

        // Negative results from either mode are reported as "0".
        if (BigDecimalUtil.compareWithZero(value) < 0) {
            value = "0";
        }

        return value;
    }

    /**
     * Does not invalidate; the new visibility shows at the next draw.
     */
    public void setBubbleVisible(boolean visible) {
        bubbleVisible = visible;
    }

    /**
     * Uses whatever dataMode and bounds are current, so the data setters must have run first.
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        int progress = getProgressForValue(defaultValue);
        LogUtil.d(logTag, "setDefaultValue progress = " + progress);
        seekBar.setProgress(progress);
    }

    public void setOnProgressChangedListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setDividerBottomVisible( Boolean show){

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.d(logTag, "onDraw");

        if (!hasRange()) {
            return;
        }
        if (!bubbleVisible) {
            return;
        }
        int width = getWidth();
        String txt = getValue() + " " + unit;

        float txWidth = textPaint.measureText(txt);
        // Box width is the text width plus both horizontal paddings.
        float bgWidth = textPaddingH + txWidth + textPaddingV;

        float percent = Float.parseFloat(getPercent());
        // Center of the bubble follows the thumb position
        float baseX = bubbleMargin + (width - bubbleMargin * 2) * percent;
        // The box is centred on baseX. With width 400, bubbleMargin 60 and percent 0.5, baseX is
        // 200, so a 60-pixel box starts at 170.
        float xOffset = baseX - bgWidth / 2;

        LogUtil.d(logTag, "xOffset = " + (width - bubbleMargin * 2) * percent);

        // Keep the bubble inside the view bounds
        if (xOffset < 0) {
            xOffset = 0;
        }
        if (xOffset + bgWidth > width) {
            xOffset = width - bgWidth;
        }

        // Text starts one left padding inside the clamped box.
        float txX = xOffset + textPaddingH;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // txHeight already includes textSpacing and textMargin, and bgHeight adds them again, so
        // the box is the font height plus twice their sum.
        float txHeight = fontMetrics.bottom - fontMetrics.top + textSpacing + textMargin;

        float bgHeight = txHeight + textSpacing + textMargin;

        LogUtil.d(logTag, "txWidth = " + txWidth + "|txHeight = " + txHeight);

        // Baseline that centers the text vertically in the bubble
        float txY = -(fontMetrics.ascent + fontMetrics.descent) / 2 + bgHeight / 2;

        // The box is drawn from the top of the view down to bgHeight, inside the space
        // updateMargin reserves above the bar.
        canvas.drawRoundRect(xOffset, 0, xOffset + bgWidth, bgHeight, cornerRadius, cornerRadius, fillPaint);

        canvas.drawText(txt, txX, txY, textPaint);

        // The arrow is not clamped like the box, so near either end it stays under the thumb while
        // the box is pushed inward.
        float arrowXOffset =
            bubbleMargin + (width - bubbleMargin * 2) * percent - bubbleWidth / 2f;

        // Arrow under the bubble, overlapping it slightly to hide the seam
        bubblePath.reset();
        // The path draws a triangle: a top edge bubbleWidth across, then an apex at its centre,
        // arrowHeight lower.
        bubblePath.moveTo(arrowXOffset, bgHeight - hairline);
        bubblePath.rLineTo(bubbleWidth, 0);
        bubblePath.rLineTo(-bubbleWidth / 2f, arrowHeight);
        bubblePath.close();
        canvas.drawPath(bubblePath, fillPaint);
    }
}
