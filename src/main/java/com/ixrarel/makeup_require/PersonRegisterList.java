/*
 * Registration screen: it sends a random code of up to four digits by SMS to the number typed in
 * the account field, and blocks another request while a countdown runs. On submit it stores the
 * account only if every check passes. The code kept in realtext is what the submit path compares
 * against, so a code must be requested before registration can succeed. On success the name and
 * the value MySqlHelp.hash derives from name and password are inserted into the username table,
 * and the login screen is started.
 */
package com.ixrarel.makeup_require;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import java.security.SecureRandom;

public class PersonRegisterList extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	
	private Button getradom;
	private EditText inputradom;
	private EditText named;
	private EditText password;
	private CheckBox agree;
	/**
	 * Mirrors the agree checkbox; only onCheckedChanged sets it, and the submit branch reads it.
	 */
	boolean isagree=false;
	private Button godengdeng;
	private Button gogoback;
	/**
	 * Seconds left before another code may be requested; the handler counts it down from 60 and
	 * puts it back to 60 once it reaches 0.
	 */
	int countdown=60;
	//一些关于验证码的东西
	String realtext;
	//对用户注册信息进行写入
	MySqlHelp msh;
	/**
	 * Opened for each registration in onClick and closed right after the insert.
	 */
	SQLiteDatabase db;
	Cursor cursor;
	//验证码倒计时
	final Handler handler = new Handler(){  
		// Each message with what 1 schedules the next one a second later, so the countdown runs as
		// a self-reposting chain started from onClick. From 60 the button shows 59s on the first
		// tick and 0s on the sixtieth. The tick after that finds 0, resets the counter and makes
		// the button usable again, about 61 seconds after the request.
		public void handleMessage(Message msg){  
		switch (msg.what) { 
	        case 1:  
	            if (countdown > 0) {  
	                countdown--;
	                getradom.setBackgroundResource(R.drawable.getwordblack);
	                getradom.setTextColor(0xffc8c8c8);
	                getradom.setText("重新获取"+"("+countdown+"s)");
	                Message message = handler.obtainMessage(1);    
	                handler.sendMessageDelayed(message, 1000);  
	                getradom.setClickable(false);//设置不能点击    
	            } else {  
	                countdown=60;//重置计时
	                getradom.setBackgroundResource(R.drawable.getwordblue);
	                getradom.setTextColor(0xff148af7);
	                getradom.setClickable(true);
	                getradom.setText("获取验证码");  
	            }    
	            break;      
			        default: 
			        	
			            break;  
	    }  
		super.handleMessage(msg);  
		}  	
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personregisterlist);
		ActivityManager.getInstance().addActivity(this);
		findView();
	}

	/**
	 * Binds the widgets and listeners and creates the database helper; it must run after
	 * setContentView so findViewById finds the widgets.
	 */
	private void findView() {
		getradom=(Button) findViewById(R.id.getradom);
		getradom.setOnClickListener(this);
		inputradom=(EditText) findViewById(R.id.inputradom);
		named=(EditText) findViewById(R.id.named);
		password=(EditText) findViewById(R.id.password);
		godengdeng=(Button) findViewById(R.id.godengdeng);
		godengdeng.setOnClickListener(this);
		gogoback=(Button) findViewById(R.id.gogoback);
		gogoback.setOnClickListener(this);
		agree=(CheckBox) findViewById(R.id.agree);
		agree.setOnCheckedChangeListener(this);
		//以下是数据库
		msh=new MySqlHelp(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.getradom:
				// Same minimum as the submit check, so no code is sent for a name that could not
				// register.
				if(named.getText().length()<3){
					Toast.makeText(getApplicationContext(), "请输入3位以上的账户名", Toast.LENGTH_SHORT).show();
					break;
				}
				SecureRandom random=new SecureRandom();
				int a=random.nextInt(10);
				int b=random.nextInt(10);
				int c=random.nextInt(10);
				int d=random.nextInt(10);
				// Each digit is 0 to 9, giving 0 to 9999; as an int, leading zeros vanish, so
				// digits 0,0,4,7 give 47 and realtext becomes "47", which is what the user must
				// type.
				int radom=a*1000+b*100+c*10+d;
				realtext=radom+"";
				String radomm="你好，欢迎注册化妆品查询APP，你所收到的验证码是："+radom;
				//发送验证码
				Message message = handler.obtainMessage(1);    
	            // The first tick is a second away, so the button is also disabled here at once to
	            // block a second request in that gap.
	            handler.sendMessageDelayed(message, 1000);
	            getradom.setClickable(false);
	            SmsManager sms=SmsManager.getDefault();
	            // The account name text is used as the SMS destination address.
	            sms.sendTextMessage(named.getText().toString(), null, radomm, null, null);
				break;
			case R.id.godengdeng:
				if(named.getText().length()>=3){
					if(password.getText().length()>=6){
						if(isagree){
							// realtext stays null until a code is requested, and equals with null
							// is false, so submitting before requesting a code always lands in the
							// wrong-code branch.
							if(inputradom.getText().toString().equals(realtext)){
								String name = named.getText().toString();
								String passwords = password.getText().toString();
								db=msh.getWritableDatabase();
								ContentValues values=new ContentValues();
								values.put("name", name);
								// The password itself is not stored, only the value MySqlHelp.hash
								// derives from name and password.
								values.put("pass", MySqlHelp.hash(name, passwords));
								db.insert("username", null, values);
								db.close();
								//注册完成，返回登录界面
								Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
								Intent intc=new Intent(PersonRegisterList.this,PersonGoList.class);
								// This activity is not finished here, so it stays on the back
								// stack under the login screen.
								startActivity(intc);
							}else{
								Toast.makeText(getApplicationContext(), "请输入正确的验证码", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(getApplicationContext(), "请先同意我们的条款协议", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), "请输入6位以上的密码", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "请输入3位以上的账户名", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.gogoback:
				//返回登录界面
				Intent inta=new Intent(PersonRegisterList.this,PersonGoList.class);
				startActivity(inta);
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean checked) {
		if(checked){
			Toast.makeText(getApplicationContext(), "你已经同意了条款", Toast.LENGTH_SHORT).show();
			isagree=true;
		}else{
			Toast.makeText(getApplicationContext(), "你未同意了条款", Toast.LENGTH_SHORT).show();
			isagree=false;
		}
	}
	
}
