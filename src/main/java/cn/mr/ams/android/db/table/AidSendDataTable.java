/*
 * Queues web-service calls that still have to be sent, one row per call in t_send_data holding
 * namespace, endpoint, method name, payloads, an attachment flag and a module type. saveSendData
 * uses existSendData to find rows with the same endpoint and method name and overwrites them, or
 * inserts a new row otherwise, so this path keeps at most one entry per endpoint and method pair.
 * findSendDatas loads every row back into SendData objects along with their _id, which
 * deleteSendData later uses to remove a row. Every method runs on the database supplied by the
 * caller.
 */
package cn.mr.ams.android.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.mr.ams.android.model.common.SendData;
import cn.mr.ams.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发数据表操作类 <br/>
 */
public class AidSendDataTable extends AbstractTable {

    /** 单例 */
    protected static AidSendDataTable instance;

    /**
     * Get the single instance
     *
     * @return the single instance
     */
    public static AidSendDataTable getInstance() {
        // Lazily created on the first call and then shared by all callers.
        if (instance == null)
            instance = new AidSendDataTable();
        return instance;
    }

    // *****************************************
    // 以下内容为待发数据表(SendData)
    // *****************************************

    /** 表名 */
    public static final String TABLE_SEND_DATA = "t_send_data";

    /** 待发字段：命名空间 */
    public static final String SEND_DATA_NAMESPACE = "namespace";
    /** 待发字段：服务地址 */
    public static final String SEND_DATA_ENDPOINT = "endpoint";
    /** 待发字段：方法名 */
    public static final String SEND_DATA_METHOD_NAME = "method_name";
    /** 待发字段：GSON化数据 */
    public static final String SEND_DATA_GSON_DATA = "gson_data";
    /** 待发字段：是否需要文件上传：0：否，1：是 */
    public static final String SEND_DATA_IS_MORE_ATTACH = "is_more_attach";
    /** 待发字段：模块类型 */
    public static final String SEND_DATA_MODULE_TYPE = "module_type";
    /** 待发字段：业务数据 */
    public static final String SEND_DATA_AID_DATA = "aid_data";

    @Override
    protected String initTableSql() {
        // Every data column is TEXT; numeric and boolean values written into them are kept as text
        // by SQLite and parsed back by getInt when read.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE " + TABLE_SEND_DATA + "( ");
        builder.append(_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        builder.append(SEND_DATA_NAMESPACE + " ");
        builder.append(TEXT + ", ");
        builder.append(SEND_DATA_ENDPOINT + " ");
        builder.append(TEXT + ", ");
        builder.append(SEND_DATA_METHOD_NAME + " ");
        builder.append(TEXT + ", ");
        builder.append(SEND_DATA_GSON_DATA + " ");
        builder.append(TEXT + ", ");
        builder.append(SEND_DATA_IS_MORE_ATTACH + " ");
        builder.append(TEXT + ", ");
        builder.append(SEND_DATA_MODULE_TYPE + " ");
        builder.append(TEXT + ", ");
        builder.append(SEND_DATA_AID_DATA + " ");
        builder.append(TEXT + " ");
        builder.append(" )");
        return builder.toString();
    }

    @Override
    public void updateTable(SQLiteDatabase db, int version) {
        // Version 1 changes nothing in db; any other version drops the queue table and recreates
        // it, discarding unsent rows.
        switch (version) {
            case 1:
                initTable(TABLE_SEND_DATA);
                break;
            default: {
                dropTable(db, TABLE_SEND_DATA);
                db.execSQL(initTableSql());
                break;
            }
        }
    }

    /**
     * 保存待发数据
     *
     * @param db       数据库对象
     * @param sendData 待发数据
     * @return 保存标识
     */
    public long saveSendData(SQLiteDatabase db, SendData sendData) {
        ContentValues cv = new ContentValues();
        cv.put(SEND_DATA_AID_DATA, sendData.getAidData());
        cv.put(SEND_DATA_GSON_DATA, sendData.getGsonData());
        // The boolean flag is written as 1 or 0, which matches the == 1 test in findSendDatas.
        cv.put(SEND_DATA_IS_MORE_ATTACH, sendData.isMoreAttach());
        cv.put(SEND_DATA_METHOD_NAME, sendData.getMethodName());
        cv.put(SEND_DATA_MODULE_TYPE, sendData.getModuleType());
        cv.put(SEND_DATA_NAMESPACE, sendData.getNamespace());
        cv.put(SEND_DATA_ENDPOINT, sendData.getEndpoint());

        long id;
        // The returned value depends on the branch: an update returns the number of rows
        // overwritten (e.g. 1), and an insert returns the new row id or -1 on failure, so the
        // result is not always a row id.
        if (existSendData(db, sendData)) {
            String whereClause = SEND_DATA_ENDPOINT + " = ? AND " + SEND_DATA_METHOD_NAME + " = ?";
            String[] whereArgs = { sendData.getEndpoint(), sendData.getMethodName() };
            id = db.update(TABLE_SEND_DATA, cv, whereClause, whereArgs);
        } else {
            id = db.insert(TABLE_SEND_DATA, null, cv);
        }
        return id;
    }

    /**
     * 判断是否存在存储的待发对应数据
     *
     * @param db       数据库对象
     * @param sendData 数据的业务实体
     * @return true：已存在
     */
    public boolean existSendData(SQLiteDatabase db, SendData sendData) {
        boolean result = false;
        String[] columns = { _ID };
        // Only endpoint and method name identify a queued call; namespace, payload and module type
        // play no part in the match.
        String selection = SEND_DATA_ENDPOINT + " = ? AND " + SEND_DATA_METHOD_NAME + " = ?";
        String[] selectionArgs = { sendData.getEndpoint(), sendData.getMethodName() };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = db.query(TABLE_SEND_DATA, columns, selection, selectionArgs, groupBy, having, orderBy);
        if (cursor.moveToFirst()) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * 查找所有发送数据
     *
     * @param db 数据库对象
     * @return 待发数据
     */
    public List<SendData> findSendDatas(SQLiteDatabase db) {
        List<SendData> lsd = new ArrayList<SendData>();
        String[] columns = null;
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        // Passing null for every clause selects all columns of all rows, in no specified order; an
        // empty table gives an empty list.
        Cursor cursor = db.query(TABLE_SEND_DATA, columns, selection, selectionArgs, groupBy, having, orderBy);
        while (cursor.moveToNext()) {
            SendData sd = new SendData();
            sd.setAidData(cursor.getString(cursor.getColumnIndex(SEND_DATA_AID_DATA)));
            sd.setEndpoint(cursor.getString(cursor.getColumnIndex(SEND_DATA_ENDPOINT)));
            sd.setGsonData(cursor.getString(cursor.getColumnIndex(SEND_DATA_GSON_DATA)));
            // The row id is copied into the object so that deleteSendData can later remove exactly
            // this row.
            sd.setId(cursor.getLong(cursor.getColumnIndex(_ID)));
            sd.setMethodName(cursor.getString(cursor.getColumnIndex(SEND_DATA_METHOD_NAME)));
            sd.setModuleType(cursor.getInt(cursor.getColumnIndex(SEND_DATA_MODULE_TYPE)));
            // Any stored flag value other than 1 reads back as false.
            sd.setMoreAttach(cursor.getInt(cursor.getColumnIndex(SEND_DATA_IS_MORE_ATTACH)) == 1);
            sd.setNamespace(cursor.getString(cursor.getColumnIndex(SEND_DATA_NAMESPACE)));
            lsd.add(sd);
        }
        cursor.close();
        return lsd;
    }

    /**
     * 删除发送成功的数据
     *
     * @param db 数据库对象
     * @param sd 数据
     * @return 删除结果
     */
    public long deleteSendData(SQLiteDatabase db, SendData sd) {
        String whereClause = _ID + " = ?";
        // Deletes by primary key only and returns the number of rows removed, which is 0 if the
        // row was already gone.
        String[] whereArgs = { StringUtils.toString(sd.getId()) };
        return db.delete(TABLE_SEND_DATA, whereClause, whereArgs);
    }

}
