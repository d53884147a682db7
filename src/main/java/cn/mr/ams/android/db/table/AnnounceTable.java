/*
 * Keeps announcements in a local SQLite table where each row holds the announcement ID, a read
 * flag and the whole AnnouncementDto serialized to JSON with the shared Gson instance. The save
 * methods decide between insert and update by first checking existAnnounce for the same ID. The
 * read methods filter on the flag column and rebuild DTOs from the JSON text. Callers pass in the
 * open SQLiteDatabase, and saveAnnounces wraps a whole batch in one transaction.
 */
package cn.mr.ams.android.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.mr.ams.android.dto.common.AnnouncementDto;
import cn.mr.ams.android.utils.StringUtils;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * @Filename AnnounceTable.java
 * 
 * @Description 公告表
 */
public class AnnounceTable extends AbstractTable {

	public static final String TABLE_ANNOUNCE = "t_announce";

	/**
	 * 公告ID
	 */
	public static final String ANNOUNCE_ID = "announce_id";
	/**
	 * 用户阅读标识
	 */
	public static final String ANNOUNCE_FALG = "flag";
	/**
	 * 公告数据
	 */
	public static final String ANNOUNCE_DETAIL = "detail";

	public static AnnounceTable instance = null;

	/**
	 * Creates the table object on the first call and returns that same object on every later call.
	 */
	public static AnnounceTable getInstance() {
		if (instance == null) {
			instance = new AnnounceTable();
		}
		return instance;
	}

	/**
	 * Builds the create statement for three columns: the ID and flag as INTEGER and the detail as
	 * TEXT.
	 */
	protected String initTableSql() {
		appendSql(TABLE_ANNOUNCE, ANNOUNCE_ID, "INTEGER", false);
		appendSql(TABLE_ANNOUNCE, ANNOUNCE_FALG, "INTEGER", false);
		appendSql(TABLE_ANNOUNCE, ANNOUNCE_DETAIL, "TEXT", true);
		return toSqlString();
	}

	/**
	 * An old version of 1 goes through initTable. Any other version passes the table to dropTable
	 * and then executes the create statement from initTableSql.
	 */
	public void updateTable(SQLiteDatabase db, int oldVersion) {
		switch (oldVersion) {
		case 1: {
			initTable(TABLE_ANNOUNCE);
			break;
		}
		default: {
			dropTable(db, TABLE_ANNOUNCE);
			db.execSQL(initTableSql());
			break;
		}
		}
	}

	/**
	 * All saves share one transaction. If any save throws, the exception is printed,
	 * setTransactionSuccessful is skipped, and endTransaction in finally rolls back the whole
	 * batch, so the result is false.
	 */
	public boolean saveAnnounces(SQLiteDatabase db,
			List<AnnouncementDto> listAnn) {
		boolean result = false;
		try {
			db.beginTransaction();
			for (AnnouncementDto annDto : listAnn) {
				boolean isRead = false;
				// A null read state from the server is treated as unread.
				if (annDto.getIsRead() != null) {
					isRead = annDto.getIsRead();
				}
				saveAnnounce(db, annDto, isRead);
			}
			db.setTransactionSuccessful();
			result = true;
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		} finally {
			db.endTransaction();
		}
	}

	public long saveAnnounce(SQLiteDatabase db, AnnouncementDto annDto,
			boolean isRead) {
		// Sets the read state on the DTO before it is serialized, so the JSON in the detail column
		// matches the flag column.
		annDto.setIsRead(isRead);
		ContentValues values = new ContentValues();
		values.put(ANNOUNCE_ID, annDto.getDataId());
		values.put(ANNOUNCE_DETAIL, getGsonInstance().toJson(annDto));
		// On an update the flag is written only when it is true, so a row already marked read
		// stays read when it is saved again as unread.
		if (isRead) {
			values.put(ANNOUNCE_FALG, isRead);
		}
		long id = 0;
		// For an update the value is the number of rows changed. For an insert it is the new row
		// ID, or -1 if SQLiteDatabase.insert fails.
		if (existAnnounce(db, annDto)) {
			// 修改公告阅读标识和详情
			id = db.update(TABLE_ANNOUNCE, values, ANNOUNCE_ID + " = ?",
					new String[] { StringUtils.toString(annDto.getDataId()) });
		} else {
			// 新增公告
			values.put(ANNOUNCE_FALG, isRead);
			id = db.insert(TABLE_ANNOUNCE, null, values);
		}
		return id;
	}

	/**
	 * Loads the stored DTO by ID and saves it again with the new read state. The announcement must
	 * already be in the table, because the lookup returns null when it is not.
	 */
	public long saveAnnounce(SQLiteDatabase db, long annId, boolean isRead) {
		AnnouncementDto annDto = findAnnounces(db, annId);
		return saveAnnounce(db, annDto, isRead);
	}

	/**
	 * Returns true when at least one row has the DTO's data ID.
	 */
	public boolean existAnnounce(SQLiteDatabase db, AnnouncementDto annDto) {
		boolean exist = false;
		String[] columns = { ANNOUNCE_ID };
		String selection = ANNOUNCE_ID + " = ?";
		String[] selectionArgs = new String[] { StringUtils.toString(annDto
				.getDataId()) };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = db.query(TABLE_ANNOUNCE, columns, selection,
				selectionArgs, groupBy, having, orderBy);
		if (cursor.moveToFirst()) {
			exist = true;
		}
		closeCursor(cursor);
		return exist;
	}

	public List<AnnouncementDto> findAnnounces(SQLiteDatabase db,
			boolean isRead, int startPos, int pageSize) {
		List<AnnouncementDto> la = new ArrayList<AnnouncementDto>();
		String[] columns = null;
		String selection = ANNOUNCE_FALG + " = ?";
		String[] selectionArgs = new String[] { isRead ? "1" : "0" };
		String groupBy = null;
		String having = null;
		String orderBy = ANNOUNCE_ID + " desc";
		// SQLite reads "offset,count": startPos 20 and pageSize 10 give "20,10", which skips 20
		// rows and returns the next 10, newest ID first.
		String limit = new StringBuilder(String.valueOf(startPos)).append(",")
				.append(pageSize).toString();
		Cursor cursor = db.query(TABLE_ANNOUNCE, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		while (cursor.moveToNext()) {
			try {
				String data = cursor.getString(cursor
						.getColumnIndex(ANNOUNCE_DETAIL));
				AnnouncementDto annDto = getGsonInstance().fromJson(data,
						AnnouncementDto.class);
				la.add(annDto);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		closeCursor(cursor);
		return la;
	}

	/**
	 * Returns null when no row has the ID or when its JSON fails to parse.
	 */
	public AnnouncementDto findAnnounces(SQLiteDatabase db, long annId) {
		String[] columns = null;
		String selection = ANNOUNCE_ID + " = ?";
		String[] selectionArgs = new String[] { StringUtils.toString(annId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String limit = null;
		Cursor cursor = db.query(TABLE_ANNOUNCE, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		AnnouncementDto annDto = null;
		if (cursor.moveToFirst()) {
			try {
				String data = cursor.getString(cursor
						.getColumnIndex(ANNOUNCE_DETAIL));
				annDto = getGsonInstance().fromJson(data,
						AnnouncementDto.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		closeCursor(cursor);
		return annDto;
	}

	/**
	 * The result is true only when the flag column equals 1, and false when no row has the ID.
	 */
	public boolean isAnnounceRead(SQLiteDatabase db, long annId) {
		String[] columns = null;
		String selection = ANNOUNCE_ID + " = ?";
		String[] selectionArgs = new String[] { StringUtils.toString(annId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String limit = null;
		Cursor cursor = db.query(TABLE_ANNOUNCE, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		boolean result = false;
		if (cursor.moveToFirst()) {
			try {
				result = cursor.getInt(cursor.getColumnIndex(ANNOUNCE_FALG)) == 1 ? true
						: false;
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		closeCursor(cursor);
		return result;
	}

	/**
	 * Counts the rows through the cursor size, with only the ID column selected.
	 */
	public int countAnnounce(SQLiteDatabase db, boolean isRead) {
		String selection = ANNOUNCE_FALG + " = ?";
		String[] selectionArgs = new String[] { isRead ? "1" : "0" };
		Cursor cursor = db.query(TABLE_ANNOUNCE,
				new String[] { ANNOUNCE_ID }, selection, selectionArgs, null,
				null, null);
		int result = cursor.getCount();
		closeCursor(cursor);
		return result;
	}
}
