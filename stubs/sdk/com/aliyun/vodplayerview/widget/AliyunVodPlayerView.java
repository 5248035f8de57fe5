// Stand-in for the Aliyun video player view: a plain view that shows its cover. There is no video player
// here, so setDataSource reports an error to the error listener (after the call returns) and plays nothing.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

public class AliyunVodPlayerView extends FrameLayout {

	private static final int ERROR_NO_PLAYER = -1;

	private final ImageView cover;
	private IAliyunVodPlayer.OnErrorListener onErrorListener;

	public AliyunVodPlayerView(Context context) {
		this(context, null);
	}

	public AliyunVodPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cover = new ImageView(context);
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
	}

	public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setCoverResource(int resId) {
		cover.setImageResource(resId);
	}

	public void enableNativeLog() {
	}

	public void setDataSource(AliyunDataSource source) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (onErrorListener != null) {
					onErrorListener.onError(ERROR_NO_PLAYER, 0);
				}
			}
		});
	}

	public void changeScreenMode(AliyunScreenMode mode) {
	}
}
