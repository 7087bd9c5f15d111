/*
 * Drives the scanner screen under Robolectric and feeds it hand-built camera frames. startScan
 * builds the activity, calls surfaceCreated on each callback of the preview SurfaceView's fake
 * holder, and returns the shadow of the camera held in the private mCamera field. frame builds an
 * NV21 frame, and each test passes it through that shadow's preview callback. One test expects a
 * frame holding a QR code to finish the screen with RESULT_OK and the encoded text; the other
 * expects a blank frame to leave the screen open and the buffer returned. startScan must run
 * first, since it sets both activity and camera.
 */
package com.company.app.ui.sample.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melteno.shandiangou.seller.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

	/**
	 * The QR matrix is encoded at exactly W by H, so each matrix cell lines up with one luminance
	 * byte of the frame.
	 */
	private static final int W = 640, H = 480; // ShadowCamera's default preview size

	private MipcaActivityCapture activity;

	/** Opens the screen and creates its preview surface, as the system does. */
	private ShadowCamera startScan() {
		activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) activity.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			// The fake holder never creates a surface by itself, so every registered callback is
			// told here, before the camera field is read.
			callback.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(activity, "mCamera");
		return shadowOf(camera);
	}

	/** An NV21 frame: white luminance with the matrix's set modules black, neutral chroma. */
	private static byte[] frame(BitMatrix matrix) {
		// NV21 is a full-size luminance plane followed by interleaved chroma at a quarter of the
		// size: 640 * 480 = 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
		byte[] nv21 = new byte[W * H * 3 / 2];
		// 128 is neutral chroma; the loop below then overwrites the whole luma plane.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				// Modules set in the matrix become luma 0 (black) and all others 255 (white); a
				// null matrix gives an all-white frame with nothing to decode.
				nv21[y * W + x] = (byte) (matrix != null && matrix.get(x, y) ? 0 : 255);
			}
		}
		return nv21;
	}

	@Test
	public void frameWithQrCodeReturnsItsUrl() throws Exception {
		ShadowCamera camera = startScan();
		String url = "http://www.seller-app.example/o2o/goods.html?id=42";

		camera.invokePreviewCallback(frame(new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, W, H)));

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(url, shadowOf(activity).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void frameWithoutCodeKeepsScanning() {
		ShadowCamera camera = startScan();
		byte[] blank = frame(null);

		camera.invokePreviewCallback(blank);

		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getResultIntent());
		// assertSame checks the last buffer added back to the camera is this very array.
		List<byte[]> buffers = camera.getAddedCallbackBuffers();
		assertSame("the frame's buffer goes back to the camera for the next frame",
				blank, buffers.get(buffers.size() - 1));
	}
}
