/*
 * Abstract base for the app's SQLite helpers: subclasses supply table DDL through createSql, which
 * createTable and updateTable execute. It also provides a cursor-close helper, a shared Gson
 * instance, and extra read-only connections that are tracked and closed together with the helper.
 */
package cn.mr.ams.android.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.mr.ams.android.utils.GsonUtils;
import cn.mr.ams.android.utils.PhoneUtils;

import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

/**
 * 负责处理数据库的创建与升级
 * 
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Read-only connections opened by getOnlyReadDatabase; close() shuts each one and empties the
	 * list.
	 */
	private List<SQLiteDatabase> readOnlyDbs = new LinkedList<SQLiteDatabase>();
	protected Context mContext;

	private static Gson gson;

	/**
	 * Built from GsonUtils on first use and then shared by all helpers.
	 */
	public static Gson getGsonInstance() {
		if (gson == null)
			gson = GsonUtils.getGson();
		return gson;
	}

	/** 表字段 *_ID */
	public static final String _ID = "_id";

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.mContext = context;
	}

	protected abstract String createSql(String tableName);

	protected void createTable(SQLiteDatabase db, String tableName) {
		db.execSQL(createSql(tableName));
	}

	protected void updateTable(SQLiteDatabase db, String tableName) {
		// Drops before recreating, so all rows of the table are lost.
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		db.execSQL(createSql(tableName));
		
	}

	protected void closeCursor(Cursor cursor) {
		if (!cursor.isClosed()) {
			cursor.close();
		}
	}

	/*
	 * 以只读方式打开数据库, 数据库版本与 newVersion 不一致时抛出异常; 打开的数据库在 close() 时一并关闭
	 */
	@SuppressLint("NewApi")
	public SQLiteDatabase getOnlyReadDatabase(String dbName, SQLiteDatabase.CursorFactory factory, int newVersion) {

		// Opening for write first lets SQLiteOpenHelper create or upgrade the file before the
		// read-only connection checks its version; a failure here is only logged.
		try {
			// Open the database with write access
			if (PhoneUtils.hasHoneycomb()) {
				// Enable write-ahead logging (WAL)
				getWritableDatabase().enableWriteAheadLogging();
			} else {
				getWritableDatabase();
			}
		} catch (SQLiteException e) {
			Log.e("DatabaseHelper", "Couldn't open " + dbName + " for writing (will try read-only):", e);
		}

		String path = mContext.getDatabasePath(dbName).getPath();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, factory, SQLiteDatabase.OPEN_READONLY);

		// A version mismatch closes the new connection before throwing, so nothing is left open or
		// tracked.
		if (db.getVersion() != newVersion) {
			int version = db.getVersion();
			db.close();
			throw new SQLiteException("Can't upgrade read-only database from version " + version + " to " + newVersion + ": " + path);
		}

		// onOpen also runs for the read-only connection, which is then tracked so that close() can
		// release it.
		onOpen(db);
		readOnlyDbs.add(db);
		return db;
	}

	// 同时关闭所有只读数据库
	@Override
	synchronized public void close() {
		super.close();
		for (SQLiteDatabase db : readOnlyDbs) {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		readOnlyDbs.clear();
	}

}
