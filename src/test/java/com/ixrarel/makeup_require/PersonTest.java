/*
 * Robolectric tests of the personal tab, login on PersonGoList, registration with an SMS code,
 * password reset, search history and the contact screen. Accounts and history rows are written
 * straight into the MySqlHelp database by insert. Codes are read back from the last SMS that the
 * shadow SmsManager recorded. Login state sits in static fields that Phone.services resets before
 * each test; some tests set these fields directly to skip the login screen.
 */
package com.ixrarel.makeup_require;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal tab, login, register, password reset, history and contact. */
@RunWith(RobolectricTestRunner.class)
public class PersonTest {
	@Before
	public void setUp() throws Exception {
		Phone.services();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Fills the columns name, pass, person and location in that order from the given values. A
	 * two-value row fills only name and pass, and more than four values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	static void insert(String table, String... row) {
		// A new helper is opened for each call and its database is closed after the insert.
		SQLiteDatabase db = new MySqlHelp(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues values = new ContentValues();
		String[] columns = {"name", "pass", "person", "location"};
		for (int i = 0; i < row.length; i++) {
			values.put(columns[i], row[i]);
		}
		db.insert(table, null, values);
		db.close();
	}

	/** The code in the SMS sent last. */
	static String smsCode() {
		// The code is whatever follows the first full-width colon; a text ending in "：1234" gives
		// "1234". If there is no such colon, indexOf returns -1 and the whole text is returned.
		String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		return text.substring(text.indexOf("：") + 1);
	}

	static void logIn(String name, String password) {
		// Each call builds a fresh login screen, so the toast checked afterwards comes from this
		// attempt.
		PersonGoList login = Robolectric.buildActivity(PersonGoList.class).setup().get();
		type(login, R.id.named, name);
		type(login, R.id.password, password);
		login.findViewById(R.id.godengdeng).performClick();
	}

	@Test
	public void personalTabGuardsLogsOutLocatesAndSharesPhotos() {
		PersonList person = Robolectric.buildActivity(PersonList.class).setup().get();
		assertEquals("你现在的状态：未登录", SearchTest.text(person, R.id.loginstatus));
		for (int id : new int[] {R.id.personnewsone, R.id.personnewtwo, R.id.buy, R.id.location, R.id.take}) {
			// The toasts are reset before each click, so that every assertion sees the toast from
			// that button alone.
			ShadowToast.reset();
			person.findViewById(id).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		person.findViewById(R.id.godeng).performClick();
		Phone.next(person, PersonGoList.class);

		// Login is simulated by setting the static state and rebuilding the tab, which then greets
		// the user by name.
		PersonList.denglu = true;
		TabBar.personname = "amy";
		person = Robolectric.buildActivity(PersonList.class).setup().get();
		assertEquals("你现在的状态：已登录\n欢迎您的使用，amy", SearchTest.text(person, R.id.loginstatus));
		// The address is supplied through the location.address property and cleared in finally, so
		// that other tests start without it.
		System.setProperty("location.address", "江南省青禾市花溪路1号");
		try {
			person.findViewById(R.id.location).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.clearProperty("location.address");
		}
		assertEquals("你现在的状态：已登录\n欢迎您的使用，amy\n江南省青禾市花溪路1号", SearchTest.text(person, R.id.loginstatus));
		assertEquals("江南省青禾市花溪路1号", PersonList.locationd);
		// The progress dialog must be closed once the address is shown.
		assertFalse(person.MyDialog.isShowing());

		// The take button starts the camera for a result. Feeding back an OK result and confirming
		// must give the shared toast.
		person.findViewById(R.id.take).performClick();
		Intent camera = shadowOf(person).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		shadowOf(person).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Phone.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("已分享到朋友圈", ShadowToast.getTextOfLatestToast());

		// Confirming logout must reset the status text, the login flag and the stored name.
		person.findViewById(R.id.godeng).performClick();
		Phone.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("你现在的状态：未登录", SearchTest.text(person, R.id.loginstatus));
		assertFalse(PersonList.denglu);
		assertNull(TabBar.personname);

		// With the manager flag set, the greeting names the manager instead of a user.
		PersonGoList.ismanager = true;
		person = Robolectric.buildActivity(PersonList.class).setup().get();
		assertEquals("你现在的状态：已登录\n欢迎您的使用，管理员", SearchTest.text(person, R.id.loginstatus));
	}

	@Test
	public void loginChecksTheAccountAndTheManagerCommand() {
		// The stored password is MySqlHelp.hash of the name and password, not the plain text.
		insert("username", "amy", MySqlHelp.hash("amy", "secret1"));
		PersonGoList login = Robolectric.buildActivity(PersonGoList.class).setup().get();
		type(login, R.id.named, "amy");
		type(login, R.id.password, "wrong11");
		// A wrong password must give the failure toast and leave the user logged out.
		login.findViewById(R.id.godengdeng).performClick();
		assertEquals("你输入的账户名不存在或密码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(PersonList.denglu);
		type(login, R.id.password, "secret1");
		login.findViewById(R.id.godengdeng).performClick();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(PersonList.denglu);
		Phone.next(login, TabBar.class);
		assertEquals("amy", TabBar.personname);

		// The manager dialog's view is its text field. Any text other than the expected command
		// gives a toast and leaves the flag false.
		login.findViewById(R.id.manager).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("i am a user");
		Phone.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("请输入正确的管理员指令", ShadowToast.getTextOfLatestToast());
		assertFalse(PersonGoList.ismanager);
		login.findViewById(R.id.manager).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("i am manager");
		Phone.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(PersonGoList.ismanager);
		Phone.next(login, TabBar.class);

		// The buttons and screens pair by index, and each click must start the matching screen.
		int[] buttons = {R.id.zhuce, R.id.forget, R.id.kefu, R.id.gogoback};
		Class<?>[] screens = {PersonRegisterList.class, GetPassWord.class, Contact.class, TabBar.class};
		for (int i = 0; i < buttons.length; i++) {
			login.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void registerSendsACodeCountsDownAndStoresTheAccount() {
		PersonRegisterList register = Robolectric.buildActivity(PersonRegisterList.class).setup().get();
		Button getCode = register.findViewById(R.id.getradom);
		// With an empty name, asking for a code must give the 3-character name toast.
		getCode.performClick();
		assertEquals("请输入3位以上的账户名", ShadowToast.getTextOfLatestToast());
		type(register, R.id.named, "amy");
		getCode.performClick();
		// The SMS is sent to the account name as its destination address.
		assertEquals("amy", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		String code = smsCode();
		// The countdown starts at 60 s, so one second later the button reads 59 s and cannot be
		// clicked. After 60 more seconds, its label and clickability come back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取(59s)", getCode.getText().toString());
		assertFalse(getCode.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isClickable());

		// The checks run in this order: a name of 3 or more characters, a password of 6 or more,
		// then agreement to the terms. Each step fails only the next check.
		String[][] steps = {{"ab", "secret1", "请输入3位以上的账户名"}, {"amy", "12345", "请输入6位以上的密码"},
				{"amy", "secret1", "请先同意我们的条款协议"}};
		for (String[] step : steps) {
			type(register, R.id.named, step[0]);
			type(register, R.id.password, step[1]);
			register.findViewById(R.id.godengdeng).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		register.findViewById(R.id.agree).performClick();
		// Types a code sure to differ from the sent one: "2" when the code is "1", otherwise "1".
		type(register, R.id.inputradom, code.equals("1") ? "2" : "1");
		register.findViewById(R.id.godengdeng).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.inputradom, code);
		register.findViewById(R.id.godengdeng).performClick();
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		Phone.next(register, PersonGoList.class);
		// The plain password must not appear in the stored rows.
		assertEquals(0, new MySqlHelp(register).getReadableDatabase().rawQuery("select name from username where pass=?", new String[] {"secret1"}).getCount());

		logIn("amy", "secret1");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetFindsTheAccountChecksTheCodeAndStoresTheNewPassword() {
		insert("username", "bob", MySqlHelp.hash("bob", "oldpass1"));
		insert("username", "amy", MySqlHelp.hash("amy", "secret1"));
		GetPassWord reset = Robolectric.buildActivity(GetPassWord.class).setup().get();
		// An unknown name must be refused before any code is sent.
		type(reset, R.id.inputpassword, "nobody");
		reset.findViewById(R.id.next).performClick();
		assertEquals("这个账号未注册，请重新填写", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.inputpassword, "amy");
		reset.findViewById(R.id.next).performClick();
		// Once a known name is accepted, the button is relabelled to fetch a code.
		assertEquals("获取验证码", SearchTest.text(reset, R.id.passwordclear));
		reset.findViewById(R.id.passwordclear).performClick();
		assertEquals("amy", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		String code = smsCode();
		// The sent code with an extra 0 appended must be refused.
		type(reset, R.id.inputpassword, code + "0");
		reset.findViewById(R.id.next).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.inputpassword, code);
		reset.findViewById(R.id.next).performClick();
		assertEquals("请输入新密码（6-12位数字和英文）", SearchTest.text(reset, R.id.alert));
		// A new password under 6 characters must be refused, and the screen must stay open.
		type(reset, R.id.inputpassword, "short");
		reset.findViewById(R.id.next).performClick();
		assertEquals("新密码需要6位以上", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reset).getNextStartedActivity());
		type(reset, R.id.inputpassword, "newpass1");
		reset.findViewById(R.id.next).performClick();
		Phone.next(reset, PersonGoList.class);

		// The old password must fail and the new one must work. The other account's password must
		// stay unchanged.
		logIn("amy", "secret1");
		assertEquals("你输入的账户名不存在或密码不正确", ShadowToast.getTextOfLatestToast());
		logIn("amy", "newpass1");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		logIn("bob", "oldpass1");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyShowsTheUsersOwnSearchesOrEveryonesForTheManagerAndClears() {
		// Each row goes into the user table as name and time, and into usernamepass with the
		// person and location as well. The third row has no person.
		String[][] log = {{"面膜", "时间：2026年12月1日9时5分3秒", "amy", "地点:江南省"},
				{"口红", "时间：2026年12月2日9时5分3秒", "bob", "地点:北川省"}, {"护肤霜", "时间：2026年12月3日9时5分3秒", null, "地点:未定位"}};
		for (String[] row : log) {
			insert("user", row[0], row[1]);
			insert("usernamepass", row);
		}
		TabBar.personname = "amy";
		// A logged-in user sees only their own row, with prefixed search text and location.
		History own = Robolectric.buildActivity(History.class).setup().get();
		ListView list = own.findViewById(R.id.list2);
		assertEquals("历史记录", SearchTest.text(own, R.id.statusTxt));
		assertEquals(1, list.getAdapter().getCount());
		Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
		assertEquals("搜索内容：面膜", row.get("name"));
		assertEquals("地点:江南省", row.get("locationd"));

		PersonGoList.ismanager = true;
		// The manager sees all 3 rows, and the third row, logged with no person, shows the manager
		// label.
		History all = Robolectric.buildActivity(History.class).setup().get();
		list = all.findViewById(R.id.list2);
		assertEquals("历史记录（管理员）", SearchTest.text(all, R.id.statusTxt));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("搜索人员：管理员", ((Map<?, ?>) list.getAdapter().getItem(2)).get("person"));
		// Clearing empties both the list and the table, so a freshly built history screen also
		// shows 0 rows.
		all.findViewById(R.id.cleartwo).performClick();
		assertEquals(0, all.<ListView>findViewById(R.id.list2).getAdapter().getCount());
		assertEquals(0, Robolectric.buildActivity(History.class).setup().get().<ListView>findViewById(R.id.list2).getAdapter().getCount());
		all.findViewById(R.id.gogogoback).performClick();
		Phone.next(all, TabBar.class);
	}

	@Test
	public void contactOpensAndGoesBackToLogin() {
		// The contact screen must stay open after it starts, and its back button leads to login.
		Contact contact = Robolectric.buildActivity(Contact.class).setup().get();
		assertFalse(contact.isFinishing());
		contact.findViewById(R.id.gobackback).performClick();
		Phone.next(contact, PersonGoList.class);
	}
}
