/*
 * Looks up filing records by product name, shows them as a list, and loads the chosen record's
 * detail page before opening ZxingProcessList. The name comes from the "searchname" extra. After a
 * 1 s delay, readNet posts it on an AsyncTask, and onPostExecute parses the JSON "list" into
 * listprocess rows plus a parallel searchIdList of ids. An item tap loads the detail page into a
 * WebView with the JavaScriptRun bridge and clears JavaScriptRun.name. After 1.5 s it opens
 * ZxingProcessList, which reads JavaScriptRun's static fields.
 */
package com.ixrarel.makeup_require;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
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
public class ZxingMainSearchList extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView list1;
	private EditText ed1;
	private Button searchlist,goback,gotoback;
	/**
	 * Holds each row's newprocessid at the same index as its row in listprocess, so a list
	 * position maps straight to an id.
	 */
	private List<String> searchIdList = new ArrayList<String>();
	String processname,company;//记录产品名称和生产商
	String processid;//记录编号
	int searchId;//记录点击item的ID  是第几个
	WebView web;
	String url = BuildConfig.RECORD_SERVICE+"/fwAction.do?method=getBaNewInfoPage";//进行搜索的网址
	String searchtext;
	ProgressDialog MyDialog;
	HttpClient client;
	String searchname;
	/**
	 * Row data for the SimpleAdapter; its keys must match the from-array in getAdapter.
	 */
	List<Map<String, Object>> listprocess = new ArrayList<Map<String, Object>>();
	String newprocessid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉顶部标题栏
		setContentView(R.layout.zxing_main_search_list);
		ActivityManager.getInstance().addActivity(this);//加入到任务栈
		findviews();
	}

	private void findviews() {
		gotoback = (Button)findViewById(R.id.gotoback);
		gotoback.setOnClickListener(this);
		list1 = (ListView)findViewById(R.id.list1);
		list1.setOnItemClickListener(this);
		client = new DefaultHttpClient();
		searchname = getIntent().getStringExtra("searchname");
		// With no name there is nothing to search, so the user is sent back to TabBar with a retry
		// hint.
		if (searchname == null) {
			Intent intabb = new Intent(this, TabBar.class);
			startActivity(intabb);
			Toast.makeText(getApplicationContext(), "网络加载速度过慢，请重新扫描", Toast.LENGTH_SHORT).show();
		}else {
			// The search starts 1 s after the views are set up.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getZxingprocessinfo();
				}
			}, 1000);
		}
	}

	private void getZxingprocessinfo() {
		//获取列表信息
		readNet(url);
		// readNet only starts the task, and onPostExecute runs later on the main thread, so
		// MyDialog is assigned before any dismiss in that callback.
		MyDialog = ProgressDialog.show(ZxingMainSearchList.this,"正在获取结果中"," 请稍后 ... ",true);
		// getAdapter also runs after 3 s regardless of the task and binds whatever rows exist by
		// then. onPostExecute binds again when it finishes.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getAdapter();
			}
		}, 3000);
	}
	private void getAdapter() {
		// The keys picture, name, id and search feed the image, name, description and search text
		// views. The "id" key carries the company name, not the record id.
		SimpleAdapter ada = new SimpleAdapter(this, listprocess, R.layout.mylistviewnew, new String[]{"picture" , "name","id","search"},new int[]{R.id.imgId,R.id.nameTxt ,R.id.desTxt,R.id.searchTxt});
		System.out.println(listprocess);
		list1.setAdapter(ada);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	private void readNet(String url) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				
				// params[0] is the url passed to execute.
				String urlString = params[0];
				HttpPost post = new HttpPost(urlString);
				try {
					System.out.println("到底有没有"+searchname);
					List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();  
			        list.add(new BasicNameValuePair("productname", searchname));//产品名
			        // Asks the service for up to 30 records in one page.
			        list.add(new BasicNameValuePair("pageSize", "30"));
			        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,"UTF-8");//将list列表的数据形成一定格式的字符串
			        post.setEntity(entity);
				} catch (UnsupportedEncodingException e) {
				}
				// 发送数据
				try {
					HttpResponse response = client.execute(post);
					return EntityUtils.toString(response.getEntity());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// null tells onPostExecute that the request failed for any reason.
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				// A null result means no response arrived, so only the network message is shown
				// and nothing is bound.
				if (result == null) {
					MyDialog.dismiss();
					Toast.makeText(getApplicationContext(), "你的网络状态不佳，请确认好网络问题", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject dataJson = new JSONObject(result);
						System.out.println("json解析成功");
						JSONArray list = dataJson.getJSONArray("list");
						if (list.length() == 0) {
							Toast.makeText(getApplicationContext(), "您输入的产品名字未备案或不存在", Toast.LENGTH_SHORT).show();
							MyDialog.dismiss();
						}else {
							// Each record adds one row and one id in the same order. processname,
							// company and processid are overwritten on each pass and keep the last
							// record's values.
							for (int i = 0; i < list.length(); i++) {
								JSONObject tempJson = list.optJSONObject(i);
								processname = tempJson.getString("productname");
								company = tempJson.getString("apply_enter_name");
								processid = tempJson.getString("newprocessid");
								String search = "搜索关键字："+searchname;
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", processname);
								map.put("id", company);
								map.put("picture", R.drawable.hufu);
								map.put("search", search);
								listprocess.add(map);
								searchIdList.add(processid);
								MyDialog.dismiss();
								System.out.println("aaa");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						System.out.println("json解析错误");
						MyDialog.dismiss();
					}
					getAdapter();
				}
			}
		}.execute(url);
	}
	//查询产品数据
	private void productNameActivity(String searchProcessIdtwo) {
		// The same id is sent as both processid and nid.
		String urltwo = BuildConfig.RECORD_SERVICE+"/hzp_ba/fw/pz.jsp?processid="
				+ searchProcessIdtwo + "&nid=" +searchProcessIdtwo;
		System.out.println(urltwo);
		web = (WebView)findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		web.addJavascriptInterface(new JavaScriptRun(), "local_obj");
		web.setWebViewClient(new MywebClient());
		JavaScriptRun.name = null; // nothing read of this record yet
		web.loadUrl(urltwo);
		MyDialog = ProgressDialog.show(this,"正在读取数据"," 请稍后 ... ",true);
		// ZxingProcessList opens after 1.5 s whether or not the page has loaded. That screen
		// checks JavaScriptRun.name and offers a refresh while it is null.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intt = new Intent(ZxingMainSearchList.this, ZxingProcessList.class);
				MyDialog.dismiss();
				startActivity(intt);
			}
		}, 1500);
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes searchIdList, whose order matches listprocess and so the rows on
		// screen.
		searchId = position;
		newprocessid = searchIdList.get(searchId);
		System.out.println(newprocessid);
		productNameActivity(newprocessid);
	}
	@Override
	public void onClick(View v) {
		// Only gotoback is registered with this listener, so any click here returns to TabBar.
		Intent intab = new Intent(this, TabBar.class);
		startActivity(intab);
	}
	
}
