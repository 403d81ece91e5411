// Stand-in for com.qrcodeview.QRCodeReaderView of the QRCodeReaderView library (not served): a camera
// preview that decodes QR codes. There is no camera here, so it shows nothing and never reads a code.
package com.qrcodeview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class QRCodeReaderView extends View {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private OnQRCodeReadListener listener;
    private long autofocusInterval;
    private boolean torchEnabled;
    private boolean backCamera;
    private boolean started;

    public QRCodeReaderView(Context context) {
        super(context);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setAutofocusInterval(long intervalMillis) {
        autofocusInterval = intervalMillis;
    }

    public void setTorchEnabled(boolean enabled) {
        torchEnabled = enabled;
    }

    public void setBackCamera() {
        backCamera = true;
    }

    public void startCamera() {
        started = true;
    }

    public void stopCamera() {
        started = false;
    }
}
