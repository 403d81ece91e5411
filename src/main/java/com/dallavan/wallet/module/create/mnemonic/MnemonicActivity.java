/*
 * Shows a stored key's mnemonic for backup in a three-column grid. The words are decrypted off the
 * main thread with the key id and password from the intent. On success they go to WordAdapter and
 * the screen switches to content; on failure the error is shown, and a retry runs the load again.
 * After backup the words, key id and "from" value go to MnemonicConfirmActivity. The activity
 * registers on EventBus and finishes on a background time limit, a close event or a backup success
 * event.
 */
package com.dallavan.wallet.module.create.mnemonic;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.base.update.BgMoreThanLimitTimeEvent;
import com.dallavan.wallet.base.widget.recyclerview.GridItemDecoration;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.LanguageUtil;
import com.dallavan.wallet.util.ScreenUtil;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.SpannableStringUtil;
import com.dallavan.wallet.util.TextUtil;
import com.dallavan.wallet.util.wallet.StoredKeyUtil;
import org.greenrobot.eventbus.EventBus;
import com.walletconnect.BackUpSuccessEvent;
import com.walletconnect.CloseCreateAndImportEvent;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.ThreadMode;

public class MnemonicActivity extends BaseActionbarActivity {
    public RecyclerView wordList;
    public GridLayoutManager layoutManager;
    public WordAdapter wordAdapter;

    public String password;
    /**
     * Set only when loading succeeds; this is what onBackUpComplete hands on.
     */
    public String[] mnemonicWords;
    public String storedKeyId;
    /**
     * -1 when the extra is missing; it is only passed on to the confirm screen.
     */
    public int from;

    public TextView tipView;

    
    public int getContentLayoutId() {
        // 8192 is FLAG_SECURE, which keeps the window out of screenshots; it is set here directly
        // while enableBaseFlagSecure returns false to the base class.
        getWindow().setFlags(8192, 8192);
        return R.layout.activity_mnemonic;
    }

    
    public boolean enableBaseFlagSecure() {
        return false;
    }

    
    public int getTitleId() {
        return R.string.mnemonic_back_up;
    }

    
    public void initializeView() {
        super.initializeView();
        tipView = findViewById(R.id.tip);
        wordList = findViewById(R.id.wordList);
        // Three columns, so a 12-word phrase fills four rows.
        layoutManager = new GridLayoutManager(this, 3);
        wordList.setLayoutManager(layoutManager);
        wordList.addItemDecoration(new GridItemDecoration("#ffffff", ScreenUtil.dp2px(3), 0));
        wordList.setNestedScrollingEnabled(false);

        tipView.setText(SpannableStringUtil.getSpannableIconString(this, getString(R.string.backup_tip), R.drawable.ic_tip_warning));
    }

    
    public void requestData() {
        super.requestData();
        Intent intent = getIntent();
        password = intent.getStringExtra("pwd");
        storedKeyId = intent.getStringExtra("storedKeyId");
        from = intent.getIntExtra("from", -1);
        wordAdapter = new WordAdapter(this);
        wordList.setAdapter(wordAdapter);
        loadMnemonic();
        float lineSpacing;
        // Extra line spacing is 4 sp for English and 6 sp for other languages, with the multiplier
        // left at 1.
        if(LanguageUtil.INSTANCE.isEnglish()) {
            lineSpacing = ScreenUtil.sp2px(4.0f);
        }else {
            lineSpacing = ScreenUtil.sp2px(6.0f);
        }
        tipView.setLineSpacing(lineSpacing, 1.0f);
    }

    
    public void registerListener() {
        super.registerListener();
        EventBus.getDefault().register(this);
    }

    
    public void onBackClick(View view) {
        super.onBackClick(view);
    }

    private void loadMnemonic() {
        Observable.create(new ObservableOnSubscribe<String[]>() {
            public void subscribe(ObservableEmitter<String[]> emitter) throws Exception {
                String mnemonic = StoredKeyUtil.decryptMnemonic(storedKeyId, password);
                if(TextUtil.isEmpty(mnemonic)) {
                    // Turns an empty result into an error, so the same onError path handles it and
                    // a failed decrypt.
                    throw new IllegalStateException("Mnemonic is null.");
                }
                emitter.onNext(mnemonic.split(" "));
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            public void accept(Disposable disposable) throws Exception {
                showProgress();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<String[]>(this) {
            
            public void onSuccess(String[] words) {
                mnemonicWords = words;
                wordAdapter.setWords(words);
                wordAdapter.refresh();
                // Switches from the progress state to the word grid.
                showContent();
            }

            
            public void onError(Throwable e) {
                super.onError(e);
                // Shows the error state; onRetryLoadData runs the load again from there.
                showError(e.getMessage());
            }

        });
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onBgMoreThanLimitTime(BgMoreThanLimitTimeEvent event) {
        // Closes the page when the app has been in the background longer than allowed, so the
        // words stop being on screen.
        finish();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onCloseEvent(CloseCreateAndImportEvent event) {
        finish();
    }

    public void showSafeNoticeDialog(View view) {
        new BackupSafeNoticeDialog().show(getSupportFragmentManager());
    }

    
    public void onRetryLoadData() {
        loadMnemonic();
    }

    public void onBackUpComplete(View view) {
        if(ClickUtil.isFastClick(view)) {
            return;
        }
        // Hands the loaded words, key id and origin to the confirm step.
        MnemonicConfirmActivity.Companion.start(this, mnemonicWords, storedKeyId, from);
    }

    /**
     * The extras match the keys read in requestData.
     */
    public static void launch(Context context, String password, String storedKeyId, int from) {
        Intent intent = new Intent(context, MnemonicActivity.class);
        intent.putExtra("pwd", password);
        intent.putExtra("storedKeyId", storedKeyId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onBackupSuccess(BackUpSuccessEvent event) {
        // A finished backup closes this page as well.
        finish();
    }
}
