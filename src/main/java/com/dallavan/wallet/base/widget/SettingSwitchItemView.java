/*
 * Builds a settings row with a title and a SlideSwitchButton, inflated from a fixed layout and set
 * up from XML attributes. The public methods delegate to the switch: isChecked reads the state
 * from its inner button and setChecked goes through clickIt. setInitCheck goes through the
 * switch's own setInitCheck, the same call init makes with the switchChecked attribute.
 */
package com.dallavan.wallet.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallavan.wallet.R;

public class SettingSwitchItemView extends LinearLayout {
    public TextView titleView;
    public SlideSwitchButton switchButton;

    public SettingSwitchItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSwitchItemView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.view_setting_switch_item, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingSwitchItemView);
        String title = a.getString(R.styleable.SettingSwitchItemView_switchTitle);
        // The title size is read as a plain float with a default of 17, which setTextSize treats
        // as sp.
        float titleSize = a.getFloat(R.styleable.SettingSwitchItemView_switchTitleSize, 17);
        boolean isCheck = a.getBoolean(R.styleable.SettingSwitchItemView_switchChecked, false);
        a.recycle();
        titleView = findViewById(R.id.title);
        titleView.setText(title);
        titleView.setTextSize(titleSize);
        switchButton = findViewById(R.id.mSwitchButton);
        switchButton.setInitCheck(isCheck);
    }

    public boolean isChecked() {
        return switchButton.getSwitchButton().isChecked();
    }

    public void setChecked(boolean isChecked) {
        // This uses a different switch call from setInitCheck, so the two setters can behave
        // differently on the switch.
        switchButton.clickIt(isChecked);
    }

    public void setInitCheck(boolean isCheck) {
        switchButton.setInitCheck(isCheck);
    }
}
