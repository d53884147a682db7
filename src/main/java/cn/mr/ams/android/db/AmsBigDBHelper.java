/*
 * Stores two lookup sets in a local SQLite database, dictionary entries and reply templates, and
 * reads them back as display beans and DTOs. One shared instance comes from getInstance, and
 * onCreate and onUpgrade set up both tables from the SQL built in createSql. Each save looks up
 * the row by its key first, then updates it if found and inserts it otherwise. Dictionary rows are
 * keyed by id plus dictionary type, and reply templates by id alone. The list methods filter on
 * parent id, or fall back to a default filter when no parent id is given.
 */
package cn.mr.ams.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.mr.ams.android.dto.common.ComboBean;
import cn.mr.ams.android.dto.common.DicCategory;
import cn.mr.ams.android.dto.common.DictionaryDto;
import cn.mr.ams.android.dto.webgis.order.common.ReplyTemplateDto;
import cn.mr.ams.android.exception.UnsupportedValueException;
import cn.mr.ams.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AmsBigDBHelper extends DatabaseHelper{
	public static final String DB_NAME = "ams_big.db";
	
	/**
	 * Lazily created shared instance. Only getInstance assigns it, and the constructor stays
	 * public, so other instances can still be made directly.
	 */
	private static AmsBigDBHelper dbHelper = null;
	
	/**
	 * Every column of both tables is declared TEXT. Numeric ids and types are therefore matched in
	 * queries by passing them as string arguments.
	 */
	private static final String TABLE_DICTIONARY = "t_dictionary";
	private static final String DICTIONARY_ATTRIBUTE = "dic_attribute";
	private static final String DICTIONARY_OBJTYPE = "dic_objtype";
	private static final String DICTIONARY_VALUE = "dic_value";
	private static final String DICTIONARY_TEXT = "dic_text";
	private static final String DICTIONARY_ID = "dic_id";
	private static final String DICTIONARY_PARENTID = "dic_parentid";
	private static final String DICTIONARY_TABLETYPE = "dic_tabletype";
	
	private static final String TABLE_REPLY_TEMPLATE = "t_reply_template";
	private static final String REPLY_TEMPLATE_ID = "reply_id";
	private static final String REPLY_TEMPLATE_PARENTID = "reply_parentid";
	private static final String REPLY_TEMPLATE_TITLE = "reply_title";
	private static final String REPLY_TEMPLATE_DESC = "reply_desc";
	private static final String REPLY_TEMPLATE_DYNAMIC_DESC = "reply_dynamic_desc";
	private static final String REPLY_TEMPLATE_FAILURE_CATEGORYNO = "reply_failure_categoryno";
	private static final String REPLY_TEMPLATE_RANK = "reply_rank";
	private static final String REPLY_TEMPLATE_VALUE = "reply_value";
	
	/**
	 * The first call's Context is kept for the process lifetime and later contexts are ignored.
	 */
	public static AmsBigDBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new AmsBigDBHelper(context, DB_NAME, null, version);
		}
		return dbHelper;
	}
	
	private static final int version = 1;

	public AmsBigDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	protected String createSql(String tableName) {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE " + tableName + "( ");
		builder.append("_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		if (TABLE_DICTIONARY.equals(tableName)) {
			builder.append(DICTIONARY_OBJTYPE).append(" TEXT").
			append(", ").
			append(DICTIONARY_ATTRIBUTE).append(" TEXT").
			append(", ").
			append(DICTIONARY_VALUE).append(" TEXT").
			append(", ").
			append(DICTIONARY_TEXT).append(" TEXT").
			append(", ").
			append(DICTIONARY_ID).append(" TEXT").
			append(", ").
			append(DICTIONARY_PARENTID).append(" TEXT").
			append(", ").
			append(DICTIONARY_TABLETYPE).append(" TEXT ");
		}
		if (TABLE_REPLY_TEMPLATE.equals(tableName)) {
			builder.append(REPLY_TEMPLATE_ID).append(" TEXT").
			append(", ").
			append(REPLY_TEMPLATE_PARENTID).append(" TEXT").
			append(", ").
			append(REPLY_TEMPLATE_TITLE).append(" TEXT").
			append(", ").
			append(REPLY_TEMPLATE_DESC).append(" TEXT").
			append(", ").
			append(REPLY_TEMPLATE_DYNAMIC_DESC).append(" TEXT").
			append(", ").
			append(REPLY_TEMPLATE_FAILURE_CATEGORYNO).append(" TEXT").
			append(", ").
			append(REPLY_TEMPLATE_RANK).append(" TEXT").
			append(", ").
			append(REPLY_TEMPLATE_VALUE).append(" TEXT ");
		}
		builder.append(" )");
		return builder.toString();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are set up on first creation. onUpgrade passes the same two names to
		// updateTable.
		createTable(db, TABLE_REPLY_TEMPLATE);
		createTable(db, TABLE_DICTIONARY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		updateTable(db, TABLE_REPLY_TEMPLATE);
		updateTable(db, TABLE_DICTIONARY);
	}
	
	/**
	 * 保存字典表
	 * @param dicDto
	 * @return
	 * @throws UnsupportedValueException
	 */
	public boolean saveDictionary(DictionaryDto dicDto) throws UnsupportedValueException{
		boolean result = true;
		if (dicDto == null) {
			throw new UnsupportedValueException("字典值为空");
		}
		ContentValues values = new ContentValues();
		values.put(DICTIONARY_ID, dicDto.getId());
		values.put(DICTIONARY_PARENTID, dicDto.getParentId());
		values.put(DICTIONARY_OBJTYPE, dicDto.getObjType());
		values.put(DICTIONARY_ATTRIBUTE, dicDto.getAttribute());
		values.put(DICTIONARY_TEXT, dicDto.getText());
		values.put(DICTIONARY_VALUE, dicDto.getValue());
		values.put(DICTIONARY_TABLETYPE, dicDto.getDicType());
		long saveResult = -1;
		// The lookup uses both id and type, so the same id under two dictionary types gives two
		// separate rows. For id 42 and type 3, an existing row is updated with where arguments
		// {"42","3"}.
		if (findDicById(dicDto.getId(), dicDto.getDicType())) {
			String whereClause = DICTIONARY_ID + " = ? AND " + DICTIONARY_TABLETYPE + " = ?";
			String[] whereArgs = new String[] {StringUtils.toString(dicDto.getId()), 
					StringUtils.toString(dicDto.getDicType())};
			saveResult = getWritableDatabase().update(TABLE_DICTIONARY, values, whereClause, whereArgs);
		}else{
			saveResult = getWritableDatabase().insert(TABLE_DICTIONARY, null, values);
		}
		if (saveResult <= 0) {
			result = false;
		}
		return result;
	}
	
	/**
	 * 保存字典表列表
	 * @param allDicInfos
	 * @return
	 */
	public boolean saveAllDicInfos(List<DictionaryDto> allDicInfos){
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			if (allDicInfos != null) {
				for (DictionaryDto dicDto : allDicInfos) {
					try {
						// A null entry makes saveDictionary throw. That entry is logged and
						// skipped, and the rest still save. The boolean that saveDictionary
						// returns is ignored, so an entry that fails to update or insert does not
						// change the outcome.
						saveDictionary(dicDto);
					} catch (UnsupportedValueException e) {
						e.printStackTrace();
					}
				}
				// The transaction is only marked successful when the list is non-null. A null list
				// still returns true, with nothing written.
				db.setTransactionSuccessful();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
		return false;
	}
	
	/**
	 * 删除字典表数据
	 * @return
	 */
	public boolean deleteDictionarys(){
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = null;
		String[] whereArgs = null;
		// With a null where clause, delete removes every row in the table. The method returns true
		// whatever the count.
		db.delete(TABLE_DICTIONARY, whereClause, whereArgs);
		return true;
	}
	
	/**
	 * 根据字典id,以及字典类型判定主键id是否存在表中
	 * @param id
	 * @param dicTableType
	 * @return
	 */
	public boolean findDicById(long id, int dicTableType){
		boolean isResult = false;
		String[] columns = new String[]{
			DICTIONARY_ID
		};
		String selection = DICTIONARY_ID + " = ? AND " + DICTIONARY_TABLETYPE + " = ?";
		String[] selectionArgs = new String[]{
			StringUtils.toString(id), StringUtils.toString(dicTableType)
		};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getWritableDatabase().query(TABLE_DICTIONARY, columns, 
				selection, selectionArgs, groupBy, having, orderBy);
		if(cursor.moveToFirst()){
			isResult = true;
		}
		closeCursor(cursor);
		return isResult;
	}
	
	/**
	 * 该方法获取结果值需要区分是否为eoms字典表
	 * 如果是eoms字典表那么value和text是一个意思都是要显示的中文
	 * 其他字典表value是值,text是要显示的中文
	 * @param objType
	 * @param attribute
	 * @param dicType
	 * @param parentId
	 * @return
	 */
	public List<ComboBean<String>> listDics(String objType, String attribute, int dicType, Long parentId){
		// Passing null columns returns every column, which the loop below needs in order to read
		// id, value and text.
		List<ComboBean<String>> listResult = new ArrayList<ComboBean<String>>();
		String[] columns = null;
		String selection;
		String[] selectionArgs;
		// A null parentId leaves the parent out of the filter, so entries under any parent match.
		// A non-null parentId adds a fourth argument for dic_parentid.
		if (parentId == null) {
			selection = DICTIONARY_OBJTYPE + " = ? AND " + DICTIONARY_ATTRIBUTE + " = ? AND " + DICTIONARY_TABLETYPE + " = ? ";
			selectionArgs = new String[] {objType, attribute, StringUtils.toString(dicType)};
		}else{
			selection = DICTIONARY_OBJTYPE + " = ? AND " + DICTIONARY_ATTRIBUTE + " = ? AND " + DICTIONARY_TABLETYPE + " = ? AND "
					+ DICTIONARY_PARENTID + " = ? ";
			selectionArgs = new String[] {objType, attribute, StringUtils.toString(dicType),
					StringUtils.toString(parentId)};
		}
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getWritableDatabase().query(TABLE_DICTIONARY, columns, 
				selection, selectionArgs, groupBy, having, orderBy);
		while(cursor.moveToNext()){
			ComboBean<String> comboBean = new ComboBean<String>();
			long dataId = cursor.getLong(cursor.getColumnIndex(DICTIONARY_ID));
			String value = cursor.getString(cursor.getColumnIndex(DICTIONARY_VALUE));
			String text = cursor.getString(cursor.getColumnIndex(DICTIONARY_TEXT));
			comboBean.setDataId(dataId);
			// For the EOMS dictionary category, the stored text is used as both value and text,
			// and dic_value is ignored. For example, a row with value "1" and text "A" gives value
			// "A" under EOMS, and value "1" under other types.
			if (DicCategory.EomsDic.getValue() == dicType) {
				comboBean.setValue(text);
				comboBean.setText(text);
			}else{
				comboBean.setValue(value);
				comboBean.setText(text);
			}
			listResult.add(comboBean);
		}
		closeCursor(cursor);
		return listResult;
	}
	
	/**
	 * 保存模板回复列表
	 * @param listReply
	 * @return
	 */
	public boolean saveReplyTemplates(List<ReplyTemplateDto> listReply){
		boolean result = true;
		try {
			if (listReply != null) {
				for (ReplyTemplateDto replyDto : listReply) {
					try {
						saveReplyTemplate(replyDto);
					} catch (UnsupportedValueException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * 保存模板回复
	 * @param replyDto
	 * @return
	 * @throws UnsupportedValueException
	 */
	public boolean saveReplyTemplate(ReplyTemplateDto replyDto) throws UnsupportedValueException{
		boolean result = true;
		if (replyDto == null) {
			throw new UnsupportedValueException("回复模板为空");
		}
		ContentValues values = new ContentValues();
		values.put(REPLY_TEMPLATE_ID, replyDto.getId());
		values.put(REPLY_TEMPLATE_PARENTID, replyDto.getParentId());
		values.put(REPLY_TEMPLATE_TITLE, replyDto.getTitle());
		values.put(REPLY_TEMPLATE_DESC, replyDto.getDescription());
		values.put(REPLY_TEMPLATE_DYNAMIC_DESC, replyDto.getDynamicDesc());
		values.put(REPLY_TEMPLATE_FAILURE_CATEGORYNO, replyDto.getFailureCategoryNo());
		values.put(REPLY_TEMPLATE_RANK, replyDto.getRank());
		// The DTO's dataId is stored in the reply_value column, and listReplyTemplate reads it
		// back from there with getLong.
		values.put(REPLY_TEMPLATE_VALUE, replyDto.getDataId());
		long saveResult = -1;
		if (findReplyTemplateById(replyDto.getId())) {
			String whereClause = REPLY_TEMPLATE_ID + " = ? ";
			String[] whereArgs = new String[] {StringUtils.toString(replyDto.getId())};
			saveResult = getWritableDatabase().update(TABLE_REPLY_TEMPLATE, values, whereClause, whereArgs);
		}else{
			saveResult = getWritableDatabase().insert(TABLE_REPLY_TEMPLATE, null, values);
		}
		if (saveResult <= 0) {
			result = false;
		}
		return result;
	}
	
	/**
	 * 根据模板回复字典id判断记录是否存在
	 * @param id
	 * @return
	 */
	public boolean findReplyTemplateById(long id){
		boolean isResult = false;
		String[] columns = new String[]{
				REPLY_TEMPLATE_ID
		};
		String selection = REPLY_TEMPLATE_ID + " = ?";
		String[] selectionArgs = new String[]{
				StringUtils.toString(id)
		};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getWritableDatabase().query(TABLE_REPLY_TEMPLATE, columns, 
				selection, selectionArgs, groupBy, having, orderBy);
		if (cursor.moveToFirst()) {
			isResult = true;
		}
		closeCursor(cursor);
		return isResult;
	}
	
	/**
	 * 获取模板回复列表
	 * @param parentId
	 * @return
	 * @throws UnsupportedValueException
	 */
	public List<ReplyTemplateDto> listReplyTemplate(Long parentId) throws UnsupportedValueException{
		List<ReplyTemplateDto> listResult = new ArrayList<ReplyTemplateDto>();
		String[] columns = null;
		
		String selection;
		String[] selectionArgs;
		// With no parentId, the filter selects rows whose rank equals "1". With a parentId, it
		// selects the children of that parent and ignores rank.
		if (parentId == null) {
			selection = REPLY_TEMPLATE_RANK + " = ? ";
			selectionArgs = new String[]{StringUtils.toString(1)};
		}else{
			selection = REPLY_TEMPLATE_PARENTID + " = ? ";
			selectionArgs = new String[]{StringUtils.toString(parentId)};
		}
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getWritableDatabase().query(TABLE_REPLY_TEMPLATE, columns, 
				selection, selectionArgs, groupBy, having, orderBy);
		while(cursor.moveToNext()){
			ReplyTemplateDto replyTempDto = new ReplyTemplateDto();
			replyTempDto.setId(cursor.getLong(cursor.getColumnIndex(REPLY_TEMPLATE_ID)));
			// The parent id is read with getInt, while the id is read with getLong.
			replyTempDto.setParentId(cursor.getInt(cursor.getColumnIndex(REPLY_TEMPLATE_PARENTID)));
			replyTempDto.setTitle(cursor.getString(cursor.getColumnIndex(REPLY_TEMPLATE_TITLE)));
			replyTempDto.setDescription(cursor.getString(cursor.getColumnIndex(REPLY_TEMPLATE_DESC)));
			replyTempDto.setDynamicDesc(cursor.getString(cursor.getColumnIndex(REPLY_TEMPLATE_DYNAMIC_DESC)));
			replyTempDto.setFailureCategoryNo(cursor.getString(cursor.getColumnIndex(REPLY_TEMPLATE_FAILURE_CATEGORYNO)));
			replyTempDto.setRank(cursor.getString(cursor.getColumnIndex(REPLY_TEMPLATE_RANK)));
			replyTempDto.setDataId(cursor.getLong(cursor.getColumnIndex(REPLY_TEMPLATE_VALUE)));
			listResult.add(replyTempDto);
		}
		closeCursor(cursor);
		return listResult;
	}
	
	/**
	 * 删除模板回复字典表所有数据
	 * @return
	 */
	public boolean deleteReplyTemplate(){
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = null;
		String[] whereArgs = null;
		int result = db.delete(TABLE_REPLY_TEMPLATE, whereClause, whereArgs);
		return result < 0 ? false : true;
	}
	
	/**
	 * 判断模板回复表是否为空
	 * @return
	 */
	public boolean isReplyTemplateEmpty(){
		String[] columns = null;
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getWritableDatabase().query(TABLE_REPLY_TEMPLATE, columns, 
				selection, selectionArgs, groupBy, having, orderBy);
		int count = cursor.getCount();
		closeCursor(cursor);
		boolean isResult = false;
		if (count == 0) {
			isResult = true;
		}
		return isResult;
	}
	
	/**
	 * 判断字典表数据是否为空
	 * @return
	 */
	public boolean isDicsInfoEmpty(){
		String[] columns = null;
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cursor = getWritableDatabase().query(TABLE_DICTIONARY, columns, 
				selection, selectionArgs, groupBy, having, orderBy);
		int count = cursor.getCount();
		closeCursor(cursor);
		boolean isResult = false;
		if (count == 0) {
			isResult = true;
		}
		return isResult;
	}
}
