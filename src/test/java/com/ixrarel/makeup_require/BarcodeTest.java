/*
 * Robolectric tests of barcode lookup, with the code typed on ZxingInput or scanned through
 * CaptureActivity from the tab bar, and of the barcode results list and the record page it leads
 * to. The WebView's loads are replayed by Phone.loadPage against the local services. lookUp then
 * moves the main looper 10 s ahead, so that the screens' delayed steps fire. Results are checked
 * by the product name that each started screen receives, and by the text fields of the record
 * page.
 */
package com.ixrarel.makeup_require;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.zxing.activity.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.http.util.EncodingUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Barcode by hand or scan, barcode results and the record page. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {
	@Before
	public void setUp() throws Exception {
		Phone.services();
	}

	/** Posts the form the screen built to the barcode service and waits out its 10 s. */
	static void lookUp(WebView web, String url, String form) throws Exception {
		// The form is sent as gb2312 bytes. The 300 ms real-time pause comes before the looper is
		// advanced by the 10 s.
		Phone.loadPage(web, url, EncodingUtils.getBytes(form, "gb2312"));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	@Test
	public void typedBarcodeOpensItsProductsResults() throws Exception {
		ZxingInput input = Robolectric.buildActivity(ZxingInput.class).setup().get();
		((EditText) input.findViewById(R.id.ed2)).setText("6923456789012");
		input.findViewById(R.id.sure).performClick();
		lookUp(input.web, input.url, input.newurl);
		// The typed code must open the barcode results screen, carrying a product name that
		// matches once trimmed.
		assertEquals("青瓜补水面膜", Phone.next(input, ZxingMainSearchList.class).searchname.trim());
		// The gono button must lead back to the tab bar.
		input.findViewById(R.id.gono).performClick();
		Phone.next(input, TabBar.class);
	}

	@Test
	public void wrongLengthOrUnknownBarcodeIsTold() throws Exception {
		ZxingInput input = Robolectric.buildActivity(ZxingInput.class).setup().get();
		EditText field = input.findViewById(R.id.ed2);
		// An 8-digit entry must get the 13-digit toast without any lookup.
		field.setText("69234567");
		input.findViewById(R.id.sure).performClick();
		assertEquals("请输入有效的13位序列号", ShadowToast.getTextOfLatestToast());
		field.setText("6945678901232");
		input.findViewById(R.id.sure).performClick();
		lookUp(input.web, input.url, input.newurl);
		assertEquals("绿茶洁面乳", Phone.next(input, ZxingMainSearchList.class).searchname.trim());
		// A code that the service does not know must give the not-registered toast and start no
		// screen.
		field.setText("6900000000000");
		input.findViewById(R.id.sure).performClick();
		lookUp(input.web, input.url, input.newurl);
		assertEquals("你输入的产品未在物品编码中心备案", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(input).getNextStartedActivity());
		input.findViewById(R.id.sure).performClick();
		// An error page must leave Phone.crash empty, which means no background thread died, and
		// must start no screen.
		lookUp(input.web, BuildConfig.BARCODE_SERVICE + "/busy.aspx", input.newurl); // an error page
		assertNull(Phone.crash);
		assertEquals(null, shadowOf(input).getNextStartedActivity());
	}

	@Test
	public void scannedBarcodeFromTheTabBarOpensItsProductsResults() throws Exception {
		File frame = File.createTempFile("frame", ".png");
		// Draws a 300 by 120 EAN-13 barcode in black on white as a PNG. It is handed to the
		// capture screen through the camera.frame system property.
		BitMatrix bars = new EAN13Writer().encode("6901234567892", BarcodeFormat.EAN_13, 300, 120);
		BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < bars.getWidth(); x++) {
			for (int y = 0; y < bars.getHeight(); y++) {
				image.setRGB(x, y, bars.get(x, y) ? 0 : 0xffffff);
			}
		}
		ImageIO.write(image, "png", frame);
		System.setProperty("camera.frame", frame.getPath());
		ActivityController<TabBar> controller = Robolectric.buildActivity(TabBar.class).setup();
		TabBar tabBar = controller.get();
		tabBar.findViewById(R.id.zxing).performClick();
		Phone.answer(DialogInterface.BUTTON_NEGATIVE);
		// The capture screen is built from the tab bar's request. Its OK result is fed back to the
		// tab bar, which then looks the code up.
		ShadowActivity.IntentForResult scan = shadowOf(tabBar).getNextStartedActivityForResult();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadowOf(tabBar).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		lookUp(tabBar.web, tabBar.url, tabBar.newurl);
		assertEquals("玫瑰保湿护肤霜", Phone.next(tabBar, ZxingMainSearchList.class).searchname.trim());
		// Cleared so that later tests do not scan this frame.
		System.clearProperty("camera.frame");
		// the screen is destroyed, the phone turned, during the wait
		shadowOf(tabBar).clearNextStartedActivities();
		// A second result is followed by destroying the tab bar before the 10 s pass. After that,
		// no screen may start.
		shadowOf(tabBar).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(shadowOf(tabBar).getNextStartedActivity());
	}

	@Test
	public void barcodeResultsListTheNameAndTheRecordPageShowsItsFields() throws Exception {
		// The name carries a trailing space, and the row must show it without one.
		Intent intent = new Intent().putExtra("searchname", "青瓜补水面膜 ");
		ZxingMainSearchList results = Robolectric.buildActivity(ZxingMainSearchList.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the list is bound before the answer
		// The test waits until exactly one record row has arrived.
		Phone.settle(() -> results.listprocess.size() == 1);
		ListView rows = results.findViewById(R.id.list1);
		assertEquals(1, rows.getCount());
		assertEquals("青瓜补水面膜", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("name"));
		// A tap loads the record page into the WebView. The test replays that load, waits for
		// JavaScriptRun.made, and then allows 1.5 s before the record screen must be started.
		shadowOf(rows).performItemClick(0);
		String page = shadowOf(results.web).getLastLoadedUrl();
		Phone.loadPage(results.web, page, null);
		Phone.settle(() -> JavaScriptRun.made != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		ZxingProcessList record = Phone.next(results, ZxingProcessList.class);
		// Each record field shows its label and value, as read from the page.
		assertEquals("青瓜补水面膜", SearchTest.text(record, R.id.name));
		assertEquals("备案编号：南妆网备字2026000303", SearchTest.text(record, R.id.number));
		assertEquals("备案日期：2026-03-18", SearchTest.text(record, R.id.time).trim());
		assertEquals("生产企业：海棠美妆有限公司", SearchTest.text(record, R.id.company));
		assertEquals("生产企业地址：南海省海棠市椰风大道66号", SearchTest.text(record, R.id.address));
		assertEquals("成分：水、黄瓜果提取物、透明质酸钠、甘油", SearchTest.text(record, R.id.made).trim());
		// The isometric button opens the picture screen, and the test waits until its image is
		// set.
		record.findViewById(R.id.isometric).performClick();
		ImageView solid = Phone.next(record, IsometricActivity.class).findViewById(R.id.img);
		Phone.settle(() -> solid.getDrawable() != null);
		assertTrue(solid.getDrawable() != null);

		shadowOf(rows).performItemClick(0); // again, its page is slow and then an error page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Phone.next(results, ZxingProcessList.class);
		// With nothing read, the record screen must offer the reload dialog.
		assertEquals("加载失败，点击刷新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Loading an error page must not end any background thread.
		Phone.loadPage(results.web, BuildConfig.RECORD_SERVICE + "/hzp_ba/fw/pz.jsp?processid=none", null);
		Thread.sleep(300);
		assertNull(Phone.crash);

		// When the service answers no JSON, the progress dialog must still close.
		ZxingMainSearchList broken = Robolectric.buildActivity(ZxingMainSearchList.class, intent).setup().get();
		broken.url = BuildConfig.RECORD_SERVICE + "/none.do"; // the service answers no JSON
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Phone.settle(() -> !broken.MyDialog.isShowing());
		assertFalse(broken.MyDialog.isShowing());
	}

	@Test
	public void recordScreenOffersReloadWhileNothingIsRead() {
		// A record screen built with no data at once shows the reload dialog. Setting
		// JavaScriptRun.name and pressing reload fills the name field from it.
		ZxingProcessList record = Robolectric.buildActivity(ZxingProcessList.class).setup().get();
		assertEquals("加载失败，点击刷新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		JavaScriptRun.name = "绿茶洁面乳";
		Phone.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("绿茶洁面乳", ((TextView) record.findViewById(R.id.name)).getText().toString());
	}
}
