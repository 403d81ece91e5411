/*
 * A vertical strip of letters that draws one letter per row of height itemHeight. It colours the
 * row under the finger with selectedColor and clears the selection when the finger lifts or the
 * gesture is cancelled. letters, itemHeight and both colours are public fields with no setter
 * here, so they have to be assigned before the view is measured or drawn.
 */
package com.dallavan.wallet.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dallavan.wallet.util.ScreenUtil;

public class QuickIndexBar extends View {

    /**
     * Starts at 0, so the first letter is drawn in selectedColor until a touch ends; -1 means
     * nothing is selected.
     */
    public int selectedIndex;
    public Paint paint;
    public float itemHeight;
    public int normalColor;
    public int selectedColor;

    //索引表
    public String[] letters;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);//没有样式
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //初始化字母画笔
        paint = new Paint();
        paint.setTextSize(ScreenUtil.dp2px(10));
        paint.setAntiAlias(true);//抗锯齿
        //空间填充时是否抵消误差
        paint.setDither(true);

    }


    /**
     * 需要所有的字体再相同的坐标点垂直居中
     */
    public final int measureTextHeight(String text) {
        // Uses the glyph bounds of this exact text, so letters of different heights each get their
        // own vertical offset.
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制字母
        int width = getMeasuredWidth();
        for (int i = 0; i < letters.length; i++) {
            String text = letters[i];
            //根据字体宽居中(对控件进行居中显示)
            float x = width / 2f;
            //字体居中显示坐标点和字体在去控件的位置都要考虑进去
            float y = itemHeight / 2f + measureTextHeight(text) / 2f + i * itemHeight; //字体baseline的Y坐标值
            // With itemHeight 40 and a letter 14 pixels high, row 2 gets its baseline at 20 + 7 +
            // 80 = 107, half the glyph height below the row's centre.
            paint.setColor(selectedIndex == i ? selectedColor : normalColor);
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = ScreenUtil.dp2px(24);//这里必须用px去代表
        }

        // Height ignores the height spec and is exactly one itemHeight per letter; for example, 27
        // letters at 40 pixels measure 1080.
        int height = (int) (itemHeight * letters.length);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int current = -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                //判断当前触摸位置,点的位置范围\字体的高度 = 具体位置(索引)
                current = (int) (event.getY()/ itemHeight);
                if ( selectedIndex != current && current>=0){
                    if (current < letters.length) {
                    }
                }
                // The index comes from truncating y / itemHeight, so y 95 with itemHeight 40
                // selects 2; a touch below the last row gives an index past the end, which matches
                // no letter, so nothing is highlighted.
                selectedIndex = current;//重新赋值(避免值重复)
                invalidate();//重绘--强制调用 onDraw
                break;
            case MotionEvent.ACTION_UP:
                selectedIndex = -1;
                invalidate();//重绘--强制调用 onDraw
                break;
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                invalidate();//重绘--强制调用 onDraw
                break;
            default:
                invalidate();//重绘--强制调用 onDraw
        }
        // Returning true for every action keeps the move and up events coming to this view after
        // the down.
        return true;
    }

    //回调
    public interface OnTouchIndexListener {

    }

    public void setOnTouchIndexListener(OnTouchIndexListener onTouchIndexListener) {
    }
}
