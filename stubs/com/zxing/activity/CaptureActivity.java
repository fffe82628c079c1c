// Stand-in for the camera's barcode scanner (a device). The camera's frame is the image file
// named by the system property "camera.frame"; zxing decodes the barcode in it and the screen
// finishes with RESULT_OK and the text under "result", or RESULT_CANCELED when nothing decodes.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String frame = System.getProperty("camera.frame");
		Bitmap bitmap = frame == null ? null : BitmapFactory.decodeFile(frame);
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
		} else {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			try {
				String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(width, height, pixels)))).getText();
				setResult(RESULT_OK, new Intent().putExtra("result", text));
			} catch (NotFoundException e) {
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}
}
