/*
 * Runs a scan loop that handles one frame at a time. A one-shot preview callback hands a single
 * frame to the decode thread, which rotates and decodes it and posts success or failure back to
 * the main-thread handler. A failure asks the camera for the next frame. A success calls
 * handleDecode and asks for no further frame, so scanning stays stopped until the preview is
 * paused and then continued. Autofocus repeats through delayed messages on the same handler, and
 * the previewing flag turns late frames and late messages into no-ops once a pause or close clears
 * it.
 */
package com.pub.zxing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zalvilix.app.CameraConst;

/**
 * Base of a screen that scans bar codes with the camera. The subclass sets layoutID, viewfinderID
 * and previewID and fills CameraConst before onCreate, and receives each decoded code in
 * handleDecode. The camera runs while the preview surface exists; frames are decoded on their own
 * thread and the results come back to the UI thread as CameraConst's message ids.
 */
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback, Handler.Callback,
		Camera.PreviewCallback, Camera.AutoFocusCallback {
	private static final String TAG = "CaptureActivity";
	/**
	 * Resource ids read in onCreate and onResume; they must be set before super.onCreate runs.
	 */
	protected int layoutID;
	protected int viewfinderID;
	protected int previewID;

	private Camera camera;
	private Camera.Size previewSize;
	/**
	 * True while the preview surface exists; onResume relies on it because surfaceCreated does not
	 * fire again for a surface that outlived the pause.
	 */
	private boolean hasSurface;
	/**
	 * Gates onPreviewFrame and handleMessage, so any work queued before a pause or close is
	 * dropped.
	 */
	private boolean previewing;
	private Handler handler;
	private Handler decodeHandler;
	/**
	 * Used only on the decode thread, and reset after every frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private SoundPool soundPool;
	private int beepId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutID);
		handler = new Handler(Looper.getMainLooper(), this);
		HandlerThread decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == CameraConst.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				} else if (msg.what == CameraConst.quit) {
					// Ends the decode thread's loop; onDestroy queues this behind any waiting
					// frames, which are decoded first.
					Looper.myLooper().quit();
				}
				return true;
			}
		});
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		beepId = soundPool.load(this, CameraConst.beep, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final SurfaceHolder holder = ((SurfaceView) findViewById(previewID)).getHolder();
		holder.addCallback(this);
		if (hasSurface) {
			// After the subclass's own onResume, as when the surface is created anew.
			handler.post(new Runnable() {
				@Override
				public void run() {
					initCamera(holder);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	@Override
	protected void onDestroy() {
		decodeHandler.obtainMessage(CameraConst.quit).sendToTarget();
		soundPool.release();
		super.onDestroy();
	}

	public abstract void handleDecode(Result rawResult, Bitmap barcode);

	private void initCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				return;
			}
			// Turns the preview to portrait; decode rotates each frame the same way before reading
			// it.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			previewSize = camera.getParameters().getPreviewSize();
		} catch (Exception e) {
			Log.w(TAG, "camera not available", e);
			closeCamera();
			return;
		}
		continuePreview();
	}

	private void closeCamera() {
		previewing = false;
		handler.removeMessages(CameraConst.autofocus);
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Stops decoding and the preview; the camera stays open.
	 */
	public void pausePreview() {
		previewing = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}

	/**
	 * Starts the preview, focusing and decoding again.
	 */
	public void continuePreview() {
		// While previewing is already true this does nothing, so after a successful decode
		// pausePreview must come first to restart scanning.
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
			findViewById(viewfinderID).invalidate();
			// One-shot, so at most one frame is waiting or being decoded at a time.
			camera.setOneShotPreviewCallback(this);
			camera.autoFocus(this);
		}
	}

	public void playBeepSoundAndVibrate() {
		soundPool.play(beepId, 1f, 1f, 0, 0, 1f);
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(200L);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (previewing) {
			// The frame size travels in arg1 and arg2, fixed at the moment the frame is sent.
			decodeHandler.obtainMessage(CameraConst.decode, previewSize.width, previewSize.height, data).sendToTarget();
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera cam) {
		// Focuses again after 1.5 s whether or not this attempt succeeded; handleMessage skips the
		// tick once previewing is false.
		handler.sendEmptyMessageDelayed(CameraConst.autofocus, 1500L);
	}

	/**
	 * Decodes the luminance plane of one frame, turned upright for the portrait screen.
	 */
	private void decode(byte[] data, int width, int height) {
		// Copies only the first width*height bytes, the luminance plane, turned a quarter turn
		// clockwise: pixel (x, y) lands at row x, column height-1-y of an image that is height
		// wide. With width 4 and height 3, pixel (0, 0) goes to index 0*3+3-0-1 = 2.
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[y * width + x];
			}
		}
		// Width and height are swapped because the buffer is now rotated.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
		Message message;
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			message = handler.obtainMessage(CameraConst.decode_succeeded, result);
		} catch (ReaderException e) {
			message = handler.obtainMessage(CameraConst.decode_failed);
		} finally {
			reader.reset();
		}
		message.sendToTarget();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (!previewing) {
			return true;
		}
		if (msg.what == CameraConst.decode_succeeded) {
			handleDecode((Result) msg.obj, null);
		} else if (msg.what == CameraConst.decode_failed) {
			camera.setOneShotPreviewCallback(this);
		} else if (msg.what == CameraConst.autofocus) {
			camera.autoFocus(this);
		}
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		initCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}
}
