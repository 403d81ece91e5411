/*
 * Runs the Stellar (XLM) transfer screen on top of BaseTransferActivity, which it customises
 * through overrides. getNetData requests the balance and the latest block at the same time and
 * shows the form once both have arrived. Each valid address typed in starts an existence lookup,
 * and the confirm button stays disabled until that lookup succeeds and the balance covers amount
 * plus fee. Confirming checks the reserve and the memo length. Sending then fetches the balance
 * again for its sequence, builds a signed transaction and broadcasts the signature. The fee is
 * derived from the block's base fee.
 */
package com.dallavan.wallet.main.wallet.transfer.xlm;

import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatEditText;

import com.dallavan.wallet.R;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.xlm.XLMAddressExist;
import com.dallavan.wallet.mode.response.xlm.XLMBalance;
import com.dallavan.wallet.mode.response.xlm.XLMBlock;

import io.reactivex.Observable;

import java.nio.charset.Charset;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import util.AmountUtils;
import util.ToastUtils;

import api.ApiService;

import wallet.core.jni.proto.Stellar;

import walletutil.AddressValidator;
import walletutil.TrxTransactionBuilder;
import walletutil.WalletManager;

import log.Logger;

public final class XLMTransferActivity extends BaseTransferActivity {

    /**
     * Latest balance from getNetData, or null until it arrives. It supplies the available amount
     * for transfer-all and the fee check, but not the sequence used for signing.
     */
    private XLMBalance balance;
    /**
     * Latest block data, or null until loaded. It provides base_fee for getFeeValue and
     * base_reserve for the reserve check in confirmTransfer.
     */
    private XLMBlock block;
    /**
     * Existence lookup result for the address currently in the input. onAddressTextChanged resets
     * it to null, so a non-null value means the lookup finished for the present text. Its getExist
     * flag selects the reserve check and is passed to the signing builder.
     */
    private XLMAddressExist addressExist;

    /**
     * True only when the address is non-empty, passes the validator for the token type, and has a
     * completed existence lookup.
     */
    private boolean isInputValid() {
        AppCompatEditText addressInput = getAddressInput();
        String address = String.valueOf(addressInput == null ? null : addressInput.getText());
        if (TextUtils.isEmpty(address) || !AddressValidator.isValid(getTokenItem() == null ? null : getTokenItem().getType(), address)) {
            return false;
        }
        return addressExist != null;
    }


    /**
     * An empty address clears the error and disables the button, and an invalid one shows the
     * error tip. A valid one starts fetchAddressInfo and the existence lookup, and the button
     * stays disabled until that lookup reports success.
     */
    @Override
    public void checkAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            setErrorText(null);
            if (getConfirmButton() != null) {
                getConfirmButton().setEnabled(false);
            }
        } else {
            if (!AddressValidator.isValid(getTokenItem() == null ? null : getTokenItem().getType(), address)) {
                if (getConfirmButton() != null) {
                    getConfirmButton().setEnabled(false);
                }
                setErrorText(getString(R.string.eth_address_error_tips));
            } else {
                setErrorText(null);
                fetchAddressInfo(address);
                checkAddressExist(address);
            }
        }
    }

    @Override
    public void onInputAmountChanged(String inputAmount) {
    }

    /**
     * Clearing the earlier lookup here keeps a result for old text from enabling confirm for new
     * text.
     */
    @Override
    public void onAddressTextChanged(String text) {
        super.onAddressTextChanged(text);
        addressExist = null;
        if (getConfirmButton() != null) {
            getConfirmButton().setEnabled(false);
        }
    }


    /**
     * Recomputes fee, balance error and button state on every amount edit, so the button reflects
     * both the fee check and isInputValid.
     */
    @Override
    public void onAmountTextChanged(String value) {
        //设置手续费
        String feeValue = getFeeValue();
        setFeeAndSymbol(feeValue);
        //设置手续费错误提示
        setBalanceError(getFeeError(feeValue));
        //设置确认按钮是否可用
        if (getConfirmButton() != null) {
            getConfirmButton().setEnabled(hasSufficientBalanceForFee(feeValue) && isInputValid());
        }
    }

    @Override
    public void updateMemoHint() {
        if (getMemoInput() != null) {
            getMemoInput().setHint(getString(R.string.address_memo_input_hint, getString(R.string.optional)));
        }
    }

    /**
     * Returns "0" until the block and the decimals are known. Otherwise it converts base_fee with
     * the configured decimals into the decimal string shown and sent as the fee.
     */
    @Override
    public String getFeeValue() {
        if (this.block == null) {
            return "0";
        }
        String minFee = this.block == null || this.block.getBase_fee() == null ? "0" : this.block.getBase_fee();
        Integer decimals = getCoinConfig() == null ? null : getCoinConfig().getDecimals();
        if (decimals == null) {
            return "0";
        }
        String fee = AmountUtils.formatDecimal(AmountUtils.parseCoin2Decimal(minFee, decimals));
        return fee;
    }

    @Override
    public int getTransferMode() {
        return 0;
    }

    /**
     * Shows a progress dialog and queries whether the address exists for the lower-cased token
     * type.
     */
    private void checkAddressExist(String address) {
        showProgressDialog(false);
        ServiceLocator.createService(ApiService.class)
                .getXlmAddressExist(getTokenItem() == null || getTokenItem().getType() == null ? "" : getTokenItem().getType().toLowerCase(), address)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<XLMAddressExist>>(this) {

                    @Override
                    protected void onSuccess(HttpResult<XLMAddressExist> result) {
                        dismissProgressDialog();
                        // A response for an address that is no longer in the input is ignored.
                        if (!address.equals(String.valueOf(getAddressInput() == null ? null : getAddressInput().getText()))) {
                            return;
                        }
                        // On success the button is re-enabled if the balance covers the fee, with
                        // the address already validated in checkAddress. Any non-zero code clears
                        // the result and keeps confirm disabled.
                        if (result.getCode() == 0) {
                            addressExist = result.getData();
                            if (getConfirmButton() != null) {
                                getConfirmButton().setEnabled(hasSufficientBalanceForFee(getFeeValue()));
                            }
                        } else {
                            ToastUtils.showToast(result.getMessage());
                            addressExist = null;
                            if (getConfirmButton() != null) {
                                getConfirmButton().setEnabled(false);
                            }
                        }
                    }

                    @Override
                    protected void onError(ApiException throwable) {
                        dismissProgressDialog();
                        addressExist = null;
                        if (getConfirmButton() != null) {
                            getConfirmButton().setEnabled(false);
                        }
                        ToastUtils.showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Fetches a fresh balance, because its sequence is needed for signing, then builds the signing
     * output inside flatMap. On success the signature goes to broadcastSignedTx with an empty
     * second argument. In this method only the error path dismisses the progress dialog.
     */
    @Override
    public void sendTransaction(String pwd, String toAddress, String sendAmount, String fee) {
        showProgressDialog(false);
        ServiceLocator.createService(ApiService.class)
                .getXlmBalance(getTokenItem() == null || getTokenItem().getType() == null ? "" : getTokenItem().getType().toLowerCase())
                .flatMap(result -> createSigningRequest(this, sendAmount, fee, pwd, toAddress, result))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<Stellar.SigningOutput>(this) {
                    @Override
                    protected void onSuccess(Stellar.SigningOutput signingOutput) {
                        String signature = signingOutput.getSignature();
                        broadcastSignedTx(signature, "", toAddress, sendAmount, fee);
                    }

                    @Override
                    protected void onError(ApiException error) {
                        dismissProgressDialog();
                        ToastUtils.showToast(error == null ? null : error.getMessage());
                    }
                });

    }

    /**
     * Turns the balance response into the signing Observable. Amount and fee are converted back to
     * integer base units with the coin's decimals: amount is parsed as a long and fee as an int. A
     * parse failure thrown in the flatMap mapper reaches onError through RxJava. The coin config
     * must be present here. A non-zero code or null data becomes an error Observable carrying the
     * message.
     */
    private static Observable<Stellar.SigningOutput> createSigningRequest(XLMTransferActivity activity, String sendAmount, String fee, String pwd, String toAddress, HttpResult<XLMBalance> result) {
        if (result.getCode() == 0) {
            XLMBalance xlmBalance = result.getData();
            if (xlmBalance != null) {
                int decimals = activity.getCoinConfig().getDecimals();
                String coinType = activity.getTokenItem() == null ? null : activity.getTokenItem().getType();
                long amount = Long.parseLong(AmountUtils.parseDecimal2Coin(sendAmount, decimals));
                String coin = WalletManager.getWalletCoin(coinType);
                String memo = String.valueOf(activity.getMemoInput() == null ? null : activity.getMemoInput().getText());
                int feeValue = Integer.parseInt(AmountUtils.parseDecimal2Coin(fee, decimals));
                long sequence = xlmBalance.getSequence();
                // A missing lookup result is passed as false, the same as a non-existent
                // destination.
                return TrxTransactionBuilder.buildSigningInput(coinType, pwd, coin, toAddress, amount, feeValue, memo, sequence, activity.addressExist == null ? false : activity.addressExist.getExist());
            }
            return Observable.error(new Throwable("xlmBalance is null"));
        } else {
            return Observable.error(new Throwable(result.getMessage()));
        }
    }


    /**
     * Fills in available balance minus fee and clamps a negative result to zero. For example, 10
     * available with a 0.00001 fee gives 9.99999, and 0.000005 available gives 0. It then
     * refreshes the fee, the error and the button as an amount edit would.
     */
    @Override
    public void refreshTransferAll() {
        Integer decimals = getCoinConfig() == null ? null : getCoinConfig().getDecimals();
        if (decimals == null) {
            return;
        }
        String feeValue = getFeeValue();
        Logger.debug("XLMTransferActivity", "transferAll  fee = " + feeValue);
        String amount = AmountUtils.formatDecimal(AmountUtils.subtract(decimals, this.balance == null || this.balance.getAvailable_balance() == null ? "0" : this.balance.getAvailable_balance(), feeValue));
        amount = AmountUtils.signum(amount) >= 0 ? amount : "0";
        setInputAmount(amount);
        setFeeAndSymbol(feeValue);
        setBalanceError(getFeeError(feeValue));
        if (getConfirmButton() != null) {
            getConfirmButton().setEnabled(!(hasSufficientBalanceForFee(feeValue)) || !isInputValid() ? false : true);
        }
    }

    /**
     * Resets both fields, then merges the balance and block requests, which may answer in either
     * order. Each response fills its own field. Any non-zero code shows the network error. The
     * callback and showContent run only once both fields are set, which means on the later of the
     * two successes.
     */
    @Override
    public void getNetData(Function0<Unit> callback) {
        balance = null;
        block = null;
        String type = getTokenItem() == null || getTokenItem().getType() == null ? "" : getTokenItem().getType().toLowerCase();
        ApiService apiService = ServiceLocator.createService(ApiService.class);
        Observable.merge(apiService.getXlmBalance(type), apiService.getXlmBlock(type))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(new ServiceLocator.HttpObserver<HttpResult<?>>(this) {
                    @Override
                    protected void onSuccess(HttpResult<?> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() != 0) {
                            ToastUtils.showToast(result.getMessage());
                            showNetError();
                            return;
                        }
                        Object object = result.getData();
                        if (object instanceof XLMBalance) {
                            balance = (XLMBalance) object;
                            setAvailableBalance(balance == null || balance.getAvailable_balance() == null ? "0" : balance.getAvailable_balance());
                        }
                        if (object instanceof XLMBlock) {
                            block = (XLMBlock) object;
                            setFeeAndSymbol(getFeeValue());
                        }
                        //获取到余额和本区块信息就能进行下一步操作
                        if (balance == null || block == null) {
                            return;
                        }
                        callback.invoke();
                        showContent();
                    }

                    @Override
                    protected void onError(ApiException error) {
                        showNetError();
                        ToastUtils.showToast(error == null ? null : error.getMessage());
                    }
                });

    }

    /**
     * Returns silently until the data and the address lookup are present.
     */
    @Override
    public void confirmTransfer(String toAddress, String sendAmount, String remark) {
        if (balance == null || block == null) {
            return;
        }
        if (addressExist == null) {
            return;
        }
        // Sending to a non-existent account must cover twice base_reserve, converted with the
        // decimals. A smaller amount shows a tip naming that minimum.
        if (addressExist == null || !addressExist.getExist()) {
            String base_reserve = block.getBase_reserve() == null ? "0" : block.getBase_reserve();
            Integer decimals = getCoinConfig() == null ? null : getCoinConfig().getDecimals();
            if (decimals == null) {
                return;
            }
            String reserve = AmountUtils.parseCoin2Decimal(AmountUtils.multiply(base_reserve, "2"), decimals);
            if (AmountUtils.compare(sendAmount, reserve) < 0) {
                ToastUtils.showToast(getString(R.string.xlm_reserve_amount_tip, reserve, getTokenItem() == null ? null : getTokenItem().getType()));
                return;
            }
        }
        // The memo is limited to 28 UTF-8 bytes, not characters. Ten three-byte CJK characters
        // make 30 bytes and are rejected, while 28 ASCII characters pass.
        int length = TextUtils.isEmpty(remark) ? 0 : remark.getBytes(Charset.forName("UTF-8")).length;
        if (length > 28) {
            ToastUtils.showToast(getString(R.string.memo_length_tip));
            return;
        }
        super.confirmTransfer(toAddress, sendAmount, remark);
    }

    /**
     * Always false. The button logic in this class uses hasSufficientBalanceForFee instead.
     */
    @Override
    public boolean hasSufficientBalance() {
        return false;
    }

    /**
     * True only when the balance and decimals are known, the typed amount is positive, and
     * available is at least amount plus the given fee, summed with the coin's decimals.
     */
    @Override
    public boolean hasSufficientBalanceForFee(String feeValue) {
        if (balance == null) {
            return false;
        }
        String availableAmount = balance == null ? null : balance.getAvailable_balance();
        String sendAmount = String.valueOf(getAmountInput() == null ? null : getAmountInput().getText());
        Integer decimal = getCoinConfig() == null ? null : getCoinConfig().getDecimals();
        if (decimal == null) {
            return false;

        }
        return AmountUtils.signum(sendAmount) > 0 && AmountUtils.compare(availableAmount, AmountUtils.sumDecimal(decimal, sendAmount, feeValue)) >= 0;
    }
}
