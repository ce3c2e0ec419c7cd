/*
 * Wraps one SQLite database file holding two fixed tables and offers synchronized query, insert,
 * delete and update helpers. Each helper gets the shared handle through getDatabase, which opens
 * it once and caches it in the public db field. Insert and update helpers first run a one-row
 * query to learn the table's column names. They then copy only the map entries whose keys match a
 * column, as strings, into ContentValues. Most helpers catch and print exceptions, so a failure
 * yields a null cursor or a skipped write instead of an error.
 */
package com.wj.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbManager extends SQLiteOpenHelper{
	private static String dbName = "iis_jct.db";
	public SQLiteDatabase db;
	//默认表数组
	private String[] table = {
		" search(id integer primary key autoincrement," +
				"title varchar(64)," +
				"type integer) " ,
				
		" user(id integer primary key autoincrement," +
				"userLoginStatus varchar(32)," +
				"userEncode varchar(256)," +
				"userName varchar(32)," +
				"userPassword varchar(32)," +
				"nickName varchar(32)," +
				"email varchar(256)," +
				"mobile varchar(32)," +
				"status varchar(32)) "
	};
	//默认表名
	private String[] tables = {"search", "user"};
	public DbManager(Context context) {
		// Schema version 2; because onUpgrade is empty, a file created under an older version
		// keeps its existing tables unchanged.
		super(context, dbName, null, 2);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	@Override
	public synchronized void onCreate(SQLiteDatabase db) {
		// Caching the handle passed in during creation lets getDatabase reuse it instead of
		// opening the database again.
		this.db = db;
		try {
			if(table != null){
				for (int i = 0; i < table.length; i++) {
					// Each array entry is the rest of a create statement; an SQLException ends the
					// whole loop, so entries after the failing one are not created.
					db.execSQL(" create table " + table[i]);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得一个数据库访问实例
	 * @return db
	 */
	public synchronized SQLiteDatabase getDatabase(){
		try {
			// If opening throws, db stays null and null is returned; callers then throw a
			// NullPointerException on db, which their own catch blocks print.
			if(db == null)
				db = getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}
	
	/**
	 * 查询全部
	 * @param tableName 数据表名
	 * @return cur 数据库查询引用对象
	 */
	public synchronized Cursor query(String tableName){
		Cursor c = null;
		try {
			db = getDatabase();
			// Null columns and selection select every column of every row.
			c = db.query(tableName, null, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * 根据条件查询全部
	 * @param tableName 数据表名
	 * @param where 条件语句
	 * @return cur 数据库查询引用对象
	 */
	public synchronized Cursor query(String tableName, String where){
		Cursor c = null;
		try {
			db = getDatabase();
			c = db.query(tableName, null, where, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * 根据条件查询部分
	 * @param tableName 数据表名
	 * @param where 条件语句
	 * @return cur 数据库查询引用对象
	 */
	public synchronized Cursor query(String tableName, String where, int limit){
		Cursor c = null;
		try {
			db = getDatabase();
			// The limit is passed as text, for example 1 becomes "1".
			c = db.query(tableName, null, where, null, null, null, null, limit + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * 根据条件，以及排序查询全部
	 * @param tableName 数据表名
	 * @param where 条件语句
	 * @param orderBy 排序字段
	 * @return cur 数据库查询引用对象
	 */
	public synchronized Cursor query(String tableName, String where, String orderBy){
		Cursor c = null;
		try {
			db = getDatabase();
			// The suffix makes sorting case-insensitive and descending, for example "title"
			// becomes "title collate NOCASE DESC", so orderBy must be a single column expression.
			c = db.query(tableName, null, where, null, null, null, orderBy + " collate NOCASE DESC", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * 根据条件，以及排序查询部分
	 * @param tableName 数据表名
	 * @param where 条件语句
	 * @param orderBy 排序字段
	 * @return cur 数据库查询引用对象
	 */
	public synchronized Cursor query(String tableName, String where, int limit, String orderBy){
		Cursor c = null;
		try {
			db = getDatabase();
			c = db.query(tableName, null, where, null, null, null, orderBy + " collate NOCASE DESC", limit + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * 插入一个数据
	 * @param tableName 表名
	 * @param map 以键值对的形式传入需要保存的数据
	 */
	public synchronized void insert(String tableName, Map<String, Object> map){
		try {
			db = getDatabase();
			// A one-row query exposes the column names even when the table has no rows; if the
			// query returned null, getColumnNames throws and nothing is inserted.
			Cursor c = query(tableName, null, 1);
			String[] columns = c.getColumnNames();
			c.close();
			ContentValues values = new ContentValues();
			if(columns != null){
				for(int i = 0; i < columns.length; i++){
					Object obj = map.get(columns[i]);
					// Map keys that are not columns are ignored, and columns with no value are
					// left out so the table default applies; for example Integer 3 is stored as
					// "3".
					if(obj != null)values.put(columns[i], obj + "");
				}
			}
			db.insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 批量插入
	 * @param tableName 表名
	 * @param list 以键值对的形式传入需要保存的队列数据
	 */
	public synchronized void insertTotal(String tableName, List<Map<String, Object>> list){
		try {
			db = getDatabase();
			// Column names are read once and reused for every map in the list.
			Cursor c = query(tableName, null, 1);
			String[] columns = c.getColumnNames();
			c.close();
			if(list != null){
				for(int m = 0; m < list.size(); m++){
					ContentValues values = new ContentValues();
					if(columns != null){
						for(int i = 0; i < columns.length; i++){
							Object obj = list.get(m).get(columns[i]);
							if(obj != null)values.put(columns[i], obj + "");
						}
					}
					// Each map becomes its own insert call; a null list inserts nothing.
					db.insert(tableName, null, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除所有默认表的数据
	 */
	public synchronized void delAll(){
		try {
			if(tables != null){
				for(int i = 0; i < tables.length; i++){
					// del catches its own exceptions, so a failure on one table does not stop the
					// others from being cleared.
					del(tables[i]);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除所有
	 * @param tableName 数据表名
	 */
	public synchronized void del(String tableName){
		try {
			db = getDatabase();
			// A null where clause deletes every row.
			db.delete(tableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 根据条件删除
	 * @param tableName 数据表名
	 * @param colume 判断字段
	 * @param rule 判断规则
	 * @param value 判断值
	 */
	public synchronized void del(String tableName, String colume, String rule, String value){
		try {
			db = getDatabase();
			// The column and operator are joined as text and only the value is bound, for example
			// ("type", "=", "2") gives "type=?" with "2" as the argument.
			db.delete(tableName, colume + rule + "?", new String[] {value});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新全部数据
	 * @param tableName 表名
	 * @param map 以键值对的形式传入需要更新的数据
	 */
	public synchronized void update(String tableName, Map<String, Object> map){
		try {
			db = getDatabase();
			Cursor c = query(tableName, null, 1);
			String[] columns = c.getColumnNames();
			c.close();
			ContentValues values = new ContentValues();
			if(columns != null){
				for(int i = 0; i < columns.length; i++){
					// id and title are never written here; updateTotal uses title to find the row
					// to update.
					if(!columns[i].equals("id") &&
							!columns[i].equals("title")){
						Object obj = map.get(columns[i]);
						if(obj != null)values.put(columns[i], obj + "");
					}
				}
			}
			// A null where clause applies the same values to every row in the table.
			db.update(tableName, values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据条件更新符合条件的数据
	 * @param tableName 表名
	 * @param map 以键值对的形式传入需要更新的数据
	 * @param where 更新条件
	 */
	public synchronized void update(String tableName, Map<String, Object> map, String where){
		try {
			db = getDatabase();
			Cursor c = query(tableName, null, 1);
			String[] columns = c.getColumnNames();
			c.close();
			ContentValues values = new ContentValues();
			if(columns != null){
				for(int i = 0; i < columns.length; i++){
					if(!columns[i].equals("id") &&
							!columns[i].equals("title")){
						Object obj = map.get(columns[i]);
						if(obj != null)values.put(columns[i], obj + "");
					}
				}
			}
			// The where text is used as given, with no bound arguments.
			db.update(tableName, values, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 批量更新相同属性表的数据
	 * @param tableName 表名
	 * @param list 以键值对的形式传入需要保存的队列数据
	 */
	public synchronized void updateTotal(String tableName, List<Map<String, Object>> list){
		try {
			db = getDatabase();
			Cursor c = query(tableName, null, 1);
			String[] columns = c.getColumnNames();
			c.close();
			if(list != null){
				for(int m = 0; m < list.size(); m++){
					ContentValues values = new ContentValues();
					if(columns != null){
						for(int i = 0; i < columns.length; i++){
							if(!columns[i].equals("id") &&
									!columns[i].equals("title")){
								Object obj = list.get(m).get(columns[i]);
								if(obj != null)values.put(columns[i], obj + "");
							}
						}
					}
					// Each row is matched by its title, with quotes doubled so O'Neil becomes
					// 'O''Neil'; a map with no title gives the text "null", which then matches
					// title 'null'.
					db.update(tableName, values, "title = '" + cleanSql(list.get(m).get("title") + "") + "'", null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取字段内容
	 * @param c 数据库引用游标
	 * @param colume 需要取出的字段名称
	 * @return param 字段内容
	 */
	public synchronized String getString(Cursor c, String colume){
		String param = null;
		int index = c.getColumnIndex(colume);
		// getColumnIndex returns -1 for an unknown column, in which case null is returned.
		if(index != -1)param = c.getString(index);
		return param;
	}
	
	/**
	 * 清洗sql语句
	 * @param str 原字符串
	 * @return dest 目标字符串
	 */
	public synchronized String cleanSql(String str) {
		String dest = null;
		if (str != null) {
			Pattern p = Pattern.compile("'");
			Matcher m = p.matcher(str);
			// Doubling single quotes lets the text sit inside a quoted SQL literal, for example
			// it's becomes it''s; null input returns null.
			dest = m.replaceAll("''");
		}
		return dest;
	}
}
