/*
 * A DialogFragment base with Rx lifecycle binding. It inflates the subclass's layout and runs the
 * view hooks in onCreateView. Each time the dialog starts, onStart sets the window's size,
 * gravity, padding, animation and cancel rules again. The cancel flags come from fields that
 * subclasses set, and argument keys read in onCreate can override them. show and dismiss are
 * overridden so they tolerate repeated showing and lost state.
 */
package com.dallavan.wallet.base.widget.dialog.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dallavan.wallet.R;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

/**
 * Base of the view dialogs: the content comes from getContentLayoutId(); initializeViews,
 * registerListener and requestDatas run on it in that order. The window is placed at
 * getDialogLocation() with the padding of createDialogPaddingParams().
 */
public abstract class BaseDialog extends RxDialogFragment implements View.OnClickListener {
    /**
     * Arguments stored under these keys override the flags in onCreate.
     */
    public static final String KEY_CANCELED_TOUCH_OUTSIDE = "canceledTouchOutside";
    public static final String KEY_CANCELED_PRESS_KEY_BACK = "canceledPressKeyBack";

    public View mContainerView;
    public View mCancelDialogView;
    /**
     * Read in onStart, so a change only takes effect when the dialog next starts.
     */
    public boolean mCanceledTouchOutside = true;
    public boolean mCanceledOnPressKeyBack = true;
    protected OnDismissListener mOnDismissListener;
    protected OnDialogCancelListener mOnCancelListener;

    /**
     * The result is inflated as is, so subclasses must return a real layout resource.
     */
    public int getContentLayoutId() {
        return 0;
    }

    public int getDialogStyle() {
        return R.style.DialogFull;
    }

    public int getDialogLocation() {
        return Gravity.BOTTOM;
    }

    /** 0 keeps the window's own animation. */
    public int getWindowAnimation() {
        return R.style.bottom_window_anim;
    }

    /**
     * Each call builds new params, and subclasses fill them in through setDialogPaddingParams.
     */
    public DialogPaddingParams createDialogPaddingParams() {
        DialogPaddingParams params = new DialogPaddingParams();
        setDialogPaddingParams(params);
        return params;
    }

    public void setDialogPaddingParams(DialogPaddingParams params) {
    }

    /** A view with the id "cancel" in the content dismisses the dialog. */
    public void initializeViews(View contentView) {
        mCancelDialogView = contentView.findViewById(R.id.cancel);
        if (mCancelDialogView != null) {
            mCancelDialogView.setOnClickListener(v -> dismiss());
        }
    }

    public void registerListener() {
    }

    public void requestDatas() {
    }

    @Override
    public void onClick(View v) {
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setOnCancelListener(OnDialogCancelListener listener) {
        mOnCancelListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is created, or the style is not applied.
        setStyle(STYLE_NO_TITLE, getDialogStyle());
        Bundle args = getArguments();
        if (args != null) {
            // The current field is the default, so a missing key keeps the value a subclass set.
            mCanceledTouchOutside = args.getBoolean(KEY_CANCELED_TOUCH_OUTSIDE, mCanceledTouchOutside);
            mCanceledOnPressKeyBack = args.getBoolean(KEY_CANCELED_PRESS_KEY_BACK, mCanceledOnPressKeyBack);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because DialogFragment adds the returned
        // view to the dialog itself.
        mContainerView = inflater.inflate(getContentLayoutId(), container, false);
        initializeViews(mContainerView);
        registerListener();
        requestDatas();
        return mContainerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // There is no dialog when the fragment is not shown as a dialog, and then no window to set
        // up.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width, and only as tall as the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(getDialogLocation());
        DialogPaddingParams padding = createDialogPaddingParams();
        window.getDecorView().setPadding(padding.left, padding.top, padding.right, padding.bottom);
        // Only positive ids count, so 0 leaves the window's animation as it is.
        if (getWindowAnimation() > 0) {
            window.setWindowAnimations(getWindowAnimation());
        }
        dialog.setCanceledOnTouchOutside(mCanceledTouchOutside);
        // Back is consumed, so it does not close the dialog, when mCanceledOnPressKeyBack is false.
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !mCanceledOnPressKeyBack);
    }

    public void show(FragmentManager manager) {
        // The class name is the tag, so each dialog class has a single tag.
        show(manager, getClass().getName());
    }

    /** A dialog that is already added is taken off first, so showing it again does not throw. */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (isAdded()) {
            // Commits even after state is saved, so a remove issued late does not throw.
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss does not throw when called after the host has saved its state;
        // the cancel view also goes through here.
        dismissAllowingStateLoss();
    }

    public boolean isShowing() {
        // False before the dialog exists or after it is gone.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // A cancel is followed by a dismiss, so both listeners fire when the user cancels.
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }
}
