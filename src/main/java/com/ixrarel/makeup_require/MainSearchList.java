/*
 * Runs one product search and lets the user open a single record from the results. The keyword
 * posted as "productname" goes to the record service on a background task, and the JSON "list" in
 * the answer fills listprocess with display rows and searchIdList with ids in the same order. A 4
 * s timer started with each search then binds the rows or sends the user to the retry screen.
 * Tapping a row posts its id to a second endpoint and hands the raw answer to ProcessList. A
 * search started from the button also writes the keyword and time to the local database, and when
 * PersonList.denglu is true it writes a second row with person and place.
 */
package com.ixrarel.makeup_require;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class MainSearchList extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,TextWatcher  {
	MySqlHelp msh;
	private ListView list1;
	HttpClient client;
	private EditText ed1;
	private Button goback,searchlist;
	ProgressDialog MyDialog;
	SQLiteDatabase db;
	Cursor cursor;
	String times;
	String locationd;
	String searchtext;
	String company,processname,processid;
	/**
	 * Holds one entry per row of listprocess at the same index, and onItemClick reads it by list
	 * position, so both lists must always be filled and cleared together.
	 */
	private List<String> searchIdList = new ArrayList<String>();
	int searchId;
	String newprocessid;
	/**
	 * Copied from PersonList.denglu on each button search, and it decides whether the second
	 * database row is written.
	 */
	boolean status;
	String url=BuildConfig.RECORD_SERVICE+"/fwAction.do?method=getBaNewInfoPage";
	List<Map<String, Object>> listprocess= new ArrayList<Map<String,Object>>();
	String listurl=BuildConfig.RECORD_SERVICE+"/fwAction.do?method=getBaInfo";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_search_list);
		ActivityManager.getInstance().addActivity(this);
		searchtext = getIntent().getStringExtra("searchtext");
		findviews();
	}
	
	
	private void findviews() {
		msh = new MySqlHelp(MainSearchList.this);
		list1= (ListView) findViewById(R.id.list1);
		list1.setOnItemClickListener(this);
		client=new DefaultHttpClient();
		ed1= (EditText) findViewById(R.id.ed1);
		// The text is set before the watcher is added, so this first fill does not run
		// afterTextChanged and the button keeps its layout label until the user edits.
		ed1.setText(searchtext);
		ed1.addTextChangedListener(this);
		searchlist= (Button) findViewById(R.id.searchlist);
		searchlist.setOnClickListener(this);
		goback= (Button) findViewById(R.id.goback);
		goback.setOnClickListener(this);
		// The first search starts straight away with the passed keyword and writes nothing to the
		// database.
		getResultList();
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}



	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.goback:
			Intent intb = new Intent(MainSearchList.this,TabBar.class);
			startActivity(intb);
			break;
		case R.id.searchlist:
			// The label reads "取消" only after afterTextChanged has seen an empty field, so in that
			// state the button takes the user back to TabBar instead of searching.
			String searchdes = searchlist.getText().toString();
			if(searchdes.equals("取消")){
				Intent intt = new Intent(MainSearchList.this,TabBar.class);
				startActivity(intt);
				break;
			}else if(listprocess.size()==0){
				System.out.println("caonima");
				break;
			}
			else{
				status = PersonList.denglu;
				if(status==true){
					// getXiaoData runs first, so the "user" row is written and the network request
					// started before the "usernamepass" row. Each method reads the field and the
					// clock separately.
					getXiaoData();
					getDaData();
					
				}else{
					
					getXiaoData();
				}
			}
			break;
		}
		
	}


	/**
	 * Writes one "usernamepass" row holding the keyword, the time text, TabBar.personname and a
	 * place label. A null PersonList.locationd gives the label "地点:未定位".
	 */
	private void getDaData() {
		String personname = TabBar.personname;
		if(PersonList.locationd==null){
			locationd = "地点:未定位";
		}else{
			locationd = "地点:"+PersonList.locationd;
		}
		searchtext = ed1.getText().toString();
		getNowTime();
		// The helper's database is opened for this single insert and closed right after it, as in
		// getXiaoData.
		db =msh.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", searchtext);
		values.put("pass", times);
		values.put("person", personname);
		values.put("location", locationd);
		db.insert("usernamepass", null, values);
		db.close();
		
	}


	/**
	 * Empties both lists together so positions stay aligned. It then logs the keyword and time to
	 * the "user" table and starts a new request with the current field text.
	 */
	private void getXiaoData() {
		listprocess.clear();
		searchIdList.clear();
		list1.setAdapter(null); // the rows shown are gone until the new results are bound
		searchtext = ed1.getText().toString();
		getNowTime();
		db =msh.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", searchtext);
		values.put("pass", times);
		db.insert("user", null, values);
		db.close();
		getResultList();
	}


	private void getNowTime() {
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		// Time.month counts from 0, so January comes in as 0 and is shown as 1. No field is
		// zero-padded, so minute 7 appears as "7分".
		int month = t.month+1;
		int date=t.monthDay;
		int hour=t.hour;
		int minute=t.minute;
		int second = t.second;
		times = "时间："+year+"年"+month+"月"+date+"日"+hour+"时"+minute+"分"+second+"秒";
		
	}
	
	private void getResultList() {
		// The request is started before the dialog is created. This is still safe because
		// onPostExecute runs later on this same UI thread, by which time MyDialog has been
		// assigned.
		readNet(url);
		MyDialog = ProgressDialog.show(this, "搜索中", " 请稍后 ... ", true);
		// show the results after a fixed wait, or go back to the search page if none arrived
		Handler m = new Handler();
		 // After a fixed 4000 ms the dialog is closed and the list is shown only if rows have
		 // arrived. With no answer yet, or one that could not be read, the dialog still shows and
		 // the user is sent to the retry screen, even if data lands afterwards; a failed request
		 // or an answer with no rows has already sent the user there.
		 m.postDelayed(new Runnable() {
		        @Override
		        public void run() {
		        	 // isShowing must be read before dismiss, because after dismiss it is always
		        	 // false.
		        	 boolean waiting = MyDialog.isShowing();
		        	 MyDialog.dismiss();
		        	 if(listprocess.size()==0&&waiting){
		        		 Toast.makeText(getApplicationContext(), "你的网络速度过慢，加载失败，请重新搜索", Toast.LENGTH_SHORT).show();
		        		 
		        		 
		        		 Intent intab=new Intent(MainSearchList.this,MainSearchListNew.class);
							startActivity(intab);
		        	 }else if(listprocess.size()!=0){
		        		 getAdapter();
		        	 }
		        }

		   }, 4000);

	}




	/**
	 * The keys map in order to the row views: picture to imgId, name to nameTxt, id (the company
	 * name) to desTxt, and search to searchTxt.
	 */
	private void getAdapter() {
		SimpleAdapter ada=new SimpleAdapter(MainSearchList.this, listprocess,
				R.layout.mylistviewnew, new String[]{"picture","name","id","search"}, new int[]{
		    R.id.imgId,R.id.nameTxt,R.id.desTxt,R.id.searchTxt});
		System.out.println(listprocess);
		list1.setAdapter(ada);
	}


	private void readNet(final String url) {
		new AsyncTask<String, Void,String>() {


			@Override
			protected String doInBackground(String... params) {
				// searchtext is read on the background thread when the request body is built, not
				// when readNet is called.
				String urlString = params[0];
				HttpPost post=new HttpPost(urlString);
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				try { 
					list.add(new BasicNameValuePair("productname", searchtext));
					// Every Java runtime must support UTF-8, so in practice this catch is never
					// reached.
					UrlEncodedFormEntity entity=new UrlEncodedFormEntity(list, "UTF-8");
					post.setEntity(entity);
						} catch (UnsupportedEncodingException e){
				}
	                try {
	                	HttpResponse response = client.execute(post);
						// Any answer body is returned as text, whatever its HTTP status. Only a
						// thrown protocol or I/O error produces null.
						return  EntityUtils.toString(response.getEntity());
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
			}
			
		
			@Override
			protected void onPostExecute(String result) {
				// A null result means the request failed, so the dialog is closed here and the
				// retry screen opened. The timer then finds the dialog closed and the list empty,
				// and does nothing.
				if(result==null){
					MyDialog.dismiss();
					Toast.makeText(getApplicationContext(), "你的网络状态不佳，请确认好网络问题", Toast.LENGTH_SHORT).show();
					Intent intt = new Intent(MainSearchList.this,MainSearchListNew.class);
					startActivity(intt);
				}else{
				
				try {
					JSONObject dataJson = new JSONObject(result);
					System.out.println("json解析成功");
					// getJSONArray throws if "list" is absent. The catch below then leaves the
					// dialog open for the timer to handle.
					JSONArray list = dataJson.getJSONArray("list");
					if(list.length()!=0){
					for (int i = 0; i < list.length(); i++) {
						JSONObject tempJson = list.optJSONObject(i);
						// getString throws JSONException when a field is missing. That ends the
						// loop, keeps the rows parsed so far and leaves the dialog to the 4 s check.
						processname = tempJson.getString("productname");
						company= tempJson.getString("apply_enter_name");
						processid=tempJson.getString("newprocessid");
						String search = "搜索关键字:"+searchtext;
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", processname);
						map.put("id", company);
						map.put("search", search);
						map.put("picture", R.drawable.hufu);
						listprocess.add(map);
						System.out.println("aaa");
						
						// The id is added in the same pass as its row, which keeps searchIdList
						// aligned with listprocess.
						searchIdList.add(processid);
					}
					
					// Closing the dialog here tells the timer the answer has been read, so it
					// binds the rows without sending the user away.
					MyDialog.dismiss();
					}else{
						Toast.makeText(getApplicationContext(), "您输入的产品名字未备案或不存在", Toast.LENGTH_SHORT).show();
						MyDialog.dismiss();
						Intent intb = new Intent(MainSearchList.this,MainSearchListNew.class);
						startActivity(intb);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("json解析错误");
				}
			}
				
			}
		}.execute(url);
	
	}

	
	

	/**
	 * The MyDialog field is reused for the detail load, so the dialog is shown before the request
	 * starts and readList's onPostExecute closes it.
	 */
	private void productNameActivity(String searchProcessIdtwo) {
		MyDialog = ProgressDialog.show(this, "正在读取数据", " 请稍后 ... ", true);
		readList(listurl,searchProcessIdtwo);

	}
	
	
	/**
	 * Posts the id as "processid". onPostExecute always opens ProcessList, passing the raw answer
	 * as "result" (null if the request failed) along with newprocessid.
	 */
	private void readList(final String listurl, final String processid) {
		new AsyncTask<String, Void,String>() {


			@Override
			protected String doInBackground(String... params) {
				String urlString = params[0];
				HttpPost post=new HttpPost(urlString);
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				try { 
					list.add(new BasicNameValuePair("processid", processid));
					UrlEncodedFormEntity entity=new UrlEncodedFormEntity(list, "UTF-8");
					post.setEntity(entity);
						} catch (UnsupportedEncodingException e){
				}
	                try {
	                	HttpResponse response = client.execute(post);
						return  EntityUtils.toString(response.getEntity());
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
			}
			
		
			@Override
			protected void onPostExecute(String result) {
				MyDialog.dismiss();
				Intent intab=new Intent(MainSearchList.this,ProcessList.class);
				intab.putExtra("result", result);
				// newprocessid was set in onItemClick to the same id that was posted.
				intab.putExtra("newprocessid", newprocessid);
				startActivity(intab);
				
			}
		}.execute(listurl);
	
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		System.out.println(position);

    	searchId = position;
    	
    	// The clicked position indexes searchIdList directly. For example, tapping the third row
    	// sends the third id from the last parsed answer.
    	newprocessid=searchIdList.get(searchId);
    	productNameActivity(newprocessid);
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty field turns the button into "取消" and any text turns it back to "搜索". onClick
		// compares against these exact labels.
		if(ed1.getText().toString().length()==0){
			
			searchlist.setText("取消");
		}else {
			searchlist.setText("搜索");
		}
		
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& e.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intt = new Intent(MainSearchList.this, TabBar.class);
			startActivity(intt);
			this.finish();
		}
		// Back moves to TabBar and finishes this screen. Every key, back included, returns false
		// and super.onKeyDown is not called.
		return false;
	}
	
}
