/*
 * Turns a 13-digit barcode, typed or scanned, into a product name by posting a search form to the
 * barcode service in a WebView, then opens ZxingMainSearchList with that name. Both paths build
 * the form body as urlone + code + urltwo, install the JavaScriptRunZxing bridge as "local_obj"
 * together with MywebClient, and post the body as GB2312 bytes. A progress dialog then waits a
 * fixed 10 seconds and reads the static JavaScriptRunZxing.name. A missing name is reported as an
 * unregistered product.
 */
package com.ixrarel.makeup_require;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

@SuppressLint("JavascriptInterface")
public class ZxingInput extends Activity implements View.OnClickListener{
	private Button sure,changezxing,gono;
	private EditText ed2;
	WebView web;
	/**
	 * url is the form's POST target, newurl holds the last body built, and processzxing holds the
	 * typed code.
	 */
	String url = BuildConfig.BARCODE_SERVICE+"/searchResult2.aspx",newurl,processzxing;
	ProgressDialog MyDialog;
	//查询表单的前半部分，其后接条码
	String urlone = "__VIEWSTATE=%2FwEPDwULLTEzODQxNzY5NjMPZBYCAgEPZBYIAgEPDxYCHgRUZXh0BQ00ODkxMzM4MDIwOTQ3ZGQCBQ8PFgIfAAUh5pqC5pe25rKh5pyJ5oKo6KaB5om%2B55qE5ZWG5ZOB77yBZGQCCQ8PFgQeC1JlY29yZGNvdW50AgEeDkN1c3RvbUluZm9UZXh0BY4B5oC76K6w5b2V5pWw77yaPGZvbnQgY29sb3I9ImJsdWUiPjxiPjE8L2I%2BPC9mb250PiDmgLvpobXmlbDvvJo8Zm9udCBjb2xvcj0iYmx1ZSI%2BPGI%2BMTwvYj48L2ZvbnQ%2BIOW9k%2BWJjemhte%2B8mjxmb250IGNvbG9yPSJyZWQiPjxiPjE8L2I%2BPC9mb250PmRkAgsPFgIeB1Zpc2libGVoZGTqaJpXIDLwM6GWsh7rmXL7IbBZsw%3D%3D&__EVENTVALIDATION=%2FwEWAwKuraXKBALd5eLQCQLmjL2EB%2B3mOvPjXaNUKkfFnOe8F88ztM5d&keyword=";
	/**
	 * Appended after the barcode to close the form body, so urlone + code + urltwo forms one
	 * complete body.
	 */
	String urltwo = "&gdsBtn=%C9%CC%C6%B7%CB%D1%CB%F7";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉顶部标题栏
		setContentView(R.layout.zxingnew);
		ActivityManager.getInstance().addActivity(this);//加入到任务栈
		
		web = (WebView)findViewById(R.id.web);
		changezxing = (Button)findViewById(R.id.changezxing);
		changezxing.setOnClickListener(this);
		gono = (Button)findViewById(R.id.gono);
		gono.setOnClickListener(this);
		sure = (Button)findViewById(R.id.sure);
		sure.setOnClickListener(this);
		ed2 = (EditText)findViewById(R.id.ed2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// Only the length is checked, so any 13 characters pass. The typed text goes into the
			// body as it is, while a scanned code is URL-encoded first.
			if(ed2.getText().length() == 13){
				processzxing= ed2.getText().toString();
				getInputZxing();
			}else {
				Toast.makeText(getApplicationContext(), "请输入有效的13位序列号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.changezxing:
			changeZxing();
			break;
		case R.id.gono:
			Intent inttt = new Intent(this, TabBar.class);
			startActivity(inttt);
			break;
		default:
			break;
		}
	}

	private void getInputZxing() {
		newurl = urlone+processzxing+urltwo;
		web.getSettings().setJavaScriptEnabled(true);
		web.addJavascriptInterface(new JavaScriptRunZxing(), "local_obj");
		web.setWebViewClient(new MywebClient());
		// The body is turned into GB2312 bytes, the same charset the scanned code is URL-encoded
		// with.
		web.postUrl(url, EncodingUtils.getBytes(newurl, "gb2312"));
		MyDialog = ProgressDialog.show(ZxingInput.this,"正在处理扫描结果中"," 请稍后 ... ",true);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The check stops the delayed callback from touching the dialog or starting an
				// activity once this screen is gone.
				if (isDestroyed()) return;
				String searchname=JavaScriptRunZxing.name;
				// Here only null counts as not found; the scan path also treats an empty name as
				// not found.
				if (searchname == null) {
					Toast.makeText(getApplicationContext(), "你输入的产品未在物品编码中心备案", Toast.LENGTH_SHORT).show();
					MyDialog.dismiss();
				}else {
					MyDialog.dismiss();
					Intent intba = new Intent(ZxingInput.this, ZxingMainSearchList.class);
					intba.putExtra("searchname", JavaScriptRunZxing.name);
					startActivity(intba);
				}
			}
		}, 10000);
	}

	private void changeZxing() {
		Toast.makeText(this, "扫描。。。。", Toast.LENGTH_SHORT).show();
		Intent startScan = new Intent(this, CaptureActivity.class);
		// Request code 0 is never checked; onActivityResult acts on any RESULT_OK.
		startActivityForResult(startScan, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			// The scanner screen returns the decoded text in the "result" extra.
			String result = extras.getString("result");
			System.out.println(result);
			try {
				newurl = urlone+URLEncoder.encode(result, "gb2312")+urltwo;
			} catch (UnsupportedEncodingException e) {
				// The checked exception is rethrown unchecked. It only arises if the runtime does
				// not support GB2312.
				throw new RuntimeException(e);
			}
			web.getSettings().setJavaScriptEnabled(true);
			web.addJavascriptInterface(new JavaScriptRunZxing(), "local_obj");
			web.setWebViewClient(new MywebClient());
			web.postUrl(url, EncodingUtils.getBytes(newurl, "gb2312"));
			MyDialog = ProgressDialog.show(ZxingInput.this,"正在处理扫描结果中"," 请稍后 ... ",true);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (isDestroyed()) return;
					// The dialog is dismissed before branching, so both outcomes close it.
					MyDialog.dismiss();
					String searchname=JavaScriptRunZxing.name;
					if (searchname == null || searchname.equals("")) {
						Toast.makeText(getApplicationContext(), "你输入的产品未在物品编码中心备案", Toast.LENGTH_SHORT).show();
					}else {
						Intent intba = new Intent(ZxingInput.this, ZxingMainSearchList.class);
						intba.putExtra("searchname", searchname);
						startActivity(intba);
					}
				}
			}, 10000);
			
		}
	}
}
