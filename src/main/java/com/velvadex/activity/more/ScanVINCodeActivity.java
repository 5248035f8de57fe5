/*
 * Shows a full-screen camera preview with a scan frame, photographs a vehicle identification
 * number on tap and crops the photo to the frame's region. SurfaceCallback opens the camera when
 * the surface appears and runs autofocus when the surface changes; the autofocus callback then
 * calls initCamera, which sets picture parameters and computes the preview-to-picture scale
 * factors. Tapping the capture button calls takePicture. MyPictureCallback passes the JPEG bytes
 * to saveToSDCard, which writes them, reads them back as a Bitmap, crops it with
 * centerSquareScaleBitmap, writes the crop as PNG through saveMyBitmap and opens ShowVINActivity.
 */
package com.velvadex.activity.more;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 对车架号拍照识别activity
 */
public class ScanVINCodeActivity extends BaseActivity implements View.OnClickListener {
	private SurfaceView surfaceView;
	/**
	 * Opened in surfaceCreated, then released and set to null in surfaceDestroyed; every other use
	 * here checks for null first.
	 */
	private Camera camera;
	private Camera.Parameters parameters = null;
	private ImageView iv_take_picture;
	/**
	 * The cropped picture written to the PNG; saveMyBitmap recycles it after writing, so it can't
	 * be drawn afterwards.
	 */
	private Bitmap bitmapCrop;

	// 切换动画
	private Animation mAnimationRight;
	private TextView mTvScanDesc;
	private ImageView scalePic;
	/**
	 * Crop rectangle in picture pixels, recomputed on each crop from the scan frame's view bounds
	 * and the scale factors.
	 */
	private int localtion0, localtion1, row, row2;
	/**
	 * Picture pixels per preview pixel, set in initCamera; both stay 0 until the first autofocus
	 * callback has run.
	 */
	private float scaleWdith, scaleHeight;
	private RelativeLayout rl_scan_view;
	Bundle bundle = null;// 声明一个Bundle对象，用来存储数据
	private Uri uri;
	private FrameLayout titlebar_fl_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scan_vin);
		scalePic = (ImageView) findViewById(R.id.scalePic);
		titlebar_fl_back = (FrameLayout) findViewById(R.id.titlebar_fl_back);
		titlebar_fl_back.setOnClickListener(this);

		scalePic.setOnClickListener(this);
		rl_scan_view = (RelativeLayout) findViewById(R.id.rl_scan_view);

		iv_take_picture = (ImageView) findViewById(R.id.iv_take_picture);
		mTvScanDesc = (TextView) findViewById(R.id.tv_scan_desc);
		mAnimationRight = AnimationUtils.loadAnimation(mContext, R.anim.text_rotate_right);
		mAnimationRight.setFillAfter(true);
		mTvScanDesc.setAnimation(mAnimationRight);
		iv_take_picture.setOnClickListener(this);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceView.setFocusable(true);
		surfaceView.setBackgroundColor(40);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setFixedSize(BaseUtils.getWindowWidth(this), BaseUtils.getWindowHeight(this));// 分辨率
		surfaceView.getHolder().setKeepScreenOn(true);
		// All camera work starts from this callback, once the surface exists.
		surfaceView.getHolder().addCallback(new SurfaceCallback());
	}

	@Override
	protected void onDestroy() {
		// surfaceDestroyed sets camera to null after releasing it, so this check avoids a second
		// release.
		if (camera != null) {
			camera.release();
		}
		super.onDestroy();
	}

	/**
	 * Writes the raw JPEG to picture_vin.jpg, decodes it back, crops it and saves picture_vin2.png
	 * before starting ShowVINActivity. Every exception inside, including a write failure, ends in
	 * the same failure toast instead of propagating, and a null decoded bitmap ends silently.
	 */
	public void saveToSDCard(byte[] data) throws IOException {
		try {
			File fileDir = this.getFilesDir();
			String dir = fileDir.getAbsolutePath();
			String fileName = dir + "qipeimall/";
			File file = new File(fileName);
			if (!file.exists()) {
				file.mkdirs();// 创建文件夹
			}
			File file2 = new File(fileName, "picture_vin.jpg");
			File file3 = new File(fileName, "picture_vin2.png");
			FileOutputStream outputStream = new FileOutputStream(file2); // 文件输出流
			try {
				outputStream.write(data); // 写入文件
			} finally {
				outputStream.close(); // 关闭输出流
			}
			uri = Uri.fromFile(new File(fileName, "picture_vin.jpg"));
			Bitmap bitmap = getBitmapFromUri(uri);
			if (bitmap != null) {
				// 60dp is used only as a minimum size: the picture is cropped only when both sides
				// exceed it, otherwise it is returned unchanged.
				int dp = BaseUtils.dp2px(this, 60.0f);
				bitmapCrop = centerSquareScaleBitmap(bitmap, dp);
				if (bitmapCrop != null) {
					saveMyBitmap(bitmapCrop, file3.getAbsolutePath());
					Intent intent2 = new Intent(this, ShowVINActivity.class);
					// This Bundle holds no entries, so the Intent extras carry no data.
					Bundle bundle = new Bundle();
					intent2.putExtras(bundle);
					startActivity(intent2);
				} else {
					ToastUtils.shortToast(this, "获取图片失败");
				}
			}
		} catch (Exception e) {
			ToastUtils.shortToast(this, "获取图片失败");
		}
	}

	/**
	 * The edge length is only a size threshold; the crop region comes from the scan frame's
	 * position in the preview, mapped into picture pixels. Returns null for a null bitmap, a
	 * non-positive size or a failed crop, and the original bitmap when either side is not larger
	 * than edgeLength.
	 */
	public Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}
		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// 按扫描框在照片中的区域裁剪
			result = null;
			try {
				row = (int) (rl_scan_view.getWidth() * scaleWdith);
				row2 = (int) (rl_scan_view.getHeight() * scaleHeight);
				localtion0 = (int) (rl_scan_view.getLeft() * scaleWdith);
				localtion1 = (int) (rl_scan_view.getTop() * scaleHeight);
				// Axes are swapped: the frame's top and height give x and width, its left and
				// width give y and height. With both scales 0.5 and a frame at left 80, top 200,
				// 800 wide and 400 tall, this crops x 100, y 40, width 200, height 400 from a
				// 640x480 picture.
				result = Bitmap.createBitmap(bitmap, localtion1, localtion0, row2, row);
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Applies capture parameters and restarts the preview. Any failure, such as an unsupported
	 * picture size or focus mode, shows a toast and closes the activity.
	 */
	private void initCamera() {
		try {
			if (camera != null) {
				parameters = camera.getParameters();
				parameters.setPictureFormat(PixelFormat.JPEG); // 图片格式
				parameters.setJpegQuality(100); // 图片质量
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

				parameters.setPictureSize(640, 480);// 设置照片大小
				Camera.Size localSize = parameters.getPictureSize();
				// A quarter of the maximum zoom, integer-divided: a maximum of 30 gives 7.
				parameters.setZoom(camera.getParameters().getMaxZoom() / 4);
				// Picture height is divided by view width, and width by height, because the
				// preview is shown rotated; 480 over a 960-wide view gives 0.5.
				scaleWdith = localSize.height * 1.0f / surfaceView.getWidth();
				scaleHeight = localSize.width * 1.0f / surfaceView.getHeight();
				camera.setParameters(parameters);
				camera.startPreview();
				camera.cancelAutoFocus();
			}
		} catch (Exception e) {
			ToastUtils.shortToast(this, "摄像头调用失败！");
			this.finish();
		}
	}

	/**
	 * Maps display rotation to the angle for setDisplayOrientation: upright portrait (ROTATION_0)
	 * gives 90 and ROTATION_90 gives 0. Any other value keeps 0.
	 */
	public static int getPreviewDegree(Activity activity) {
		// 获得手机的方向
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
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

	private final class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// Each surface change starts one autofocus, and initCamera runs in its callback
			// whether focusing succeeded or not.
			if (camera != null) {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						initCamera();
						camera.cancelAutoFocus();
					}
				});
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Camera.open() without an id opens the first back-facing camera and returns null
				// if there is none; setPreviewDisplay then throws and the catch closes the screen.
				camera = Camera.open();
				camera.setPreviewDisplay(holder);
				camera.setDisplayOrientation(getPreviewDegree(ScanVINCodeActivity.this));
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.shortToast(ScanVINCodeActivity.this, "开启摄像头失败，请重试！");
				ScanVINCodeActivity.this.finish();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				// Releasing here frees the camera whenever the surface goes away, not only when
				// the activity is destroyed.
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}
	}

	// 使用content的Scheme 获取Bitmap
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the URI can't be opened or its stream does not decode as an image.
		Bitmap bitmap = null;
		try {
			ContentResolver cr = getContentResolver();
			InputStream is = cr.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 通过Uri获取Bitmap
	private Bitmap getBitmapFromUri(Uri uri) {
		// Any exception from the media store decode is logged and becomes a null result.
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_fl_back:
			finish();
			break;
		case R.id.iv_take_picture:
			try {
				if (camera != null) {
					// Only the JPEG callback is supplied, so data arrives as compressed bytes.
					camera.takePicture(null, null, new MyPictureCallback());
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	private final class MyPictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(final byte[] data, Camera camera) {
			try {
				bundle = new Bundle();
				bundle.putByteArray("bytes", data); // 将图片字节数据保存在bundle当中
				if (data != null) {
					saveToSDCard(data);
				}
				// The camera stops its preview after a capture, so it is restarted here, after
				// saveToSDCard has returned.
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes bmp as a PNG at quality 100 to bitName, creating the file first. The finally block
	 * recycles the bitmapCrop field whichever bitmap was passed in.
	 */
	public void saveMyBitmap(Bitmap bmp, String bitName) throws IOException {
		File f = new File(bitName);
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bitmapCrop != null) {
				bitmapCrop.recycle();
			}
		}
	}

}
