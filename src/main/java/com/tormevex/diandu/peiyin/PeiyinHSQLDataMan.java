/*
 * SQLite store holding one row per line id in the peiyin table; saving a take for a line that is
 * already present replaces the old row. getDbDataManager hands out a single shared helper and
 * builds a new one whenever ETMan's context differs from the one it was made with.
 */
package com.tormevex.diandu.peiyin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormevex.base.ETMan;

/** Keeps the latest follow-read recording of each line. */
public class PeiyinHSQLDataMan extends SQLiteOpenHelper {
	private static PeiyinHSQLDataMan dataMan;
	private final Context context;

	private PeiyinHSQLDataMan(Context context) {
		super(context, "peiyin.db", null, 1);
		this.context = context;
	}

	public static synchronized PeiyinHSQLDataMan getDbDataManager() {
		Context ctx = ETMan.getMananger().getContext();
		// A helper made with an earlier context is replaced rather than reused.
		if (dataMan == null || dataMan.context != ctx) {
			dataMan = new PeiyinHSQLDataMan(ctx);
		}
		return dataMan;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table peiyin (lineId text primary key, contentType text, targetId text, path text, translateText text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void savePeiyin(Peiyin p) {
		ContentValues values = new ContentValues();
		values.put("lineId", p.getLineId());
		values.put("contentType", p.getContentType());
		values.put("targetId", p.getTargetId());
		values.put("path", p.getPath());
		values.put("translateText", p.getTranslateText());
		// lineId is the primary key, so REPLACE drops the old row for the line and inserts the new
		// one.
		getWritableDatabase().insertWithOnConflict("peiyin", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public Peiyin detailPeiyin(String lineId) {
		// The line id is bound as a parameter, not spliced into the SQL.
		Cursor c = getReadableDatabase().rawQuery("select lineId, contentType, targetId, path, translateText from peiyin where lineId = ?",
				new String[]{lineId});
		try {
			// The primary key allows at most one row; null when the line has no take.
			return c.moveToFirst() ? new Peiyin(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)) : null;
		} finally {
			// The cursor is closed on both the found and the not-found paths.
			c.close();
		}
	}
}
