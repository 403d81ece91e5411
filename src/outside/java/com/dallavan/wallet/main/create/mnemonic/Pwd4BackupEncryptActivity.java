/*
 * Screen where the user types a password to encrypt a backup, with a live strength rating. Each
 * edit first strips a freshly typed run of U+4E00–U+9FA5 characters, using the offset and length
 * that onTextChanged recorded. It then resizes the text, rescores the password and enables confirm
 * once there are 8 characters. requestData reads the extras that Companion.start writes. confirm
 * forwards them, together with the typed password and reminder, to EncryptQRActivity. The screen
 * subscribes to EventBus in registerListener, closes when a backup-success event arrives, and
 * unsubscribes in onDestroy.
 */
package com.dallavan.wallet.main.create.mnemonic;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.DensityUtils;
import utils.SpanUtils;
import utils.StringUtils;

import watcher.SimpleTextWatcher;

import language.LanguageUtil;

import logging.Logger;

import event.BackUpSuccessEvent;

public final class Pwd4BackupEncryptActivity extends BaseActionbarActivity {

    /**
     * Length of the latest insertion as reported by onTextChanged. It is zero for pure deletions,
     * which makes removeChineseChars do nothing.
     */
    private int count;
    private String pwd = "";
    private String storedKeyId = "";
    /**
     * -1 means no "from" extra was supplied. The same default is used when reading the intent.
     */
    private int fromSource = -1;

    public static final Companion companion = new Companion(null);

    @Override
    protected int getContentLayoutId() {
        return 2131492892;
    }

    @Override
    protected int getTitleId() {
        return 2131755139;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        ((TextView) findViewById(R.id.tx_header_title)).setText(SpanUtils.textWithIcon(this, getString(2131755581), 2131231031));
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        EventBus.getDefault().register(this);
        ((TextInputEditText) findViewById(R.id.et_encrypt_pwd)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                handleAfterTextChanged(Pwd4BackupEncryptActivity.this, editable);
                // The text shows at 14sp while the field is empty and at 16sp once anything is
                // typed.
                if (TextUtils.isEmpty(editable)) {
                    ((TextInputEditText) findViewById(R.id.et_encrypt_pwd)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                } else {
                    ((TextInputEditText) findViewById(R.id.et_encrypt_pwd)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                }
                String ps = String.valueOf(editable);
                handlePasswordChanged(Pwd4BackupEncryptActivity.this, ps);
                ((TextView) findViewById(R.id.tx_confirm)).setEnabled(ps.length() >= 8);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextWatcher calls onTextChanged before afterTextChanged, so these values
                // describe the edit that afterTextChanged then inspects.
                setStart(Pwd4BackupEncryptActivity.this, start);
                setCount(Pwd4BackupEncryptActivity.this, count);
            }

        });
    }

    public static final void handlePasswordChanged(Pwd4BackupEncryptActivity this$0, String ps) {
        this$0.updatePasswordLevel(ps);
    }

    public static final void handleAfterTextChanged(Pwd4BackupEncryptActivity this$0, Editable editable) {
        this$0.removeChineseChars(editable);
    }

    public static final void setCount(Pwd4BackupEncryptActivity this$0, int count) {
        this$0.count = count;
    }

    public static final void setStart(Pwd4BackupEncryptActivity this$0, int start) {
        this$0.start = start;
    }

    /**
     * Runs on the main thread when a BackUpSuccessEvent is posted, closing this screen after the
     * backup completes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onBackupSuccess(BackUpSuccessEvent backUpSuccessEvent) {
        Intrinsics.checkNotNullParameter(backUpSuccessEvent, "backUpSuccessEvent");
        finish();
    }

    @Override
    protected void onDestroy() {
        // The isRegistered check keeps unregister from running for an instance that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Offset of the latest insertion, set from onTextChanged alongside count.
     */
    private int start;

    /**
     * Hides both labels for empty input and returns without scoring. Otherwise the error label
     * depends on length first, then on the score. The level label uses three bands: 10–39, 40–69,
     * and everything else, which covers scores below 10 and 70 or more.
     */
    private final void updatePasswordLevel(String ps) {
        if (TextUtils.isEmpty(ps)) {
            ((TextView) findViewById(R.id.tx_pwd_level)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tx_pwd_error)).setVisibility(View.GONE);
            return;
        } else {
            ((TextView) findViewById(R.id.tx_pwd_level)).setVisibility(View.VISIBLE);
        }
        int score = calculateScore(ps);
        Logger.log("Pwd4BackupEncryptActivity", Intrinsics.stringPlus("score = ", score));
        TextView pwdError = findViewById(R.id.tx_pwd_error);
        boolean isWeakPassword;
        // Below 8 characters, the length message wins over any score-based warning.
        if (ps.length() < 8) {
            pwdError.setTextColor(this.getColor(2131099870));
            pwdError.setVisibility(View.VISIBLE);
            pwdError.setText(getString(2131755803));
        }
        else {
            // At 8 or more characters, the warning appears only for scores from 10 to 39. Any
            // other score hides the error label.
            isWeakPassword = (10 <= score && score < 40);
            if (isWeakPassword) {
                pwdError.setVisibility(View.VISIBLE);
                pwdError.setTextColor(getColor(2131099909));
                pwdError.setText(getString(2131755804));
            } else {
                pwdError.setVisibility(View.GONE);
            }
        }


        TextView pwdLevel = findViewById(R.id.tx_pwd_level);
        isWeakPassword = (10 <= score && score < 40);
        int icon;
        if (isWeakPassword) {
            pwdLevel.setText(getString(2131755523));
            pwdLevel.setTextColor(getColor(2131099870));
            icon = 2131231019;
        } else if (40 <= score && score < 70) {
            pwdLevel.setText(getString(2131755524));
            pwdLevel.setTextColor(getColor(2131099909));
            icon = 2131231020;
        }
        else {
            pwdLevel.setText(getString(2131755522));
            pwdLevel.setTextColor(getColor(2131099767));
            icon = 2131231018;
        }
        pwdLevel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, icon, 0);
    }

    /**
     * Deletes the inserted run only if every character in it lies in U+4E00–U+9FA5, so a paste
     * that mixes those characters with others is kept. The delete itself fires the watcher again
     * with count 0, so it does not recurse.
     */
    private final void removeChineseChars(Editable ps) {
        if (this.count > 0) {
            String str = String.valueOf(ps == null ? (CharSequence) null : ps.subSequence(this.start, this.start + this.count));
            Logger.log("Pwd4BackupEncryptActivity", Intrinsics.stringPlus("start = ", this.start), Intrinsics.stringPlus("count = ", this.count));
            if ((Pattern.compile("[\\u4e00-\\u9fa5]+").matcher(str).matches()) && ps != null) {
                ps.delete(this.start, this.start + this.count);
            }
        }
    }

    /**
     * Adds four parts. Length: 1–7 scores 5, 8–10 scores 10, 11–32 scores 25, over 32 scores 0.
     * Letters: none scores 0, one case scores 10, both cases score 20. Digits: 1–2 score 10, 3–32
     * score 20. Symbols: 1–2 score 10, 3–32 score 25. For example, "abcdEF12!" scores 10 + 20 + 10
     * + 10 = 50, which lands in the 40–69 band.
     */
    private final int calculateScore(String ps) {
        int score = 0;
        if (1 <= ps.length() && ps.length() < 8) {
            score += 5;
        }
        else if (8 <= ps.length() && ps.length() <= 10) {
            score += 10;
        }
        else if (11 <= ps.length() && ps.length() <= 32) {
            score += 25;
        }


        if (!hasLetters(ps)) {
            score += 0;
        }
        else if (hasNoLowerCase(ps) || hasNoUpperCase(ps)) {
            score += 10;
        }
        else {
            score += 20;
        }

        int countDigits = countDigits(ps);
        if (countDigits == 0) {
            score += 0;
        } else if (1 <= countDigits && countDigits <= 2) {
            score += 10;
        }
        else if (3 <= countDigits && countDigits <= 32) {
            score += 20;
        }


        int countSymbols = countSymbols(ps);
        if (countSymbols == 0) {
            score += 0;
        } else  if (1 <= countSymbols && countSymbols < 3) {
            score += 10;
        }
        else if (3 <= countSymbols && countSymbols <= 32) {
            score += 25;
        }
        return score;
    }

    /**
     * Joins every run of Latin letters. The result is true when at least one was found.
     */
    private final boolean hasLetters(String ps) {
        String x = "";
        Matcher matcher = Pattern.compile("[a-zA-Z]+").matcher(ps);
        while (matcher.find()) {
            x += matcher.group(0);
        }
        return !StringUtils.isEmpty(x);
    }

    private final boolean hasNoUpperCase(String ps) {
        int n = 0;
        // Counts runs rather than characters, since only zero versus nonzero matters here.
        Matcher matcher = Pattern.compile("[A-Z]+").matcher(ps);
        while (matcher.find()) {
            ++n;
        }
        return n <= 0;
    }

    private final boolean hasNoLowerCase(String ps) {
        int n = 0;
        Matcher matcher = Pattern.compile("[a-z]+").matcher(ps);
        while (matcher.find()) {
            ++n;
        }
        return n <= 0;
    }

    private final int countDigits(String ps) {
        int n = 0;
        // Matches one ASCII digit at a time, so each digit is counted separately.
        Matcher matcher = Pattern.compile("[0-9]").matcher(ps);
        while (matcher.find()) {
            ++n;
        }
        return n;
    }

    // Every character that is neither a digit nor a Latin letter counts as a symbol.
    private final int countSymbols(String ps) {
        Matcher matcher = Pattern.compile("[0-9]").matcher(ps);
        int k = 0;
        while (matcher.find()) {
            ++k;
        }

        matcher = Pattern.compile("[a-zA-Z]").matcher(ps);
        int i = 0;
        while (matcher.find()) {
            ++i;
        }
        // For "ab 12!" this gives 6 - 2 - 2 = 2: the space and "!" both count.
        return ps.length() - k - i;
    }

    @Override
    protected void requestData() {
        super.requestData();
        Intent intent = this.getIntent();
        String stringExtra;
        // A missing intent or extra falls back to an empty string, so the fields are never null.
        if (intent == null || (stringExtra = intent.getStringExtra("pwd")) == null) stringExtra = "";
        pwd = stringExtra;
        String extra;
        if (intent == null || (extra = intent.getStringExtra("storedKeyId")) == null) extra = "";
        storedKeyId = extra;
        this.fromSource = intent == null ? -1 : intent.getIntExtra("from", -1);
        // Line spacing under the header is 4dp when the UI language is Chinese and 6dp otherwise.
        if (LanguageUtil.isChinese())
            ((TextView) findViewById(R.id.tx_header_title)).setLineSpacing(DensityUtils.dp2px(4.0f), 1.0f);
        else ((TextView) findViewById(R.id.tx_header_title)).setLineSpacing(DensityUtils.dp2px(6.0f), 1.0f);
    }


    public final void confirm(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // String.valueOf turns a null Editable into the text "null" rather than throwing.
        String password = String.valueOf(((TextInputEditText) findViewById(R.id.et_encrypt_pwd)).getText());
        String pwdRemind = String.valueOf(((CustomEditText) findViewById(R.id.et_qr_pwd_remind)).getText());
        EncryptQRActivity.companion.start(this, this.pwd, this.storedKeyId, this.fromSource, password, pwdRemind);
    }


    public final void showEncryptQRDetailDialog(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        new EncryptBackupSafeNoticeDialog().show(getSupportFragmentManager());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Packs the three values under the "pwd", "storedKeyId" and "from" keys that requestData
         * reads back.
         */
        public final void start(Context context, String pwd, String storedKeyId, int fromSource) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(pwd, "pwd");
            Intrinsics.checkNotNullParameter(storedKeyId, "storedKeyId");
            Intent intent = new Intent(context, Pwd4BackupEncryptActivity.class);
            intent.putExtra("pwd", pwd);
            intent.putExtra("storedKeyId", storedKeyId);
            intent.putExtra("from", fromSource);
            context.startActivity(intent);
        }
    }
}
