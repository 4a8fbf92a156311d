/*
 * Wraps a SQLiteDatabase taken from WzcxDbOpenHelper and runs insert, delete, update and query on
 * the one table WzcxDbOpenHelper.TABLE_PZ_NAME. openDBConnect has to run first: db stays null
 * until then, and each CRUD method dereferences it, so calling one earlier throws
 * NullPointerException.
 */
package com.pelmerex.shengdacar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 违章查询车牌表pz的增删改查。先openDBConnect，用完closeDBConnect；
 * Query返回的游标在closeDBConnect之前有效
 */
public class WzcxDbOperate implements DbOperateInterface {
	private WzcxDbOpenHelper helper;
	private SQLiteDatabase db;

	public WzcxDbOperate(Context context) {
		helper = new WzcxDbOpenHelper(context, null, null, 0);
	}

	public void openDBConnect() {
		db = helper.getWritableDatabase();
	}

	public void closeDBConnect() {
		// SQLiteOpenHelper.close also closes the database it handed out, so db must not be used
		// afterwards, even though the field still refers to it.
		helper.close();
	}

	@Override
	public void Add(ContentValues contentValues) {
		db.insert(WzcxDbOpenHelper.TABLE_PZ_NAME, null, contentValues);
	}

	@Override
	public void Delete(String where, String[] args) {
		db.delete(WzcxDbOpenHelper.TABLE_PZ_NAME, where, args);
	}

	@Override
	public void Update(ContentValues contentValues, String where, String[] args) {
		db.update(WzcxDbOpenHelper.TABLE_PZ_NAME, contentValues, where, args);
	}

	@Override
	public Cursor Query(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return db.query(WzcxDbOpenHelper.TABLE_PZ_NAME, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}
}
