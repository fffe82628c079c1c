// Stand-in for the cloud speech recogniser (a service and the microphone). The words heard are
// the system property "speech.words"; startListening reports them on the main thread as the
// service does: speech began, the result as {"ws":[{"cw":[{"w":word}]}, ...]}, speech ended.
// Nothing heard: onError.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		final String heard = System.getProperty("speech.words", "").trim();
		handler.post(new Runnable() {
			public void run() {
				if (heard.isEmpty()) {
					listener.onError(new SpeechError("no speech"));
					return;
				}
				listener.onBeginOfSpeech();
				try {
					JSONArray ws = new JSONArray();
					for (String word : heard.split("\\s+")) {
						ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word))));
					}
					listener.onResult(new RecognizerResult(new JSONObject().put("ws", ws).toString()), true);
				} catch (JSONException e) {
					listener.onError(new SpeechError(e.getMessage()));
				}
				listener.onEndOfSpeech();
			}
		});
		return 0;
	}
}
