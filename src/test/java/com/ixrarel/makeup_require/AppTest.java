/*
 * Robolectric tests of the splash screen, the tab bar, quitting, the preset search buttons and
 * feedback dialogs of the search screen, and the MyDataBase account store. Before each test,
 * Phone.services resets the static login, location and crash fields and points the app's settings
 * at the local record and barcode services. Screens are driven by clicks and by Phone.answer on
 * the latest dialog. What a screen starts next is either checked through its shadow or built with
 * Phone.next.
 */
package com.ixrarel.makeup_require;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ixrarel.makeup_require.support.MyDataBase;

/** Start, tabs and quitting, the preset searches (up to the results screen) and the account store. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Before
	public void setUp() throws Exception {
		// Clears the static login, location and crash fields that the screens read, so that no
		// test depends on what an earlier one left behind.
		Phone.services();
	}

	@Test
	public void splashOpensTheMainScreenAfterAboutTwoSeconds() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		// Phone.settle sleeps 20 ms of real time per round for at most 250 rounds, which is about
		// 5 s, so this elapsed time shows that the splash waits at least 1.9 s before starting the
		// next screen.
		long start = System.currentTimeMillis();
		Phone.settle(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertTrue(System.currentTimeMillis() - start >= 1900);
		TabBar tabBar = Phone.next(welcome, TabBar.class);
		// The tab bar must open on the "new" tab.
		assertEquals("new", tabBar.getTabHost().getCurrentTabTag());
	}

	@Test
	public void tabButtonsSwitchTabAndBackgroundsAndBarcodeOffersBothWays() {
		TabBar tabBar = Robolectric.buildActivity(TabBar.class).setup().get();
		View main = tabBar.findViewById(R.id.main);
		View set = tabBar.findViewById(R.id.set);
		// The set button must switch to the "newthree" tab and swap the backgrounds of both
		// buttons; the main button must then swap them back.
		set.performClick();
		assertEquals("newthree", tabBar.getTabHost().getCurrentTabTag());
		assertEquals(R.drawable.persongetbg, shadowOf(set.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.maingetbg, shadowOf(main.getBackground()).getCreatedFromResId());
		main.performClick();
		assertEquals("new", tabBar.getTabHost().getCurrentTabTag());
		assertEquals(R.drawable.mainbgg, shadowOf(main.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.personbgg, shadowOf(set.getBackground()).getCreatedFromResId());

		// The barcode button asks how to enter the code: the positive answer starts the
		// typed-entry screen, and the negative answer starts the capture screen for a result.
		tabBar.findViewById(R.id.zxing).performClick();
		Phone.answer(DialogInterface.BUTTON_POSITIVE);
		Phone.next(tabBar, ZxingInput.class);
		tabBar.findViewById(R.id.zxing).performClick();
		Phone.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("com.zxing.activity.CaptureActivity",
				shadowOf(tabBar).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void quittingFinishesEveryRegisteredScreen() {
		MainSearch search = Robolectric.buildActivity(MainSearch.class).setup().get();
		TabBar tabBar = Robolectric.buildActivity(TabBar.class).setup().get();
		// The back key on the tab bar brings up the quit dialog that is answered below.
		tabBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		SecurityManager before = System.getSecurityManager();
		// This manager permits every check except exit, which it turns into a SecurityException
		// that carries the status. The test can then see System.exit(0) without the JVM ending.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Phone.answer(DialogInterface.BUTTON_POSITIVE);
			// Reached only if answering the dialog returns without any call to exit.
			throw new AssertionError("the process did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally, so that later tests run under the previous manager even when an
			// assertion fails.
			System.setSecurityManager(before);
		}
		// Both screens, built separately, must be finishing once exit has been called.
		assertTrue(search.isFinishing());
		assertTrue(tabBar.isFinishing());
	}

	@Test
	public void presetButtonsSearchTheirKeywordsAndFeedbackThanks() {
		// The keywords pair with the buttons by index; for example, btn3 must send the third
		// keyword.
		String[] keywords = {"护肤霜", "洁面乳", "面膜", "美甲液", "能量水", "口红", "活肤调理水", "洗颜乳"};
		int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8};
		for (int i = 0; i < buttons.length; i++) {
			// A fresh search screen is built for each button, because a click must finish the
			// screen it came from.
			MainSearch search = Robolectric.buildActivity(MainSearch.class).setup().get();
			search.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(search).getNextStartedActivity();
			assertEquals(MainSearchList.class.getName(), intent.getComponent().getClassName());
			assertEquals(keywords[i], intent.getStringExtra("searchtext"));
			assertTrue(search.isFinishing());
		}
		MainSearch search = Robolectric.buildActivity(MainSearch.class).setup().get();
		search.findViewById(R.id.oulaiya).performClick();
		assertEquals("感谢的您的支持", ShadowToast.getTextOfLatestToast());
		// The feedback dialog shows a different toast for each answer: negative first, then
		// positive.
		search.findViewById(R.id.bottom).performClick();
		Phone.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("我们会查漏补缺，做得更好", ShadowToast.getTextOfLatestToast());
		search.findViewById(R.id.bottom).performClick();
		Phone.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("感谢您的支持", ShadowToast.getTextOfLatestToast());
		// Giving the search field focus must open the input screen.
		search.findViewById(R.id.ed1).requestFocus();
		Phone.next(search, MainSearchListNew.class);
	}

	@Test
	public void accountStoreRegistersLogsInAndChangesPasswords() {
		MyDataBase store = new MyDataBase(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = store.getWritableDatabase();
		// register must return a positive value for a new name and -2 for a name that is already
		// taken. Searching the password column for the plain text must find 0 rows.
		assertTrue(store.register("amy", "secret1") > 0);
		assertEquals(-2, store.register("amy", "other22"));
		assertEquals(0, db.rawQuery("select id from register where password=?", new String[] {"secret1"}).getCount());
		// Login must return 1 on a match, -1 for a wrong password and 0 for an unknown name.
		assertEquals(1, store.Login("amy", "secret1", db));
		assertEquals(-1, store.Login("amy", "wrong11", db));
		assertEquals(0, store.Login("bob", "secret1", db));
		// modify must return -3 for an unknown name, -2 for a wrong old password and 1 on success.
		// After success only the new password logs in.
		assertEquals(-3, store.modify("bob", "secret1", db, "new1234"));
		assertEquals(-2, store.modify("amy", "wrong11", db, "new1234"));
		assertEquals(1, store.modify("amy", "secret1", db, "new1234"));
		assertEquals(1, store.Login("amy", "new1234", db));
		assertEquals(-1, store.Login("amy", "secret1", db));
	}
}
