/*
 * Login screen. Account login looks up "username" rows by name and checks the stored pass against
 * MySqlHelp.hash of the typed password. On a match it sets the app-wide PersonList.denglu flag and
 * opens TabBar with the name. A separate dialog accepts a manager command, hashes it with the
 * fixed name "manager" and compares it with MANAGER. The result lands in the static ismanager,
 * which PersonList reads when it is created. The remaining buttons only start other screens.
 */
package com.ixrarel.makeup_require;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class PersonGoList extends Activity implements View.OnClickListener {
	private Button gogoback;
	private Button manager;
	private Button kefu;
	private Button godengdeng;
	private Button forget;
	private Button zhuce;
	private EditText named;
	private EditText password;
	MySqlHelp msh;
	Cursor cursor;
	SQLiteDatabase db;
	/**
	 * An instance field, set by a matching row and reset to false right after a successful login
	 * is handled.
	 */
	boolean success = false;
	String personname;
	/**
	 * Static so PersonList can copy it in onCreate. PersonList's logout clears it.
	 */
	static boolean ismanager;
	// the manager command is kept only as its hash
	static final String MANAGER = "ce352cb24c40769960d5f0520846c51e01fa28175c8ba661108637e24d3e4619";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.persongolist);
		ActivityManager.getInstance().addActivity(this);
		gogoback = (Button) findViewById(R.id.gogoback);
		gogoback.setOnClickListener(this);
		manager = (Button) findViewById(R.id.manager);
		manager.setOnClickListener(this);
		kefu = (Button) findViewById(R.id.kefu);
		kefu.setOnClickListener(this);
		godengdeng = (Button) findViewById(R.id.godengdeng);
		godengdeng.setOnClickListener(this);
		forget = (Button) findViewById(R.id.forget);
		forget.setOnClickListener(this);
		zhuce = (Button) findViewById(R.id.zhuce);
		zhuce.setOnClickListener(this);
		named = (EditText) findViewById(R.id.named);
		password = (EditText) findViewById(R.id.password);
		msh = new MySqlHelp(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gogoback:
			Intent inta = new Intent(this, TabBar.class);
			startActivity(inta);
			break;
		case R.id.manager:
			getInputPass();
			break;
		case R.id.kefu:
			Intent intttt = new Intent(this, Contact.class);
			startActivity(intttt);
			break;
		case R.id.zhuce:
			Intent intb = new Intent(this, PersonRegisterList.class);
			startActivity(intb);
			break;
		case R.id.forget:
			Intent intc = new Intent(this, GetPassWord.class);
			startActivity(intc);
			break;
		case R.id.godengdeng:
			getthedate();
			// Cleared after every account login attempt, whether it succeeds or fails, so a
			// manager session never carries over into a user login.
			ismanager = false;
			break;
		default:
		}
	}

	// 获取管理员身份
	private void getInputPass() {
		final EditText inputpass = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("请输入管理员指令");
		builder.setView(inputpass);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The fixed "manager" name is the salt, so MANAGER only matches a value made by
				// hash("manager", command).
				if (MySqlHelp.hash("manager", inputpass.getText().toString()).equals(MANAGER)) {
					Intent intabb = new Intent(PersonGoList.this, TabBar.class);
					PersonGoList.ismanager = true;
					startActivity(intabb);
				} else {
					ismanager = false;
					Toast.makeText(getApplicationContext(), "请输入正确的管理员指令", Toast.LENGTH_SHORT)
							.show();
				}
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private void getthedate() {
		String name = named.getText().toString();
		String passwords = password.getText().toString();
		db = msh.getWritableDatabase();
		cursor = db.query("username", null, "name=?", new String[] { name }, null, null, null);
		// Every row with the name is checked. Any row whose pass equals the hash counts, and
		// personname takes the last matching name.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			String texttwo = cursor.getString(cursor.getColumnIndex("name"));
			String textone = cursor.getString(cursor.getColumnIndex("pass"));
			// The name test repeats the query's filter. The pass column must hold hash(name,
			// password) output for a match.
			if (name.equals(texttwo) && MySqlHelp.hash(name, passwords).equals(textone)) {
				success = true;
				personname = texttwo;
			}
		}
		cursor.close();
		db.close();
		if (success == true) {
			Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
			// Reset so a later attempt on this same screen instance starts unmatched.
			success = false;
			Intent intd = new Intent(this, TabBar.class);
			intd.putExtra("personname", personname);
			System.out.println("two:"+personname);
			startActivity(intd);
			// startActivity only queues the launch, so TabBar's screens see denglu already true
			// when they are created.
			PersonList.denglu = true;
		} else {
			Toast.makeText(getApplicationContext(), "你输入的账户名不存在或密码不正确", Toast.LENGTH_SHORT).show();
		}

	}
}
