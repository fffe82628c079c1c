/*
 * Stores user accounts in a SQLite table named register and checks them. Passwords are not stored
 * as given: register, Login and modify each pass the id and password through MySqlHelp.hash, so a
 * stored value matches only when the same pair is hashed again. register opens its own writable
 * database, while Login and modify work on a database the caller passes in. Each method reports
 * its outcome as a count or a negative code.
 */
package com.ixrarel.makeup_require.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrarel.makeup_require.MySqlHelp;

public class MyDataBase extends SQLiteOpenHelper {
    private static final String name="USERS";
    private static final int version=1;
    /**
     * The key covers id and password together, so the schema alone would allow two rows with one
     * id; the lookup in register before inserting is what keeps ids unique. Every method here
     * leaves login_time and exit_time null.
     */
    private static final String TABLE_CREATE="create table if not exists register" +"(id TEXT NOT NULL," +
            "password TEXT NOT NULL," +
            "login_time TEXT," +
            "exit_time TEXT," +
            "PRIMARY KEY(id,password))";
    private static final String ID="id";
    /**
     * This value differs in case from the password column, which SQLite accepts because it matches
     * column names without regard to case.
     */
    private static final String PASSWORD="PASSWORD";
    public MyDataBase(Context context){
        super(context,name,null,version);
    }
    @Override
    public void onCreate(SQLiteDatabase sdb){
        sdb.execSQL(TABLE_CREATE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db,int
            oldVersion,int newVersion){
        // Any version change deletes every stored account before the table is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS register");
        onCreate(db);
    }
    // Returns -2 if the id is already taken, otherwise the result of the insert
    public long register(String id,String password){
        SQLiteDatabase sdb=this.getWritableDatabase();
        long rowId;
        ContentValues values=new ContentValues();
        values.put(ID,id);
        values.put(PASSWORD,MySqlHelp.hash(id,password));
        String sql="SELECT * FROM register WHERE id=?";
        String[] Args=new String[]{id};
        Cursor c=sdb.rawQuery(sql,Args);
        int count=c.getCount();
        c.close();
        // -2 is kept apart from -1, which SQLiteDatabase.insert returns when the insert fails; a
        // new row gives its row id.
        if(count !=0) rowId= -2;
        else rowId= sdb.insert("register",null,values);
        return rowId;
    }

    // Returns the number of matching rows, or -1 if the id exists but the password is wrong
    public int Login(String id,String password,SQLiteDatabase sdb){
        int count;
        String sql="SELECT * from register where id=? and password=?";
        // The password is hashed together with its id exactly as register stored it, so the match
        // compares hashes.
        Cursor cursor=sdb.rawQuery(sql,new String[]{id,MySqlHelp.hash(id,password)});
        count=cursor.getCount();
        if(count==0){
            String sql1="SELECT * from register where id=?";
            Cursor cursor1=sdb.rawQuery(sql1,new String[]{id});
            int idCount=cursor1.getCount();
            cursor1.close();
            // The second query tells a wrong password apart from an unknown id; an unknown id
            // leaves the count at 0.
            if(idCount==1) count=-1;
        }
        cursor.close();
        return count;
    }

    // Returns -3 for an unknown id, -2 for a wrong password, otherwise the number of updated rows
    public int modify(String id,String password,SQLiteDatabase sdb,String New){
        String sql="SELECT * from register where id=? ";
        Cursor cursor = sdb.rawQuery(sql, new String[]{id});
        int count = cursor.getCount();
        cursor.close();
        if (count == 0) count = -3;
        else {
            if (count == 1) {
                String sql2 = "SELECT * from register where id=? and password=? ";
                Cursor cursor1 = sdb.rawQuery(sql2, new String[]{id, MySqlHelp.hash(id, password)});
                int count2 = cursor1.getCount();
                cursor1.close();
                if (count2 == 1) {
                    ContentValues values = new ContentValues();
                    values.put("password", MySqlHelp.hash(id, New));
                    String sql1 = "id=?";
                    // Only after the old password has matched is the new one hashed with the same
                    // id and written over that row.
                    count = sdb.update("register", values, sql1, new String[]{id});
                } else count = -2;
            }
        }
        return count;
    }
}
