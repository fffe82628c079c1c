/*
 * Shows the splash layout for about two seconds, then opens TabBar from a background thread. The
 * back key is swallowed, so the splash cannot be left early.
 */
package com.ixrarel.makeup_require;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

public class Welcome extends Activity{
	private long Time = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉顶部标题栏
		setContentView(R.layout.welcome);
		ActivityManager.getInstance().addActivity(this);//加入到任务栈
		new Thread(){
			public void run() {
				try{
					// An interrupted sleep is ignored, and TabBar still starts.
					Thread.sleep(2000);
				}catch(InterruptedException e){
					
				}
				Intent intent = new Intent(Welcome.this, TabBar.class);
				startActivity(intent);
			};
		}.start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽后退按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true marks the back key as handled, so the default finish never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
