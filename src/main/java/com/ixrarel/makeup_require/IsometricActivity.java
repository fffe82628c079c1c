/*
 * Shows the image found at the URL in the "thepathtwo" extra. The URL is built in onCreate and
 * loaded by Utils.onLoadImage. The listener shows the bitmap and keeps it in map, and onDestroy
 * recycles it.
 */
package com.ixrarel.makeup_require;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;

public class IsometricActivity extends Activity {



  private ImageView img;
  String path;
  Bitmap map;
  	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 禁止头标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

	   setContentView(R.layout.isometric);
	   ActivityManager.getInstance().addActivity(this);
		img=(ImageView)findViewById(R.id.img);
		Intent in=this.getIntent();
		
		 // A missing extra or text that is not a valid URL leaves paths null after the exception
		 // is printed, and the null is still passed on to the loader.
		 path=in.getStringExtra("thepathtwo");
		 Toast.makeText(getApplicationContext(), "正在加载中", Toast.LENGTH_LONG).show();
		 //图片处理
		 URL paths = null;
		 try {
			paths = new URL(path);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		 Utils.onLoadImage(paths,
					new Utils.OnLoadImageListener() {
						@Override
						public void OnLoadImage(Bitmap bitmap,
								String bitmapPath) {
							// When loading yields null, the view stays blank and map stays null,
							// so onDestroy skips recycling.
							if (bitmap != null) { 
							    img.setImageBitmap(bitmap);
							    IsometricActivity.this.map=bitmap;
							}
						}
					});

	

}



	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Recycles when the screen is destroyed, once the view no longer draws this bitmap.
	 */
	@Override
	protected void onDestroy() {
		// 离开页面时回收bitmap
		if(map!=null)
		{
		 map.recycle();
		 System.out.println("succeess");
		}
		super.onDestroy();
		
	}
	
	

	  

}
