/*
 * Shows the camera preview full screen and tries to read a QR code from each preview frame,
 * returning the decoded text to the caller. onResume opens the camera and onPause releases it,
 * while the surface callbacks keep hasSurface up to date. Preview starts from onResume or
 * surfaceCreated, whichever runs once both the camera and the surface exist. Each frame goes to
 * onPreviewFrame, which decodes in an AsyncTask, and the decoding flag keeps only one frame in
 * work at a time.
 */
package cn.mr.ams.android.view.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描界面
 * 类描述：打开摄像头预览，逐帧识别二维码，识别成功后以 RESULT_OK 返回，结果放在 "result" 中
 */
public class ScanningActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Null while paused or when opening failed; startPreview and onPause check it before use.
	 */
	private Camera camera;
	private SurfaceView preview;
	/** 预览界面已创建 */
	private boolean hasSurface = false;
	/** 正在识别一帧时不再接收新帧 */
	protected boolean decoding = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preview = new SurfaceView(this);
		setContentView(preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			camera.setPreviewCallback(this);
			if (hasSurface) {
				startPreview(preview.getHolder());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The activity stays on screen without a camera, so no preview frames arrive in this
			// state.
			camera = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is removed before release so no frame reaches onPreviewFrame with a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview(holder);
	}

	/**
	 * 在预览界面上开始预览
	 */
	private void startPreview(SurfaceHolder holder) {
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 预览帧(NV21)，在后台识别
	 */
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || cam == null) {
			return;
		}
		// Set before the task starts and cleared only when decoding fails; on success it stays
		// true, so no further frame is decoded while the activity finishes.
		decoding = true;
		Camera.Size size = cam.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		new AsyncTask<Object, Integer, String>() {
			@Override
			protected String doInBackground(Object... params) {
				return decode(data, width, height);
			}

			@Override
			protected void onPostExecute(String text) {
				if (text == null) {
					decoding = false;
				} else {
					onDecoded(text);
				}
			}
		}.execute();
	}

	/**
	 * 识别一帧图像中的二维码，识别不出返回null
	 */
	protected static String decode(byte[] data, int width, int height) {
		try {
			// The first width*height bytes of an NV21 frame are the luminance plane, so the whole
			// frame is read as grayscale with no crop or rotation.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 识别成功：返回扫描结果
	 */
	protected void onDecoded(String text) {
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}
}
