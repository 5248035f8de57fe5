/*
 * Starts speech dictation as soon as the screen opens and turns the recognized text into a goods
 * search. voiceSearch builds a fresh recognizer whose listener appends each partial JSON result to
 * dictationResultStr until the last one closes the array, and parseJsonData then flattens it into
 * text. Non-empty text opens GoodsListActivity and closes this screen. An error or empty result
 * swaps the ripple back for the microphone icon, so a tap restarts listening. onDestroy cancels
 * and releases the recognizer.
 */
package com.velvadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.goods.GoodsListActivity;
import com.velvadex.bean.DictationResult;
import com.velvadex.utils.GsonUtil;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.RippleImageView;
import com.velvadex.view.Titlebar;

import java.util.List;

/**
 * 语音搜索
 */
public class SearchVoiceActivity extends BaseActivity implements View.OnClickListener {
	private Titlebar mTitlebar;
	private ImageView mIvVoiceSearch;
	private TextView mTvSearchContent;
	private RippleImageView mRippleImageView;
	private SpeechRecognizer mIat;
	/**
	 * Holds the raw results as a JSON array: it starts as "[", gains "chunk," for each partial
	 * result and ends with "chunk]", so partials A and B followed by last result C give "[A,B,C]".
	 */
	private String dictationResultStr = "[";
	private String finalResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_voice_search);
		initView();
	}

	private void initView() {
		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		mTitlebar.setTitle(getString(R.string.is_voice_title));
		mIvVoiceSearch = (ImageView) findViewById(R.id.iv_search_voice);
		mTvSearchContent = (TextView) findViewById(R.id.tv_voice_search_content);
		mRippleImageView = (RippleImageView) findViewById(R.id.rippleImageView);
		mIvVoiceSearch.setOnClickListener(this);
		// 初始化语音识别
		voiceSearch();
	}

	// 数据转换（最后一段结果不拼接）
	public static String parseJsonData(String jsonDataStr) {
		String speechStr = "";
		List<DictationResult> resultList = GsonUtil.parseJsonArrayWithGson(jsonDataStr, DictationResult.class);
		// Stops one short of the end, so the final parsed entry is skipped: three entries give the
		// first two toString values joined in order, and one or zero entries give an empty string.
		for (int i = 0; i < resultList.size() - 1; i++) {
			speechStr += resultList.get(i).toString();
		}
		return speechStr;
	}

	/**
	 * 搜索商品
	 */
	private void searchGoods(String searchKey) {
		// Only the two name keys carry the spoken text; category, source and vin are sent empty
		// and vinSearch is false. finish() then removes this screen from the back stack.
		Intent intent = new Intent(mContext, GoodsListActivity.class);
		intent.putExtra("name", searchKey);
		intent.putExtra("cate_id", "");
		intent.putExtra("from", "");
		intent.putExtra("goodsName", searchKey);
		intent.putExtra("vin", "");
		intent.putExtra("vinSearch", false);
		startActivity(intent);
		finish();
	}

	/**
	 * 语音识别
	 */
	private void voiceSearch() {
		// Clearing both buffers and cancelling then destroying any earlier recognizer lets a
		// second tap start a clean session instead of appending to the old array.
		dictationResultStr = "[";
		finalResult = "";
		if (mIat != null) {
			mIat.cancel();
			mIat.destroy();
		}
		// 语音识别对象
		mIat = SpeechRecognizer.createRecognizer(this, null);
		// 设置听写参数
		mIat.setParameter("domain", "iat");
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("accent", "mandarin ");
		mIat.setParameter("vad_bos", "5000");
		mIat.setParameter("vad_eos", "2000");
		mIat.setParameter("timeout", "5000");
		mIat.setParameter("speech_timeout", "10000");

		// 开始听写
		RecognizerListener mRecoListener = new RecognizerListener() {
			// 听写结果回调，完整的识别内容是多次结果的累加；isLast等于true时会话结束。
			public void onResult(RecognizerResult results, boolean isLast) {
				// Partial results only grow the buffer; the text view, the icons and the search
				// change only on the last callback, after the array is closed and parsed.
				if (!isLast) {
					// 将每次返回结果拼接
					dictationResultStr += results.getResultString() + ",";
				} else {
					mTvSearchContent.setText(getString(R.string.is_voice_identify));
					dictationResultStr += results.getResultString() + "]";
					finalResult = parseJsonData(dictationResultStr);
					mRippleImageView.stopWaveAnimation();
					if (!StringUtils.isEmpty(finalResult)) {
						mTvSearchContent.setText(finalResult);
					} else {
						mTvSearchContent.setText(getString(R.string.is_voice_search_saying));
					}
					mRippleImageView.setVisibility(View.GONE);
					mIvVoiceSearch.setVisibility(View.VISIBLE);
					// 开始搜索
					if (!StringUtils.isEmpty(finalResult)) {
						searchGoods(finalResult);
					}
				}
			}

			//会话发生错误回调接口
			public void onError(SpeechError error) {
				error.getPlainDescription(true);
				// Only the current session is cancelled here; the recognizer object is kept until
				// the next tap replaces it in voiceSearch.
				if (mIat != null) {
					mIat.cancel();
				}
				mTvSearchContent.setText(getString(R.string.is_voice_say_again));
				mRippleImageView.stopWaveAnimation();
				mRippleImageView.setVisibility(View.GONE);
				mIvVoiceSearch.setVisibility(View.VISIBLE);
			}

			//开始录音
			public void onBeginOfSpeech() {
				mTvSearchContent.setText(getString(R.string.is_voice_search_saying));
				mIvVoiceSearch.setVisibility(View.GONE);
				mRippleImageView.setVisibility(View.VISIBLE);
				mRippleImageView.startWaveAnimation();
			}

			public void onVolumeChanged(int volume) {
			}

			//结束录音
			public void onEndOfSpeech() {
			}

			//扩展用接口
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}

			public void onVolumeChanged(int arg0, byte[] arg1) {
			}
		};
		mIat.startListening(mRecoListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_voice:
			// Shows the ripple at once, before onBeginOfSpeech starts its animation.
			mIvVoiceSearch.setVisibility(View.GONE);
			mRippleImageView.setVisibility(View.VISIBLE);
			voiceSearch();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancel before destroy ends any active session, and clearing the field stops later code
		// from reaching the released recognizer.
		if (mIat != null) {
			mIat.cancel();
			mIat.destroy();
			mIat = null;
		}
		super.onDestroy();
	}
}
