/*
 * Drives the send screen for UTXO-based coins: it loads balance, unspent outputs, fee data,
 * address details and, for some coins, chain arguments, turns the outputs into signing inputs, and
 * rebuilds a transaction plan whenever the amount or fee rate changes. getNetData fills the shared
 * fields from merged network responses and calls back once every response its coin class needs has
 * arrived. applyUtxos converts the outputs into the unspentTransactions and derivationPaths lists,
 * built together in the same order. currentFeeRate gives the rate: from min/max fee bounds in mode
 * 1, or from the seek bar or custom input in mode 3. onAmountTextChanged and refreshTransferAll
 * build the plan that drives the fee display and confirm button, and sendTransaction signs with
 * the same inputs and rate before handing the hex to broadcastSignedTx.
 */
package com.dallavan.wallet.main.wallet.transfer.bitcoin;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dallavan.wallet.R;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.main.wallet.transfer.base.CustomFeeMoreThanLimitDialog;
import com.dallavan.wallet.mode.response.transfer.BitcoinFeesData;
import com.dallavan.wallet.mode.response.transfer.ChainArgs;
import com.dallavan.wallet.mode.response.transfer.CoinBalance;
import com.dallavan.wallet.mode.response.transfer.bitcoin.BitcoinFeesV2;
import com.dallavan.wallet.mode.response.transfer.bitcoin.BitcoinFeesV2Item;
import com.dallavan.wallet.mode.response.wallet.AddressDetailData;
import com.dallavan.wallet.mode.response.wallet.UTXOItem;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;
import com.dallavan.wallet.widget.StallSeekBarNew;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import result.EmptyResult;

import utils.AmountUtils;
import utils.DateUtils;
import utils.DefaultObserver;
import utils.KeyboardUtils;
import utils.ListUtils;
import utils.ToastUtils;

import watcher.SimpleTextWatcher;

import callback.Callback;

import api.ApiService;

import display.TxDisplayHelper;

import wallet.core.jni.SegwitAddress;
import wallet.core.jni.proto.Bitcoin;

import log.Logger;

import text.StringExtensions;

import chain.DerivationPathUtils;
import chain.HexUtils;
import chain.TrxTransactionBuilder;
import chain.WalletManager;

import coin.TokenUtils;

import workers.IoScheduler;

import mainthread.MainScheduler;

/**
 * The network-derived fields below start null or empty and are reset by getNetData; the methods
 * that read them check for null and return 0, "0", -1 or an empty string, or disable the confirm
 * button, while data is missing.
 */
public final class BitcoinTransferActivity extends BaseTransferActivity {
    private static final String TAG = "BitcoinTransferActivity";

    /**
     * 余额数据
     */
    private CoinBalance coinBalance;

    /**
     * Utxo 列表
     */
    private List<UTXOItem> utxoList;

    /**
     * 地址信息（获取找零地址索引）
     */
    private AddressDetailData addressDetail;

    /**
     * 手续费信息（最小/最大）
     */
    private BitcoinFeesData bitcoinFeesData;

    /**
     * 链参数
     */
    private ChainArgs chainArgs;

    /**
     * 手续费率信息
     */
    private BitcoinFeesV2 bitcoinFeesV2;

    /**
     * 总的 Utxo Amount
     */
    private long totalUtxoAmount;

    /**
     * 待签名的未花费交易
     */
    private List<Bitcoin.UnspentTransaction> unspentTransactions;

    /**
     * 用于签名的未花费交易的派生路径
     */
    private List<String> derivationPaths;

    /**
     * 构建的 TxPlan
     */
    private Bitcoin.TransactionPlan transactionPlan;

    /**
     * Start offset of the latest edit in the custom fee input, recorded by
     * textWatcher.onTextChanged so handleAmountInput can delete exactly the characters just
     * inserted.
     */
    private int editStart;

    /**
     * Number of characters inserted by that edit; it is zero for pure deletions, which lets
     * handleAmountInput skip its overflow check.
     */
    private int editCount;

    @Override
    public void getNetData(final Callback<EmptyResult> callback) {
        // Every result of an earlier load is cleared first, so the readiness check in onSuccess
        // passes only once fresh responses for all required requests have arrived.
        coinBalance = null;
        utxoList = null;
        addressDetail = null;
        bitcoinFeesData = null;
        bitcoinFeesV2 = null;
        chainArgs = null;
        transactionPlan = null;
        totalUtxoAmount = 0;
        if (unspentTransactions != null) {
            unspentTransactions.clear();
        }
        if (derivationPaths != null) {
            derivationPaths.clear();
        }

        // The lowercased token type is the key passed to every request below; it stays an empty
        // string when there is no token item or type.
        String address = "";
        // 币种类型转小写
        if (getTokenItem() != null) {
            String type = getTokenItem().getType();
            if (type != null) {
                type = type.toLowerCase();
                if (type != null) {
                    address = type;
                }
            }
        }

        final ApiService apiService = ServiceLocator.createService(ApiService.class);
        // 获取余额
        final Observable balanceObservable = apiService.getBalance(address);

        // 查询 utxo
        final Observable utxoObservable = apiService.getUtxos(address);

        // 获取手续费信息
        final Observable feesDataObservable = apiService.getBitcoinFees(address);

        final Observable feesV2Observable = apiService.getBitcoinFeesV2(address);

        // 获取地址详情（找零地址使用）
        final Observable addressObservable = apiService.getAddressDetail(address);

        // 获取链参数
        final Observable<HttpResult<ChainArgs>> chainObservable = apiService.getChainArgs(address);
        final Observable responseObservable;
        // The request set depends on the coin class: fee-rate-V2 coins use the sat/b fee list
        // instead of min/max fees, and consensus or block-info coins also fetch chain arguments
        // for signing. The readiness check in onSuccess mirrors these three cases. mergeArray is
        // used for five sources because RxJava's merge overloads take at most four.
        if (TokenUtils.isFeeRateV2Coin(getTokenItem())) {
            responseObservable = Observable.merge(balanceObservable,
                    utxoObservable, feesV2Observable, addressObservable);
        } else if (TokenUtils.isConsensusCoin(getTokenItem())
                || TokenUtils.isBlockInfoCoin(getTokenItem())) {
            responseObservable = Observable.mergeArray(balanceObservable,
                    utxoObservable, feesDataObservable, addressObservable, chainObservable);
        } else {
            responseObservable = Observable.merge(balanceObservable,
                    utxoObservable, feesDataObservable, addressObservable);
        }
        // Responses from the merged requests arrive one at a time in no fixed order, and each
        // HttpResult is handled on its own by onSuccess.
        responseObservable
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        showNetError();
                        ToastUtils.show(e == null ? null : e.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult<?> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            final Object data = result.getData();
                            if (data == null) {
                                return;
                            }
                            // Each response is routed by the runtime type of its data; any List is
                            // taken to be the UTXO list and is converted to signing inputs right
                            // away.
                            if (data instanceof CoinBalance) {
                                Logger.d(TAG, "onSuccess->CoinBalance");
                                coinBalance = ((CoinBalance) data);
                                showBalance(TxDisplayHelper.Companion.getBalanceText(getTokenItem(), coinBalance));
                            } else if (data instanceof List) {
                                Logger.d(TAG, "onSuccess->utxos");
                                utxoList = (List<UTXOItem>) data;
                                applyUtxos((List<UTXOItem>) data);
                            } else if (data instanceof BitcoinFeesV2) {
                                Logger.d(TAG, "onSuccess->BitcoinFeesV2");
                                bitcoinFeesV2 = (BitcoinFeesV2) data;
                                // The seek bar receives the fast, slow and average rates as sat/b
                                // text, and the fee display starts at the average rate.
                                final StallSeekBarNew stallSeekBar = getStallSeekBar();
                                if (stallSeekBar != null) {
                                    stallSeekBar.setFeeRates(bitcoinFeesV2 == null ? null : Long.valueOf(bitcoinFeesV2.getFast()).toString(),
                                            bitcoinFeesV2 == null ? null : Long.valueOf(bitcoinFeesV2.getSlow()).toString(),
                                            bitcoinFeesV2 == null ? null : Long.valueOf(bitcoinFeesV2.getAverage()).toString(), "sat/b", 0);
                                }
                                setFeeDisplay(bitcoinFeesV2 == null
                                        ? "0" : Long.valueOf(bitcoinFeesV2.getAverage()).toString(), "sat/b");
                                // Because getNetData cleared transactionPlan, getFeeValue shows
                                // "0" here until an entered amount builds a plan.
                                setFeeAndSymbol(getFeeValue());
                                updateWaitTime();
                            } else if (data instanceof BitcoinFeesData) {
                                Logger.d(TAG, "onSuccess->BitcoinFeesData");
                                bitcoinFeesData = ((BitcoinFeesData) data);
                            } else if (data instanceof AddressDetailData) {
                                Logger.d(TAG, "onSuccess->AddressDetailData");
                                addressDetail = ((AddressDetailData) data);
                            } else if (data instanceof ChainArgs) {
                                Logger.d(TAG, "onSuccess->ChainArgs");
                                chainArgs = (ChainArgs) data;
                            }
                            // This readiness check runs again after every response. The callback
                            // fires and content is shown only once all data for the coin class is
                            // present; for example, a consensus coin keeps waiting after balance,
                            // UTXOs, fees and address detail until chainArgs arrives.
                            if (TokenUtils.isFeeRateV2Coin(getTokenItem())
                                    ? coinBalance != null && utxoList != null
                                    && addressDetail != null && bitcoinFeesV2 != null
                                    : TokenUtils.isConsensusCoin(getTokenItem())
                                    || TokenUtils.isBlockInfoCoin(getTokenItem())
                                    ? coinBalance != null && utxoList != null
                                    && addressDetail != null && bitcoinFeesData != null
                                    && chainArgs != null
                                    : coinBalance != null && utxoList != null
                                    && addressDetail != null && bitcoinFeesData != null) {
                                callback.invoke();
                                showContent();
                            }
                        } else {
                            // A non-zero code from any single request switches the screen to the
                            // error state, even if other responses succeeded.
                            showNetError();
                            ToastUtils.show(result.getMessage());
                        }
                    }
                });
    }

    @Override
    public void updateAmount(String inputAmount) {
        // Delegates to onAmountTextChanged so programmatic amount updates rebuild the plan the
        // same way typing does.
        onAmountTextChanged(inputAmount);
    }

    /**
     * 更新金额
     *
     * @param inputAmount 输入金额
     */
    @Override
    public void onAmountTextChanged(String inputAmount) {
        // The previous plan is dropped first so hasSufficientBalance and getFeeValue never report
        // on an amount that has since changed; every early return below leaves it null.
        transactionPlan = null;

        //0
        if (AmountUtils.compareWithZero(inputAmount) <= 0) {
            // A non-positive amount clears the fee and any error and disables sending.
            setFeeAndSymbol("0");
            setBalanceError(null);
            final TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
            return;
        }

        // 0 balance
        if (AmountUtils.compareWithZero(coinBalance == null ? null : coinBalance.getBalance()) <= 0) {
            // A missing or non-positive balance shows the balance error and disables sending
            // before any plan is attempted.
            setFeeAndSymbol("0");
            setBalanceError(getString(R.string.balance_not_enough_message));
            final TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
            return;
        }

        // Tx Plan
        if (ListUtils.isNotEmpty(unspentTransactions)) {
            // The entered decimal is converted to the smallest unit so it can be compared with the
            // plan amount, which is in satoshi.
            final String sendAmountSato = AmountUtils.parseDecimal2Sato(inputAmount, getTokenItem());
            Logger.d(TAG, "sendAmountSato=" + sendAmountSato);

            transactionPlan =
                    TrxTransactionBuilder.createTransactionPlan(
                            getTokenItem() == null ? null : getTokenItem().getType(),
                            totalUtxoAmount,
                            sendAmountSato,
                            currentFeeRate(),
                            unspentTransactions
                    );

            final long amount = transactionPlan == null ? 0 : transactionPlan.getAmount();
            final Long fee = transactionPlan == null ? null : transactionPlan.getFee();
            Logger.d(TAG, "fee = " + fee);

            // Sending is allowed only when the plan covers the whole request. With 8 decimals,
            // entering 0.0005 gives 50000 sat: a plan amount of 50000 passes, while 49000 shows
            // the balance error. The button also needs a valid address and canSend.
            final boolean enabled = amount > 0 && AmountUtils.compare(
                    String.valueOf(amount), sendAmountSato) >= 0;
            final String error = enabled ? null : getString(
                    R.string.balance_not_enough_message);
            // The plan fee in satoshi is converted back to coin units for display.
            final String feeDecimal = AmountUtils.parseSato2Decimal(
                    String.valueOf(fee), getTokenItem());
            setFeeAndSymbol(feeDecimal);
            setBalanceError(error);

            final TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(enabled && isAddressValid() && canSend());
            }
        } else {
            // Without signing inputs, for example before UTXOs are loaded, no plan can be built
            // and sending stays disabled.
            final TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
        }
    }

    /**
     * 交易计划的金额不小于输入金额
     */
    @Override
    public boolean hasSufficientBalance() {
        // Recomputes the requested satoshi amount from the amount input and applies the same
        // coverage rule as onAmountTextChanged; no plan means insufficient.
        if (transactionPlan == null) {
            return false;
        }

        final String amount = AmountUtils.parseDecimal2Sato(
                String.valueOf(getAmountInput() == null ? null : getAmountInput().getText()), getTokenItem());
        final long planAmount = transactionPlan == null ? 0 : transactionPlan.getAmount();

        return planAmount > 0 && AmountUtils.compare(String.valueOf(planAmount), amount) >= 0;
    }

    /**
     * 恢复默认（平均）手续费率
     */
    @Override
    public void onFeeTipClicked() {
        // Puts the seek bar back on the server's average sat/b rate; this does nothing before the
        // V2 fee data has loaded.
        setDefaultFee(averageFeeRateText());
    }

    @Override
    public void onFeeChanged(String feeValue) {
        // Without the coin's decimals the fee cannot be converted to the smallest unit, so the tip
        // is left unchanged.
        final CoinConfigInfo coinConfigInfo = getCoinConfig();
        final Integer decimals = coinConfigInfo == null ? null : coinConfigInfo.getDecimals();
        if (decimals == null) {
            return;
        }
        final String feeRate = String.valueOf(currentFeeRate());
        // The fee in smallest units is divided by the current rate with no decimals. For example,
        // a fee of 0.0001 with 8 decimals is 10000, and at 20 sat/b gives 500; the tip shows the
        // rate and this quotient.
        final String maxSendAmount = AmountUtils.divide(
                AmountUtils.toMinUnit(
                        feeValue, decimals), feeRate, 0);
        final TextView maxSend = getMaxAmountView();
        if (maxSend != null) {
            maxSend.setText(getString(R.string.fee_tip_formatter, feeRate, maxSendAmount));
        }
    }

    @Override
    public void updateSecondaryGroup(boolean isCustom) {
        // Switching to custom pre-fills the custom input with the seek bar's rate. Switching back
        // moves the seek bar default to the typed rate and recomputes the fee.
        super.updateSecondaryGroup(isCustom);

        if (isCustom) {
            EditText etFee1 = getCustomInput1();
            if (etFee1 != null) {
                etFee1.setText(String.valueOf(seekBarFeeRate()));
            }
        } else {
            final EditText input = getCustomInput1();
            final Editable text = input == null ? null : input.getText();
            final String value = text == null ? null : text.toString();
            // An empty custom input leaves the seek bar where it was.
            if (value == null || value.isEmpty()) {
                return;
            }
            setDefaultFee(value);
            onFeeSeekBarChanged();
        }
    }

    private void updateWaitTime() {
        // Marks the network as crowded from the V2 congestion flag, then uses the wait time of the
        // fee-list entry whose rate equals the average rate; no hint is set when no entry matches
        // exactly.
        final boolean congestion = bitcoinFeesV2 != null && bitcoinFeesV2.getCongestion();
        setCrowdedState(congestion);
        final Long defaultFee = bitcoinFeesV2 == null ? null : bitcoinFeesV2.getAverage();
        if (defaultFee == null) {
            return;
        }
        BitcoinFeesV2Item defaultFeeItem = null;
        final List<BitcoinFeesV2Item> feelist = bitcoinFeesV2 == null ? null : bitcoinFeesV2.getFeelist();
        if (feelist != null) {
            for (BitcoinFeesV2Item it : feelist) {
                if (it.getFeerate() == defaultFee) {
                    defaultFeeItem = it;
                    break;
                }
            }
        }
        if (defaultFeeItem == null) {
            return;
        }

        final String waitTime = DateUtils.formatLong2TimeMaxUnit(this, defaultFeeItem.getWaitsecend());
        setTimeHint(waitTime);
    }

    @Override
    public int getTransferMode() {
        // Mode 3 selects the sat/b seek bar and custom rate input; every other coin uses mode 1,
        // whose rate comes from min/max fee bounds.
        return TokenUtils.isFeeRateV2Coin(getTokenItem()) ? 3 : 1;
    }

    @Override
    public String getReceiptAddress() {
        // Uses the address of the first UTXO, or an empty string when there are no UTXOs or that
        // UTXO has no address.
        return (utxoList == null || utxoList.isEmpty()) ? "" : utxoList.get(0) == null || utxoList.get(0).getAddress() == null ? ""
                : utxoList.get(0).getAddress();
    }

    @Override
    public void sendTransaction(String pwd, String toAddress, String sendAmount, String fee) {
        // The variable holds the change address. On an HD wallet it is derived from the change
        // path at nextChangeIndex; otherwise the wallet's single address for this coin is reused.
        String script = "";
        String tokenType = getTokenItem() == null ? null : getTokenItem().getType();
        if (WalletManager.isHdWallet()) {
            final int changeIndex = nextChangeIndex();
            // -1 means address detail is missing or the index lookup failed, so the send stops
            // before the progress dialog appears.
            if (changeIndex == -1) {
                ToastUtils.show("Change address invalid");
                return;
            }
            String derivationPath = DerivationPathUtils.getChangePath(
                    TokenUtils.getCoinType(tokenType), changeIndex);
            script = WalletManager.getAddressByPath(tokenType, derivationPath);
        } else {
            script = WalletManager.getAddress(tokenType);
        }
        if (TextUtils.isEmpty(script)) {
            ToastUtils.show("Change address invalid");
            return;
        }

        // The progress dialog is dismissed in this method only on a signing error; the success
        // path hands over to broadcastSignedTx.
        showProgressDialog(false);
        final long sendAmountSato = AmountUtils.parseDecimal2SatoLong(sendAmount, getTokenItem());
        // Chain arguments are passed only for the coin classes that fetched them; other coins get
        // an empty branch id, an empty block hash and height 0.
        String consensusBranchId = TokenUtils.isConsensusCoin(getTokenItem())
                ? chainArgs == null || chainArgs.getConsensus() == null ? "" :
                chainArgs.getConsensus() : "";
        String blockHash = TokenUtils.isBlockInfoCoin(getTokenItem())
                ? chainArgs == null || chainArgs.getBlock_hash() == null ? "" :
                chainArgs.getBlock_hash() : "";
        int blockHeight = TokenUtils.isBlockInfoCoin(getTokenItem()) ? chainArgs == null ? 0
                : chainArgs.getBlock_height() : 0;
        // Signing uses the same UTXO total and current fee rate that built the plan.
        // derivationPaths must stay index-aligned with unspentTransactions, as applyUtxos builds
        // them. The work runs on the IO scheduler, the result returns on the main thread, and the
        // subscription ends when the activity is destroyed.
        TrxTransactionBuilder.sign(
                tokenType,
                isTransferAll(),
                pwd,
                totalUtxoAmount,
                sendAmountSato,
                toAddress, // 提现地址
                script, // 找零地址
                currentFeeRate(), // 每字节的 satoshi 数額
                unspentTransactions, // 待签名的 Utxo Bitcoin.UnspentTransaction
                derivationPaths, // 用于签名的派生路径
                consensusBranchId,  // consensusBranchId
                blockHash,  // 区块哈希
                blockHeight // 区块高度
        )
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new DefaultObserver<String>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }

                    @Override
                    protected void onSuccess(String encodedHex) {
                        // The signed hex is forwarded with an empty second argument and the
                        // original address, amount and fee.
                        broadcastSignedTx(encodedHex, "", toAddress, sendAmount, fee);
                    }
                });
    }

    @Override
    public void refreshTransferAll() {
        Logger.d(TAG, "transferAll");

        // Transfer-all asks the planner to send the whole UTXO total, and the plan's amount, not
        // the typed value, becomes the send amount.
        transactionPlan = null;

        // 0 balance
        final String coinBalanceValue = coinBalance == null ? null : coinBalance.getBalance();
        if (AmountUtils.compareWithZero(coinBalanceValue) <= 0) {
            setFeeAndSymbol("0");
            setBalanceError(getString(R.string.balance_not_enough_message));
            final TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
            return;
        }

        // Tx Plan
        if (ListUtils.isNotEmpty(unspentTransactions)) {
            String tokenType = getTokenItem() == null ? null : getTokenItem().getType();

            Logger.d(TAG, "TotalAmount = " + totalUtxoAmount);
            transactionPlan =
                    TrxTransactionBuilder.createTransactionPlan(
                            tokenType,
                            totalUtxoAmount,
                            String.valueOf(totalUtxoAmount),
                            currentFeeRate(),
                            unspentTransactions
                    );

            final long amount = transactionPlan == null ? 0 : transactionPlan.getAmount();
            final Long fee = transactionPlan == null ? null : transactionPlan.getFee();
            final long availableAmount = transactionPlan == null ? 0
                    : transactionPlan.getAvailableAmount();

            // Sending needs a positive plan amount and a positive available amount; unlike
            // onAmountTextChanged, there is no entered amount to compare against.
            final boolean enabled = amount > 0 && availableAmount > 0;
            final String error = enabled ? null : getString(R.string.balance_not_enough_message);
            final String feeStringFromSato = AmountUtils.parseSato2Decimal(String.valueOf(fee), getTokenItem());
            setFeeAndSymbol(feeStringFromSato);
            setBalanceError(error);

            // The plan amount is written back into the amount field in coin units, with a negative
            // amount shown as 0. For example, 123456 sat with 8 decimals becomes 0.00123456 before
            // formatting.
            final String amountDecimal = AmountUtils.parseSato2Decimal(
                    String.valueOf(amount >= 0 ? amount : 0), getTokenItem());
            final String formatted = AmountUtils.formatCoinAmount(amountDecimal);
            setInputAmount(formatted);

            final TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(enabled && isAddressValid() && canSend());
            }
        } else {
            final TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In mode 3, a touch outside the custom rate input clears that input's focus and hides the
        // keyboard, but only while the address, amount and memo inputs all exist and none has
        // focus. The focus loss triggers the limit check in onAmountFocusChange. The touch is
        // always passed on to super.
        if (getTransferMode() == 3
                && !getViewRect(getCustomInput1()).contains(ev.getRawX(), ev.getRawY())
                && (getAddressInput() != null && !getAddressInput().hasFocus())
                && (getAmountInput() != null && !getAmountInput().hasFocus())
                && (getMemoInput() != null && !getMemoInput().hasFocus())) {
            // 清除焦点并关闭软键盘
            if (getCustomInput1() != null) {
                getCustomInput1().clearFocus();
            }
            KeyboardUtils.hideSoftInput(getCustomInput1(), BitcoinTransferActivity.this);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        // Only mode 3 wires the custom rate input. The focus listener warns about high rates, and
        // the text watcher trims the input and recomputes the fee.
        if (getTransferMode() == 3) {
            final BitcoinTransferActivity context = this;
            if (getCustomInput1() != null) {
                getCustomInput1().setOnFocusChangeListener(
                        (view, hasFocus) -> onAmountFocusChange(context, view, hasFocus));
            }
            if (getCustomInput1() != null) {
                getCustomInput1().addTextChangedListener(textWatcher);
            }
        }
    }

    private static void onAmountFocusChange(
            BitcoinTransferActivity activity,
            View view,
            boolean hasFocus
    ) {
        // Runs only when the custom rate input loses focus and holds text. A rate above 1.5 times
        // the average opens a warning dialog but keeps the value; for example, with an average of
        // 20 the limit is 30, so 31 warns.
        if (!hasFocus) {
            final EditText input = activity.getCustomInput1();
            final Editable text = input == null ? null : input.getText();
            final String amount = text == null ? null : text.toString();
            if (amount == null || amount.isEmpty()) {
                return;
            }

            final String max = AmountUtils.multiplyWithScale(activity.averageFeeRateText(), "1.5", 0);
            final int isGreater = AmountUtils.compare(amount, max);
            if (isGreater > 0) {
                CustomFeeMoreThanLimitDialog dialog = CustomFeeMoreThanLimitDialog.Companion
                        .newInstance(activity.getString(R.string.custom_fee_more_than_limit, max));
                dialog.show(activity.getSupportFragmentManager());
            }
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();

        // In mode 3 the labels are replaced and the custom input accepts digits only, so
        // customFeeRate parses a whole number of sat/b.
        if (getTransferMode() == 3) {
            if (getAmountLabel() != null) {
                getAmountLabel().setText(getString(R.string.sig_pair_form_address));
            }
            if (getSecondaryLabel() != null) {
                getSecondaryLabel().setText(getString(R.string.bchutxo_fee_rate));
            }
            if (getCustomInput1() != null) {
                getCustomInput1().setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            if (getCustomInput1() != null) {
                getCustomInput1().setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            }
        }
    }

    @Override
    public String getFeeValue() {
        // The plan fee is in satoshi and is converted to coin units; without a plan the fee is
        // "0".
        if (transactionPlan == null) {
            return "0";
        }
        String fee = transactionPlan == null ? "0" : String.valueOf(transactionPlan.getFee());
        fee = AmountUtils.parseSato2Decimal(fee, getTokenItem());
        return fee;
    }

    private BitcoinFeesV2Item findFeeItem(String sat) {
        // Returns the fee-list entry whose rate text equals sat exactly. Failing that, a scan
        // picks the first entry i where sat is at most its rate or below the next entry's rate,
        // falling back to the last entry. With rates 5, 10, 20: sat 7 picks 5, sat 3 picks 5, and
        // sat 25 picks 20. Returns null when the V2 data is missing or the list is missing or
        // empty.
        if (bitcoinFeesV2 == null) {
            return null;
        }
        List<BitcoinFeesV2Item> feelist = bitcoinFeesV2 == null ? null : bitcoinFeesV2.getFeelist();
        if (feelist == null) {
            return null;
        }

        if (feelist.isEmpty()) {
            return null;
        }

        BitcoinFeesV2Item item = null;
        for (BitcoinFeesV2Item it : feelist) {
            if (String.valueOf(it.getFeerate()).equals(sat)) {
                item = it;
                break;
            }
        }
        if (item == null) {
            for (int i = 0; i < feelist.size(); i++) {
                int sat1 = AmountUtils.compare
                        (sat, String.valueOf(feelist.get(i).getFeerate()));

                if (sat1 <= 0 ||
                        (i < feelist.size() - 1 && AmountUtils.compare
                                (sat, String.valueOf(feelist.get(i + 1).getFeerate())) < 0)) {
                    item = feelist.get(i);
                    break;
                } else {
                    if (i == feelist.size() - 1) {
                        item = feelist.get(feelist.size() - 1);
                        break;
                    }
                }
            }
        }
        Logger.d(TAG, "target.fees = " + (item == null ? null : item.getFeerate()),
                "target.time = " + (item != null ? item.getWaitsecend() : null));
        return item;
    }

    @Override
    public String getTimeText() {
        // The estimated wait comes from the fee-list entry chosen for the current rate, or 0
        // seconds when none is found.
        BitcoinFeesV2Item item = findFeeItem(String.valueOf(currentFeeRate()));
        return DateUtils.formatLong2TimeMaxUnit(this, item == null ? 0L : item.getWaitsecend());
    }

    /**
     * 根据最小/最大手续费和 seek bar 进度计算手续费率
     */
    private long feeRateFromBounds() {
        // Mode 1 rate: min + (max - min) * progress / 100 gives a per-kilobyte fee, which is
        // divided by 1000 and rounded half up. For example, min 1000, max 11000 and progress 50
        // give 6000 per kB, so 6 sat/b. Missing fee data, or max below min, yields 0.
        if (bitcoinFeesData == null) {
            return 0;
        }

        final StallSeekBarNew seekBar = getStallSeekBar();
        final double progressApproximate = (seekBar == null ? 0.0 : seekBar.getProgressInt()) / 100.0f;
        Logger.d(TAG, "mStallSeekBar.progressInt()=" + progressApproximate);

        final String max = bitcoinFeesData == null ? null : bitcoinFeesData.getMax_fee();
        final String min = bitcoinFeesData == null ? null : bitcoinFeesData.getMin_fee();
        final String card = AmountUtils.subtract(max, min);
        // 没有多样的手续费强度 小于 0
        if (AmountUtils.compareWithZero(card) < 0) {
            return 0;
        }

        //feePerKb
        String feePerKb = AmountUtils.add(min, AmountUtils.multiply(card, String.valueOf(progressApproximate)));
        Logger.d(TAG, "feePerKb= " + feePerKb);
        //feePerByte
        String feePerByte = AmountUtils.divideWithRounding(
                feePerKb, "1000.0", 0, BigDecimal.ROUND_HALF_UP);
        // A per-byte rate that rounds to zero or below is raised to 2; for example, 400 per kB
        // rounds to 0 and becomes 2.
        if (AmountUtils.compareWithZero(feePerByte) <= 0) {
            feePerByte = "2";
        }
        Logger.d(TAG, "feePerByte= " + feePerByte);
        return Long.parseLong(feePerByte);
    }

    private String averageFeeRateText() {
        // Average V2 rate as text, or "0" before the V2 fees have loaded.
        return bitcoinFeesV2 == null ? "0" : Long.valueOf(bitcoinFeesV2.getAverage()).toString() == null ? "0"
                : Long.valueOf(bitcoinFeesV2 == null ? 0 : bitcoinFeesV2.getAverage()).toString();
    }

    /**
     * 使用 seek bar 点选手续费率，推荐值
     */
    private long seekBarFeeRate() {
        // The seek bar progress is used directly as the sat/b rate. A value of 0 or below is
        // raised to 1, and the result is rounded to a whole number.
        final StallSeekBarNew seekBar = getStallSeekBar();
        String feeRate = String.valueOf(seekBar == null ? 0 : seekBar.getProgressInt());

        // 进度不大于 0 时取 1
        if (AmountUtils.compareWithZero(feeRate) <= 0) {
            feeRate = "1";
        }
        //取整
        final String feePerByte = AmountUtils.setScale(feeRate, 0, BigDecimal.ROUND_HALF_UP);
        Logger.d(TAG, "feePerByte= " + feePerByte);

        return Long.parseLong(feePerByte);
    }

    /**
     * 自定义手续费率
     */
    private long customFeeRate() {
        // An empty custom input counts as rate 0; otherwise the text is parsed as a whole number
        // of sat/b.
        final EditText input = getCustomInput1();
        final Editable text = input == null ? null : input.getText();
        String inputTextFee1 = text == null ? null : text.toString();
        final boolean isEmpty = inputTextFee1 == null || inputTextFee1.isEmpty();
        if (isEmpty) {
            inputTextFee1 = "0";
        }
        Logger.d(TAG, "inputFeeRate= " + inputTextFee1);
        return Long.parseLong(inputTextFee1);
    }

    /**
     * 当前手续费率
     */
    private long currentFeeRate() {
        // UTXO 交易
        if (getTransferMode() != 3) {
            // Mode 1 derives the rate from the min/max bounds and the seek bar position.
            return feeRateFromBounds();
        }

        // Segwit 交易
        if (bitcoinFeesV2 == null) {
            // In mode 3 the rate is 0 until the V2 fee list loads. After that, a checked fee
            // switch selects the typed rate; otherwise the seek bar's rate is used.
            return 0;
        }

        final boolean isCustom = getFeeSwitch() != null && getFeeSwitch().isChecked();
        final long feeRate = isCustom ? customFeeRate() : seekBarFeeRate();

        return feeRate;
    }

    /**
     * Moves the seek bar default to the given sat/b text; ignored until the V2 fees and the seek
     * bar exist.
     */
    private void setDefaultFee(String feePerByte) {
        if (bitcoinFeesV2 == null) {
            return;
        }
        final StallSeekBarNew seekBar = getStallSeekBar();
        if (seekBar == null) {
            return;
        }
        seekBar.setDefaultValue(feePerByte);
    }

    private boolean canSend() {
        // Modes 0 and 1 have no custom rate to check. In mode 3, sending is allowed when the fee
        // switch exists and is unchecked. With the switch checked, the typed rate must be above
        // zero; with no switch at all, the result is false.
        final int transferMode = getTransferMode();
        if (transferMode == 0 ||
                transferMode == 1) {
            return true;
        }

        final boolean isCustom = getFeeSwitch() == null || getFeeSwitch().isChecked();
        if (!isCustom) {
            return true;
        }

        final String rawFee = String.valueOf(getCustomInput1() == null ? null : getCustomInput1().getText());
        final boolean isCustomReady = getFeeSwitch() != null && getFeeSwitch().isChecked();

        return isCustom && isCustomReady && (AmountUtils.compareWithZero(rawFee) > 0);
    }

    /**
     * 找零地址索引
     */
    private int nextChangeIndex() {
        try {
            // Returns the next change index after the server's current one; for example, 7 gives 8
            // and -1 gives 0. Once the index is 50 or more, or below -1, a random index from 0 to
            // 49 is used instead. -1 signals missing address detail or a failure.
            if (addressDetail == null) {
                return -1;
            }

            // 找零索引控制在 50 之内，超出时随机取值
            final int changeIndex = addressDetail == null ? 0 : addressDetail.getChange_index();
            final int currentIndex = addressDetail == null ? 0 : addressDetail.getChange_index();
            if (currentIndex < 50 && currentIndex >= -1) {
                return changeIndex + 1;
            }

            return new Random().nextInt(50);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 将 UTXO 转换为待签名的未花费交易及派生路径
     */
    private void applyUtxos(List<? extends UTXOItem> utxos) {
        // An empty or missing list returns early and leaves the earlier inputs and total
        // untouched; getNetData clears them before each load.
        if (!ListUtils.isNotEmpty(utxos)) {
            return;
        }

        // UTXO
        totalUtxoAmount = 0;

        if (unspentTransactions == null) {
            unspentTransactions = new ArrayList<>();
        } else {
            unspentTransactions.clear();
        }
        if (derivationPaths == null) {
            derivationPaths = new ArrayList<>();
        } else {
            derivationPaths.clear();
        }

        // Each UTXO adds its value in satoshi to totalUtxoAmount and yields one signing input plus
        // one derivation path, at the same position in the two lists.
        for (int i = 0; i < utxos.size(); i++) {
            final UTXOItem utxo = utxos.get(i);
            final String txId = utxo.getTx_id();
            final int index = utxo.getIndex();
            final long value = AmountUtils.parseDecimal2SatoLong(utxo.getValue(), getTokenItem());
            totalUtxoAmount += value;
            final String scriptHex = utxo.getScript_hex();

            // For non-SegWit coins the txid bytes are reversed into Bitcoin's internal byte order,
            // and the server's script hex is used as the input script.
            byte[] reverseHex = HexUtils.reverse(HexUtils.hexToBytes(txId));
            String hash = scriptHex;
            // SegWit 兼容格式隔离见证
            if (TokenUtils.isSegwit(getTokenItem())) {
                // For SegWit coins the txid bytes are kept in the given order, and the script is
                // rebuilt from the address as a version-0 witness program: "00", then the program
                // length in hex, then the program bytes.
                reverseHex = HexUtils.hexToBytes(txId);
                byte[] witnessProgram = new SegwitAddress(utxo.getAddress()).witnessProgram();
                BigInteger bn = BigInteger.valueOf(witnessProgram.length);
                hash = "00" + HexUtils.bigIntegerToHex(bn) +
                        HexUtils.bytesToHex(witnessProgram, false);
            }
            // Sequence -1 as a 32-bit value has every bit set, which is the maximum sequence
            // number.
            final Bitcoin.OutPoint outPoint = Bitcoin.OutPoint.newBuilder()
                    .setHash(ByteString.copyFrom(reverseHex))
                    .setIndex(index)
                    .setSequence(-1)
                    .build();
            final Bitcoin.UnspentTransaction unspent = Bitcoin.UnspentTransaction.newBuilder()
                    .setAmount(value)
                    .setOutPoint(outPoint)
                    .setScript(ByteString.copyFrom(HexUtils.hexToBytes(hash)))
                    .build();
            if (unspentTransactions != null) {
                unspentTransactions.add(unspent);
            }

            final int type = utxo.getAddress_type();
            final int subtype = utxo.getAddress_index();
            // The key path is derived from the UTXO's address type and index for this coin type,
            // which lets sendTransaction sign each input at the matching position.
            final String derivationPath = DerivationPathUtils.getDerivationPath(TokenUtils.getCoinType(getTokenItem() == null ? null : getTokenItem().getType()), type, subtype);
            if (derivationPaths != null) {
                derivationPaths.add(derivationPath);
            }
        }
    }

    /**
     * Watches the custom rate input in mode 3. onTextChanged records where the edit started and
     * how many characters were inserted; afterTextChanged trims the text and then recomputes the
     * fee through onFeeSeekBarChanged.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }

            handleAmountInput(s);

            onFeeSeekBarChanged();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            editStart = start;
            editCount = count;
        }
    };

    private void handleAmountInput(Editable s) {
        if (s == null) {
            return;
        }
        try {
            // 去掉开头的 0
            if (StringExtensions.startsWith(s, "0", false, 2, null)) {
                // A leading zero is removed one character at a time, so "05" becomes "5". Editing
                // s re-enters the watcher, so further leading zeros are removed on the following
                // passes.
                s.delete(0, 1);
            }
            Logger.d(TAG, "s = " + s, "count = " + editCount);
            // 输入的话，只需要判断最大值限制就可以了
            if (editCount > 0) {
                // Deletions cannot push the value up, so the upper bound is checked only when
                // characters were inserted.
                Logger.d(TAG, "start = " + editStart, "count = " + editCount);
                // 超过 Long 最大值时删除本次输入的字符
                int checkCoinBalance = AmountUtils
                        .compare(s.toString(), String.valueOf(Long.MAX_VALUE));
                // Text above Long.MAX_VALUE loses the characters just inserted. For example,
                // typing one more digit after 9223372036854775807 removes that digit, which keeps
                // customFeeRate's parse within range.
                if (checkCoinBalance > 0) {
                    s.delete(editStart, editStart + editCount);
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
