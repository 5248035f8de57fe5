// Stand-in for the Aliyun video player SDK: names the video to play; the keys are kept and used nowhere.
package com.aliyun.vodplayer.media;

import android.content.Context;

public class AliyunDataSource {

	private final String videoId;

	private AliyunDataSource(String videoId) {
		this.videoId = videoId;
	}

	public static class AliyunDataSourceBuilder {
		private String videoId;

		public AliyunDataSourceBuilder(Context context) {
		}

		public void setAccessKeySecret(String accessKeySecret) {
		}

		public void setVideoId(String videoId) {
			this.videoId = videoId;
		}

		public void setPlayKey(String playKey) {
		}

		public void setQuality(String quality) {
		}

		public AliyunDataSource build() {
			return new AliyunDataSource(videoId);
		}
	}
}
