package cn.com.belrilio.pvideo;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class VideoDbHelper extends SQLiteOpenHelper {
	public VideoDbHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	public final void onCreate(SQLiteDatabase db) {
		Log.e("SQLiteHelper", "SQLitehelper onCreate!");
		try {
			String sql1 = "Create TABLE  Video(URL varchar(250) Primary Key,VideoName varchar(250),ID varchar(50),FileSize integer,Success integer)";
			db.execSQL(sql1);
			String sql2 = "Create TABLE  Payment(URL varchar(250) Primary Key,PayTime integer)";
			db.execSQL(sql2);
			Log.e("SQLiteHelper", "createDataTable OK!");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public final void onOpen(SQLiteDatabase db) {
		Log.e("SQLiteHelper", "SQLiteHelper on Open!");
		super.onOpen(db);
	}

	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("SQLiteHelper", "SQLitehelper onUpgrade!");
	}
}
