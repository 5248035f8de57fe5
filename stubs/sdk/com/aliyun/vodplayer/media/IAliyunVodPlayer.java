// Stand-in for the Aliyun video player SDK: the player's listener types.
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

	interface OnPreparedListener {
		void onPrepared();
	}

	interface OnErrorListener {
		void onError(int what, int extra);
	}
}
