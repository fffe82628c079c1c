/*
 * Lets the user dictate a search phrase, edit it and send it to the search list screen. In
 * onClick, a button tap either clears the text box, starts a new speech recognizer wired to
 * mRecognizerListener, or opens MainSearchList with the box contents as the "searchtext" extra.
 * Recognized text arrives in the listener's onResult as JSON and is appended to the shared
 * EditText, so several dictations add up until the box is cleared.
 */
package com.ixrarel.makeup_require;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceInput extends Activity implements View.OnClickListener{
	Button voice,gosearch,clear;
	EditText getvoice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉顶部标题栏
		setContentView(R.layout.voice_input);
		// initview must come after setContentView, because findViewById needs the inflated layout.
		initview();
		ActivityManager.getInstance().addActivity(this);
	}

	private void initview() {
		voice = (Button)findViewById(R.id.voice);
		voice.setOnClickListener(this);
		gosearch = (Button)findViewById(R.id.gosearch);
		gosearch.setOnClickListener(this);
		clear = (Button)findViewById(R.id.clear);
		clear.setOnClickListener(this);
		getvoice = (EditText)findViewById(R.id.getvoice);
		// The speech utility is registered in onCreate, before any voice tap can create a
		// recognizer in onClick.
		SpeechUtility.createUtility(VoiceInput.this, "appid=YOUR_APP_ID");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear:
			getvoice.setText("");
			break;
		case R.id.voice:
			// A new recognizer is built on every tap of the voice button. The parameters select
			// the dictation domain, Chinese and Mandarin.
			SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(VoiceInput.this, null);
			mIat.setParameter("domain", "iat");
			mIat.setParameter("language", "zh_cn");//设置语言
			mIat.setParameter("accent", "mandarin");//设置语言区域	
			mIat.startListening(mRecognizerListener);
			break;
		case R.id.gosearch:
			Intent intad = new Intent(VoiceInput.this,MainSearchList.class);
			intad.putExtra("searchtext", getvoice.getText().toString());
			startActivity(intad);
			break;
		default:
			break;
		}
	}
	/**
	 * Only results, errors and the start and end of speech are acted on; volume changes and other
	 * events are ignored.
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		
		@Override
		public void onVolumeChanged(int arg0) {
			
		}
		
		@Override
		public void onResult(RecognizerResult recognizerResult, boolean arg1) {
			// The result is JSON whose "ws" array holds word slots, each with a "cw" array of
			// candidates whose "w" field is the text. Every candidate of every slot is appended in
			// order; for example {"ws":[{"cw":[{"w":"口红"}]},{"cw":[{"w":"。"}]}]} yields "口红".
			String resultString = recognizerResult.getResultString();
			StringBuffer ret = new StringBuffer();
			try {
				JSONTokener tokener = new JSONTokener(resultString);
				JSONObject joResult = new JSONObject(tokener);
				JSONArray words = joResult.getJSONArray("ws");
				for(int i=0;i<words.length();i++){
					JSONArray items = words.getJSONObject(i).getJSONArray("cw");
					for(int j = 0; j < items.length(); j++)
					{
						JSONObject obj = items.getJSONObject(j);
						String word = obj.getString("w");
						// Full stops are dropped so the text can go straight into a search.
						if (word.equals("。")) {
							continue;
						}
						System.out.println(word);
						ret.append(word);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Because the append comes after the catch, words parsed before a JSON error are still
			// added to the box.
			getvoice.append(ret);
		}
		
		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			
		}
		
		@Override
		public void onError(SpeechError arg0) {
			Toast.makeText(getApplicationContext(), "语音输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onEndOfSpeech() {
			Toast.makeText(getApplicationContext(), "结束说话", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onBeginOfSpeech() {
			Toast.makeText(getApplicationContext(), "开始说话", Toast.LENGTH_SHORT).show();
		}
	};
}
