package com.ixrarel.makeup_require;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqlHelp extends SQLiteOpenHelper {

	public MySqlHelp(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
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

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
