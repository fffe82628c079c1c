/*
 * Lists saved searches from the usernamepass table in a ListView: every row for an administrator,
 * or only the current user's rows. findView reads PersonGoList.ismanager once to choose the mode
 * and builds the list. The user view matches against TabBar.personname. Each row's name, pass,
 * person and location columns become a map that SimpleAdapter binds to the historyview layout, and
 * the pass column fills the time slot. The clear button deletes rows from usernamepass and then
 * shows an empty list.
 */
package com.ixrarel.makeup_require;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//本页面显示搜索历史记录，包括清空。
public class History  extends Activity implements OnClickListener{
    SQLiteDatabase db;
	Cursor cursor;
	MySqlHelp msh;
	String personnametext;//本全局变量是为了获取用户名，好显示历史记录
	List<Map<String, Object>> listprocess = new ArrayList<Map<String, Object>>();//历史搜索记录（user）
	List<Map<String, Object>> listprocessd = new ArrayList<Map<String, Object>>();//历史搜索记录（管理员）
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// 去掉标题栏
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 设定当前View
			setContentView(R.layout.history);
			ActivityManager.getInstance().addActivity(this);
			findView();
	}
	private void findView() {
		
		 // Copied once when the screen is created, so a later change to PersonGoList.ismanager
		 // does not affect this screen.
		 ismanagerthree = PersonGoList.ismanager;
		statusTxt=(TextView)findViewById(R.id.statusTxt);
		msh=new MySqlHelp(this);
		gogogoback=(Button)findViewById(R.id.gogogoback);//返回（回到主页面） 
		gogogoback.setOnClickListener(this);
		cleartwo=(Button)findViewById(R.id.cleartwo);//清空整个历史记录
		cleartwo.setOnClickListener(this);
		list2 = (ListView) findViewById(R.id.list2);//显示历史记录的ListView
		
		// The else branch tests the exact opposite, so exactly one of the two lists is built.
		if(ismanagerthree)
		{
			statusTxt.setText("历史记录（管理员）");
			getthemanagerhistorylist();
		}
		else
		if(ismanagerthree==false)
		{
			statusTxt.setText("历史记录");
			getthehistorylist();
		}
	}
	
	//获得管理员的搜索历史记录
	private void getthemanagerhistorylist() {
		 db=msh.getWritableDatabase();
		 cursor = db.query("usernamepass", null, null, null, null, null,
					null);
		 for(int i=0;i<cursor.getCount();i++){
			 cursor.moveToPosition(i);
		  String searchname="搜索内容："+cursor.getString(cursor.getColumnIndex("name"));
		  // The pass column is what the row shows as its time.
		  String timess=cursor.getString(cursor.getColumnIndex("pass"));	
		  String personname=cursor.getString(cursor.getColumnIndex("person"));
		  String alocation=cursor.getString(cursor.getColumnIndex("location"));
		  Map<String, Object> map = new HashMap<String, Object>();
		  map.put("name", searchname);
		  map.put("time", timess);
		  // Rows with no person are labelled as the administrator's searches.
		  if(personname==null){
		  map.put("person", "搜索人员：管理员");
		  }
		  else
		  {
		  map.put("person", "搜索人员："+personname);
		  }
		  map.put("picture",R.drawable.hufu);
		  map.put("locationd", alocation);
		  listprocessd.add(map);
		} 
		 SimpleAdapter ada;
		 // The key array and the id array pair up by position, for example picture goes to imgId
		 // and locationd goes to locationTxt.
		 ada =new SimpleAdapter(this, listprocessd,
				 R.layout.historyview,new String[] { "picture", "name", "time", "person","locationd" },
			new int[] { R.id.imgId, R.id.nameTxt, R.id.timeTxt, R.id.personTxt,R.id.locationTxt });
		// The rows have already been copied into maps, so the database can close before the
		// adapter is attached.
		db.close();
		cursor.close();
		msh.close();
		 list2.setAdapter(ada);
	}
	
	
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.gogogoback:
			Intent inttt=new Intent(History.this,TabBar.class);
			startActivity(inttt);
			break;
		case R.id.cleartwo:
			goclear();//清空历史记录
			break;
		}
		
	}
	private Button cleartwo;
	private Button gogogoback;
	private ListView list2;
	private TextView statusTxt;
	boolean ismanagerthree;
	/**
	 * The user view keeps only rows whose person equals the name kept in TabBar. Rows with
	 * a null person count as the administrator's.
	 */
	private void getthehistorylist() {
		 db=msh.getWritableDatabase();
		 cursor = db.query("usernamepass", null, null, null, null, null,
					null);
		 // If TabBar.personname is null, equals never matches, and the user list stays empty.
		 personnametext=TabBar.personname;
		 
		 for(int i=0;i<cursor.getCount();i++){
			 cursor.moveToPosition(i);
		  String searchname="搜索内容："+cursor.getString(cursor.getColumnIndex("name"));
		  String timess=cursor.getString(cursor.getColumnIndex("pass"));	
		  String personname=cursor.getString(cursor.getColumnIndex("person"));
		  if(personname==null)
		  {
			  personname="管理员";
		  }
		  String alocation=cursor.getString(cursor.getColumnIndex("location"));
		  Map<String, Object> map = new HashMap<String, Object>();
			 // A map is built for each row, but only rows whose person matches are added to
			 // listprocess.
			 if(personname.equals(personnametext)){
		  map.put("name", searchname);
		  map.put("time", timess);
		  
		  map.put("person", "搜索人员："+personname);
		 
		  map.put("picture",R.drawable.hufu);
		  map.put("locationd", alocation);
		  listprocess.add(map);
			 }
		}
		 SimpleAdapter adap;
		 adap =new SimpleAdapter(this, listprocess,
				 R.layout.historyview,new String[] { "picture", "name", "time", "person","locationd" },
			new int[] { R.id.imgId, R.id.nameTxt, R.id.timeTxt, R.id.personTxt,R.id.locationTxt });
		db.close();
		cursor.close();
		msh.close();
		 list2.setAdapter(adap);
}
	 //清空用户记录
		private void goclear() {
			// Reads every row of the user table and deletes each usernamepass row whose name, the
			// search text, equals that user row's name. For example, a user row named "abc"
			// removes every search recorded for "abc".
			db=msh.getWritableDatabase();
			 cursor =db.query("user", null, null, null, null, null,null);
			for(int i=0;i<cursor.getCount();i++){
			 cursor.moveToPosition(i);
			 db.delete("usernamepass", "name=?", new String[] { cursor.getString(cursor.getColumnIndex("name")) });
			}
			cursor.close();
			db.close();
			msh.close();
			updatelist();
		}
		//更新user历史列表记录（为了更新页面）
		private void updatelist() {
			  listprocess.clear();
			  // Binds only four keys, without location, over the cleared listprocess, so the list
			  // shows no rows.
			  SimpleAdapter adaa = new SimpleAdapter(this, listprocess,
				 		 R.layout.historyview,new String[] { "picture", "name", "time", "person"},
				  		new int[] { R.id.imgId, R.id.nameTxt, R.id.timeTxt, R.id.personTxt });
				  list2.setAdapter(adaa);
			}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){  
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			 // Opens TabBar and finishes this screen, so going back does not return here.
			 Intent intt=new Intent(History.this,TabBar.class);
			 startActivity(intt); 
			  finish();
		}
        return false;
 } 
}
