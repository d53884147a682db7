/*
 * Stores draft page content for a business object in table t_save_page, keyed by object id and an
 * integer object type such as TYPE_BUSINESS_FINISH. saveSavePage checks existSavePage and then
 * updates the existing row or inserts one, so a second save for the same pair replaces both the
 * main detail and the comment. findMainDetail and findComment each read one column for the pair,
 * and deleteSavePage removes the pair's rows. All of them work on a database handed in by the
 * caller and leave it open.
 */
package cn.mr.ams.android.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.mr.ams.android.utils.StringUtils;

/**
 * 远程信息暂存表操作类 <br/>
 *
 */
public class AidSavePageTable extends AbstractTable {

    /** 单例 */
    protected static AidSavePageTable instance;

    /**
     * Get the single instance
     *
     * @return the single instance
     */
    public static AidSavePageTable getInstance() {
        // Created lazily on the first call and reused after that.
        if (instance == null)
            instance = new AidSavePageTable();
        return instance;
    }

    // ************************************
    // 以下内容为信息暂存表(AidSavePage)
    // ************************************

    /** 表名 */
    public static final String TABLE_SAVE_PAGE = "t_save_page";
    /** 暂存字段：信息ID */
    public static final String SAVE_PAGE_OBJ_ID = "obj_id";
    /** 暂存字段：信息类型 */
    public static final String SAVE_PAGE_OBJ_TYPE = "obj_type";
    /** 暂存字段：主体信息 */
    public static final String SAVE_PAGE_MAIN_DETIAL = "main_detail";
    /** 暂存字段：评论信息 */
    public static final String SAVE_PAGE_COMMENT = "comment";

    /** 业务类型：业务完成 */
    public static final int TYPE_BUSINESS_FINISH = 3001;
    /** 业务类型：回填 */
    public static final int TYPE_BUSINSS_FILLBACK = 3002;

    @Override
    protected String initTableSql() {
        // All four data columns are TEXT, so obj_id and obj_type, written as numbers, are held as
        // text under SQLite's TEXT affinity; for example, type 3001 is kept as "3001".
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE " + TABLE_SAVE_PAGE + "( ");
        builder.append(_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        builder.append(SAVE_PAGE_OBJ_ID + " ");
        builder.append(TEXT + ", ");
        builder.append(SAVE_PAGE_OBJ_TYPE + " ");
        builder.append(TEXT + ", ");
        builder.append(SAVE_PAGE_MAIN_DETIAL + " ");
        builder.append(TEXT + ", ");
        builder.append(SAVE_PAGE_COMMENT + " ");
        builder.append(TEXT + " ");
        builder.append(" )");
        return builder.toString();
    }

    @Override
    public void updateTable(SQLiteDatabase db, int version) {
        // Version 1 leaves db untouched; any other version drops t_save_page and recreates it
        // empty from initTableSql.
        switch (version) {
            case 1:
                initTable(TABLE_SAVE_PAGE);
                break;
            default: {
                dropTable(db, TABLE_SAVE_PAGE);
                db.execSQL(initTableSql());
                break;
            }
        }
    }

    /**
     * 保存信息暂存信息
     *
     * @param db         数据库对象
     * @param objId      信息ID
     * @param objType    信息类型
     * @param mainDetail 信息主体
     * @param comment    评论信息
     * @return 保存标识，-1为异常
     */
    public long saveSavePage(SQLiteDatabase db, long objId, int objType, String mainDetail, String comment) {
        ContentValues cv = new ContentValues();
        cv.put(SAVE_PAGE_OBJ_ID, objId);
        cv.put(SAVE_PAGE_OBJ_TYPE, objType);
        cv.put(SAVE_PAGE_MAIN_DETIAL, mainDetail);
        // Both text fields are written on every save, so saving with a null comment clears a
        // previously stored comment for the pair.
        cv.put(SAVE_PAGE_COMMENT, comment);

        long result;
        // Update returns the count of changed rows, normally 1, while insert returns the new row
        // id; -1 signals a failed insert.
        if (existSavePage(db, objId, objType)) {
            String whereClause = SAVE_PAGE_OBJ_ID + " = ? AND " + SAVE_PAGE_OBJ_TYPE + " = ?";
            String[] whereArgs = { StringUtils.toString(objId), StringUtils.toString(objType) };
            result = db.update(TABLE_SAVE_PAGE, cv, whereClause, whereArgs);
        } else {
            result = db.insert(TABLE_SAVE_PAGE, null, cv);
        }
        return result;
    }

    /**
     * 检查对应暂存信息是否存在
     *
     * @param db      数据库对象
     * @param objId   业务信息ID
     * @param objType 业务信息类型
     * @return 查询结果 true:存在
     */
    private boolean existSavePage(SQLiteDatabase db, long objId, int objType) {
        boolean result = false;
        String[] columns = { _ID };
        String selection = SAVE_PAGE_OBJ_ID + " = ? AND " + SAVE_PAGE_OBJ_TYPE + " = ?";
        String[] selectionArgs = { StringUtils.toString(objId), StringUtils.toString(objType) };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = db.query(TABLE_SAVE_PAGE, columns, selection, selectionArgs, groupBy, having, orderBy);
        // True as soon as one row with the pair exists; the cursor is closed on both paths.
        if (cursor.moveToFirst()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * 根据信息ID与类型查询暂存主体信息
     *
     * @param db      数据库对象
     * @param objId   信息ID
     * @param objType 信息类型
     * @return 查询标识，为空则无信息
     */
    public String findMainDetail(SQLiteDatabase db, long objId, int objType) {
        String result = "";
        String[] columns = { SAVE_PAGE_MAIN_DETIAL };
        String selection = SAVE_PAGE_OBJ_ID + " = ? AND " + SAVE_PAGE_OBJ_TYPE + " = ?";
        String[] selectionArgs = { StringUtils.toString(objId), StringUtils.toString(objType) };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = db.query(TABLE_SAVE_PAGE, columns, selection, selectionArgs, groupBy, having, orderBy);
        // With no matching row the empty string is returned; a row whose main_detail is NULL gives
        // null instead.
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(SAVE_PAGE_MAIN_DETIAL));
        }
        cursor.close();
        return result;
    }

    /**
     * 根据信息ID与类型查询暂存评论信息
     *
     * @param db      数据库对象
     * @param objId   信息ID
     * @param objType 信息类型
     * @return 查询标识，为空则无信息
     */
    public String findComment(SQLiteDatabase db, long objId, int objType) {
        String result = "";
        String[] columns = { SAVE_PAGE_COMMENT };
        String selection = SAVE_PAGE_OBJ_ID + " = ? AND " + SAVE_PAGE_OBJ_TYPE + " = ?";
        String[] selectionArgs = { StringUtils.toString(objId), StringUtils.toString(objType) };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = db.query(TABLE_SAVE_PAGE, columns, selection, selectionArgs, groupBy, having, orderBy);
        // Same lookup as findMainDetail but reading the comment column, so an empty string means
        // there is no draft row for the pair.
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(SAVE_PAGE_COMMENT));
        }
        cursor.close();
        return result;
    }

    /**
     * 根据信息ID与类型删除保存信息
     *
     * @param db      数据库对象
     * @param objId   信息ID
     * @param objType 信息类型
     * @return 删除结果
     */
    public int deleteSavePage(SQLiteDatabase db, long objId, int objType) {
        String whereClause = SAVE_PAGE_OBJ_ID + " = ? AND " + SAVE_PAGE_OBJ_TYPE + " = ?";
        String[] whereArgs = { StringUtils.toString(objId), StringUtils.toString(objType) };
        // Returns how many rows were removed; TableSeparateHelper.deleteSavePage turns a positive
        // count into true.
        return db.delete(TABLE_SAVE_PAGE, whereClause, whereArgs);
    }
}
