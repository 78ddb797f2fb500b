/*
 * Stores opened books and favourite books in two SQLite tables of the same layout, keyed by book
 * id. save inserts or replaces a row stamped with the current time, so opening a book again moves
 * it to the top. list reads a table newest first into DianDu objects and can split them by day.
 * One helper instance is kept, and it is rebuilt when the application context held by ETMan
 * changes.
 */
package com.lorlero.xiaohaibest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormevex.base.ETMan;
import com.tormevex.diandu.DianDu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Opened books (history) and favourites, one row a book, newest first. */
public class DianDuHSQLDataMan extends SQLiteOpenHelper {
	private static DianDuHSQLDataMan dataMan;
	private final Context context;

	private DianDuHSQLDataMan(Context context) {
		super(context, "xiaohai_diandu.db", null, 1);
		this.context = context;
	}

	/**
	 * Synchronized, so two threads cannot both build a helper; the old helper is closed before it
	 * is replaced.
	 */
	public static synchronized DianDuHSQLDataMan getDbDataManager() {
		Context context = ETMan.getMananger().getContext();
		if (dataMan == null || dataMan.context != context) {
			if (dataMan != null) {
				dataMan.close();
			}
			dataMan = new DianDuHSQLDataMan(context);
		}
		return dataMan;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY, title TEXT, imgUrl TEXT, time INTEGER)");
		// Both tables share one layout, so save and list take the table name as a parameter.
		db.execSQL("CREATE TABLE favorite (id INTEGER PRIMARY KEY, title TEXT, imgUrl TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void save(String table, DianDu book) {
		ContentValues values = new ContentValues();
		values.put("id", book.getId());
		values.put("title", book.getTitle());
		values.put("imgUrl", book.getImgUrl());
		values.put("time", System.currentTimeMillis());
		// CONFLICT_REPLACE on the id primary key keeps one row per book and refreshes its time.
		getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** With byDay, each day's books are led by an entry with id -1 titled with the day. */
	private List<DianDu> list(String table, boolean byDay) {
		List<DianDu> books = new ArrayList<DianDu>();
		// Days follow the device's local calendar, with US-locale digits.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String lastDay = null;
		// rowid breaks ties between rows saved in the same millisecond, putting the later insert
		// first.
		Cursor c = getReadableDatabase().query(table, null, null, null, null, null, "time DESC, rowid DESC");
		while (c.moveToNext()) {
			String day = format.format(new Date(c.getLong(c.getColumnIndex("time"))));
			// Example: rows from days A, A, B give header A, book, book, header B, book.
			if (byDay && !day.equals(lastDay)) {
				DianDu header = new DianDu();
				header.setId(-1);
				header.setTitle(day);
				books.add(header);
				lastDay = day;
			}
			DianDu book = new DianDu();
			book.setId(c.getInt(c.getColumnIndex("id")));
			book.setTitle(c.getString(c.getColumnIndex("title")));
			book.setImgUrl(c.getString(c.getColumnIndex("imgUrl")));
			books.add(book);
		}
		c.close();
		return books;
	}

	public void saveHistoryDianDu(DianDu book) {
		save("history", book);
	}

	public List<DianDu> listHistoryBook() {
		return list("history", false);
	}

	public List<DianDu> listHistoryByDay() {
		return list("history", true);
	}

	public void saveFavoriteDianDu(DianDu book) {
		save("favorite", book);
	}

	public void deleteFavoriteDiandu(DianDu book) {
		getWritableDatabase().delete("favorite", "id=?", new String[] {String.valueOf(book.getId())});
	}

	public boolean isExistBook(int id) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "favorite", "id=?", new String[] {String.valueOf(id)}) > 0;
	}

	public List<DianDu> listFavoriteBook() {
		return list("favorite", false);
	}
}
