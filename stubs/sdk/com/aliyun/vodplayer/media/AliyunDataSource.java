// Stand-in for the Aliyun video player SDK: names the video to play; the keys and the video are kept nowhere.
package com.aliyun.vodplayer.media;

import android.content.Context;

public class AliyunDataSource {

	public static class AliyunDataSourceBuilder {

		public AliyunDataSourceBuilder(Context context) {
		}

		public void setAccessKeySecret(String accessKeySecret) {
		}

		public void setVideoId(String videoId) {
		}

		public void setPlayKey(String playKey) {
		}

		public void setQuality(String quality) {
		}

		public AliyunDataSource build() {
			return new AliyunDataSource();
		}
	}
}
