/*
 * Drives a Zilliqa transfer screen. getNetData zips a balance query and a gas query through
 * ZILBalanceFeeCombiner and stores balance, gasPrice and gasLimit as decimal strings; every fee,
 * balance check and signing step reads those fields. Each address or amount edit recomputes the
 * fee, the balance error and whether the confirm button is enabled. sendTransaction fetches a
 * nonce, signs with buildSignTx and passes the hex of the signed JSON bytes to broadcastSignedTx.
 * Until getNetData succeeds, the defaults make the fee zero and confirmTransfer refuses to
 * proceed.
 */
package com.dallavan.wallet.main.wallet.transfer.zil;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.JsonObject;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity;
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem;
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo;

import f4.LogUtils;

import io.reactivex.l_2;

import o9.EmptyResult;

import s7.AmountUtils;
import s7.ToastUtils;

import t9.Callback;

import u3.ApiParams;
import u3.ApiService;

import wallet.core.jni.proto.Zilliqa;

import x7.Logger;

import z7.AddressValidator;
import z7.HexUtils;
import z7.TrxTransactionBuilder;

public final class ZILTransferActivity extends BaseTransferActivity {
    /**
     * These defaults match ZILBalanceFeeCombiner's fallbacks, so the screen gives the same results
     * whether a field was missing from the response or has not been loaded yet.
     */
    private String balance = "0";
    private String gasPrice = "0";
    private String gasLimit = "50";

    /**
     * Reads the address field and checks it against the token's type. The type is null when there
     * is no token item or it has no type.
     */
    private final boolean isAddressValid() {
        String type;
        AppCompatEditText addressInput = getAddressInput();
        String address = String.valueOf(addressInput == null ? null : addressInput.getText());
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        TokenItem tokenItem = getTokenItem();
        return AddressValidator.isValid((tokenItem == null || (type = tokenItem.getType()) == null) ? null : type, address);
    }

    // Signs the transfer with the nonce and version returned by the node; a zero nonce is treated as an error.
    private static final l_2<Zilliqa.SigningOutput> buildSignTx(final ZILTransferActivity activity, final String sendAmount, final String pwd, final String address, HttpResult<JsonObject> t) {
        // Any nonzero code skips signing and becomes an error that carries the server message.
        if (t.getCode() == 0) {
            JsonObject data = t.getData();
            // A missing nonce reads as 0, so it is rejected by the check below just like an
            // explicit zero.
            final long nonce = (data.get("nonce") == null ? 0L : data.get("nonce").getAsLong());
            if (nonce == 0) {
                return l_2.error(new Throwable("nonce error: " + Long.valueOf(nonce)));
            }
            Integer version = data.get("version") == null ? null : Integer.valueOf(data.get("version").getAsInt());
            int versionValue;
            if (version != null) {
                versionValue = version.intValue();
            } else {
                // This version value is used only when the response has no "version" field.
                versionValue = 65537;
            }
            CoinConfigInfo coinConfig = activity.getCoinConfig();
            int decimals = coinConfig.getDecimals();
            TokenItem tokenItem = activity.getTokenItem();
            String type = tokenItem != null ? tokenItem.getType() : null;
            // The amount is scaled to base units with the coin's decimals before hex encoding,
            // while gasPrice is hex-encoded exactly as the server sent it. gasLimit must parse as
            // a long; a non-numeric value throws here.
            return TrxTransactionBuilder.signZilTransfer(type, pwd, versionValue, nonce, address, HexUtils.encode(AmountUtils.toBaseUnit(sendAmount, decimals)), HexUtils.encode(activity.gasPrice), Long.parseLong(activity.gasLimit));
        }
        return l_2.error(new Throwable(t.getMessage()));
    }

    @Override // com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
    public void checkAddress(String address) {
        String type;
        if (TextUtils.isEmpty(address)) {
            setErrorText(null);
            TextView confirmButton = getConfirmButton();
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
                return;
            }
            return;
        }
        TokenItem tokenItem = getTokenItem();
        String str = (tokenItem == null || (type = tokenItem.getType()) == null) ? null : type;
        if (AddressValidator.isValid(str, address)) {
            setErrorText(null);
            fetchAddressInfo(address);
            return;
        }
        TextView confirmButton2 = getConfirmButton();
        if (confirmButton2 != null) {
            confirmButton2.setEnabled(false);
        }
        setErrorText(getString(2131755071));
    }

    @Override // com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
    public void updateAmount(String inputAmount) {
    }

    @Override // com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
    public void onAddressTextChanged(String text) {
        // A null text becomes "" so checkAddress takes its empty branch. The amount check then
        // runs again so the confirm button reflects the new address.
        super.onAddressTextChanged(text);
        checkAddress(text != null ? text : "");
        EditText amountInput = getAmountInput();
        onAmountTextChanged(String.valueOf(amountInput == null ? null : amountInput.getText()));
    }

    @Override // com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
    public void onAmountTextChanged(String inputAmount) {
        // inputAmount is not used. hasSufficientBalanceForFee reads the amount field directly.
        String feeValue = getFeeValue();
        setFeeAndSymbol(feeValue);
        setBalanceError(getFeeError(feeValue));
        TextView confirmButton = getConfirmButton();
        if (confirmButton != null) {
            // Confirm needs both enough balance for amount plus fee and a valid address.
            confirmButton.setEnabled(hasSufficientBalanceForFee(feeValue) && isAddressValid());
        }
    }

    @Override // com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
    public int getDecimalsLimit() {
        return 8;
    }

    @Override // com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
    public String getFeeValue() {
        Integer decimals;
        CoinConfigInfo coinConfig = getCoinConfig();
        if (coinConfig == null) {
            decimals = null;
        } else {
            decimals = Integer.valueOf(coinConfig.getDecimals());
        }
        if (decimals == null) {
            return "0";
        }
        String fee = AmountUtils.toPlainString(AmountUtils.fromBaseUnit(AmountUtils.multiply(this.gasPrice, this.gasLimit), decimals.intValue()));
        return fee;
    }

    @Override // com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
    public int getTransferMode() {
        return 0;
    }

    @Override // com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
    public void sendTransaction(final String pwd, final String address, final String sendAmount, final String fee) {
        // The dialog is dismissed here only in onError; on success, control passes to
        // broadcastSignedTx.
        showProgressDialog(false);
        // The order is fixed: fetch the nonce, then sign with it inside flatMap. An error from
        // buildSignTx, such as a zero nonce, reaches onError.
        ServiceLocator.createService(ApiService.class).getZilNonce().flatMap(result -> buildSignTx(this, sendAmount, pwd, address, result)).compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<Zilliqa.SigningOutput>(this) {
            @Override // com.dallavan.wallet.base.http.ServiceLocator.HttpObserver
            protected void onError(ApiException responseThrowable) {
                ZILTransferActivity.this.dismissProgressDialog();
                ToastUtils.show(responseThrowable == null ? null : responseThrowable.getMessage());
            }

            @Override // com.dallavan.wallet.base.http.ServiceLocator.HttpObserver
            protected void onSuccess(Zilliqa.SigningOutput output) {
                // What gets broadcast is the hex of the signed output's JSON bytes, not a raw
                // transaction. The JSON form is only logged.
                String encodedHex = HexUtils.toHex(output.getJsonBytes().toByteArray());
                LogUtils.debug(this, "ZILTransferActivity", "onSuccess, encodedHex: " + encodedHex + " ");
                LogUtils.debug(this, "ZILTransferActivity", "onSuccess, json: " + output.getJson() + " ");
                ZILTransferActivity activity = ZILTransferActivity.this;
                activity.broadcastSignedTx(encodedHex, "", address, sendAmount, fee);
            }
        });
    }

    @Override // com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
    public void refreshTransferAll() {
        Integer decimals;
        CoinConfigInfo coinConfig = getCoinConfig();
        if (coinConfig == null) {
            decimals = null;
        } else {
            decimals = Integer.valueOf(coinConfig.getDecimals());
        }
        if (decimals == null) {
            return;
        }
        String feeValue = getFeeValue();
        Logger.debug("ZILTransferActivity", "transferAll  fee = " + feeValue);
        String inputAmount = AmountUtils.toPlainString(AmountUtils.subtract(decimals.intValue(), this.balance, feeValue));
        if (AmountUtils.compareToZero(inputAmount) < 0) {
            inputAmount = "0";
        }
        setInputAmount(inputAmount);
        setFeeAndSymbol(feeValue);
        setBalanceError(getFeeError(feeValue));
        TextView confirmButton = getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(hasSufficientBalanceForFee(feeValue) && isAddressValid());
        }
    }

    @Override // com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
    public void getNetData(final Callback<EmptyResult> block) {
        ApiService apiService = ServiceLocator.createService(ApiService.class);
        l_2.zip(apiService.getBalance(ApiParams.Companion.ofToken(getTokenItem())), apiService.getZilGasInfo(), new ZILBalanceFeeCombiner()).compose(ServiceLocator.forProvider(this)).subscribe(new ServiceLocator.HttpObserver<JsonObject>(this) {
            @Override // com.dallavan.wallet.base.http.ServiceLocator.HttpObserver
            protected void onError(ApiException responseThrowable) {
                ZILTransferActivity.this.showNetError();
                LogUtils.error(this, responseThrowable == null ? null : responseThrowable.getMessage());
            }

            @Override // com.dallavan.wallet.base.http.ServiceLocator.HttpObserver
            protected void onSuccess(JsonObject json) {
                // The combiner always sets all three keys, so these lookups do not return null.
                String balance = json.get("balance").getAsString();
                ZILTransferActivity.this.balance = balance;
                String gasPrice = json.get("gas_price").getAsString();
                ZILTransferActivity.this.gasPrice = gasPrice;
                String gasLimit = json.get("gas_limit").getAsString();
                ZILTransferActivity.this.gasLimit = gasLimit;
                ZILTransferActivity.this.setBalanceText(ZILTransferActivity.this.balance);
                ZILTransferActivity.this.setFeeAndSymbol(ZILTransferActivity.this.getFeeValue());
                // The callback runs after the fields and fee text are updated, so it sees the
                // fresh values.
                block.invoke();
                ZILTransferActivity.this.showContent();
            }
        });
    }

    @Override // com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
    public void confirmTransfer(String address, String sendAmount, String remark) {
        // With an empty or zero balance the confirmation silently does nothing; the base flow is
        // not started.
        if (TextUtils.isEmpty(this.balance) || AmountUtils.compareToZero(this.balance) == 0) {
            return;
        }
        super.confirmTransfer(address, sendAmount, remark);
    }

    @Override // com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
    public boolean hasSufficientBalance() {
        return false;
    }

    @Override // com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
    public boolean hasSufficientBalanceForFee(String fee) {
        Integer decimals;
        String currentBalance = this.balance;
        EditText amountInput = getAmountInput();
        String amount = String.valueOf(amountInput == null ? null : amountInput.getText());
        CoinConfigInfo coinConfig = getCoinConfig();
        if (coinConfig == null) {
            decimals = null;
        } else {
            decimals = Integer.valueOf(coinConfig.getDecimals());
        }
        if (decimals == null) {
            return false;
        }
        return AmountUtils.compareToZero(amount) > 0 && AmountUtils.compare(currentBalance, AmountUtils.add(decimals.intValue(), amount, fee)) >= 0;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
