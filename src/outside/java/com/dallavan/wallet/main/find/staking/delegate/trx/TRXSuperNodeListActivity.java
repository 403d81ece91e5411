/*
 * Shows the TRX staking screen: two tabs for the user's votes and for super nodes, a balance
 * summary, and actions to get voting rights, vote and claim pending rewards. The balance is
 * fetched from the API in requestData and again whenever a BalanceUpdateEvent arrives on the event
 * bus. Each showBalance call fills in the figures and rebinds the button listeners, using the
 * values from that response. Claiming asks for the password, gets the latest block, signs a
 * transaction locally, and sends the hex-encoded raw transaction to the API. A success result
 * posts a BalanceUpdateEvent, which makes this screen reload its own balance.
 */
package com.dallavan.wallet.main.find.staking.delegate.trx;

import event.BalanceUpdateEvent;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont;
import com.dallavan.wallet.main.wallet.assetdetail.trx.ResourceManageActivity;
import com.dallavan.wallet.mode.response.transaction.SendTxResponse;
import com.dallavan.wallet.mode.response.trx.TrxBalance;
import com.dallavan.wallet.mode.response.trx.TrxBlock;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.widget.CommonBottomDialog;
import com.dallavan.wallet.widget.InputPwdDialog;
import com.dallavan.wallet.widget.MessageDialog;

import toast.ToastUtils;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.AmountUtils;
import util.AppContext;
import util.SharedPrefsHelper;

import api.ApiService;

import wallet.core.jni.proto.Tron;

import log.Logger;

import chain.HexUtils;
import chain.TrxTransactionBuilder;

public final class TRXSuperNodeListActivity extends BaseActionbarActivity {

    @Override
    protected CharSequence getTitleCharSequence() {
        return "TRX";
    }

    @Override
    protected int getRightLastIconId() {
        return 2131230879;
    }

    @Override
    protected void onRightLastIconClick(View v) {
        // Opens a bottom dialog with the vote rule title and content when the rightmost action-bar
        // icon is tapped.
        String string = getString(R.string.trx_vote_rule);
        String string2 = getString(R.string.trx_vote_rule_content);
        new CommonBottomDialog(string, string2, "").show(getSupportFragmentManager());
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492966;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        // Tab order matters: index 0 is the user's vote list and index 1 is the super node list.
        FragmentPagerItems fragmentPagerItems = new FragmentPagerItems(this);
        fragmentPagerItems.add(FragmentPagerItem.of(getString(2131756074), TrxMyVoteListFragment.class));
        fragmentPagerItems.add(FragmentPagerItem.of(getString(2131756078), TrxSuperNodeListFragment.class));
        ((ViewPager) findViewById(R.id.viewpager)).setAdapter(new FragmentPagerItemAdapter(
                getSupportFragmentManager(), fragmentPagerItems));
        ((SmartTabLayout) findViewById(R.id.tablayout)).setViewPager(((ViewPager) findViewById(R.id.viewpager)));
        ((ViewPager) findViewById(R.id.viewpager)).setOffscreenPageLimit(2);

        ((SmartTabLayout) findViewById(R.id.tablayout)).setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // The loop bound of 2 matches the two tabs added above, so it has to
                        // change if tabs are added or removed.
                        for (int i = 0; i < 2; i++) {
                            TextView textView = ((SmartTabLayout) findViewById(R.id.tablayout))
                                    .getTabAt(i).findViewById(R.id.txt_title);

                            // The selected tab's title is fake-bold at size 16, and every other
                            // tab is plain at size 14.
                            if (position == i) {
                                textView.getPaint().setFakeBoldText(true);
                                textView.setTextSize(16);
                            } else {
                                textView.getPaint().setFakeBoldText(false);
                                textView.setTextSize(14);
                            }
                        }
                    }
                });

        (((ViewPager) findViewById(R.id.viewpager))).setCurrentItem(0, false);
        // Styles the first tab's title directly so it looks selected from the start, without
        // waiting for a page-selected callback.
        TextView textView = ((SmartTabLayout) findViewById(R.id.tablayout))
                .getTabAt(0).findViewById(R.id.txt_title);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextSize(16);
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // Without this registration, onUpdateBalance would never receive BalanceUpdateEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread and reloads the balance after any BalanceUpdateEvent, including the
     * one submitVote posts after a successful claim.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUpdateBalance(BalanceUpdateEvent event) {
        fetchData();
    }

    @Override
    protected void requestData() {
        super.requestData();
        fetchData();
    }

    private void fetchData() {
        // Asks for the balance of "trx" and hands the result to showBalance on success.
        ServiceLocator.createService(ApiService.class).getBalance("TRX".toLowerCase())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<TrxBalance>>(this) {
                    @Override
                    protected void onError(ApiException throwable) {
                        ToastUtils.show(this,
                                throwable == null ? null : throwable.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<TrxBalance> httpResult) {
                        // Only code 0 counts as success; any other code, or a null result, shows
                        // the server message as a toast.
                        if (httpResult != null && httpResult.getCode() == 0) {
                            TrxBalance trxBalance = httpResult.getData();
                            showBalance(trxBalance);
                        } else {
                            ToastUtils.show(this, httpResult == null ? null : httpResult.getMessage());
                        }
                    }
                });
    }

    private void showBalance(TrxBalance trxBalance) {
        // A null balance leaves the previous figures and button listeners unchanged.
        if (trxBalance == null) {
            return;
        }

        ((TextViewWithCustomFont) findViewById(R.id.trx_available)).setText(trxBalance.getBalance_show());
        ((TextViewWithCustomFont) findViewById(R.id.trx_already_vote)).setText(trxBalance.getVote_count());
        ((TextViewWithCustomFont) findViewById(R.id.trx_pending_income)).setText(trxBalance.getReward_show());

        // Captured by the listeners below, so each tap uses the available power from the most
        // recent response.
        String votingRight = trxBalance.getAvailable_power();
        ((TextViewWithCustomFont) findViewById(R.id.trx_voting_rights)).setText(votingRight);
        ((TextView) findViewById(R.id.trx_get_voting_right)).setOnClickListener((v) -> {
            // The first tap always shows the tip dialog and sets the flag; later taps open
            // resource management only when voting rights are positive. For example, the first tap
            // shows the tip, and a second tap with rights "10" opens resource management.
            boolean isShown = SharedPrefsHelper.get(AppContext.getContext()).getPreferences().
                    getBoolean("trx_vote_tip_dialog_is_shown", false);
            if (AmountUtils.signum(votingRight) > 0 && isShown) {
                openResourceManage();
            } else {
                SharedPrefsHelper.get(AppContext.getContext()).getEditor().putBoolean(
                        "trx_vote_tip_dialog_is_shown", true).apply();
                showVoteTipDialog();
            }
        });

        //待领取的奖励
        TextView receiveIncome = ((TextView) findViewById(R.id.trx_receive_income));
        // A zero or negative reward greys out the claim text and makes it not clickable; a
        // positive reward enables it and attaches the claim handler.
        if (AmountUtils.signum(trxBalance.getReward_show()) <= 0) {
            receiveIncome.setTextColor(getColor(2131099757));
            receiveIncome.setClickable(false);
        } else {
            receiveIncome.setClickable(true);
            receiveIncome.setTextColor(getColor(2131099766));
            receiveIncome.setOnClickListener((v) -> {
                // When withdrawal is not allowed, the toast uses the same message string as result
                // code 206 in submitVote.
                if (trxBalance.isCan_withdraw()) {
                    showPasswordDialog();
                } else {
                    ToastUtils.show(receiveIncome, getString(2131756091));
                }
            });
        }

        //投票
        findViewById(R.id.tx_vote).setOnClickListener((v) -> {
            // With no voting rights, a vote tap shows the tip dialog instead of opening the vote
            // list.
            if (AmountUtils.signum(votingRight) <= 0) {
                showVoteTipDialog();
            } else {
                TrxVoteListActivity.launcher.start(this);
            }
        });
    }

    private void openResourceManage() {
        // Only the type and symbol are set, both "TRX", before the item is passed to the resource
        // management screen.
        TokenItem tokenItem = new TokenItem();
        tokenItem.setType("TRX");
        tokenItem.setSymbol("TRX");
        ResourceManageActivity.COMPANION.start(TRXSuperNodeListActivity.this, tokenItem);
    }

    private void showPasswordDialog() {
        InputPwdDialog pwdDialog = new InputPwdDialog();
        pwdDialog.setVerifyListener(new InputPwdDialog.OnVerifyListener() {
            @Override
            public void onVerify(boolean isPasswordValid, String password) {
                // An invalid password does nothing; only a valid password goes on to submitVote,
                // which signs with it.
                if (isPasswordValid) {
                    submitVote(password);
                }
            }
        });
        pwdDialog.show(getSupportFragmentManager());
    }

    private void showVoteTipDialog() {
        MessageDialog messageDialog = new MessageDialog(getString(2131755172), getString(2131756071), getString(2131756072));
        // Confirming the tip dialog takes the user to resource management, where voting rights are
        // obtained.
        messageDialog.setOnConfirmListener((v) -> openResourceManage()).show(getSupportFragmentManager());
    }

    /**
     * Called only from the password dialog opened by the claim-reward button.
     */
    private void submitVote(String pwd) {
        // The progress dialog shown here is dismissed in both onError and onSuccess below.
        showProgressDialog(false);
        ServiceLocator.createService(ApiService.class).getLatestBlock()
                .flatMap((HttpResult<TrxBlock> httpResult) -> {
                    Observable<Tron.SigningOutput> observable;
                    // A non-zero code or a missing block becomes an error, so signing and sending
                    // are skipped and onError shows the message.
                    if (httpResult.getCode() == 0) {
                        TrxBlock trxBlock = httpResult.getData();
                        if (trxBlock == null) {
                            return Observable.error(new Throwable("TrxBlock is null"));
                        }
                        // The transaction is signed locally from the password and the latest block
                        // data.
                        observable = TrxTransactionBuilder.signTransaction(pwd, trxBlock);
                    } else {
                        observable = Observable.error(new Throwable(httpResult.getMessage()));
                    }
                    return observable;
                })
                .flatMap((Tron.SigningOutput signingOutput) -> {
                    // Both the encoded transaction and its id are hex-encoded and logged, but only
                    // the raw transaction is sent as "tx_raw".
                    String txRaw = HexUtils.toHexString(signingOutput.getEncoded().toByteArray(), false);
                    String txId = HexUtils.toHexString(signingOutput.getId().toByteArray(), false);
                    Logger.info("TrxVoteComfirmListActivity", "txRaw = " + txRaw);
                    Logger.info("TrxVoteComfirmListActivity", "txId = " + txId);
                    JsonObject data = new JsonObject();
                    data.addProperty("tx_raw", txRaw);
                    return ServiceLocator.createService(ApiService.class).sendTx("TRX".toLowerCase(), data);
                })
                .compose(ServiceLocator.forProvider(TRXSuperNodeListActivity.this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                    @Override
                    protected void onError(ApiException responseThrowable) {
                        dismissProgressDialog();
                        ToastUtils.show(this, responseThrowable.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<SendTxResponse> result) {
                        dismissProgressDialog();
                        String msg;
                        // Code 0 shows the success message and posts a BalanceUpdateEvent to
                        // reload the balance; 206 maps to its own message; any other code shows
                        // the server message.
                        switch (result.getCode()) {
                            case 0:
                                msg = getString(2131756092);
                                EventBus.getDefault().post(new BalanceUpdateEvent());
                                break;
                            case 206:
                                msg = getString(2131756091);
                                break;
                            default:
                                msg = result.getMessage();
                                break;
                        }

                        ToastUtils.show(this, msg);
                    }
                });

    }
}
