/*
 * Hosts the QR scanning fragment and returns a validated address to the calling activity. onCreate
 * reads the coin type from the "coin" extra, adjusts the status bar, and installs a
 * CaptureFragment wired to two listeners: one for camera scans and one for decoded gallery images.
 * Both normalize the text with AddressUtil for that coin and validate it. A valid address finishes
 * with result_type 1 and the address in result_string. A cancel finishes with result_type 2 and an
 * empty string. An invalid address shows a QRDialog whose confirm restarts the camera preview.
 * Camera errors from the fragment show or hide a loading dialog whose cancel button closes the
 * screen.
 */
package com.dallavan.wallet.zxing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.base.OnDialogConfirmListener;
import com.dallavan.wallet.util.StatusBarUtil;
import com.dallavan.wallet.util.locale.LocaleUtil;
import com.dallavan.wallet.util.locale.LocaleWrapper;
import com.dallavan.wallet.util.wallet.AddressUtil;
import com.dallavan.wallet.util.wallet.coin.CoinUtil;
import com.dallavan.wallet.widget.QRDialog;
import com.dallavan.wallet.zxing.view.LoadingDialog;

import wallet.core.jni.CosmosAddress;

public class CaptureActivity extends AppCompatActivity {
    private CaptureFragment captureFragment;
    /**
     * Coin identifier from the launching intent; it selects both the address formatting and the
     * validation rule.
     */
    private String coinType;
    private LoadingDialog loadingDialog;
    /**
     * Receives camera scans; the bitmap of the scanned frame is not used.
     */
    ScanCallbackHolder.ScanListener scanListener = new ScanCallbackHolder.ScanListener() {

        @Override
        public void onCancel() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            // RESULT_OK is returned for cancels too, so callers must read result_type to tell a
            // cancel from an address.
            CaptureActivity.this.setResult(RESULT_OK, resultIntent);
            CaptureActivity.this.finish();
        }

        @Override
        public void onResult(Bitmap bitmap, String result) {
            // Validation runs on the formatted text, so the address returned is the normalized
            // one.
            String fr = formatResult(result);
            if (isValidResult(fr)) {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("result_type", 1);
                bundle.putString("result_string", fr);
                resultIntent.putExtras(bundle);
                CaptureActivity.this.setResult(RESULT_OK, resultIntent);
                CaptureActivity.this.finish();
            } else {
                // The activity stays open, and scanning resumes only when the dialog is confirmed.
                QRDialog dialog = new QRDialog();
                dialog.setOnConfirmListener(new OnDialogConfirmListener() {
                    @Override
                    public void onConfirm() {
                        captureFragment.restartPreview();
                    }
                });
                dialog.show(getSupportFragmentManager());
            }
        }
    };

    private String formatResult(String fr) {
        return AddressUtil.formatAddress(coinType, fr);
    }

    private boolean isValidResult(String fr) {
        // Empty input fails before any coin-specific check.
        if (TextUtils.isEmpty(fr)) {
            return false;
        }
        // CoinEx chain addresses are checked as Cosmos addresses with the "coinex" prefix; every
        // other coin uses AddressUtil's rule for that coin.
        if (CoinUtil.isCoinExChain(coinType)) {
            return CosmosAddress.isValid(fr, "coinex");
        } else {
            return AddressUtil.isValid(coinType, fr);
        }
    }

    /**
     * Receives results from decoding a picked gallery image, with the same outcomes as camera
     * scans.
     */
    private ResultListener resultListener = new ResultListener() {

        @Override
        public void onCancel() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            CaptureActivity.this.setResult(RESULT_OK, resultIntent);
            CaptureActivity.this.finish();
        }

        @Override
        public void onResult(String result) {
            String fr = formatResult(result);
            if (isValidResult(fr)) {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("result_type", 1);
                bundle.putString("result_string", fr);
                resultIntent.putExtras(bundle);
                CaptureActivity.this.setResult(RESULT_OK, resultIntent);
                CaptureActivity.this.finish();
            } else {
                QRDialog dialog = new QRDialog();
                dialog.setOnConfirmListener(new OnDialogConfirmListener() {
                    @Override
                    public void onConfirm() {
                        captureFragment.restartPreview();
                    }
                });
                dialog.show(getSupportFragmentManager());
            }
        }
    };

    /**
     * Safe to call before the loading dialog was ever created.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Makes the status bar transparent and switches it to light mode; onCreate calls it before
     * setting the content view.
     */
    protected void onCancel() {
        StatusBarUtil.setColor(this, Color.TRANSPARENT, null);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the locale LocaleUtil returns, so this screen's resources
        // resolve in that language.
        super.attachBaseContext(LocaleWrapper.wrap(newBase, LocaleUtil.getLocale(newBase)));
    }

    /**
     * Creates the dialog once and reuses it. It is not cancelable by the back key; its cancel view
     * dismisses it and also finishes the activity.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    CaptureActivity.this.finish();
                }
            });
        }
        loadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // Read before the fragment is created, because any result it delivers is formatted with
        // this value.
        coinType = getIntent().getStringExtra("coin");

        onCancel();

        setContentView(R.layout.camera);

        captureFragment = new CaptureFragment();
        captureFragment.setScanCallback(scanListener);
        captureFragment.setResultListener(resultListener);
        // The commit runs asynchronously, so the error callback set below is in place before the
        // fragment resumes and opens the camera.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container,
                captureFragment).commit();
        captureFragment.setErrorCallback(new CaptureFragment.CameraErrorListener() {
            @Override
            public void onCameraError(Exception e) {
                // A null exception signals that the camera opened, which hides the loading dialog;
                // a real exception is logged and shows it.
                if (e == null) {
                    hideLoading();
                } else {
                    Log.e("TAG", "callBack: ", e);
                    showLoading();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume to report page pause and resume to Umeng analytics.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Callback for a gallery image result: the decoded text, or a cancel when nothing was decoded.
     */
    public interface ResultListener {
        void onResult(String result);

        void onCancel();
    }
}
