/*
 * A RelativeLayout that inflates a tab made of an icon and a title, and switches both between a
 * checked and an unchecked look. Each constructor that does setup reads the XML attributes first,
 * then inflates the children and applies the current state. setChecked stores the new flag and
 * applies it again. Text colours default to white unless the attributes override them.
 */
package com.dallavan.wallet.base.widget.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.dallavan.wallet.R;

public class TabWidget extends RelativeLayout {

    private boolean checked = false;

    private Drawable selectedIcon;
    private Drawable unselectedIcon;

    private ImageView icon;

    public TabWidget(Context context) {
        this(context, null);
    }

    public TabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be parsed before initViews, because initViews sets the title from label
        // and updateState reads the icons and colours; in the other order the first draw would use
        // null and default values.
        parseAttributes(context, attrs);
        initViews();
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, so this overload is
     * limited to that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TabWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(context, attrs);
        initViews();
    }

    private TextView title;

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tab_widget, this, true);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        title.setText(label);

        // The checked flag from XML is applied here, once the icon and title views exist.
        updateState();
    }

    private String label;
    /**
     * These white values act as the fallback passed to getColor when tabCheckedColor or
     * tabUncheckedColor is absent.
     */
    private int checkedColor = Color.WHITE;
    private int uncheckedColor = Color.WHITE;

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabWidget);
        checked = typedArray.getBoolean(R.styleable.TabWidget_tabChecked, false);
        // getDrawable returns null for an unset attribute, so a missing icon clears the ImageView
        // for that state.
        selectedIcon = typedArray.getDrawable(R.styleable.TabWidget_tabSelectedIcon);
        unselectedIcon = typedArray.getDrawable(R.styleable.TabWidget_tabUnselectedIcon);
        checkedColor = typedArray.getColor(R.styleable.TabWidget_tabCheckedColor, checkedColor);
        uncheckedColor = typedArray.getColor(R.styleable.TabWidget_tabUncheckedColor, uncheckedColor);
        label = typedArray.getString(R.styleable.TabWidget_tabLabel);
        // The TypedArray is returned to the pool here and must not be read afterwards.
        typedArray.recycle();
    }

    /**
     * This needs title and icon to be assigned already, so it is only safe after initViews.
     */
    private void updateState() {
        if (checked) {
            title.setTextColor(checkedColor);
            icon.setImageDrawable(selectedIcon);
        } else {
            title.setTextColor(uncheckedColor);
            icon.setImageDrawable(unselectedIcon);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateState();
    }
}
