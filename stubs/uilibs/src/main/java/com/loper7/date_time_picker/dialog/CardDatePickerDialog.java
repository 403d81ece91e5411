// Stand-in for the DateTimePicker library's CardDatePickerDialog (com.loper7.date_time_picker, not
// served): only the members the app calls. A bottom sheet with a title, a date picker bounded by the
// minimum and maximum time, and a choose and a cancel button; choose hands the picked day (local
// midnight, in milliseconds) to its listener.
package com.loper7.date_time_picker.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Calendar;
import java.util.List;

/**
 * A plain Android DatePicker stands in for the library's wheel pickers, so only a whole date can
 * be picked, and the date-label, focus-info and wrap settings are stored but never read.
 */
public class CardDatePickerDialog extends BottomSheetDialog {

    public interface OnChooseListener {
        void onChoose(long millisecond);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private final Builder builder;
    private DatePicker datePicker;

    public CardDatePickerDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        setCanceledOnTouchOutside(builder.touchHideable);
        setContentView(createContent(context));
    }

    private View createContent(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(builder.title);
        root.addView(title);

        datePicker = new DatePicker(context);
        if (builder.minTime > 0) {
            datePicker.setMinDate(builder.minTime);
        }
        if (builder.maxTime > 0) {
            datePicker.setMaxDate(builder.maxTime);
        }
        root.addView(datePicker);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (builder.backNow) {
            Button now = new Button(context);
            now.setText("Today");
            now.setOnClickListener(v -> {
                Calendar today = Calendar.getInstance();
                datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            });
            buttons.addView(now);
        }
        Button cancel = new Button(context);
        cancel.setText(builder.cancelText);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (builder.onCancel != null) {
                builder.onCancel.onCancel();
            }
        });
        buttons.addView(cancel);
        Button choose = new Button(context);
        choose.setText(builder.chooseText);
        choose.setOnClickListener(v -> {
            dismiss();
            if (builder.onChoose != null) {
                builder.onChoose.onChoose(getSelectedMillis());
            }
        });
        buttons.addView(choose);
        root.addView(buttons);
        return root;
    }

    /** The picked day at local midnight. */
    public long getSelectedMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTimeInMillis();
    }

    public static class Builder {
        private final Context context;
        private String title = "";
        private List<Integer> displayTypes;
        private long minTime;
        private long maxTime;
        private boolean backNow = true;
        private boolean dateLabel = true;
        private boolean focusDateInfo = true;
        private boolean wrapSelectorWheel = true;
        private boolean touchHideable = true;
        private String chooseText = "OK";
        private OnChooseListener onChoose;
        private String cancelText = "Cancel";
        private OnCancelListener onCancel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String value) {
            title = value;
            return this;
        }

        /** Which wheels show (0 year, 1 month, 2 day ...); the stand-in always picks a whole date. */
        public Builder setDisplayType(List<Integer> types) {
            displayTypes = types;
            return this;
        }

        public Builder setMinTime(long millisecond) {
            minTime = millisecond;
            return this;
        }

        public Builder setMaxTime(long millisecond) {
            maxTime = millisecond;
            return this;
        }

        public Builder showBackNow(boolean value) {
            backNow = value;
            return this;
        }

        public Builder showDateLabel(boolean value) {
            dateLabel = value;
            return this;
        }

        public Builder showFocusDateInfo(boolean value) {
            focusDateInfo = value;
            return this;
        }

        public Builder setWrapSelectorWheel(boolean value) {
            wrapSelectorWheel = value;
            return this;
        }

        public Builder setTouchHideable(boolean value) {
            touchHideable = value;
            return this;
        }

        public Builder setOnChoose(String text, OnChooseListener listener) {
            chooseText = text;
            onChoose = listener;
            return this;
        }

        public Builder setOnCancel(String text, OnCancelListener listener) {
            cancelText = text;
            onCancel = listener;
            return this;
        }

        public CardDatePickerDialog build() {
            return new CardDatePickerDialog(context, this);
        }
    }
}
