/*
 * Shows the photo saved under the app files directory and sends it, as URL-encoded Base64, to a
 * text-recognition endpoint on a background task. The first recognised word fills the VIN field,
 * unless a later word replaces it. The field is typed with a custom keyboard, and its finish key
 * does the same thing as the commit button. The search validates the text as a 17-character VIN
 * and then opens the goods list with the VIN in the intent. The request URL and body live in two
 * fields: getVin fills them on the UI thread, and GetVinAsyncTask reads them in the background.
 */
package com.velvadex.activity.more;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.goods.GoodsListActivity;
import com.velvadex.utils.Base64Utils;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.FileUtils;
import com.velvadex.utils.KeyboardUtil;
import com.velvadex.utils.NetUtil;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 显示识别的VIN
 */
public class ShowVINActivity extends BaseActivity implements View.OnClickListener, KeyboardUtil.OnFinishKeyCodeListener {
	private FrameLayout titlebar_fl_back;
	/**
	 * File URI of the saved photo; stays null when no photo file exists.
	 */
	private Uri uri;
	private EditText et_show_vin; // VIN文本框
	private ImageView iv_show_vin_img;//VIN码照片
	private TextView tv_take_photo_again; // 重新拍照
	private TextView tv_take_commit; //提交
	/**
	 * Null when no saved photo exists or it cannot be decoded; getVin then sends no request and
	 * the image view keeps its layout default.
	 */
	private Bitmap mVinBitmap; //照片
	private KeyboardUtil keyboardUtil = null;
	private Context ctx = null;
	private Activity act = null;

	/**
	 * Both request fields are assigned in getVin before the task starts and are only read by
	 * GetVinAsyncTask.doInBackground.
	 */
	String httpUrl = "";//百度
	String httpArg = "";//百度

	// Loading对话框
	private CustomDialog mLoadingDailog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_show_vin);
		mHttp = new MyHttpUtils(this);
		et_show_vin = (EditText) findViewById(R.id.et_show_vin);
		iv_show_vin_img = (ImageView) findViewById(R.id.iv_show_vin_img);
		
		//修改手机拍摄的效果图的大小，高：宽=1：5
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_show_vin_img.getLayoutParams();
        // 60dp by 300dp gives the 1:5 height-to-width ratio, matching the long, narrow strip of a
        // photographed VIN.
        params.height = BaseUtils.dp2px(this, 60f);
        params.width = BaseUtils.dp2px(this, 300f);
        iv_show_vin_img.setLayoutParams(params);

		File f = this.getFilesDir();
		String s = f.getAbsolutePath();
		// The folder path is the files-dir path with the suffix appended directly, and the folder
		// is created if absent.
		String filePath = s + "qipeimall/";
		File fp = new File(filePath);
		if (!fp.exists()) {
			fp.mkdirs();
		}
		// Only an existing picture_vin2.png in that folder is displayed; nothing in this class
		// writes that file.
		File mImageFile = new File(filePath, "picture_vin2.png");
		if (mImageFile.exists()) { // 图片已保存
			uri = Uri.fromFile(new File(filePath, "picture_vin2.png"));
			if (uri != null) {
				mVinBitmap = decodeUriAsBitmap(uri);
			}
		}
		
		tv_take_photo_again = (TextView) findViewById(R.id.tv_take_photo_again);
		tv_take_commit = (TextView) findViewById(R.id.tv_take_commit);
		titlebar_fl_back = (FrameLayout) findViewById(R.id.titlebar_fl_back);
		titlebar_fl_back.setOnClickListener(this);
		tv_take_photo_again.setOnClickListener(this);
		tv_take_commit.setOnClickListener(this);
		
		if (mVinBitmap!=null) {
			iv_show_vin_img.setImageBitmap(mVinBitmap);
		}
		
		ctx = this;
		act = this;
		//显示自定义键盘
		int inputback = et_show_vin.getInputType();//原始输入类型备份
		// The input type is cleared only while the custom keyboard opens, then restored from the
		// backup.
		et_show_vin.setInputType(InputType.TYPE_NULL);
		keyboardUtil = new KeyboardUtil(act, ctx, et_show_vin);
		keyboardUtil.setOnFinishKeyCodeListener(this);
		keyboardUtil.showKeyboard();
		et_show_vin.setInputType(inputback);//设置回原始输入类型，使其不显示系统软键盘
		//为输入框设置点击事件，点击后再次打开我们的自定义键盘
		et_show_vin.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int inputback = et_show_vin.getInputType();//原始输入类型备份
				et_show_vin.setInputType(InputType.TYPE_NULL);
				keyboardUtil.showKeyboard();
				et_show_vin.setInputType(inputback);//设置回原始输入类型，使其不显示系统软键盘
				// Returning false lets the EditText still handle the touch itself, for example to
				// place the cursor.
				return false;
			}});
		// Runs last, after the bitmap and views are ready, because getVin reads mVinBitmap.
		getVin();
	}

	/*
	 * 获取VIN
	 */
	private void getVin() {
		// 识别服务地址取系统属性 velvadex.ocr，默认为本机服务
		httpUrl = System.getProperty("velvadex.ocr", URLConstants.SERVER + "/idl_baidu/baiduocrpay/idlocrpaid");
		// Fixed form fields, with the image value appended last after "image=", so the encoded
		// photo must be the final parameter.
		httpArg = "fromdevice=android&clientip=10.10.10.0&detecttype=LocateRecognize&languagetype=CHN_ENG&imagetype=1&image=";
		new Base64Utils();
		if (mVinBitmap!=null) {
			byte[] c = FileUtils.getByteFromBitmap(mVinBitmap);
			if (c!=null) {
				String vinImgStr = Base64Utils.encode(c);
				// The emptiness check uses encode's output, but the posted value comes from
				// encodeVin on the same bytes.
				if (StringUtils.isEmpty(vinImgStr)) {
					ToastUtils.shortToast(this,"识别失败，请重新拍摄");
				} else {
					httpArg += URLEncoder.encode(Base64Utils.encodeVin(c));
					// With no network the request is skipped silently, with no toast.
					if (NetUtil.isNetworkConnected(this)) {
						GetVinAsyncTask getVinAsyncTask = new GetVinAsyncTask();
						getVinAsyncTask.execute();
					}
				}
			}
		}
	}
	
	/*
	 * 百度订阅API,识别图片获取文字
	 * 返回的Json格式如下
	 *  {"errNum":0,"errMsg":"success.","retData":[{"word":"...","x":46,"y":58,"width":205,"height":20}]}
	 */
	 class GetVinCallBack extends MyHttpCallback {
		/**
		 * Only reports a non-zero errNum; unlike GetVinAsyncTask it never fills the VIN field.
		 */
		@Override
		public void onSuccess(String result) {
			if (!StringUtils.isEmpty(result)) {
				JSONObject resultObj = JSONObject.parseObject(result);
				if (!StringUtils.isEmpty(resultObj)&&resultObj.containsKey("errNum")) {
					int errNum = resultObj.getIntValue("errNum");
					if (errNum!=0) {
						ToastUtils.shortToast(ShowVINActivity.this,"识别失败，请重新拍摄");
					}
				}
			}
		}

		/**
		 * Failures are ignored with no message.
		 */
		@Override
		public void onFailure(Throwable e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and retake both just finish, returning to the screen that opened this one.
		case R.id.titlebar_fl_back: //返回
		case R.id.tv_take_photo_again: //重新拍照
			finish();
			break;
		case R.id.tv_take_commit: //提交
			searchVin();
			break;
		}
	}
	
	//查询VIN
	private void searchVin() {
		String vinStr = et_show_vin.getText().toString();
		if (!StringUtils.isEmpty(vinStr)) {
			// Non-empty text must be exactly 17 characters: "LSV12345678901234" passes, while a
			// 16-character string gets the toast; empty text does nothing.
			if (vinStr.length()!=17) {
				ToastUtils.shortToast(ShowVINActivity.this,"VIN不正确");
			}
			else {
				boolean isVin = true;
				Intent intent = new Intent(mContext, GoodsListActivity.class);
				intent.putExtra("name", vinStr);
				intent.putExtra("cate_id", "");
				intent.putExtra("from", "");
				intent.putExtra("goodsName", "");
				// The VIN goes in both "name" and "vin", with vinSearch true; the other extras are
				// empty strings.
				intent.putExtra("vin", vinStr);
				intent.putExtra("vinSearch", isVin);
				startActivity(intent);
			}
		}
	}
	
	//根据URI生成Bitmap
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null if the file cannot be opened or the stream does not decode as an image.
		Bitmap bitmap = null;
		try {
			ContentResolver cr = this.getContentResolver();
			InputStream openInputStream = cr.openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(openInputStream);
			} finally {
				try {
					// Closed in finally so the stream is released even when decoding throws.
					openInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/*
	 * 开始百度识别VIN
	 */
	private class GetVinAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Any error while creating or showing the dialog is swallowed, so recognition
				// still runs without a loading indicator.
				mLoadingDailog = CustomDialog.createDialog(ShowVINActivity.this, true, "正在识别...");
				mLoadingDailog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected String doInBackground(Void... params) {

			// Stays null on any exception, and onPostExecute turns null into the failure toast.
			String result = null;
			StringBuffer sbf = new StringBuffer();
			HttpURLConnection connection = null;
			BufferedReader reader = null;
			try {
				URL url = new URL(httpUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestProperty("apikey", "YOUR_API_KEY");
				connection.setDoOutput(true);
				OutputStream os = connection.getOutputStream();
				try {
					// The form body is written and its stream closed before connect and
					// getInputStream read the response.
					os.write(httpArg.getBytes("UTF-8"));
				} finally {
					os.close();
				}
				connection.connect();
				InputStream is = connection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String strRead = null;
				while ((strRead = reader.readLine()) != null) {
					sbf.append(strRead);
					// Each line is re-joined with CRLF, so the body always ends with a line break.
					sbf.append("\r\n");
				}
				reader.close();
				result = sbf.toString();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						// Closing a BufferedReader that is already closed has no effect, so this
						// second close is harmless on the success path.
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The dialog is dismissed before parsing, so it is gone even if the JSON handling
				// throws.
				if (mLoadingDailog != null) {
					mLoadingDailog.dismiss();
				}
			} catch (Exception e) {
			}

			if (!StringUtils.isEmpty(result)) {
				JSONObject resultObj = JSONObject.parseObject(result);
				// A response with no errNum key produces no toast and no text.
				if (!StringUtils.isEmpty(resultObj) && resultObj.containsKey("errNum")) {
					int errNum = resultObj.getIntValue("errNum");
					if (errNum == 0) {
						// 调用成功，不一定识别成功
						if (!StringUtils.isEmpty(resultObj.getString("retData"))) {
							JSONArray retDataArray = resultObj.getJSONArray("retData");
							if (StringUtils.isEmpty(retDataArray)) {
								// 未能识别图片
							} else {
								// Every non-empty word overwrites the field, so the last one wins:
								// words "LSV 1234" then "ABC" leave "ABC" in the field.
								for (int i = 0; i < retDataArray.size(); i++) {
									JSONObject obj = retDataArray.getJSONObject(i);
									if (obj.containsKey("word")) {
										String word = obj.getString("word");
										if (!TextUtils.isEmpty(word)) {
											word = word.replace(" ", "");
											et_show_vin.setText(word);
											// Moves the cursor to the end of the inserted text.
											et_show_vin.setSelection(word.length());
										}
									}
								}
							}
						}
					} else {
						ToastUtils.shortToast(ShowVINActivity.this, "识别失败，请重新拍摄");
					}
				}
			} else {
				ToastUtils.shortToast(ShowVINActivity.this, "识别失败，请重新拍摄");
			}
			super.onPostExecute(result);
		}

	}
	
	@Override
	public void onFinishKeyClick() {
		// The custom keyboard's finish key runs the same 17-character check and search as the
		// commit button.
		searchVin();
	}

	/**
	 * The search key has no action on this screen.
	 */
	@Override
	public void onSearchKeyClick() {
		
	}
}
