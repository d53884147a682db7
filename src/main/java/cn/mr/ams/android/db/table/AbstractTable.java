/*
 * Base for the per-table classes: a subclass supplies its full CREATE TABLE statement through
 * initTableSql, which createTable executes, and its own upgrade step through updateTable. As an
 * alternative to a hand-written statement, appendSql accumulates columns into the shared
 * mSqlBuilder, starting from the initTable prefix with the _id key, and toSqlString returns the
 * result. Subclasses also get a lazily cached Gson object and a cursor-closing helper.
 */
package cn.mr.ams.android.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.mr.ams.android.utils.GsonUtils;

import com.google.gson.Gson;

/**
 * 数据库表操作抽象类 <br/>
 */
public abstract class AbstractTable {

    /** 数据库使用时可用字段 */
    public static final String _ID = "_id";
    /** 此处为空 */
    protected static final String NULL = "NULL";
    /** 此处为整型 */
    protected static final String INTEGER = "INTEGER";
    /** 此处为浮点型 */
    protected static final String REAL = "REAL";
    /** 此处为文本 */
    protected static final String TEXT = "TEXT";
    /** 此处为二进制数据 */
    protected static final String BLOB = "BLOB";

    // SQL的Builder类，根据不同的表该类中的SQL语句不同
    protected StringBuilder mSqlBuilder;
    // Gson辅助对象
    private static Gson gson;

    /**
     * 建表控制语句
     */
    public void createTable(SQLiteDatabase db) {
        db.execSQL(initTableSql());
    }

    /**
     * 删表操作
     */
    public void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * 初始化表全部SQL语句，子类需要实现
     *
     * @return 整体SQL语句
     */
    protected abstract String initTableSql();

    /**
     * 初始化SQL语句提供给子类调用
     *
     * @param tableName 表名
     * @return 用于增加字段SQL语句
     */
    public StringBuilder initTable(String tableName) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE " + tableName + "( ");
        builder.append(_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        return builder;
    }

    /**
     * 表更新时运行
     *
     * @param db      数据库对象
     * @param version 此次更新后的最新版本
     */
    public abstract void updateTable(SQLiteDatabase db, int version);

    /**
     * 添加增加字段的SQL语句<br/>
     *
     * @param tableName 表名
     * @param attr      增加的新字段名
     * @param type      新字段类型常量
     * @param isEnd     是否是最后一个字段
     */
    public void appendSql(String tableName, String attr, String type, boolean isEnd) {
        // The table name only matters on the first call, which seeds the builder; e.g.
        // appendSql("t","a",TEXT,false) then appendSql("t","b",INTEGER,true) yields CREATE TABLE
        // t( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, a TEXT, b INTEGER ).
        if (mSqlBuilder == null) {
            mSqlBuilder = initTable(tableName);
        }
        mSqlBuilder.append(attr);
        mSqlBuilder.append(" ");
        mSqlBuilder.append(type);
        if (isEnd)
            mSqlBuilder.append(" )");
        else
            mSqlBuilder.append(", ");
    }

    /**
     * 返回整体SQL String字符串 <br/>
     */
    public String toSqlString() {
        // Before any appendSql call there is no builder, and the empty string is returned.
        return mSqlBuilder != null ? mSqlBuilder.toString() : "";
    }

    /**
     * 获得Gson辅助类单例对象
     *
     * @return 该类的Gson方法全局对象
     */
    public static Gson getGsonInstance() {
        // The Gson object is static, so every table subclass shares the one built on the first
        // request.
        if (gson == null) {
            gson = GsonUtils.getGson();
        }
        return gson;
    }

    /**
     * 关闭未关闭的游标
     *
     * @param cursor 游标对象
     */
    protected void closeCursor(Cursor cursor) {
        // Closing is skipped for a cursor that is already closed; the argument must not be null.
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }
}
