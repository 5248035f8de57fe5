// Stand-in for the iFlytek speech SDK: there is no speech recognition here, so startListening reports an
// error to the listener (after the call returns, as a session would) and recognises nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

	private static final int ERROR_NO_RECOGNITION = 20001;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Runnable pendingError;

	/** initListener: the SDK's init listener; callers pass null. */
	public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		cancel();
		pendingError = new Runnable() {
			@Override
			public void run() {
				pendingError = null;
				listener.onError(new SpeechError(ERROR_NO_RECOGNITION, "本机没有语音识别"));
			}
		};
		mainHandler.post(pendingError);
		return ERROR_NO_RECOGNITION;
	}

	public void cancel() {
		if (pendingError != null) {
			mainHandler.removeCallbacks(pendingError);
			pendingError = null;
		}
	}

	public boolean destroy() {
		cancel();
		return true;
	}
}
