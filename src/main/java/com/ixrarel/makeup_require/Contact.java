/*
 * Lays out the contact screen from R.layout.contact and turns its single button into a link that
 * opens PersonGoList.
 */
package com.ixrarel.makeup_require;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

/**
 * Back button only; onCreate registers this screen with the shared ActivityManager.
 */
public class Contact  extends Activity implements OnClickListener{

	//返回按钮
	private Button gobackback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws, so
		// this call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.contact);
		ActivityManager.getInstance().addActivity(this);
		gobackback=(Button)findViewById(R.id.gobackback);
		gobackback.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Starts PersonGoList on top of this screen without finishing it, so this screen stays in
		// the back stack.
		Intent intb=new Intent(Contact.this,PersonGoList.class);
		startActivity(intb); 
		
	}

}
