/*
 * Shows a start screen for searching records. Each of eight shortcut buttons opens MainSearchList
 * with its own fixed keyword and then closes this screen. Focusing the text field opens
 * MainSearchListNew instead, also closing this screen. The bottom button opens a two-choice
 * feedback dialog, and oulaiya only shows a toast. Click and focus events both arrive at this one
 * object and are told apart by view id.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One object serves as both the focus listener for ed and the click listener for the buttons, so
 * onClick must switch on the view id to tell the sources apart.
 */
public class MainSearch extends Activity implements View.OnFocusChangeListener,View.OnClickListener{
	private EditText ed;
	WebView web;
	ProgressDialog MyDialog;
	String newurl;
	private Button search,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,bottom,oulaiya,searchall;
	private TextView tvlogin;
	private boolean login=false;
	public String id="";
	String urlone = "__VIEWSTATE=%2FwEPDwULLTEzODQxNzY5NjMPZBYCAgEPZBYIAgEPDxYCHgRUZXh0BQ00ODkxMzM4MDIwOTQ3ZGQCBQ8PFgIfAAUh5pqC5pe25rKh5pyJ5oKo6KaB5om%2B55qE5ZWG5ZOB77yBZGQCCQ8PFgQeC1JlY29yZGNvdW50AgEeDkN1c3RvbUluZm9UZXh0BY4B5oC76K6w5b2V5pWw77yaPGZvbnQgY29sb3I9ImJsdWUiPjxiPjE8L2I%2BPC9mb250PiDmgLvpobXmlbDvvJo8Zm9udCBjb2xvcj0iYmx1ZSI%2BPGI%2BMTwvYj48L2ZvbnQ%2BIOW9k%2BWJjemhte%2B8mjxmb250IGNvbG9yPSJyZWQiPjxiPjE8L2I%2BPC9mb250PmRkAgsPFgIeB1Zpc2libGVoZGTqaJpXIDLwM6GWsh7rmXL7IbBZsw%3D%3D&__EVENTVALIDATION=%2FwEWAwKuraXKBALd5eLQCQLmjL2EB%2B3mOvPjXaNUKkfFnOe8F88ztM5d&keyword=";
	String urltwo = "&gdsBtn=%C9%CC%C6%B7%CB%D1%CB%F7";
	String url = BuildConfig.BARCODE_SERVICE+"/searchResult2.aspx";
	
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws at this call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_main_search);
		ActivityManager.getInstance().addActivity(this);
		findviews();
	}
	
	/**
	 * Only ed (focus) and ten buttons (btn1 to btn8, bottom, oulaiya) get listeners here, and
	 * these are exactly the ids that onClick and onFocusChange handle.
	 */
	private void findviews() {
		ed = (EditText)findViewById(R.id.ed1);
		// With this listener the field never takes typing on this screen: gaining focus sends the
		// user to the separate search screen.
		ed.setOnFocusChangeListener(this);
		web=(WebView)findViewById(R.id.web);
		search=(Button)findViewById(R.id.search);
		btn1=(Button)findViewById(R.id.btn1);	
		btn2=(Button)findViewById(R.id.btn2);	
		btn3=(Button)findViewById(R.id.btn3);
		btn4=(Button)findViewById(R.id.btn4);
		btn5=(Button)findViewById(R.id.btn5);
		btn6=(Button)findViewById(R.id.btn6);
		btn7=(Button)findViewById(R.id.btn7);
		btn8=(Button)findViewById(R.id.btn8);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		bottom= (Button) findViewById(R.id.bottom);
		bottom.setOnClickListener(this);
		oulaiya= (Button) findViewById(R.id.oulaiya);
		oulaiya.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each btn case puts its keyword in the "searchtext" extra, which MainSearchList reads in
		// onCreate and searches at once. After starting that screen, finish() closes this one.
		switch(v.getId()){
		case R.id.btn1:
			// For example, btn1 opens the list screen with its field already holding "护肤霜" and
			// that search already running.
			String searchtext = "护肤霜";
			Intent intb = new Intent(MainSearch.this,MainSearchList.class);
			intb.putExtra("searchtext", searchtext);
			startActivity(intb);
			this.finish();
			break;
		case R.id.btn2:
			String searchtexttwo = "洁面乳";
			Intent intc = new Intent(MainSearch.this,MainSearchList.class);
			intc.putExtra("searchtext", searchtexttwo);
			startActivity(intc);
			this.finish();
			break;
		case R.id.btn3:
			String searchtextthree = "面膜";
			Intent intd = new Intent(MainSearch.this,MainSearchList.class);
			intd.putExtra("searchtext", searchtextthree);
			startActivity(intd);
			this.finish();
			break;
		case R.id.btn4:
			String searchtextfour = "美甲液";
			Intent inte = new Intent(MainSearch.this,MainSearchList.class);
			inte.putExtra("searchtext", searchtextfour);
			startActivity(inte);
			this.finish();
			break;
		case R.id.btn5:
			String searchtextfive = "能量水";
			Intent intf = new Intent(MainSearch.this,MainSearchList.class);
			intf.putExtra("searchtext", searchtextfive);
			startActivity(intf);
			this.finish();
			break;
		case R.id.btn6:
			String searchtextsix = "口红";
			Intent intg = new Intent(MainSearch.this,MainSearchList.class);
			intg.putExtra("searchtext", searchtextsix);
			startActivity(intg);
			this.finish();
			break;
		case R.id.btn7:
			String searchtextseven = "活肤调理水";
			Intent inth = new Intent(MainSearch.this,MainSearchList.class);
			inth.putExtra("searchtext", searchtextseven);
			startActivity(inth);
			this.finish();
			break;
		case R.id.btn8:
			String searchtexteight = "洗颜乳";
			Intent inttt = new Intent(MainSearch.this,MainSearchList.class);
			inttt.putExtra("searchtext", searchtexteight);
			startActivity(inttt);
			this.finish();
			break;
		// oulaiya does not navigate; it only shows a short toast.
		case R.id.oulaiya:
			Toast.makeText(getApplicationContext(), "感谢的您的支持", Toast.LENGTH_SHORT).show();
			break;
		case R.id.bottom:
			getbottomDiglog();
			break;
		}
		
	}
	
	/**
	 * Builds and shows a dialog whose two buttons each show a different toast. A standard
	 * AlertDialog button also dismisses the dialog after its listener runs.
	 */
	private void getbottomDiglog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(MainSearch.this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("此APP的信息均来源于国家药监局网站");
		builder.setPositiveButton("点赞", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(getApplicationContext(), "感谢您的支持", Toast.LENGTH_SHORT).show();
			}
		});
		builder.setNegativeButton("不喜欢", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(getApplicationContext(), "我们会查漏补缺，做得更好", Toast.LENGTH_SHORT).show();
			}
		});
		AlertDialog adiglog = builder.create();
		adiglog.show();
		
	}

	/**
	 * Reacts only when focus is gained; losing focus does nothing. The screen is finished so the
	 * user does not land on it again with the field already focused.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			Intent intt = new Intent(MainSearch.this,MainSearchListNew.class);
			startActivity(intt);
			this.finish();
		}
		
	}
	
}
