/*
 * Resets a password in three steps kept in status: step 1 checks a typed phone number against the
 * name column of the username table, step 2 sends a code by SMS and checks what the user types,
 * and step 3 stores a new password. The passwordclear button changes job with the step: it empties
 * the field in steps 1 and 3 and sends a code in step 2. The handler runs a one-second countdown
 * on that button while status is 2. getThephone has to run before getTheradom and getTheNewPass,
 * because it sets accountphone and phoneposition, which they read.
 */
package com.ixrarel.makeup_require;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;

public class GetPassWord extends Activity implements OnClickListener {
	 /*
	  * 本页面获取密码
	  */
    int phoneposition;
    
    /**
     * Seconds left before a new code can be requested; it goes back to 60 once it reaches zero or
     * once status has moved to 3.
     */
    int countdown =60;
	/**
	 * Set to true by getThephone when the typed number matches a stored name; step 1 moves on only
	 * when it is true.
	 */
	boolean has=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.getpassword);
		ActivityManager.getInstance().addActivity(this);
		//找到所有的button
		passwordclear=(Button)findViewById(R.id.passwordclear);
		passwordclear.setOnClickListener(this);
		next=(Button)findViewById(R.id.next);
		next.setOnClickListener(this);
		goonback=(Button)findViewById(R.id.goonback);
		goonback.setOnClickListener(this);
		//找到文本框
		inputpassword=(EditText)findViewById(R.id.inputpassword);
		//获前图片
		number=(ImageView)findViewById(R.id.number);
		// 找到本页文本的标题
		alert=(TextView)findViewById(R.id.alert);
		msh=new MySqlHelp(this);
		// Puts the screen into its step-1 state: phone prompt, and a clear button.
		update();
	}
	 MySqlHelp msh;
	 SQLiteDatabase db;
	 Cursor cursor;
	 /**
	  * 1 = phone entry, 2 = code entry, 3 = new password; only the next button moves it forward.
	  */
	 int status=1;
	 //设置第一步的初始界面
	 private void update() {
		
		 next.setBackgroundResource(R.drawable.next);
		 alert.setText("请输入手机号");
		 passwordclear.setText("清除");
		 passwordclear.setBackgroundResource(R.drawable.getwordblue);
		 passwordclear.setTextColor(Color.rgb(20, 138, 247));
	}
	//button点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goonback:
			//返回button
			 Intent intb=new Intent(GetPassWord.this,PersonGoList.class);
			 startActivity(intb); 
			break;
		// In step 2 this sends a code and starts the countdown, which keeps the button unclickable
		// until the countdown ends.
		case R.id.passwordclear:
	    //获取验证码=清除button
		  if(status==1)
		  {
			  inputpassword.setText("");
		  }
		  else
		  if(status==2)
		  {
			  //获取验证码
			getTheradom();
		  }
		  else
		  if(status==3)
				  {
			  inputpassword.setText("");
				  }
		  break;
		case R.id.next:
			
			 if(status==1)
			{
				  // Reads the number still in the field, setting has, phoneposition and
				  // accountphone; the field is emptied only after a match.
				  getThephone();
				  //是否带这个手机号
				  if(has)
				 {
					   inputpassword.setText("");
					    number.setBackgroundResource(R.drawable.second);
					  	next.setBackgroundResource(R.drawable.submit);
					  	alert.setText("我们给你的手机发了一条短信，包含6位数字验证码，请填写在下面");
					  passwordclear.setBackgroundResource(R.drawable.getwordblue);
					  passwordclear.setTextColor(Color.rgb(20, 138, 247));
					  passwordclear.setClickable(true);
					  passwordclear.setText("获取验证码");
					  // realtext stays null until a code is sent, and String.equals(null) is
					  // false, so no typed text passes step 2 before then.
					  status=2;
				 }
				 else
				 {
					 Toast.makeText(getApplicationContext(), "这个账号未注册，请重新填写", Toast.LENGTH_SHORT).show();
				 }
			}
			 else
			if(status==2)
			{ 
				// Exact text match against realtext, the last code sent; see getTheradom for how
				// that text is formed.
				if(inputpassword.getText().toString().equals(realtext))
				{
					inputpassword.setText("");
					number.setBackgroundResource(R.drawable.three);
					alert.setText("请输入新密码（6-12位数字和英文）");

			        passwordclear.setBackgroundResource(R.drawable.getwordblue);
					passwordclear.setText("重新设置");
					passwordclear.setTextColor(Color.rgb(20, 138, 247));
					passwordclear.setClickable(true);
					// Once status is 3, the next handler tick resets countdown to 60 and schedules
					// nothing more, so the countdown stops.
					status=3;
				}
				else
				{
					Toast.makeText(getApplicationContext(), "请输入正确的验证码", Toast.LENGTH_SHORT).show();
				}
			}
			 else
			 if(status==3)
			 {
				//并且把新密码写进数据库
				  if(getTheNewPass()){
				  // Leaves for PersonGoList only when the new password was stored.
				  Intent intab=new Intent(GetPassWord.this,PersonGoList.class);
				  startActivity(intab); 
				  }
			 }
			break;
		}
	}
	/**
	 * Needs at least six characters; shorter input only shows a toast, leaves the table
	 * unchanged and returns false.
	 */
	private boolean getTheNewPass() {
		// Counts the characters in the field; 6 or more passes, and no upper limit is checked
		// here.
		if(inputpassword.getText().length()>=6)
		{
		String newpassword=inputpassword.getText().toString();
		 db=msh.getWritableDatabase();
		 // Queries the table again and moves to the row index that getThephone recorded, to read
		 // the account name.
		 cursor = db.query("username", null, null, null, null, null,
					null);
		 // This depends on the table keeping the row order seen by getThephone.
		 cursor.moveToPosition(phoneposition);
		 String texttwo=cursor.getString(cursor.getColumnIndex("name"));
			ContentValues values1 = new ContentValues();
		    values1.put("name", texttwo);
			// The stored pass is MySqlHelp.hash over the account name and the new password; the
			// name column is written back unchanged.
			values1.put("pass", MySqlHelp.hash(texttwo, newpassword));
			// Updates every row whose name equals that account name, not only the row at
			// phoneposition.
			db.update("username", values1, "name=?",
					new String[] { cursor.getString(cursor.getColumnIndex("name")) });
			cursor.close();
			msh.close();
			db.close();
			return true;
		}
		else
		{
			Toast.makeText(getApplicationContext(), "新密码需要6位以上", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
	/**
	 * Compares every name in the username table with the typed text exactly; if several rows
	 * match, the position of the last match is kept.
	 */
	private void getThephone() {
		 String newphone=inputpassword.getText().toString();
		 db=msh.getWritableDatabase();
		 cursor= db.query("username", null, null, null, null, null,null);
		 for(int i=0;i<cursor.getCount();i++){
		 cursor.moveToPosition(i);
		 String texttwo=cursor.getString(cursor.getColumnIndex("name"));
		 if(newphone.equals(texttwo))
		 {
			 this.phoneposition=i; 
			 this.accountphone=texttwo;
			 has=true;
		 }
		 }
		cursor.close();
		db.close();
	}
	private TextView alert ;
	String realtext;
	String accountphone;
	private Button passwordclear;
	private EditText inputpassword;
	private Button goonback;
	private ImageView number;
	private Button next;
	/**
	 * Each message 1 lowers countdown and reposts itself one second later while status is 2.
	 * Starting from 60, the label runs "重新获取(59s)" down to "(0s)", and on the next tick, about 61
	 * seconds in, the button turns blue and clickable again.
	 */
	final Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
                case 1: 
                	 if(countdown>0)
                	 {
                		 if(status==2)
                		 {
                             countdown--;  
                             passwordclear.setBackgroundResource(R.drawable.getwordblack);
                             passwordclear.setTextColor(Color.rgb(200, 200, 200));
                             passwordclear.setText("重新获取("+ countdown + "s)"); 
                             Message message = handler.obtainMessage(1);  
                             handler.sendMessageDelayed(message, 1000); 
                             passwordclear.setClickable(false);
                		 }
                		 else
                		 if(status==3)
                		 {
                			 // No message is reposted here, so the chain of ticks ends.
                			 countdown=60;
                		 }
                	 
                	 }
                	 else
                	  {	 countdown=60;
                	  passwordclear.setBackgroundResource(R.drawable.getwordblue);
						passwordclear.setTextColor(Color.rgb(20, 138, 247));
							passwordclear.setClickable(true);
							passwordclear.setText("获取验证码");}  
				// Case 1 falls through into default, which only breaks.
				default:
					break;  
        }  
        super.handleMessage(msg);  
	}
	};
	
	/**
	 * Each digit is SecureRandom.nextInt(10), so the combined code lies in 0..9999.
	 */
	private void getTheradom() {
		 SecureRandom rmd=new SecureRandom();
		 int a=rmd.nextInt(10);
		 int b=rmd.nextInt(10);
		 int c=rmd.nextInt(10);
		 int d=rmd.nextInt(10);
		 // Digits 0, 4, 2, 7 give 427, so realtext becomes "427" with no leading zero, and "427"
		 // is the text step 2 accepts.
		 int radom=a*1000+b*100+c*10+d;
		 realtext=radom+"";
		 String radomm="你好，欢迎注册化妆品查询APP，你所收到的验证码是："+radom;
		 // The button is unclickable from now until the countdown ends, so only one countdown
		 // runs at a time.
		 Message message = handler.obtainMessage(1);  
         handler.sendMessageDelayed(message, 1000);
		 passwordclear.setClickable(false);
		 //直接发送短信
		 SmsManager sms=SmsManager.getDefault();
		 // Sends to accountphone, which getThephone set in step 1; SmsManager needs the SEND_SMS
		 // permission.
		 sms.sendTextMessage(accountphone, null, radomm, null, null);
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){  
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			 Intent intt=new Intent(GetPassWord.this,PersonGoList.class);
			 startActivity(intt); 
		}
        // Returns false, so the key is reported as not handled.
        return false;
 }  
}
