/*
 * Stores the patrol app's offline work in a local SQLite database with seven tables: cached GPS
 * fixes, patrol task results, trouble reports, other work orders, business attachments, FTTH
 * activation pairs and inspection-template configs. Callers get one lazily created instance from
 * getInstance. createSql builds each table's DDL, and onCreate and onUpgrade run it. Save methods
 * fill ContentValues, often turning lists into JSON through the inherited Gson instance, then
 * update a row found by task id or row id, or insert a new one. Query methods read rows back into
 * DTOs, and several of them locate a row by its stored handle-time string. GPS reads compare each
 * fix's corrected time with a clock shifted by a time-difference parameter held in AmsAidDBHelper.
 */
package cn.mr.ams.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import cn.mr.ams.android.dto.webgis.FinishTaskDto;
import cn.mr.ams.android.dto.webgis.TroubleReportDto;
import cn.mr.ams.android.dto.webgis.patrol.instance.InspInstanceItemDto;
import cn.mr.ams.android.exception.OperationFailtureException;
import cn.mr.ams.android.exception.UnsupportedFormatException;
import cn.mr.ams.android.exception.UnsupportedValueException;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.model.common.ImageFile;
import cn.mr.ams.android.model.complain.PictureOrder;
import cn.mr.ams.android.model.db.GPSCache;
import cn.mr.ams.android.model.request.GenOrderRequest;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The helpers getGsonInstance, closeCursor and mContext are not declared here, so they are
 * inherited through DatabaseHelper.
 */
public class PatrolDBHelper extends DatabaseHelper {

	public static final String DB_NAME = "patrol.db";
	/**
	 * Schema version passed to the base open helper. A device whose database is at 34 reaches the
	 * case 35 branch of onUpgrade, which rebuilds only the GPS table; any other older version
	 * loses every table's data.
	 */
	private static int version = 35;
	/**
	 * Holds the single instance. getInstance creates it on the first call and returns it on every
	 * later call.
	 */
	private static PatrolDBHelper dbHelper;

	/**
	 * 其它工单表（抄表，装机回收）
	 */
	public final static String TABLE_GEN_ORDER = "gen_order";
	/**
	 * pda主键
	 */
	private static final String _ID = "_id";
	/**
	 * 任务id
	 */
	private static final String GEN_TASKID = "task_id";
	/**
	 * 装机，回收完成结果
	 */
	private static final String GEN_FINISH_STATUS = "finish_status";
	/**
	 * 完成情况
	 */
	private static final String GEN_FINISH_RESULT = "finish_result";
	/**
	 * 经度
	 */
	private static final String GEN_LONGITUDE = "longitude";
	/**
	 * 纬度
	 */
	private static final String GEN_LATITUDE = "latitude";

	/**
	 * Table of trouble reports. saveTroubleReport and the path queries find a row by _id, and
	 * queryTroubleReport finds one by handle time.
	 */
	public final static String TABLE_TROUBLE_REPORT = "trouble_report";

	/**
	 * 类型0-外协,1-自建
	 */
	private static final String TROUBLE_SPECIFITY = "specifity";
	/**
	 * Written from request.getPatrolLevel() and read back with setPatrolLevel, so this column
	 * holds the patrol level rather than a separate resource grade.
	 */
	private static final String TROUBLE_RESGRADE = "res_grade";
	/**
	 * 天气
	 */
	private static final String TROUBLE_WEATHER = "weather";
	/**
	 * 状态
	 */
	private static final String TROUBLE_STATUS = "status";
	/**
	 * 级别(固有和新增)
	 */
	private static final String TROUBLE_TYPE = "type";
	/**
	 * 隐患等级
	 */
	private static final String TROUBLE_GRADE = "grade";
	/**
	 * 处理类型
	 */
	private static final String TROUBLE_HANDLETYPE = "handle_type";
	/**
	 * 隐患描述
	 */
	private static final String TROUBLE_HIDDENTITLE = "hidden_title";
	/**
	 * 描述
	 */
	private static final String TROUBLE_DESCRIPTION = "description";

	/**
	 * 经度
	 */
	private static final String TROUBLE_LONGITUDE = "longitude";
	/**
	 * 纬度
	 */
	private static final String TROUBLE_LATITUDE = "latitude";

	/**
	 * 录音路径
	 */
	private static final String TROUBLE_RECORD = "record";
	/**
	 * Holds one file path as plain text, unlike TROUBLE_AID_IMAGES, which holds a JSON array of
	 * paths.
	 */
	public static final String TROUBLE_MAIN_IMAGE = "main_image";
	/**
	 * Holds a JSON array of strings. queryTroubleAidImagePaths decodes it back into an ArrayList.
	 */
	public static final String TROUBLE_AID_IMAGES = "aid_images";

	/**
	 * Patrol point the report is attached to, stored as an INTEGER and read back with getLong.
	 */
	public static final String TROUBLE_PATROLPOINT_ID = "patrolpoint_id";

	/**
	 * Holds the required finish Date serialized by Gson as JSON text. It is written only when the
	 * request has a finish time.
	 */
	private static final String TROUBLE_FINISH_TIME = "trouble_finish_time";
	/**
	 * Free-text reason, mapped to the DTO's hidden-trouble reason field in both directions.
	 */
	private static final String TROUBLE_REASON = "trouble_reason";
	/**
	 * Free-text handling advice basis, mapped to adviceAccording on the DTO.
	 */
	private static final String HANDLE_ADVICE_ACCORDING = "handle_advice_according";

	/**
	 * 真实处理时间
	 */
	private static final String REAL_HANDLE_TIME = "handle_time";

	/**
	 * Holds saved results of patrol tasks. saveOthersPatrol and saveOthersPatrolInstance keep one
	 * row per task id by updating the row when one already exists.
	 */
	public final static String TABLE_OTHERS_PATROL = "others_patrol";

	/**
	 * 是否接受
	 */
	private static final String OTHERS_PATROL_ACCEPTWAY = "patrol_accept_way";
	/**
	 * 备注信息
	 */
	public static final String OTHERS_PATROL_COMMENTS = "patrol_comments";
	/**
	 * 任务id
	 */
	private static final String OTHERS_PATROL_TASKID = "patrol_taskid";

	/**
	 * Table with two row shapes. saveOrUpdateBusinessAttach writes one file per row with a
	 * true/false upload flag. insertPicture writes JSON lists into the same ISUPLOAD, STOREPATH
	 * and ACTRUAL_ID columns.
	 */
	public final static String TABLE_BUSINESS_ATTACH = "business_order_attach";
	/**
	 * 图片文件路径(未上传）
	 */
	public static final String IMAGEPATHS_UPLOAD = "imagefiles_upload";
	/**
	 * 图片文件路径（已上传）
	 */
	public static final String IMAGEPATHS_UPLOADED = "imagefiles_uploaded";
	/**
	 * 图片序列id
	 */
	public static final String IMAGE_UPLOADED_SERIALID = "uploaded_serialid";
	/**
	 * 业务对象id
	 */
	public static final String BUSINESS_ORDER_ID = "BUSINESS_OBJECT_ID";
	/**
	 * 步骤id
	 */
	public static final String BUSINESS_STEP_ID = "BUSINESS_STEP_ID";

	/**
	 * 类型
	 */
	public static final String BUSIENSS_TYPE_IDENTIFY = "BUSIENSS_ORDER_TYPE";
	/**
	 * 分公司简码
	 */
	public static final String BUSINESS_ORDER_PBOSSCODE = "BUSINESS_ORDER_PBOSSCODE";
	/**
	 * mac 地址
	 */
	public static final String BUSINESS_ORDER_MACADDRESS = "BUSINESS_ORDER_MACADDRESS";
	/**
	 * 存储路径
	 */
	public static final String BUSINESS_ATTACH_STOREPATH = "BUSINESS_ATTACH_STOREPATH";
	/**
	 * 是否上传
	 */
	public static final String BUSINESS_ORDER_ISUPLOAD = "BUSINESS_ORDER_ISUPLOAD";
	/**
	 * 文件服务器返回的序列化id
	 */
	public static final String BUSINESS_ATTACH_ACTRUAL_ID = "BUSINESS_ATTACH_ACTRUAL_ID";
	
	/**移动ftth激活表*/
	public final static String TABLE_FTTH_ACTIVE = "business_ftth_active";

	/**
	 * 巡检项配置缓存表
	 */
	public final static String TABLE_INSPITEMTEMP_CONFIG = "table_inspItemTemp_config";

	/**
	 * 巡检配置缓存表字段
	 * 模板ID,配置内容
	 */
	public final static String INSPITEMTEMP_ID = "INSPITEMTEMP_ID";
	/**
	 * Holds the configuration text for one inspection template, returned unchanged by
	 * findInspItemTempWithId.
	 */
	public final static String STR_INSPITEMCONFIG = "STR_INSPITEMCONFIG";

	/**
	 * gps缓存表
	 */
	public final static String TABLE_GPS_CACHE = "gps_cache";
	/**
	 * GPS定位状态
	 */
	private static final String GPS_COORD_STATUS = "gps_coord_status";
	/**
	 * GPS所在位置半径
	 */
	private static final String GPS_PATROL_RADIUS = "gps_patrol_radius";
	/**
	 * GPS纠偏时间
	 */
	private static final String GPS_CORRECTED_TIME = "gps_corrected_time";
	/**
	 * GPS信息标志
	 */
	private static final String GPS_FLAG = "gps_flag";
	/**
	 * GPS纬度
	 */
	private static final String GPS_LATITUDE = "gps_latitude";
	/**
	 * GPS经度
	 */
	private static final String GPS_LONGITUDE = "gps_longitude";
	/**
	 * 手持设备时间
	 */
	private static final String GPS_PDA_TIME = "gps_pda_time";

	/**
	 * The constructor is private, so callers must go through getInstance and share one helper.
	 */
	private PatrolDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Only the context from the first call is used. Later calls ignore the argument and return the
	 * cached helper.
	 */
	public static PatrolDBHelper getInstance(Context c) {
		if (dbHelper == null) {
			dbHelper = new PatrolDBHelper(c, DB_NAME, null, version);
		}
		return dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates all seven tables on a fresh database. Each name must match a branch in
		// createSql, or execSQL receives an empty statement.
		db.execSQL(createSql(TABLE_GPS_CACHE));
		db.execSQL(createSql(TABLE_OTHERS_PATROL));
		db.execSQL(createSql(TABLE_TROUBLE_REPORT));
		db.execSQL(createSql(TABLE_GEN_ORDER));
		db.execSQL(createSql(TABLE_BUSINESS_ATTACH));
		db.execSQL(createSql(TABLE_FTTH_ACTIVE));
		db.execSQL(createSql(TABLE_INSPITEMTEMP_CONFIG));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Branches on the version the device upgrades to first. For example, old version 34 gives
		// 35 and only the GPS cache is rebuilt. Old version 20 gives 21, which falls to default
		// and drops and recreates every table.
		switch (oldVersion + 1) {
		case 35:
			// 仅重建GPS缓存表
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_GPS_CACHE);
			db.execSQL(createSql(TABLE_GPS_CACHE));
			break;
		default:
			// Full rebuild. All stored patrol results, reports, orders, attachments, activation
			// pairs and template configs are discarded.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_GPS_CACHE);
			db.execSQL(createSql(TABLE_GPS_CACHE));
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_OTHERS_PATROL);
			db.execSQL(createSql(TABLE_OTHERS_PATROL));
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_TROUBLE_REPORT);
			db.execSQL(createSql(TABLE_TROUBLE_REPORT));
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_GEN_ORDER);
			db.execSQL(createSql(TABLE_GEN_ORDER));
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_BUSINESS_ATTACH);
			db.execSQL(createSql(TABLE_BUSINESS_ATTACH));
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FTTH_ACTIVE);
			db.execSQL(createSql(TABLE_FTTH_ACTIVE));
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_INSPITEMTEMP_CONFIG);
			db.execSQL(createSql(TABLE_INSPITEMTEMP_CONFIG));
			break;
		}
	}

	@Override
	protected String createSql(String tableName) {
		// Stays an empty string when tableName matches none of the seven constants. Each branch's
		// CREATE literal repeats the table name, so renaming a constant also means editing its
		// literal here.
		String result = "";
		//如果GPS缓存表 
		if (tableName.equals(TABLE_GPS_CACHE)) {
			StringBuilder sb = new StringBuilder();
			// Coordinates and radius are declared TEXT, yet the GPS query methods read them with
			// getDouble, so they rely on SQLite converting numeric text.
			sb.append("CREATE TABLE gps_cache ( ");
			sb.append(_ID).append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
			sb.append(GPS_LONGITUDE).append(" TEXT, ");
			sb.append(GPS_LATITUDE).append(" TEXT, ");
			sb.append(GPS_PDA_TIME).append(" TEXT, ");
			sb.append(GPS_CORRECTED_TIME).append(" TEXT, ");
			sb.append(GPS_FLAG).append(" TEXT, ");
			sb.append(GPS_PATROL_RADIUS).append(" TEXT, ");
			// Upload status of the fix. updateGpsStatus sets it, and deleteGpsCache removes rows
			// whose value equals GPSCache.STATUS_UPLOADED.
			sb.append(GPS_COORD_STATUS).append(" INTEGER )");
			result = sb.toString();
		}

		if (tableName.equals(TABLE_OTHERS_PATROL)) {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE others_patrol ( ");
			sb.append(_ID).append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
			sb.append(OTHERS_PATROL_TASKID).append(" INTEGER, ");
			sb.append(OTHERS_PATROL_ACCEPTWAY).append(" INTEGER, ");
			// Holds JSON: either a list of comment strings or a list of InspInstanceItemDto,
			// depending on which save method wrote the row.
			sb.append(OTHERS_PATROL_COMMENTS).append(" TEXT, ");

			// These three columns hold JSON arrays: paths still to upload, paths already uploaded,
			// and the serial ids the server returned for them.
			sb.append(IMAGEPATHS_UPLOAD).append(" TEXT, ");
			sb.append(IMAGEPATHS_UPLOADED).append(" TEXT, ");
			sb.append(IMAGE_UPLOADED_SERIALID).append(" TEXT, ");

			// The handle time is later used as a lookup key by queryPatrolByTime and
			// queryHandleTime, so it must be written exactly as it will be searched.
			sb.append(REAL_HANDLE_TIME).append(" TEXT )");

			result = sb.toString();
		}

		if (tableName.equals(TABLE_TROUBLE_REPORT)) {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE trouble_report ( ");
			sb.append(_ID).append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
			sb.append(TROUBLE_SPECIFITY).append(" INTEGER, ");
			sb.append(TROUBLE_RESGRADE).append(" INTEGER, ");
			sb.append(TROUBLE_WEATHER).append(" INTEGER, ");
			sb.append(TROUBLE_STATUS).append(" INTEGER, ");
			sb.append(TROUBLE_TYPE).append(" INTEGER, ");
			sb.append(TROUBLE_GRADE).append(" INTEGER, ");
			sb.append(TROUBLE_HANDLETYPE).append(" INTEGER, ");
			sb.append(TROUBLE_HIDDENTITLE).append(" TEXT, ");
			sb.append(TROUBLE_DESCRIPTION).append(" TEXT, ");
			// Declared as DOUBLE, and queryTroubleReport reads them back with getDouble.
			sb.append(TROUBLE_LONGITUDE).append(" DOUBLE, ");
			sb.append(TROUBLE_LATITUDE).append(" DOUBLE, ");
			sb.append(TROUBLE_PATROLPOINT_ID).append(" INTEGER, ");
			sb.append(TROUBLE_RECORD).append(" TEXT, ");
			sb.append(TROUBLE_MAIN_IMAGE).append(" TEXT, ");
			sb.append(TROUBLE_AID_IMAGES).append(" TEXT, ");
			// Same column name as in the other work tables, so queryHandleTime can read any of the
			// three.
			sb.append(REAL_HANDLE_TIME).append(" TEXT, ");

			sb.append(TROUBLE_FINISH_TIME).append(" TEXT, ");
			sb.append(TROUBLE_REASON).append(" TEXT, ");
			sb.append(HANDLE_ADVICE_ACCORDING).append(" TEXT )");

			result = sb.toString();
		}

		//其它工单表（抄表，装机回收）
		if (tableName.equals(TABLE_GEN_ORDER)) {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE gen_order ( ");
			sb.append(_ID).append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
			// Not declared unique. saveGenOrder keeps one row per task only by checking
			// queryGenOrder before it inserts.
			sb.append(GEN_TASKID).append(" INTEGER, ");
			sb.append(GEN_FINISH_STATUS).append(" INTEGER, ");
			sb.append(GEN_FINISH_RESULT).append(" TEXT, ");
			sb.append(GEN_LONGITUDE).append(" DOUBLE, ");
			sb.append(GEN_LATITUDE).append(" DOUBLE, ");
			sb.append(IMAGEPATHS_UPLOAD).append(" TEXT, ");
			sb.append(IMAGEPATHS_UPLOADED).append(" TEXT, ");
			sb.append(IMAGE_UPLOADED_SERIALID).append(" TEXT, ");
			sb.append(REAL_HANDLE_TIME).append(" TEXT )");

			result = sb.toString();
		}
		// 通用附件表
		if (tableName.equals(TABLE_BUSINESS_ATTACH)) {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE business_order_attach ( ");
			sb.append(_ID).append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
			sb.append(BUSINESS_ORDER_ID).append(" INTEGER, ");
			sb.append(BUSINESS_STEP_ID).append(" INTEGER, ");
			sb.append(BUSIENSS_TYPE_IDENTIFY).append(" INTEGER, ");
			// Holds the text "true" or "false" for single-file rows, matched in queries through
			// String.valueOf(boolean). insertPicture rows put a JSON list here instead.
			sb.append(BUSINESS_ORDER_ISUPLOAD).append(" TEXT, ");
			sb.append(BUSINESS_ATTACH_STOREPATH).append(" TEXT, ");
			// Declared INTEGER, but saveOrUpdateBusinessAttach and insertPicture both write
			// strings, which SQLite stores as text whenever they do not convert to a number.
			sb.append(BUSINESS_ATTACH_ACTRUAL_ID).append(" INTEGER )");
			result = sb.toString();
		}
		if (tableName.equals(TABLE_FTTH_ACTIVE)) {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE business_ftth_active ( ");
			sb.append(_ID).append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
			// The activation table has no unique constraint on the code. saveOrUpdateActivitiyInfo
			// checks for an existing row itself.
			sb.append(BUSINESS_ORDER_PBOSSCODE).append(" TEXT, ");
			sb.append(BUSINESS_ORDER_MACADDRESS).append(" TEXT )");
			result = sb.toString();
		}
		if (tableName.equals(TABLE_INSPITEMTEMP_CONFIG)) {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE table_inspItemTemp_config ( ");
			sb.append(_ID).append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
			sb.append(INSPITEMTEMP_ID).append(" INTEGER, ");
			sb.append(STR_INSPITEMCONFIG).append(" TEXT )");
			result = sb.toString();
		}
		return result;
	}
	
	/**
	 * Throws when the opened database is not open, and returns false only when insert reports -1.
	 * Each call adds a new row even when the template id already exists, and
	 * findInspItemTempWithId returns only the first match.
	 */
	public boolean insertInspTempConfig(Long inspItemTempId,String configStr)throws OperationFailtureException{
		 SQLiteDatabase db = getWritableDatabase();
	        if (!db.isOpen()) {
	            throw new OperationFailtureException("数据库打开失败");
	        }
	        ContentValues values = new ContentValues();
	        values.put(INSPITEMTEMP_ID, inspItemTempId);
	        values.put(STR_INSPITEMCONFIG, configStr);
	        long id = db.insert(TABLE_INSPITEMTEMP_CONFIG, null, values);
	        // Closes the shared connection after the write. The next get*Database call on this
	        // helper opens it again.
	        db.close();
	        return (id == -1) ? false : true;
	}
	
	/**
	 * Returns an empty string when no row exists for the template id, so callers cannot tell a
	 * missing config from one stored as empty text.
	 */
	public String findInspItemTempWithId(Long inspItemTempId)throws OperationFailtureException{
		String selection = INSPITEMTEMP_ID + "= ?";
		String[] selectionArgs = {String.valueOf(inspItemTempId)};
		String configStr="";
		SQLiteDatabase db = getReadableDatabase();
		if (!db.isOpen()) {
	        throw new OperationFailtureException("数据库打开失败");
	    }
		Cursor cursor = db.query(TABLE_INSPITEMTEMP_CONFIG, new String[]{STR_INSPITEMCONFIG}, selection, selectionArgs, null, null, null);
		// Only the first matching row is read. Later duplicates saved by insertInspTempConfig are
		// ignored.
		if (cursor.moveToNext()) {
			configStr=cursor.getString(cursor.getColumnIndex(STR_INSPITEMCONFIG));
		}
	    closeCursor(cursor);
	    db.close();
	    return configStr;
	}

	/**
	 * 保存业务系统图片附件关联数据
	 * @param id 业务系统实体id
	 * @param type 业务类型
	 * @param step 步骤id
	 * @param isUpload 是否上传
	 * @param path 存储路径
	 * @param actualId 业务附件存储序列
	 */
	public boolean saveOrUpdateBusinessAttach(Long id, int type, long step, boolean isUpload, String path, Long actualId) {
		// Always inserts a new row and never looks one up first. The upload flag is stored as
		// "true" or "false", and String.valueOf turns a null path or actualId into the text
		// "null".
		ContentValues cv = new ContentValues();
		cv.put(BUSINESS_ORDER_ID, id);
		cv.put(BUSINESS_STEP_ID, step);
		cv.put(BUSIENSS_TYPE_IDENTIFY, type);
		cv.put(BUSINESS_ORDER_ISUPLOAD, String.valueOf(isUpload));
		cv.put(BUSINESS_ATTACH_STOREPATH, String.valueOf(path));
		cv.put(BUSINESS_ATTACH_ACTRUAL_ID, String.valueOf(actualId));
		long insertId = getWritableDatabase().insert(PatrolDBHelper.TABLE_BUSINESS_ATTACH, null, cv);
		return insertId == -1 ? false : true;

	}

	/**
	 * 按业务对象id和类型删除附件数据
	 * @param id
	 */
	public void deleteDataById(long id, int type) {
		// Removes every attachment row for the object and type across all steps, including both
		// single-file rows and JSON picture rows.
		final String whereClause = BUSINESS_ORDER_ID + " = ? " + " AND " + BUSIENSS_TYPE_IDENTIFY + "=?";
		String[] whereArgs = { String.valueOf(id), String.valueOf(type) };
		getWritableDatabase().delete(TABLE_BUSINESS_ATTACH, whereClause, whereArgs);
	}

	/**
	 * 更新附件的上传状态及序列id
	 */
	public void updateBusinessInfo(Long id, long step, int type, boolean isUpload, long actrualId, String path) {
		try {
			// Matches on object, step, type and the exact stored path, so only the row of that one
			// file changes. actrualId is written as text, just as saveOrUpdateBusinessAttach
			// writes it.
			final String whereClause = BUSINESS_ORDER_ID + " = ? " + " AND " + BUSINESS_STEP_ID + " = ? " + " AND " + BUSIENSS_TYPE_IDENTIFY + "=? AND " + BUSINESS_ATTACH_STOREPATH
					+ "=?";

			String[] whereArgs = { String.valueOf(id), String.valueOf(step), String.valueOf(type), path };
			ContentValues values = new ContentValues();
			values.put(BUSINESS_ORDER_ISUPLOAD, String.valueOf(isUpload));
			values.put(BUSINESS_ATTACH_ACTRUAL_ID, String.valueOf(actrualId));
			getReadableDatabase().update(TABLE_BUSINESS_ATTACH, values, whereClause, whereArgs);
		} catch (Exception ex) {
			// Any failure is only logged, so the caller cannot tell whether the status was
			// updated.
			Log.e("cuowu", ex.getMessage());
		}
	}

	/**
	 * 查询指定类型中未上传的附件
	 * @param category 分类标识
	 * @return List<ImageFile>
	 */
	public List<ImageFile> getAttachments(int category) {
		// Returns every not-yet-uploaded file of one type across all objects and steps. An empty
		// list means nothing is pending.
		List<ImageFile> fileList = new ArrayList<ImageFile>();
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String selection = BUSIENSS_TYPE_IDENTIFY + "= ? AND " + BUSINESS_ORDER_ISUPLOAD + "= ?";
		String[] columns = new String[] { _ID, BUSINESS_ORDER_ID, BUSINESS_STEP_ID, BUSINESS_ATTACH_STOREPATH };
		// The flag is compared against the text "false", matching how saveOrUpdateBusinessAttach
		// stored it.
		String[] selectionArgs = new String[] { String.valueOf(category), String.valueOf(false) };
		Cursor cursor = getWritableDatabase().query(TABLE_BUSINESS_ATTACH, columns, selection, selectionArgs, groupBy, having, orderBy);
		while (cursor.moveToNext()) {
			ImageFile image = new ImageFile();
			image.setObjId(cursor.getLong(cursor.getColumnIndex(BUSINESS_ORDER_ID)));
			// The step id is placed in the seriaId field of ImageFile, not in a separate step
			// field.
			image.setSeriaId(cursor.getLong(cursor.getColumnIndex(BUSINESS_STEP_ID)));
			image.setRealPath(cursor.getString(cursor.getColumnIndex(BUSINESS_ATTACH_STOREPATH)));
			String path = cursor.getString(cursor.getColumnIndex(BUSINESS_ATTACH_STOREPATH));
			// The file name is everything after the last separator. For "/sdcard/pic/a.jpg" the
			// index is 11, giving "a.jpg". A path with no separator gives -1, so the whole path is
			// kept.
			int index = cursor.getString(cursor.getColumnIndex(BUSINESS_ATTACH_STOREPATH)).lastIndexOf(File.separator);
			String fileName = path.substring(index + 1, path.length());
			image.setFileName(fileName);
			// Every row here passed the not-uploaded filter, so the flag is set to false without
			// reading it.
			image.setUploadSuccess(false);
			image.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
			fileList.add(image);
		}
		cursor.close();
		return fileList;
	}

	/**
	 * @param category 分类标识
	 * @param wfid 业务对象id
	 * @param stepid 步骤id
	 * @return List<ImageFile>    返回类型 
	 */
	public List<ImageFile> getAttachments(int category, long wfid, long stepid) {
		// Same mapping as the single-argument overload, narrowed to one object and one step.
		List<ImageFile> fileList = new ArrayList<ImageFile>();
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String selection = BUSIENSS_TYPE_IDENTIFY + "= ? AND " + BUSINESS_ORDER_ISUPLOAD + "= ? AND " + BUSINESS_ORDER_ID + "= ? AND " + BUSINESS_STEP_ID + "= ?";
		String[] columns = new String[] { _ID, BUSINESS_ORDER_ID, BUSINESS_STEP_ID, BUSINESS_ATTACH_STOREPATH };
		String[] selectionArgs = new String[] { String.valueOf(category), String.valueOf(false), String.valueOf(wfid), String.valueOf(stepid) };
		Cursor cursor = getWritableDatabase().query(TABLE_BUSINESS_ATTACH, columns, selection, selectionArgs, groupBy, having, orderBy);
		while (cursor.moveToNext()) {
			ImageFile image = new ImageFile();
			image.setObjId(cursor.getLong(cursor.getColumnIndex(BUSINESS_ORDER_ID)));
			image.setSeriaId(cursor.getLong(cursor.getColumnIndex(BUSINESS_STEP_ID)));
			image.setRealPath(cursor.getString(cursor.getColumnIndex(BUSINESS_ATTACH_STOREPATH)));
			String path = cursor.getString(cursor.getColumnIndex(BUSINESS_ATTACH_STOREPATH));
			int index = cursor.getString(cursor.getColumnIndex(BUSINESS_ATTACH_STOREPATH)).lastIndexOf(File.separator);
			String fileName = path.substring(index + 1, path.length());
			image.setFileName(fileName);
			image.setUploadSuccess(false);
			image.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
			fileList.add(image);
		}
		cursor.close();
		return fileList;
	}

	/** 
	* 查询附件表中指定列的值
	* @param objectId
	* @param step
	* @param category
	* @param isUploaded
	* @param column
	* @return ArrayList<String>    返回类型 
	*/
	public ArrayList<String> queryBusinessInfo(Long objectId, long step, int category, boolean isUploaded, String column) {
		// Returns the named column's text from every row that matches all four keys. column is
		// placed in the projection as given, so it must be a real column of the attachment table.
		ArrayList<String> result = new ArrayList<String>();
		String[] columns = new String[] { _ID, column };
		String selection = BUSINESS_ORDER_ID + " = ? " + "AND " + BUSINESS_STEP_ID + " = ? AND " + BUSIENSS_TYPE_IDENTIFY + " = ? AND " + BUSINESS_ORDER_ISUPLOAD + "=?";
		String[] selectionArgs = new String[] { String.valueOf(objectId), String.valueOf(step), String.valueOf(category), String.valueOf(isUploaded) };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getReadableDatabase().query(TABLE_BUSINESS_ATTACH, columns, selection, selectionArgs, groupBy, having, orderBy);
		while (cursor.moveToNext()) {
			String strResult = cursor.getString(cursor.getColumnIndex(column));
			result.add(strResult);
		}
		cursor.close();
		return result;
	}

	/** 
	* 激活插入数据
	* @param pbossCode
	* @param macAdress
	*/
	public void insertActivitiyInfo(String pbossCode, String macAdress) {
		// Adds a row without checking for an existing code. saveOrUpdateActivitiyInfo is the entry
		// point that avoids duplicates.
		ContentValues cv = new ContentValues();
		cv.put(BUSINESS_ORDER_PBOSSCODE, pbossCode);
		cv.put(BUSINESS_ORDER_MACADDRESS, macAdress);
		getWritableDatabase().insert(TABLE_FTTH_ACTIVE, null, cv);

	}

	/** 
	* 无记录时插入激活数据，否则更新
	* @param pbossCode
	* @param macAdress
	*/
	public void saveOrUpdateActivitiyInfo(String pbossCode, String macAdress) {
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String[] columns = new String[] { BUSINESS_ORDER_PBOSSCODE, BUSINESS_ORDER_MACADDRESS };
		String selection = BUSINESS_ORDER_PBOSSCODE + " = ?";
		String[] selectionArgs = new String[] { pbossCode };
		Cursor cursor = getReadableDatabase().query(TABLE_FTTH_ACTIVE, columns, selection, selectionArgs, groupBy, having, orderBy);
		// With no row for the code a new one is inserted. Otherwise every row with that code gets
		// the new mac address.
		if (cursor.getCount() == 0)
			insertActivitiyInfo(pbossCode, macAdress);
		else
			updateActiveInfo(pbossCode, macAdress);
		closeCursor(cursor);
	}

	/** 
	* 更新激活数据
	* @param pbossCode
	* @param macAdress
	*/
	public void updateActiveInfo(String pbossCode, String macAdress) {
		// Rewrites the mac address on every row with this code. The code itself is rewritten with
		// the same value.
		final String whereClause = BUSINESS_ORDER_PBOSSCODE + " = ?";
		String[] whereArgs = { pbossCode };
		ContentValues values = new ContentValues();
		values.put(BUSINESS_ORDER_PBOSSCODE, pbossCode);
		values.put(BUSINESS_ORDER_MACADDRESS, macAdress);
		getWritableDatabase().update(TABLE_FTTH_ACTIVE, values, whereClause, whereArgs);

	}

	/** 
	* 没有该pbossCode的激活记录时返回true
	* @param pbossCode
	* @return boolean    返回类型 
	*/
	public boolean isActiveInfo(String pbossCode) {
		// The result follows only whether the row count is zero. The mac column is fetched but
		// never read.
		boolean flag;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String[] columns = new String[] { BUSINESS_ORDER_PBOSSCODE, BUSINESS_ORDER_MACADDRESS };
		String selection = BUSINESS_ORDER_PBOSSCODE + " = ?";
		String[] selectionArgs = new String[] { pbossCode };
		Cursor cursor = getReadableDatabase().query(TABLE_FTTH_ACTIVE, columns, selection, selectionArgs, groupBy, having, orderBy);
		if (cursor.getCount() == 0) {
			flag = true;
			closeCursor(cursor);
		} else {
			flag = false;
			closeCursor(cursor);
		}
		return flag;

	}

	/** 
	* 查询pbossCode对应的mac地址
	* @param pbossCode
	* @return String    返回类型 
	*/
	public String getPonSn(String pbossCode) {
		// Returns the mac address from the first row for the code, or an empty string when there
		// is none.
		String result = "";
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String[] columns = new String[] { BUSINESS_ORDER_PBOSSCODE, BUSINESS_ORDER_MACADDRESS };
		String selection = BUSINESS_ORDER_PBOSSCODE + " = ?";
		String[] selectionArgs = new String[] { pbossCode };
		Cursor cursor = getReadableDatabase().query(TABLE_FTTH_ACTIVE, columns, selection, selectionArgs, groupBy, having, orderBy);
		if (cursor.moveToFirst()) {
			result = cursor.getString(cursor.getColumnIndex(BUSINESS_ORDER_MACADDRESS));
		}
		closeCursor(cursor);
		return result;
	}

	/**
	 * The flag list is stored as JSON text. _id is assigned by AUTOINCREMENT, and queryGpsCache
	 * later sets it on each GPSCache.
	 */
	public void insertGpsCache(GPSCache gps) {
		ContentValues cv = new ContentValues();
		cv.put(GPS_LATITUDE, gps.getLatitude());
		cv.put(GPS_LONGITUDE, gps.getLongitude());
		cv.put(GPS_PDA_TIME, gps.getMobileDate());
		cv.put(GPS_CORRECTED_TIME, gps.getCorrectedTime());
		cv.put(GPS_FLAG, getGsonInstance().toJson(gps.getGpsFlagList()));
		cv.put(GPS_COORD_STATUS, gps.getStatus());
		cv.put(GPS_PATROL_RADIUS, gps.getRadius());
		getWritableDatabase().insert(TABLE_GPS_CACHE, null, cv);
	}

	/**
	 * 查询最多limit条（为0时取10条）当天的gps点集合，非当天的点直接删除
	 * 
	 * @return 没有数据时返回null
	 * @throws Exception 
	 */
	public List<GPSCache> queryGpsCache(int limit) throws Exception {
		// Reads up to limit fixes, where 0 means 10, with no ordering. Fixes not from today are
		// deleted as they are met and left out of the result. For example, if 3 of the 10 fetched
		// rows are from yesterday, 7 are returned and 3 deleted. An empty result becomes null.
		List<GPSCache> listGps = new ArrayList<GPSCache>();
		String[] columns = new String[] { _ID, GPS_LONGITUDE, GPS_LATITUDE, GPS_PDA_TIME, GPS_CORRECTED_TIME, GPS_FLAG, GPS_COORD_STATUS, GPS_PATROL_RADIUS };
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		int size = limit == 0 ? 10 : limit;
		// The row limit goes to SQLite as a string through the LIMIT argument of query.
		Cursor cursor = getReadableDatabase().query(TABLE_GPS_CACHE, columns, selection, selectionArgs, groupBy, having, orderBy, StringUtils.toString(size));
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				GPSCache gps = new GPSCache();
				long id = cursor.getLong(cursor.getColumnIndex(_ID));
				gps.setId(id);
				gps.setLatitude(cursor.getDouble(cursor.getColumnIndex(GPS_LATITUDE)));
				gps.setLongitude(cursor.getDouble(cursor.getColumnIndex(GPS_LONGITUDE)));
				gps.setMobileDate(cursor.getString(cursor.getColumnIndex(GPS_PDA_TIME)));
				String correctedTime = cursor.getString(cursor.getColumnIndex(GPS_CORRECTED_TIME));
				gps.setCorrectedTime(correctedTime);
				String gpsFlag = cursor.getString(cursor.getColumnIndex(GPS_FLAG));
				// Decoded as a raw List, whereas queryLastGpsCache uses a TypeToken for
				// List<Integer>, so element types can differ between the two readers.
				gps.setGpsFlagList(getGsonInstance().fromJson(gpsFlag, List.class));
				gps.setStatus(cursor.getInt(cursor.getColumnIndex(GPS_COORD_STATUS)));
				gps.setRadius(cursor.getDouble(cursor.getColumnIndex(GPS_PATROL_RADIUS)));

				// The row is deleted while the cursor is still open on the same table. The cursor
				// keeps the rows it already fetched.
				if (isCurrentDay(correctedTime)) {
					listGps.add(gps);
				} else {
					deleteGpsCacheById(id);
				}
				cursor.moveToNext();
			}
		}
		closeCursor(cursor);
		// Returns null rather than an empty list, so callers must check for null before iterating.
		if (listGps.size() < 1)
			listGps = null;
		return listGps;
	}

	/**
	 * 查询最新生成的一个GPS点
	 * @return 没有数据时返回null
	 */
	public GPSCache queryLastGpsCache() {
		// Returns the fix with the greatest GPS_PDA_TIME text, or null when the table is empty.
		// The radius column is not copied into the result.
		GPSCache lastGps = null;
		String[] columns = null;
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		// The times are TEXT, so "latest" follows string order of the stored time format.
		String orderBy = GPS_PDA_TIME + " DESC";
		String limit = "1";
		Cursor cursor = getReadableDatabase().query(TABLE_GPS_CACHE, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		if (cursor.moveToFirst()) {
			lastGps = new GPSCache();
			long id = cursor.getLong(cursor.getColumnIndex(_ID));
			lastGps.setId(id);
			lastGps.setLatitude(cursor.getDouble(cursor.getColumnIndex(GPS_LATITUDE)));
			lastGps.setLongitude(cursor.getDouble(cursor.getColumnIndex(GPS_LONGITUDE)));
			lastGps.setMobileDate(cursor.getString(cursor.getColumnIndex(GPS_PDA_TIME)));
			String correctedTime = cursor.getString(cursor.getColumnIndex(GPS_CORRECTED_TIME));
			lastGps.setCorrectedTime(correctedTime);
			String gpsFlag = cursor.getString(cursor.getColumnIndex(GPS_FLAG));
			lastGps.setGpsFlagList(getGsonInstance().<List<Integer>>fromJson(gpsFlag, new TypeToken<List<Integer>>(){}.getType()));
			lastGps.setStatus(cursor.getInt(cursor.getColumnIndex(GPS_COORD_STATUS)));
		}
		closeCursor(cursor);
		return lastGps;
	}

	/**
	 * 更改GPS上传状态
	 * @param listGps
	 * @param status
	 * @throws SQLiteException
	 */
	public void updateGpsStatus(List<GPSCache> listGps, int status) throws SQLiteException {
		// Runs one UPDATE per fix, keyed by the ids queryGpsCache set. The list must not be null,
		// because the for-each loop dereferences it.
		for (GPSCache gps : listGps) {
			final String whereClause = _ID + " = ?";
			String[] whereArgs = { String.valueOf(gps.getId()) };
			ContentValues values = new ContentValues();
			values.put(GPS_COORD_STATUS, status);
			getWritableDatabase().update(TABLE_GPS_CACHE, values, whereClause, whereArgs);
		}
	}

	/**
	 * 删除表中状态为1的GPS
	 */
	public void deleteGpsCache() throws SQLiteException {
		// Removes only fixes whose status equals STATUS_UPLOADED, as set earlier through
		// updateGpsStatus.
		final String whereClause = GPS_COORD_STATUS + " = ?";
		String[] whereArgs = { String.valueOf(GPSCache.STATUS_UPLOADED) };
		getWritableDatabase().delete(TABLE_GPS_CACHE, whereClause, whereArgs);
	}

	/**
	 * 按id删除GPS点
	 * @param id
	 */
	public void deleteGpsCacheById(long id) {
		// Used by queryGpsCache to drop fixes from an earlier day.
		final String whereClause = _ID + " = ?";
		String[] whereArgs = { String.valueOf(id) };
		getWritableDatabase().delete(TABLE_GPS_CACHE, whereClause, whereArgs);
	}

	/**
	 * Returns true when the first cached fix is older than the configured GPS warning time,
	 * counted in minutes against the adjusted current time. Returns false for an empty table or
	 * when its time cannot be parsed.
	 */
	public boolean isManyGpsCache() {
		boolean isManyGps = false;
		String[] columns = new String[] { _ID, GPS_LONGITUDE, GPS_LATITUDE, GPS_PDA_TIME, GPS_CORRECTED_TIME, GPS_FLAG, GPS_COORD_STATUS };
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getReadableDatabase().query(TABLE_GPS_CACHE, columns, selection, selectionArgs, groupBy, having, orderBy);
		// Only the first row SQLite returns is checked. No ordering is applied, so it is not
		// guaranteed to be the oldest fix.
		if (cursor.moveToFirst()) {
			String correctedTime = cursor.getString(cursor.getColumnIndex(GPS_CORRECTED_TIME));
			try {
				AmsAidDBHelper aidHelper = AmsAidDBHelper.getInstance(mContext);
				Date correctedDateTime = FormatUtils.parseCalendar(correctedTime);
				Date currentDateTime = CommonUtils.checkTime(aidHelper.getTimeDiffParam());
				Calendar corCal = Calendar.getInstance();
				corCal.setTime(correctedDateTime);
				Calendar curCal = Calendar.getInstance();
				curCal.setTime(currentDateTime);
				long diffMillis = curCal.getTimeInMillis() - corCal.getTimeInMillis();

				SystemParams sysParams = aidHelper.getSystemParams();
				long min = FormatUtils.toLong(sysParams.getGpsWarnTime());
				// A warning time of 0 falls back to 10 minutes. For example, 10 minutes gives
				// 600000 ms, so a fix corrected 12 minutes ago (720000 ms) makes the method return
				// true.
				if (min == 0) {
					min = 10;
				}
				if (diffMillis > min * 60 * 1000) {
					isManyGps = true;
				}
			} catch (UnsupportedFormatException e) {
				e.printStackTrace();
			}
		}
		closeCursor(cursor);
		return isManyGps;
	}

	/**
	 * 判断GPS数据点所属日期与当前日期是否是同一天
	 * @param correctedTime
	 * @return
	 */
	private boolean isCurrentDay(String correctedTime) {
		// Compares the formatted day of the adjusted current time with the formatted day of the
		// fix's corrected time. When the stored time cannot be parsed, the result stays true, so
		// queryGpsCache keeps the fix instead of deleting it.
		boolean isCurrentDay = true;
		AmsAidDBHelper aidHelper = AmsAidDBHelper.getInstance(mContext);
		Date curDate = CommonUtils.checkTime(aidHelper.getTimeDiffParam());
		try {

			if (FormatUtils.formatDate(curDate).equals(FormatUtils.formatDate(correctedTime))) {
				isCurrentDay = true;
			} else {
				isCurrentDay = false;
			}
		} catch (UnsupportedFormatException e) {
			e.printStackTrace();
		}
		return isCurrentDay;
	}

	/**
	 * 清空表并重置自增序列
	 */
	public void deleteTable(String tableName) {
		// Deletes every row and sets the table's sqlite_sequence entry to 0, so the next
		// AUTOINCREMENT _id starts again at 1. A table that never had rows inserted has no
		// sequence entry, and that update then changes nothing.
		try {
			getWritableDatabase().delete(tableName, null, null);
			ContentValues value = new ContentValues();
			value.put("seq", 0);
			getWritableDatabase().update("sqlite_sequence", value, " name = ? ", new String[] { tableName });
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询表记录数
	 */
	public int queryAmount(String table) {
		// Counts rows by running a full query and reading the cursor count.
		Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, null);
		int amount = cursor.getCount();
		closeCursor(cursor);
		return amount;

	}

	/**
	 * Writes one row per task, updating it when queryPatrol finds the task id and inserting it
	 * otherwise. On the update path insertId holds the affected-row count, which is never -1, so
	 * that path always returns true.
	 */
	public boolean saveOthersPatrol(Long taskId, int acceptWay, List<String> commentsList, ArrayList<String> pathsUpload, ArrayList<String> pathsUploaded, ArrayList<String> serialIds,
			String handleTime) throws Exception {
		ContentValues cv = new ContentValues();
		cv.put(OTHERS_PATROL_TASKID, taskId);
		cv.put(OTHERS_PATROL_ACCEPTWAY, acceptWay);
		// Comments are stored as a JSON list of strings. queryPatrolByTime recognises this form
		// because it does not contain "dataId".
		cv.put(OTHERS_PATROL_COMMENTS, getGsonInstance().toJson(commentsList));
		cv.put(IMAGEPATHS_UPLOAD, getGsonInstance().toJson(pathsUpload));
		cv.put(IMAGEPATHS_UPLOADED, getGsonInstance().toJson(pathsUploaded));
		cv.put(IMAGE_UPLOADED_SERIALID, getGsonInstance().toJson(serialIds));
		cv.put(REAL_HANDLE_TIME, handleTime);
		long insertId;
		if (queryPatrol(taskId)) {
			insertId = getWritableDatabase().update(TABLE_OTHERS_PATROL, cv, OTHERS_PATROL_TASKID + " = ?", new String[] { String.valueOf(taskId) });
		} else {
			insertId = getWritableDatabase().insert(TABLE_OTHERS_PATROL, null, cv);
		}
		return insertId == -1 ? false : true;
	}

	/**
	 * Same row shape as saveOthersPatrol, but the comments column holds the JSON of inspection
	 * item instances. queryPatrolByTime detects this form by the "dataId" text, and
	 * queryPatrolInstanceItem decodes it.
	 */
	public boolean saveOthersPatrolInstance(Long taskId, int acceptWay, List<InspInstanceItemDto> taskQualities, ArrayList<String> pathsUpload, ArrayList<String> pathsUploaded,
			ArrayList<String> serialIds, String handleTime) throws Exception {
		ContentValues cv = new ContentValues();
		cv.put(OTHERS_PATROL_TASKID, taskId);
		cv.put(OTHERS_PATROL_ACCEPTWAY, acceptWay);
		cv.put(OTHERS_PATROL_COMMENTS, getGsonInstance().toJson(taskQualities));
		cv.put(IMAGEPATHS_UPLOAD, getGsonInstance().toJson(pathsUpload));
		cv.put(IMAGEPATHS_UPLOADED, getGsonInstance().toJson(pathsUploaded));
		cv.put(IMAGE_UPLOADED_SERIALID, getGsonInstance().toJson(serialIds));
		cv.put(REAL_HANDLE_TIME, handleTime);
		long insertId;
		if (queryPatrol(taskId)) {
			insertId = getWritableDatabase().update(TABLE_OTHERS_PATROL, cv, OTHERS_PATROL_TASKID + " = ?", new String[] { String.valueOf(taskId) });
		} else {
			insertId = getWritableDatabase().insert(TABLE_OTHERS_PATROL, null, cv);
		}
		return insertId == -1 ? false : true;
	}

	/**
	 * Removes every row for the task id.
	 */
	public void deleteOthersPatrolByTaskId(Long taskId) throws SQLiteException {
		final String whereClause = OTHERS_PATROL_TASKID + " = ?";
		String[] whereArgs = { String.valueOf(taskId) };
		getWritableDatabase().delete(TABLE_OTHERS_PATROL, whereClause, whereArgs);
	}

	/**
	 * Reports whether any row exists for the task. The save methods use it to choose between
	 * update and insert.
	 */
	public boolean queryPatrol(Long taskId) throws SQLiteException {
		String selection = OTHERS_PATROL_TASKID + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(taskId) };
		Cursor cursor = getReadableDatabase().query(TABLE_OTHERS_PATROL, null, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			closeCursor(cursor);
			return true;
		} else {
			closeCursor(cursor);
			return false;
		}
	}

	/**
	 * Decodes the JSON list in the named column of the first row that matches task and accept way.
	 * A missing row, or a stored JSON null, gives an empty list.
	 */
	public ArrayList<String> queryPatrolInfo(Long taskId, int acceptWay, String column) throws Exception {
		ArrayList<String> result = new ArrayList<String>();
		String[] columns = new String[] { _ID, column };
		String selection = OTHERS_PATROL_TASKID + " = ? AND " + OTHERS_PATROL_ACCEPTWAY + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(taskId), String.valueOf(acceptWay) };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getReadableDatabase().query(TABLE_OTHERS_PATROL, columns, selection, selectionArgs, groupBy, having, orderBy);
		if (cursor.moveToFirst()) {
			String strResult = cursor.getString(cursor.getColumnIndex(column));
			// Gson decodes into a raw ArrayList, so elements keep whatever type Gson gives JSON
			// values. For string lists these are strings.
			result = getGsonInstance().fromJson(strResult, ArrayList.class);
			if (result == null) {
				result = new ArrayList<String>();
			}
		}
		closeCursor(cursor);
		return result;
	}

	/**
	 * Same as the overload above, without the accept-way filter.
	 */
	public ArrayList<String> queryPatrolInfo(Long taskId, String column) throws Exception {
		ArrayList<String> result = new ArrayList<String>();
		String[] columns = new String[] { _ID, column };
		String selection = OTHERS_PATROL_TASKID + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(taskId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getReadableDatabase().query(TABLE_OTHERS_PATROL, columns, selection, selectionArgs, groupBy, having, orderBy);
		if (cursor.moveToFirst()) {
			String strResult = cursor.getString(cursor.getColumnIndex(column));
			result = getGsonInstance().fromJson(strResult, ArrayList.class);
			if (result == null) {
				result = new ArrayList<String>();
			}
		}
		closeCursor(cursor);
		return result;
	}

	/**
	 * Decodes the named column as a list of InspInstanceItemDto. Throws UnsupportedValueException
	 * when no row matches or the stored JSON is null, instead of returning an empty list.
	 */
	public List<InspInstanceItemDto> queryPatrolInstanceItem(Long taskId, int acceptWay, String column) throws Exception {
		ArrayList<InspInstanceItemDto> result = null;
		Type listType = new TypeToken<ArrayList<InspInstanceItemDto>>() {
		}.getType();
		String[] columns = new String[] { _ID, column };
		String selection = OTHERS_PATROL_TASKID + " = ? AND " + OTHERS_PATROL_ACCEPTWAY + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(taskId), String.valueOf(acceptWay) };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getReadableDatabase().query(TABLE_OTHERS_PATROL, columns, selection, selectionArgs, groupBy, having, orderBy);
		if (cursor.moveToFirst()) {
			String strResult = cursor.getString(cursor.getColumnIndex(column));
			result = getGsonInstance().fromJson(strResult, listType);
		}
		closeCursor(cursor);
		if (result == null) {
			throw new UnsupportedValueException("没有保存相应的巡检项数据");
		}
		return result;
	}

	/**
	 * Rebuilds a finish-task request from the row with this handle time, or returns an empty DTO
	 * when none matches. String comments are joined behind a prefix: ["ok","done"] becomes
	 * "comments: /ok/done".
	 */
	public FinishTaskDto queryPatrolByTime(String handleTime) throws Exception {
		FinishTaskDto taskRequest = new FinishTaskDto();
		String selection = REAL_HANDLE_TIME + " = ?";
		String[] selectionArgs = new String[] { handleTime };
		Cursor cursor = getReadableDatabase().query(TABLE_OTHERS_PATROL, null, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			taskRequest.setAcceptWay(cursor.getInt(cursor.getColumnIndex(OTHERS_PATROL_ACCEPTWAY)));
			taskRequest.setTaskId(cursor.getLong(cursor.getColumnIndex(OTHERS_PATROL_TASKID)));
			String commentResult = cursor.getString(cursor.getColumnIndex(OTHERS_PATROL_COMMENTS));
			if (commentResult != null) {
				// 含有dataId的为巡检项实例数据，否则为备注列表
				if (!commentResult.contains("dataId")) {
					ArrayList<String> listComment = getGsonInstance().fromJson(commentResult, ArrayList.class);
					if (listComment == null) {
						listComment = new ArrayList<String>();
					}
					StringBuffer comments = new StringBuffer();
					comments.append("comments: ");
					for (String comment : listComment) {
						comments.append("/" + comment);
					}
					taskRequest.setComments(comments.toString());
				} else {
					Type type = new TypeToken<List<InspInstanceItemDto>>() {
					}.getType();
					List<InspInstanceItemDto> listInstance = getGsonInstance().fromJson(commentResult, type);
					taskRequest.setInspItemInstances(listInstance);
				}
			}
		}
		closeCursor(cursor);
		return taskRequest;
	}

	/**
	 * Scans all rows for the task and returns true if any holds a non-blank handle time.
	 */
	public boolean hasPatrolHandleTime(Long taskId) throws SQLiteException {
		boolean hasHandleTime = false;
		Cursor cursor = getReadableDatabase().query(TABLE_OTHERS_PATROL, null, OTHERS_PATROL_TASKID + " = ?", new String[] { String.valueOf(taskId) }, null, null, null);
		while (cursor.moveToNext()) {
			String handleTime = cursor.getString(cursor.getColumnIndex(REAL_HANDLE_TIME));
			if (handleTime != null && !StringUtils.isBlank(handleTime)) {
				hasHandleTime = true;
			}
		}
		closeCursor(cursor);
		return hasHandleTime;
	}

	/**
	 * Reuses the attachment columns for JSON lists: serial ids in ACTRUAL_ID, uploaded paths in
	 * STOREPATH, and paths to upload in ISUPLOAD. Updates by _id when the order has an id.
	 * insertId stays 0 on that path, so it always returns true.
	 */
	public boolean insertPicture(PictureOrder pictureOrder) {
		ContentValues cv = new ContentValues();
		cv.put(BUSINESS_ORDER_ID, pictureOrder.getObjId());
		cv.put(BUSINESS_STEP_ID, pictureOrder.getStepId());
		cv.put(BUSIENSS_TYPE_IDENTIFY, pictureOrder.getTypeIndentify());
		cv.put(BUSINESS_ATTACH_ACTRUAL_ID, getGsonInstance().toJson(pictureOrder.getSerialId()));
		cv.put(BUSINESS_ATTACH_STOREPATH, getGsonInstance().toJson(pictureOrder.getPathsUploaded()));
		cv.put(BUSINESS_ORDER_ISUPLOAD, getGsonInstance().toJson(pictureOrder.getPathsUpload()));
		long insertId = 0;
		if (pictureOrder.getId() != null) {
			getWritableDatabase().update(PatrolDBHelper.TABLE_BUSINESS_ATTACH, cv, _ID + " = ?", new String[] { String.valueOf(pictureOrder.getId()) });
		} else {
			insertId = getWritableDatabase().insert(PatrolDBHelper.TABLE_BUSINESS_ATTACH, null, cv);
		}
		return insertId == -1 ? false : true;
	}

	/**
	 * Fills one PictureOrder from the matching rows. When several rows match, the last one read
	 * wins, and with no match the PictureOrder's fields keep the values it was constructed with.
	 */
	public PictureOrder queryPicture(Long objectId, Integer stepId, Integer category) {
		PictureOrder pictureOrder = new PictureOrder();
		Cursor cursor = getReadableDatabase().query(PatrolDBHelper.TABLE_BUSINESS_ATTACH, null,
				BUSINESS_ORDER_ID + " = ? AND " + BUSINESS_STEP_ID + " = ? AND " + BUSIENSS_TYPE_IDENTIFY + " = ?",
				new String[] { String.valueOf(objectId), String.valueOf(stepId), String.valueOf(category) }, null, null, null);
		while (cursor.moveToNext()) {
			pictureOrder.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
			pictureOrder.setObjId(cursor.getLong(cursor.getColumnIndex(BUSINESS_ORDER_ID)));
			pictureOrder.setStepId(cursor.getInt(cursor.getColumnIndex(BUSINESS_STEP_ID)));
			String serialId = cursor.getString(cursor.getColumnIndex(BUSINESS_ATTACH_ACTRUAL_ID));
			// These columns are read as JSON lists, so this only works on rows written by
			// insertPicture. A single-file row's "true" or plain path would not decode as a list.
			pictureOrder.setSerialId(getGsonInstance().fromJson(serialId, ArrayList.class));
			String uploaded = cursor.getString(cursor.getColumnIndex(BUSINESS_ATTACH_STOREPATH));
			pictureOrder.setPathsUploaded(getGsonInstance().fromJson(uploaded, ArrayList.class));
			String upload = cursor.getString(cursor.getColumnIndex(BUSINESS_ORDER_ISUPLOAD));
			pictureOrder.setPathsUpload(getGsonInstance().fromJson(upload, ArrayList.class));
		}
		closeCursor(cursor);
		return pictureOrder;
	}

	/**
	 * Updates the row with the request's id, or inserts a new row when the id is null. As in the
	 * other save methods, only an insert can make the method return false.
	 */
	public boolean saveTroubleReport(TroubleReportDto request, String filePath, String mainPath, ArrayList<String> otherPaths, String handleTime) throws Exception {
		ContentValues cv = new ContentValues();
		cv.put(TROUBLE_SPECIFITY, request.getSpecifity());
		cv.put(TROUBLE_RESGRADE, request.getPatrolLevel());
		cv.put(TROUBLE_WEATHER, request.getWeather());
		cv.put(TROUBLE_STATUS, request.getStatus());
		cv.put(TROUBLE_TYPE, request.getType());
		cv.put(TROUBLE_GRADE, request.getGrade());
		cv.put(TROUBLE_HANDLETYPE, request.getHandleType());

		cv.put(TROUBLE_HIDDENTITLE, request.getHiddenTitle());
		cv.put(TROUBLE_DESCRIPTION, request.getDescription());
		cv.put(TROUBLE_LONGITUDE, request.getLongitude());
		cv.put(TROUBLE_LATITUDE, request.getLatitude());

		cv.put(TROUBLE_RECORD, filePath);
		cv.put(TROUBLE_MAIN_IMAGE, mainPath);
		cv.put(TROUBLE_AID_IMAGES, getGsonInstance().toJson(otherPaths));
		cv.put(REAL_HANDLE_TIME, handleTime);
		cv.put(TROUBLE_PATROLPOINT_ID, request.getPatrolPointId());

		// When the finish time is null the column is left out of the values. On an update the
		// previously stored finish time therefore stays in place.
		if (request.getRequiredFinishTime() != null) {
			cv.put(TROUBLE_FINISH_TIME, getGsonInstance().toJson(request.getRequiredFinishTime()));
		}
		cv.put(TROUBLE_REASON, request.getHiddenTroubleReason());
		cv.put(HANDLE_ADVICE_ACCORDING, request.getAdviceAccording());

		long insertId = 0;
		if (request.getId() != null) {
			getWritableDatabase().update(PatrolDBHelper.TABLE_TROUBLE_REPORT, cv, _ID + " = ?", new String[] { String.valueOf(request.getId()) });
		} else {
			insertId = getWritableDatabase().insert(PatrolDBHelper.TABLE_TROUBLE_REPORT, null, cv);
		}
		return insertId == -1 ? false : true;
	}

	/**
	 * A null handleTime drops the filter and returns the first row of the table. With no row the
	 * DTO comes back with the values it was constructed with. Record and image paths are not read
	 * here; the three path queries below fetch them by id.
	 */
	public TroubleReportDto queryTroubleReport(String handleTime) throws SQLiteException {
		TroubleReportDto request = new TroubleReportDto();
		String selection = null;
		String[] selectionArgs = null;
		if (handleTime != null) {
			selection = REAL_HANDLE_TIME + " = ?";
			selectionArgs = new String[] { handleTime };
		}
		Cursor cursor = getReadableDatabase().query(PatrolDBHelper.TABLE_TROUBLE_REPORT, null, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			request.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
			// The row id is copied into both id and pdaId.
			request.setPdaId(cursor.getInt(cursor.getColumnIndex(_ID)));
			request.setSpecifity(cursor.getInt(cursor.getColumnIndex(TROUBLE_SPECIFITY)));
			request.setWeather(cursor.getInt(cursor.getColumnIndex(TROUBLE_WEATHER)));
			request.setStatus(cursor.getInt(cursor.getColumnIndex(TROUBLE_STATUS)));
			request.setType(cursor.getInt(cursor.getColumnIndex(TROUBLE_TYPE)));
			request.setGrade(cursor.getInt(cursor.getColumnIndex(TROUBLE_GRADE)));
			request.setHandleType(cursor.getInt(cursor.getColumnIndex(TROUBLE_HANDLETYPE)));
			request.setHiddenTitle(cursor.getString(cursor.getColumnIndex(TROUBLE_HIDDENTITLE)));
			request.setDescription(cursor.getString(cursor.getColumnIndex(TROUBLE_DESCRIPTION)));
			request.setLongitude(cursor.getDouble(cursor.getColumnIndex(TROUBLE_LONGITUDE)));
			request.setLatitude(cursor.getDouble(cursor.getColumnIndex(TROUBLE_LATITUDE)));
			request.setPatrolLevel(cursor.getInt(cursor.getColumnIndex(TROUBLE_RESGRADE)));
			request.setPatrolPointId(cursor.getLong(cursor.getColumnIndex(TROUBLE_PATROLPOINT_ID)));
			request.setAdviceAccording(cursor.getString(cursor.getColumnIndex(HANDLE_ADVICE_ACCORDING)));
			request.setHiddenTroubleReason(cursor.getString(cursor.getColumnIndex(TROUBLE_REASON)));
			String finishTime = cursor.getString(cursor.getColumnIndex(TROUBLE_FINISH_TIME));
			// Gson returns null for a null column, so a report saved without a finish time yields
			// a null date.
			request.setRequiredFinishTime(getGsonInstance().fromJson(finishTime, Date.class));
		}
		closeCursor(cursor);
		return request;
	}

	/**
	 * Looks up the report row by the request's id and returns its recording path, or null when no
	 * row matches.
	 */
	public String queryTroubleRecordPath(TroubleReportDto request) throws SQLiteException {
		String filePath = null;
		String selection = _ID + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(request.getId()) };
		Cursor cursor = getReadableDatabase().query(PatrolDBHelper.TABLE_TROUBLE_REPORT, null, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			filePath = cursor.getString(cursor.getColumnIndex(TROUBLE_RECORD));
		}
		closeCursor(cursor);
		return filePath;
	}

	/**
	 * Returns the main image path by the request's id, or null when the row is missing.
	 */
	public String queryTroubleMainImagePath(TroubleReportDto request) {
		String filePath = null;
		String selection = _ID + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(request.getId()) };
		Cursor cursor = getReadableDatabase().query(PatrolDBHelper.TABLE_TROUBLE_REPORT, null, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			filePath = cursor.getString(cursor.getColumnIndex(TROUBLE_MAIN_IMAGE));
		}
		closeCursor(cursor);
		return filePath;
	}

	/**
	 * Returns the decoded aid-image list by id. A missing row gives an empty list, but a stored
	 * JSON null decodes to null.
	 */
	public ArrayList<String> queryTroubleAidImagePaths(TroubleReportDto request) throws Exception {
		ArrayList<String> filePath = new ArrayList<String>();
		String selection = _ID + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(request.getId()) };
		Cursor cursor = getReadableDatabase().query(PatrolDBHelper.TABLE_TROUBLE_REPORT, null, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			String result = cursor.getString(cursor.getColumnIndex(TROUBLE_AID_IMAGES));
			filePath = getGsonInstance().fromJson(result, ArrayList.class);
		}
		closeCursor(cursor);
		return filePath;
	}

	/**
	 * Deletes the report with the request's id.
	 */
	public void deleteTroubleReport(TroubleReportDto request) throws SQLiteException {
		final String whereClause = _ID + " = ?";
		String[] whereArgs = { String.valueOf(request.getId()) };
		getWritableDatabase().delete(PatrolDBHelper.TABLE_TROUBLE_REPORT, whereClause, whereArgs);
	}

	/**
	 * Keeps one row per task id by updating when queryGenOrder finds one and inserting otherwise.
	 * The update count is never -1, so only a failed insert returns false.
	 */
	public boolean saveGenOrder(GenOrderRequest request, ArrayList<String> pathsUpload, ArrayList<String> pathsUploaded, ArrayList<String> serialIds, String handleTime) throws Exception {
		ContentValues cv = new ContentValues();
		//工单id
		cv.put(GEN_TASKID, request.getTaskId());
		//完成状态
		cv.put(GEN_FINISH_STATUS, request.getFinishStatus());
		//完成情况
		cv.put(GEN_FINISH_RESULT, request.getFinishResult());
		//经度
		cv.put(GEN_LONGITUDE, request.getLongitude());
		//纬度
		cv.put(GEN_LATITUDE, request.getLatitude());

		cv.put(IMAGEPATHS_UPLOAD, getGsonInstance().toJson(pathsUpload));
		cv.put(IMAGEPATHS_UPLOADED, getGsonInstance().toJson(pathsUploaded));
		cv.put(IMAGE_UPLOADED_SERIALID, getGsonInstance().toJson(serialIds));
		cv.put(REAL_HANDLE_TIME, handleTime);
		long insertId;
		//如果有重复数据则更新数据
		if (queryGenOrder(request.getTaskId()) != null) {
			insertId = getWritableDatabase().update(TABLE_GEN_ORDER, cv, GEN_TASKID + " = ?", new String[] { String.valueOf(request.getTaskId()) });
		}
		//无重复数据，则插入数据库
		else {
			insertId = getWritableDatabase().insert(TABLE_GEN_ORDER, null, cv);
		}
		return insertId == -1 ? false : true;
	}

	/**
	 * Returns null when the task has no row. The image-path columns and the handle time are not
	 * read into the request.
	 */
	public GenOrderRequest queryGenOrder(Long taskId) throws SQLiteException {
		GenOrderRequest request = null;
		String selection = GEN_TASKID + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(taskId) };
		Cursor cursor = getReadableDatabase().query(TABLE_GEN_ORDER, null, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			request = new GenOrderRequest();
			request.setTaskId(cursor.getLong(cursor.getColumnIndex(GEN_TASKID)));
			request.setFinishStatus(cursor.getInt(cursor.getColumnIndex(GEN_FINISH_STATUS)));
			request.setFinishResult(cursor.getString(cursor.getColumnIndex(GEN_FINISH_RESULT)));
			request.setLatitude(cursor.getDouble(cursor.getColumnIndex(GEN_LATITUDE)));
			request.setLongitude(cursor.getDouble(cursor.getColumnIndex(GEN_LONGITUDE)));
		}
		closeCursor(cursor);
		return request;
	}

	/**
	 * Decodes the JSON list in the named column for the task. A missing row gives an empty list; a
	 * stored JSON null decodes to null, because no empty-list fallback is applied here.
	 */
	public ArrayList<String> queryGenOrderByType(Long taskId, String column) throws Exception {
		ArrayList<String> result = new ArrayList<String>();
		String[] columns = new String[] { _ID, column };
		String selection = GEN_TASKID + " = ? ";
		String[] selectionArgs = new String[] { String.valueOf(taskId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getReadableDatabase().query(TABLE_GEN_ORDER, columns, selection, selectionArgs, groupBy, having, orderBy);
		if (cursor.moveToFirst()) {
			String strResult = cursor.getString(cursor.getColumnIndex(column));
			result = getGsonInstance().fromJson(strResult, ArrayList.class);
		}
		closeCursor(cursor);
		return result;
	}

	/**
	 * Returns a GenOrderRequest filled from the row with this handle time, or one with the values
	 * it was constructed with when none matches.
	 */
	public GenOrderRequest queryGenOrderByTime(String handleTime) throws SQLiteException {
		GenOrderRequest genOrder = new GenOrderRequest();
		String selection = REAL_HANDLE_TIME + " = ? ";
		String[] selectionArgs = new String[] { handleTime };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getReadableDatabase().query(TABLE_GEN_ORDER, null, selection, selectionArgs, groupBy, having, orderBy);
		if (cursor.moveToFirst()) {
			genOrder.setFinishResult(cursor.getString(cursor.getColumnIndex(GEN_FINISH_RESULT)));
			genOrder.setFinishStatus(cursor.getInt(cursor.getColumnIndex(GEN_FINISH_STATUS)));
			genOrder.setLatitude(cursor.getDouble(cursor.getColumnIndex(GEN_LATITUDE)));
			genOrder.setLongitude(cursor.getDouble(cursor.getColumnIndex(GEN_LONGITUDE)));
			genOrder.setTaskId(cursor.getLong(cursor.getColumnIndex(GEN_TASKID)));
		}
		closeCursor(cursor);
		return genOrder;
	}

	/**
	 * Returns true if any row for the task has a non-blank handle time.
	 */
	public boolean hasGenHandleTime(Long taskId) throws SQLiteException {
		boolean hasHandleTime = false;
		Cursor cursor = getReadableDatabase().query(TABLE_GEN_ORDER, null, GEN_TASKID + " = ?", new String[] { String.valueOf(taskId) }, null, null, null);
		while (cursor.moveToNext()) {
			String handleTime = cursor.getString(cursor.getColumnIndex(REAL_HANDLE_TIME));
			if (handleTime != null && !StringUtils.isBlank(handleTime)) {
				hasHandleTime = true;
			}
		}
		closeCursor(cursor);
		return hasHandleTime;
	}

	/**
	 * Removes every order row with the request's task id.
	 */
	public void deleteGenHandle(GenOrderRequest request) throws SQLiteException {
		final String whereClause = GEN_TASKID + " = ?";
		String[] whereArgs = { String.valueOf(request.getTaskId()) };
		getWritableDatabase().delete(TABLE_GEN_ORDER, whereClause, whereArgs);
	}

	/**
	 * Returns the first non-blank handle time found in the given table, which must have a
	 * handle_time column. Otherwise it returns the last row's value, possibly blank, or null for
	 * an empty table. For example, rows holding null and "" return "".
	 */
	public String queryHandleTime(String tableName) throws SQLiteException {
		String handleTime = null;
		Cursor cursor = getReadableDatabase().query(tableName, new String[] { REAL_HANDLE_TIME }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			handleTime = cursor.getString(cursor.getColumnIndex(REAL_HANDLE_TIME));
			if (handleTime != null && !StringUtils.isBlank(handleTime)) {
				closeCursor(cursor);
				return handleTime;
			}
		}
		closeCursor(cursor);
		return handleTime;
	}

}
