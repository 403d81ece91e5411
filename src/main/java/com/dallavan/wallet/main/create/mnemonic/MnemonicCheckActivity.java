/*
 * Lets the user prove a mnemonic backup by tapping shuffled copies of the words back into their
 * original order, then either reports the backup or finishes wallet setup. The option grid's
 * select listener adds or removes words in checkWords and keeps wordPositionMap in step, so a
 * removal can find its word and shift later indexes. After each change it recolours the status
 * text and toggles the confirm button. A confirm click checks the whole order again and stores the
 * backup flag. For operation 0 it then runs a chain of requests (wallet id, id by account, token
 * list, dex flag) that ends by opening the main screen and posting the close event this activity
 * itself listens for. requestData fills adapters into the recycler views that initializeView looks
 * up, so initializeView has to run first.
 */
package com.dallavan.wallet.main.create.mnemonic;

import android.content.Intent;
import android.graphics.Color;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiService;
import com.dallavan.wallet.api.ApiUtil;
import com.dallavan.wallet.api.WalletApi;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.push.PushManager;
import com.dallavan.wallet.base.widget.recyclerview.GridItemDecoration;
import com.walletconnect.BackUpSuccessEvent;
import com.walletconnect.CloseCreateAndImportEvent;
import com.dallavan.wallet.module.create.mnemonic.CheckWordsAdapter;
import com.dallavan.wallet.module.create.mnemonic.OptionWordAdapter;
import com.dallavan.wallet.module.home.MainActivity;
import com.dallavan.wallet.model.body.wallet.GetWidBody;
import com.dallavan.wallet.mode.response.dex.IsShowDex;
import com.dallavan.wallet.model.response.wallet.WidData;
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.AppModule;
import com.dallavan.wallet.util.CheckDataUtil;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.MMKVUtil;
import com.dallavan.wallet.util.ScreenUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All list and adapter fields below are created in requestData, and only when the intent carries
 * mnemonic words; otherwise they stay unset.
 */
public class MnemonicCheckActivity extends BaseActionbarActivity {
    private static final String TAG = "MnemonicCheckActivity";

    private RecyclerView wordsRecyclerView;
    private RecyclerView optionWordsRecyclerView;
    private GridLayoutManager wordsLayoutManager;
    private GridLayoutManager optionWordsLayoutManager;
    private CheckWordsAdapter checkWordsAdapter;
    private OptionWordAdapter optionWordAdapter;

    /**
     * Words the user has tapped, in tap order; compared position by position against
     * mnemonicWords.
     */
    private List<String> checkWords;
    /**
     * The mnemonic in its true order, read from the "words" intent extra.
     */
    private String[] mnemonicWords;
    /**
     * Shuffled copy of the mnemonic shown as the tappable option grid; an option's position here
     * is the key used in wordPositionMap.
     */
    private String[] optionWords;
    private LinkedHashMap<Integer, Integer> wordPositionMap;//option word position -> index in checkWords

    private TextView confirmButton;
    private TextView errorText;
    /**
     * Taken from the "operation" extra, -1 when absent; only 0 leads into the wallet id requests
     * on confirm, any other value posts the backup event and closes.
     */
    private int operationType;

    /**
     * Undoes one tapped word. It drops the word from checkWords and from the map, then moves every
     * mapped index above the removed one down by one, because the list closed the gap. Example:
     * options 5, 2 and 9 tapped map to 0, 1 and 2; removing option 2 at index 1 leaves 5 at 0 and
     * 9 at 1. A position of -1 or less skips the removal but still updates the button and text.
     */
    private void removeCheckWord(int position, int wordPosition, String word) {
        //减了之后，后面单词的位置随之而改变
        if (position > -1) {
            checkWords.remove(position);
            wordPositionMap.remove(wordPosition);
            // Only values of existing keys are replaced while iterating, which is not a structural
            // change to the LinkedHashMap, so the loop does not throw
            // ConcurrentModificationException.
            for (Map.Entry<Integer, Integer> entry : wordPositionMap.entrySet()) {
                int key = entry.getKey();
                int value = wordPositionMap.get(key);
                if (value > position) {
                    wordPositionMap.put(key, value - 1);
                }
            }
            // Unticks the option in the grid so it can be tapped again.
            optionWordAdapter.setChecked(wordPosition, false);
            LogUtil.d(TAG, "checkwords size = " + checkWords.size());
            checkWordsAdapter.refresh();
        }
        // With every word placed, the button is enabled and the error shown depends on the order;
        // otherwise the button is disabled and the text cleared.
        if (checkWords.size() == mnemonicWords.length) {
            confirmButton.setEnabled(true);
            if (isOrderCorrect()) {
                errorText.setText(null);
            } else {
                errorText.setText(getString(R.string.mnemonic_check_error));
            }
            return;
        }
        confirmButton.setEnabled(false);
        errorText.setText(null);
    }

    /**
     * Asks PushManager to set the given wallet id as the push alias.
     */
    private void sendPushMessage(String wid) {
        PushManager.AliasInfo body = new PushManager.AliasInfo();
        body.action = PushManager.ACTION_SET;
        // The shared static counter is bumped before use so each alias request carries a new
        // sequence number.
        PushManager.sequence++;
        body.alias = wid;
        body.aliasAction = true;
        PushManager.getInstance().handleAction(AppContext.getContext(), PushManager.sequence, body);
    }

    /**
     * Picks num values from the first range slots of indexes without reusing a slot, by a partial
     * Fisher-Yates shuffle. Each pick takes a random slot below range, moves the last live slot
     * into it and shrinks range. Example with range 3: from [1,2,3], picking slot 0 gives 1 and
     * leaves [3,2]; picking slot 1 gives 2 and leaves [3]; the last pick gives 3. With range equal
     * to num, as in requestData, the result is a permutation of 1..num.
     */
    private int[] shuffleIndexes(int range, int num) {
        int[] indexes = new int[range];
        for (int i = 0; i < num; i++) {
            indexes[i] = i + 1;
        }

        int[] random = new int[num];
        for (int i = 0; i < random.length; i++) {
            // Math.random() is below 1, so rand is always a live slot from 0 to range - 1.
            int rand = (int) (Math.random() * range);
            random[i] = indexes[rand];
            indexes[rand] = indexes[range - 1];
            range--;
        }
        return random;
    }


    @Override
    public int getContentLayoutId() {
        // FLAG_SECURE keeps this window, which shows the mnemonic words, out of screenshots and
        // off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        return R.layout.activity_mnemonic_check;
    }

    @Override
    public void requestData() {
        super.requestData();
        Intent intent = getIntent();
        mnemonicWords = intent.getStringArrayExtra("words");
        operationType = intent.getIntExtra("operation", -1);
        // Everything below, including the select listener, is set up only when the intent carries
        // mnemonic words.
        if (CheckDataUtil.hasData(mnemonicWords)) {
            wordPositionMap = new LinkedHashMap<Integer, Integer>();
            checkWords = new ArrayList<>();
            // The check adapter gets the true words and the live checkWords list; refresh() is
            // called after each change to that list.
            checkWordsAdapter = new CheckWordsAdapter(this, mnemonicWords);
            checkWordsAdapter.setData(checkWords);
            wordsRecyclerView.setAdapter(checkWordsAdapter);

            optionWords = new String[mnemonicWords.length];
            //return a shuffled number sequence: 1~12
            int[] random = shuffleIndexes(12, 12);
            LogUtil.d(TAG, Arrays.toString(random));
            // Values from shuffleIndexes are 1-based, hence the - 1 when picking from
            // mnemonicWords.
            for (int i = 0; i < random.length; i++) {
                optionWords[i] = mnemonicWords[random[i] - 1];
            }
            optionWordAdapter = new OptionWordAdapter(this);
            optionWordAdapter.setWords(optionWords);
            optionWordsRecyclerView.setAdapter(optionWordAdapter);

            // Fires for each tap on an option: checked appends the word, unchecked removes it;
            // both paths then update the button and the status text the same way.
            optionWordAdapter.setOnWordSelectListener(new OptionWordAdapter.OnWordSelectListener() {
                @Override
                public void onSelected(View v, boolean checked, int wordPosition, String word) {
                    if (checked) {
                        checkWords.add(word);
                        // Remembers which checkWords index this option filled, so a later untick
                        // can find it even after earlier words are removed.
                        wordPositionMap.put(wordPosition, checkWords.size() - 1);
                        LogUtil.d(TAG, "checkwords size = " + checkWords.size());
                        checkWordsAdapter.refresh();
                        // Once all words are placed, the button is enabled only for the right
                        // order, with teal text for correct and red for wrong.
                        if (checkWords.size() == mnemonicWords.length) {
                            if (!isOrderCorrect()) {
                                confirmButton.setEnabled(false);
                                errorText.setTextColor(Color.parseColor("#ef336f"));
                                errorText.setText(getString(R.string.mnemonic_check_error));
                            } else {
                                confirmButton.setEnabled(true);
                                errorText.setTextColor(Color.parseColor("#00b3b4"));
                                errorText.setText(getString(R.string.mnemonic_order_correct));
                            }
                            return;
                        } else {
                            // While words are still missing, isOrderCorrect only compares the
                            // placed prefix, so a wrong word is flagged as soon as it is tapped.
                            if (CheckDataUtil.hasData(checkWords)) {
                                if (!isOrderCorrect()) {
                                    errorText.setTextColor(Color.parseColor("#ef336f"));
                                    errorText.setText(getString(R.string.mnemonic_check_error));
                                } else {
                                    errorText.setText(null);
                                }
                            } else {
                                errorText.setText(null);
                            }
                        }
                    } else {//deselected
                        //wordPositionMap maps the option word position to its index in checkWords
                        int position = wordPositionMap.get(wordPosition);//index in checkWords
                        if (position <= -1) {
                            return;
                        }
                        // removeCheckWord already sets the button and text; the lines below set
                        // them again and also apply the text colour, which removeCheckWord does
                        // not.
                        removeCheckWord(position, wordPosition, word);
                        if (checkWords.size() == mnemonicWords.length) {
                            if (!isOrderCorrect()) {
                                confirmButton.setEnabled(false);
                                errorText.setTextColor(Color.parseColor("#ef336f"));
                                errorText.setText(getString(R.string.mnemonic_check_error));
                            } else {
                                confirmButton.setEnabled(true);
                                errorText.setTextColor(Color.parseColor("#00b3b4"));
                                errorText.setText(getString(R.string.mnemonic_order_correct));
                            }
                            return;
                        } else {
                            if (CheckDataUtil.hasData(checkWords)) {
                                if (!isOrderCorrect()) {
                                    errorText.setTextColor(Color.parseColor("#ef336f"));
                                    errorText.setText(getString(R.string.mnemonic_check_error));
                                } else {
                                    errorText.setText(null);
                                }
                            } else {
                                errorText.setText(null);
                            }
                        }
                    }
                    // Reached only while words are missing, since both full-length branches return
                    // early.
                    confirmButton.setEnabled(false);
                }
            });
        }
    }

    @Override
    public void initializeView() {
        super.initializeView();
        wordsRecyclerView = findViewById(R.id.rv_words);
        optionWordsRecyclerView = findViewById(R.id.rv_option_words);
        wordsRecyclerView.addItemDecoration(new GridItemDecoration("#ffffff", ScreenUtil.dp2px(7.0F), ScreenUtil.dp2px(4.0F)));
        optionWordsRecyclerView.addItemDecoration(new GridItemDecoration("#ffffff", ScreenUtil.dp2px(10.0F), ScreenUtil.dp2px(6.0F)));
        // Both grids use three columns.
        wordsLayoutManager = new GridLayoutManager(this, 3);
        wordsRecyclerView.setNestedScrollingEnabled(false);
        wordsRecyclerView.setLayoutManager(wordsLayoutManager);
        optionWordsLayoutManager = new GridLayoutManager(this, 3);
        optionWordsRecyclerView.setNestedScrollingEnabled(false);
        optionWordsRecyclerView.setLayoutManager(optionWordsLayoutManager);
        confirmButton = findViewById(R.id.confirm);
        errorText = findViewById(R.id.error_text);
    }

    @Override
    public void registerListener() {
        super.registerListener();
        // Registering here lets onCloseEvent receive CloseCreateAndImportEvent, including the one
        // goToMain posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getTitleId() {
        return R.string.confirm_mnemonic;
    }

    /**
     * Runs on the main thread and closes this screen when the create and import flow ends, as
     * goToMain triggers after opening the main screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseCreateAndImportEvent event) {
        finish();
    }

    /**
     * Ignores a fast repeat click. Acts only when the number of placed words equals the mnemonic
     * length, and checks the order again before saving anything.
     */
    public void onConfirmClick(View v) {
        if (ClickUtil.isFastClick(v)) {
            return;
        }
        if (CheckDataUtil.hasData(mnemonicWords)
                && CheckDataUtil.hasData(checkWords)
                && mnemonicWords.length == checkWords.size()) {
            if (isOrderCorrect()) {
                ToastUtil.show(getString(R.string.back_up_success));
                // Marks the words as backed up in the spOfWallet store before any request, so the
                // flag stays set even if the requests below fail.
                MMKVUtil.saveBool("backUpWords", true, "spOfWallet");
                // Operation 0 continues into wallet setup and keeps the screen open until those
                // requests finish; other values hand off to a BackUpSuccessEvent subscriber and
                // close.
                if (operationType == 0) {
                    fetchWid();
                } else {
                    EventBus.getDefault().post(new BackUpSuccessEvent());
                    finish();
                }
            } else {
                ToastUtil.show(getString(R.string.mnemonic_check_error));
            }
        }
    }

    /**
     * Compares checkWords with the start of mnemonicWords index by index, so it checks a prefix;
     * an empty checkWords counts as correct.
     */
    private boolean isOrderCorrect() {
        for (int i = 0; i < checkWords.size(); i++) {
            if (!mnemonicWords[i].equals(checkWords.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests a wallet id with BTC parameters. The progress dialog shown here stays up through
     * the whole chain and is dismissed on each failure branch or when goToMain finishes.
     */
    private void fetchWid() {
        showProgressDialog(false);
        GetWidBody body = new GetWidBody(ApiUtil.getWidParams("BTC"));
        ServiceLocator.createService(WalletApi.class).getWid(body)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<WidData.Wid>>(this) {
                    protected void onSuccess(HttpResult<WidData.Wid> response) {
                        if (response == null) {
                            dismissProgressDialog();
                            return;
                        }
                        if (response.getCode() == 0) {
                            WidData.Wid wid = response.getData();
                            // An empty id stops the chain with a toast; a valid one is stored in
                            // AppModule and MMKV and set as the push alias before the id is
                            // fetched by account.
                            if (wid != null && !TextUtils.isEmpty(wid.getW_id())) {
                                String id = wid.getW_id();
                                AppModule.setXWID(id);
                                sendPushMessage(id);
                                MMKVUtil.saveString("x_wid", id, "x_wid");
                                fetchWidByAccount();
                            } else {
                                ToastUtil.show("wid is null");
                                dismissProgressDialog();
                            }
                        } else {
                            dismissProgressDialog();
                            ToastUtil.show(response.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        dismissProgressDialog();
                        ToastUtil.show(e.getMessage());
                    }
                });
    }

    /**
     * Second step: fetches the id linked to the account and, if one comes back, stores and
     * registers it the same way as fetchWid.
     */
    private void fetchWidByAccount() {
        ServiceLocator.createService(WalletApi.class).getWidByAccount(ApiUtil.getCommonParams(), ApiUtil.getAccountParams())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<WidData.Wid>>(this) {
                    protected void onSuccess(HttpResult<WidData.Wid> response) {
                        if (response == null) {
                            dismissProgressDialog();
                            return;
                        }
                        if (response.getCode() == 0) {
                            WidData.Wid wid = response.getData();
                            if (wid != null && !TextUtils.isEmpty(wid.getW_id())) {
                                String id = wid.getW_id();
                                AppModule.setXWID(id);
                                sendPushMessage(id);
                                MMKVUtil.saveString("x_wid", id, "x_wid");
                            }
                            // Unlike fetchWid, a missing id here does not stop the flow; the token
                            // check runs on any code 0 response.
                            checkCetToken();
                        } else {
                            dismissProgressDialog();
                            ToastUtil.show(response.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        dismissProgressDialog();
                        ToastUtil.show(e.getMessage());
                    }
                });
    }

    /**
     * Decides whether a CET or CETTEST token is present, ignoring case. It uses the locally held
     * personal display tokens when there are any and the server token list otherwise, then passes
     * the answer to goToMain.
     */
    private void checkCetToken() {
        if (CheckDataUtil.hasData(PersonalDisplayUtil.INSTANCE.getPersonalDisplayTokens())) {
            List<TokenItem> tokenItems = PersonalDisplayUtil.INSTANCE.getPersonalDisplayTokens();
            boolean hasToken = false;
            if (CheckDataUtil.hasData(tokenItems)) {
                for (int i = 0; i < tokenItems.size(); i++) {
                    TokenItem item = tokenItems.get(i);
                    if (item != null) {
                        String chainType = item.getType();
                        if ("CETTEST".equalsIgnoreCase(chainType) || "CET".equalsIgnoreCase(chainType)) {
                            hasToken = true;
                            break;
                        }
                    }
                }
            }
            goToMain(hasToken);
        } else {
            // Only reached when no local tokens exist; a failed request ends the chain with a
            // toast and leaves this screen open.
            ServiceLocator.createService(WalletApi.class).getTokenList()
                    .compose(ServiceLocator.forProvider(this))
                    .subscribe(new ServiceLocator.HttpObserver<HttpResult<List<TokenItem>>>(this) {
                        protected void onSuccess(HttpResult<List<TokenItem>> tokenItemsResult) {
                            if (tokenItemsResult == null) {
                                dismissProgressDialog();
                                return;
                            }
                            if (tokenItemsResult.getCode() == 0) {
                                boolean hasToken = false;
                                List<TokenItem> tokenItems = tokenItemsResult.getData();
                                if (CheckDataUtil.hasData(tokenItems)) {
                                    for (int i = 0; i < tokenItems.size(); i++) {
                                        TokenItem item = tokenItems.get(i);
                                        if (item != null) {
                                            String chainType = item.getType();
                                            if ("CETTEST".equalsIgnoreCase(chainType)
                                                    || "CET".equalsIgnoreCase(chainType)) {
                                                hasToken = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                goToMain(hasToken);
                            } else {
                                dismissProgressDialog();
                                ToastUtil.show(tokenItemsResult.getMessage());
                            }
                        }

                        @Override
                        protected void onError(ApiException e) {
                            dismissProgressDialog();
                            ToastUtil.show(e.getMessage());
                        }
                    });
        }
    }

    /**
     * With a CET token, the dex flag request must succeed before the main screen opens; without
     * one, it opens at once. Either way MainActivity starts with "create" and the close event is
     * posted, which also finishes this activity through onCloseEvent.
     */
    private void goToMain(boolean hasToken) {
        if (hasToken) {
            ServiceLocator.createService(ApiService.class).isShowDex(ApiUtil.getCommonParams())
                    .compose(ServiceLocator.forProvider(this))
                    .subscribe(new ServiceLocator.HttpObserver<HttpResult<IsShowDex>>(this) {
                        protected void onSuccess(HttpResult<IsShowDex> isShowDexHttpResult) {
                            if (isShowDexHttpResult == null) {
                                dismissProgressDialog();
                                return;
                            }
                            if (isShowDexHttpResult.getCode() == 0) {
                                IsShowDex isShowDex = isShowDexHttpResult.getData();
                                boolean showDex = isShowDex != null && isShowDex.getDex();
                                MainActivity.Companion.start(MnemonicCheckActivity.this, "create");
                                EventBus.getDefault().post(new CloseCreateAndImportEvent());
                                dismissProgressDialog();
                            } else {
                                dismissProgressDialog();
                                ToastUtil.show(isShowDexHttpResult.getMessage());
                            }
                        }

                        @Override
                        protected void onError(ApiException e) {
                            ToastUtil.show(e.getMessage());
                            dismissProgressDialog();
                        }
                    });
        } else {
            dismissProgressDialog();
            MainActivity.Companion.start(MnemonicCheckActivity.this, "create");
            EventBus.getDefault().post(new CloseCreateAndImportEvent());
        }
    }
}
