/*
 * Runs the camera QR scanner. Once the preview surface exists it opens the shared CameraManager
 * and creates a CaptureDecodeHandler, whose decodes come back through handleDecode. It also
 * toggles the torch and decodes an image picked from the gallery. Camera results go to the
 * ScanListener, gallery results to the CaptureActivity.ResultListener, and camera open outcomes to
 * the CameraErrorListener; the host sets all three. onResume and surfaceCreated share the
 * hasSurface flag, so initCamera runs from whichever finds the surface ready. onPause discards the
 * decode handler and closes the driver, so restartPreview needs the handler created by the latest
 * initCamera.
 */
package com.dallavan.wallet.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.dialog.ProgressDialog;
import com.dallavan.wallet.base.widget.dialog.base.OnDialogConfirmListener;
import com.dallavan.wallet.util.AppContext;
import com.dallavan.wallet.util.ScreenUtil;
import com.dallavan.wallet.util.SimpleObserver;
import com.dallavan.wallet.util.LogUtil;
import com.dallavan.wallet.widget.QRDialog;
import com.dallavan.wallet.zxing.camera.CameraManager;
import com.dallavan.wallet.zxing.decode.CaptureDecodeHandler;
import com.dallavan.wallet.zxing.decode.InactivityTimer;
import com.dallavan.wallet.zxing.utils.BitmapUtil;
import com.dallavan.wallet.zxing.utils.QRDecoder;
import com.dallavan.wallet.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CaptureFragment extends RxFragment implements SurfaceHolder.Callback {

    /**
     * Request code matched in onActivityResult to recognize the gallery pick.
     */
    private static final int REQUEST_IMAGE = 18999;
    /**
     * Rewinds the beep after each play so the next start plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    @Nullable
    CameraErrorListener errorCallback;
    /**
     * True from surfaceCreated until surfaceDestroyed; it decides whether onResume can open the
     * camera at once.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    /**
     * Recomputed on every resume from the ringer mode; false means no beep player is created.
     */
    private boolean playBeep;
    private boolean vibrate;
    private CaptureDecodeHandler decodeHandler;
    /**
     * Tracks the torch state for the light toggle; it changes only when the device reports a
     * flash.
     */
    private boolean flashOn = false;
    private ImageView finishImage;
    private ImageView lightImage;
    private TextView lightText;
    private TextView photoText;
    private Camera camera;
    private RelativeLayout remindLayout;
    private RelativeLayout lightContainer;
    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Reset to null on each resume and passed to the decode handler when it is created.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private CaptureActivity.ResultListener resultListener;
    private ProgressDialog progressDialog;

    private ScanCallbackHolder.ScanListener scanCallback;

    public void setResultListener(CaptureActivity.ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setErrorCallback(CameraErrorListener errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setScanCallback(ScanCallbackHolder.ScanListener scanCallback) {
        this.scanCallback = scanCallback;
    }

    /**
     * Returns the first wanted value the device lists, or null when the list is null or nothing
     * matches. For example, available [off, torch] with wanted (torch, on) gives torch.
     */
    private static String findFirstSupported(Collection<String> available, String... wanted) {
        if (available != null) {
            for (String option : wanted) {
                if (available.contains(option)) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * Turning on prefers torch and falls back to on; turning off needs off to be supported. The
     * label and background change only when a mode was found, but the parameters are written back
     * either way.
     */
    private void setFlash(Camera camera, boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        String flashMode = on ? findFirstSupported(parameters.getSupportedFlashModes(),
                Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON)
                : findFirstSupported(parameters.getSupportedFlashModes(),
                Camera.Parameters.FLASH_MODE_OFF);
        if (flashMode != null) {
            parameters.setFlashMode(flashMode);
            if (on) {
                lightText.setText(R.string.close_light);
                lightContainer.setBackgroundResource(R.drawable.shape_light_bg);
            } else {
                lightText.setText(R.string.light);
                lightContainer.setBackground(null);
            }
        }
        camera.setParameters(parameters);
    }

    private void decodeImage(final Uri uri) {
        // Decoding runs on the io scheduler and is bound until the fragment's DESTROY event. The
        // later subscribeOn(main) makes doOnSubscribe, and so showProgress, run on the main
        // thread, and the result is delivered on the main thread as well.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // An exception thrown while loading or decoding the bitmap reaches onError below.
                String qrCode = QRDecoder.decode(BitmapUtil.getBitmap(AppContext.getInstance(), uri));
                emitter.onNext(qrCode);
            }
        }).subscribeOn(Schedulers.io()).compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgress();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        onDecoded(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The progress dialog is hidden first; confirming the "not found" dialog
                        // restarts the camera preview.
                        hideProgress();
                        QRDialog dialog = new QRDialog();
                        dialog.setContent(getString(R.string.qr_not_found));
                        dialog.setOnConfirmListener(new OnDialogConfirmListener() {
                            @Override
                            public void onConfirm() {
                                restartPreview();
                            }
                        });
                        dialog.show(getFragmentManager());
                    }

                    public void onDecoded(String qrCode) {
                        hideProgress();
                        // A non-null code goes to the host, which validates it; null is reported
                        // as a cancel.
                        if (qrCode != null) {
                            if (resultListener != null) {
                                resultListener.onResult(qrCode);
                            }
                        } else {
                            if (resultListener != null) {
                                resultListener.onCancel();
                            }
                        }
                    }
                });
    }

    /**
     * 初始化Camera
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // If opening fails, the exception is reported and no decode handler is created, so nothing
        // is decoded until a later successful open.
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
            camera = CameraManager.getInstance().getCamera();
            // Positions the hint below the framing rectangle right after the driver opens.
            updateRemindMargin();
        } catch (Exception e) {
            if (errorCallback != null) {
                errorCallback.onCameraError(e);
            }
            return;
        }
        // Reporting null tells the host the camera is working, which hides its loading dialog.
        if (errorCallback != null) {
            errorCallback.onCameraError(null);
        }
        // Created only when absent; onPause clears it, so each resume after a pause gets a new
        // handler.
        if (decodeHandler == null) {
            decodeHandler = new CaptureDecodeHandler(this, decodeFormats, characterSet, viewfinderView);
        }
    }

    private void openGallery() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private boolean hasFlash() {
        // The checks run in order, so a detached fragment (null context) never reaches the package
        // manager query.
        return CameraManager.getInstance().isOpen() && getContext() != null && getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private void showProgress() {
        // One progress dialog is created and reused for every gallery decode.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog();
        }
        progressDialog.show(getFragmentManager());
    }

    private void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void initBeep() {
        // Runs only when beeping is enabled and no player exists yet; onDestroy releases the
        // player.
        if (playBeep && beepPlayer == null) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                // The raw resource is read by offset and length within its descriptor, and the
                // descriptor is closed once the source is set.
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(0.1f, 0.1f);
                beepPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is dropped, so playBeepAndVibrate skips the sound.
                beepPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 200 ms.
            vibrator.vibrate(200);
        }
    }

    void turnOnFlash() {
        if (hasFlash()) {
            flashOn = true;
            setFlash(camera, true);
        }
    }

    /**
     * Resets the inactivity timer and beeps or vibrates for every decode, even an empty one. Then
     * a non-empty text goes to scanCallback.onResult and anything else to onCancel.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        if (null != rawResult && !TextUtils.isEmpty(rawResult.getText())) {
            if (scanCallback != null) {
                scanCallback.onResult(barcode, rawResult.getText());
            }
        } else {
            if (scanCallback != null) {
                scanCallback.onCancel();
            }
        }
    }

    interface CameraErrorListener {
        void onCameraError(Exception e);
    }

    void turnOffFlash() {
        if (hasFlash()) {
            flashOn = false;
            setFlash(camera, false);
        }

    }

    /**
     * Posts the restart_preview message to the decode handler, so it needs the non-null handler
     * that exists between initCamera and onPause.
     */
    public void restartPreview() {
        Message message = Message.obtain();
        message.what = R.id.restart_preview;
        decodeHandler.sendMessage(message);
    }

    public void updateRemindMargin() {
        Rect rect = CameraManager.getInstance().getFramingRect();
        if (rect != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) remindLayout.getLayoutParams();
            // Places the hint 1 px plus 14 dp below the framing rectangle. For example, a bottom
            // of 800 with dp2px(14) returning 42 gives a top margin of 843.
            layoutParams.topMargin = rect.bottom + 1 + ScreenUtil.dp2px(14.0F);
            remindLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns null while the fragment is paused or before the camera has opened.
     */
    public Handler getDecodeHandler() {
        return decodeHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this fragment's gallery request with an OK result and data is handled; a missing
        // URI is ignored. super is called in every case.
        if (data != null && requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            LogUtil.d("CaptureFragment", uri.getPath());
            decodeImage(uri);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CameraManager is initialized here because onResume and the surface callbacks later use
        // its singleton.
        CameraManager.init(AppContext.getInstance());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // A "layout_id" argument other than -1 replaces the default layout and is inflated without
        // a parent.
        View view = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            int id = arguments.getInt("layout_id");
            if (id != -1) {
                view = inflater.inflate(id, null);
            }
        }
        if (view == null) {
            // Default layout, used when no argument overrides it.
            view = inflater.inflate(R.layout.fragment_capture, container, false);
        }

        viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
        surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        finishImage = (ImageView) view.findViewById(R.id.image_finish);
        photoText = (TextView) view.findViewById(R.id.tx_photo);
        remindLayout = (RelativeLayout) view.findViewById(R.id.rl_remind);
        lightImage = (ImageView) view.findViewById(R.id.image_light);
        lightText = (TextView) view.findViewById(R.id.tx_light_status);
        lightContainer = (RelativeLayout) view.findViewById(R.id.rl_light_container);

        finishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity() != null) {
                    getActivity().finish();
                }

            }
        });

        photoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The torch is switched off before leaving for the gallery.
                turnOffFlash();
                openGallery();
            }
        });

        lightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle relies on flashOn, which stays unchanged on devices without a flash.
                if (flashOn) {
                    turnOffFlash();
                } else {
                    turnOnFlash();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what onCreate and initBeep set up.
        inactivityTimer.shutdown();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is quit and cleared before the driver closes, so the next initCamera builds
        // a new one.
        if (decodeHandler != null) {
            decodeHandler.quit();
            decodeHandler = null;
        }
        CameraManager.getInstance().closeDriver();
    }


    @Override
    public void onResume() {
        super.onResume();
        // When the surface survived the pause, the camera opens now; otherwise opening waits for
        // surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Resetting these keeps the decode settings the same on every resume.
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Silent or vibrate ringer modes disable the beep; vibration stays on regardless.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeep();
        vibrate = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a second surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a new surface.
        hasSurface = false;
        if (camera != null) {
            if (camera != null && CameraManager.getInstance().isOpen()) {
                // The preview callback is cleared only when the driver is not in one-shot preview
                // mode. Then the preview stops, the preview and autofocus handlers are detached,
                // and the torch is switched off; the camera itself is closed in onPause.
                if (!CameraManager.getInstance().isOneShotPreview()) {
                    camera.setPreviewCallback(null);
                }
                camera.stopPreview();
                CameraManager.getInstance().getPreviewHandler().setCallback(null, 0);
                CameraManager.getInstance().getAutoFocusHandler().setCallback(null, 0);
                CameraManager.getInstance().setTorch(false);
            }
        }
    }
}
