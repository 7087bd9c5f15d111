/*
 * Scans a barcode from the camera preview: the camera is opened on resume and released on pause,
 * and the preview starts once both the camera and the surface exist, whichever comes second.
 * Frames arrive through one reusable callback buffer, each is tried by zxing, and the buffer
 * returns to the camera only when nothing was read, so the first decoded text ends the scan.
 */
package com.company.app.ui.sample.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.melteno.shandiangou.seller.R;

import java.io.IOException;

/**
 * 扫码：相机预览帧交给 zxing 解码，读出后以 RESULT_OK 返回，文本在 "result" 里；
 * 没读出就把帧缓冲还给相机，等下一帧。返回键不带结果退出。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Reused across frames; reset after each attempt clears state from the previous decode.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();
	private Camera mCamera;
	private SurfaceHolder mSurfaceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCamera = Camera.open();
		// Either this or surfaceCreated starts the preview, depending on which happens second.
		if (mSurfaceHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// The callback is cleared before stopping so no frame reaches onPreviewFrame with a
		// released camera.
		mCamera.setPreviewCallbackWithBuffer(null);
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
		super.onPause();
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException e) {
			finish();
			return;
		}
		// Turns only the on-screen preview; frame data keeps the sensor's orientation.
		mCamera.setDisplayOrientation(90); // 竖屏
		Camera.Parameters parameters = mCamera.getParameters();
		// Continuous focus is set only where supported, since setting an unsupported mode would
		// fail.
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			mCamera.setParameters(parameters);
		}
		Camera.Size size = parameters.getPreviewSize();
		// NV21 takes 12 bits per pixel, a full Y plane plus a half-size interleaved VU plane; e.g.
		// 640×480 needs 460800 bytes.
		mCamera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]); // NV21
		mCamera.setPreviewCallbackWithBuffer(this);
		mCamera.startPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Only the leading Y plane of the NV21 frame is read, covering the whole frame with no
		// crop.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// This is the only buffer; if it were not returned, no further frames would arrive.
			camera.addCallbackBuffer(data); // 没有码：继续下一帧
			return;
		} finally {
			// Runs on success and failure alike.
			mReader.reset();
		}
		setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
		// On success the buffer is kept, so no more frames arrive before the screen closes.
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so a later onResume waits for the new surface instead of the dead one.
		mSurfaceHolder = null;
	}
}
