/*
 * Shows the app-update prompt as a full-screen activity. start puts an AppUpdateInfo and a source
 * string into the intent, initializeView reads them back, and each onResume decides whether to
 * attach the UpdateDialog fragment. The dialog's update button opens the Play Store, or first
 * routes through UpdateBackupRemindActivity when multiple stored keys exist. EventBus events link
 * the screens: a backup-completed event sets a flag that the next onResume turns into opening the
 * store, a remind-back event closes this activity, and download events dismiss the progress
 * dialog.
 */
package com.dallavan.wallet.base.update;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dallavan.wallet.base.component.BaseActivity;
import com.dallavan.wallet.model.AppUpdateInfo;
import com.dallavan.wallet.util.AppModule;
import com.dallavan.wallet.util.BigDecimalUtil;
import com.dallavan.wallet.util.ClickUtil;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.util.MMKVUtil;
import com.dallavan.wallet.util.PackageUtil;
import com.dallavan.wallet.util.TextUtil;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.wallet.StoredKeyUtil;
import com.dallavan.wallet.widget.UpdateDialog;
import com.walletconnect.DownloadCompleteEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.ThreadMode;

public class UpdateDialogActivity extends BaseActivity {
    public AppUpdateInfo updateInfo;
    /**
     * Fragment tags that onResume checks so that no update dialog is stacked over an open backup,
     * password or update dialog; this file attaches only updateTag itself.
     */
    public final String pwdTag = "pwd";
    public final String backupTag = "backup";
    public final String updateTag = "update";
    /**
     * Set by a BackupCompleted4UpdateEvent and reset by the next onResume after it acts on it.
     */
    public boolean isBackupCompleted = false;
    /**
     * The "from" extra; the value "1" skips the level and cancelled-version checks in
     * showUpdateDialog.
     */
    public String source;

    public static void start(Context context, AppUpdateInfo updateInfo, String from) {
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        // An Application context has no task of its own, so Android needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("AppUpdateInfo", updateInfo);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        Intent intent = getIntent();
        updateInfo = (AppUpdateInfo) intent.getSerializableExtra("AppUpdateInfo");
        source = intent.getStringExtra("from");
    }

    @Override
    public void registerListener() {
        super.registerListener();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadComplete(DownloadCompleteEvent event) {
        LogUtil.d("UpdateDialogActivity", "downloadComplete");
        dismissProgressDialogAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadStatusError(DownloadStatusErrorEvent event) {
        ToastUtil.show("status = " + event.getStatus());
        dismissProgressDialogAllowingStateLoss();
    }

    public final void openPlayStore() {
        try {
            String packageName = PackageUtil.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.setPackage("com.android.vending");
            Context context = AppModule.provideApplication();
            // If no installed activity accepts the intent limited to the store package, it is
            // rebuilt without a package, so any handler of the web URL, such as a browser, opens
            // the same page.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onUpdateConfirmed() {
        try {
            if (updateInfo == null) {
                return;
            }
            String force = updateInfo.getUpgrade_level();
            openPlayStore();
            // A "force" update keeps this activity open after leaving for the store, so coming
            // back runs onResume and shows the prompt again; other levels finish it.
            if (!"force".equals(force)) {
                finish();
            }
        } catch (Exception e) {
            LogUtil.e("UpdateDialogActivity", e.getMessage());
        }
    }

    public final void showUpdateDialog(final AppUpdateInfo info) {
        final String downUrl = info.getDownload_url();
        final String upgradeBuild = info.getUpgrade_build();
        if (TextUtil.isEmpty(downUrl)) {
            return;
        }
        // When source is not "1", level "none" never shows, and level "notice" stays hidden for
        // the build last closed by the user, which onClose stores as "cancelVersion".
        if (!"1".equals(source)) {
            String level = info.getUpgrade_level();
            if ("none".equals(level)) {
                return;
            }
            if (upgradeBuild.equals(MMKVUtil.getString2("cancelVersion", null))
                    && "notice".equals(level)) {
                return;
            }
        }
        // Versions compare as numbers, so upgradeBuild "120" against version code 118 gives a
        // positive result and shows the dialog, while "118" or lower shows nothing.
        if (BigDecimalUtil.compare(upgradeBuild, PackageUtil.getVersionCode()) > 0) {
            UpdateDialog dialog = new UpdateDialog(false);
            info.getUpgrade_desc();
            dialog.setUpdateInfo(updateInfo);
            dialog.setListener(new UpdateDialog.UpdateListener() {
                @Override
                public void onClose() {
                    MMKVUtil.saveString("cancelVersion", upgradeBuild);
                    finish();
                }

                @Override
                public void onUpdateClick(View v) {
                    if (ClickUtil.isFastClick(v)) {
                        return;
                    }
                    // With multiple stored keys the user is sent to the backup reminder with the
                    // level; the store opens later, when a backup-completed event has arrived and
                    // this activity resumes.
                    if (StoredKeyUtil.isMultiStoredKeyExist()) {
                        String upgradeLevel = updateInfo.getUpgrade_level();
                        UpdateBackupRemindActivity.Companion.launch(UpdateDialogActivity.this, upgradeLevel);
                    } else {
                        onUpdateConfirmed();
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), updateTag);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (updateInfo == null) {
            return;
        }
        // After a completed backup the store opens at once instead of the dialog showing again,
        // and the flag is cleared so later resumes behave normally.
        if (isBackupCompleted) {
            onUpdateConfirmed();
            isBackupCompleted = false;
        } else {
            // show the dialog only when no backup, password or update dialog nor progress is showing
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm = getSupportFragmentManager();
                    LogUtil.d("UpdateDialogActivity", "update dialog is null = " +
                            (fm.findFragmentByTag(updateTag) == null) +
                            "isProgressDialogShowing = " + isProgressDialogShowing());
                    if (fm.findFragmentByTag(backupTag) == null
                            && fm.findFragmentByTag(pwdTag) == null
                            && fm.findFragmentByTag(updateTag) == null
                            && !isProgressDialogShowing()) {
                        showUpdateDialog(updateInfo);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackupComplete4Update(BackupCompleted4UpdateEvent onBackupComplete4UpdateEvent) {
        isBackupCompleted = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackupRemindBack(UpdateBackupRemindBackEvent onBackupRemindBackEvent) {
        finish();
    }

}
