/*
 * Keeps payment events in a local SQLite table until they have been uploaded, using one shared
 * helper returned by getInstance. Callers add rows with insertEvent, or with insertEvents inside a
 * single transaction, and read them newest first with queryEvents. They then mark every row with
 * state "1" and delete the marked rows. Each public method reopens the connection into the shared
 * database field and is synchronized on the helper, so these steps don't interleave across
 * threads.
 */
package com.dallanex.paysdk.meituan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 事件上传数据库单例类
 */
public final class EventDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Set once by getInstance and then reused for every caller.
	 */
	private static EventDatabaseHelper instance = null;
	private static final String DATABASE_FILE = "ums.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Holds the connection most recently opened by a public method; closeDatabase closes this one.
	 */
	private SQLiteDatabase database;

	private EventDatabaseHelper(Context context) {
		super(context, DATABASE_FILE, null, DATABASE_VERSION);
	}

	/**
	 * Used only by insertEvents, with the transaction's database passed in; returns the new row
	 * id, or a negative value when SQLite rejects the row.
	 */
	private synchronized long insertEventRow(SQLiteDatabase database,
			String terminalId, String tradeNo, String index, String label,
			String time, String merId) {

		terminalId = EventDatabaseHelper.emptyIfNull(terminalId);
		tradeNo = EventDatabaseHelper.emptyIfNull(tradeNo);
		index = EventDatabaseHelper.emptyIfNull(index);
		label = EventDatabaseHelper.emptyIfNull(label);
		time = EventDatabaseHelper.emptyIfNull(time);
		merId = EventDatabaseHelper.emptyIfNull(merId);

		ContentValues values = new ContentValues();
		values.put("terminalid", terminalId);
		values.put("event_identifier", index);
		values.put("label", label);
		values.put("tradeno", tradeNo);
		values.put("time", time);
		values.put("merid", merId);

		// For a non-null database the instanceof test holds, so the insert goes through
		// NBSSQLiteInstrumentation.
		return !(database instanceof SQLiteDatabase) ? database.insert("eventinfos", null, values)
				: NBSSQLiteInstrumentation.insert(database, "eventinfos", null, values);
	}

	/**
	 * Lazily creates the single helper; later calls return the first instance whatever context
	 * they pass.
	 */
	public static synchronized EventDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			if (null != context) {
				instance = new EventDatabaseHelper(context);
			} else {
				String TAG = "";
				Log.e(TAG, "context为空");
				instance = new EventDatabaseHelper(context);
			}
		}
		return instance;
	}

	/**
	 * Maps null to "" and returns any other string unchanged, so no inserted column receives SQL
	 * NULL.
	 */
	private static String emptyIfNull(String str) {
		if ((str == null) || ("".equals(str))) {
			return "";
		}
		return str;
	}

	/**
	 * Removes only rows whose state is "1", which markAllUploaded sets; rows inserted after that
	 * call keep the default state 0 and survive.
	 */
	public final synchronized int deleteUploadedEvents() {
		this.database = getWritableDatabase();
		SQLiteDatabase db = this.database;
		String[] whereArgs = { "1" };
		return !(db instanceof SQLiteDatabase) ? db.delete("eventinfos", "state=?", whereArgs)
				: NBSSQLiteInstrumentation.delete(db, "eventinfos", "state=?", whereArgs);
	}

	/**
	 * Inserts one event with the same null handling as insertEventRow and returns its row id, or a
	 * negative value on failure.
	 */
	public final synchronized long insertEvent(String terminalId,
			String tradeNo, String index, String label, String time,
			String merId) {
        new StringBuilder().append(Thread.currentThread().getId()).append("线程准备插入一条数据");
		long l;
		if (this == null) {
			Log.e("UMP", "单列出现异常，空指针了");
			l = -1L;
		} else {
			this.database = getWritableDatabase();

			String str1 = emptyIfNull(terminalId);
			String str2 = emptyIfNull(tradeNo);
			String str3 = emptyIfNull(index);
			String str4 = emptyIfNull(label);
			String str5 = emptyIfNull(time);
			String str6 = emptyIfNull(merId);

			ContentValues values = new ContentValues();
			values.put("terminalid", str1);
			values.put("event_identifier", str3);
			values.put("label", str4);
			values.put("tradeno", str2);
			values.put("time", str5);
			values.put("merid", str6);

			SQLiteDatabase db = this.database;
			l = !(db instanceof SQLiteDatabase) ? db.insert("eventinfos", null, values)
					: NBSSQLiteInstrumentation.insert(db, "eventinfos", null, values);
		}
		return l;
	}

	public final synchronized boolean insertEvents(List<Map<String, String>> list) {
		boolean bool = false;

		// A null or empty list counts as success without opening the database.
		if ((list != null) && (list.size() > 0)) {
			this.database = getWritableDatabase();
			this.database.beginTransaction();
			try {
				Iterator it = list.iterator();
				while (true) {
					if (!it.hasNext())
						break;
					Map map = (Map) it.next();
					// Any negative row id stops the loop, and the return skips
					// setTransactionSuccessful, so endTransaction rolls back every row already
					// inserted. For example, if the second of three rows fails, the method returns
					// false and none of the three rows are stored.
					if (insertEventRow(this.database, (String) map.get("terminalid"),
							(String) map.get("tradeno"), (String) map.get("event_identifier"),
							(String) map.get("label"), (String) map.get("time"),
							(String) map.get("merid")) >= 0L)
						continue;
					return bool;
				}
				this.database.setTransactionSuccessful();
				bool = true;
			} catch (Exception localException) {// 异常处理
				localException.printStackTrace();
			} finally {
				this.database.endTransaction();
			}
		} else {
			bool = true;
		}
		return bool;
	}

	/**
	 * Sets state to "1" on every row with no condition, including rows added after the last
	 * queryEvents call.
	 */
	public final synchronized int markAllUploaded() {
		this.database = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("state", "1");
		SQLiteDatabase db = this.database;
		return !(db instanceof SQLiteDatabase) ? db.update("eventinfos", values, null, null)
				: NBSSQLiteInstrumentation.update(db, "eventinfos", values, null, null);
	}

	/**
	 * Returns every row newest first by id; the cursor reads from the shared connection, so it
	 * must be finished before closeDatabase is called.
	 */
	public final synchronized Cursor queryEvents() {
		this.database = getReadableDatabase();
		SQLiteDatabase db = this.database;
		String[] columns = { "event_identifier", "terminalid", "tradeno",
				"label", "time", "merid", "id" };
		return !(db instanceof SQLiteDatabase) ? db.query("eventinfos", columns, null, null, null, null, "id desc")
				: NBSSQLiteInstrumentation.query(db, "eventinfos", columns, null, null, null, null,
				"id desc");
	}

	public final synchronized void closeDatabase() {
		if ((this.database != null) && (this.database.isOpen()))
			this.database.close();
	}

	/**
	 * Creates the table; state defaults to 0, meaning not yet marked, and AUTOINCREMENT assigns
	 * each id.
	 */
	@Override
	public final void onCreate(SQLiteDatabase paramSQLiteDatabase) {
		if (!(paramSQLiteDatabase instanceof SQLiteDatabase)) {
			paramSQLiteDatabase
					.execSQL("CREATE TABLE IF NOT EXISTS eventinfos (id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,terminalid TEXT,tradeno TEXT,event_identifier TEXT,label TEXT ,time TEXT  ,merid TEXT ,state TEXT DEFAULT 0 )");
		} else {
			NBSSQLiteInstrumentation.execSQL(paramSQLiteDatabase,
					"CREATE TABLE IF NOT EXISTS eventinfos (id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,terminalid TEXT,tradeno TEXT,event_identifier TEXT,label TEXT ,time TEXT  ,merid TEXT ,state TEXT DEFAULT 0 )");
		}
	}

	/**
	 * Drops and recreates the table, discarding any events that have not been deleted yet.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase,
			int paramInt1, int paramInt2) {
		if (!(paramSQLiteDatabase instanceof SQLiteDatabase)) {
			paramSQLiteDatabase.execSQL("drop table eventinfos");
		} else {
			NBSSQLiteInstrumentation.execSQL(paramSQLiteDatabase, "drop table eventinfos");
		}
		onCreate(paramSQLiteDatabase);
	}
}
