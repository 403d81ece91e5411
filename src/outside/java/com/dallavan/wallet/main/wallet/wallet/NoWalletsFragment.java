/*
 * Shows the empty-state page used when no wallet exists and routes its three buttons: create a
 * wallet, import one, or open a help page in the in-app web view. initializeView looks up the
 * buttons in the inflated root view, and registerListener makes this fragment their click
 * listener. onClick drops rapid repeat taps, then dispatches by view id. Creating a wallet goes
 * through a safety notice first unless a stored preference shows the user already agreed.
 */
package com.dallavan.wallet.main.wallet.wallet;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BasePageFragment;
import com.dallavan.wallet.base.hybrid.BaseHybridActivity;
import com.dallavan.wallet.main.create.ImportMethodActivity;
import com.dallavan.wallet.main.create.SafeNoticeActivity;
import com.dallavan.wallet.main.setting.PINCodeSettingActivity;

import utils.AppContext;
import utils.ClickUtils;
import utils.SharedPrefsHelper;

public class NoWalletsFragment extends BasePageFragment implements View.OnClickListener {

    private TextView createWalletButton;

    private TextView importWalletButton;

    private TextView supportButton;

    @Override
    protected int getContentLayoutId() {
        return R.layout.wallet_no_wallet_layout;
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        createWalletButton = mRootView.findViewById(R.id.tv_create_new_wallet);
        importWalletButton = mRootView.findViewById(R.id.tv_import_wallet);
        supportButton = mRootView.findViewById(R.id.support_btn);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Repeated taps inside the fast-click window are dropped so the same screen is not started
        // twice.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        // getActivity() returns null once the fragment is detached, and every branch below needs
        // an activity to start from, so the click is ignored then.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_create_new_wallet:
                openCreateWallet(activity);
                break;
            case R.id.tv_import_wallet:
                ImportMethodActivity.jump(activity, null);
                break;
            case R.id.support_btn:
                BaseHybridActivity.open(activity, "https://help.example/hc/sections/900000245446");
                break;
        }
    }

    private void openCreateWallet(FragmentActivity activity) {
        // The flag defaults to false, so a user with no stored value is sent to
        // SafeNoticeActivity; only a stored true skips straight to PIN setup.
        boolean agree = SharedPrefsHelper.getInstance(AppContext.getContext()).getPreferences().getBoolean("isAlreadyAgree", false);
        if (agree) {
            PINCodeSettingActivity.launch(activity, 0, 0, null, true);
        } else {
            SafeNoticeActivity.launcher.start(activity, 0, true);
        }
    }

    @Override
    protected void registerListener() {
        // Dereferences the fields set in initializeView, so those lookups must have run first or
        // this throws NullPointerException.
        super.registerListener();
        createWalletButton.setOnClickListener(this);
        importWalletButton.setOnClickListener(this);
        supportButton.setOnClickListener(this);
    }

}
