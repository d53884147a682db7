/*
 * Stores today's map track points, cached GPS positions and named configuration values in a local
 * SQLite database, all as TEXT columns. Every public method opens the database with
 * getWritableDatabase, does one query, insert, update or delete, and closes it before returning,
 * so no connection outlives a call. Track points and GPS caches are JSON strings tagged with a
 * date string: readers select rows equal to a given date and parse them with the shared Gson
 * instance, while the delete methods remove every row with a different date. The time-difference
 * setting is a named row in the config table, read back as a long.
 */
package cn.mr.map.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.mr.map.dto.GPSCache;
import cn.mr.map.util.CommonUtils;
import cn.mr.map.view.BaseCommonMapActivity;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类用来存储地图显示所需要的坐标数据
 * 
 */
public class MapDBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "map.db";

	/**
	 * Raising this number makes onUpgrade drop and recreate all three tables, so every stored row
	 * is lost on that upgrade.
	 */
	private static int db_version = 6;

	private final static String TABLE_COORDINATES = "table_coordinates";

	private final static String COORDINATES_TIME = "coordinates_time";

	private final static String COORDINATES_VALUE = "coordinates_value";
	
	private final static String COORDINATES_DATE = "coordinates_date";

	/** gps缓存信息表  */
	private final static String TABLE_GPSCACHES = "table_gpscaches";

	private final static String GPSCACHES_VALUE = "gpscaches_value";

	private final static String GPSCACHES_TIME = "gpscaches_time";
	
	private final static String GPSCACHES_DATE = "gpscaches_date";
	
	/** 系统配置内容表  */
	private static final String TABLE_SYSTEM_CONFIG = "table_basemap_system_config";

	/** 存放的格式：时间差 */
	private static final String PARAM_TIME_DIFF = "time_diff";

	/** 系统配置参数字段，键 */
	private static final String SYSTEM_CONFIG_PARAM = "param";

	/** 系统配置参数字段，值 */
	private static final String SYSTEM_CONFIG_VALUE = "value";

	/**
	 * Cached by getInstance; the Context passed on the first call is the one the helper keeps.
	 */
	private static MapDBOpenHelper mDbOpenHelper;
	
	public MapDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public static MapDBOpenHelper getInstance(Context context){
		if(mDbOpenHelper == null){
			mDbOpenHelper = new MapDBOpenHelper(context, DB_NAME, null, db_version);
		}
		return mDbOpenHelper;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 坐标信息表
		createTable(db, TABLE_COORDINATES);
		// 系统配置参数表
		createTable(db, TABLE_SYSTEM_CONFIG);
		// gps位置缓存
		createTable(db, TABLE_GPSCACHES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs for any version change without looking at oldVersion or newVersion, so upgrading
		// never migrates rows.
		updateTable(db, TABLE_COORDINATES);
		updateTable(db, TABLE_SYSTEM_CONFIG);
		updateTable(db, TABLE_GPSCACHES);
	}
	/**
	 * 生成创建表的sql字符串
	 * @param tableSign 表标识
	 * @return 创建表的sql字符串
	 */
	private String createSQL(String tableSign){
		// For table_basemap_system_config the result is "CREATE TABLE table_basemap_system_config(
		// _ID   integer not null primary key autoincrement,  param TEXT, value TEXT )". A name
		// matching none of the branches yields a table with only the _ID column.
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
		sql.append(tableSign);
		sql.append("(  ");
		sql.append("_ID ");
		sql.append("  integer not null primary key autoincrement,  ");
		if(TABLE_COORDINATES.equals(tableSign)) {
			sql.append(COORDINATES_TIME);
			sql.append("  TEXT,  ");
			sql.append(COORDINATES_VALUE);
			sql.append("  TEXT, ");
			sql.append(COORDINATES_DATE);
			sql.append("  TEXT  ");
		} else if(TABLE_SYSTEM_CONFIG.equals(tableSign)) {
			sql.append(SYSTEM_CONFIG_PARAM);
			sql.append(" TEXT, ");
			sql.append(SYSTEM_CONFIG_VALUE);
			sql.append(" TEXT ");
		} else if(TABLE_GPSCACHES.equals(tableSign)) {
			sql.append(GPSCACHES_TIME);
			sql.append(" TEXT, ");
			sql.append(GPSCACHES_VALUE);
			sql.append(" TEXT, ");
			sql.append(GPSCACHES_DATE);
			sql.append(" TEXT ");
		}

		sql.append(")");
		return sql.toString();
	}
	/**创建表
	 * @param db
	 * @param tableSign 表标识
	 */
	private void createTable(SQLiteDatabase db, String tableSign){
		db.execSQL(createSQL(tableSign));
	}
	/**删除表，然后重建
	 * @param db
	 * @param tableSign 表标识
	 */
	private void updateTable(SQLiteDatabase db, String tableSign){
		// The drop comes first so the CREATE TABLE that follows cannot fail on an existing table.
		db.execSQL("DROP TABLE IF EXISTS  " + tableSign);
		db.execSQL(createSQL(tableSign));
	}

	/**
	 * 存储时间差参数
	 * @param timeDiff 时间差
	 * @return 是否保存成功
	 */
	public boolean saveTimeDiffParam(long timeDiff) {
		// Stored as text through CommonUtils.toString and parsed back by getTimeDiffParam.
		return saveParamValue(PARAM_TIME_DIFF, CommonUtils.toString(timeDiff));
	}

	/**
	 * 获取时间差参数
	 * @return 时间差，默认是0
	 */
	public long getTimeDiffParam() {
		String result = findValueByParam(PARAM_TIME_DIFF);
		// A missing row, or a row whose value is null, both give a time difference of 0.
		if(result == null) {
			result = "0";
		}
		// A stored value that is not a decimal long makes Long.valueOf throw
		// NumberFormatException.
		return Long.valueOf(result);
	}
	/**
	 * 保存参数值
	 * @return
	 */
	public boolean saveParamValue(String param, String value) {
		ContentValues content = new ContentValues();
		content.put(SYSTEM_CONFIG_PARAM, param);
		content.put(SYSTEM_CONFIG_VALUE, value);
		long id = -1;
		// 先查询，查询会关闭数据库
		boolean exists = findValueByParam(param) != null;
		// The database is opened only after the lookup above, because findValueByParam closes the
		// database when it finishes.
		SQLiteDatabase db = getWritableDatabase();
		if(db.isOpen()) {
			if(!exists) {
				id = db.insert(TABLE_SYSTEM_CONFIG, null, content);
			} else {
				// Rewrites every row with this param, so duplicate param rows are all given the
				// new value.
				id = db.update(TABLE_SYSTEM_CONFIG, content, SYSTEM_CONFIG_PARAM + " = ?", new String[] {param});
			}
			db.close();
		}
		
		// insert returns the new row id or -1, and update returns the number of rows changed, so
		// any positive value means success; an update that matches 2 rows returns 2 and gives
		// true.
		return id <= 0 ? false : true;
	}
	
	/**
	 * 根据参数取出参数值
	 * 
	 * @param param
	 *            参数
	 */
	public String findValueByParam(String param)
	{
		String result = null;
		// Reads also go through getWritableDatabase, and the database is closed afterwards.
		SQLiteDatabase db = getWritableDatabase();
		if(db.isOpen()) {
			String[] columns = new String[] { SYSTEM_CONFIG_PARAM, SYSTEM_CONFIG_VALUE };
			String selection = SYSTEM_CONFIG_PARAM + " = ?";
			String[] selectionArgs = new String[] { param };
			String groupBy = null, having = null, orderBy = null;
			Cursor cursor = db.query(TABLE_SYSTEM_CONFIG, columns, selection,
					selectionArgs, groupBy, having, orderBy);
			// Only the first matching row is read, so if a param appears twice only one of its
			// values is returned.
			if (cursor.moveToNext()) {
				int index = cursor.getColumnIndex(SYSTEM_CONFIG_VALUE);
				result = cursor.getString(index);
			}
			cursor.close();
			db.close();
		}
		return result;
	}
	
	/**
	 * 将坐标的一些信息加入数据库
	 * 
	 * @param coordinateTime
	 *            坐标生成时间
	 * @param coordinateValue
	 *            坐标
	 * @param coordinateDate
	 *            坐标日期
	 * @return 是否插入成功
	 */
	public boolean saveCoordinatesInfo(String coordinateTime, String coordinateValue, String coordinateDate) {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if(db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COORDINATES_TIME, coordinateTime);
			values.put(COORDINATES_VALUE, coordinateValue);
			values.put(COORDINATES_DATE, coordinateDate);
			// insert returns -1 on failure, so only a real row id counts as success.
			if (db.insert(TABLE_COORDINATES, null, values) > 0) {
				flag = true;
			}
			db.close();
		}
		return flag;
	}

	/**
	 * 保存当前的位置到缓存表中
	 * @param gpsTime
	 * @param gpsValue
	 * @param gpsDate
	 * @return
	 */
	public boolean saveTodayGPSCachesInfo(String gpsTime, String gpsValue, String gpsDate) {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		if(db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(GPSCACHES_TIME, gpsTime);
			values.put(GPSCACHES_VALUE, gpsValue);
			values.put(GPSCACHES_DATE, gpsDate);
			if (db.insert(TABLE_GPSCACHES, null, values) > 0) {
				flag = true;
			}
			db.close();
		}
		return flag;
	}
	
	/**
	 * 删除非当天的gps缓存值
	 * @param todayDateStr
	 */
	public void deleteOverdueGpsCache(String todayDateStr) {
		//删除过期gps缓存
		String whereClause = GPSCACHES_DATE + " != ?";
		String[] whereArgs = new String[] { todayDateStr };
		
		SQLiteDatabase db = getWritableDatabase();
		if(db.isOpen()) {
		    // Rows whose date column is NULL are kept, because SQL "!= ?" is not true for NULL.
		    db.delete(TABLE_GPSCACHES, whereClause, whereArgs);
			db.close();
		}
	}	

	/**
	 * 删除非当天的轨迹信息
	 */
	public void deleteOverdueRecords(String todayDateStr) {
		//删除过期coordinates
		String whereClause = COORDINATES_DATE + " != ?";
		String[] whereArgs = new String[] { todayDateStr };
		
		SQLiteDatabase db = getWritableDatabase();
		if(db.isOpen()) {
		    // As with the GPS cache, rows with a NULL date are not matched by the "!=" test and
		    // stay in the table.
		    db.delete(TABLE_COORDINATES, whereClause, whereArgs);
			db.close();
		}
		
	}

	/** 
	 * 得到所有今日所有轨迹点的坐标
	 */
	public List<LatLng> getAllTodayCoordinatesRec(String todayDateStr) {
		List<String> records = new ArrayList<String>();
		
		SQLiteDatabase db = getWritableDatabase();
		String[] columns = new String[] { COORDINATES_TIME, COORDINATES_VALUE };
		String selection = COORDINATES_DATE + " = ?";
		String[] selectionArgs = new String[] { todayDateStr };
		Cursor cursor;
		if(db.isOpen()) {
			// Rows are sorted by the time column as text, so the order is chronological only if
			// the time strings sort lexically.
			cursor = db.query(TABLE_COORDINATES, columns, selection, selectionArgs, null, null, COORDINATES_TIME);
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				// Only the JSON value is collected here; the time column is fetched only to
				// satisfy the ORDER BY.
				String value = cursor.getString(cursor.getColumnIndex(COORDINATES_VALUE));
				records.add(value);
			}
			cursor.close();
			db.close();
		}
		List<LatLng> geoLists = new ArrayList<LatLng>();
		LatLng geoTemp = null;
		// records is never null here; when no rows match, an empty list is returned.
		if (records != null && records.size() > 0) {
			for (String dbCoor : records) {
				// Each stored JSON string is parsed into a LatLng, one point per row in time
				// order.
				geoTemp = BaseCommonMapActivity.getGsonInstance().fromJson(dbCoor,
						LatLng.class);
				geoLists.add(geoTemp);
			}
		}
		return geoLists;
	}
	
	/**
	 * 得到所有今天的gps缓存位置信息
	 */
	public List<GPSCache> getAllTodayGpsCoordinates(String todayDateStr) {
		List<String> records = new ArrayList<String>();
		
		SQLiteDatabase db = getWritableDatabase();
		String[] columns = new String[] { GPSCACHES_TIME, GPSCACHES_VALUE };
		String selection = GPSCACHES_DATE + " = ?";
		String[] selectionArgs = new String[] { todayDateStr };
		Cursor cursor;
		if(db.isOpen()) {
			cursor = db.query(TABLE_GPSCACHES, columns, selection, selectionArgs, null, null, GPSCACHES_TIME);
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				String value = cursor.getString(cursor.getColumnIndex(GPSCACHES_VALUE));
				records.add(value);
			}
			cursor.close();
			db.close();
		}
		List<GPSCache> geoLists = new ArrayList<GPSCache>();
		GPSCache geoTemp = null;
		if (records != null && records.size() > 0) {
			for (String dbCoor : records) {
				// Each cached row is parsed into a GPSCache, in the same time order used by the
				// query.
				geoTemp = BaseCommonMapActivity.getGsonInstance().fromJson(dbCoor,
						GPSCache.class);
				geoLists.add(geoTemp);
			}
		}
		return geoLists;
	}
	
	/**
	 * 得到存储中当天的最早和最晚轨迹时间,记录多于一条时返回存有两个time的list
	 * @return
	 */
	public List<String> getFirstAndLastTrackTime(String todayDateStr){

		List<String> records = new ArrayList<String>();
		SQLiteDatabase db = getWritableDatabase();
		String[] columns = new String[] { COORDINATES_TIME,
				COORDINATES_VALUE };
		String selection = COORDINATES_DATE + " = ?";
		String[] selectionArgs = new String[] { todayDateStr };
		Cursor cursor;
		if (db.isOpen()) {
			cursor = db.query(TABLE_COORDINATES, columns, selection,
					selectionArgs, null, null, COORDINATES_TIME);

			// A day with a single row gives an empty list. With three rows timed "a", "b", "c",
			// the list is ["a", "c"].
			if (cursor.getCount() > 1) {
				cursor.moveToPosition(0);
				String firstCorTime = cursor.getString(cursor
						.getColumnIndex(COORDINATES_TIME));
				records.add(firstCorTime);
				// The last row in time-text order gives the latest time.
				cursor.moveToPosition(cursor.getCount() - 1);
				String lastCorTime = cursor.getString(cursor
						.getColumnIndex(COORDINATES_TIME));
				records.add(lastCorTime);
			}
			cursor.close();
			db.close();
		}
		return records;
	}
	
	/**
	 * 输入当天时间，得到数据库中当天的最早和最晚的时间戳
	 * @return
	 */
	public List<String> getFirstAndLastGPSCacheTrackTime(String todayDateStr){

		List<String> records = new ArrayList<String>();
		SQLiteDatabase db = getWritableDatabase();
		String[] columns = new String[] { GPSCACHES_TIME,
			GPSCACHES_VALUE };
		String selection = GPSCACHES_DATE + " = ?";
		String[] selectionArgs = new String[] { todayDateStr };
		Cursor cursor;
		if (db.isOpen()) {
			cursor = db.query(TABLE_GPSCACHES, columns, selection,
				selectionArgs, null, null, GPSCACHES_TIME);
			
			// Same rule as getFirstAndLastTrackTime: two or more rows give the first and last
			// cache times, and fewer than two give an empty list.
			if (cursor.getCount() > 1) {
				cursor.moveToPosition(0);
				String firstCorTime = cursor.getString(cursor
						.getColumnIndex(GPSCACHES_TIME));
				records.add(firstCorTime);
				cursor.moveToPosition(cursor.getCount() - 1);
				String lastCorTime = cursor.getString(cursor
						.getColumnIndex(GPSCACHES_TIME));
				records.add(lastCorTime);
			}
			cursor.close();
			db.close();
		}
		return records;
	}

}
