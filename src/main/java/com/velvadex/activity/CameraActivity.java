/*
 * Shows a live camera preview with a TouchImageView overlay holding
 * GoodsDetailFirstView.tryBitmap, and lets the user capture a photo or pick one from the gallery,
 * then save a snapshot of the composed screen. The surfaceCallback opens, configures and releases
 * the Camera as the preview surface is created, changed and destroyed. A captured JPEG goes from
 * pictureCallback through mHandler back to the UI state, and a gallery pick comes back through
 * onActivityResult. The status field switches btn_take between capturing and returning to the
 * camera. storePicture draws the held bitmap behind the overlay, grabs rootview's drawing cache
 * and writes it as a JPEG through saveBitmap.
 */
package com.velvadex.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.view.GoodsDetailFirstView;
import com.velvadex.view.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_image;
	private SurfaceView sv_camera_preview;
	private LinearLayout ll_takepicture;
	private Button btn_take;
	private Button btn_back;
	private Button btn_store;
	private View rootview;
	private boolean inPreview;
	private Camera camera;
	private SurfaceHolder previewHolder;
	/**
	 * MSG_TAKE_PICTURE and REQUEST_CHOOSE_PICTURE share the value 1 without clashing, because one
	 * is a Handler message code and the other is an activity request code.
	 */
	private final int MSG_TAKE_PICTURE = 1;
	private final int REQUEST_CHOOSE_PICTURE = 1;
	private final int STATUS_CAMERA = 1;
	private final int STATUS_TAKE = 2;
	private final int STATUS_CHOOSE = 3;
	/**
	 * The activity starts in camera mode. It moves to STATUS_TAKE after a capture or to
	 * STATUS_CHOOSE after a gallery pick, and goes back only through btn_take.
	 */
	private int status = STATUS_CAMERA;
	private Bitmap mCameraBmp;
	private boolean isInCameraView = true;
	private Camera.AutoFocusCallback mAutoFocusCallback;
	private Camera.Parameters cameraParameters;
	private TouchImageView touch_imageview;
	private Timer mTimer;
	private CameraTimerTask mTimerTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_camera);
		initView();

		// On a successful focus the one-shot preview callback is cleared. This callback is shared
		// by the timer task and surfaceChanged.
		mAutoFocusCallback = new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				if (success) {
					camera.setOneShotPreviewCallback(null);
				}
			}
		};
		// The task runs once, right away, on the Timer's own thread. If surfaceCreated has not
		// opened the camera by then, it does nothing, and surfaceChanged requests focus itself.
		mTimer = new Timer();
		mTimerTask = new CameraTimerTask();
		mTimer.schedule(mTimerTask, 0);
		touch_imageview.setBitmap(GoodsDetailFirstView.tryBitmap);
		touch_imageview.setImageSize(300, 300);
		touch_imageview.setZoomFlag(false);
		// The camera is not opened here. It is opened when surfaceCreated fires for this holder.
		previewHolder = sv_camera_preview.getHolder();
		previewHolder.addCallback(surfaceCallback);
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
    public void onResume() {
        super.onResume();
        // The preview is restarted only in camera mode, so a captured or picked image stays on
        // screen after the activity resumes.
        if (status == STATUS_CAMERA) {
        	if (camera != null) {
                camera.startPreview();
        	}
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		if (status == STATUS_CAMERA) {
			if (camera != null) {
				camera.stopPreview();
			}
		}
	}

	/**
	 * This task is scheduled on mTimer from onCreate and calls autoFocus off the UI thread.
	 */
	class CameraTimerTask extends TimerTask {
		@Override
		public void run() {
			if (camera != null) {
				camera.autoFocus(mAutoFocusCallback);
			}
		}
	}

	private void initView() {
		rootview = findViewById(R.id.rootview);
		sv_camera_preview = (SurfaceView) findViewById(R.id.sv_camera_preview);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		touch_imageview = (TouchImageView) findViewById(R.id.touch_imageview);
		ll_takepicture = (LinearLayout) findViewById(R.id.ll_takepicture);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_take = (Button) findViewById(R.id.btn_take);
		btn_store = (Button) findViewById(R.id.btn_store);
		btn_store.setClickable(false);
		btn_take.setOnClickListener(this);
		btn_store.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The null check stops a second Camera.open when the callback has been added twice.
            // Exceptions from orientation or display setup are discarded, leaving an opened camera
            // without a preview display.
            if (camera == null) {
            	camera = Camera.open();
            	try {
                    // 这里的rotate需要根据实际情况修改
            	    camera.setDisplayOrientation(90);
	                camera.setPreviewDisplay(previewHolder);
                } catch (Throwable t) {}
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                        int height) {
            // The largest supported preview size that fits the surface is also used as the picture
            // size. If no size fits, nothing is applied, the preview is not started and inPreview
            // stays unchanged.
            cameraParameters =  camera.getParameters();
            Camera.Size size = getBestPreviewSize(width, height, cameraParameters);
            if (size != null) {
            	cameraParameters.setPreviewSize(size.width, size.height);
            	cameraParameters.setPictureFormat(ImageFormat.JPEG);
            	cameraParameters.setRotation(90);
            	cameraParameters.setPictureSize(size.width, size.height);
            	camera.setParameters(cameraParameters);
            	camera.startPreview(); // 调用startPreview()用以更新preview的surface
            	camera.autoFocus(mAutoFocusCallback); // 自动对焦
            	inPreview = true;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releasing and nulling the camera here is what makes onClick re-register the surface
            // callback instead of calling startPreview.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    };


	/**
	 * Keeps the largest-area supported size whose width and height both fit. For a 1080x1920
	 * surface and sizes 1920x1080, 1280x720 and 640x480, the first is rejected and 1280x720
	 * (921600) beats 640x480 (307200). Equal areas keep the earlier size, and the result is null
	 * when none fit.
	 */
	private Camera.Size getBestPreviewSize(int width, int height,
                    Camera.Parameters parameters) {
        Camera.Size result = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= width && size.height <= height) {
                if (result == null) {
                    result = size;
                } else {
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;
                    if (newArea > resultArea) {
                    	result = size;
                    }
                }
            }
        }
        return result;
    }

	/**
	 * preview的方向是相对定向的，需要调用令相机和屏幕同向
	 */
	public int getPreviewDegree(Activity activity) {
		// 获得手机的方向
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		// The mapping is (90 - rotation in degrees + 360) % 360. For example, ROTATION_180 gives
		// 270, and an unknown rotation leaves 0.
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}

	// 拍照回调
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera arg1) {
			// The JPEG bytes are decoded here and the bitmap is passed through mHandler, so the
			// view and status changes run on the handler's thread.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);// data是字节数据，将其解析成位图
			Message msg = Message.obtain();
			msg.what = MSG_TAKE_PICTURE;
			msg.obj = bitmap;
			mHandler.sendMessage(msg);
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Store becomes clickable only once a bitmap is held, so storePicture has something to
			// draw.
			if (msg.what == MSG_TAKE_PICTURE) {
				mCameraBmp = (Bitmap) msg.obj;
				isInCameraView = false;
				status = STATUS_TAKE;
				btn_take.setText(getString(R.string.btn_g_try_back_camera));
				btn_store.setClickable(true);
			}
		};
	};

	// 选择图片
	public void DoChoosePicture() {
		// The chosen image comes back in onActivityResult under REQUEST_CHOOSE_PICTURE.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_CHOOSE_PICTURE);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back: {
			((Activity) mContext).finish();
			break;
		}
		case R.id.btn_take: {// 拍照
			// takePicture stops the preview, so returning to camera mode calls startPreview again.
			// If the camera was released, the surface callback is added again so that
			// surfaceCreated reopens it. In STATUS_CHOOSE a tap returns to the camera the same way.
			if (status == STATUS_CAMERA) {
				if (camera != null) {
					camera.takePicture(null, null, pictureCallback);
				}
			} else if (status == STATUS_TAKE || status == STATUS_CHOOSE) {
				if (camera != null) {
					camera.startPreview();
				} else {
					previewHolder = sv_camera_preview.getHolder();
					previewHolder.addCallback(surfaceCallback);
					previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				}
				status = STATUS_CAMERA;
				btn_take.setText(getString(R.string.btn_g_try_take));
				btn_store.setClickable(false);
				sv_camera_preview.setVisibility(View.VISIBLE);
				// Both are cleared because storePicture sets the background and a gallery pick
				// sets the image bitmap.
				iv_image.setBackgroundDrawable(null);
				iv_image.setImageBitmap(null);
			}
			break;
		}
		case R.id.btn_store: {
			// Store is disabled before saving. storePicture replaces mCameraBmp with a rotated
			// copy, so a second save would rotate it again; only a new capture or pick turns the
			// button back on.
			btn_store.setClickable(false);
			storePicture();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 保存图片 底层截图
	 */
	public void storePicture() {
		// The button bar is hidden and the preview is gone while the cache is taken, so the
		// snapshot shows the rotated photo with whatever else rootview draws. The cache is copied
		// with createBitmap because disabling the drawing cache afterwards drops the view's own
		// bitmap. The preview stays hidden after saving until btn_take brings it back.
		if (mCameraBmp != null) {
			ll_takepicture.setVisibility(View.GONE);
			Matrix matrix = new Matrix();
			matrix.preRotate(90);
			mCameraBmp = Bitmap.createBitmap(mCameraBmp, 0, 0, mCameraBmp.getWidth(), mCameraBmp.getHeight(), matrix, true);
			BitmapDrawable bd = new BitmapDrawable(mCameraBmp);
			iv_image.setBackgroundDrawable(bd);
			sv_camera_preview.setVisibility(View.GONE);
			rootview.setDrawingCacheEnabled(true);
			Bitmap mBitmap = Bitmap.createBitmap(rootview.getDrawingCache());
			if (saveBitmap(mBitmap)) {
				ToastUtils.shortToast(mContext, "保存成功");
			}
			ll_takepicture.setVisibility(View.VISIBLE);
			rootview.setDrawingCacheEnabled(false);
		}
	}

	public boolean saveBitmap(Bitmap bmp) {
		File file = new File(Environment.getExternalStorageDirectory(),
						System.currentTimeMillis() + ".jpg");
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.flush();
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fout != null) {
				try {
					// This second close runs after the normal close in the try as well, and its
					// IOException is ignored.
					fout.close();
				} catch (IOException e) {
				}
			}
		}
		String url = "file://" + file.getAbsolutePath();
		sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
		return true;
	}

	/**
	 * 将前景图叠加到背景图上，按窗口尺寸缩放
	 */
	private Bitmap overlayMark(Bitmap backgroundBitmap, Bitmap foregroundBitmap) {
		// The background is stretched to the window size. For a 540x960 bitmap on a 1080x1920
		// window, both scales are 2.0 and the result is 1080x1920. The foreground is cut from its
		// origin at the background's size with the same matrix, so it must be at least bg_w by
		// bg_h. Drawing errors are ignored, and the scaled background is returned either way.
		int bg_h = backgroundBitmap.getHeight();
		int bg_w = backgroundBitmap.getWidth();

		float scaleWidth = (float) BaseUtils.getWindowWidth(this) / bg_w;
		float scaleHeight = (float) BaseUtils.getWindowHeight(this) / bg_h;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBackgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, bg_w, bg_h, matrix, true);
		Bitmap resizedForegroundBitmap = Bitmap.createBitmap(foregroundBitmap, 0, 0, bg_w, bg_h, matrix, true);
		try {
			Canvas canvas = new Canvas(resizedBackgroundBitmap);
			canvas.drawBitmap(resizedForegroundBitmap, 0, 0, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
        } catch (Exception e) {}
        return resizedBackgroundBitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picked image is shown as the image bitmap rather than as a background, and the preview
		// is hidden. btn_take then returns to the camera the same way it does after a capture.
		if (requestCode == REQUEST_CHOOSE_PICTURE
						&& resultCode == Activity.RESULT_OK) {
			try {
				status = STATUS_CHOOSE;
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				mCameraBmp = MediaStore.Images.Media.getBitmap(cr, uri);
				iv_image.setImageBitmap(mCameraBmp);
				iv_image.setVisibility(View.VISIBLE);
				sv_camera_preview.setVisibility(View.GONE);
				btn_take.setText(getString(R.string.btn_g_try_back_camera));
				btn_store.setClickable(true);
				isInCameraView = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
