/*
 * Scans a barcode from live camera preview frames. onCreate prepares a ZXing reader with the
 * TRY_HARDER hint. onResume opens the camera once the camera permission is held, and
 * surfaceCreated supplies the drawing surface. startPreview needs both, so whichever arrives
 * second actually starts the preview. Each preview frame goes to onPreviewFrame; the first decode
 * that succeeds releases the camera and ends the screen with the text. onPause releases the camera
 * so it is reopened on every resume.
 */
package com.belbelor.belbelor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * VIN scanner: decodes the camera's preview frames until one holds a barcode, and returns its text
 * to the caller as extra "vin".
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * This is the request code used when asking for the camera permission.
     */
    private static final int REQUEST_CAMERA = 1;

    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private SurfaceHolder mHolder;
    private MultiFormatReader mReader;

    public static void actStart(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        TitleBar titleBar = findViewById(R.id.title_capture_activity);
        titleBar.leftImage.setOnClickListener(this);
        SurfaceView surfaceView = findViewById(R.id.sv_capture_activity);
        surfaceView.getHolder().addCallback(this);
        mReader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When getPermission reports false, the camera is opened later from
        // onRequestPermissionsResult if the user grants access.
        if (getPermission(REQUEST_CAMERA, Manifest.permission.CAMERA)) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is cancelled, counts as a denial. The screen
        // then closes without setting a result.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    private void openCamera() {
        // This guard stops a second open when both onResume and a permission grant reach this
        // method.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() returns null when there is no back-facing camera and throws when the
            // camera cannot be opened. Both cases lead to the toast and finish below.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            ToastUtil.showToast(this, getString(R.string.capture_no_camera));
            finish();
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // Continuous-picture focus is applied only where the device lists it. Otherwise the
        // default parameters are left untouched.
        if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        // onPreviewFrame uses this size to interpret the raw frame bytes.
        mPreviewSize = parameters.getPreviewSize();
        mCamera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        // This is called from both openCamera and surfaceCreated, and does nothing until the
        // camera and the surface both exist.
        if (mCamera == null || mHolder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            // The 90-degree rotation affects only what is shown on screen. Frame data still
            // arrives in sensor orientation and is decoded that way.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mPreviewSize == null || data == null) {
            return;
        }
        int width = mPreviewSize.width;
        int height = mPreviewSize.height;
        // The luminance plane needs width*height bytes; for example, a 640x480 preview needs at
        // least 307200, and shorter buffers are skipped.
        if (data.length < width * height) {
            return;
        }
        // The whole frame is decoded with no crop and no horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        Result result;
        try {
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            // No barcode in this frame: wait for the next one.
            return;
        } finally {
            // The reader state is cleared after every attempt, whether or not a code was found.
            mReader.reset();
        }
        // Releasing the camera first removes the preview callback, so no later frame can deliver a
        // second result.
        releaseCamera();
        Intent intent = new Intent();
        intent.putExtra("vin", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps startPreview away from a dead surface. The camera stays open
        // with its preview stopped until a new surface arrives.
        mHolder = null;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImage) {
            finish();
        }
    }
}
