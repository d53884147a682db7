/*
 * Keeps one SQLite database of app-local data in four tables: name/value settings, cached list
 * entries, cached detail records and received push messages. Each record is a DTO turned into JSON
 * with the inherited Gson instance and stored in a text column next to an id and a type string.
 * Reads select by type (and id) and parse the JSON back. The type string lets several kinds of
 * cached data share one table, so most saves and lookups filter on it. Most paged list and detail
 * saves clear their type when requestCount is 1 and append on later pages, while business-open
 * data and order details are rewritten in place when a row with the same id and type exists.
 * Settings are upserted by name and read back with fallbacks when missing or unparsable.
 */
package cn.mr.ams.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.mr.ams.android.dto.common.KeyValueDto;
import cn.mr.ams.android.dto.common.PdaUserInfo;
import cn.mr.ams.android.dto.gims.PubBusinessOrderDto;
import cn.mr.ams.android.dto.gims.SubProudctAndDevice;
import cn.mr.ams.android.dto.webgis.PdaTaskDto;
import cn.mr.ams.android.dto.webgis.order.OrderSimpleDto;
import cn.mr.ams.android.dto.webgis.order.OrderStepConfig;
import cn.mr.ams.android.dto.webgis.patrol.InspTemInsConfig;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityOrderSimpleDto;
import cn.mr.ams.android.dto.webgis.qualityorder.QualityOrderStepConfig;
import cn.mr.ams.android.exception.UnsupportedValueException;
import cn.mr.ams.android.model.Permission;
import cn.mr.ams.android.model.SystemParams;
import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.GlobalAmsApplication;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.xmpp.XmppNotifiIQ;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AmsAidDBHelper extends DatabaseHelper {

	/**
	 * Shared instance created on the first getInstance call; later calls return it even when given
	 * a different context.
	 */
	private static AmsAidDBHelper dbHelper;
	public static final String DB_NAME = "ams_aid.db";
	/**
	 * Schema version handed to the open helper; raising it makes the framework call onUpgrade on
	 * devices holding an older database file.
	 */
	private static final int version = 19;

	/**
	 * Settings table: one row per param name, with the value kept as text (often JSON). It is
	 * created only in onCreate.
	 */
	private static final String TABLE_SYSTEM_CONFIG = "system_config";
	
	private static final String SYSTEM_CONFIG_PARAM = "param";
	private static final String SYSTEM_CONFIG_VALUE = "value";
	
	/**
	 * 打开AmsAid数据库
	 */
	public static AmsAidDBHelper getInstance(){
		// Falls back to the application context so callers without a Context can still reach the
		// shared instance.
		return getInstance(GlobalAmsApplication.getAppContext());
	}
	
	/**
	 * 打开AmsAid数据库
	 */
	public static AmsAidDBHelper getInstance(Context context){
		if(dbHelper == null){
			dbHelper = new AmsAidDBHelper(context, DB_NAME, null, version);
		}
		return dbHelper;
	}
	
	public AmsAidDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	protected String createSql(String tableName) {
		// Builds the CREATE TABLE statement for one of the four tables, each with an autoincrement
		// _id first. For system_config the result is "CREATE TABLE system_config( _id INTEGER NOT
		// NULL PRIMARY KEY AUTOINCREMENT, param TEXT, value TEXT )". The name must equal a
		// constant exactly, since each branch uses equals.
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE " + tableName+"( ");
		builder.append(BaseColumns._ID+" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		if(TABLE_SYSTEM_CONFIG.equals(tableName)){
			builder.append(SYSTEM_CONFIG_PARAM + " TEXT, ");
			builder.append(SYSTEM_CONFIG_VALUE + " TEXT");
		}
		if(TABLE_OFFLINE_LIST.equals(tableName)){
			builder.append(OFFLINE_LIST_ID);
			builder.append(" TEXT, ");
			builder.append(OFFLINE_LIST_TYPE);
			builder.append(" TEXT, ");
			builder.append(OFFLINE_LIST_ITEM);
			builder.append(" TEXT ");
		}
		if(TABLE_OFFLINE_DETAIL.equals(tableName)){
			builder.append(OFFLINE_DETAIL_ID);
			builder.append(" TEXT, ");
			builder.append(OFFLINE_DETAIL_TYPE);
			builder.append(" TEXT, ");
			builder.append(OFFLINE_DETAIL_CONTENT);
			builder.append(" TEXT ");
		}
		if(TABLE_MESSAGE_DETAIL.equals(tableName)){
			builder.append(MESSAGE_ID);
			builder.append(" TEXT, ");
			builder.append(MESSAGE_BUZ_ID);
			builder.append(" TEXT, ");
			builder.append(MESSAGE_DETAIL);
			builder.append(" TEXT ");
		}
		builder.append(" )");
		return builder.toString();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The settings table is created by running createSql directly, the other three through the
		// inherited createTable.
		db.execSQL(createSql(TABLE_SYSTEM_CONFIG));
		createTable(db, TABLE_OFFLINE_LIST);
		createTable(db, TABLE_OFFLINE_DETAIL);
		createTable(db, TABLE_MESSAGE_DETAIL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the three cache and message tables are passed to updateTable; system_config is not
		// passed, so stored settings are not touched here on upgrade.
		updateTable(db, TABLE_OFFLINE_LIST);
		updateTable(db, TABLE_OFFLINE_DETAIL);
		updateTable(db, TABLE_MESSAGE_DETAIL);
	}
	
	/**
	 * Cached list entries: offline_list_id holds the entity id, offline_list_type the category
	 * string, offline_list_item the entity's JSON.
	 */
	private static final String TABLE_OFFLINE_LIST = "t_offline_list";
	private static final String OFFLINE_LIST_ID = "offline_list_id"; 
	private static final String OFFLINE_LIST_TYPE = "offline_list_type"; 
	private static final String OFFLINE_LIST_ITEM = "offline_list_item"; 
	
	/**
	 * Cached detail records with the same id, type and JSON layout as the list table, keyed by
	 * task or order id.
	 */
	private static final String TABLE_OFFLINE_DETAIL = "t_offline_detail";
	private static final String OFFLINE_DETAIL_ID = "offline_detail_id";
	private static final String OFFLINE_DETAIL_TYPE = "offline_detail_type";
	private static final String OFFLINE_DETAIL_CONTENT = "offline_detail_content";
	
	public int getOffLineListCount(String type){
		// count(*) always returns exactly one row, so moveToFirst succeeds and the value is 0 when
		// no row has this type. String.valueOf turns a null type into the literal "null" rather
		// than binding null.
		String sql = "select count(*) from t_offline_list where offline_list_type=?";
		SQLiteDatabase database = getWritableDatabase();
		Cursor c = database.rawQuery(sql, new String[]{String.valueOf(type)});
		c.moveToFirst();
		int length = c.getInt(0);
		closeCursor(c);
		return length;
	}
	
	/************************  保存 巡检  列表信息 离线 start **************************/
	
	public boolean savePatrolTaskItem(PdaTaskDto taskDto,String type){
		// Plain insert with no existence check, so the same task saved twice yields two rows;
		// savePatrolTaskList clears the type before calling this.
		String data = getGsonInstance().toJson(taskDto);
		ContentValues values = new ContentValues();
		values.put(OFFLINE_LIST_ID,taskDto.getDataId());
		values.put(OFFLINE_LIST_TYPE,type);
		values.put(OFFLINE_LIST_ITEM,data);
		
		// SQLiteDatabase.insert returns the new row id, or -1 on error, so any stored row gives
		// true.
		return getWritableDatabase().insert(TABLE_OFFLINE_LIST, null, values) > 0;
	}
	
	public boolean savePatrolTaskList(List<PdaTaskDto> taskDtos,String type,int requestCount){
		// Unlike the other list saves, requestCount is not read: every call clears all rows of
		// this type first, so the cache holds only the latest list. A null list still clears the
		// type and then returns false.
		deleteOfflineItem(null,type);
		if(taskDtos != null){
			for(PdaTaskDto taskDto:taskDtos){
				savePatrolTaskItem(taskDto, type);
			}
			// True once the loop finishes, whatever the individual inserts returned.
			return true;
		}
		return false;
	}
	
	/************************  保存 巡检  列表信息 离线 end **************************/
	
	/************************  保存 工单  列表信息 离线 start **************************/
	
	public boolean saveOrderMgmtItem(OrderSimpleDto orderDto,String type){
		String data = getGsonInstance().toJson(orderDto);
		ContentValues values = new ContentValues();
		values.put(OFFLINE_LIST_ID,orderDto.getOrderId());
		values.put(OFFLINE_LIST_TYPE,type);
		values.put(OFFLINE_LIST_ITEM,data);
		
		return getWritableDatabase().insert(TABLE_OFFLINE_LIST, null, values) > 0;
	}
	
	public boolean saveOrderMgmtList(List<OrderSimpleDto> listOrder,String type,int requestCount){
		// Paging rule: page 1 (requestCount == 1) replaces every cached row of this type, later
		// pages append. Saving pages 1 and 2 of ten orders each leaves twenty rows; saving page 1
		// again drops back to ten.
		if(requestCount == 1){
			deleteOfflineItem(null,type);
		}
		if(listOrder != null){
			for(OrderSimpleDto orderDto:listOrder){
				saveOrderMgmtItem(orderDto, type);
			}
			return true;
		}
		return false;
	}
	
	/************************  保存 工单  列表信息 离线 end **************************/
	
	/************************  保存 质量工单  列表信息 离线 start **************************/
	
	public boolean saveQualityMgmtItem(QualityOrderSimpleDto qualityDto,String type){
		String data = getGsonInstance().toJson(qualityDto);
		ContentValues values = new ContentValues();
		values.put(OFFLINE_LIST_ID,qualityDto.getOrderId());
		values.put(OFFLINE_LIST_TYPE,type);
		values.put(OFFLINE_LIST_ITEM,data);
		
		return getWritableDatabase().insert(TABLE_OFFLINE_LIST, null, values) > 0;
	}
	
	/**
	 * Same paging rule as saveOrderMgmtList: requestCount 1 clears the type, any other value
	 * appends. A null list returns false without inserting, though on page 1 the type has already
	 * been cleared.
	 */
	public boolean saveQualityMgmtList(List<QualityOrderSimpleDto> listOrder,String type,int requestCount){
		if(requestCount == 1){
			deleteOfflineItem(null,type);
		}
		if(listOrder != null){
			for(QualityOrderSimpleDto qualityDto:listOrder){
				saveQualityMgmtItem(qualityDto, type);
			}
			// This returns true once the items were saved.
			return true;
		}
		return false;
	}
	
	/************************  保存 质量工单  列表信息 离线 end **************************/
	
	/************************  保存 巡检  任务详细 离线 start **************************/
	public boolean savePatrolDetailItem(String dataId, InspTemInsConfig inspConfig,String type) throws UnsupportedValueException{
		long taskId = 0;
		try{
			// Long.valueOf rejects null and non-numeric ids with NumberFormatException; that is
			// rethrown as the checked UnsupportedValueException, which savePatrolDetailList
			// catches before moving on to the next entry.
			taskId = Long.valueOf(dataId);
		}catch(Exception e){
			e.printStackTrace();
			throw new UnsupportedValueException("工单详细信息中有空值");
		}
		String data = getGsonInstance().toJson(inspConfig);
		ContentValues values = new ContentValues();
		// The numeric id lands in a TEXT column; SQLite's text affinity stores it as its decimal
		// text, which is what the string bind arguments in the lookups compare against.
		values.put(OFFLINE_DETAIL_ID,taskId);
		values.put(OFFLINE_DETAIL_TYPE,type);
		values.put(OFFLINE_DETAIL_CONTENT,data);
		// Plain insert, so re-saving the same task id and type without clearing first adds another
		// row; queryPatrolDetailInfo reads only the first row its cursor returns.
		return getWritableDatabase().insert(TABLE_OFFLINE_DETAIL, null, values) > 0;
	}
	
	public boolean savePatrolDetailList(List<KeyValueDto<InspTemInsConfig>> patrolTasks,String type,int requestCount){
		if(requestCount == 1){
			deleteOfflineDetail(null,type);
		}
		if(patrolTasks != null){
			for(KeyValueDto<InspTemInsConfig> patrolTask:patrolTasks){
				try {
					// A bad id drops only that entry; the rest of the list is still saved and the
					// method still returns true.
					savePatrolDetailItem(patrolTask.getKey(), patrolTask.getValue(),type);
				} catch (UnsupportedValueException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return false;
	}
	
	/************************  保存 巡检  任务详细 信息 离线 end **************************/
	
	/************************  保存 工单  详细信息 离线 start **************************/
	
	public boolean saveOrderDetailItem(OrderStepConfig orderStepConfig,String type) throws UnsupportedValueException{
		long orderId = 0;
		try{
			// Any null link in this chain throws a NullPointerException, which the catch turns
			// into UnsupportedValueException, so no row is written without an id.
			orderId = orderStepConfig.getOrderConfigDataInfo().getOrderDataInfo().getOrderBaseData().getDataId();
		}catch(Exception e){
			e.printStackTrace();
			throw new UnsupportedValueException("工单详细信息中有空值");
		}
		String data = getGsonInstance().toJson(orderStepConfig);
		ContentValues values = new ContentValues();
		values.put(OFFLINE_DETAIL_ID,orderId);
		values.put(OFFLINE_DETAIL_TYPE,type);
		values.put(OFFLINE_DETAIL_CONTENT,data);
		// Holds either the update's affected row count or the insert's row id (-1 on error); both
		// are positive only when something was written.
		long id = 0;
		// This is an upsert. The lookup and the update below both match on id and type. A row
		// whose content no longer parses into
		// OrderStepConfig makes the lookup throw.
		if(queryOrderStep(orderId, type) != null){
			String whereClause = OFFLINE_DETAIL_ID+ "= ? AND " + OFFLINE_DETAIL_TYPE + " = ?";
			String[] whereArgs = new String[]{orderId+"",type};
			id = getWritableDatabase().update(TABLE_OFFLINE_DETAIL, values,whereClause, whereArgs);
		} else {
			id = getWritableDatabase().insert(TABLE_OFFLINE_DETAIL, null, values);
		}
		
		return id > 0;
	}
	
	public boolean saveOrderDetailList(List<OrderStepConfig> listConfig,String type,int requestCount){
		// Page 1 clears the type; after that saveOrderDetailItem overwrites an order already
		// cached, so an order repeated across pages keeps only its latest config.
		if(requestCount == 1){
			deleteOfflineDetail(null,type);
		}
		if(listConfig != null){
			for(OrderStepConfig orderStepConfig:listConfig){
				try {
					saveOrderDetailItem(orderStepConfig, type);
				} catch (UnsupportedValueException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return false;
	}
	
	/************************  保存 工单  详细信息 离线 end **************************/
	
	/************************  保存 质量工单  详细信息 离线 start **************************/
	
	public boolean saveQualityDetailItem(QualityOrderStepConfig qualityOrderStepConfig,String type) throws UnsupportedValueException{
		long orderId = 0;
		try{
			// The id sits one level deeper than in OrderStepConfig, under the quality order data;
			// a null anywhere along the chain becomes UnsupportedValueException.
			orderId = qualityOrderStepConfig.getOrderConfigDataInfo().getQualityOrderDataInfo().getOrderDataInfo().getOrderBaseData().getDataId();
		}catch(Exception e){
			e.printStackTrace();
			throw new UnsupportedValueException("工单详细信息中有空值");
		}
		String data = getGsonInstance().toJson(qualityOrderStepConfig);
		ContentValues values = new ContentValues();
		values.put(OFFLINE_DETAIL_ID,orderId);
		values.put(OFFLINE_DETAIL_TYPE,type);
		values.put(OFFLINE_DETAIL_CONTENT,data);
		// Unlike saveOrderDetailItem there is no existence check: saving the same order id and
		// type twice without a page-1 clear leaves two rows, and queryQualityOrderStep returns
		// only the first one its cursor yields.
		return getWritableDatabase().insert(TABLE_OFFLINE_DETAIL, null, values) > 0;
	}
	
	/**
	 * Same paging rule for quality details; entries whose order id cannot be read are skipped and
	 * the rest are still saved.
	 */
	public boolean saveQualityDetialList(List<QualityOrderStepConfig> listConfig,String type,int requestCount){
		if(requestCount == 1){
			deleteOfflineDetail(null,type);
		}
		if(listConfig != null){
			for(QualityOrderStepConfig qualityConfig : listConfig){
				try {
					saveQualityDetailItem(qualityConfig, type);
				} catch (UnsupportedValueException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return false;
	}
	
	/************************  保存 质量工单  详细信息 离线 end **************************/

	/************************  保存 业务开通 Start **************************/
	
	public boolean saveBusinessOpenItem(PubBusinessOrderDto buzDto , String type){
		String data = getGsonInstance().toJson(buzDto);
		ContentValues values = new ContentValues();
		values.put(OFFLINE_LIST_ID,buzDto.getId());
		values.put(OFFLINE_LIST_TYPE,type);
		values.put(OFFLINE_LIST_ITEM,data);
		long id = 0;
		// hasOfflineItem returns the matching row's _id or 0, so a positive value means a row with
		// this id and type exists and is overwritten; otherwise a new row is inserted. This keeps
		// one row per business order and type as long as they are written only through this
		// method.
		if(hasOfflineItem(buzDto.getId(),type) > 0){
			String whereClause = OFFLINE_LIST_ID + " = ? "+"AND "+ OFFLINE_LIST_TYPE +" = ?";
			String[] whereArgs = new String[]{StringUtils.toString(buzDto.getId()),type};
			id = getWritableDatabase().update(TABLE_OFFLINE_LIST, values,whereClause, whereArgs);
		} else {
			id = getWritableDatabase().insert(TABLE_OFFLINE_LIST, null, values);
		}
		return id > 0;
	}
	
	/**
	 * Unlike the paged saves this never clears the type: entries are merged into what is cached,
	 * updating orders already present and adding new ones.
	 */
	public boolean saveBusinessOpenList(List<PubBusinessOrderDto> listBuzDto,String type){
		if(listBuzDto != null){
			// All item saves run in one transaction. getWritableDatabase returns the same open
			// database on each call, so begin, mark and end all apply to this one transaction.
			getWritableDatabase().beginTransaction();
			try{
				for(PubBusinessOrderDto buzDto:listBuzDto){
					saveBusinessOpenItem(buzDto, type);
				}
				// Reached only if no item threw; an exception skips this call, so endTransaction
				// rolls back every row of the batch. An item whose save merely returned false does
				// not stop the commit.
				getWritableDatabase().setTransactionSuccessful();
				return true;
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Runs on both paths, including after the return inside the try, so the
				// transaction is ended either way.
				getWritableDatabase().endTransaction();
			}
		}
		return false;
	}
	
	public boolean saveBusinessSubInfo(Long orderId, SubProudctAndDevice subInfo , String type){
		long saveResult = -1;
		if(subInfo !=null){
			String data = getGsonInstance().toJson(subInfo);
			ContentValues values = new ContentValues();
			values.put(OFFLINE_DETAIL_ID,orderId);
			values.put(OFFLINE_DETAIL_CONTENT,data);
			values.put(OFFLINE_DETAIL_TYPE,type);
			// The existing row is found by id and type, but the update targets that row's _id, so
			// only the first matching row is rewritten even if several share the id and type.
			int id = hasOfflineDetail(orderId,type);
			if(id > 0){
				String whereClause = BaseColumns._ID + " = ?";
				String[] whereArgs = new String[]{StringUtils.toString(id)};
				saveResult = getWritableDatabase().update(TABLE_OFFLINE_DETAIL, values,whereClause, whereArgs);
			} else {
				saveResult = getWritableDatabase().insert(TABLE_OFFLINE_DETAIL, null, values);
			}
		}
		// This returns false when subInfo is null, because saveResult stays -1.
		return saveResult > 0;
	}
	
	/**
	 * Returns the _id of the first row with this list id and type, or 0 when none exists;
	 * AUTOINCREMENT row ids start at 1, so 0 does not name a stored row.
	 */
	public int hasOfflineItem(Long dataId, String type){
		SQLiteDatabase database = getReadableDatabase();
		String[] columns = new String[]{BaseColumns._ID};
		String selection = OFFLINE_LIST_ID + " = ? AND " + OFFLINE_LIST_TYPE + " = ?";
		String[] selectionArgs = new String[]{StringUtils.toString(dataId),type};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = database.query(TABLE_OFFLINE_LIST, columns, selection, selectionArgs, groupBy, having, orderBy);
		int id = 0;
		if(cursor.moveToFirst()){
			id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
		}
		closeCursor(cursor);
		return id;
	}
	
	/**
	 * Same lookup against the detail table; saveBusinessSubInfo uses the returned _id to target
	 * its update.
	 */
	public int hasOfflineDetail(Long dataId,String type){
		SQLiteDatabase database = getReadableDatabase();
		String[] columns = new String[]{BaseColumns._ID};
		String selection = OFFLINE_DETAIL_ID + " = ? AND " + OFFLINE_DETAIL_TYPE + " = ?";
		String[] selectionArgs = new String[]{StringUtils.toString(dataId),type};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = database.query(TABLE_OFFLINE_DETAIL, columns, selection, selectionArgs, groupBy, having,orderBy);
		int id = 0;
		if(cursor.moveToFirst()){
			id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
		}
		closeCursor(cursor);
		return id;
	}
	/************************  保存 业务开通 End **************************/
	
	public List<OrderSimpleDto> queryOrderMgmt(String type){
		// Returns every cached order of this type in one list, in whatever order SQLite yields
		// since no ORDER BY is set. A row whose JSON does not parse throws out of this method,
		// unlike queryBusinessOpenList, which skips such rows.
		SQLiteDatabase database = getReadableDatabase();
		String[] columns = new String[]{OFFLINE_LIST_ITEM};
		String selection = OFFLINE_LIST_TYPE+" = ?";
		String[] selectionArgs = new String[]{type};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = database.query(TABLE_OFFLINE_LIST, columns, selection, selectionArgs, groupBy, having, orderBy);
		List<OrderSimpleDto> listOrder = new ArrayList<OrderSimpleDto>();
		while(cursor.moveToNext()){
			String data = cursor.getString(cursor.getColumnIndex(OFFLINE_LIST_ITEM));
			OrderSimpleDto orderDto = getGsonInstance().fromJson(data, OrderSimpleDto.class);
			listOrder.add(orderDto);
		}
		closeCursor(cursor);
		return listOrder;
	}
	
	public List<OrderSimpleDto> queryOrderMgmt(int startPos,int pageSize,String type){
		SQLiteDatabase database = getReadableDatabase();
		String[] columns = new String[]{OFFLINE_LIST_ITEM};
		String selection = OFFLINE_LIST_TYPE+" = ?";
		String[] selectionArgs = new String[]{type};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		// LIMIT in "offset,count" form: startPos 20 and pageSize 10 give "20,10", the 21st to 30th
		// matching rows. Pages are cut from rows in SQLite's returned order, as no ORDER BY is
		// given.
		String limit = startPos + "," + pageSize;
		Cursor cursor = database.query(TABLE_OFFLINE_LIST, columns, selection, selectionArgs, groupBy, having, orderBy,limit);
		List<OrderSimpleDto> listOrder = new ArrayList<OrderSimpleDto>();
		while(cursor.moveToNext()){
			String data = cursor.getString(cursor.getColumnIndex(OFFLINE_LIST_ITEM));
			OrderSimpleDto orderDto = getGsonInstance().fromJson(data, OrderSimpleDto.class);
			listOrder.add(orderDto);
		}
		closeCursor(cursor);
		return listOrder;
	}
	
	/**
	 * Patrol counterpart of queryOrderMgmt(String): all rows of the type, each parsed as
	 * PdaTaskDto.
	 */
	public List<PdaTaskDto> queryPatrolItemList(String type){
		SQLiteDatabase database = getReadableDatabase();
		String[] columns = new String[]{OFFLINE_LIST_ITEM};
		String selection = OFFLINE_LIST_TYPE+" = ?";
		String[] selectionArgs = new String[]{type};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = database.query(TABLE_OFFLINE_LIST, columns, selection, selectionArgs, groupBy, having, orderBy);
		List<PdaTaskDto> listPatrol = new ArrayList<PdaTaskDto>();
		while(cursor.moveToNext()){
			String data = cursor.getString(cursor.getColumnIndex(OFFLINE_LIST_ITEM));
			PdaTaskDto pdaTaskDto = getGsonInstance().fromJson(data, PdaTaskDto.class);
			listPatrol.add(pdaTaskDto);
		}
		closeCursor(cursor);
		return listPatrol;
	}
	
	/**
	 * Paged patrol read; offset and count work as in queryOrderMgmt, so startPos 0 and pageSize 15
	 * read the first 15 rows.
	 */
	public List<PdaTaskDto> queryPatrolItemList(int startPos,int pageSize,String type){
		SQLiteDatabase database = getReadableDatabase();
		String[] columns = new String[]{OFFLINE_LIST_ITEM};
		String selection = OFFLINE_LIST_TYPE+" = ?";
		String[] selectionArgs = new String[]{type};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String limit = startPos + "," + pageSize;
		Cursor cursor = database.query(TABLE_OFFLINE_LIST, columns, selection, selectionArgs, groupBy, having, orderBy,limit);
		List<PdaTaskDto> listPatrol = new ArrayList<PdaTaskDto>();
		while(cursor.moveToNext()){
			String data = cursor.getString(cursor.getColumnIndex(OFFLINE_LIST_ITEM));
			PdaTaskDto pdaTaskDto = getGsonInstance().fromJson(data, PdaTaskDto.class);
			listPatrol.add(pdaTaskDto);
		}
		closeCursor(cursor);
		return listPatrol;
	}
	
	/**
	 * Quality-order rows of the given type, parsed as QualityOrderSimpleDto; parse errors are not
	 * caught here.
	 */
	public List<QualityOrderSimpleDto> queryQualityMgmt(String type){
		SQLiteDatabase database = getReadableDatabase();
		String[] columns = new String[]{OFFLINE_LIST_ITEM};
		String selection = OFFLINE_LIST_TYPE+" = ?";
		String[] selectionArgs = new String[]{type};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = database.query(TABLE_OFFLINE_LIST, columns, selection, selectionArgs, groupBy, having, orderBy);
		List<QualityOrderSimpleDto> listOrder = new ArrayList<QualityOrderSimpleDto>();
		while(cursor.moveToNext()){
			String data = cursor.getString(cursor.getColumnIndex(OFFLINE_LIST_ITEM));
			QualityOrderSimpleDto orderDto = getGsonInstance().fromJson(data, QualityOrderSimpleDto.class);
			listOrder.add(orderDto);
		}
		closeCursor(cursor);
		return listOrder;
	}
	
	/**
	 * Paged quality read with the same "startPos,pageSize" LIMIT form.
	 */
	public List<QualityOrderSimpleDto> queryQualityMgmt(int startPos,int pageSize,String type){
		SQLiteDatabase database = getReadableDatabase();
		String[] columns = new String[]{OFFLINE_LIST_ITEM};
		String selection = OFFLINE_LIST_TYPE+" = ?";
		String[] selectionArgs = new String[]{type};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String limit = startPos + "," + pageSize;
		Cursor cursor = database.query(TABLE_OFFLINE_LIST, columns, selection, selectionArgs, groupBy, having, orderBy,limit);
		List<QualityOrderSimpleDto> listOrder = new ArrayList<QualityOrderSimpleDto>();
		while(cursor.moveToNext()){
			String data = cursor.getString(cursor.getColumnIndex(OFFLINE_LIST_ITEM));
			QualityOrderSimpleDto orderDto = getGsonInstance().fromJson(data, QualityOrderSimpleDto.class);
			listOrder.add(orderDto);
		}
		closeCursor(cursor);
		return listOrder;
	}
	
	/**
	 * Reads the detail row for this task id and type and parses it; null when no row matches. If
	 * several rows match, only the first is used.
	 */
	public InspTemInsConfig queryPatrolDetailInfo(Long taskId,String type){
		SQLiteDatabase database = getReadableDatabase();
		String[] columns = new String[]{OFFLINE_DETAIL_CONTENT};
		String selection = OFFLINE_DETAIL_ID + " = ? AND " + OFFLINE_DETAIL_TYPE + " = ?";
		String[] selectionArgs = new String[]{StringUtils.toString(taskId),type};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		InspTemInsConfig inspTemInsConfig = null;
		Cursor cursor = database.query(TABLE_OFFLINE_DETAIL, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(cursor.moveToFirst()){
			String data = cursor.getString(cursor.getColumnIndex(OFFLINE_DETAIL_CONTENT));
			inspTemInsConfig = getGsonInstance().fromJson(data, InspTemInsConfig.class);
		}
		closeCursor(cursor);
		return inspTemInsConfig;
	}
	
	/**
	 * Also used by saveOrderDetailItem to decide between update and insert, where a null return
	 * means no row exists yet.
	 */
	public OrderStepConfig queryOrderStep(Long orderId,String type){
		SQLiteDatabase database = getReadableDatabase();
		String[] columns = new String[]{OFFLINE_DETAIL_CONTENT};
		String selection = OFFLINE_DETAIL_ID + " = ? AND " + OFFLINE_DETAIL_TYPE + " = ?";
		String[] selectionArgs = new String[]{StringUtils.toString(orderId),type};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		OrderStepConfig orderConfig = null;
		Cursor cursor = database.query(TABLE_OFFLINE_DETAIL, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(cursor.moveToFirst()){
			String data = cursor.getString(cursor.getColumnIndex(OFFLINE_DETAIL_CONTENT));
			orderConfig = getGsonInstance().fromJson(data, OrderStepConfig.class);
		}
		closeCursor(cursor);
		return orderConfig;
	}
	
	/**
	 * Same single-row read for quality order details; returns null when nothing is cached.
	 */
	public QualityOrderStepConfig queryQualityOrderStep(Long orderId,String type){
		SQLiteDatabase database = getReadableDatabase();
		String[] columns = new String[]{OFFLINE_DETAIL_CONTENT};
		String selection = OFFLINE_DETAIL_ID + " = ? AND " + OFFLINE_DETAIL_TYPE + " = ?";
		String[] selectionArgs = new String[]{StringUtils.toString(orderId),type};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		QualityOrderStepConfig orderConfig = null;
		Cursor cursor = database.query(TABLE_OFFLINE_DETAIL, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(cursor.moveToFirst()){
			String data = cursor.getString(cursor.getColumnIndex(OFFLINE_DETAIL_CONTENT));
			orderConfig = getGsonInstance().fromJson(data, QualityOrderStepConfig.class);
		}
		closeCursor(cursor);
		return orderConfig;
	}
	
	
	/************************  查询Start  业务开通 **************************/
	
	public List<PubBusinessOrderDto> queryBusinessOpenList(int startPos,int pageSize,String type){
		// Business-open list page; each row is parsed on its own, and rows with malformed JSON are
		// logged and left out, so a page can hold fewer than pageSize entries even when more rows
		// exist.
		List<PubBusinessOrderDto> listBuzDto = new ArrayList<PubBusinessOrderDto>();
		SQLiteDatabase database = getReadableDatabase();
		String[] columns = new String[]{OFFLINE_LIST_ITEM};
		String selection = OFFLINE_LIST_TYPE+" = ? ";
		String[] selectionArgs = new String[]{type};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String limit = startPos + "," + pageSize;
		Cursor cursor = database.query(TABLE_OFFLINE_LIST, columns, selection, selectionArgs, groupBy, having, orderBy,limit);
		// The TypeToken of a plain class yields that class itself, so this parses the same as
		// passing PubBusinessOrderDto.class.
		Type typeOf = new TypeToken<PubBusinessOrderDto>(){}.getType();
		while(cursor.moveToNext()){
			try{
				String data = cursor.getString(cursor.getColumnIndex(OFFLINE_LIST_ITEM));
				PubBusinessOrderDto buzDto = getGsonInstance().fromJson(data, typeOf);
				listBuzDto.add(buzDto);
			}catch(JsonSyntaxException e){
				e.printStackTrace();
			}
		}
		closeCursor(cursor);
		return listBuzDto;
	}
	
	/**
	 * Returns the cached SubProudctAndDevice record for an order, or null when no row exists or
	 * its JSON is malformed.
	 */
	public SubProudctAndDevice queryBusinessSubInfo(Long orderId , String type){
		SQLiteDatabase database = getReadableDatabase();
		String[] columns = new String[]{OFFLINE_DETAIL_CONTENT};
		String selection = OFFLINE_DETAIL_ID + " = ? AND " + OFFLINE_DETAIL_TYPE + " = ?";
		String[] selectionArgs = new String[]{StringUtils.toString(orderId),type};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		SubProudctAndDevice result = null;
		Cursor cursor = database.query(TABLE_OFFLINE_DETAIL, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(cursor.moveToFirst()){
			try{
				Type typeOf = new TypeToken<SubProudctAndDevice>(){}.getType();
				String data = cursor.getString(cursor.getColumnIndex(OFFLINE_DETAIL_CONTENT));
				result = getGsonInstance().fromJson(data, typeOf);
			}catch(JsonSyntaxException e){
				e.printStackTrace();
			}
		}
		closeCursor(cursor);
		return result;
	}
	
	/************************  查询End  业务开通 **************************/
	
	/************************  删除 和 更新  信息 离线 start **************************/
	
	public boolean deleteOfflineItem(Long offlineId,String type){
		// Builds the WHERE clause from whichever arguments are non-null. Id 5 and type "A" give
		// "offline_list_id = ? AND offline_list_type = ? " with arguments from the id and "A"; a
		// type alone gives just the type test.
		StringBuilder builder = new StringBuilder();
		List<String> listArgs = new ArrayList<String>();
		if(offlineId != null){
			builder.append(OFFLINE_LIST_ID+" = ?");
			listArgs.add(StringUtils.toString(offlineId));
		}
		if(type != null){
			if(offlineId != null){
				builder.append(" AND ");
			}
			listArgs.add(type);
			builder.append(OFFLINE_LIST_TYPE+" = ? ");
		}
		// With both arguments null the clause is empty, and Android's delete then adds no WHERE,
		// removing every row in the table.
		String whereClause = builder.toString();
		String[] whereArgs = new String[listArgs.size()];
		for(int i = 0; i < listArgs.size();i++){
			whereArgs[i] = listArgs.get(i);
		}
		// True only when exactly one row was removed; clearing a type that held three rows still
		// deletes all three but returns false, and the list saves that clear a type do not read
		// the result.
		return getWritableDatabase().delete(TABLE_OFFLINE_LIST, whereClause, whereArgs) == 1;
	}
	
	public boolean deleteOfflineDetail(Long offlineId,String type){
		StringBuilder builder = new StringBuilder();
		List<String> listArgs = new ArrayList<String>();
		if(offlineId != null){
			builder.append(OFFLINE_DETAIL_ID+" = ?");
			listArgs.add(StringUtils.toString(offlineId));
		}
		if(type != null){
			if(offlineId != null){
				builder.append(" AND ");
			}
			listArgs.add(type);
			builder.append(OFFLINE_DETAIL_TYPE+" = ? ");
		}
		String whereClause = builder.toString();
		String[] whereArgs = new String[listArgs.size()];
		for(int i = 0; i < listArgs.size();i++){
			whereArgs[i] = listArgs.get(i);
		}
		// Unlike deleteOfflineItem, any positive count is treated as success.
		return getWritableDatabase().delete(TABLE_OFFLINE_DETAIL, whereClause, whereArgs) > 0;
	}

	/************************  删除 和 更新  信息 离线 end  **************************/
	
	private static final String PARAM_AUTO_LINEINSP = "auto_lineinsp";
	/**
	 * Setting names used by the auto-inspection flag and the time difference helpers; both live in
	 * system_config like any other param.
	 */
	private static final String PARAM_TIME_DIFF = "time_diff";
	
	/**
	 * Stores the boolean as Gson JSON, "true" or "false", under the given name via saveParamValue.
	 */
	public boolean saveParamBoolean(String param,boolean value){
		return saveParamValue(param,getGsonInstance().toJson(value));
	}
	
	public boolean findBooleanByParam(String param,boolean defaultValue){
		boolean result = defaultValue;
		try{
			// A missing setting gives a null string, Gson returns null for it, and unboxing that
			// null into result throws; the catch then keeps defaultValue. Malformed text also ends
			// in the catch, so any unusable value yields the default.
			result = getGsonInstance().fromJson(findValueByParam(param), Boolean.class);
		}catch(Exception e){
			LoggerUtils.e("AmsAidDBHelper",param+" no param value");
		}
		return result;
	}
	
	/**
	 * Upsert keyed by param name: insert when no value is found, otherwise update every row with
	 * that name.
	 */
	public boolean saveParamValue(String param,String value){
		ContentValues content = new ContentValues();
		content.put(SYSTEM_CONFIG_PARAM, param);
		content.put(SYSTEM_CONFIG_VALUE, value);
		
		SQLiteDatabase database = getWritableDatabase();
		long id = 0;
		// findValueByParam returns null both for a missing row and for a row whose stored value is
		// null, so either case takes the insert branch.
		if(findValueByParam(param) == null){
			id = database.insert(TABLE_SYSTEM_CONFIG, null, content);
		}else {
			String whereClause = SYSTEM_CONFIG_PARAM+" = ?";
			String[] whereArgs = new String[]{param};
			// update returns the number of rows changed, so the result is true when at least one
			// row matched.
			id = database.update(TABLE_SYSTEM_CONFIG, content, whereClause, whereArgs);
		}
		return id > 0;
	}
	
	public boolean deleteParamValue(String param){
		String whereClause = SYSTEM_CONFIG_PARAM + " = ?";
		String[] whereArgs = new String[]{param};
		return getWritableDatabase().delete(TABLE_SYSTEM_CONFIG, whereClause, whereArgs) > 0;
	}
	
	/**
	 * Reads the value of the first row whose param equals the name; null when absent.
	 */
	public String findValueByParam(String param){
		SQLiteDatabase database = getReadableDatabase();
		String[] columns = new String[]{SYSTEM_CONFIG_PARAM,SYSTEM_CONFIG_VALUE};
		String selection = SYSTEM_CONFIG_PARAM + " = ?"; 
		String[] selectionArgs = new String[]{param};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = database.query(TABLE_SYSTEM_CONFIG, columns, selection, selectionArgs, groupBy, having, orderBy);
		String result = null;
		if(cursor.moveToFirst()){
			result = cursor.getString(cursor.getColumnIndex(SYSTEM_CONFIG_VALUE));
		}
		closeCursor(cursor);
		return result;
	}
	
	/**
	 * Permission list stored as JSON under a name taken from string resources. A missing value
	 * (Gson returns null) or malformed JSON both end in an empty list, so this never returns null.
	 */
	public List<Permission> getSystemPerms(){
		Type typeOf = new TypeToken<List<Permission>>(){}.getType();
		String param = mContext.getString(R.string.system_config_perm);
		List<Permission> listPerm = null;
		try{
			listPerm = getGsonInstance().fromJson(findValueByParam(param),typeOf);
		}catch(JsonSyntaxException e){
			e.printStackTrace();
		}
		if(listPerm == null){
			listPerm = new ArrayList<Permission>();
		}
		return listPerm;
	}

	/**
	 * No stored params, or malformed JSON, yields a new SystemParams filled by setDefaultParams;
	 * the defaults are only returned, not written back.
	 */
	public SystemParams getSystemParams() {
		Type typeOf = new TypeToken<SystemParams>(){}.getType();
		String param = mContext.getString(R.string.system_config_param);
		SystemParams params = null;
		try{
			params = getGsonInstance().fromJson(findValueByParam(param), typeOf);
		}catch(JsonSyntaxException e){
			e.printStackTrace();
		}
		if(params == null){
			params = new SystemParams();
			setDefaultParams(params);
		}
		return params;
	}
	
	/**
	 * The fresh PdaUserInfo survives only when parsing throws JsonSyntaxException. When no user is
	 * stored, findValueByParam returns null, Gson returns null for it, and the method returns
	 * null.
	 */
	public PdaUserInfo getPdaUserInfo(){
		PdaUserInfo userInfo = new PdaUserInfo();
		Type typeOf = new TypeToken<PdaUserInfo>(){}.getType();
		String param = mContext.getString(R.string.system_user);
		try {
			userInfo = getGsonInstance().fromJson(findValueByParam(param), typeOf);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	/**
	 * Stores the flag as JSON "true" or "false" under auto_lineinsp, the value isAutoInspParam
	 * parses.
	 */
	public boolean saveAutoInspParam(boolean flag){
		return saveParamValue(PARAM_AUTO_LINEINSP,getGsonInstance().toJson(flag));
	}
	
	public boolean isAutoInspParam(){
		String result = findValueByParam(PARAM_AUTO_LINEINSP);
		boolean isAutoInsp = true;
		try{
			// The fallback true applies only to a JsonSyntaxException; a missing value is false.
			isAutoInsp = result != null && getGsonInstance().fromJson(result, Boolean.class);
		}catch(JsonSyntaxException e){
			e.printStackTrace();
		}
		return isAutoInsp;
	}
	
	public boolean saveTimeDiffParam(long timeDiff){
		// Written as plain text from StringUtils and read back through Gson as a Long by
		// getTimeDiffParam.
		return saveParamValue(PARAM_TIME_DIFF, StringUtils.toString(timeDiff));
	}
	
	public long getTimeDiffParam(){
		String result = findValueByParam(PARAM_TIME_DIFF);
		// A missing value is treated as "0", which Gson parses to 0; malformed text also leaves
		// timeDiff at 0.
		if(result == null){
			result = "0";
		}
		long timeDiff = 0l;
		try{
			timeDiff = getGsonInstance().fromJson(result,Long.class);
		}catch(JsonSyntaxException e){
			e.printStackTrace();
		}
		return timeDiff;
	}

	/**
	 * Defaults used only when no SystemParams are stored; every value is passed as a string. Does
	 * nothing for a null argument.
	 */
	private void setDefaultParams(SystemParams params) {
		if(params != null){
			params.setSendGpsInterval("30");
			params.setDefaultGpsInterval("30");
			params.setGpsUploadInterval("60");
			params.setInspectAcceptDistance("200");
			params.setLineResourceMaxUnFinishCount("200");
			params.setLineResourceMinFinishRate("90");
			params.setLineResourceRefreshInterval("120");
			params.setNonLineTaskRefreshInterval("120");
			params.setPdaRequestTimeout("90");
			params.setQueryOrderDetailMaxAmount("100");
			params.setQueryTaskDetailMaxAmount("100");
		}
	}
	
	/************************  查询 消息 Start  **************************/
	
	private static final String TABLE_MESSAGE_DETAIL = "t_message";
	/**
	 * Messages table: message_id holds the IQ id, message_buz_id the IQ's business object id,
	 * message_detail the whole IQ as JSON.
	 */
	private static final String MESSAGE_ID = "message_id";
	private static final String MESSAGE_BUZ_ID = "message_buz_id";
	private static final String MESSAGE_DETAIL = "message_detail";
	
	/**
	 * 保存消息
	 */
	public boolean saveMessage(XmppNotifiIQ iq){
		boolean result = false;
		if(iq != null){
			ContentValues values = new ContentValues();
			// No duplicate check: the same IQ id saved twice gives two rows.
			values.put(MESSAGE_ID,iq.getId());
			values.put(MESSAGE_BUZ_ID, iq.getBuzObjId());
			values.put(MESSAGE_DETAIL, getGsonInstance().toJson(iq));
			if(getWritableDatabase().insert(TABLE_MESSAGE_DETAIL, null, values) > 0){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 统计消息数量
	 */
	public int countMessage(){
		// Queries all rows and columns only to read the cursor's row count.
		Cursor cursor = getReadableDatabase().query(TABLE_MESSAGE_DETAIL, null, null, null, null,null, null);
		int result = cursor.getCount();
		closeCursor(cursor);
		return result;
	}
	
	/**
	 * 获取所有消息
	 */
	public List<XmppNotifiIQ> queryMessage(){
		List<XmppNotifiIQ> listIq = new ArrayList<XmppNotifiIQ>();
		Cursor cursor = getReadableDatabase().query(TABLE_MESSAGE_DETAIL, null, null, null, null, null, null);
		while(cursor.moveToNext()){
			String data = cursor.getString(cursor.getColumnIndex(MESSAGE_DETAIL));
			// Each row's full JSON is parsed back into XmppNotifiIQ; a malformed row throws out of
			// the method.
			XmppNotifiIQ iq = getGsonInstance().fromJson(data, XmppNotifiIQ.class);
			listIq.add(iq);
		}
		closeCursor(cursor);
		return listIq;
	}
	
	/**
	 * 删除iq对象
	 */
	public boolean deleteMessage(List<String> listId){
		// Deletes ids one by one without checking each result; any non-null list, even an empty
		// one, returns true.
		if(listId != null){
			int size = listId.size();
			for(int i = 0; i < size;i++){
				deleteMessage(listId.get(i));
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 删除iq对象
	 */
	public boolean deleteMessage(String iqId){
		String whereClause = MESSAGE_ID + " = ?";
		String[] whereArgs = new String[]{iqId};
		// True only when exactly one row had this id; if saveMessage stored the id twice, both
		// rows are deleted and this returns false.
		return getWritableDatabase().delete(TABLE_MESSAGE_DETAIL, whereClause, whereArgs) == 1;
	}
	
	/**
	 * 根据业务对象ID删除
	 */
	public boolean deleteMessageByBuzId(String iqBuzId){
		String whereClause = MESSAGE_BUZ_ID + " = ?";
		String[] whereArgs = new String[]{iqBuzId};
		int result = getWritableDatabase().delete(TABLE_MESSAGE_DETAIL, whereClause, whereArgs);
		// Same exactly-one rule by business id: a business object with two stored messages has
		// both removed and reports false.
		return result == 1;
	}
	
	/************************  查询 消息 End  **************************/
}
