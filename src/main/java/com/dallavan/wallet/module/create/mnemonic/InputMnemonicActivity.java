/*
 * Lets the user type or scan a mnemonic phrase and checks it before wallet creation. Each edit
 * splits the text into words and asks Mnemonic.suggest for completions of the last, half-typed
 * word. It shows an error unless every earlier word is valid and the last one has candidates, and
 * enables confirm only for an allowed word count of all-valid words. Tapping a candidate swaps it
 * in for the last word. Confirm checks the phrase and whether a stored key already holds it, then
 * either opens CreateWalletActivity or shows a toast for the error.
 */
package com.dallavan.wallet.module.create.mnemonic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration;
import com.dallavan.wallet.module.scan.ScanV2Activity;
import com.dallavan.wallet.module.wallet.walletmanage.CreateWalletActivity;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.RegexUtil;
import com.dallavan.wallet.util.ScreenUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.rxpermission.RxPermissions;
import com.dallavan.wallet.util.wallet.StoredKeyUtil;
import com.dallavan.wallet.widget.MessageDialog;
import com.walletconnect.InvalidMnemonicException;
import com.walletconnect.WalletKeyHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ScanBusiness;
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher;
import com.walletconnect.WalletAlreadyExistsException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wallet.core.jni.Mnemonic;
import wallet.core.jni.StoredKey;

public class InputMnemonicActivity extends BaseActionbarActivity {
    public EditText inputField;
    public TextView confirmButton;
    public RecyclerView suggestionList;
    public TextView errorView;

    public CompleteWordsAdapter suggestionAdapter;

    /**
     * Cleared and refilled in place after requestData creates it, then the adapter is refreshed.
     */
    public List<String> suggestions;
    /**
     * Comes from the "pwd" extra set by launch(); it is forwarded to the scanner and to
     * CreateWalletActivity, and used to look up existing keys.
     */
    public String password;

    public int changeCount;
    public int cursorStart;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_input_mnemonic;
    }

    @Override
    public int getTitleId() {
        return R.string.import_wallet;
    }

    @Override
    public int getRightLastIconId() {
        return R.drawable.ic_scan;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        inputField = findViewById(R.id.inputField);
        confirmButton = findViewById(R.id.confirm);
        suggestionList = findViewById(R.id.suggestionList);
        LinearItemDecoration itemDecoration = new LinearItemDecoration(Color.parseColor("#ffffff"), ScreenUtil.dp2px(6.0f));
        suggestionList.addItemDecoration(itemDecoration);
        errorView = findViewById(R.id.errorView);
    }

    @Override
    public void requestData() {
        super.requestData();
        Intent intent = getIntent();
        password = intent.getStringExtra("pwd");
        suggestions = new ArrayList<>();
        // The text watcher and the item click handler both use suggestions and suggestionAdapter,
        // which are created here.
        suggestionAdapter = new CompleteWordsAdapter(this, suggestions);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionAdapter.setOnItemClickListener(new CompleteWordsAdapter.OnItemClickListener() {
            
            public void onItemClick(int position, String word) {
                String text = inputField.getText().toString().trim();
                if(!TextUtils.isEmpty(text)) {
                    // The last word of the normalized text is the one being completed; for
                    // "abandon abil", tapping "ability" gives "abandon ability ".
                    String[] words=  WalletKeyHelper.INSTANCE.normalizeMnemonic(text).split(" ");
                    String lastWord = words[words.length - 1];
                    String replaceText = replaceLastWord(lastWord, word);
                    inputField.setText(replaceText);
                    if(!TextUtils.isEmpty(replaceText)) {
                        // 移动光标到末尾
                        inputField.setSelection(replaceText.length());
                    }
                }else {
                    // With an empty field the chosen word goes in without a trailing space.
                    inputField.setText(word);
                }
            }
        });
    }

    
    public void registerListener() {
        super.registerListener();
        inputField.addTextChangedListener(new SimpleTextWatcher() {
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                if(!TextUtils.isEmpty(input)) {
                    input = WalletKeyHelper.INSTANCE.normalizeMnemonic(input);
                    String[] words = input.split(" ");
                    int wordCount = words.length;
                    String lastWord = words[words.length - 1];
                    // Only the last word drives the suggestion list, since it is the one still
                    // being typed.
                    String suggestion = suggestWords(lastWord);
                    updateSuggestions(suggestion);
                    boolean validWordCount = isValidWordCount(wordCount);
                    boolean allValid = allWordsValid(words);
                    boolean hasSuggestion = hasSuggestions(suggestion);
                    boolean enableButton;
                    // Leaves the error empty while the text can still become a phrase: all words
                    // before the last are valid and the last has candidates.
                    if(allButLastValid(words) && hasSuggestion) {
                        errorView.setText((CharSequence)null);
                    }else {
                        errorView.setText(getString(R.string.invalid_mnemonic));
                    }
                    // Set after updateSuggestions, so it overrides the disable done there; 11
                    // valid words stay disabled because 11 is not an allowed count.
                    enableButton = validWordCount && allValid;
                    confirmButton.setEnabled(enableButton);
                }else {
                    // Empty input clears the candidates and disables confirm.
                    suggestions.clear();
                    suggestionAdapter.refresh();
                    confirmButton.setEnabled(false);
                }
            }

            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
                LogUtil.INSTANCE.e("InputMnemonicActivity", "beforeTextChanged|start=" + start + "|count=" + count + "|after=" + after);
            }

            
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the start and count of the latest change.
                cursorStart = start;
                changeCount = count;
                LogUtil.INSTANCE.e("InputMnemonicActivity", "onTextChanged|start=" + start + "|before=" + before + "|count=" + count);
            }
        });
    }

    
    public void onBackClick(View view) {
        // Asks for confirmation before leaving only when isMultiStoredKeyExist returns false;
        // otherwise the page closes at once.
        if(!StoredKeyUtil.isMultiStoredKeyExist()) {
            new MessageDialog(getString(R.string.ask_exit_page), "").setClickListener(new View.OnClickListener() {
                
                public void onClick(View v) {
                    finish();
                }
            }).show(getSupportFragmentManager());
        }else {
            finish();
        }
    }

    
    public void onRightLastIconClick(View view) {
        this.scanQRCode();
    }

    
    @SuppressLint("CheckResult")
    public void onConfirmClick(View view) {
        // Drops repeated taps so the check does not start twice.
        if(ClickUtil.isFastClick(view)) {
            return;
        }
        // The dialog is dismissed in onWalletAvailable on success or in onCheckError on failure.
        if(!this.isProgressDialogShowing()) {
            showProgressDialog();
        }
        final String input = this.inputField.getText().toString();
        // Normalized once here, so the same string is both checked and passed to
        // CreateWalletActivity.
        final String mnemonic = WalletKeyHelper.INSTANCE.normalizeMnemonic(input);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                checkWalletAvailable(mnemonic, emitter);
            }
        }).compose(ServiceLocator.<Boolean>forProvider(this)).subscribe(new Consumer<Boolean>() {
            public void accept(Boolean value) throws Exception {
                onWalletAvailable(mnemonic, value);
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                onCheckError(throwable);
            }
        });
    }

    private void scanQRCode() {
        // Asks for the camera permission; the request is bound to DESTROY, and a denial shows a
        // toast instead of opening the scanner.
        new RxPermissions(this).request("android.permission.CAMERA").compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(Boolean granted) {
                if(granted.booleanValue()) {
                    InputMnemonicActivity.this.launchScanner();
                }else {
                    ToastUtil.show(InputMnemonicActivity.this.getString(R.string.missing_camera_permission));
                }
            }

            public void onError(Throwable e) {
            }

            public void onComplete() {
            }
        });
    }

    private void launchScanner() {
        try {
            Bundle args = new Bundle();
            // Tells the scanner this scan imports a mnemonic and hands it the password.
            args.putSerializable("business", ScanBusiness.IMPORT_QR_MNEMONIC);
            args.putString("pwd", this.password);
            Intent intent = new Intent(this, ScanV2Activity.class);
            intent.putExtras(args);
            // Request code 12345 must match the check in onActivityResult.
            startActivityForResult(intent, 12345);
        } catch(Exception e) {
            LogUtil.INSTANCE.e("InputMnemonicActivity", "launchCaptureActivity" + e);
        }

    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results of the scanner request are used; a missing intent or extras is
        // ignored silently.
        if(requestCode == 12345 && resultCode == RESULT_OK) {
            if(data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if(bundle == null) {
                return;
            }
            String result = bundle.getString("scanData");
            if(!TextUtils.isEmpty(result)) {
                // Setting the text runs the text watcher, so scanned phrases get the same
                // suggestions and validation as typed ones.
                this.inputField.setText(result);
            }else {
                ToastUtil.show(this.getString(R.string.qr_code_parsing_faile));
            }
        }
    }

    private String suggestWords(String prefix) {
        LogUtil.d("InputMnemonicActivity", "prefixLength=" + prefix.length());
        // The result is a space-separated string of candidates, as updateSuggestions splits it.
        return Mnemonic.suggest(prefix);
    }

    private boolean isValidWordCount(int count) {
        // Allowed lengths are the BIP39 phrase sizes: 12, 15, 18, 21 or 24 words.
        return count == 12 || count == 15 || count == 18 || count == 21 || count == 24;
    }

    private boolean hasSuggestions(String suggestion) {
        LogUtil.d("InputMnemonicActivity", "suggestion=" + suggestion);
        // Null or empty means no candidates.
        if(TextUtils.isEmpty(suggestion)){
            return false;
        }
        String[] words = suggestion.split(" ");
        // Still needed: "  ".split(" ") returns an empty array, so a string of only spaces counts
        // as no candidates.
        return words.length > 0;
    }

    private void updateSuggestions(String suggestion) {
        if(hasSuggestions(suggestion)) {
            // Replaces the whole list with the new candidates.
            List items = Arrays.asList(suggestion.split(" "));
            suggestions.clear();
            suggestions.addAll(items);
            suggestionAdapter.refresh();
        }else {
            suggestions.clear();
            suggestionAdapter.refresh();
            // No candidates for the last word means the phrase cannot be complete, so confirm is
            // disabled.
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Null or empty input is not valid; the loop stops at the first word Mnemonic rejects.
     */
    public final boolean allWordsValid(String[] words) {
        if(!CheckDataUtil.hasData(words)) {
            return false;
        }
        boolean valid = true;
        for(int i = 0; i < words.length; i++) {
            if(!Mnemonic.isValidWord(words[i])) {
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Skips the last word because it may be half typed; one word or an empty array counts as
     * valid, since the loop does not run.
     */
    public final boolean allButLastValid(String[] words) {
        if(!CheckDataUtil.hasData(words)) {
            return true;
        }
        boolean valid = true;
        for(int i = 0; i < words.length - 1; i++) {
            if(!Mnemonic.isValidWord(words[i])) {
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Works on the trimmed field text and returns it unchanged when it or either word is empty;
     * otherwise the last occurrence of oldWord becomes newWord plus a space.
     */
    private String replaceLastWord(String oldWord, String newWord) {
        String text = inputField.getText().toString().trim();
        if(TextUtils.isEmpty(text)) {
            return text;
        }

        if(TextUtils.isEmpty(oldWord) || TextUtils.isEmpty(newWord)) {
            return text;
        }
        String replaceWord = newWord + " ";
        return RegexUtil.INSTANCE.replaceLast(text, oldWord, replaceWord);
    }


    /**
     * Runs inside the Observable: an invalid phrase or a phrase already held by a stored key
     * becomes an error, and only a new, valid phrase emits true.
     */
    public final void checkWalletAvailable(String mnemonic, ObservableEmitter<Boolean> emitter) throws Exception {
        if(!WalletKeyHelper.INSTANCE.isValidMnemonic(mnemonic)) {
            emitter.onError(new InvalidMnemonicException());
            return;
        }
        StoredKey storedKey = WalletKeyHelper.INSTANCE.findMnemonicKey(this.password, mnemonic);
        if(storedKey != null) {
            emitter.onError(new WalletAlreadyExistsException(storedKey.name()));
        }else {
            emitter.onNext(Boolean.valueOf(true));
        }
    }

    /**
     * The emitted value is not read; the dialog is closed before the next screen opens.
     */
    public final void onWalletAvailable(String mnemonic, Boolean value) throws Exception {
        dismissProgressDialog();
        CreateWalletActivity.startWithWords(this, password, mnemonic, true);
    }

    /**
     * Known errors get localized text, with the existing wallet's name filled in; any other error
     * shows its own message.
     */
    public final void onCheckError(Throwable throwable) throws Exception {
        String message;
        if(throwable instanceof InvalidMnemonicException) {
            message = getString(R.string.invalid_mnemonic);
        } else if(throwable instanceof WalletAlreadyExistsException) {
            message = getString(R.string.alread_imported_wallet, new Object[] {
                    ((WalletAlreadyExistsException)throwable).getWalletName()
            });
        } else {
            message = throwable.getMessage();
        }
        ToastUtil.show(message);
        dismissProgressDialog();
    }

    /**
     * The password travels as the "pwd" extra that requestData reads.
     */
    public static void launch(Context context, String password) {
        Intent intent = new Intent(context, InputMnemonicActivity.class);
        intent.putExtra("pwd", password);
        context.startActivity(intent);
    }
}
