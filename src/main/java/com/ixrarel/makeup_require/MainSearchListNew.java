/*
 * Search screen: the user types a term, the term is saved to the local SQLite search history, and
 * MainSearchList opens to show the results. The text watcher drives the screen state. Empty input
 * shows the stored history and labels the search button "取消". Typed input hides the history and
 * labels the button "搜索". A search always writes to the "user" table. When the static
 * PersonList.denglu flag is true, it also writes to "usernamepass" with TabBar.personname and
 * PersonList.locationd. The db and cursor fields are reopened and closed inside each method, so no
 * connection stays open between calls.
 */
package com.ixrarel.makeup_require;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

public class MainSearchListNew extends Activity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener {
	private EditText ed1;
	private Button searchlist;
	private Button goback;
	private Button clear;
	private Button gotovoice;
	private ListView list1;
	//上传参数
	String searchtext;
	String time;
	String address;
	MySqlHelp msh;
	Cursor cursor;
	SQLiteDatabase db;
	boolean status;
	/**
	 * Written by getNowTime and stored in the "pass" column, so each history row carries a
	 * readable time string, not a password.
	 */
	String times;
	String locationd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_main_search_list);
		findviews();
		ActivityManager.getInstance().addActivity(this);
		// Fills the history list at once, because afterTextChanged only refreshes it when the text
		// changes to empty.
		updateList();
	}
	// find views...
	private void findviews() {
		ed1 = (EditText) findViewById(R.id.ed1);
		ed1.addTextChangedListener(this);
		searchlist = (Button) findViewById(R.id.searchlist);
		searchlist.setOnClickListener(this);
		goback = (Button) findViewById(R.id.goback);
		goback.setOnClickListener(this);
		clear = (Button) findViewById(R.id.clear);
		clear.setOnClickListener(this);
		gotovoice = (Button) findViewById(R.id.gotovoice);
		gotovoice.setOnClickListener(this);
		msh = new MySqlHelp(this);
		list1 = (ListView) findViewById(R.id.list1);
		list1.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
		{
			Intent intt = new Intent(this, TabBar.class);
			startActivity(intt);
			break;
		}
		case R.id.searchlist:
			// The label is set by afterTextChanged, so "取消" means the field is empty and the
			// button goes back to TabBar instead of searching.
			if(searchlist.getText().toString().equals("取消"))
			{
			Intent intt = new Intent(this, TabBar.class);
			startActivity(intt);
			}
			else
		{
			// getXiaoData already calls finish(), but finish() does not stop this method, so
			// getDaData still runs afterwards and reads the same ed1 text.
			status=PersonList.denglu;
			if(status==true )
			{
				getXiaoData();
				getDaData();
			}
			else
			{
				getXiaoData();	
			}
		}
			break;
		case R.id.clear:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("确定要清楚历史记录嘛？");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							goclear();

						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}

					});
			builder.create().show();
			break;
		case R.id.gotovoice:
			Intent intabd = new Intent(this,VoiceInput.class);
			startActivity(intabd);
			break;
		default:
			break;
		}
	}
	
	private void getDaData() {
		String personname = TabBar.personname;
		searchtext = ed1.getText().toString();
		// A null location, as after logout or before a fix, is stored as "地点:未定位" instead of the
		// text "null".
		if(PersonList.locationd==null)
			locationd="地点:未定位";
		else
			locationd="地点:"+PersonList.locationd;

		getNowTime();
		db = msh.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", searchtext);
		values.put("pass", times);
		values.put("person", personname);
		values.put("location", locationd);
		db.insert("usernamepass", null, values);
		db.close();
	}
	private void getXiaoData() {
		searchtext = ed1.getText().toString();
		getNowTime();
		db = msh.getWritableDatabase();
		ContentValues values = new ContentValues();
			values.put("name", searchtext);
			values.put("pass", times);
		db.insert("user", null, values);
		db.close();
		getResultList();
	}
	
	
	
	// clear List
	private void goclear() {
		// Deleting by name removes every row that shares that name at once, so duplicate search
		// terms are all cleared together.
		db = msh.getWritableDatabase();
		cursor = db.query("user", null, null, null, null, null, null);
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			db.delete("user", "name=?", new String[] { cursor.getString(cursor
					.getColumnIndex("name")) });
		}
		cursor.close();
		db.close();
		// Closing the helper is harmless here, because updateList calls getWritableDatabase again
		// and reopens it.
		msh.close();
		updateList();
	}

	// get List
	private void getResultList() {
		Intent intt = new Intent(this, MainSearchList.class);
		intt.putExtra("searchtext", searchtext);
		startActivity(intt);
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	public void afterTextChanged(Editable s) {
		if (ed1.getText().toString().length() == 0) {
			searchlist.setText("取消");
			updateList();
			// setAlpha needs API 11, which is why the method carries @SuppressLint("NewApi").
			list1.setAlpha(1f);
		
		} else {
			searchlist.setText("搜索");
			// Hiding uses alpha 0 rather than changing visibility, so the list keeps its layout
			// space.
			list1.setAlpha(0f);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	private void updateList() {
		db = msh.getWritableDatabase();
		cursor = db.query("user", null, null, null, null, null, null);
		// The array is sized from the cursor count, so an empty table gives an empty list and no
		// rows to click.
		String[] info = new String[cursor.getCount()];
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			String texttwo = cursor.getString(cursor.getColumnIndex("name"));
			info[i] = texttwo;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_singlechoice, info);
		list1.setAdapter(adapter);
		cursor.close();
		db.close();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		db = msh.getWritableDatabase();

		// Repeats the unsorted query from updateList and takes the same position, so the clicked
		// row maps to the adapter entry only while both queries return rows in the same order.
		cursor = db.query("user", null, null, null, null, null, null);
		cursor.moveToPosition(position);
		String searchlisttext = cursor.getString(cursor.getColumnIndex("name"));
		cursor.close();
		db.close();
		Intent inttt = new Intent(this, MainSearchList.class);
		inttt.putExtra("searchtext", searchlisttext);
		startActivity(inttt);
		finish();
	}

	// get real time..
			private void getNowTime() {
				Time t = new Time();
				t.setToNow();
				int year = t.year;
				// Time.month is zero-based, so a month field of 2 becomes "3月". Values are not
				// zero-padded, so 5 minutes prints as "5分".
				int month = t.month + 1;
				int date = t.monthDay;
				int hour = t.hour;
				int minute = t.minute;
				int second = t.second;
				times = "时间：" + year + "年" + month + "月" + date + "日" + hour
						+ "时" + minute + "分" + second + "秒";
				}

		//禁用手机本身功能
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {          
		    // Pressing back returns to TabBar and closes this screen. The method returns false for
		    // every key without calling super.
		    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
		    	Intent intt = new Intent(this, TabBar.class);
				startActivity(intt);
		        finish();
		    }
			return false;
		} //end onKeyDown
}
