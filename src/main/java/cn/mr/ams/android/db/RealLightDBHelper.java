/*
 * Keeps inspection JSON strings keyed by a resource id in a single SQLite table of its own
 * database file, reached through the instance that getInstance creates on first use. onCreate
 * builds the table from createSql, and onUpgrade hands it to the inherited updateTable. The
 * insert, find and delete methods each open the database, run one statement and close it again
 * before returning. Inserts never check for an existing row, so repeated inserts for one resource
 * id leave several rows.
 */
package cn.mr.ams.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 巡检数据数据库
 */
public class RealLightDBHelper extends DatabaseHelper {

	public static final String DB_NAME = "reallight_aid.db";
	private static final int version = 1;
	private static final String TABLE_CHECKITEMS = "table_checkitems";
	private static final String RESID_CHECKITEMS = "resId";
	private static final String CHECKINFO_CHECKITEMS = "checkInfos";

	private static RealLightDBHelper dbHelper;

	/**
	 * Creates the helper on the first call with the supplied context and the fixed name and
	 * version; later calls return the same object and ignore their argument.
	 */
	public static RealLightDBHelper getInstance(Context context) {
		if (dbHelper == null)
			dbHelper = new RealLightDBHelper(context, DB_NAME, null, version);
		return dbHelper;
	}

	public RealLightDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	protected String createSql(String tableName) {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE " + tableName + "( ");
		builder.append("_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		// Only the check-items table gets its two TEXT columns; for it the result is CREATE TABLE
		// table_checkitems( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, resId TEXT, checkInfos
		// TEXT ).
		if (tableName.equals(TABLE_CHECKITEMS)) {
			builder.append(RESID_CHECKITEMS + " TEXT, ");
			builder.append(CHECKINFO_CHECKITEMS + " TEXT");
		}
		builder.append(" )");
		return builder.toString();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql(TABLE_CHECKITEMS));

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		updateTable(db, TABLE_CHECKITEMS);

	}

	/**
	 * 保存资源id和巡检JSON字符串
	 * 
	 * @param resId
	 *            资源id
	 * @param checkInfoStr
	 *            巡检JSON字符串
	 * @return 是否成功
	 */
	public boolean insertResIdAndCheckInfoStr(long resId, String checkInfoStr) {
		boolean isSucccess = false;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cValues = new ContentValues();
			cValues.put(RESID_CHECKITEMS, resId);
			cValues.put(CHECKINFO_CHECKITEMS, checkInfoStr);
			// insert returns the new row id, or -1 on failure, so only a positive id counts as
			// success.
			if (db.insert(TABLE_CHECKITEMS, null, cValues) > 0) {
				isSucccess = true;
			}
			db.close();
		}
		return isSucccess;
	}

	/**
	 * 通过资源id获取巡检JSONstring
	 * 
	 * @param resId
	 *            资源id
	 * @return 巡检JSONstring
	 */
	public String findCheckInfoStrByResId(long resId) {
		String checkInfoStr = "";
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = { CHECKINFO_CHECKITEMS };
		String selection = RESID_CHECKITEMS + "= ?";
		// The long id is bound as its decimal text, so 42 becomes "42" and is compared against the
		// TEXT resId column.
		String[] selectionArgs = { String.valueOf(resId) };
		if (db.isOpen()) {
			Cursor cursor = db.query(TABLE_CHECKITEMS, columns, selection,
					selectionArgs, null, null, null);
			// With several matching rows only the first one is read, and with none the empty
			// string set above is returned.
			if (cursor.moveToFirst()) {
				checkInfoStr = cursor.getString(cursor
						.getColumnIndex(CHECKINFO_CHECKITEMS));
			}
			closeCursor(cursor);
			db.close();
		}

		return checkInfoStr;
	}

	/**
	 * 通过资源id删除巡检数据
	 * 
	 * @param resId
	 *            资源id
	 */
	public void deleteCheckInfoByResId(long resId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String whereClause = RESID_CHECKITEMS + "= ?";
		String[] whereArgs = { String.valueOf(resId) };
		if (db.isOpen()) {
			// Removes every row stored for the resource id, since repeated inserts may have left
			// several.
			db.delete(TABLE_CHECKITEMS, whereClause, whereArgs);
			db.close();
		}
	}
}
