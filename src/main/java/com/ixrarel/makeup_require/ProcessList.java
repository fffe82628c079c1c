/*
 * Shows one product's filing record and offers two image viewers for it. onCreate binds the views,
 * fills them from the JSON string passed in the "result" extra, then posts the "newprocessid"
 * extra to the attachment API on a background task. That task's reply supplies an ssid and two
 * file ids, from which the two download URLs are built; the buttons pass those URLs to the viewer
 * activities. The calls must keep their order: findviews creates the views and the HTTP client
 * that the other two use, and readpitcureurl needs processid, which findprocesslist sets.
 */
package com.ixrarel.makeup_require;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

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
public class ProcessList extends Activity implements View.OnClickListener{
	
	private TextView name;
	private TextView time;
	private TextView state;
	private TextView company;
	private TextView address;
	private TextView made;
	private TextView number;
	//接收进度查询的传值
	String result;
	/**
	 * Sent as the processId form field of the attachment request.
	 */
	String processid;
	String url;
	//查看图片的API接口
	String pictureurl=BuildConfig.RECORD_SERVICE+"/fwAction.do?method=getAttachmentCpbz";
	String processInfo;
	//设置2个URL
	String ichnographyurl;
	/**
	 * Both stay null until the attachment reply has been parsed, so a button pressed earlier
	 * passes a null extra.
	 */
	String isometricurl;
	//网络请求需要
	HttpClient client;
	//设置按钮
	private Button ichnography;
	private Button isometric;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.processlist);
		ActivityManager.getInstance().addActivity(this);
		findviews();
		findprocesslist();
		readpitcureurl(pictureurl,processid);
	}

	private void findprocesslist() {
		Intent intab=this.getIntent();
		result = intab.getStringExtra("result");
		processid = intab.getStringExtra("newprocessid");
		System.out.println(processid);
		StringBuffer madeTxt = new StringBuffer();
		try {
			// A missing key or wrong type throws JSONException before the first setText below, so
			// a bad record leaves every view as the layout defines it and only prints the trace.
			JSONObject dataJson = new JSONObject(result);
			System.out.println("json解析成功");
			String numberTxt = dataJson.getString("apply_sn");
			String timeTxt = dataJson.getString("provinceConfirm");
			String nameTxt = dataJson.getString("productname");
			String stateTxt = dataJson.getString("state");
			//设置scqyUnitinfo
			JSONObject list = dataJson.getJSONObject("scqyUnitinfo");
			String addressTxt = list.getString("enterprise_address");
			String companyTxt = list.getString("enterprise_name");
			//设置sjscqyList
			JSONArray productlista = dataJson.getJSONArray("sjscqyList");
			// Unlike getJSONObject, optJSONObject returns null for an empty array instead of
			// throwing, which lets the next line substitute blanks.
			JSONObject productlisttwo=productlista.optJSONObject(0);
			// an empty list names no actual maker
			if(productlisttwo==null) productlisttwo=new JSONObject().put("enterprise_name","").put("enterprise_address","");
			String truecompanyTxt = productlisttwo.getString("enterprise_name");
			String trueaddressTxt = productlisttwo.getString("enterprise_address");
			
			//对pfList处理，取出成分名
			JSONArray listmade = dataJson.getJSONArray("pfList");
			// Each ingredient name is followed by a comma, so cname values A and B give "A,B," and
			// an empty pfList leaves only the label.
			for (int i = 0; i < listmade.length(); i++) {
				JSONObject tempJson = listmade.optJSONObject(i);
				String maded = tempJson.getString("cname");
				madeTxt.append(maded+",");
			}
			//设置
			name.setText(nameTxt);
			number.setText("备案编号："+numberTxt);
			time.setText("备案日期："+timeTxt);
			company.setText("生产企业："+companyTxt+"\n"+"生产企业地址："+addressTxt);
			address.setText("实际生产企业："+truecompanyTxt+"\n"+"实际生产企业地址："+trueaddressTxt);
			made.setText("成分："+madeTxt);
			//状态的显示
			if(stateTxt.equals("备案完成")){
				state.setText("备案完成");
			}else{
				state.setText("备案未完成");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void findviews() {
		client=new DefaultHttpClient();
		name = (TextView) findViewById(R.id.name);
		state = (TextView) findViewById(R.id.state);
		time = (TextView) findViewById(R.id.time);
		company = (TextView) findViewById(R.id.company);
		made = (TextView) findViewById(R.id.made);
		address = (TextView) findViewById(R.id.address);
		number = (TextView) findViewById(R.id.number);
		
		ichnography=(Button) findViewById(R.id.ichnogrephy);
		ichnography.setOnClickListener(this);
		isometric=(Button) findViewById(R.id.isometric);
		isometric.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ichnogrephy:
				goTheIchnography();
				break;
			case R.id.isometric:
				goTheIsometric();
				break;
		}
	}

	private void goTheIsometric() {
		Intent inttb=new Intent(ProcessList.this,IsometricActivity.class);
		inttb.putExtra("thepathtwo", isometricurl);
		startActivity(inttb);
	}

	private void goTheIchnography() {
		Intent intt=new Intent(ProcessList.this,IchnographyActivity.class);
		intt.putExtra("thepathone", ichnographyurl);
		startActivity(intt);
	}

	
	
	//取出两张图片的ID，拼出下载地址
	private void readpitcureurl(String pictureurl,final String processid) {
		//执行网络发送参数执行
		AsyncTask<String, Void, String>task=new AsyncTask<String, Void, String>(){
			// Runs off the main thread and returns the response body, or null when the request
			// throws, which onPostExecute treats as nothing to do.
			@Override
			protected String doInBackground(String... params) {
				String urlString = params[0];
				//实例化
				HttpPost post =new HttpPost(urlString);
				try{
					//设置post参数
					List<BasicNameValuePair> paramss=new ArrayList<BasicNameValuePair>();
					paramss.add(new BasicNameValuePair("processId", processid));
					UrlEncodedFormEntity e = new UrlEncodedFormEntity(paramss, "UTF-8");
					post.setEntity(e);
				}catch(UnsupportedEncodingException ex){
					
				}
				//接收请求返回内容
				try {
					// Uses the client from findviews; the form body carries only processId.
					HttpResponse response=client.execute(post);
					return EntityUtils.toString(response.getEntity());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
			// Runs on the main thread, the same thread as the click handlers that read the URL
			// fields it writes.
			@Override
			protected void onPostExecute(String result) {
				System.out.println(result);
				if(result==null){
					return;
				}
				try {
					JSONObject dataJson = new JSONObject(result);
					String ssid = dataJson.getString("ssid");
					JSONArray pictureurllist = dataJson.getJSONArray("result");
					// The first entry becomes the isometric view and the second the ichnography
					// view; an array with fewer than two entries throws, and both URLs stay unset.
					JSONObject isometricfile=pictureurllist.getJSONObject(0);
					JSONObject ichnographyfile=pictureurllist.getJSONObject(1);
					String ichnographyid = ichnographyfile.getString("id");
					String isometricid = isometricfile.getString("id");
					// Both URLs share the service base and the ssid and differ only in fid; with
					// ichnographyid 12 and ssid s1, the query ends in fid=12&ssid=s1.
					ichnographyurl=BuildConfig.RECORD_SERVICE+"/download.do"
							+ "?method=downloadFile"
							+ "&fid="+
							ichnographyid +
							"&ssid="+
							ssid;
					isometricurl=BuildConfig.RECORD_SERVICE+"/download.do"
							+ "?method=downloadFile"
							+ "&fid="+
							isometricid +
							"&ssid="+
							ssid;
					System.out.println(ichnographyurl+"\n"+isometricurl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// The attachment URL arrives as params[0]; processid reaches the task through the final
		// parameter captured by the anonymous class.
		task.execute(pictureurl);
	}
	
}
