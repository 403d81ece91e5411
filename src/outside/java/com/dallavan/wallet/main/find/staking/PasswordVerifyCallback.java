/*
 * Adapts InputPwdDialog's verify callback to StakingActivity: it keeps the activity and coin given
 * at construction and passes each result, the entered string and the coin to onVerified under the
 * "forward2StakingCoin" tag.
 */
package com.dallavan.wallet.main.find.staking;

import com.dallavan.wallet.widget.InputPwdDialog;

public final class PasswordVerifyCallback implements InputPwdDialog.OnVerifyListener {
        final StakingActivity activity;
        final String coin;

        PasswordVerifyCallback(StakingActivity activity, String coin) {
            this.activity = activity;
            this.coin = coin;
        }

        @Override
        public void onVerify(boolean isVerified, String pwd) {
            StakingActivity.onVerified(activity, isVerified, pwd, coin, "forward2StakingCoin");
        }
    }
