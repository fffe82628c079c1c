/*
 * Main tabbed screen: two tabs host the search and personal activities, and three buttons switch
 * tabs or start a product-code lookup. A lookup either opens a manual entry screen or runs a
 * scanner. The scanner's result is GB2312-encoded into a fixed form body and posted to the barcode
 * service inside a WebView with a JavaScript interface. Ten seconds later the static
 * JavaScriptRunZxing.name is read and, if set, passed to ZxingMainSearchList. The back key is
 * intercepted to confirm calling ActivityManager's exit.
 */
package com.ixrarel.makeup_require;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

public class TabBar extends TabActivity implements View.OnClickListener{
	WebView web;
	private RadioGroup radio;
	private Button main;
	private Button zxing;
	private Button set;
	String newurl;
	private TabHost mTabHost;
	private Intent mAIntent;
	private Intent mCIntent;
	//处理用户名传值
	static String personname;
	private long Time;
	String url = BuildConfig.BARCODE_SERVICE+"/searchResult2.aspx";
	/**
	 * Fixed, already URL-encoded form fields; the POST body is urlone, then the encoded code, then
	 * urltwo.
	 */
	String urlone ="__VIEWSTATE=%2FwEPDwULLTEzODQxNzY5NjMPZBYCAgEPZBYIAgEPDxYCHgRUZXh0BQ00ODkxMzM4MDIwOTQ3ZGQCBQ8PFgIfAAUh5pqC5pe25rKh5pyJ5oKo6KaB5om%2B55qE5ZWG5ZOB77yBZGQCCQ8PFgQeC1JlY29yZGNvdW50AgEeDkN1c3RvbUluZm9UZXh0BY4B5oC76K6w5b2V5pWw77yaPGZvbnQgY29sb3I9ImJsdWUiPjxiPjE8L2I%2BPC9mb250PiDmgLvpobXmlbDvvJo8Zm9udCBjb2xvcj0iYmx1ZSI%2BPGI%2BMTwvYj48L2ZvbnQ%2BIOW9k%2BWJjemhte%2B8mjxmb250IGNvbG9yPSJyZWQiPjxiPjE8L2I%2BPC9mb250PmRkAgsPFgIeB1Zpc2libGVoZGTqaJpXIDLwM6GWsh7rmXL7IbBZsw%3D%3D&__EVENTVALIDATION=%2FwEWAwKuraXKBALd5eLQCQLmjL2EB%2B3mOvPjXaNUKkfFnOe8F88ztM5d&keyword=";
	String urltwo="&gdsBtn=%C9%CC%C6%B7%CB%D1%CB%F7";
	ProgressDialog MyDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabbar);
		//拿到用户名
		getThepersonname();
		//设置好对象管理者
		ActivityManager.getInstance().addActivity(this);
		//设置一个跳转意图
		mAIntent=new Intent(TabBar.this,MainSearch.class);
		// Both intents must exist before setupIntent, which hands them to the tabs.
		mCIntent=new Intent(TabBar.this,PersonList.class);
		//初始化布局
		web = (WebView) findViewById(R.id.web);
		main = (Button) findViewById(R.id.main);
		set = (Button) findViewById(R.id.set);
		zxing = (Button) findViewById(R.id.zxing);
		zxing.setOnClickListener(this);
		main.setOnClickListener(this);
		set.setOnClickListener(this);
		//设置tab
		setupIntent();
	}
	
	
	//取出传过来的用户名
	private void getThepersonname() {
		// Read from the intent only while the static is null, so a later TabBar started with a
		// different extra keeps the earlier name.
		if(personname==null){
			Intent intent=this.getIntent();
			personname = intent.getStringExtra("personname");
		}
	}


	//下面两个方法配合设置tabhost
	private void setupIntent(){
		// mTabHost must be assigned before buildTabSpec runs, since specs are built from it. Both
		// tabs use the same label resource and differ in tag, icon and intent; the tags "new" and
		// "newthree" are what onClick selects by.
		mTabHost = getTabHost();
		mTabHost.addTab(buildTabSpec("new",R.string.newtwo,R.drawable.clickedmian,mAIntent));
		mTabHost.addTab(buildTabSpec("newthree",R.string.newtwo,R.drawable.mainthree,mCIntent));
	}
	private TabHost.TabSpec buildTabSpec(String tag,int resLabel,int resIcon,Intent content){
		return mTabHost.newTabSpec(tag).
				setIndicator(this.getString(resLabel),
				this.getResources().getDrawable(resIcon)).
				setContent(content);
	}
	
	
	private void getZxingDiglog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("请选择模式");
		builder.setPositiveButton("手动输入序列号", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//手动来输入
				Intent intab=new Intent(TabBar.this,ZxingInput.class);
				startActivity(intab);
			}
		});
		builder.setNegativeButton("序列号条码扫描", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//扫一扫
				getThezxing();
			}
		});
		AlertDialog dialog =builder.create();
		dialog.show();
	}

	private void getThezxing() {
		Toast.makeText(this, "扫描。。。。",Toast.LENGTH_SHORT).show();
		Intent startScan = new Intent(this,CaptureActivity.class);
		// Request code 0; onActivityResult does not check it and acts on any RESULT_OK result.
		startActivityForResult(startScan, 0);
	}
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan returns another result code and is ignored.
		if(resultCode==RESULT_OK){
			String result = data.getExtras().getString("result");
			System.out.println(result);
			try {
				// The code is GB2312-encoded into the keyword field, and the whole body is turned
				// into GB2312 bytes for postUrl, so characters in the code reach the service in
				// that charset.
				newurl=urlone+URLEncoder.encode(result, "gb2312")+urltwo;
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
			//这里就是开启JS交互进行数据的解析了
			web.getSettings().setJavaScriptEnabled(true);
			// The interface is registered under the name local_obj before the page loads, so
			// scripts in the posted result page can call it.
			web.addJavascriptInterface(new JavaScriptRunZxing(), "local_obj");
			web.setWebViewClient(new MywebClient());
			web.postUrl(url, EncodingUtils.getBytes(newurl, "gb2312"));
			//设置等待插件
			MyDialog=ProgressDialog.show(this, "正在处理扫描结果中"," 请稍后 ... ",true);
			// The result is read after a fixed 10 seconds; isDestroyed skips the dismissal and
			// navigation if the activity was destroyed during the wait.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(isDestroyed()) return;
					MyDialog.dismiss();
					//取出对象
					String searchname = JavaScriptRunZxing.name;
					// A null name after the wait is taken to mean the product has no record.
					if(searchname==null){
						Toast.makeText(getApplicationContext(), "你输入的产品未在物品编码中心备案", Toast.LENGTH_SHORT).show();
					}else{
					//跳转
					Intent intba=new Intent(TabBar.this,ZxingMainSearchList.class);
					intba.putExtra("searchname", JavaScriptRunZxing.name);
					startActivity(intba);
					}
				}
			}, 10000);
			
		}
	}
	//设置点击
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.main:
				System.out.println("aaa");
				// Selecting by tag relies on the tags added in setupIntent; the backgrounds are
				// swapped by hand to mark the active tab.
				mTabHost.setCurrentTabByTag("new");
				main.setBackgroundResource(R.drawable.mainbgg);
				set.setBackgroundResource(R.drawable.personbgg);
				break;
			case R.id.zxing:
				getZxingDiglog();
				break;
			case R.id.set:
				System.out.println("adadada");
				main.setBackgroundResource(R.drawable.maingetbg);
				set.setBackgroundResource(R.drawable.persongetbg);
				mTabHost.setCurrentTabByTag("newthree");
				break;
		}
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			// Only the press, ACTION_DOWN, opens the dialog and is kept from the superclass; the
			// release and every other key go through the default dispatch.
			if (event.getAction() == KeyEvent.ACTION_DOWN){
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("你确定退出嘛？");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Exits through ActivityManager, with which each screen here registers in
						// onCreate.
						ActivityManager.getInstance().exit();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				AlertDialog newdia=builder.create();
				newdia.show();
				return false;
			}else {
				return super.dispatchKeyEvent(event);
			}
		}else{
			return super.dispatchKeyEvent(event);
		}
		
	}

}
