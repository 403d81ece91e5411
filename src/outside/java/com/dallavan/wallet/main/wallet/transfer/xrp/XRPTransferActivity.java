/*
 * Drives the XRP send screen on top of the shared transfer activity. It loads the sender's balance
 * and chain parameters, looks up each entered destination's account data, and enables the confirm
 * button only when the amount, fee, address and destination tag all check out. getNetData fills
 * balance and chainArgs in parallel and reports readiness only once both are set. checkAddress
 * then starts loadAccountBalance, which fills accountInfo for the destination. confirmTransfer
 * needs accountInfo and applies the reserve rules; sendTransaction fetches fresh ledger and
 * sequence values, builds a signed Ripple transaction and hands its hex form to the base class for
 * broadcast.
 */
package com.dallavan.wallet.main.wallet.transfer.xrp;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.mode.response.xrp.XRPBalance;
import com.dallavan.wallet.mode.response.xrp.XRPChainArgs;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;

import io.reactivex.Observable;

import java.util.Locale;

import o9.r_2;

import common.AmountUtils;
import common.ToastUtils;

import widget.SimpleTextWatcher;
import t9.a_2;

import api.ApiService;

import wallet.core.jni.proto.Ripple;

import logging.Logger;

import chain.AddressValidator;
import chain.HexUtils;
import chain.TrxTransactionBuilder;
import chain.WalletManager;

/**
 * The numeric memo field serves as the XRP destination tag. Its text is parsed as a long when the
 * transaction is signed.
 */
public final class XRPTransferActivity extends BaseTransferActivity {
    private static final String TAG = "XRPTransferActivity";
    /**
     * Chain parameters from getXrpChainArgs, supplying the fee and the base reserve. It is reset
     * to null at the start of every getNetData.
     */
    private XRPChainArgs chainArgs;
    /**
     * Server data for the current destination address, not the sender. It is cleared on every
     * address edit, and confirmTransfer does nothing while it is null.
     */
    private XRPBalance accountInfo;
    /**
     * The most recent address passed to loadAccountBalance. Responses for any other address are
     * discarded, so a slow reply cannot overwrite data for a newer address.
     */
    private String accountInfoAddress;
    /**
     * The sender's own balance from getXrpBalance. Most amount checks return early or false while
     * it is null.
     */
    private XRPBalance balance;
    /**
     * start and count hold the edit position and inserted length from the latest onTextChanged, so
     * afterTextChanged can remove exactly the characters just typed.
     */
    private int start;
    private int count;

    /**
     * Restricts the memo field to decimal digits and caps its value at the unsigned 32-bit
     * maximum.
     */
    @Override
    protected void initializeView() {
        super.initializeView();
        EditText memoInput = getMemoInput();
        if (memoInput != null) {
            memoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        memoInput = getMemoInput();
        if (memoInput != null) {
            memoInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }
        EditText memoInput1 = getMemoInput();
        if (memoInput1 != null) {
            memoInput1.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null) {
                        return;
                    }
                    Logger.debug(TAG, "s = " + s);
                    // A count of zero means the change was a pure deletion, which can only lower
                    // the value, so no check is needed.
                    if (XRPTransferActivity.this.count > 0) {
                        Logger.debug(TAG, "start = " + start, "count = " + count);
                        if (AmountUtils.compare(s.toString(), Integer.toUnsignedString(-1)) > 0) { // 如果数值超过无符号32位整数的最大值
                            // Worked example: the text is "429496729" and the user types "6" at
                            // the end (start 9, count 1). The result "4294967296" is greater than
                            // "4294967295", so the range 9 to 10 is deleted and the text returns
                            // to "429496729".
                            s.delete(XRPTransferActivity.this.start, XRPTransferActivity.this.start + XRPTransferActivity.this.count);
                        }
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start1, int before, int count) {
                    Logger.debug(TAG, "s = " + s);
                    XRPTransferActivity.this.start = start1; // 记录本次改变的起始位置
                    XRPTransferActivity.this.count = count; // 记录本次新增的字符数
                }
            });
        }
    }

    /**
     * Reloads the balance and chain parameters. Both are nulled first, so the ready check below
     * can only pass after both responses of this round have arrived.
     */
    @Override
    public void getNetData(a_2<r_2> callback) {
        this.balance = null;
        this.chainArgs = null;
        TokenItem tokenItem = getTokenItem();
        String coinType = "";
        if (tokenItem != null) {
            String type = tokenItem.getType();
            if (type != null) {
                String lowerType = type.toLowerCase();
                coinType = lowerType;
                if (lowerType == null) {
                    coinType = "";
                }
            }
        }
        ApiService apiService = ServiceLocator.createService(ApiService.class);
        Observable balanceReq = apiService.getXrpBalance(coinType);
        TokenItem tokenItem1 = this.getTokenItem();
        String tokenType = "";
        if (tokenItem1 != null) {
            String type = tokenItem1.getType();
            if (type != null) {
                String lowerType = type.toLowerCase();
                tokenType = lowerType;
                if (lowerType == null) {
                    tokenType = "";
                }
            }
        }
        Observable argsReq = apiService.getXrpChainArgs(tokenType);
        // The two requests run concurrently and emit into a single observer. onSuccess therefore
        // sees each result separately, and each result is told apart by its data type.
        Observable req = Observable.merge(balanceReq, argsReq);
        req.compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
            @Override
            protected void onSuccess(HttpResult<?> t) {
                if (t == null) {
                    return;
                }
                Object data = t.getData();
                // A success code with no data is ignored silently rather than treated as an error.
                if (data == null && t.getCode() == 0) {
                    return;
                }
                if (t.getCode() == 0) {
                    if (data instanceof XRPBalance) {
                        XRPTransferActivity.this.balance = (XRPBalance) data;
                        String availablePirce = "0";
                        if (XRPTransferActivity.this.balance != null) {
                            String availableShow = XRPTransferActivity.this.balance.getAvailable_show();
                            if (availableShow != null) {
                                availablePirce = availableShow;
                            }
                        }

                        XRPTransferActivity.this.setBalanceText(availablePirce);
                    }

                    if (data instanceof XRPChainArgs) {
                        XRPTransferActivity.this.chainArgs = (XRPChainArgs) data;
                        XRPTransferActivity.this.setFeeAndSymbol(XRPTransferActivity.this.getFeeValue());
                    }

                    // Reached after each result. The callback and showContent fire only once the
                    // second of the two results has filled its field.
                    if (XRPTransferActivity.this.balance != null && XRPTransferActivity.this.chainArgs != null) {
                        callback.invoke();
                        XRPTransferActivity.this.showContent();
                    }
                } else {
                    // Any non-zero code from either request switches the screen to the network
                    // error state.
                    XRPTransferActivity.this.showNetError();
                    ToastUtils.show(t.getMessage());
                }

            }

            @Override
            protected void onError(ApiException error) {
                XRPTransferActivity.this.showNetError();
                ToastUtils.show(error == null ? null : error.getMessage());
            }
        });
    }

    /**
     * The checks run in a fixed order. The sender's master-key flag comes first, then the
     * destination's XRP flag, then the reserve rules; only the first failing rule's message is
     * shown.
     */
    @Override
    public void confirmTransfer(String toAddress, String sendAmount, String remark) {
        if (this.accountInfo == null) {
            return;
        }

        int messageRes;
        String message;
        if (this.balance != null && this.balance.isDisableMaster()) {
            messageRes = 2131756184;
            message = this.getString(messageRes);
        } else {
            if (this.accountInfo != null && this.accountInfo.isDisallowXRP()) {
                messageRes = 2131756183;
                message = this.getString(messageRes);
            } else {
                String reserved = "0";
                if (this.accountInfo != null) {
                    String accountReserved = this.accountInfo.getReserved();
                    if (accountReserved != null) {
                        reserved = accountReserved;
                    }
                }

                // If the destination reports a positive reserve, no minimum amount applies and the
                // transfer proceeds.
                if (AmountUtils.compareWithZero(reserved) > 0) {
                    super.confirmTransfer(toAddress, sendAmount, remark);
                    return;
                }

                // Otherwise the amount must reach the chain's base reserve. A missing base reserve
                // or missing decimals aborts silently, with no toast.
                String baseReserved = this.chainArgs == null ? null : this.chainArgs.getBase_reserved();
                if (baseReserved == null) {
                    return;
                }

                CoinConfigInfo coinConfig = this.getCoinConfig();
                Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
                if (decimals == null) {
                    return;
                }

                // Converts the base reserve into the same decimal units as the entered amount,
                // using the coin's decimals, so the two can be compared.
                String minAmount = AmountUtils.parseCoin2Decimal(baseReserved, decimals);

                if (AmountUtils.compare(sendAmount, minAmount) >= 0) {
                    super.confirmTransfer(toAddress, sendAmount, remark);
                    return;
                }

                // The message is formatted with the minimum amount and the token type.
                final Object[] args = new Object[2];
                args[0] = minAmount;
                TokenItem tokenItem = this.getTokenItem();
                args[1] = tokenItem != null ? tokenItem.getType() : null;
                message = this.getString(2131755565, args);
            }
        }

        ToastUtils.show(message);
    }

    /**
     * The tag only matters when the destination requires one; in that case the memo text must be
     * non-empty. With no destination data yet, the tag is always treated as invalid.
     */
    private final boolean isDestTagValid() {
        AppCompatEditText memoInput = this.getMemoInput();
        // If the memo field is absent, String.valueOf yields the text "null", which counts as
        // non-empty.
        String tag = String.valueOf(memoInput == null ? null : memoInput.getText());
        if (accountInfo == null) {
            return false;
        }
        return !accountInfo.isRequireDestTag() || !TextUtils.isEmpty(tag);
    }

    /**
     * An edited address invalidates the previous destination's data. The button stays disabled
     * until checkAddress and loadAccountBalance supply new data.
     */
    @Override
    public void onAddressTextChanged(String address) {
        super.onAddressTextChanged(address);
        this.accountInfo = null;
        TextView confirmButton = this.getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(false);
        }

    }

    /**
     * Re-reads the fee, shows it and any fee error, and recomputes the button state using the
     * fee-aware balance check.
     */
    @Override
    public void updateAmount(String inputAmount) {
        if (balance == null) {
            return;
        }
        String fee = getFeeValue();
        this.setFeeAndSymbol(fee);
        this.setBalanceError(getFeeError(fee));
        TextView confirmButton = this.getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(this.hasSufficientBalanceForFee(fee) && this.isAddressValid() && this.isDestTagValid());
        }
    }

    /**
     * True when the entered amount is positive and the available balance covers amount plus the
     * given fee. For example, available "20", amount "19.99" and fee "0.00001" gives a sum of
     * 19.99001, which fits within 20.
     */
    @Override
    public boolean hasSufficientBalanceForFee(String fee) {
        if (balance == null) {
            return false;
        }
        CoinConfigInfo coinConfig = this.getCoinConfig();
        Integer coinDecimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (coinDecimals == null) {
            return false;
        }
        int decimals = coinDecimals;
        EditText amountInput = this.getAmountInput();
        String amount = String.valueOf(amountInput != null ? amountInput.getText() : null);
        String availablePair = "0";
        if (this.balance != null) {
            String availableShow = this.balance.getAvailable_show();
            if (availableShow != null) {
                availablePair = availableShow;
            }
        }
        return AmountUtils.compareWithZero(amount) > 0
                && AmountUtils.compare(availablePair, AmountUtils.add(decimals, amount, fee)) >= 0;
    }

    /**
     * Enablement needs all three checks: enough balance, a valid address and a valid tag. Because
     * of the tag check, it stays off until the destination data has loaded.
     */
    @Override
    public void onAmountTextChanged(String inputAmount) {
        Logger.debug(TAG, "onInputAmountChanged");
        if (balance == null) {
            return;
        }
        setBalanceError(getBalanceError());
        TextView confirmButton = this.getConfirmButton();
        if (confirmButton != null) {
            boolean enabled = false;
            if (hasSufficientBalance()) {
                // 如果余额足够，则继续判断地址是否正确以及目标标签验证
                enabled = isAddressValid() && isDestTagValid();
            }
            confirmButton.setEnabled(enabled);
        }
    }

    /**
     * Same test as hasSufficientBalanceForFee, but it also requires chainArgs and takes the fee
     * from getFeeValue itself.
     */
    @Override
    public boolean hasSufficientBalance() {
        if (balance == null) {
            return false;
        }
        if (this.chainArgs == null) {
            return false;
        }
        CoinConfigInfo coinConfig = this.getCoinConfig();
        Integer coinDecimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (coinDecimals == null) {
            return false;
        }
        int decimals = coinDecimals;
        String fee = this.getFeeValue();
        EditText amountInput = this.getAmountInput();
        String amount = String.valueOf(amountInput != null ? amountInput.getText() : null);

        String availablePair = "0";
        if (balance != null) {
            String availableShow = balance.getAvailable_show();
            if (availableShow != null) {
                availablePair = availableShow;
            }
        }
        return AmountUtils.compareWithZero(amount) > 0
                && AmountUtils.compare(availablePair, AmountUtils.add(decimals, amount, fee)) >= 0;
    }

    /**
     * Sets the default memo hint. setDestTagHint uses the same format string with a different
     * argument.
     */
    @Override
    public void updateMemoHint() {
        EditText memoInput = this.getMemoInput();
        if (memoInput != null) {
            memoInput.setHint(this.getString(2131756186, getString(2131755663)));
        }

    }

    @Override
    public int getTransferMode() {
        return 0;
    }

    /**
     * Converts the chain fee into decimal units and formats it. The result falls back to "0" when
     * decimals or the fee are missing, or when the formatted value is zero or negative.
     */
    @Override
    public String getFeeValue() {
        CoinConfigInfo coinConfig = this.getCoinConfig();
        Integer decimals = coinConfig == null ? null : coinConfig.getDecimals();
        if (decimals == null) {
            return "0";
        }
        String chainFee = this.chainArgs == null ? null : this.chainArgs.getFee();
        if (chainFee == null) {
            return "0";
        }
        String formatFee = AmountUtils.formatAmount(AmountUtils.parseCoin2Decimal(chainFee, decimals));
        Logger.debug(TAG, "fee= " + formatFee);
        String fee = formatFee;
        if (AmountUtils.compareWithZero(formatFee) <= 0) {
            fee = "0";
        }
        return fee;
    }

    /**
     * Re-fetches the sender's balance instead of reusing the cached field, so the transaction uses
     * the current ledger index and next sequence.
     */
    @Override
    public void sendTransaction(String pwd, String toAddress, String sendAmount, String fee) {
        this.showProgressDialog(false);
        TokenItem tokenItem = this.getTokenItem();
        String coinType = "";
        if (tokenItem != null) {
            String type = tokenItem.getType();
            if (type != null) {
                String lowerType = type.toLowerCase();
                if (lowerType != null) {
                    coinType = lowerType;
                }
            }
        }

        // Each balance response is turned into a signing observable. A failed response becomes an
        // error and lands in onError below.
        Observable signRequest = ServiceLocator.createService(ApiService.class).getXrpBalance(coinType).flatMap((result) -> {
            return buildSignRequest(this, sendAmount, fee, pwd, toAddress, result);
        });
        signRequest.compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<Ripple.SigningOutput>(this) {
            @Override
            protected void onSuccess(Ripple.SigningOutput t) {
                // The encoded signed transaction bytes are hex-encoded and broadcast through the
                // base class with an empty second argument.
                String txRaw = HexUtils.bytesToHex(t.getEncoded().toByteArray(), false);
                XRPTransferActivity.this.broadcastSignedTx(txRaw, "", toAddress, sendAmount, fee);
            }

            @Override
            protected void onError(ApiException error) {
                XRPTransferActivity.this.dismissProgressDialog();
                ToastUtils.show(error == null ? null : error.getMessage());
            }
        });
    }

    /**
     * Turns a balance response into the signing call. A non-zero code or missing data becomes
     * Observable.error, carrying the server message or a fixed text.
     */
    private static final Observable buildSignRequest(XRPTransferActivity this$0, String sendAmount, String fee, String pwd, String toAddress, HttpResult t) {
        Throwable error;
        if (t.getCode() == 0) {
            XRPBalance balance = (XRPBalance) t.getData();
            if (balance != null) {
                CoinConfigInfo coinConfig = this$0.getCoinConfig();
                int decimals = coinConfig.getDecimals();
                TokenItem tokenItem = this$0.getTokenItem();
                String type = null;
                if (tokenItem != null) {
                    type = tokenItem.getType();
                }

                // Amount and fee are converted from decimal strings to integer base units with the
                // coin's decimals, then parsed as longs.
                long amount = Long.parseLong(AmountUtils.parseDecimal2Coin(sendAmount, decimals));
                String chainSymbol = WalletManager.getChainSymbol(type);
                AppCompatEditText memoInput = this$0.getMemoInput();
                String tagText = String.valueOf(memoInput != null ? memoInput.getText() : null);
                // An empty memo field is sent as destination tag 0.
                long destTag = TextUtils.isEmpty(tagText) ? 0L : Long.parseLong(tagText);
                long feeValue = Long.parseLong(AmountUtils.parseDecimal2Coin(fee, decimals));
                // The ledger_current and next_sequence values from the fresh balance feed the
                // builder along with the token type, which is passed without changing case.
                return TrxTransactionBuilder.buildXrpTransaction(type, pwd, chainSymbol, toAddress, amount, destTag, feeValue, balance.getLedger_current(), balance.getNext_sequence());
            }
            error = new Throwable("xrpBalance is null");
        } else {
            error = new Throwable(t.getMessage());
        }
        return Observable.error(error);
    }

    /**
     * Fills the amount field with the whole available balance minus the fee, then recomputes the
     * fee error and the button state.
     */
    @Override
    public void refreshTransferAll() {
        Logger.debug(TAG, "transferAll");
        if (this.balance == null) {
            return;
        }
        CoinConfigInfo coinConfig = this.getCoinConfig();
        Integer decimal = coinConfig == null ? null : coinConfig.getDecimals();
        if (decimal == null) {
            return;
        }
        int decimals = decimal;
        String fee = this.getFeeValue();
        this.setFeeAndSymbol(fee);

        String available = "0";
        if (this.balance != null) {
            String availableShow = this.balance.getAvailable_show();
            if (availableShow != null) {
                available = availableShow;
            }
        }

        // For example, available "25" and fee "0.00001" give "24.99999", formatted to the coin's
        // decimals.
        String amount = AmountUtils.formatDecimals(AmountUtils.subtract(decimals, available, fee), decimals);
        String inputAmount = amount;
        // A fee larger than the balance would give a negative amount, so the field is set to "0"
        // instead.
        if (AmountUtils.compareWithZero(amount) < 0) {
            inputAmount = "0";
        }

        this.setInputAmount(inputAmount);
        this.setBalanceError(this.getFeeError(fee));
        TextView confirmButton = this.getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(this.hasSufficientBalanceForFee(fee) && this.isAddressValid() && this.isDestTagValid());
        }
    }

    /**
     * Validates the destination format locally. The account lookups start only for a well-formed
     * address, and an empty address clears the error without showing one.
     */
    @Override
    public void checkAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            this.setErrorText((String) null);
            TextView confirmButton = this.getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }
            return;
        }

        TokenItem tokenItem = this.getTokenItem();
        String coinType = null;
        if (tokenItem != null) {
            String type = tokenItem.getType();
            if (type != null) {
                // The validator receives the token type in upper case (Locale.ROOT), while the API
                // calls in this class send it in lower case.
                Locale locale = Locale.ROOT;
                coinType = type.toUpperCase(locale);
            }
        }

        if (AddressValidator.isValidAddress(coinType, address)) {
            this.setErrorText((String) null);
            this.fetchAddressInfo(address);
            this.loadAccountBalance(address);
        } else {
            TextView confirmButton = this.getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }

            this.setErrorText(this.getString(2131755071));
        }
    }

    /**
     * Loads the destination's account data, which drives confirmTransfer, the tag requirement and
     * the button state.
     */
    private final void loadAccountBalance(String address) {
        this.accountInfoAddress = address;
        this.showProgressDialog(false);
        TokenItem tokenItem = this.getTokenItem();
        String coinType = "";
        if (tokenItem != null) {
            String type = tokenItem.getType();
            if (type != null) {
                String lowerType = type.toLowerCase();
                if (lowerType != null) {
                    coinType = lowerType;
                }
            }
        }

        ServiceLocator.createService(ApiService.class).getXrpAddressBalance(coinType, address).compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<HttpResult<XRPBalance>>(this) {
            @Override
            protected void onSuccess(HttpResult<XRPBalance> t) {
                XRPTransferActivity.this.dismissProgressDialog();
                // The progress dialog is dismissed even for a stale reply. The reply itself is
                // applied only if the address is still the latest one requested.
                if (!TextUtils.equals(address, XRPTransferActivity.this.accountInfoAddress)) {
                    return;
                }
                if (t != null && t.getCode() == 0) {
                    XRPTransferActivity.this.accountInfo = (XRPBalance) t.getData();
                    XRPTransferActivity.this.updateDestTagState(address);
                } else {
                    ToastUtils.show(t == null ? null : t.getMessage());
                    TextView confirmButton = XRPTransferActivity.this.getConfirmButton();
                    if (confirmButton != null) {
                        confirmButton.setEnabled(false);
                    }

                    // On failure the destination data is cleared, so confirmTransfer and
                    // isDestTagValid both refuse until a new lookup succeeds.
                    XRPTransferActivity.this.accountInfo = null;
                }

            }

            @Override
            protected void onError(ApiException error) {
                XRPTransferActivity.this.dismissProgressDialog();
                if (!TextUtils.equals(address, XRPTransferActivity.this.accountInfoAddress)) {
                    return;
                }
                ToastUtils.show(error == null ? null : error.getMessage());
                TextView confirmButton = XRPTransferActivity.this.getConfirmButton();
                if (confirmButton != null) {
                    confirmButton.setEnabled(false);
                }

                XRPTransferActivity.this.accountInfo = null;
            }
        });
    }

    /**
     * Switches the memo hint according to whether the destination requires a tag, then recomputes
     * the button state with the newly loaded data.
     */
    private final void updateDestTagState(String address) {
        if (this.accountInfo == null) {
            this.updateMemoHint();
            return;
        }
        if (accountInfo.isRequireDestTag()) {
            this.setDestTagHint();
        } else {
            this.updateMemoHint();
        }

        TextView confirmButton = this.getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(this.hasSufficientBalance() && this.isAddressValid() && this.isDestTagValid());
        }
    }

    /**
     * Shows the tag-required hint: the same format string as updateMemoHint, filled with a
     * different argument.
     */
    private final void setDestTagHint() {
        EditText memoInput = this.getMemoInput();
        if (memoInput != null) {
            memoInput.setHint(this.getString(2131756186, getString(2131755622)));
        }

    }
}
