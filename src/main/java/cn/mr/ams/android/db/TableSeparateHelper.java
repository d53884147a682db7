package cn.mr.ams.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.mr.ams.android.db.table.AidCacheDataTable;
import cn.mr.ams.android.db.table.AidSavePageTable;
import cn.mr.ams.android.db.table.AidSendDataTable;
import cn.mr.ams.android.db.table.AnnounceTable;
import cn.mr.ams.android.dto.common.AnnouncementDto;
import cn.mr.ams.android.model.common.SendData;
import cn.mr.ams.android.view.GlobalAmsApplication;

import java.util.List;

/**
 * 分表数据库操作类
 */
public class TableSeparateHelper extends DatabaseHelper {

    /** 数据库文件名 */
    private static final String DB_NAME = "ams_separate.db";
    /** 数据库版本号 */
    private static final int version = 1;
    /** 该DatabaseHelper单例对象 */
    private static TableSeparateHelper dbHelper;

    /**
     * 获得数据库操作类单例对象
     *
     * @return 数据库操作类
     */
    public static TableSeparateHelper getInstance() {
        // Uses the application context, so the singleton does not hold on to an activity.
        return getInstance(GlobalAmsApplication.getAppContext());
    }

    /**
     * 获得数据库操作类单例对象
     *
     * @param context 当前上下文对象
     * @return 数据库操作类对象
     */
    private static TableSeparateHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new TableSeparateHelper(context, DB_NAME, null, version);
        }
        return dbHelper;
    }

    /**
     * Constructor
     *
     * @param context
     *            The instance of application
     * @param name
     *            The name of database
     * @param factory
     *            The cursor factory, may be null
     * @param version
     *            The version of database
     * @see #getInstance(Context)
     */
    public TableSeparateHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    protected String createSql(String tableName) {
        // 各表的SQL语句由各表操作类构造，此处无需实现
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table object builds and runs its own CREATE TABLE. That is why createSql here
        // returns null.
        AidSavePageTable.getInstance().createTable(db);
        AidSendDataTable.getInstance().createTable(db);
        AidCacheDataTable.getInstance().createTable(db);
        AnnounceTable.getInstance().createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AidSavePageTable.getInstance().updateTable(db, version);
        AidSendDataTable.getInstance().updateTable(db, version);
        AidCacheDataTable.getInstance().updateTable(db, version);
        AnnounceTable.getInstance().updateTable(db, version);
    }

    // **************************************************************************
    //
    // 以下内容为表AidSavePage的操作方法
    //
    // **************************************************************************

    /**
     * 保存信息暂存信息
     *
     * @param objId      信息ID
     * @param objType    信息类型
     * @param mainDetail 主体信息
     * @param comment    附加信息
     */
    public long saveSavePage(long objId, int objType, String mainDetail, String comment) {
        // These wrappers never close the database they obtain, so the helper keeps it open between
        // calls. Returns the new row id, or -1 if the insert fails. When a row with this objId and
        // objType already exists, it returns the number of rows updated instead.
        return AidSavePageTable.getInstance().saveSavePage(getWritableDatabase(), objId, objType, mainDetail, comment);
    }

    /**
     * 根据信息ID与类型查询暂存主体信息
     *
     * @param objId   信息ID
     * @param objType 信息类型
     * @return 查询标识，为空则无信息
     */
    public String findSavePageDetail(long objId, int objType) {
        return AidSavePageTable.getInstance().findMainDetail(getReadableDatabase(), objId, objType);
    }

    /**
     * 根据信息ID与类型查询暂存评论信息
     *
     * @param objId   信息ID
     * @param objType 信息类型
     * @return 查询标识，为空则无信息
     */
    public String findSavePageComment(long objId, int objType) {
        return AidSavePageTable.getInstance().findComment(getReadableDatabase(), objId, objType);
    }

    /**
     * 根据信息ID与类型删除保存信息
     *
     * @param objId   信息ID
     * @param objType 信息类型
     * @return 删除结果
     */
    public boolean deleteSavePage(long objId, int objType) {
        // true only when at least one row was removed.
        return AidSavePageTable.getInstance().deleteSavePage(getWritableDatabase(), objId, objType) > 0;
    }

    // **************************************************************************
    //
    // 以下内容为表AidSendData的操作方法
    //
    // **************************************************************************

    /**
     * 保存待发数据
     *
     * @param sd 待发数据
     * @return 保存标识
     */
    public long saveSendData(SendData sd) {
        // A row with the same endpoint and method name is overwritten, not duplicated. In that
        // case the result is an update count, not a row id.
        return AidSendDataTable.getInstance().saveSendData(getWritableDatabase(), sd);
    }

    /**
     * 查找所有发送数据
     *
     * @return 待发数据
     */
    public List<SendData> findSendData() {
        // Returns an empty list when nothing is pending; it never returns null.
        return AidSendDataTable.getInstance().findSendDatas(getReadableDatabase());
    }

    // **************************************************************************
    //
    // 以下内容为表AidCacheData的操作方法
    //
    // **************************************************************************

    /**
     * 保存缓存信息
     *
     * @param objId      信息ID
     * @param objType    信息类型
     * @param jsonDetail JSON化的信息数据
     * @return 保存标识，-1为异常
     */
    public long saveCacheData(Long objId, String objType, String jsonDetail) {
        // objId is unboxed to long for the existence check, so a null objId throws
        // NullPointerException. The return value follows the same rules as saveSavePage.
        return AidCacheDataTable.getInstance().saveCacheData(getWritableDatabase(), objId, objType, jsonDetail);
    }

    /**
     * 根据信息ID与类型查询缓存信息
     *
     * @param objId   信息ID
     * @param objType 信息类型
     * @return JSON化的信息对象数据，为空则无信息
     */
    public String findCacheData(Long objId, String objType) {
        // Returns "" when no row matches. A null objId throws NullPointerException when it is
        // converted.
        return AidCacheDataTable.getInstance().findCacheData(getReadableDatabase(), objId, objType);
    }

    /**
     * 根据信息ID与类型删除缓存信息
     *
     * @param objId   信息ID
     * @param objType 信息类型
     */
    public void deleteCacheData(Long objId, String objType) {
        // The deleted row count is discarded. A null objId throws NullPointerException when it is
        // unboxed.
        AidCacheDataTable.getInstance().deleteSavePage(getWritableDatabase(), objId, objType);
    }

    // **************************************************************************
    //
    // 以下内容为表AidAnnouncement的操作方法
    //
    // **************************************************************************

    /**
     * 保存公告列表
     *
     * @param listAnn 公告列表
     * @return true:保存成功;false:保存失败
     */
    public boolean saveAnnounces(List<AnnouncementDto> listAnn) {
        return AnnounceTable.getInstance().saveAnnounces(getWritableDatabase(), listAnn);
    }

    /**
     * Save an announcement.
     *
     * @param annDto the announcement to be saved.
     * @param isRead true: read, false: unread.
     * @return if save successfully, it will return insert record id, otherwise it will return -1.
     */
    public long saveAnnounce(AnnouncementDto annDto, boolean isRead) {
        return AnnounceTable.getInstance().saveAnnounce(getWritableDatabase(), annDto, isRead);
    }

    /**
     * save flag that an announcement is read.
     * @param annId announcement's id
     * @param isRead true:read, false: unread.
     *
     * @return if save successfully, it will return insert record id, otherwise it will return -1.
     */
    public long saveAnnounce(long annId, boolean isRead) {
        return AnnounceTable.getInstance().saveAnnounce(getWritableDatabase(), annId, isRead);
    }

    /**
     * 查询公告列表
     *
     * @param isRead   true:已读;false:未读
     * @param startPos 公告信息开始查询位置
     * @param pageSize 公告查询数量
     *
     * @return 不为空：公告信息不为空；为空：无公告
     */
    public List<AnnouncementDto> findAnnounces(boolean isRead, int startPos, int pageSize) {
        return AnnounceTable.getInstance().findAnnounces(getReadableDatabase(), isRead, startPos, pageSize);
    }

    /**
     * 查询公告条数
     *
     * @param isRead true:已读;false:未读
     */
    public int countAnnounce(boolean isRead) {
        return AnnounceTable.getInstance().countAnnounce(getReadableDatabase(), isRead);
    }

    /**
     * check the specified announcement has been read.
     *
     * @param annId announcement's id
     * @return true: read, false: unread.
     */
    public boolean isAnnounceRead(long annId) {
        return AnnounceTable.getInstance().isAnnounceRead(getReadableDatabase(), annId);
    }
}
