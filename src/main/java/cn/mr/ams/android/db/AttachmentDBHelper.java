/*
 * Stores local records of attachment files in an SQLite table (t_attachment) and answers save,
 * lookup, count and delete requests over it, building on the table-creation and cursor helpers of
 * DatabaseHelper. Saves go through setAttachValues and then either insert or update a row matched
 * by absolute path (saveAttachment) or by aid flag plus file name (saveAttachmentsByBuz). The list
 * forms wrap these saves in one transaction. Reads funnel through getAttachment, which maps each
 * column of a row back to an AttachmentFile. deleteExpiredAttach combines a lookup, a timestamp
 * parsed from the file name, a row delete and removal of the file on disk.
 */
package cn.mr.ams.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.mr.ams.android.model.common.AttachmentFile;
import cn.mr.ams.android.utils.CommonUtils;
import cn.mr.ams.android.utils.FileUtils;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttachmentDBHelper extends DatabaseHelper {

	public static final String DB_NAME = "attachment.db";

	/**
	 * Single shared helper returned by getInstance; once set it is reused for the life of the
	 * process.
	 */
	private static AttachmentDBHelper dbHelper = null;
	/**
	 * Schema version handed to SQLiteOpenHelper; raising it triggers onUpgrade, which keeps
	 * existing rows only when upgrading from version 10.
	 */
	private static final int version = 11;

	private static final String TABLE_ATTACHMENT_NAME = "t_attachment";

	/** 表结构 */
	private static final String ATTACHMENT_ID = "attachment_id"; // 附件在服务器的ID
	private static final String PACKET_ID = "packet_id"; // 所在的DATA_PACKET的ID
	private static final String PDA_FILE_NAME = "pda_file_name";
	private static final String PDA_ABSOLUTE_PATH = "pda_absolute_path";
	private static final String ATTACHMENT_TYPE = "attachment_type";
	private static final String OBJ_ID = "obj_id";
	private static final String OBJ_TYPE = "obj_type";
	private static final String AID_FLAG = "aid_flag"; // 附件所属数据的主键唯一标识
	private static final String IS_UPLOADED = "is_uploaded"; // 附件是否已成功上传
	private static final String ATTACHMENT_CATEGORY_ID = "category_id"; // 附件分类ID,V11版本添加

	public AttachmentDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Creates the helper on the first call, using that call's Context; later calls return the same
	 * object and ignore the Context they pass.
	 */
	public static AttachmentDBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new AttachmentDBHelper(context, DB_NAME, null, version);
		}
		return dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, TABLE_ATTACHMENT_NAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade from version 10 is done in place, by adding the category_id column, so
		// existing rows survive with that column NULL.
		switch (oldVersion) {
		case 10:
			db.execSQL("alter table " + TABLE_ATTACHMENT_NAME + " add " + ATTACHMENT_CATEGORY_ID + " TEXT");
			break;

		// Any other starting version drops and recreates t_attachment through updateTable,
		// discarding all stored attachment rows.
		default:
			updateTable(db, TABLE_ATTACHMENT_NAME);
			break;
		}
	}

	@Override
	protected String createSql(String tableName) {
		StringBuffer sql = new StringBuffer();
		// Only t_attachment has a definition; any other table name yields an empty string. The
		// column names here must stay in step with setAttachValues and getAttachment, which write
		// and read them.
		if (TABLE_ATTACHMENT_NAME.equals(tableName)) {
			sql.append("CREATE TABLE ").append(tableName).append(" ( ").append(_ID).append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ").append(PDA_FILE_NAME)
					.append(" TEXT, ").append(PDA_ABSOLUTE_PATH).append(" TEXT, ").append(ATTACHMENT_TYPE).append(" TEXT, ").append(ATTACHMENT_ID).append(" TEXT, ")
					.append(PACKET_ID).append(" TEXT, ").append(OBJ_ID).append(" TEXT, ").append(OBJ_TYPE).append(" TEXT, ").append(AID_FLAG).append(" TEXT, ")
					.append(IS_UPLOADED).append(" BOOLEAN, ").append(ATTACHMENT_CATEGORY_ID).append(" TEXT )");
		}
		return sql.toString();
	}

	/** ************************************************* 附件操作 **************************************************** */

	/**
	 * 批量保存附件
	 * 
	 * @param listAttachment
	 * @throws UnsupportedOperationException
	 */
	public boolean saveAttachments(List<AttachmentFile> listAttachment) throws UnsupportedOperationException {
		// A null list does nothing and still returns true; failures surface only as the thrown
		// exception, never as a false result.
		if (listAttachment != null) {
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try {
				for (AttachmentFile attach : listAttachment) {
					saveAttachment(db, attach);
				}
				// Success is marked only after every save, so when any single save throws,
				// endTransaction in finally rolls back all earlier inserts and updates and the
				// batch is all-or-nothing.
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				throw new UnsupportedOperationException("附件批量保存时失败");
			} finally {
				db.endTransaction();
			}
		}
		return true;
	}

	/**
	 * 保存或替换附件
	 * 
	 * @param attachFile
	 */
	public boolean saveAttachment(AttachmentFile attachFile) {
		// True when the insert returns a positive row id or the update changes at least one row;
		// an update that matches nothing yields 0 and so false.
		return saveAttachment(getWritableDatabase(), attachFile) > 0;
	}

	/**
	 * 保存或替换附件
	 * 
	 * @param db
	 * @param attachment
	 */
	private long saveAttachment(SQLiteDatabase db, AttachmentFile attachment) {
		ContentValues values = new ContentValues();
		setAttachValues(attachment, values);
		// Rows are keyed by absolute path: a path already present is updated in place, otherwise a
		// new row is inserted. A null path makes hasAttachmentFile return false, so such
		// attachments always insert a fresh row.
		if (!hasAttachmentFile(attachment.getPdaAbsolutePath())) {
			// insertOrThrow raises SQLException instead of returning -1, which the batch method
			// converts and uses to abort its transaction.
			return db.insertOrThrow(TABLE_ATTACHMENT_NAME, null, values);
		} else {
			String whereClause = PDA_ABSOLUTE_PATH + " = ?";
			String[] whereArgs = new String[] { attachment.getPdaAbsolutePath() };
			return db.update(TABLE_ATTACHMENT_NAME, values, whereClause, whereArgs);
		}
	}

	/**
	 * 判断是否已有某个附件
	 * 
	 * @param pdaAbsolutePath
	 */
	public boolean hasAttachmentFile(String pdaAbsolutePath) {
		boolean result = false;
		// A null path short-circuits to false without touching the database.
		if (pdaAbsolutePath != null) {
			String columns[] = null;
			String selection = PDA_ABSOLUTE_PATH + " = ? ";
			String selectionArgs[] = new String[] { StringUtils.toString(pdaAbsolutePath) };
			String groupBy = null;
			String having = null;
			String orderBy = null;

			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_ATTACHMENT_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
			// Only existence matters, so the first row is enough; the cursor is closed on both
			// branches.
			if (cursor.moveToFirst()) {
				result = true;
				closeCursor(cursor);
			} else {
				closeCursor(cursor);
			}
		}
		return result;
	}

	/**
	 * 保存附件(业务附件)
	 * 
	 * @param listAttachment
	 * @throws UnsupportedOperationException
	 */
	public boolean saveAttachmentsByBuz(List<AttachmentFile> listAttachment) throws UnsupportedOperationException {
		if (listAttachment != null) {
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try {
				for (AttachmentFile attachment : listAttachment) {
					ContentValues values = new ContentValues();
					setAttachValues(attachment, values);
					// Business attachments are matched on aid flag plus file name rather than on
					// path; if either is null the lookup returns false and a new row is inserted.
					if (!hasAttachmentFile(attachment.getAidFlag(), attachment.getPdaFileName())) {
						db.insertOrThrow(TABLE_ATTACHMENT_NAME, null, values);
					} else {
						String whereClause = AID_FLAG + " = ? AND " + PDA_FILE_NAME + " = ?";
						String[] whereArgs = new String[] { attachment.getAidFlag(), attachment.getPdaFileName() };
						db.update(TABLE_ATTACHMENT_NAME, values, whereClause, whereArgs);
					}
				}
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
				throw new UnsupportedOperationException("附件批量保存时失败");
			} finally {
				db.endTransaction();
			}
		}
		return true;
	}

	/**
	 * 判断是否已有某个附件( 业务附件 )
	 * 
	 * @param aidFlag
	 * @param pdaFileName
	 */
	public boolean hasAttachmentFile(String aidFlag, String pdaFileName) {
		boolean result = false;
		// Both values are required; if either is null the method reports no match without
		// querying.
		if (aidFlag != null && pdaFileName != null) {
			String columns[] = null;
			String selection = AID_FLAG + " = ? AND " + PDA_FILE_NAME + " = ?";
			String selectionArgs[] = new String[] { StringUtils.toString(aidFlag), StringUtils.toString(pdaFileName) };
			String groupBy = null;
			String having = null;
			String orderBy = null;

			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_ATTACHMENT_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
			if (cursor.moveToFirst()) {
				result = true;
				closeCursor(cursor);
			} else {
				closeCursor(cursor);
			}
		}
		return result;
	}

	/** 设置附件属性 */
	public void setAttachValues(AttachmentFile attachment, ContentValues values) {
		// Blank strings and zero or negative ids are left out of values, so on update those
		// columns keep their stored value and on insert they stay NULL. For example, attachmentId
		// 0 with packetId 7 writes packet_id but leaves attachment_id untouched. A null attachment
		// leaves values empty.
		if (attachment != null) {
			if (!StringUtils.isBlank(attachment.getPdaFileName()))
				values.put(PDA_FILE_NAME, attachment.getPdaFileName());
			if (!StringUtils.isBlank(attachment.getPdaAbsolutePath()))
				values.put(PDA_ABSOLUTE_PATH, attachment.getPdaAbsolutePath());
			if (!StringUtils.isBlank(attachment.getAttachmentType()))
				values.put(ATTACHMENT_TYPE, attachment.getAttachmentType());
			if (!StringUtils.isBlank(attachment.getObjType()))
				values.put(OBJ_TYPE, attachment.getObjType());
			if (!StringUtils.isBlank(attachment.getAidFlag()))
				values.put(AID_FLAG, attachment.getAidFlag());
			if (attachment.getAttachmentId() > 0)
				values.put(ATTACHMENT_ID, attachment.getAttachmentId());
			if (attachment.getPacketId() > 0)
				values.put(PACKET_ID, attachment.getPacketId());
			if (attachment.getObjId() > 0)
				values.put(OBJ_ID, attachment.getObjId());
			if (attachment.getCategoryId() > 0)
				values.put(ATTACHMENT_CATEGORY_ID, attachment.getCategoryId());
			// is_uploaded is written on every call, so an update always overwrites the stored
			// upload flag, including setting it back to false.
			values.put(IS_UPLOADED, attachment.isUploaded());
		}
	}

	/**
	 * 查询某个附件对象的附件列表(不分页)
	 * 
	 * @param objId
	 * @param objType
	 *            objId 与 objType 均可为NULL, 为NULL的条件不参与查询
	 */
	public ArrayList<AttachmentFile> findAttachments(Long objId, String objType) {
		ArrayList<AttachmentFile> listAttachment = new ArrayList<AttachmentFile>();
		SQLiteDatabase db = getReadableDatabase();

		String columns[] = null;
		String selection = null;
		String selectionArgs[] = null;
		// Each null argument drops its condition; when both are null, selection stays null and the
		// query returns every row. findObjectIds and deleteExpiredAttach pass a null id to fetch
		// all rows of one type.
		if (objId != null && objType != null) {
			selection = OBJ_ID + " = ? AND " + OBJ_TYPE + " = ? ";
			selectionArgs = new String[] { StringUtils.toString(objId), StringUtils.toString(objType) };
		} else if (objId == null && objType != null) {
			selection = OBJ_TYPE + " = ? ";
			selectionArgs = new String[] { StringUtils.toString(objType) };
		} else if (objId != null && objType == null) {
			selection = OBJ_ID + " = ? ";
			selectionArgs = new String[] { StringUtils.toString(objId) };
		}
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = db.query(TABLE_ATTACHMENT_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);

		// Each row becomes an AttachmentFile through getAttachment; no matching rows gives an
		// empty list, not null.
		while (cursor.moveToNext()) {
			AttachmentFile attachment = getAttachment(cursor);
			listAttachment.add(attachment);
		}
		cursor.close();
		return listAttachment;
	}

	/**
	 * 查询某个附件对象的指定分类的附件列表
	 * 
	 * @param objId
	 * @param objType
	 * @param categoryId
	 */
	public ArrayList<AttachmentFile> findAttachments(Long objId, String objType, Long categoryId) {
		ArrayList<AttachmentFile> listAttachment = new ArrayList<AttachmentFile>();
		SQLiteDatabase db = getReadableDatabase();

		String columns[] = null;
		// Unlike the two-argument form, all three conditions are always applied, so no argument is
		// treated as optional.
		String selection = OBJ_ID + " = ? AND " + OBJ_TYPE + " = ? AND " + ATTACHMENT_CATEGORY_ID + " = ?";
		String selectionArgs[] = new String[] { StringUtils.toString(objId), StringUtils.toString(objType), StringUtils.toString(categoryId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = db.query(TABLE_ATTACHMENT_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);

		while (cursor.moveToNext()) {
			AttachmentFile attachment = getAttachment(cursor);
			listAttachment.add(attachment);
		}
		cursor.close();
		return listAttachment;
	}

	/**
	 * 查询某个附件对象的附件列表
	 * 
	 * @param objId
	 * @param objType
	 * @param isUpload
	 *            是否是已上传的附件
	 */
	public ArrayList<AttachmentFile> findAttachments(Long objId, String objType, boolean isUpload) {
		ArrayList<AttachmentFile> listAttachment = new ArrayList<AttachmentFile>();
		SQLiteDatabase db = getReadableDatabase();

		String columns[] = null;
		String selection = null;
		String selectionArgs[] = null;
		if (objId != null && objType != null) {
			selection = OBJ_ID + " = ? AND " + OBJ_TYPE + " = ? AND " + IS_UPLOADED + " = ?";
			selectionArgs = new String[3];
			selectionArgs[0] = StringUtils.toString(objId);
			selectionArgs[1] = StringUtils.toString(objType);
			// The flag is matched as "1" or "0", the integer form in which the Boolean put into
			// ContentValues by setAttachValues is stored.
			selectionArgs[2] = isUpload ? "1" : "0";
		} else if (objId == null && objType != null) {
			selection = OBJ_TYPE + " = ? AND " + IS_UPLOADED + " = ?";
			selectionArgs = new String[2];
			selectionArgs[0] = StringUtils.toString(objType);
			selectionArgs[1] = isUpload ? "1" : "0";
		} else if (objId != null && objType == null) {
			selection = OBJ_ID + " = ? AND " + IS_UPLOADED + " = ?";
			selectionArgs = new String[2];
			selectionArgs[0] = StringUtils.toString(objId);
			selectionArgs[1] = isUpload ? "1" : "0";
		} else {
			selection = IS_UPLOADED + " = ?";
			selectionArgs = new String[1];
			selectionArgs[0] = isUpload ? "1" : "0";
		}
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = db.query(TABLE_ATTACHMENT_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);

		while (cursor.moveToNext()) {
			AttachmentFile attachment = getAttachment(cursor);
			listAttachment.add(attachment);
		}
		cursor.close();
		return listAttachment;
	}

	/**
	 * 查询某个附件对象的附件列表( 业务数据 )
	 * 
	 * @param aidFlag
	 * @param objType
	 */
	public ArrayList<AttachmentFile> findAttachmentsByAid(String aidFlag, String objType) {
		ArrayList<AttachmentFile> listAttachment = new ArrayList<AttachmentFile>();
		SQLiteDatabase db = getReadableDatabase();

		String columns[] = null;
		String selection = null;
		String selectionArgs[] = null;
		if (aidFlag != null && objType != null) {
			selection = AID_FLAG + " = ? AND " + OBJ_TYPE + " = ? ";
			selectionArgs = new String[] { StringUtils.toString(aidFlag), StringUtils.toString(objType) };
		} else if (aidFlag == null && objType != null) {
			selection = OBJ_TYPE + " = ? ";
			selectionArgs = new String[] { StringUtils.toString(objType) };
		} else if (aidFlag != null && objType == null) {
			selection = AID_FLAG + " = ? ";
			selectionArgs = new String[] { StringUtils.toString(aidFlag) };
		}
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = db.query(TABLE_ATTACHMENT_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);

		while (cursor.moveToNext()) {
			AttachmentFile attachment = getAttachment(cursor);
			listAttachment.add(attachment);
		}
		cursor.close();
		return listAttachment;
	}

	/** 获取附件对象 */
	public AttachmentFile getAttachment(Cursor cursor) {
		// Each column is looked up by name, so the cursor must come from a query that selects all
		// columns, as every query in this class does by passing null columns.
		AttachmentFile attachment = new AttachmentFile();
		attachment.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
		attachment.setObjId(cursor.getLong(cursor.getColumnIndex(OBJ_ID)));
		attachment.setObjType(cursor.getString(cursor.getColumnIndex(OBJ_TYPE)));
		attachment.setAttachmentId(cursor.getLong(cursor.getColumnIndex(ATTACHMENT_ID)));
		attachment.setAttachmentType(cursor.getString(cursor.getColumnIndex(ATTACHMENT_TYPE)));
		attachment.setPacketId(cursor.getLong(cursor.getColumnIndex(PACKET_ID)));
		attachment.setPdaAbsolutePath(cursor.getString(cursor.getColumnIndex(PDA_ABSOLUTE_PATH)));
		attachment.setPdaFileName(cursor.getString(cursor.getColumnIndex(PDA_FILE_NAME)));
		attachment.setAidFlag(cursor.getString(cursor.getColumnIndex(AID_FLAG)));
		attachment.setUploaded(FormatUtils.toBoolean(cursor.getString(cursor.getColumnIndex(IS_UPLOADED))));
		attachment.setCategoryId(cursor.getLong(cursor.getColumnIndex(ATTACHMENT_CATEGORY_ID)));
		return attachment;
	}

	/**
	 * 查询所有有附件的对象ID
	 * 
	 * @param objType
	 */
	public List<Long> findObjectIds(String objType) {
		List<Long> listId = new ArrayList<Long>();
		// Fetches all rows of the type (a null id means no id filter) and keeps each objId once,
		// in first-seen order; the contains check on a list makes this quadratic in the number of
		// rows.
		ArrayList<AttachmentFile> attachFiles = findAttachments(null, objType);
		for (AttachmentFile attFile : attachFiles) {
			if (!listId.contains(attFile.getObjId())) {
				listId.add(attFile.getObjId());
			}
		}
		return listId;
	}

	/**
	 * 统计某个附件对象的附件个数
	 * 
	 * @param objId
	 * @param objType
	 */
	public int countAttachments(Long objId, String objType) {
		SQLiteDatabase db = getReadableDatabase();

		String selection = null;
		String[] selectionArgs = null;

		// A null objId counts every attachment of the type; objType is always part of the
		// condition.
		if (objId == null) {
			selection = OBJ_TYPE + " = ? ";
			selectionArgs = new String[] { StringUtils.toString(objType) };
		} else {
			selection = OBJ_ID + " = ? AND " + OBJ_TYPE + " = ? ";
			selectionArgs = new String[] { StringUtils.toString(objId), StringUtils.toString(objType) };
		}

		Cursor cursor = db.query(TABLE_ATTACHMENT_NAME, null, selection, selectionArgs, null, null, null);
		// The count is the cursor's row count over full rows, not a COUNT query.
		int amount = cursor.getCount();

		closeCursor(cursor);
		return amount;
	}

	/**
	 * 统计某个附件对象的未上传成功的附件个数
	 * 
	 * @param objId
	 * @param objType
	 */
	public int countAttachmentsUnupload(Long objId, String objType) {
		SQLiteDatabase db = getReadableDatabase();

		String selection = null;
		String[] selectionArgs = null;

		if (objId == null) {
			// The not-uploaded test is the literal 0 inside the clause, matching the integer
			// stored for false.
			selection = OBJ_TYPE + " = ? AND " + IS_UPLOADED + " = 0";
			selectionArgs = new String[] { StringUtils.toString(objType) };
		} else {
			selection = OBJ_ID + " = ? AND " + OBJ_TYPE + " = ? AND " + IS_UPLOADED + " = 0";
			selectionArgs = new String[] { StringUtils.toString(objId), StringUtils.toString(objType) };
		}

		Cursor cursor = db.query(TABLE_ATTACHMENT_NAME, null, selection, selectionArgs, null, null, null);
		int amount = cursor.getCount();

		closeCursor(cursor);
		return amount;
	}

	/**
	 * 统计某个附件对象的指定分类的附件个数
	 * 
	 * @param objId
	 * @param objType
	 * @param categoryId
	 */
	public int countAttachmentsByCategory(Long objId, String objType, Long categoryId) {
		SQLiteDatabase db = getReadableDatabase();
		String columns[] = null;
		String selection = OBJ_ID + " = ? AND " + OBJ_TYPE + " = ? AND " + ATTACHMENT_CATEGORY_ID + " = ?";
		String selectionArgs[] = new String[] { StringUtils.toString(objId), StringUtils.toString(objType), StringUtils.toString(categoryId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = db.query(TABLE_ATTACHMENT_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 删除某个附件对象的录入附件
	 * 
	 * @param objId
	 * @param objType
	 */
	public boolean deleteAttachments(Long objId, String objType) {
		boolean success = true;
		String whereClause = null;
		String[] whereArgs = null;
		// Null arguments drop their condition, as in findAttachments.
		if (objId != null && objType != null) {
			whereClause = OBJ_ID + " = ? AND " + OBJ_TYPE + " = ? ";
			whereArgs = new String[] { StringUtils.toString(objId), StringUtils.toString(objType) };
		} else if (objId == null && objType != null) {
			whereClause = OBJ_TYPE + " = ? ";
			whereArgs = new String[] { StringUtils.toString(objType) };
		} else if (objId != null && objType == null) {
			whereClause = OBJ_ID + " = ? ";
			whereArgs = new String[] { StringUtils.toString(objId) };
		}

		// When both arguments are null, whereClause stays null and SQLiteDatabase.delete removes
		// every row in the table.
		SQLiteDatabase db = getWritableDatabase();
		int result = db.delete(TABLE_ATTACHMENT_NAME, whereClause, whereArgs);
		// False only when no row was removed; any positive count returns true.
		return result < 1 ? false : success;
	}

	/**
	 * 根据自增长ID删除某个附件
	 * 
	 * @param id
	 */
	public boolean deleteAttachmentById(long id) {
		String whereClause = _ID + " = ?";
		String[] whereArgs = new String[] { StringUtils.toString(Long.valueOf(id)) };

		SQLiteDatabase db = getWritableDatabase();
		int result = db.delete(TABLE_ATTACHMENT_NAME, whereClause, whereArgs);
		// True only for exactly one deleted row; since _id is the primary key, 0 means no such id.
		return result == 1 ? true : false;
	}

	/**
	 * 根据附件绝对路径删除某个附件
	 * 
	 * @param path
	 */
	public boolean deleteAttachmentByPath(String path) {
		String whereClause = PDA_ABSOLUTE_PATH + " = ?";
		String[] whereArgs = new String[] { path };

		SQLiteDatabase db = getWritableDatabase();
		int result = db.delete(TABLE_ATTACHMENT_NAME, whereClause, whereArgs);
		// True only when exactly one row matched; no match, or several rows sharing the path,
		// gives false, although in the latter case those rows are still deleted.
		return result == 1 ? true : false;
	}

	/**
	 * 删除附件
	 * 
	 * @param listAttach
	 *            附件对象集合
	 */
	public boolean deleteAttachments(List<AttachmentFile> listAttach) {
		boolean deleted = false;
		if (listAttach != null && !listAttach.isEmpty()) {
			// Only the first element's objId and objType are used, so every stored attachment of
			// that object is deleted, including ones not in the list.
			AttachmentFile attachFile = listAttach.get(0);
			deleted = deleteAttachments(attachFile.getObjId(), attachFile.getObjType());
		}
		return deleted;
	}

	/**
	 * 删除指定天数之前的附件
	 * 
	 * @param day
	 * @param type
	 */
	public boolean deleteExpiredAttach(int day, String type) {
		ArrayList<AttachmentFile> attachFiles = findAttachments(null, type);
		AmsAidDBHelper aidHelper = AmsAidDBHelper.getInstance(mContext);
		// The current time is taken from CommonUtils.checkTime, given the time-difference
		// parameter stored by AmsAidDBHelper.
		Date currentDateTime = CommonUtils.checkTime(aidHelper.getTimeDiffParam());
		Calendar fileCal = Calendar.getInstance();
		Calendar curCal = Calendar.getInstance();
		curCal.setTime(currentDateTime);
		// File names are expected to begin with a timestamp in this pattern; the formatter is
		// created per call and used only inside this loop.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		boolean deletedAny = false;
		for (AttachmentFile attFile : attachFiles) {
			try {
				if (attFile.getPdaFileName() == null) {
					continue;
				}
				// The part before the first dot is taken as the timestamp; a name with no dot is
				// parsed whole.
				String dateFileName = attFile.getPdaFileName().split("\\.")[0];
				Date fileDateTime = fmt.parse(dateFileName);
				fileCal.setTime(fileDateTime);
				// Age is compared in milliseconds against day whole days. 24L makes the product
				// long, so day 30 gives 2,592,000,000 without passing the int maximum
				// 2,147,483,647. A file exactly day days old is kept, because the test is strictly
				// greater.
				if ((curCal.getTimeInMillis() - fileCal.getTimeInMillis()) > (day * 24L * 3600 * 1000)) {
					// The row is deleted first, and the file on disk is removed only if
					// deleteAttachmentByPath reports exactly one removed row, so a failed row
					// delete leaves the file in place.
					boolean deletedDb = deleteAttachmentByPath(attFile.getPdaAbsolutePath());
					if (deletedDb) {
						deletedAny = true;
						FileUtils.delLocalFile(attFile.getPdaAbsolutePath());
					}
				}
			} catch (ParseException e) {
				// A name that does not parse as a timestamp is logged and skipped, and the loop
				// continues with the next attachment.
				e.printStackTrace();
			}
		}
		// True when at least one expired row was removed.
		return deletedAny;
	}
}
