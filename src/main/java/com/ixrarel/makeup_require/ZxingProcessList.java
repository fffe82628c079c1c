/*
 * Shows one filing record's details from the static fields of JavaScriptRun and lets the user open
 * its two pictures. onCreate calls findprocesslist once. If JavaScriptRun.name is null, it shows a
 * dialog whose refresh button calls getprocesslist, which either fills the text views or, when the
 * name is still null, returns to findprocesslist and shows the dialog again. The picture paths are
 * passed as extras to IchnographyActivity and IsometricActivity.
 */
package com.ixrarel.makeup_require;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

@SuppressLint("JavascriptInterface")
public class ZxingProcessList extends Activity implements View.OnClickListener{
	private TextView name,time,company,made,address,number;
	private Button ichnography,isometric;
	String processInfo;
	ProgressDialog MyDialog;
	WebView web;
	String url;
	String ichnographyurl,isometricurl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉顶部标题栏
		setContentView(R.layout.zxingprocesslist);
		ActivityManager.getInstance().addActivity(this);//加入到任务栈
		// findviews must run first, because getprocesslist writes into these views.
		findviews();
		findprocesslist();
	}

	private void findprocesslist() {
		// Only name decides whether the record counts as loaded; the other fields are shown as
		// they are, null or not.
		if (JavaScriptRun.name==null) {
			AlertDialog.Builder bul = new AlertDialog.Builder(this);
			bul.setTitle("加载失败，点击刷新");
			bul.setPositiveButton("刷新", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getprocesslist();
				}
			});
			bul.create().show();
		}else {
			getprocesslist();
		}
	}
	
	private void getprocesslist() {
		if (JavaScriptRun.name==null) {
			findprocesslist();
		}else{
			name.setText(JavaScriptRun.name);
			time.setText(JavaScriptRun.time);
			company.setText(JavaScriptRun.company);
			made.setText(JavaScriptRun.made);
			address.setText(JavaScriptRun.address);
			number.setText(JavaScriptRun.number);
			// The paths are also kept in fields, but the buttons read JavaScriptRun directly when
			// clicked.
			ichnographyurl = JavaScriptRun.thepicturepath;
			isometricurl = JavaScriptRun.thepicturetwopath;
		}
	}

	private void findviews() {
		name = (TextView)findViewById(R.id.name);
		time = (TextView)findViewById(R.id.time);
		company = (TextView)findViewById(R.id.company);
		made = (TextView)findViewById(R.id.made);
		address = (TextView)findViewById(R.id.address);
		number = (TextView)findViewById(R.id.number);
		// The id is spelled ichnogrephy both in the layout lookup and in onClick, and the two must
		// match.
		ichnography = (Button)findViewById(R.id.ichnogrephy);
		ichnography.setOnClickListener(this);
		isometric = (Button)findViewById(R.id.isometric);
		isometric.setOnClickListener(this);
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
		case R.id.ichnogrephy:
			goTheIchnography();
			break;
		case R.id.isometric:
			goTheIsometric();
			break;
		default:
			break;
		}
	}
	private void goTheIsometric() {
		Intent inttb = new Intent(this, IsometricActivity.class);
		// The path is read when the button is clicked, so it is the static value at that moment,
		// not necessarily the one shown on load.
		inttb.putExtra("thepathtwo", JavaScriptRun.thepicturetwopath);
		startActivity(inttb);
	}
	private void goTheIchnography() {
		Intent intt = new Intent(this, IchnographyActivity.class);
		intt.putExtra("thepathone", JavaScriptRun.thepicturepath);
		startActivity(intt);
	}
}
