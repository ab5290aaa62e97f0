/*
 * Opens the engine's SQLite database through SQLiteOpenHelper. Both callbacks are empty: the
 * helper still records the version number, but no table is created or migrated here. A version
 * change therefore leaves existing tables and rows as they are.
 */
package cn.com.elneza.mobile.platform.engine.script.sqldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the engine's database; its tables are made by DataStoreManager.init and MainMenuActivity with IF NOT EXISTS.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
