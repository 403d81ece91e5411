/*
 * Shared logic for token transfer screens. It shows a second balance-and-error area on top of the
 * base layout and recomputes the fee, error state and confirm button whenever the amount changes.
 * Subclasses supply the input amount, the display scale and the balance check; isBalanceEnough
 * drives both the error message and the button. updateAmount, onAmountTextChanged and
 * refreshTransferAll all end with the same fee, error and button refresh.
 */
package com.dallavan.wallet.main.wallet.transfer.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dallavan.wallet.R;
import com.dallavan.wallet.mode.response.rate.CurrencyItem;

import token.TokenUtils;

import util.AmountUtils;
import util.AppContext;

import log.Logger;

public abstract class BaseTokenTransferActivity extends BaseTransferActivity {
    private static final String TAG = "BaseTokenTransferActivity";
    /**
     * Views in the extra balance area are bound in initializeView and stay null before that, so
     * every user checks them for null.
     */
    private TextView errorView2;
    private TextView balanceView2;

    @Override
    public void updateAmount(String inputAmount) {
        String fee = getFeeValue();
        setFeeAndSymbol(fee);
        this.updateErrorView(this.getBalanceErrorMessage(fee));
        TextView confirmButton = this.getConfirmButton();
        if (confirmButton != null) {
            // The button needs all four checks to pass: hasSufficientBalance, isBalanceEnough for
            // the current fee, a valid address and isExtraValid.
            confirmButton.setEnabled(this.hasSufficientBalance() && this.isBalanceEnough(fee) && this.isAddressValid() && this.isExtraValid());
        }

    }

    @Override
    public void onAmountTextChanged(String inputAmount) {
        Logger.debug(TAG, "onInputAmountChanged");
        // The base balance error is set first, then the token-specific error view.
        setBalanceError(getBalanceError());
        String fee = getFeeValue();
        setFeeAndSymbol(fee);
        this.updateErrorView(this.getBalanceErrorMessage(fee));
        TextView confirmButton = this.getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(this.hasSufficientBalance() && this.isBalanceEnough(fee) && this.isAddressValid() && this.isExtraValid());
        }

    }

    @Override
    public void refreshTransferAll() {
        Logger.debug(TAG, "transferAll");
        String inputAmount = getInputAmount();
        // Negative input is clamped to "0", scaled to the token decimals, then formatted with
        // getTokenScale2 before it is written back.
        inputAmount = AmountUtils.compareToZero(inputAmount) < 0 ? "0" : inputAmount;
        inputAmount = AmountUtils.setScale(inputAmount, getTokenDecimals());
        inputAmount = AmountUtils.formatCoinAmount(inputAmount, getTokenScale2());
        setInputAmount(inputAmount);

        setBalanceError(getBalanceError());
        String fee = getFeeValue();
        setFeeAndSymbol(fee);
        this.updateErrorView(this.getBalanceErrorMessage(fee));
        TextView confirmButton = this.getConfirmButton();
        if (confirmButton != null) {
            confirmButton.setEnabled(this.hasSufficientBalance() && this.isBalanceEnough(fee) && this.isAddressValid() && this.isExtraValid());
        }
    }

    public abstract int getTokenScale2();

    public abstract String getInputAmount();

    @Override
    public void updateFeeLegal(String fee) {
        // The price lookup uses "BCH" for BCH tokens and the token type otherwise. A missing
        // currency item or price counts as "0", so the fiat fee shows zero.
        String symbol = TokenUtils.isBch(getTokenItem()) ? "BCH" : getTokenItem() == null ? null : getTokenItem().getType();
        CurrencyItem currencyItem = AppContext.getCurrencyItem(symbol);
        String price = currencyItem == null ? "0" : currencyItem.getDisplay_close();
        String feeLegal = AmountUtils.multiplyAmount(fee, price == null ? "0" : price);
        // The fiat fee is rounded to two places and shown with an approximately-equal sign in
        // front.
        feeLegal = AmountUtils.roundToScale(feeLegal, 2);
        Logger.debug(TAG, "feeLegal = " + feeLegal);
        TextView legalView = getFeeLegalView();
        if (legalView != null) {
            legalView.setText('\u2248' + feeLegal);
        }
        // The secondary fee view is updated only when the transfer mode is non-zero.
        if (getTransferMode() != 0) {
            TextView secondaryLegalView = getFeeSecondaryLegalView();
            if (secondaryLegalView != null) {
                secondaryLegalView.setText('\u2248' + feeLegal);
            }
        }
    }

    @Override
    protected void initializeView() {
        // super runs first so the base views exist; then the extra container is made visible and
        // its views are bound.
        super.initializeView();
        ConstraintLayout clBalanceAndError = findViewById(R.id.cl_main_chain_balance_and_error_container);
        clBalanceAndError.setVisibility(View.VISIBLE);
        errorView2 = findViewById(R.id.tv_main_chain_error_hint);
        balanceView2 = findViewById(R.id.tv_main_chain_balance);
    }

    /**
     * Hook for subclasses with extra fields; the default accepts.
     */
    public boolean isExtraValid() {
        return true;
    }

    public abstract boolean isBalanceEnough(String fee);

    public void updateErrorView(String errorMessage) {
        if (errorView2 != null) {
            // Only visibility changes: the view is hidden for an empty message and shown
            // otherwise.
            errorView2.setVisibility(TextUtils.isEmpty(errorMessage) ? View.GONE : View.VISIBLE);
        }
    }

    public void updateBalanceView(String balance) {
        String symbol = getTokenItem() == null ? null : getTokenItem().getType();
        // Tokens of BCH type are shown with the symbol "BCH".
        if (TokenUtils.isBchType(symbol)) {
            symbol = "BCH";
        }
        if (balanceView2 != null) {
            balanceView2.setText(getString(R.string.balance_display_account_details, symbol, balance));
        }
    }

    /**
     * Returns the insufficient-balance text only when the amount is non-empty, above zero, and
     * isBalanceEnough fails. Otherwise it returns an empty string, which hides the error view.
     */
    public String getBalanceErrorMessage(String fee) {
        EditText amountInput = getAmountInput();
        String amount = String.valueOf(amountInput == null ? null : amountInput.getText());
        String errorMsg = "";
        if (!TextUtils.isEmpty(amount)
            && AmountUtils.compareToZero(amount) > 0 &&
            !isBalanceEnough(fee)) {
            errorMsg = getString(R.string.insufficient_balance);
        }
        return errorMsg;
    }

    public static final Companion Companion = new Companion();

    @Override
    public boolean hasSufficientBalanceForFee(String fee) {
        return false;
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
