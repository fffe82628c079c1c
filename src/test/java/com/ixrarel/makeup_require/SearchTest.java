/*
 * Robolectric tests of keyword search, covering the MainSearchList results filled from the local
 * record service and the ProcessList record screen with its two pictures. They also cover the
 * MainSearchListNew input screen with its history and search log, and voice input. results builds
 * a results screen from a preset keyword's intent and waits until its progress dialog closes. It
 * then checks the row count and moves the looper 4 s on. Failures are tested by stopping the
 * service or by pointing the screen at an address that answers no JSON.
 */
package com.ixrarel.makeup_require;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URI;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import recordservice.RecordService;

/** Keyword and voice search, results, record details and pictures. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Before
	public void setUp() throws Exception {
		Phone.services();
	}

	/**
	 * A preset keyword's results, shown after the 4 s wait. The screen gets the intent that
	 * MainSearch's preset button gives (AppTest); MainSearch itself is left out, as its field's
	 * first focus under Robolectric would open the input screen at an unforeseen time.
	 */
	static MainSearchList results(String keyword, int rows) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSearchList.class).putExtra("searchtext", keyword);
		MainSearchList list = Robolectric.buildActivity(MainSearchList.class, intent).setup().get();
		// The row count is read as soon as the dialog closes. The looper is then moved 4 s on, so
		// that whatever the screen schedules after its wait has already run.
		Phone.settle(() -> !list.MyDialog.isShowing());
		assertEquals(rows, list.listprocess.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return list;
	}

	/**
	 * Reads a TextView's text as a String; the other test classes use it as well.
	 */
	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void presetKeywordListsItsRecordsAndSearchesAgainFromTheField() throws Exception {
		MainSearchList list = results("面膜", 2);
		ListView rows = list.findViewById(R.id.list1);
		assertEquals(2, rows.getAdapter().getCount());
		// Each row map holds the name, the maker under the "id" key, and the search keyword with
		// its label.
		Map<?, ?> row = (Map<?, ?>) rows.getAdapter().getItem(1);
		assertEquals("竹炭清洁面膜", row.get("name"));
		assertEquals("海棠美妆有限公司", row.get("id"));
		assertEquals("搜索关键字:面膜", row.get("search"));

		((EditText) list.findViewById(R.id.ed1)).setText("绿茶");
		list.findViewById(R.id.searchlist).performClick();
		Phone.settle(() -> list.listprocess.size() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("绿茶洁面乳", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("name"));
		list.url = BuildConfig.RECORD_SERVICE + "/none.do"; // the service answers no JSON
		list.findViewById(R.id.searchlist).performClick();
		rows.requestLayout();
		rows.layout(0, 0, 480, 800); // as the phone lays the list out again
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// With no JSON in the answer, the dialog must still close, and the screen must go to the
		// input screen.
		assertFalse(list.MyDialog.isShowing());
		Phone.next(list, MainSearchListNew.class);

		((EditText) list.findViewById(R.id.ed1)).setText("");
		assertEquals("取消", text(list, R.id.searchlist));
		list.findViewById(R.id.searchlist).performClick();
		Phone.next(list, TabBar.class);
	}

	@Test
	public void keywordWithoutRecordsGoesBackToTheInputScreen() throws Exception {
		MainSearchList list = results("口红", 0);
		// With no records, the screen must give the toast and start exactly one screen.
		assertTrue(ShadowToast.showedToast("您输入的产品名字未备案或不存在"));
		Phone.next(list, MainSearchListNew.class);
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void unreachableServiceIsToldAndGoesBackToTheInputScreen() throws Exception {
		// Phone.services set the service properties only once, with this port. The new service
		// therefore has to take the same port for the later tests to reach it.
		int port = URI.create(Phone.service.recordService()).getPort();
		Phone.service.stop();
		try {
			MainSearchList list = results("护肤霜", 0);
			assertTrue(ShadowToast.showedToast("你的网络状态不佳，请确认好网络问题"));
			Phone.next(list, MainSearchListNew.class);
		} finally {
			Phone.service = new RecordService(port);
		}
	}

	@Test
	public void tappedResultShowsTheRecordAndItsPictures() throws Exception {
		MainSearchList list = results("面膜", 2);
		ListView rows = list.findViewById(R.id.list1);
		// The record screen is started only after the record has been fetched, so the test waits
		// for it.
		shadowOf(rows).performItemClick(0);
		Phone.settle(() -> shadowOf(list).peekNextStartedActivity() != null);
		ProcessList record = Phone.next(list, ProcessList.class);
		assertEquals("青瓜补水面膜", text(record, R.id.name));
		assertEquals("备案编号：南妆网备字2026000303", text(record, R.id.number));
		assertEquals("备案日期：2026-03-18", text(record, R.id.time));
		assertEquals("备案完成", text(record, R.id.state));
		assertEquals("生产企业：海棠美妆有限公司\n生产企业地址：南海省海棠市椰风大道66号", text(record, R.id.company));
		assertEquals("实际生产企业：海棠美妆有限公司\n实际生产企业地址：南海省海棠市椰风大道66号", text(record, R.id.address));
		// The ingredients are joined by commas, with a trailing comma left after the last one.
		assertEquals("成分：水,黄瓜果提取物,透明质酸钠,甘油,", text(record, R.id.made));
		// The picture addresses arrive after the screen is shown, so the test waits for the second
		// one.
		Phone.settle(() -> record.isometricurl != null);
		assertTrue(record.ichnographyurl.endsWith("/download.do?method=downloadFile&fid=plan&ssid=1003"));

		record.findViewById(R.id.ichnogrephy).performClick();
		ActivityController<IchnographyActivity> flatScreen = Robolectric.buildActivity(IchnographyActivity.class,
				shadowOf(record).getNextStartedActivity()).setup();
		ImageView flat = flatScreen.get().findViewById(R.id.img);
		Phone.settle(() -> flat.getDrawable() != null);
		// The flat picture must be 64 pixels wide, and pausing its screen must leave the bitmap
		// usable.
		assertEquals(64, ((BitmapDrawable) flat.getDrawable()).getBitmap().getWidth());
		flatScreen.pause(); // the screen turned off
		assertFalse(((BitmapDrawable) flat.getDrawable()).getBitmap().isRecycled());
		record.findViewById(R.id.isometric).performClick();
		ActivityController<IsometricActivity> solidScreen = Robolectric.buildActivity(IsometricActivity.class,
				shadowOf(record).getNextStartedActivity()).setup();
		ImageView solid = solidScreen.get().findViewById(R.id.img);
		Phone.settle(() -> solid.getDrawable() != null);
		// The solid picture must be 48 pixels wide, and its bitmap must also survive a pause.
		assertEquals(48, ((BitmapDrawable) solid.getDrawable()).getBitmap().getWidth());
		solidScreen.pause();
		assertFalse(((BitmapDrawable) solid.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void recordWithoutActualMakerOrSecondPictureStillShows() throws Exception {
		MainSearchList list = results("护手霜", 1);
		shadowOf(list.<ListView>findViewById(R.id.list1)).performItemClick(0);
		Phone.settle(() -> shadowOf(list).peekNextStartedActivity() != null);
		ProcessList record = Phone.next(list, ProcessList.class);
		assertEquals("山茶护手霜", text(record, R.id.name));
		// A record with no actual maker must still show both labels, with empty values.
		assertEquals("实际生产企业：\n实际生产企业地址：", text(record, R.id.address));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// With no second picture in the record, its address must stay null even after a wait.
		assertNull(record.isometricurl);
	}

	@Test
	public void badPictureAddressLeavesTheViewEmpty() throws Exception {
		// The address carries "||" in its query and names no known file, and the view must end
		// with no image.
		Intent intent = new Intent().putExtra("thepathone",
				Phone.service.recordService() + "/download.do?method=downloadFile&fid=none&ssid=1||");
		ImageView view = Robolectric.buildActivity(IchnographyActivity.class, intent).setup().get().findViewById(R.id.img);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view.getDrawable());
	}

	@Test
	public void inputScreenSearchesKeepsHistoryLogsUsersAndClears() throws Exception {
		MainSearchListNew input = Robolectric.buildActivity(MainSearchListNew.class).setup().get();
		EditText field = input.findViewById(R.id.ed1);
		field.setText("面膜");
		input.findViewById(R.id.searchlist).performClick();
		// A search typed on the input screen must pass its text as the searchtext extra.
		assertEquals("面膜", shadowOf(input).getNextStartedActivity().getStringExtra("searchtext"));

		PersonList.denglu = true;
		TabBar.personname = "amy";
		PersonList.locationd = "江南省青禾市";
		field.setText("口红");
		input.findViewById(R.id.searchlist).performClick();
		assertEquals("口红", shadowOf(input).getNextStartedActivity().getStringExtra("searchtext"));
		Cursor log = new MySqlHelp(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT name, pass, person, location FROM usernamepass", null);
		// Only the logged-in search is logged, so the table holds 1 row. That row holds the
		// keyword, a time with its label, the user and the location with its label.
		assertEquals(1, log.getCount());
		log.moveToFirst();
		assertEquals("口红", log.getString(0));
		assertTrue(log.getString(1).startsWith("时间："));
		assertEquals("amy", log.getString(2));
		assertEquals("地点:江南省青禾市", log.getString(3));
		log.close();

		MainSearchListNew again = Robolectric.buildActivity(MainSearchListNew.class).setup().get();
		ListView history = again.findViewById(R.id.list1);
		// Both searches appear in history in the order they were made, so row 1 is the second
		// search.
		assertEquals(2, history.getAdapter().getCount());
		shadowOf(history).performItemClick(1);
		assertEquals("口红", Phone.next(again, MainSearchList.class).searchtext);
		// Confirming the clear dialog must empty the history list.
		again.findViewById(R.id.clear).performClick();
		Phone.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, history.getAdapter().getCount());
		// The voice button opens voice input. With the field empty, the search button reads
		// cancel, and pressing it leads back to the tab bar.
		again.findViewById(R.id.gotovoice).performClick();
		Phone.next(again, VoiceInput.class);
		assertEquals("取消", text(again, R.id.searchlist));
		again.findViewById(R.id.searchlist).performClick();
		Phone.next(again, TabBar.class);
	}

	@Test
	public void voiceAppendsWhatIsHeardAndSearchesIt() throws Exception {
		VoiceInput voice = Robolectric.buildActivity(VoiceInput.class).setup().get();
		EditText field = voice.findViewById(R.id.getvoice);
		// The words come from the speech.words property. The space between them is dropped when
		// they are appended, and the start and end toasts are shown around the result.
		System.setProperty("speech.words", "绿茶 洁面乳");
		try {
			voice.findViewById(R.id.voice).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("绿茶洁面乳", field.getText().toString());
			assertTrue(ShadowToast.showedToast("开始说话"));
			assertEquals("结束说话", ShadowToast.getTextOfLatestToast());
			voice.findViewById(R.id.gosearch).performClick();
			assertEquals("绿茶洁面乳", Phone.next(voice, MainSearchList.class).searchtext);
		} finally {
			System.clearProperty("speech.words");
		}
		// Clear must empty the field. Voice input without any words must give the error toast and
		// leave the field empty.
		voice.findViewById(R.id.clear).performClick();
		assertEquals("", field.getText().toString());
		voice.findViewById(R.id.voice).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("语音输入错误，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertEquals("", field.getText().toString());
	}
}
