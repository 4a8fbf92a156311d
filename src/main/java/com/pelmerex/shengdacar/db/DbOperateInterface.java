/*
 * Declares add, delete, update and query operations on one table, taking ContentValues, where
 * clauses with bound arguments and the usual query parts.
 */
package com.pelmerex.shengdacar.db;

import android.content.ContentValues;
import android.database.Cursor;

public interface DbOperateInterface {
	void Add(ContentValues contentValues);
	void Delete(String where, String[] args);
	void Update(ContentValues contentValues, String where, String[] args);
	Cursor Query(String[] columns,String selection,String[]selectionArgs,String groupBy,String having,String orderBy);
}
