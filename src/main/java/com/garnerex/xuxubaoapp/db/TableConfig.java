/*
 * Holds the database file name, version and table name for BLE info, plus SQL statement strings
 * assembled from them by plain concatenation. XuxuCountInsert splices its argument into INSERT
 * text unchanged, so the caller decides exactly what text lands in the statement.
 */
package com.garnerex.xuxubaoapp.db;

public class TableConfig {
	
	// 数据库名
	public static final String BLE_DB_NAME = "bleinfo.db";
	// 数据库版本
	public static final int BLE_DB_VERSION = 1;
	// 表名
	public static final String BLE_table_NAME = "bleinfo";
	// 删除表的语句
	public static final String DROP_BLE_XUXUDETAIL_TABLE_INFO = "drop table if exists "
			+ BLE_table_NAME + ";";
	// 创建表的语句
	public static final String CREATE_BLE_XUXUDETAIL_TABLE_INFO = "CREATE TABLE "
			+ BLE_table_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ "1 INTERGER "
			+ "xuxuinfo"
			+ " TEXT );";
			

	
	// 列字段
	public static final String BLE_XUXU_INFO = "xuxuinfo";
	public static final int BLE_XUXU_COUNT = 1;
	
	//插入设置
	public static  String XuxuCountInsert(String number){
		final String Xxuxucountset =  "INSERT INTO "
				+ BLE_table_NAME
				+ " VALUES ( 1 "
				+ "," +number +" ;";
		return Xxuxucountset;
	}
	//修改设置
	public static final String UPDATA_BLE_XUXU_INFO = "UPDATE "+BLE_table_NAME+"SET "+ BLE_XUXU_INFO +" where Id=1;";
	
}
