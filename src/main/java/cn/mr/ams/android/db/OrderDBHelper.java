/*
 * Keeps a local SQLite store of work-order data. It holds layout and configuration strings keyed
 * by version, the versions recorded for each workflow or step id, quality-inspection configs,
 * pending group-complaint replies, per-step form data and renovation records. Most data uses two
 * tables: one maps a workflow or step id to the versions seen for it, and a detail table maps each
 * version to its config strings. Callers save the id-version pair and the detail separately, then
 * look up versions by id and details by version. Objects are stored as JSON through the
 * superclass's Gson instance, and onCreate and onUpgrade pass the same eleven tables to the
 * superclass, which takes their columns from createSql.
 */
package cn.mr.ams.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.mr.ams.android.dto.webgis.order.OrderStepDataInfo;
import cn.mr.ams.android.dto.webgis.renovation.UptownRenavationDto;
import cn.mr.ams.android.exception.DuplicatedValueException;
import cn.mr.ams.android.exception.OperationFailtureException;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存本地工单的配置信息
 */
public class OrderDBHelper extends DatabaseHelper {
	public static final String DB_NAME = "order.db";
	/**
	 * Shared instance returned by getInstance; it is created once and reused for every later call.
	 */
	private static OrderDBHelper dbHelper;// 数据库
	/**
	 * Schema version passed to the superclass constructor together with DB_NAME.
	 */
	private static int version = 22;// 数据库版本

	/**
	 * Lazily builds the single helper on first call, so the context given on that first call is
	 * the one kept; contexts passed on later calls are ignored.
	 */
	public static OrderDBHelper getInstance(Context mContext) {
		if (dbHelper == null) {
			dbHelper = new OrderDBHelper(mContext, DB_NAME, null, version);
		}
		return dbHelper;
	}

	/**
	 * Public, so code that calls it directly gets a helper separate from the one getInstance
	 * shares.
	 */
	public OrderDBHelper(Context mContext, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(mContext, name, factory, version);
	}

	/**
	 * Id-to-version table for steps: each row pairs an ORDER_STEP_ID with one STEP_LAYOUT_VERSION,
	 * and one step can own several rows.
	 */
	private static final String TABLE_ORDER_STEP_LAYOUT = "order_step_layout";// 环节布局
	/**
	 * Id-to-version table for workflows: each row pairs an ORDER_WORKFLOW_ID with one
	 * WORKFLOW_LAYOUT_VERSION.
	 */
	private static final String TABLE_ORDER_WORKFLOW_LAYOUT = "order_workflow_layout";// 布局

	private static final String ORDER_STEP_ID = "order_step_id";// 工单环节的id
	private static final String ORDER_WORKFLOW_ID = "order_workflow_id";// 工单流程的id
	private static final String STEP_LAYOUT_VERSION = "step_layout_version";// 环节布局信息的唯一标识
	private static final String WORKFLOW_LAYOUT_VERSION = "workflow_layout_version";// 工单布局信息的唯一标识

	/**
	 * Version-to-detail table for steps, holding the base config and step config strings under one
	 * STEP_LAYOUT_VERSION.
	 */
	private static final String TABLE_STEP_LAYOUT_DETAIL = "step_layout_detail";// 环节布局信息表
	/**
	 * Version-to-detail table for workflows, holding one config string per
	 * WORKFLOW_LAYOUT_VERSION.
	 */
	private static final String TABLE_WORKFLOW_LAYOUT_DETAIL = "workflow_layout_detail";// 工单布局信息表
	/**
	 * Pending reply rows, one per order id as kept by insertReplyInfos, removed by
	 * deleteReplyInfos once their text matches.
	 */
	private static final String TABLE_GROUPCOMPLAIN_REPLYINFO = "table_groupcomplain_replyInfo";// 群诉回复信息保存

	private static final String STEP_LAYOUT_CONFIG = "step_layout_config";// 环节布局信息
	private static final String WORKFLOW_LAYOUT_CONFIG = "workflow_layout_config";// 工单布局信息
	private static final String STEP_LAYOUT_BASECONFIG = "step_layout_baseconfig";// 环节节点布局信息
	private static final String TABLE_ORDER_QUALITY_LAYOUT = "table_order_quality_layout";// 工单质检表
	private static final String TABLE_ORDER_QUALITY_DETAIL = "order_quality_detail";// 工单质检详情表
	private static final String ORDER_QUALITY_VERSION = "order_quality_version";// 工单质检版本号
	private static final String ORDER_QUALIT_ORDERCONFSTR = "order_qualit_orderConfStr";// 工单质检工单配置信息
	private static final String ORDER_QUALIT_QUALITYCONFSTR = "order_qualit_qualityConfStr";// 工单质检条目

	private static final String TABLE_STEP_QUALITY_LAYOUT = "table_step_quality_layout";// 环节质检表
	private static final String TABLE_STEP_QUALITY_DETAIL = "table_step_quality_detail";// 环节质检详情表

	private static final String STEP_QUALITY_VERSION = "step_quality_version";// 环节质检版本号
	private static final String STEP_QUALIT_ORDERCONFSTR = "step_qualit_orderConfStr";// 环节质检环节信息
	private static final String STEP_QUALIT_QUALITYCONFSTR = "step_qualit_qualityConfStr";// 环节质检条目
	private static final String STEP_QUALIT_STEPBASECONFSTR = "step_qualit_stepBaseConfStr";// 环节质检基础信息表

	/**
	 * Written into the objType column of every reply row insertReplyInfos inserts; passing it to
	 * findReplyInfosByObjType reads those rows back.
	 */
	public static final String GROUPCOMPLAINTYPE = "groupcomplainType";

	private static final String GROUPCOMPLAIN_OBJTYPE = "groupcomplain_objType";// 群诉回复信息保存
	private static final String GROUPCOMPLAIN_ORDERID = "groupcomplain_orderId";// 群诉回复信息保存
	private static final String GROUPCOMPLAIN_GSONINFO = "groupcomplain_gsoninfo";// 群诉回复信息保存

	/********************** 中包 ***********************/
	private static final String STEP_DATA_DETAIL = "data_detail";
	/**
	 * Per-step form data; saveOrderStepData keeps at most one row per step id by updating instead
	 * of inserting when a row exists.
	 */
	private static final String TABLE_STEP_DATA_DETAIL = "step_data_detail";

	/**
	 * Public because callers pass this or STEP_DATA_NEXT_EXECUTORS to findOrderNextExecutor as the
	 * column to read.
	 */
	public static final String STEP_DATA_NEXT_EXECUTOR_IDS = "next_executor_ids";
	public static final String STEP_DATA_NEXT_EXECUTORS = "next_executors";

	/********************** 小区改造 ***********************/
	private static final String TABLE_UPTOWN_RENOVATION = "table_uptown_renovation";// 小区改造
	/**
	 * Declared TEXT in createSql, so a numeric id is stored in its text form and looked up with a
	 * text argument.
	 */
	private static final String UPTOWN_RENOVATION_ID = "uptown_renovation_id";// 小区改造ID
	private static final String UPTOWN_RENOVATION_DETAIL = "uptown_renovation_detail";// 小区改造数据

	/**
	 * Declared BOOLEAN; a Java boolean put into ContentValues is stored as 1 or 0, which
	 * isOrderDataSubmit reads with getInt.
	 */
	private static final String STEP_DATA_IS_SUBMIT = "is_submit";

	/**
	 * Passes every table to the superclass's createTable; each table also needs a branch in
	 * createSql that gives its columns.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, TABLE_ORDER_STEP_LAYOUT);
		createTable(db, TABLE_ORDER_WORKFLOW_LAYOUT);
		createTable(db, TABLE_STEP_LAYOUT_DETAIL);
		createTable(db, TABLE_WORKFLOW_LAYOUT_DETAIL);
		createTable(db, TABLE_GROUPCOMPLAIN_REPLYINFO);
		createTable(db, TABLE_ORDER_QUALITY_LAYOUT);
		createTable(db, TABLE_ORDER_QUALITY_DETAIL);
		createTable(db, TABLE_STEP_QUALITY_LAYOUT);
		createTable(db, TABLE_STEP_QUALITY_DETAIL);
		createTable(db, TABLE_UPTOWN_RENOVATION);
		createTable(db, TABLE_STEP_DATA_DETAIL);

	}

	/**
	 * Passes the same tables to updateTable whatever oldVersion and newVersion are. A new table
	 * must be added here as well as in onCreate and createSql.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		updateTable(db, TABLE_ORDER_STEP_LAYOUT);
		updateTable(db, TABLE_ORDER_WORKFLOW_LAYOUT);
		updateTable(db, TABLE_STEP_LAYOUT_DETAIL);
		updateTable(db, TABLE_WORKFLOW_LAYOUT_DETAIL);
		updateTable(db, TABLE_GROUPCOMPLAIN_REPLYINFO);
		// 工单质检表
		updateTable(db, TABLE_ORDER_QUALITY_LAYOUT);
		updateTable(db, TABLE_ORDER_QUALITY_DETAIL);
		// 环节质检表
		updateTable(db, TABLE_STEP_QUALITY_LAYOUT);
		updateTable(db, TABLE_STEP_QUALITY_DETAIL);

		updateTable(db, TABLE_STEP_DATA_DETAIL);
		updateTable(db, TABLE_UPTOWN_RENOVATION);
	}

	/**
	 * Builds the CREATE TABLE statement for one table. Every table starts with an autoincrement
	 * _id, then the branch whose name matches appends that table's columns. The last column in
	 * each branch has no trailing comma because the closing parenthesis is appended right after.
	 */
	@Override
	protected String createSql(String tableName) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
		sql.append(tableName);
		sql.append(" ( ");
		sql.append("_id");
		sql.append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");

		if (TABLE_ORDER_STEP_LAYOUT.equals(tableName)) {
			sql.append(ORDER_STEP_ID);
			sql.append(" INTEGER, ");
			sql.append(STEP_LAYOUT_VERSION);
			sql.append(" TEXT ");
		}

		if (TABLE_STEP_LAYOUT_DETAIL.equals(tableName)) {
			sql.append(STEP_LAYOUT_VERSION);
			sql.append(" TEXT, ");
			sql.append(STEP_LAYOUT_BASECONFIG);
			sql.append(" TEXT, ");
			sql.append(STEP_LAYOUT_CONFIG);
			sql.append(" TEXT ");
		}
		if (TABLE_STEP_DATA_DETAIL.equals(tableName)) {
			sql.append(ORDER_STEP_ID);
			sql.append(" INTEGER, ");
			sql.append(STEP_DATA_DETAIL);
			sql.append(" TEXT, ");
			sql.append(STEP_DATA_NEXT_EXECUTOR_IDS);
			sql.append(" TEXT, ");
			sql.append(STEP_DATA_NEXT_EXECUTORS);
			sql.append(" TEXT, ");
			sql.append(STEP_DATA_IS_SUBMIT);
			sql.append(" BOOLEAN ");
		}

		if (TABLE_ORDER_WORKFLOW_LAYOUT.equals(tableName)) {
			sql.append(ORDER_WORKFLOW_ID);
			sql.append(" INTEGER, ");
			sql.append(WORKFLOW_LAYOUT_VERSION);
			sql.append(" TEXT ");
		}

		if (TABLE_WORKFLOW_LAYOUT_DETAIL.equals(tableName)) {
			sql.append(WORKFLOW_LAYOUT_VERSION);
			sql.append(" TEXT, ");
			sql.append(WORKFLOW_LAYOUT_CONFIG);
			sql.append(" TEXT ");
		}
		if (TABLE_GROUPCOMPLAIN_REPLYINFO.equals(tableName)) {
			sql.append(GROUPCOMPLAIN_ORDERID);
			sql.append(" TEXT, ");
			sql.append(GROUPCOMPLAIN_OBJTYPE);
			sql.append(" TEXT, ");
			sql.append(GROUPCOMPLAIN_GSONINFO);
			sql.append(" TEXT ");
		}

		// These quality-table branches spell out the column names instead of using the constants.
		// The text must stay equal to ORDER_STEP_ID, STEP_QUALITY_VERSION, the STEP_QUALIT_ and
		// ORDER_QUALIT_ constants and ORDER_WORKFLOW_ID, because every query below selects by the
		// constants.
		if (tableName.equals(TABLE_STEP_QUALITY_LAYOUT)) {
			sql.append("order_step_id INTEGER, ");
			sql.append("step_quality_version TEXT ");
		}

		if (tableName.equals(TABLE_STEP_QUALITY_DETAIL)) {
			sql.append("step_quality_version TEXT, ");
			sql.append("step_qualit_orderConfStr TEXT,  ");
			sql.append("step_qualit_qualityConfStr TEXT, ");
			sql.append("step_qualit_stepBaseConfStr TEXT ");
		}
		if (tableName.equals(TABLE_ORDER_QUALITY_LAYOUT)) {
			sql.append("order_workflow_id INTEGER, ");
			sql.append("order_quality_version TEXT ");
		}
		if (tableName.equals(TABLE_ORDER_QUALITY_DETAIL)) {
			sql.append("order_quality_version TEXT, ");
			sql.append("order_qualit_orderConfStr TEXT,  ");
			sql.append("order_qualit_qualityConfStr  TEXT "); // 工单质检条目
		}
		if (TABLE_UPTOWN_RENOVATION.equals(tableName)) {
			sql.append(UPTOWN_RENOVATION_ID);
			sql.append(" TEXT, ");
			sql.append(UPTOWN_RENOVATION_DETAIL);
			sql.append(" TEXT ");
		}

		sql.append(" )");
		return sql.toString();
	}

	/**
	 * 保存工单流程配置布局id以及版本号
	 * 
	 * @param workflowId
	 * @param orderConfigVersion
	 * @return
	 */
	public boolean saveOrderLayout(Long workflowId, String orderConfigVersion) {
		// Stays -1 when the pair is already recorded, so false means either a duplicate or a
		// failed insert. Example: saving (7, "v2") twice inserts one row and returns true the
		// first time, then false.
		long id = -1L;
		// Only the exact workflow-version pair counts as a duplicate; (7, "v3") is still inserted
		// when (7, "v2") exists, leaving two rows for workflow 7.
		if (!checkOrderLayoutSameVersion(workflowId, orderConfigVersion)) {
			ContentValues values = new ContentValues();
			values.put(ORDER_WORKFLOW_ID, workflowId);
			values.put(WORKFLOW_LAYOUT_VERSION, orderConfigVersion);
			id = getWritableDatabase().insert(TABLE_ORDER_WORKFLOW_LAYOUT, null,
					values);
		}
		return id != -1L;
	}

	/**
	 * 保存工单配置信息
	 * 
	 * @param orderConfigVersion
	 * @param orderConfigInfoStr
	 * @return
	 */
	public boolean saveOrderConfig(String orderConfigVersion,
			String orderConfigInfoStr) {
		// Upserts the workflow config keyed by version, so each version keeps one detail row.
		ContentValues values = new ContentValues();
		values.put(WORKFLOW_LAYOUT_VERSION, orderConfigVersion);
		values.put(WORKFLOW_LAYOUT_CONFIG, orderConfigInfoStr);
		long id;
		// findOrderLayoutConfig returns null for a missing row and also for a row whose config
		// column is null; both cases take the insert path.
		if (findOrderLayoutConfig(orderConfigVersion) == null) {
			id = getWritableDatabase().insert(TABLE_WORKFLOW_LAYOUT_DETAIL,
					null, values);
		} else {
			String whereClause = WORKFLOW_LAYOUT_VERSION + " = ?";
			String[] whereArgs = { orderConfigVersion };
			// On this path id holds the number of rows changed, not a row id.
			id = getWritableDatabase().update(TABLE_WORKFLOW_LAYOUT_DETAIL,
					values, whereClause, whereArgs);
		}

		return id != -1L;
	}

	/**
	 * 保存工单环节流程配置布局id以及版本号
	 * 
	 * @param workStepId
	 * @param stepConfigVersion
	 * @return
	 */
	public boolean saveStepLayout(Long workStepId, String stepConfigVersion) {
		// Same duplicate rule as saveOrderLayout, applied to the step id-to-version table.
		long id = -1L;
		if (!checkStepLayoutSameVersion(workStepId, stepConfigVersion)) {
			ContentValues values = new ContentValues();
			values.put(ORDER_STEP_ID, workStepId);
			values.put(STEP_LAYOUT_VERSION, stepConfigVersion);
			id = getWritableDatabase().insert(TABLE_ORDER_STEP_LAYOUT, null,
					values);
		}
		return id != -1L;
	}

	/**
	 * 保存环节配置信息
	 * 
	 * @param stepConfigVersion
	 * @param stepBaseConfigStr
	 * @param stepConfigInfoStr
	 * @return
	 */
	public boolean saveStepConfig(String stepConfigVersion,
			String stepBaseConfigStr, String stepConfigInfoStr) {
		// Stores both step strings under one version. Existence is judged by findStepConfig, which
		// reads only the STEP_LAYOUT_CONFIG column, so a row whose step config is null takes the
		// insert path.
		ContentValues values = new ContentValues();
		values.put(STEP_LAYOUT_VERSION, stepConfigVersion);
		values.put(STEP_LAYOUT_CONFIG, stepConfigInfoStr);
		values.put(STEP_LAYOUT_BASECONFIG, stepBaseConfigStr);
		long id;
		if (findStepConfig(stepConfigVersion) == null) {
			id = getWritableDatabase().insert(TABLE_STEP_LAYOUT_DETAIL, null,
					values);
		} else {
			String whereClause = STEP_LAYOUT_VERSION + " = ?";
			String[] whereArgs = { stepConfigVersion };
			id = getWritableDatabase().update(TABLE_STEP_LAYOUT_DETAIL,
					values, whereClause, whereArgs);
		}

		return id != -1L;
	}

	/**
	 * 根据工单流程id查找所有同版本配置信息
	 * 
	 * @param workFlowId
	 * @return
	 */
	public List<String> findOrderLayoutVersion(Long workFlowId) {
		// Collects every version recorded for the workflow id, converted to text for the selection
		// argument. It returns an empty list when none exist, and no ORDER BY is given.
		String[] columns = { WORKFLOW_LAYOUT_VERSION };
		String selection = ORDER_WORKFLOW_ID + "= ?";
		String[] selectionArgs = { String.valueOf(workFlowId) };
		Cursor cursor = getReadableDatabase().query(TABLE_ORDER_WORKFLOW_LAYOUT,
				columns, selection, selectionArgs, null, null, null);
		List<String> versions = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String version = cursor.getString(cursor
					.getColumnIndex(WORKFLOW_LAYOUT_VERSION));
			versions.add(version);
		}
		closeCursor(cursor);
		return versions;
	}

	/**
	 * 根据版本号查工单流程布局信息
	 * 
	 * @param orderConfigVersion
	 * @return
	 */
	public String findOrderLayoutConfig(String orderConfigVersion) {
		// Reads the first row matching the version. It returns null when no row matches or when
		// the stored config is null.
		String[] columns = { WORKFLOW_LAYOUT_CONFIG };
		String selection = WORKFLOW_LAYOUT_VERSION + "= ?";
		String[] selectionArgs = { orderConfigVersion };
		Cursor cursor = getReadableDatabase().query(
				TABLE_WORKFLOW_LAYOUT_DETAIL, columns, selection, selectionArgs,
				null, null, null);
		String configStr = null;
		if (cursor.moveToNext()) {// 获取版本信息
			configStr = cursor.getString(cursor
					.getColumnIndex(WORKFLOW_LAYOUT_CONFIG));
		}
		closeCursor(cursor);

		return configStr;
	}

	/**
	 * 根据工单环节id查找所有同版本配置信息
	 * 
	 * @param workStepId
	 * @return
	 */
	public List<String> findStepVersion(Long workStepId) {
		// Collects every version recorded for the step id in the step id-to-version table. It
		// returns an empty list when none exist.
		String[] columns = { STEP_LAYOUT_VERSION };
		String selection = ORDER_STEP_ID + "= ?";
		String[] selectionArgs = { String.valueOf(workStepId) };
		Cursor cursor = getReadableDatabase().query(TABLE_ORDER_STEP_LAYOUT,
				columns, selection, selectionArgs, null, null, null);
		List<String> configVersions = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String configVersion = cursor.getString(cursor
					.getColumnIndex(STEP_LAYOUT_VERSION));
			configVersions.add(configVersion);
		}
		closeCursor(cursor);
		return configVersions;
	}

	/**
	 * 根据版本号查找环节节点配置信息
	 * 
	 * @param stepConfigVersion
	 * @return
	 */
	public String findStepBaseConfig(String stepConfigVersion) {
		// Reads the base config from the first detail row with this version, or null when none
		// exists.
		String[] columns = { STEP_LAYOUT_BASECONFIG };
		String selection = STEP_LAYOUT_VERSION + "= ?";
		String[] selectionArgs = { stepConfigVersion };
		Cursor cursor = getReadableDatabase().query(TABLE_STEP_LAYOUT_DETAIL,
				columns, selection, selectionArgs, null, null, null);
		String stepBaseConfigStr = null;
		if (cursor.moveToNext()) {
			stepBaseConfigStr = cursor.getString(cursor
					.getColumnIndex(STEP_LAYOUT_BASECONFIG));
		}
		closeCursor(cursor);

		return stepBaseConfigStr;
	}

	/**
	 * 根据版本号查找环节数据配置信息
	 * 
	 * @param stepConfigVersion
	 * @return
	 */
	public String findStepConfig(String stepConfigVersion) {
		// Reads the step config from the first detail row with this version, or null.
		// saveStepConfig also uses it to choose between insert and update.
		String[] columns = { STEP_LAYOUT_CONFIG };
		String selection = STEP_LAYOUT_VERSION + "= ?";
		String[] selectionArgs = { stepConfigVersion };
		Cursor cursor = getReadableDatabase().query(TABLE_STEP_LAYOUT_DETAIL,
				columns, selection, selectionArgs, null, null, null);
		String stepConfigStr = null;
		if (cursor.moveToNext()) {// 获取版本信息
			stepConfigStr = cursor.getString(cursor
					.getColumnIndex(STEP_LAYOUT_CONFIG));
		}
		closeCursor(cursor);

		return stepConfigStr;
	}

	/**
	 * 检查数据库中是否存在同版本的工单配置布局
	 * 
	 * @param workFlowId
	 * @param configVersion
	 * @return
	 */
	private boolean checkOrderLayoutSameVersion(Long workFlowId,
			String configVersion) {
		// The first query only tests whether the workflow has any row. The second reads all of its
		// versions, which are compared with configVersion. Example: rows for workflow 7 hold "a"
		// and "b"; configVersion "b" gives true and "c" gives false.
		boolean flag = false;
		String selection = ORDER_WORKFLOW_ID + "= ?";
		String[] selectionArgs = { StringUtils.toString(workFlowId) };

		Cursor cursor = getReadableDatabase().query(TABLE_ORDER_WORKFLOW_LAYOUT,
				null, selection, selectionArgs, null, null, null);
		// With no row for the workflow, flag stays false and the version query is skipped.
		if (cursor.moveToNext()) { // 获取是否存在数据  根据workFlowId
			String[] columns = { WORKFLOW_LAYOUT_VERSION };
			String versionSelection = ORDER_WORKFLOW_ID + "= ?";
			String[] versionSelectionArgs = { StringUtils.toString(workFlowId) };

			Cursor versionCursor = getReadableDatabase().query(
					TABLE_ORDER_WORKFLOW_LAYOUT, columns, versionSelection,
					versionSelectionArgs, null, null, null);
			List<String> versions = new ArrayList<String>();

			while (versionCursor.moveToNext()) {// 获取版本信息
				String version = versionCursor.getString(versionCursor
						.getColumnIndex(WORKFLOW_LAYOUT_VERSION));
				versions.add(version);
			}
			closeCursor(versionCursor);
			// Exact, case-sensitive string match; the loop stops at the first hit.
			for (String v : versions) { // 获取版本信息
				if (v.equals(configVersion)) {
					flag = true;
					break;
				}
			}
		}
		closeCursor(cursor);
		return flag;
	}

	/**
	 * Same two-step check as checkOrderLayoutSameVersion, run on the step id-to-version table. It
	 * returns true only when the step already has a row with exactly configVersion.
	 */
	private boolean checkStepLayoutSameVersion(Long stepId,
			String configVersion) {
		boolean flag = false;
		String selection = ORDER_STEP_ID + "= ?";
		String[] selectionArgs = { StringUtils.toString(stepId) };

		Cursor cursor = getReadableDatabase().query(TABLE_ORDER_STEP_LAYOUT,
				null, selection, selectionArgs, null, null, null);
		if (cursor.moveToNext()) { // 获取是否存在数据  根据stepId
			String[] columns = { STEP_LAYOUT_VERSION };
			String versionSelection = ORDER_STEP_ID + "= ?";
			String[] versionSelectionArgs = { StringUtils.toString(stepId) };

			Cursor versionCursor = getReadableDatabase().query(
					TABLE_ORDER_STEP_LAYOUT, columns, versionSelection,
					versionSelectionArgs, null, null, null);
			List<String> versions = new ArrayList<String>();

			while (versionCursor.moveToNext()) {// 获取版本信息
				String version = versionCursor.getString(versionCursor
						.getColumnIndex(STEP_LAYOUT_VERSION));
				versions.add(version);
			}
			closeCursor(versionCursor);
			for (String v : versions) { // 获取版本信息
				if (v.equals(configVersion)) {
					flag = true;
					break;
				}
			}
		}
		closeCursor(cursor);
		return flag;
	}

	/**
	 * 保存通过orderId回复的信息
	 * 
	 * @param orderId
	 * @param replyInfo
	 * @return
	 * @throws OperationFailtureException
	 */
	public boolean insertReplyInfos(String orderId, String replyInfo)
			throws OperationFailtureException {
		// Upserts one reply per order id. An update replaces only the JSON text, while an insert
		// also writes the order id and the GROUPCOMPLAINTYPE object type. It returns true when a
		// row changed or was inserted.
		boolean flag;
		// Existence is judged by the stored reply text, so a row whose text is null counts as
		// absent. The helper closes the database it used before returning, and this method fetches
		// its database only afterwards.
		String dataInfoStr = findSameInfosByOrderId(orderId);
		SQLiteDatabase db = getWritableDatabase();
		if (dataInfoStr != null) {// 去重
			if (!db.isOpen()) {
				throw new OperationFailtureException("数据库打开失败");
			}
			ContentValues values = new ContentValues();
			values.put(GROUPCOMPLAIN_GSONINFO, replyInfo);

			String whereClause = GROUPCOMPLAIN_ORDERID + " = ? ";
			String[] whereArgs = { orderId };
			int id = db.update(TABLE_GROUPCOMPLAIN_REPLYINFO, values,
					whereClause, whereArgs);

			// update returns the number of rows changed, so zero means no row for this order id
			// was touched.
			if (id <= 0) {
				flag = false;
			} else {
				flag = true;
			}
			db.close();
		} else {
			if (!db.isOpen()) {
				throw new OperationFailtureException("数据库打开失败");
			}
			ContentValues values = new ContentValues();
			values.put(GROUPCOMPLAIN_ORDERID, orderId);
			// Every inserted reply gets this constant type, which is how findReplyInfosByObjType
			// finds pending replies.
			values.put(GROUPCOMPLAIN_OBJTYPE, OrderDBHelper.GROUPCOMPLAINTYPE);
			values.put(GROUPCOMPLAIN_GSONINFO, replyInfo);
			long id = db.insert(TABLE_GROUPCOMPLAIN_REPLYINFO, null, values);
			if (id == -1L) {
				flag = false;
			} else {
				flag = true;
			}
			db.close();
		}
		return flag;
	}

	/**
	 * 根据orderId查询是否存在重复数据
	 * 
	 * @param orderId
	 * @return
	 * @throws OperationFailtureException
	 */
	private String findSameInfosByOrderId(String orderId)
			throws OperationFailtureException {
		// Returns the stored reply text of the first row for orderId, or null. It opens the
		// writable database, fails with OperationFailtureException if it is not open, and closes
		// it before returning.
		String dataInfoStr = null;
		String selection = GROUPCOMPLAIN_ORDERID + "= ?";
		String[] selectionArgs = { orderId };
		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			throw new OperationFailtureException("数据库打开失败");
		}

		Cursor cursor = db.query(TABLE_GROUPCOMPLAIN_REPLYINFO, null,
				selection, selectionArgs, null, null, null);
		if (cursor.moveToNext()) {
			dataInfoStr = cursor.getString(cursor
					.getColumnIndex(GROUPCOMPLAIN_GSONINFO));
		}
		closeCursor(cursor);
		db.close();

		return dataInfoStr;
	}

	/**
	 * 根据ObjType获取存储的信息
	 * 
	 * @param objType
	 * @return
	 * @throws OperationFailtureException
	 */
	public List<String> findReplyInfosByObjType(String objType)
			throws OperationFailtureException {
		// Returns the reply texts of every row with the given object type, or an empty list. The
		// database is closed before returning.
		List<String> replyInfos = new ArrayList<String>();
		String selection = GROUPCOMPLAIN_OBJTYPE + "= ?";
		String[] selectionArgs = { objType };
		SQLiteDatabase db = getReadableDatabase();
		if (!db.isOpen()) {
			throw new OperationFailtureException("数据库打开失败");
		}

		Cursor cursor = db.query(TABLE_GROUPCOMPLAIN_REPLYINFO,
				new String[] { GROUPCOMPLAIN_GSONINFO }, selection,
				selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			String dataInfoStr = cursor.getString(cursor
					.getColumnIndex(GROUPCOMPLAIN_GSONINFO));
			replyInfos.add(dataInfoStr);
		}
		closeCursor(cursor);
		db.close();
		return replyInfos;
	}

	/**
	 * 删除已经发送成功的回复信息
	 * 
	 * @param replyInfoStr
	 * @return
	 * @throws OperationFailtureException
	 */
	public boolean deleteReplyInfos(String replyInfoStr)
			throws OperationFailtureException {
		// Deletes by comparing the whole stored JSON text, so every row holding identical text is
		// removed. It returns true when at least one row went.
		boolean flag;
		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			throw new OperationFailtureException("数据库打开失败");
		}

		String whereClause = GROUPCOMPLAIN_GSONINFO + " = ? ";
		String[] whereArgs = { replyInfoStr };
		int id = db.delete(TABLE_GROUPCOMPLAIN_REPLYINFO, whereClause,
				whereArgs);

		if (id <= 0) {
			flag = false;
		} else {
			flag = true;
		}
		db.close();
		return flag;
	}

	/**
	 * 存储工单质检对应的orderConfigStr集合
	 * 
	 * @param version
	 * @param orderConfStr
	 * @param qualityConfStr
	 * @return
	 * @throws OperationFailtureException
	 */
	public boolean insertQualOrderConfigVersion(String version,
			String orderConfStr, String qualityConfStr)
			throws OperationFailtureException {
		// Always inserts, with no duplicate check on version. The finders below read only the
		// first matching row, so later rows with the same version are not returned by them.
		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			// The message comes from a string resource through the context held by the superclass.
			throw new OperationFailtureException(mContext.getResources()
					.getString(R.string.db_openFailure));
		}

		ContentValues values = new ContentValues();
		values.put(ORDER_QUALITY_VERSION, version);
		values.put(ORDER_QUALIT_ORDERCONFSTR, orderConfStr);
		values.put(ORDER_QUALIT_QUALITYCONFSTR, qualityConfStr);
		long id = db.insert(TABLE_ORDER_QUALITY_DETAIL, null, values);
		db.close();

		return id != -1L;
	}

	/**
	 * 根据版本号获取工单质检的queryConfigStr集合
	 * 
	 * @param version
	 * @return
	 * @throws OperationFailtureException
	 */
	public String findOrderQualityConfStr(String version)
			throws OperationFailtureException {
		// Reads the quality entries from the first workflow quality detail row with this version,
		// or null. It closes the cursor and the database before returning.
		String[] columns = { ORDER_QUALIT_QUALITYCONFSTR };
		String selection = ORDER_QUALITY_VERSION + "= ?";
		String[] selectionArgs = { version };
		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			throw new OperationFailtureException(mContext.getResources()
					.getString(R.string.db_openFailure));
		}
		Cursor cursor = db.query(TABLE_ORDER_QUALITY_DETAIL, columns,
				selection, selectionArgs, null, null, null);
		String configStr = null;
		if (cursor.moveToNext()) {// 获取版本信息
			configStr = cursor.getString(cursor
					.getColumnIndex(ORDER_QUALIT_QUALITYCONFSTR));
		}
		cursor.close();
		db.close();
		return configStr;
	}

	/**
	 * 根据版本号获取工单质检的orderConfigStr
	 * 
	 * @param version
	 * @return
	 * @throws OperationFailtureException
	 */
	public String findQualOrderConfigStr(String version)
			throws OperationFailtureException {
		// Reads the order config from the first workflow quality detail row with this version, or
		// null.
		String[] columns = { ORDER_QUALIT_ORDERCONFSTR };
		String selection = ORDER_QUALITY_VERSION + "= ?";
		String[] selectionArgs = { version };
		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			throw new OperationFailtureException(mContext.getResources()
					.getString(R.string.db_openFailure));
		}
		Cursor cursor = db.query(TABLE_ORDER_QUALITY_DETAIL, columns,
				selection, selectionArgs, null, null, null);
		String configStr = null;
		if (cursor.moveToNext()) {// 获取版本信息
			configStr = cursor.getString(cursor
					.getColumnIndex(ORDER_QUALIT_ORDERCONFSTR));
		}
		cursor.close();
		db.close();
		return configStr;
	}

	/**
	 * 工单版本号存储
	 * 
	 * @param workflowId
	 * @param orderQualConfVersion
	 * @return
	 * @throws DuplicatedValueException
	 * @throws OperationFailtureException
	 */
	public boolean insertWfIdAndOrderQualVersion(Long workflowId,
			String orderQualConfVersion) throws DuplicatedValueException,
			OperationFailtureException {
		// Throws DuplicatedValueException instead of inserting when the workflow already has this
		// exact quality version. Example: (7, "q1") saved twice inserts once, then throws on the
		// second call.
		boolean flag;
		flag = findSameVersionByWfId(workflowId, orderQualConfVersion);
		if (flag) {
			throw new DuplicatedValueException(mContext.getResources()
					.getString(R.string.quality_version_existed));
		}
		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			throw new OperationFailtureException(mContext.getResources()
					.getString(R.string.db_openFailure));
		}

		ContentValues values = new ContentValues();
		values.put(ORDER_WORKFLOW_ID, workflowId);
		values.put(ORDER_QUALITY_VERSION, orderQualConfVersion);
		long id = db.insert(TABLE_ORDER_QUALITY_LAYOUT, null, values);
		db.close();

		return id != -1L;
	}

	/**
	 * 根据工单id获取关于版本
	 * 
	 * @param workflowId
	 * @return
	 * @throws OperationFailtureException
	 */
	public List<String> findOrderQualVersionByWfId(Long workflowId)
			throws OperationFailtureException {
		// Lists every quality version recorded for the workflow id, or an empty list.
		List<String> versions = new ArrayList<String>();
		String selection = ORDER_WORKFLOW_ID + "= ?";
		String[] selectionArgs = { String.valueOf(workflowId) };
		String[] columns = { ORDER_QUALITY_VERSION };

		SQLiteDatabase db = getReadableDatabase();
		if (!db.isOpen()) {
			throw new OperationFailtureException(mContext.getResources()
					.getString(R.string.db_openFailure));
		}

		Cursor cursor = db.query(TABLE_ORDER_QUALITY_LAYOUT, columns,
				selection, selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			String version = cursor.getString(cursor
					.getColumnIndex(ORDER_QUALITY_VERSION));
			versions.add(version);
		}
		closeCursor(cursor);
		db.close();
		return versions;

	}

	/**
	 * 存储环节id及版本
	 * 
	 * @param stepId
	 * @param stepQualConfVersion
	 * @return
	 * @throws DuplicatedValueException
	 * @throws OperationFailtureException
	 */
	public boolean insertStepIdAndStepConfVersion(Long stepId,
			String stepQualConfVersion) throws DuplicatedValueException,
			OperationFailtureException {
		// Step counterpart of insertWfIdAndOrderQualVersion: an existing (stepId, version) pair
		// raises DuplicatedValueException, and otherwise one row is inserted.
		boolean flag;
		flag = findSameVersionByStepId(stepId, stepQualConfVersion);
		if (flag) {
			throw new DuplicatedValueException(mContext.getResources()
					.getString(R.string.quality_version_existed));
		}
		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			throw new OperationFailtureException(mContext.getResources()
					.getString(R.string.db_openFailure));
		}

		ContentValues values = new ContentValues();
		values.put(ORDER_STEP_ID, stepId);
		values.put(STEP_QUALITY_VERSION, stepQualConfVersion);
		long id = db.insert(TABLE_STEP_QUALITY_LAYOUT, null, values);
		db.close();

		return id != -1L;
	}

	/**
	 * 储存环节质检的四类字段
	 * 
	 * @param version
	 * @param stepBaseConfStr
	 * @param stepConfigStr
	 * @param stepQualConfStr
	 * @return
	 * @throws OperationFailtureException
	 */
	public boolean insertStepQualDetailInfos(String version,
			String stepBaseConfStr, String stepConfigStr,
			String stepQualConfStr) throws OperationFailtureException {
		// Always inserts one row. Note the mapping: stepConfigStr goes into the
		// STEP_QUALIT_ORDERCONFSTR column, which findStepConfigInfoStr reads back.
		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			throw new OperationFailtureException(mContext.getResources()
					.getString(R.string.db_openFailure));
		}

		ContentValues values = new ContentValues();
		values.put(STEP_QUALITY_VERSION, version);
		values.put(STEP_QUALIT_ORDERCONFSTR, stepConfigStr);
		values.put(STEP_QUALIT_QUALITYCONFSTR, stepQualConfStr);
		values.put(STEP_QUALIT_STEPBASECONFSTR, stepBaseConfStr);
		long id = db.insert(TABLE_STEP_QUALITY_DETAIL, null, values);
		db.close();

		return id != -1L;
	}

	/**
	 * 根据版本号查表中环节质检条目
	 * 
	 * @param version
	 * @return
	 * @throws OperationFailtureException
	 */
	public String findStepQualityConfStr(String version)
			throws OperationFailtureException {
		// Reads the quality entries from the first step quality detail row with this version, or
		// null.
		String[] columns = { STEP_QUALIT_QUALITYCONFSTR };
		String selection = STEP_QUALITY_VERSION + "= ?";
		String[] selectionArgs = { version };

		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			throw new OperationFailtureException(mContext.getResources()
					.getString(R.string.db_openFailure));
		}

		Cursor cursor = db.query(TABLE_STEP_QUALITY_DETAIL, columns,
				selection, selectionArgs, null, null, null);
		String configStr = null;
		if (cursor.moveToNext()) {// 获取版本信息
			configStr = cursor.getString(cursor
					.getColumnIndex(STEP_QUALIT_QUALITYCONFSTR));
		}
		cursor.close();
		db.close();
		return configStr;
	}

	/**
	 * 根据版本号查找环节质检中基础信息
	 * 
	 * @param version
	 * @return
	 * @throws OperationFailtureException
	 */
	public String findStepBaseConfStr(String version)
			throws OperationFailtureException {
		// Reads the base config from the first step quality detail row with this version, or null.
		String[] columns = { STEP_QUALIT_STEPBASECONFSTR };
		String selection = STEP_QUALITY_VERSION + "= ?";
		String[] selectionArgs = { version };
		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			throw new OperationFailtureException(mContext.getResources()
					.getString(R.string.db_openFailure));
		}

		Cursor cursor = db.query(TABLE_STEP_QUALITY_DETAIL, columns,
				selection, selectionArgs, null, null, null);
		String configStr = null;
		if (cursor.moveToNext()) {// 获取版本信息
			configStr = cursor.getString(cursor
					.getColumnIndex(STEP_QUALIT_STEPBASECONFSTR));
		}
		cursor.close();
		db.close();
		return configStr;
	}

	/**
	 * 根据版本号查找环节质检中环节信息
	 * 
	 * @param version
	 * @return
	 * @throws OperationFailtureException
	 */
	public String findStepConfigInfoStr(String version)
			throws OperationFailtureException {
		// Returns the step config stored by insertStepQualDetailInfos in the
		// STEP_QUALIT_ORDERCONFSTR column, or null.
		String[] columns = { STEP_QUALIT_ORDERCONFSTR };
		String selection = STEP_QUALITY_VERSION + "= ?";
		String[] selectionArgs = { version };

		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			throw new OperationFailtureException(mContext.getResources()
					.getString(R.string.db_openFailure));
		}

		Cursor cursor = db.query(TABLE_STEP_QUALITY_DETAIL, columns,
				selection, selectionArgs, null, null, null);
		String configStr = null;
		if (cursor.moveToNext()) {// 获取版本信息
			configStr = cursor.getString(cursor
					.getColumnIndex(STEP_QUALIT_ORDERCONFSTR));
		}
		cursor.close();
		db.close();
		return configStr;
	}

	/**
	 * Loads every quality version of the step, then tests them with stepQualVersion.equals, so
	 * stored null versions never match. The database is closed before returning.
	 */
	private boolean findSameVersionByStepId(Long stepId, String stepQualVersion)
			throws OperationFailtureException {
		boolean flag = false;
		String selection = ORDER_STEP_ID + "= ?";
		String[] selectionArgs = { String.valueOf(stepId) };
		String[] columns = { STEP_QUALITY_VERSION };

		SQLiteDatabase db = getReadableDatabase();
		if (!db.isOpen()) {
			throw new OperationFailtureException(mContext.getResources()
					.getString(R.string.db_openFailure));
		}

		Cursor cursor = db.query(TABLE_STEP_QUALITY_LAYOUT, columns, selection,
				selectionArgs, null, null, null);
		List<String> versions = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String version = cursor.getString(cursor
					.getColumnIndex(STEP_QUALITY_VERSION));
			versions.add(version);
		}
		closeCursor(cursor);
		if (versions != null && versions.size() > 0) {
			for (String ver : versions) { // 获取版本信息
				if (stepQualVersion.equals(ver)) {
					flag = true;
					break;
				}
			}
		}

		db.close();
		return flag;

	}

	/**
	 * Workflow counterpart of findSameVersionByStepId, reading the workflow quality layout table.
	 */
	private boolean findSameVersionByWfId(Long workflowId,
			String orderQualConfVersion) throws OperationFailtureException {
		boolean flag = false;
		String selection = ORDER_WORKFLOW_ID + "= ?";
		String[] selectionArgs = { String.valueOf(workflowId) };
		String[] columns = { ORDER_QUALITY_VERSION };

		SQLiteDatabase db = getReadableDatabase();
		if (!db.isOpen()) {
			throw new OperationFailtureException(mContext.getResources()
					.getString(R.string.db_openFailure));
		}

		Cursor cursor = db.query(TABLE_ORDER_QUALITY_LAYOUT, columns,
				selection, selectionArgs, null, null, null);
		List<String> versions = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String version = cursor.getString(cursor
					.getColumnIndex(ORDER_QUALITY_VERSION));
			versions.add(version);
		}
		closeCursor(cursor);
		if (versions != null && versions.size() > 0) {
			for (String ver : versions) { // 获取版本信息
				if (orderQualConfVersion.equals(ver)) {
					flag = true;
					break;
				}
			}
		}

		db.close();
		return flag;
	}

	/*********************** 中包表信息 **************************/

	/**
	 * 保存工单环节的数据
	 * 
	 * @param curStepId
	 * @param stepDataInfo
	 * @param executors
	 * @param executorIds
	 * @param isSubmit
	 * @return
	 */
	public boolean saveOrderStepData(long curStepId,
			OrderStepDataInfo stepDataInfo,
			Map<String, List<String>> executors, Map<String, List<String>> executorIds, boolean isSubmit) {
		// Serializes the step data and both executor maps to JSON, then upserts the row keyed by
		// step id. The result is a positive row id after an insert or a row count of at least one
		// after an update, so both successes pass the > 0 test.
		ContentValues values = new ContentValues();
		values.put(ORDER_STEP_ID, curStepId);
		values.put(STEP_DATA_DETAIL, getGsonInstance().toJson(stepDataInfo));
		values.put(STEP_DATA_NEXT_EXECUTORS,getGsonInstance().toJson(executors));
		values.put(STEP_DATA_NEXT_EXECUTOR_IDS, getGsonInstance().toJson(executorIds));
		// A boolean goes in as 1 or 0 and is read back by isOrderDataSubmit.
		values.put(STEP_DATA_IS_SUBMIT, isSubmit);
		long result;
		// Existence is judged by findOrderStepData, which parses the stored JSON and returns null
		// when no row exists.
		if (findOrderStepData(curStepId) == null) {
			result = getWritableDatabase().insert(TABLE_STEP_DATA_DETAIL, null,
					values);
		} else {
			result = getWritableDatabase().update(TABLE_STEP_DATA_DETAIL, values,
					(ORDER_STEP_ID + " = ?"), new String[] { curStepId + "" });
		}
		return result > 0;
	}

	/**
	 * 查询工单环节数据
	 * 
	 * @param curStepId
	 * @return
	 */
	public OrderStepDataInfo findOrderStepData(long curStepId) {
		// Loads the first row for the step and parses its detail JSON into OrderStepDataInfo. It
		// returns null when the step has no row.
		OrderStepDataInfo stepDataInfo = null;
		String[] columns = null;
		String selection = (ORDER_STEP_ID + " = ?");
		String[] selectionArgs = new String[] { curStepId + "" };
		String grouBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getReadableDatabase().query(TABLE_STEP_DATA_DETAIL,
				columns, selection, selectionArgs, grouBy, having, orderBy);
		if (cursor.moveToFirst()) {
			String result = cursor.getString(cursor
					.getColumnIndex(STEP_DATA_DETAIL));
			stepDataInfo = getGsonInstance().fromJson(result,OrderStepDataInfo.class);
		}
		closeCursor(cursor);

		return stepDataInfo;
	}

	/**
	 * 查询下级处理人地区
	 * 
	 * @param curStepId
	 * @param type
	 * @return
	 */
	public Map<String, List<String>> findOrderNextExecutor(long curStepId,String type) {
		// Returns the executor map stored in the column named by type, which is meant to be
		// STEP_DATA_NEXT_EXECUTORS or STEP_DATA_NEXT_EXECUTOR_IDS. The result is never null: a
		// missing row or empty value gives an empty map.
		Map<String, List<String>> mapResult = new HashMap<String, List<String>>();
		String[] columns = null;
		String selection = (ORDER_STEP_ID + " = ?");
		String[] selectionArgs = new String[] { curStepId + "" };
		String grouBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getReadableDatabase().query(TABLE_STEP_DATA_DETAIL,
				columns, selection, selectionArgs, grouBy, having, orderBy);
		if (cursor.moveToFirst()) {
			// type is used directly as the column name, so it must be one of the two public column
			// constants.
			String result = cursor.getString(cursor.getColumnIndex(type));
			// TypeToken keeps the generic map type, which Gson needs to build a Map of string
			// lists instead of a raw map.
			Type _type = new TypeToken<Map<String, List<String>>>() {
			}.getType();
			mapResult = getGsonInstance().fromJson(result, _type);
		}
		closeCursor(cursor);

		// Gson returns null for null JSON text, so this keeps callers from receiving null.
		if (mapResult == null) {
			mapResult = new HashMap<String, List<String>>();
		}

		return mapResult;
	}

	/**
	 * 查询工单环节是否提交
	 * 
	 * @param curStepId
	 * @return
	 */
	public boolean isOrderDataSubmit(long curStepId) {
		// Reads the submit flag of the step's first row. A nonzero value gives true, while zero or
		// no row at all gives false.
		boolean isResult = false;
		String[] columns = null;
		String selection = (ORDER_STEP_ID + " = ?");
		String[] selectionArgs = new String[] { curStepId + "" };
		String grouBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getReadableDatabase().query(TABLE_STEP_DATA_DETAIL,
				columns, selection, selectionArgs, grouBy, having, orderBy);
		if (cursor.moveToFirst()) {
			if (cursor.getInt(cursor.getColumnIndex(STEP_DATA_IS_SUBMIT)) == 0) {
				isResult = false;
			} else {
				isResult = true;
			}
		}
		closeCursor(cursor);

		return isResult;
	}

	/**
	 * 删除工单环节数据
	 * 
	 * @param curStepId
	 * @return
	 */
	public boolean deleteOrderStepData(long curStepId) {
		// Removes the step's data row and returns true only when something was deleted.
		return getWritableDatabase().delete(
				TABLE_STEP_DATA_DETAIL, (ORDER_STEP_ID + " = ?"),
				new String[] { curStepId + "" }) > 0;

	}

	/************************************* 小区改造存储 ***********************************/
	/**
	 * 保存小区改造工单详情
	 * 
	 * @param renovation
	 * @return
	 */
	public boolean saveUptownRenovation(UptownRenavationDto renovation) {
		// Upserts a renovation keyed by its id, with the whole DTO stored as JSON. A null
		// renovation writes nothing and returns false. The result is a row id or a row count, so
		// any success is greater than zero.
		ContentValues values = new ContentValues();
		long result = -1;
		if (renovation != null) {
			values.put(UPTOWN_RENOVATION_ID, renovation.getId());
			String renGson = getGsonInstance().toJson(renovation);
			values.put(UPTOWN_RENOVATION_DETAIL, renGson);
			// The existence check and the update's where clause both use the id in text form,
			// matching how the TEXT column stores it.
			if (!isUptownRenovation(renovation.getId())) {
				result = getWritableDatabase().insert(
						TABLE_UPTOWN_RENOVATION, null, values);
			} else {

				String whereClause = UPTOWN_RENOVATION_ID + " = ?";
				String[] whereArgs = { StringUtils.toString(renovation
						.getId()) };
				result = getWritableDatabase().update(
						TABLE_UPTOWN_RENOVATION, values, whereClause,
						whereArgs);
			}
		}
		return result > 0;
	}

	/**
	 * 根据小区改造ID，查询小区改造工单数据
	 * 
	 * @param id
	 * @return
	 */
	public UptownRenavationDto findUptownRenovation(long id) {
		// Finds the first row for the id and parses its JSON back into the DTO. It returns null
		// when no row exists.
		UptownRenavationDto renDto = null;

		String selection = (UPTOWN_RENOVATION_ID + " = ?");
		String[] selectionArgs = { StringUtils.toString(id) };
		Cursor cursor = getReadableDatabase().query(
				TABLE_UPTOWN_RENOVATION, null, selection, selectionArgs,
				null, null, null);
		if (cursor.moveToFirst()) {
			String renGson = cursor.getString(cursor
					.getColumnIndex(UPTOWN_RENOVATION_DETAIL));
			Type type = new TypeToken<UptownRenavationDto>() {
			}.getType();
			renDto = getGsonInstance().fromJson(renGson, type);
		}
		closeCursor(cursor);
		return renDto;
	}

	/**
	 * 查询小区改造是否存在
	 * 
	 * @param id
	 * @return
	 */
	public boolean isUptownRenovation(long id) {
		// Selects only _id, since only presence matters. An exception while moving the cursor is
		// printed and treated as absent.
		boolean isResult = false;
		String selection = (UPTOWN_RENOVATION_ID + " = ?");
		String[] selectionArgs = { StringUtils.toString(id) };
		Cursor cursor = getReadableDatabase().query(
				TABLE_UPTOWN_RENOVATION, new String[] { "_id" }, selection,
				selectionArgs, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				isResult = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeCursor(cursor);

		return isResult;
	}

	/**
	 * 删除小区改造工单
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteUptownRenovation(long id) {
		// Deletes every row stored under the id and returns true when at least one was removed.
		String whereClause = UPTOWN_RENOVATION_ID + " = ?";
		String[] whereArgs = { StringUtils.toString(id) };

		int result = getWritableDatabase().delete(
				TABLE_UPTOWN_RENOVATION, whereClause, whereArgs);
		return result > 0;
	}
}
