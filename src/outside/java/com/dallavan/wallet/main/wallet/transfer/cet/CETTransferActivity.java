/*
 * Sends a coin to either a typed chain address or an alias that is resolved to an address, then
 * signs the transaction on the device and broadcasts it. loadBalanceAndFees fills the balance, the
 * fee range, the gas limit and the account data, and the content view appears once transfer info
 * is ready and account data has arrived. validateAddress and updateAliasState decide whether the
 * confirm button is enabled, using the looked-up address detail or alias data, the memo rule and
 * the payable state. doTransfer asks for a gas estimate and may raise the fee or cut the amount,
 * then opens the confirm dialog. The password dialog, signing, broadcast and detail screen follow
 * in that order, and the fee read from transferData is the one signed and recorded.
 */
package com.dallavan.wallet.main.wallet.transfer.cet;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.api.ApiService;
import com.dallavan.wallet.api.ApiUtil;
import com.dallavan.wallet.api.WalletApi;
import com.walletconnect.ApiException;
import com.walletconnect.ServiceLocator;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.base.widget.ClearEditText;
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher;
import com.dallavan.wallet.main.dex.DexConfig;
import com.dallavan.wallet.main.event.WalletRefreshEvent;
import com.dallavan.wallet.main.wallet.transaction.MemoTransactionDetailActivity;
import com.dallavan.wallet.main.wallet.transfer.BaseTransferActivity;
import com.dallavan.wallet.main.wallet.transfer.CalculateData;
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog;
import com.dallavan.wallet.mode.body.transaction.SignedTxBody;
import com.dallavan.wallet.mode.response.Balance;
import com.dallavan.wallet.mode.response.transaction.SendTxResponse;
import com.dallavan.wallet.mode.response.transaction.TransactionAddress;
import com.dallavan.wallet.mode.response.transaction.TransactionDetailData;
import com.dallavan.wallet.mode.response.transfer.AccountData;
import com.dallavan.wallet.mode.response.transfer.GasPriceData;
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail;
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.AddressValidator;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.StringUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.log.LogUtils;
import com.dallavan.wallet.util.wallet.AddressUtil;
import com.dallavan.wallet.common.chain.CoinSigner;
import com.dallavan.wallet.util.wallet.WalletUtil;
import com.dallavan.wallet.widget.InputPwdDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import wallet.core.jni.CosmosAddress;
import wallet.core.jni.proto.Coinex;

/**
 * cosmos link coin 转账
 */
public class CETTransferActivity extends BaseTransferActivity {

    /**
     * Gas limit from the gas price response, kept as a string; it is null until that response
     * arrives. The fee is this value times the rate from updateTransferLegal, and doTransfer
     * compares it with the estimated limit.
     */
    private String gasLimit;

    /**
     * Holds the account number, chain id and sequence that signTransaction reads; isSubmitAllowed
     * stays false until it is set.
     */
    private AccountData accountData;

    private RadioGroup typeRadioGroup;
    private RelativeLayout addressLayout;
    private TextView addressText;
    private LinearLayout addressInputLayout;
    private LinearLayout aliasInputLayout;
    private ClearEditText aliasInput;
    private TextView aliasErrorText;
    /**
     * Cleared on alias focus loss and refilled by queryLinkAddress; while it is null,
     * updateAliasState keeps the confirm button disabled.
     */
    private LinkAddressData linkAddressData;  // alias_name 解析出的链地址数据

    /**
     * Replaced by each getTransferInfo or buildTransferInfo call and changed in place by
     * doTransfer; showConfirmDialog, signTransaction and forward2TransactionDetail all read its
     * fee, so whatever fee is stored here last is the one that gets signed.
     */
    private CetCalculateDataImpl transferData;

    /**
     * Puts the coin and token item into the intent under the keys "coin" and "tokenItem".
     */
    public static void start(Context context, String coin, TokenItem item) {
        Intent intent = new Intent(context, CETTransferActivity.class);
        intent.putExtra("coin", coin);
        intent.putExtra("tokenItem", item);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_cet;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Finds the views for the two recipient modes, by address or by alias, and the row that
        // shows an alias's resolved address.
        typeRadioGroup = (RadioGroup) findViewById(R.id.radio_group_transfer_type);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
        addressText = (TextView) findViewById(R.id.tv_address);

        addressInputLayout = (LinearLayout) findViewById(R.id.ll_address_input);
        aliasInputLayout = (LinearLayout) findViewById(R.id.ll_alias_input);
        aliasInput = (ClearEditText) findViewById(R.id.et_alias);
        aliasErrorText = (TextView) findViewById(R.id.tv_alias_error);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Switching mode swaps which input is visible and then re-runs that mode's check, so the
        // confirm button reflects the recipient that is now active rather than the hidden one.
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_address:
                        addressInputLayout.setVisibility(View.VISIBLE);
                        aliasInputLayout.setVisibility(View.GONE);
                        String address = addressEdit.getText().toString().trim();
                        validateAddress(address);
                        break;
                    case R.id.rb_alias:
                        addressInputLayout.setVisibility(View.GONE);
                        aliasInputLayout.setVisibility(View.VISIBLE);
                        String alias = aliasInput.getText().toString();
                        updateAliasState(alias);
                        break;
                }
            }
        });
        // Losing focus is what starts an alias lookup. The old link data is dropped first so that
        // a previous alias's result cannot enable confirm while the new query is pending. The
        // query is sent only for a non-empty alias that passes isValidAlias.
        aliasInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // 失去焦点时清空alias数据，重新查询 alias_name -> link_name
                    linkAddressData = null;
                    String alias = aliasInput.getText().toString();
                    updateAliasState(alias);
                    if (TextUtils.isEmpty(alias)) return;
                    if (isValidAlias(alias)) {
                        queryLinkAddress(alias);
                    }
                }
            }
        });
        // Clearing the alias only hides the resolved-address row; linkAddressData itself is reset
        // on focus loss.
        aliasInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String alias = s.toString();
                if (TextUtils.isEmpty(alias)) {
                    addressLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        // When the recipient needs a memo, memo text can change whether confirm is allowed, so the
        // active mode is checked again after every edit.
        memoEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                switch (typeRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_address:
                        String address = addressEdit.getText().toString().trim();
                        validateAddress(address);
                        break;
                    case R.id.rb_alias:
                        String alias = aliasInput.getText().toString();
                        updateAliasState(alias);
                        break;
                }
            }
        });
    }

    /**
     * No extra coin-specific data is loaded for this coin.
     */
    @Override
    protected void loadCoinSpecificData() {
    }

    @Override
    protected void loadBalanceAndFees() {
        // Balance and fee range are reset before the requests so that values from an earlier load
        // are not shown while the new ones are in flight.
        showLoadingView();
        balance = null;
        maxFee = 0;
        minFee = 0;
        String legal = ApiUtil.getLegalCurrency();
        WalletApi walletApi = ServiceLocator.createService(WalletApi.class);
        // merge delivers each of the three responses separately and in no fixed order, so
        // onSuccess runs once per response and the instanceof checks decide which fields that
        // response updates.
        Observable.merge(
                walletApi.getBalance(legal, coin.toLowerCase()),
                walletApi.getGasPrice(coin.toLowerCase(), null, null, null, null),
                walletApi.getAccount(coin.toLowerCase(), ApiUtil.getLegalCurrency())
        )
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<Object>(this) {
                    @Override
                    protected void onSuccess(HttpResult<Object> result) {
                        if (result == null) {
                            return;
                        }
                        String msg;
                        if (result.getCode() == 0) {
                            try {
                                Object data = result.getData();
                                if (data instanceof Balance) {
                                    LogUtils.d("TransferActivity", "onSuccess->balance");
                                    Balance balanceData = (Balance) data;
                                    balance = balanceData.getAvailable();
                                    displayBalance();
                                }
                                if (data instanceof GasPriceData) {
                                    LogUtils.d("TransferActivity", "onSuccess->FeesData");
                                    GasPriceData gasPriceData = (GasPriceData) data;
                                    maxFee = gasPriceData.getGas_max();
                                    minFee = gasPriceData.getGas_min();
                                    // The gas limit comes in with the fee range, so the transfer
                                    // info can only be computed from this point on.
                                    gasLimit = gasPriceData.getGas_limit();
                                    displayFeeRange();
                                    refreshTransferInfo((String) null);
                                }
                                if (data instanceof AccountData) {
                                    accountData = (AccountData) data;
                                }
                                // Checked after every response, so the content view appears on
                                // whichever response arrives last, once isTransferReady holds and
                                // accountData is present.
                                if (isTransferReady() && isSubmitAllowed()) {
                                    showContentView();
                                }

                            } catch (Exception e) {
                                // Any exception while handling a response switches to the error
                                // view and shows its message.
                                showErrorView();
                                msg = e.getMessage();
                                ToastUtil.show(msg);
                            }
                        } else {
                            // A non-zero response code also switches to the error view, showing
                            // the server's message.
                            showErrorView();
                            msg = result.getMessage();
                            ToastUtil.show(msg);
                        }


                    }

                    @Override
                    protected void onError(ApiException e) {
                        showErrorView();
                        String msg = e.getMessage();
                        ToastUtil.show(msg);
                    }

                });
    }

    /**
     * Acts only when the address field is not focused; when it is, the focus-loss handler does the
     * same work. addressDetail is reset so the memo rule of an earlier address is not reused for
     * the scanned one.
     */
    @Override
    protected void onAddressScanned(String address) {
        if (!addressEdit.hasFocus()) {
            addressDetail = null;
            validateAddress(address);
            if (TextUtils.isEmpty(address)) return;
            if (isAddressValid(address)) {
                queryAddressDetail(address);
            }
        }
    }

    @Override
    protected void onAddressFocusChanged(View v, boolean hasFocus) {
        // Same steps as the scan path: drop the old detail, check the text, and query the detail
        // only for a non-empty address that passes isAddressValid.
        if (!hasFocus) {
            addressDetail = null;
            String address = addressEdit.getText().toString().trim();
            validateAddress(address);
            if (TextUtils.isEmpty(address)) return;
            if (isAddressValid(address)) {
                queryAddressDetail(address);
            }
        }
    }

    /**
     * Picks the target address for the checked mode, asks the server to estimate gas for a bank
     * send with that target, memo and amount, and only then builds the confirm dialog.
     */
    @Override
    protected void doTransfer(String address, final String amount) {
        final String remark = memoEdit.getText().toString();
        String toAddress = "";
        switch (typeRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_address:
                // An inactive target blocks only amounts below 1: sending 0.5 shows the toast and
                // stops, while sending 1 goes on.
                if (!addressDetail.getActive() && BigDecimalUtil.compare(amount, "1") < 0) {  // 目标地址未激活
                    ToastUtil.show(getString(R.string.receive_address_is_not_active));
                    return;
                }
                toAddress = addressEdit.getText().toString().trim();
                break;
            case R.id.rb_alias:
                // In alias mode, nothing happens until a non-empty resolved address exists.
                if (linkAddressData == null) return;
                String linkAddress = linkAddressData.getAddress();
                if (TextUtils.isEmpty(linkAddress)) return;
                toAddress = linkAddress;
                break;
        }
        // Copied to a final local so the anonymous observer below can use it.
        final String targetAddress = toAddress;
        showProgressDialog(false);
        ServiceLocator.createService(WalletApi.class)
                .estimateGas(coin.toLowerCase(), ApiUtil.getLegalCurrency(), "bankx/MsgSend", targetAddress, remark, amount)
                .compose(ServiceLocator.<GasPriceData>forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<GasPriceData>(this) {
                    @Override
                    protected void onSuccess(HttpResult<GasPriceData> result) {
                        dismissProgressDialog();
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            // 重新构建转账确认弹框的数据
                            String moreGasLimit = result.getData().getGas_limit();
                            // Compares the cached limit with the estimate. For example, a cached
                            // 100000 against an estimate of 120000 gives judge < 0, so the fee is
                            // recomputed from 120000; an estimate of 100000 or less keeps the
                            // current transferData and the cached limit.
                            int judge = BigDecimalUtil.compare(gasLimit, moreGasLimit);
                            if (judge < 0) {  // 只有gas_limit更大才需要重新计算手续费
                                // New fee is the estimated limit times the rate from
                                // updateTransferLegal, which is "0" when no fee range is loaded.
                                String gasFee = BigDecimalUtil.format(BigDecimalUtil.multiply(moreGasLimit, updateTransferLegal()));
                                // 判断余额是否够支付新的手续费
                                if (isTransferAll) {
                                    // When sending everything, the amount becomes balance minus
                                    // the new fee: a balance of 10 and a fee of 0.2 give 9.8. A
                                    // result of zero or less marks the transfer as unpayable.
                                    String maxTransfer = BigDecimalUtil.subtract(balance, gasFee);
                                    if (BigDecimalUtil.compareToZero(maxTransfer) <= 0) {  // 不够支付转账手续费
                                        transferData.setPayable(false);
                                        transferData.setErrorMessage(getString(R.string.can_not_pay));
                                    }
                                    transferData.setAmount(maxTransfer);
                                } else {
                                    // Otherwise, if amount plus fee exceeds the balance, the
                                    // amount shrinks to fit. With balance 10, amount 9.9 and fee
                                    // 0.2, the sum 10.1 is over 10, so the amount becomes 9.8. A
                                    // balance below the fee marks the transfer unpayable instead.
                                    if (BigDecimalUtil.compare(balance, BigDecimalUtil.add(amount, gasFee)) < 0) {  // 不够支付转账手续费
                                        String rest = BigDecimalUtil.subtract(balance, gasFee);
                                        if (BigDecimalUtil.compareToZero(rest) < 0) {  // 余额不够
                                            transferData.setPayable(false);
                                            transferData.setErrorMessage(getString(R.string.can_not_pay));
                                        } else {
                                            // 转账金额改为扣除手续费后的余额
                                            transferData.setAmount(rest);
                                        }
                                    }
                                }
                                transferData.setFee(gasFee);//手续费
                                // 拉起转账确认弹框
                                if (transferData.isPayable()) {
                                    String alias = "";
                                    if (typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_alias) {
                                        alias = aliasInput.getText().toString().trim();
                                    }
                                    showConfirmDialog(targetAddress, alias, transferData.getAmount(), remark, moreGasLimit);
                                } else {
                                    displayTransferInfo(transferData);
                                }
                                // Returns so the path below, which uses the cached gas limit, does
                                // not run as well.
                                return;
                            }
                            // The estimate did not exceed the cached limit, so the existing amount
                            // and fee are used with the cached gasLimit.
                            String alias = "";
                            if (typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_alias) {
                                alias = aliasInput.getText().toString().trim();
                            }
                            showConfirmDialog(targetAddress, alias, transferData.getAmount(), remark, gasLimit);
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        dismissProgressDialog();
                        String msg = e.getMessage();
                        ToastUtil.show(msg);
                    }

                });
    }

    /**
     * The fee comes from transferData at the time the dialog is built. Confirming opens the
     * password dialog, and gasLimitValue is passed through unchanged so the transaction is signed
     * with the same limit the fee was computed from.
     */
    private void showConfirmDialog(final String toAddress, String alias, final String amount, String memo, final String gasLimitValue) {
        String fee = transferData.getFee();
        String fromAddress = WalletUtil.getAddress(coin);
        TransferConfirmDialog dialog = new TransferConfirmDialog(coin, amount, toAddress, fromAddress, alias, fee, memo);
        dialog.setOnConfirmClickListener(new TransferConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                InputPwdDialog inputPwdDialog = new InputPwdDialog();
                inputPwdDialog.setOnPasswordInputListener(new InputPwdDialog.OnPasswordInputListener() {
                    @Override
                    public void onPasswordInput(String password) {
                        verifyPasswordThenSign(password, toAddress, amount, gasLimitValue);
                    }
                });
                inputPwdDialog.show(getSupportFragmentManager());
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    private void verifyPasswordThenSign(final String password, final String toAddress, final String amount, final String gasLimitValue) {
        // Checks the password off the main thread and shows the progress dialog on subscribe. A
        // valid password goes straight on to signing and leaves the dialog up until the broadcast
        // ends; a wrong one dismisses it and shows a toast. The chain is bound until the activity
        // is destroyed.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean result = WalletUtil.checkPassword(password);
                // Emits a single value and no completion; the observer acts only in onNext.
                emitter.onNext(result);
            }
        })
                .subscribeOn(Schedulers.b())
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressDialog(false);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean isValid) {
                        if (isValid) {
                            signTransaction(password, toAddress, amount, gasLimitValue);  // use cosmos to sign
                        } else {
                            dismissProgressDialog();
                            ToastUtil.show(getString(R.string.pwd_error));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }
                });
    }

    private void signTransaction(String password, final String address, final String amount, String gasLimitValue) {
        // Reads accountData without a null check, so it relies on loadBalanceAndFees having stored
        // it, which isSubmitAllowed requires. Long.parseLong throws NumberFormatException if the
        // gas limit is not a whole number.
        String from = WalletUtil.getAddress(coin);
        final String memo = memoEdit.getText().toString();
        long accountNumber = accountData.getAccount_number();
        String chainId = accountData.getChain_id();
        long sequence = accountData.getSequence();
        // Amount and fee are turned into the minimum unit with BigDecimalUtil.toMinUnit before
        // signing; the account number and sequence must match the chain's current state for the
        // transaction to be accepted.
        Observable<Coinex.SigningOutput> observable = CoinSigner.sign(coin, password,
                BigDecimalUtil.toMinUnit(amount), from, address, BigDecimalUtil.toMinUnit(transferData.getFee()),
                Long.parseLong(gasLimitValue), accountNumber, chainId, memo, sequence);
        observable.compose(ServiceLocator.<Coinex.SigningOutput>forProvider(this))
                .subscribe(new SimpleObserver<Coinex.SigningOutput>() {
                    @Override
                    public void onNext(Coinex.SigningOutput signedOutPut) {
                        // A null signing output counts as a signing failure and ends the flow
                        // here.
                        if (signedOutPut == null) {
                            dismissProgressDialog();
                            ToastUtil.show(getString(R.string.sign_failed));
                            return;
                        }
                        String signedJson = signedOutPut.getJson();
                        LogUtils.d("TransferActivity", "json=" + signedJson);
                        // The signed JSON is Base64-encoded with Android's DEFAULT flags, which
                        // insert line breaks, and this encoded form is what goes into the request
                        // body.
                        String signedData = Base64.encodeToString(signedJson.getBytes(), Base64.DEFAULT);
                        LogUtils.d("TransferActivity", "encoded=" + signedData);
                        // do broadcast transaction
                        broadcastTransaction(signedData, address, amount, memo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Sends the encoded transaction. On code 0 it posts a WalletRefreshEvent and opens the detail
     * screen with the returned tx id and explorer URL; any other code or an error only shows a
     * message.
     */
    private void broadcastTransaction(final String signedTx, final String toAddress,
                                      final String amount, final String memo) {
        final String legal = ApiUtil.getLegalCurrency();
        ServiceLocator.createService(WalletApi.class)
                .sendTransaction(legal, coin.toLowerCase(), new SignedTxBody(signedTx))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<SendTxResponse>(this) {
                    @Override
                    protected void onSuccess(HttpResult<SendTxResponse> result) {
                        if (result == null) {
                            return;
                        }
                        dismissProgressDialog();
                        if (result.getCode() == 0) {
                            EventBus.a().d(new WalletRefreshEvent()); // 通知账户刷新
                            // Relies on getData being non-null whenever the code is 0.
                            String txId = result.getData().getTx_id();
                            String explorer_url = result.getData().getExplorer_url();
                            forward2TransactionDetail(txId, explorer_url, toAddress, amount, memo);
                        } else {
                            ToastUtil.showMessage(result.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        dismissProgressDialog();
                        String msg = e.getMessage();
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * Builds a local record of the just-sent transaction so the detail screen can show it before
     * the chain confirms it: outgoing (io -1), zero confirmations, not yet successful, one from-to
     * entry, and the fee taken from transferData. Then it finishes this activity so Back does not
     * return to the filled form.
     */
    private void forward2TransactionDetail(String txId, String explorerUrl, String toAddress, String amount, String memo) {
        TransactionDetailData transactionDetailData = new TransactionDetailData();
        transactionDetailData.setCoin(coin);//币种
        transactionDetailData.setCheck(false);
        transactionDetailData.setTx_id(txId);//交易hash
        transactionDetailData.setIo(-1);//输出
        transactionDetailData.setConfirmations(0);//交易确认数量
        transactionDetailData.setSuccess(false);
        List<TransactionAddress> addresses = new ArrayList<>();
        String fromAddress = WalletUtil.getAddress(coin);
        addresses.add(new TransactionAddress(fromAddress, toAddress, amount));
        transactionDetailData.setAddresses(addresses);
        transactionDetailData.setOther_address(toAddress);//目标地址
        transactionDetailData.setValue(amount);//交易数量
        transactionDetailData.setFee(transferData.getFee());//交易手续费
        // Time is stored in whole seconds, not milliseconds.
        transactionDetailData.setTime(System.currentTimeMillis() / 1000);//交易时间
        transactionDetailData.setMemo(memo);
        transactionDetailData.setExplorer_url(explorerUrl);
        MemoTransactionDetailActivity.Companion.start(this, coin, txId, transactionDetailData);
        finish();
    }

    @Override
    protected CalculateData getTransferInfo() {
        transferData = new CetCalculateDataImpl();
        String gasFee = BigDecimalUtil.format(BigDecimalUtil.multiply(gasLimit, updateTransferLegal()));
        String usable = BigDecimalUtil.subtract(balance, gasFee);
        boolean canPay = BigDecimalUtil.compareToZero(usable) >= 0;  //是否足够支付
        transferData.setErrorMessage(canPay ? null : getString(R.string.can_not_pay));
        transferData.setFee(gasFee);
        transferData.setAmount(usable);
        transferData.setPayable(canPay);
        return transferData;
    }

    @Override
    protected CalculateData buildTransferInfo(String amountParam) {
        if (!isTransferReady()) {
            return null;
        }
        transferData = new CetCalculateDataImpl();
        String gasFee = BigDecimalUtil.format(BigDecimalUtil.multiply(gasLimit, updateTransferLegal()));
        if (BigDecimalUtil.compareToZero(amountParam) <= 0) {
            transferData.setFee(gasFee);
            transferData.setErrorMessage(null);
            transferData.setPayable(false);
        } else {
            if (BigDecimalUtil.compareToZero(balance) > 0) {  // 余额大于0
                boolean payableState = BigDecimalUtil.compare(
                        balance, BigDecimalUtil.add(amountParam, gasFee)
                ) >= 0;
                transferData.setFee(gasFee);
                transferData.setPayable(payableState);
                transferData.setErrorMessage(payableState ? null : getString(R.string.can_not_pay));
                transferData.setAmount(amountParam);
            } else {  // 余额为0，无法支付
                transferData.setFee(gasFee);
                transferData.setErrorMessage(getString(R.string.can_not_pay));
                transferData.setPayable(false);
            }
        }
        return transferData;
    }

    @Override
    protected void refreshPayableState(CalculateData calculateData) {
        switch (typeRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_address:
                String address = addressEdit.getText().toString().trim();
                validateAddress(address);
                break;
            case R.id.rb_alias:
                String alias = aliasInput.getText().toString();
                updateAliasState(alias);
                break;
        }
    }

    @Override
    protected void updateButtonState(CalculateData calculateData) {
        switch (typeRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_address:
                String address = addressEdit.getText().toString().trim();
                validateAddress(address);
                break;
            case R.id.rb_alias:
                String alias = aliasInput.getText().toString();
                updateAliasState(alias);
                break;
        }
    }

    @Override
    protected boolean isAddressValid(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        String bankLink = AddressUtil.formatAddress(coin, address);
        if (TextUtils.isEmpty(bankLink)) {
            return false;
        }
        return CosmosAddress.isValid(bankLink, "coinex");
    }

    @Override
    protected void validateAddress(String address) {
        boolean isAddressValid = true;  // 校验地址
        String memo = memoEdit.getText().toString();
        if (StringUtil.isEmpty(address)) {  //地址为空
            this.memoLabelView.setText(getString(R.string.memo_optional));
            addressErrorView.setText(null);
            isAddressValid = false;
        } else if (isAddressValid(address)) {
            // While the detail query is pending or has failed, a valid-looking address still
            // cannot be confirmed.
            if (addressDetail == null) {
                this.memoLabelView.setText(getString(R.string.memo_optional));
                confirmButton.setEnabled(false);
                return;
            }
            boolean memoMust = addressDetail.getMemo_required();
            if (memoMust) {
                this.memoLabelView.setText(getString(R.string.memo_must));
            } else {
                this.memoLabelView.setText(getString(R.string.memo_optional));
            }
            // If the base class has no transferInfo yet, the button state is left as it was.
            if (transferInfo != null) {
                boolean balanceEnable = transferInfo.isPayable();
                boolean isMemoValid = true;
                if (memoMust) {
                    if (TextUtils.isEmpty(memo)) {
                        isMemoValid = false;
                    }
                }
                confirmButton.setEnabled(balanceEnable && isMemoValid);
            }
            addressErrorView.setText(null);
            return;
        } else { //地址无效
            this.memoLabelView.setText(getString(R.string.memo_optional));
            addressErrorView.setText(R.string.address_invalid);
            isAddressValid = false;
        }
        confirmButton.setEnabled(isAddressValid);
    }

    /**
     * Follows the same rules as validateAddress, using linkAddressData in place of addressDetail.
     * A resolved alias with an empty address counts as an alias that does not exist.
     */
    protected void updateAliasState(String alias) {
        boolean isAliasValid = true;
        String memo = memoEdit.getText().toString();
        if (TextUtils.isEmpty(alias)) {
            isAliasValid = false;
            aliasErrorText.setText(null);
            memoLabelView.setText(getString(R.string.memo_optional));
        } else if (isValidAlias(alias)) {
            if (linkAddressData == null) {
                memoLabelView.setText(getString(R.string.memo_optional));
                confirmButton.setEnabled(false);
                return;
            }
            String link_address = linkAddressData.getAddress();
            boolean memoMust = linkAddressData.getMemo_required();
            if (memoMust) {
                memoLabelView.setText(getString(R.string.memo_must));
            } else {
                memoLabelView.setText(getString(R.string.memo_optional));
            }
            if (!TextUtils.isEmpty(link_address)) {
                aliasErrorText.setText(null);
                if (transferInfo != null) {
                    boolean balanceEnable = transferInfo.isPayable();
                    boolean isMemoValid = true;
                    if (memoMust) {
                        if (TextUtils.isEmpty(memo)) {
                            isMemoValid = false;
                        }
                    }
                    confirmButton.setEnabled(balanceEnable && isMemoValid);
                }
                return;
            } else {
                isAliasValid = false;
                aliasErrorText.setText(getString(R.string.alias_is_not_exist));
            }
        } else {
            isAliasValid = false;
            aliasErrorText.setText(getString(R.string.alias_is_not_exist));
            memoLabelView.setText(getString(R.string.memo_optional));
        }
        confirmButton.setEnabled(isAliasValid);
    }

    @Override
    protected void onConfirmClick(String password, String amount) {
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.show(getString(R.string.please_input_transfer_amount));
            return;
        }
        doTransfer(password, amount);
    }

    @Override
    protected boolean isSubmitAllowed() {
        return (accountData != null);
    }

    /**
     * Lookup result for the typed address, which supplies the memo-required and active flags. It
     * is null while unknown, and it is cleared on focus loss or a scan so it always belongs to the
     * current text.
     */
    private AddressDetail addressDetail;

    /**
     * Queries with the coin from DexConfig, not this activity's coin field. On success it stores
     * the detail and re-checks the same address so the memo label and button update.
     */
    private void queryAddressDetail(final String address) {
        showProgressDialog(false);
        String coinName = DexConfig.Companion.getCoin().toLowerCase();
        ServiceLocator.createService(ApiService.class)
                .getAddressDetail(coinName, address, ApiUtil.getLegalCurrency())
                .compose(ServiceLocator.<AddressDetail>forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<AddressDetail>(this) {

                    @Override
                    protected void onSuccess(HttpResult<AddressDetail> result) {
                        dismissProgressDialog();
                        if (result.getCode() == 0) {
                            AddressDetail item = result.getData();
                            if (item != null) {
                                addressDetail = item;
                                // 直接校验地址是否需要填写备注就行了
                                validateAddress(address);
                            }
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        dismissProgressDialog();
                        String msg = e.getMessage();
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * Code 0 with data stores the link data, re-checks the alias, and shows the resolved address
     * row, or hides it when the address is empty. Code 1 means the alias does not exist and
     * disables confirm; any other code shows the server's message.
     */
    private void queryLinkAddress(final String alias) {
        showProgressDialog(false);
        ServiceLocator.createService(ApiService.class)
                .getLinkAddress(DexConfig.Companion.getCoin().toLowerCase(), alias, ApiUtil.getLegalCurrency())
                .compose(ServiceLocator.<LinkAddressData>forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<LinkAddressData>(this) {

                    @Override
                    protected void onSuccess(HttpResult<LinkAddressData> result) {
                        dismissProgressDialog();
                        int code = result.getCode();
                        if (code == 0) {
                            LinkAddressData item = result.getData();
                            if (item != null) {
                                linkAddressData = item;
                                // 直接校验 alias_name、链地址是否有效
                                updateAliasState(alias);
                                String toAddressParam = item.getAddress();
                                if (TextUtils.isEmpty(toAddressParam)) {
                                    addressLayout.setVisibility(View.INVISIBLE);
                                    return;
                                }
                                addressText.setText(toAddressParam);
                                addressLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (code == 1) {
                            // 此别名不存在
                            aliasErrorText.setText(getString(R.string.alias_is_not_exist));
                            confirmButton.setEnabled(false);
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        String msg = e.getMessage();
                        ToastUtil.show(msg);
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * An alias must pass both the format check and the charset check of AddressValidator.
     */
    private boolean isValidAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        return AddressValidator.isAliasFormatValid(alias) && AddressValidator.isAliasCharsetValid(alias);
    }

    /**
     * Returns the rate that the gas limit is multiplied by. It is "0" when no fee range is loaded
     * (max and min both ≤ 0), which makes the fee zero. Otherwise it is the seek bar's progress,
     * falling back to "1" when that progress is zero or negative.
     */
    private String updateTransferLegal() {
        if (maxFee <= 0 && minFee <= 0) {
            return "0";
        }
        String progress = String.valueOf(feeSeekBar.getProgressFloat());
        LogUtils.d("TransferActivity", "mStallSeekBar.getProgressFloat()=" + progress);
        if (BigDecimalUtil.compareToZero(progress) <= 0) {
            return "1";
        }
        return progress;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int checkedId = typeRadioGroup.getCheckedRadioButtonId();
        float x = event.getRawX();
        float y = event.getRawY();
        switch (checkedId) {
            case R.id.rb_address:
                ClearEditText addressEdit = this.addressEdit;
                if (!getViewRect(addressEdit).contains(x, y)) {
                    if (!amountEdit.hasFocus() && !memoEdit.hasFocus()) {
                        addressEdit.clearFocus();
                    }
                }
                break;
            case R.id.rb_alias:
                if (!getViewRect(aliasInput).contains(x, y)) {
                    if (!amountEdit.hasFocus() && !memoEdit.hasFocus()) {
                        aliasInput.clearFocus();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
