/*
 * Caches JSON text for a business object in table t_cache_data, one row per pair of object id and
 * object type string such as TYPE_CACHE_MGMT_CATEGORY. saveCacheData first asks the private
 * existCacheData whether the pair has a row, then either updates that row or inserts a new one, so
 * the pair acts as a key without a database constraint. findCacheData and deleteSavePage select by
 * the same pair. Every method works on the database passed in by the caller and leaves it open.
 */
package cn.mr.ams.android.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.mr.ams.android.utils.StringUtils;

/**
 * 业务数据缓存表操作类<br/>
 */
public class AidCacheDataTable extends AbstractTable {

    /** 单例 */
    private static AidCacheDataTable instance;

    /**
     * Get the single instance
     *
     * @return the single instance
     */
    public static AidCacheDataTable getInstance() {
        // Created lazily on the first call and shared by all callers afterwards.
        if (instance == null)
            instance = new AidCacheDataTable();
        return instance;
    }

    /** 表名称 */
    public final static String TABLE_CACHE_DATA = "t_cache_data";
    /** 业务对象ID */
    public static final String CACHE_DATA_OBJ_ID = "obj_id";
    /** 业务对象类型 */
    public static final String CACHE_DATA_OBJ_TYPE = "obj_type";
    /** 业务对象JSON化结果 */
    public static final String CACHE_DATA_DETAIL = "detail";

    /** 业务类型：管理对象 */
    public static final String TYPE_CACHE_MGMT_CATEGORY = "010";
    /** 业务类型：踏勘对象 */
    public static final String TYPE_CACHE_SURVEY_CATEGORY = "011";

    @Override
    protected String initTableSql() {
        // Produces CREATE TABLE t_cache_data( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
        // obj_id TEXT, obj_type TEXT, detail TEXT  ), so the object id is held as text.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE " + TABLE_CACHE_DATA + "( ");
        builder.append(_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        builder.append(CACHE_DATA_OBJ_ID + " ");
        builder.append(TEXT + ", ");
        builder.append(CACHE_DATA_OBJ_TYPE + " ");
        builder.append(TEXT + ", ");
        builder.append(CACHE_DATA_DETAIL + " ");
        builder.append(TEXT + " ");
        builder.append(" )");
        return builder.toString();
    }

    @Override
    public void updateTable(SQLiteDatabase db, int version) {
        // For version 1 no statement runs against db; any other version drops the table and
        // recreates it from initTableSql, so cached rows are lost.
        switch (version) {
            case 1:
                initTable(TABLE_CACHE_DATA);
                break;
            default: {
                dropTable(db, TABLE_CACHE_DATA);
                db.execSQL(initTableSql());
                break;
            }
        }
    }

    /**
     * 存储业务数据JSON化结果
     *
     * @param db         SQL数据库对象
     * @param objId      业务ID
     * @param objType    业务类型
     * @param jsonDetail 业务数据转JSON化结果
     * @return 保存标识，-1为异常
     */
    public long saveCacheData(SQLiteDatabase db, Long objId, String objType, String jsonDetail) {
        ContentValues cv = new ContentValues();
        cv.put(CACHE_DATA_DETAIL, jsonDetail);
        cv.put(CACHE_DATA_OBJ_ID, objId);
        cv.put(CACHE_DATA_OBJ_TYPE, objType);

        // objId is unboxed for existCacheData, so a null id throws NullPointerException. The
        // result means different things per branch: update returns the number of rows changed,
        // while insert returns the new row id or -1 on failure.
        long result;
        if (existCacheData(db, objId, objType)) {
            String whereClause = CACHE_DATA_OBJ_ID + " = ? AND " + CACHE_DATA_OBJ_TYPE + " = ?";
            String[] whereArgs = { StringUtils.toString(objId), StringUtils.toString(objType) };
            result = db.update(TABLE_CACHE_DATA, cv, whereClause, whereArgs);
        } else {
            result = db.insert(TABLE_CACHE_DATA, null, cv);
        }
        return result;
    }

    /**
     * 检查对应缓存是否存在
     *
     * @param db      SQL数据库对象
     * @param objId   业务信息ID
     * @param objType 业务信息类型
     * @return 查询结果 true:存在
     */
    private boolean existCacheData(SQLiteDatabase db, long objId, String objType) {
        boolean result = false;
        String[] columns = { _ID };
        String selection = CACHE_DATA_OBJ_ID + " = ? AND " + CACHE_DATA_OBJ_TYPE + " = ?";
        String[] selectionArgs = { StringUtils.toString(objId), StringUtils.toString(objType) };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = db.query(TABLE_CACHE_DATA, columns, selection, selectionArgs, groupBy, having, orderBy);
        // One matching row is enough; the cursor is closed before returning in both cases.
        if (cursor.moveToFirst()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * 查询业务数据JSON化字符串
     *
     * @param db      SQL数据库对象
     * @param objId   业务ID
     * @param objType 业务类型
     * @return 非空：JSON化字符串结果；空：无结果
     */
    public  String findCacheData(SQLiteDatabase db,Long objId,String objType) {
        String result = "";
        String[] columns = { CACHE_DATA_DETAIL };
        String selection = CACHE_DATA_OBJ_ID + " = ? AND " + CACHE_DATA_OBJ_TYPE + " = ?";
        // Long.toString unboxes objId, so a null id throws. With no row the empty string comes
        // back, and with several matching rows only the first row's detail is read.
        String[] selectionArgs = { Long.toString(objId), objType };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = db.query(TABLE_CACHE_DATA, columns, selection, selectionArgs, groupBy, having, orderBy);
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(CACHE_DATA_DETAIL));
        }
        cursor.close();
        return result;
    }

    /**
     * 删除业务数据缓存
     *
     * @param db      SQL数据库对象
     * @param objId   信息ID
     * @param objType 信息类别
     * @return 删除标识
     */
    public int deleteSavePage(SQLiteDatabase db,long objId,String objType) {
        String whereClause = CACHE_DATA_OBJ_ID + " = ? AND " + CACHE_DATA_OBJ_TYPE + " = ?";
        String[] whereArgs = { StringUtils.toString(objId), StringUtils.toString(objType) };
        // Returns the number of rows removed, which is 0 when the pair was not cached.
        return db.delete(TABLE_CACHE_DATA, whereClause, whereArgs);
    }
}
