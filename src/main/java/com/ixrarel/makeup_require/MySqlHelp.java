/*
 * Opens the local SQLite database "mytest" at version 1 and, on first creation, makes the three
 * tables the screens share. "user" holds search history (term and time text). "username" holds
 * accounts. "usernamepass" holds searches made while logged in, with person and location. The
 * static hash turns a name and password pair into the stored hex form that login compares against.
 */
package com.ixrarel.makeup_require;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.math.BigInteger;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class MySqlHelp extends SQLiteOpenHelper {

	public MySqlHelp(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// Lets a caller pick another file name and version. The one-argument constructor fixes
		// both.
		super(context, name, factory, version);
	}

	public MySqlHelp(Context context) {
		super(context, "mytest", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "Create table user(name VARCHAR,pass VARCHAR)";
		String sqltwo = "Create table username(name VARCHAR,pass VARCHAR)";
		String sqlthree = "Create table usernamepass(name VARCHAR,pass VARCHAR,person VARCHAR,location VARCHAR)";
		db.execSQL(sql);
		db.execSQL(sqltwo);
		db.execSQL(sqlthree);
	}

	/** What a password is kept as: its PBKDF2 key, salted with the account name, in hex. */
	public static String hash(String name, String password) {
		try {
			// The salt is "makeup_require:" plus the name in UTF-8, so the same password under two
			// names yields different keys. 10000 iterations give a 256-bit (32-byte) key.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), ("makeup_require:" + name).getBytes("UTF-8"), 10000, 256);
			// BigInteger drops leading zero bytes, so the hex can be shorter than 64 characters.
			// Stored values and inputs pass through the same conversion, so comparisons still
			// match.
			return new BigInteger(1, SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded()).toString(16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
