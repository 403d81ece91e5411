/*
 * Shows the address-book cloud backup status and opens the backup list and delete screens.
 * requestData runs fetchData. With a network, fetchData sends one check entry per wallet id and
 * passes the returned list to refreshBackupStatus. That method sets the status text and the latest
 * backup time, and shows or hides the delete row. onActivityResult then reads the delete row's
 * visibility to choose between a one-time tip dialog and a toast, and refetches for OK results
 * with code 200 or 100.
 */
package com.dallavan.wallet.main.wallet.addressbook.backup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.JsonObject;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.walletconnect.ServiceLocator;
import com.walletconnect.ApiException;
import com.dallavan.wallet.base.http.HttpResult;
import com.dallavan.wallet.mode.response.CheckSecretResp;

import toast.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import backup.BackupUtils;

import util.AppContext;
import util.ClickUtils;
import util.DateUtils;
import util.NetworkUtils;

import api.ApiService;

import wallet.WalletManager;

public final class AddrBookSettingActivity extends BaseActionbarActivity {
    /**
     * Counts entries whose content is not empty and keeps the largest update time across all
     * entries, empty ones included. For times 100, 300 and 200, with two of three entries
     * non-empty, lastBackupTime ends as 300. The count 2 differs from size 3, so the else-branch
     * status text is shown. Times at or below zero never replace the starting 0.
     */
    private final void refreshBackupStatus(List<CheckSecretResp> resultList) {
        int backupNumber = 0;
        long lastBackupTime = 0L;
        Iterator<CheckSecretResp> iterator = resultList.iterator();
        while (iterator.hasNext()) {
            CheckSecretResp item = iterator.next();
            if (!item.getContent_is_empty()) {
                backupNumber += 1;
            }
            long updateTime = item.getUpdate_time();
            if (updateTime <= lastBackupTime) {
                continue;
            }
            lastBackupTime = updateTime;
        }
        ((TextView) findViewById(R.id.tx_backup_time)).setText(getString(2131755517,
                DateUtils.formatDate(lastBackupTime)));
        // This is checked before the size comparison, so an empty list (count 0, size 0) ends here
        // with the time text and delete row hidden, not with the all-backed-up status.
        if (backupNumber == 0) {
            ((TextView) findViewById(R.id.tx_status)).setText(getString(2131755264));
            ((TextView) findViewById(R.id.tx_backup_time)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.rl_delete_backup)).setVisibility(View.GONE);
            return;
        }
        // One status text is used when every entry is non-empty and another when only some are.
        // Both cases show the time and delete row again, undoing a hidden state left by an earlier
        // refresh.
        if (backupNumber == resultList.size()) {
            ((TextView) findViewById(R.id.tx_status)).setText(getString(2131755260));
        } else {
            ((TextView) findViewById(R.id.tx_status)).setText(getString(2131755262));
        }
        ((TextView) findViewById(R.id.tx_backup_time)).setVisibility(View.VISIBLE);
        ((RelativeLayout) findViewById(R.id.rl_delete_backup)).setVisibility(View.VISIBLE);
    }

    /**
     * Without a network only a toast is shown, and the status on screen stays as it was.
     */
    private final void fetchData() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            ToastUtils.showToast(this, getString(2131755631));
            return;
        }
        List<JsonObject> param = new ArrayList<>();
        Map<String, String> wids = WalletManager.getWids();

        // Only the map values are used, and each wallet id becomes one request object tagged
        // addr_book. An empty wallet map therefore sends an empty list.
        for (Map.Entry<String, String> entry : wids.entrySet()) {
            String wid = entry.getValue();
            param.add(BackupUtils.buildJson(wid, "addr_book"));
        }

        ServiceLocator.createService(ApiService.class).checkSecret(param).compose(ServiceLocator.
                forProvider(this)).subscribe(new ServiceLocator.HttpObserver(this) {
            protected void onSuccess(HttpResult<List<CheckSecretResp>> result) {
                // A code other than 0 is handled like a transport error in onError: the server
                // message is shown and the screen is closed.
                if (result.getCode() == 0) {
                    AddrBookSettingActivity activity = AddrBookSettingActivity.this;
                    Object data = result.getData();
                    activity.refreshBackupStatus((List) data);
                } else {
                    ToastUtils.showToast(AddrBookSettingActivity.this, result.getMessage());
                    AddrBookSettingActivity.this.finish();
                }
            }

            @Override
            protected void onError(ApiException responseThrowable) {
                ToastUtils.showToast(AddrBookSettingActivity.this, responseThrowable.getMessage());
                AddrBookSettingActivity.this.finish();
            }

            @Override
            public void onSuccess(Object o) {
                onSuccess((HttpResult) o);
            }
        });
    }

    /**
     * The activity is passed in explicitly. A fast repeat click is ignored, and the list screen
     * opens only when a network is available; otherwise a toast is shown.
     */
    private static final void onCloudBackupClick(AddrBookSettingActivity activity, View view) {
        if (!ClickUtils.isFastClick(view)) {
            if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                AddrBookBackupListActivity.Companion.start(activity);
                return;
            }

            ToastUtils.showToast(activity, activity.getString(2131755631));
        }

    }

    /**
     * Same guards as the cloud backup click, but this opens the delete-backup list.
     */
    private static final void onDeleteBackupClick(AddrBookSettingActivity activity, View view) {
        if (!ClickUtils.isFastClick(view)) {
            if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                AddrBookDeleteBackupListActivity.Companion.start(activity);
            } else {
                ToastUtils.showToast(activity, activity.getString(2131755631));
            }
        }
    }

    private static final void dismissDialog(MsgWithTipDialog messageDialog, View view) {
        messageDialog.dismiss();
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        ((ConstraintLayout) findViewById(R.id.cl_cloud_backup)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                onCloudBackupClick(AddrBookSettingActivity.this, it);
            }
        }));
        ((RelativeLayout) findViewById(R.id.rl_delete_backup)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                onDeleteBackupClick(AddrBookSettingActivity.this, it);
            }
        }));
    }

    @Override
    protected void requestData() {
        super.requestData();
        this.fetchData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results matter. Request code 200 may show a tip and then refreshes, 100 only
        // refreshes, and any other code does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200:
                    boolean canOpenDialog = BackupUtils.isTipShown();
                    // refreshBackupStatus hides the delete row when it counts no non-empty
                    // backups. So the dialog path needs both the stored tip flag and a refresh
                    // that found no non-empty backup.
                    boolean defaultBackup = ((RelativeLayout) this.findViewById(R.id.rl_delete_backup)).getVisibility() == View.GONE;
                    if (defaultBackup && canOpenDialog) {
                        // The dialog gets an empty cancel text and false for showCancelButton, and
                        // its confirm listener only dismisses it.
                        final MsgWithTipDialog messageDialog = new MsgWithTipDialog(this.getString(2131755144),
                                this.getString(2131755145), this.getString(2131755146),
                        this.getString(2131755474),
                                "", false);
                        messageDialog.setConfirmClickListener((View.OnClickListener) (new View.OnClickListener() {
                            public final void onClick(View v) {
                                dismissDialog(messageDialog, v);
                            }
                        })).show(this.getSupportFragmentManager());
                        // Clearing the flag makes later code-200 results take the toast branch
                        // instead of showing the dialog again.
                        BackupUtils.setTipShown(false);
                    } else {
                        ToastUtils.showToast(this, getString(2131755144));
                    }

                // Case 200 has no break, so it falls through to here and also refetches the status
                // after the dialog or toast.
                case 100:
                    this.fetchData();
                default:
                    break;
            }
        }

    }

    @Override
    protected int getTitleId() {
        return 2131755062;
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492900;
    }
}
