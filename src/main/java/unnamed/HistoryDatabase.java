/*
 * Wraps an SQLite database holding a History table of encrypted entries and reads dictionary rows
 * from a Words table. History content goes through CryptoUtil.encrypt on insert and decrypt on
 * read, while Words descriptions are decrypted with a separate key and stripped of script, style
 * and iframe tags. Every query method catches its exceptions and returns the rows collected so
 * far, so a failure shows up as an empty or short list.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HistoryDatabase extends SQLiteOpenHelper {
	public HistoryDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	// Called when no database exists in disk and the helper class needs
	// to create a new one.
	@Override
	public void onCreate(SQLiteDatabase db) {
		// key is the primary key, so inserting an existing key fails; time orders the history
		// lists, newest first.
		db.execSQL("CREATE TABLE History (key VARCHAR(32) PRIMARY KEY,title TEXT,time BigInt,type NVARCHAR(20),content TEXT)");
		db.execSQL("CREATE INDEX IF NOT EXISTS type_idx ON History (type);");
	}

	// Called when there is a database version mismatch meaning that
	// the version of the database on disk needs to be upgraded to
	// the current version.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading throws away all stored history and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS History");
		onCreate(db);
	}

	/**
	 * Returns at most 20 rows whose Name starts with prefix and whose Style equals type, sorted by
	 * Name; the limit is carried inside the orderBy string, and % or _ in prefix act as LIKE
	 * wildcards.
	 */
	public ArrayList searchWords(String prefix, String type) {
		ArrayList result = new ArrayList();
		try {
			SQLiteDatabase db = getReadableDatabase();
			Cursor dbCursor = db.query("Words", new String[]{"UniID", "Name", "Style", "Irregular", "Pronun", "Description"},
					"Name like ? and Style = ?", new String[]{prefix + "%", type},
					null, null, "Name ASC limit 20");
			while (dbCursor.moveToNext()) {
				// Rows are {UniID, Name, "", Style}; the description slot is left empty to keep
				// the row shape used by getWord.
				result.add(new String[] {
						dbCursor.getString(dbCursor.getColumnIndexOrThrow("UniID")),
						dbCursor.getString(dbCursor.getColumnIndexOrThrow("Name")),
						"",
						dbCursor.getString(dbCursor.getColumnIndexOrThrow("Style"))
				});
			}
			dbCursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * Matches word against either UniID or Name, so one call can return several rows, each {UniID,
	 * Name, cleaned description, Style}; a description that fails to decrypt ends the loop and
	 * returns the rows gathered before it.
	 */
	public ArrayList getWord(String word) {
		ArrayList result = new ArrayList();
		try {
			SQLiteDatabase db = getReadableDatabase();
			Cursor dbCursor = db.query("Words", new String[]{ "UniID", "Name", "Style", "Irregular", "Pronun", "Description"},
					"UniID = ? or Name = ?", new String[]{word, word}, null, null, "Name ASC");
			while (dbCursor.moveToNext()) {
				String UniID = dbCursor.getString(dbCursor.getColumnIndexOrThrow("UniID"));
				String Name = dbCursor.getString(dbCursor.getColumnIndexOrThrow("Name"));
				String Style = dbCursor.getString(dbCursor.getColumnIndexOrThrow("Style"));
				// descriptions are stored encrypted
				String desc = AppHelper.stripTags(AppHelper.stripTags(AppHelper.stripTags(CryptoUtil.decryptWithKey(dbCursor.getString(dbCursor.getColumnIndexOrThrow("Description")), "DICT_KEY_16BYTES", "DICT_IV_16_BYTES"), "script"), "style"), "iframe");
				result.add(new String[] {UniID, Name, desc, Style});
			}
			dbCursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the new row id, -1 when SQLite rejects the insert, for example on a duplicate key,
	 * or 0 when opening the database or encryption throws.
	 */
	public long saveHistory(String key, String title, long time, String type, String content) {
		SQLiteDatabase db = null;
		long result = 0;
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("key", key);
			values.put("title", title);
			values.put("time", time);
			values.put("type", type);
			values.put("content", CryptoUtil.encrypt(content));
			result = db.insert("History", null, values);
		} catch(Exception e) {
		}
		return result;
	}
	/**
	 * Same as saveHistory, in the argument order JsBridge.AddToHistory uses: type before title.
	 */
	public long addHistory(String key, String type, long time, String title, String content) {
		return saveHistory(key, title, time, type, content);
	}
	/**
	 * Rows are {key, title, decrypted content, type}; key is the primary key, so there is at most
	 * one row.
	 */
	public ArrayList getHistory(String key) {
		ArrayList result = new ArrayList();
		try {
			SQLiteDatabase db = getReadableDatabase();
			Cursor dbCursor = db.query("History", new String[]{ "key", "title", "type", "content"},
					"key = ?", new String[]{ key}, null, null, "time DESC");
			while (dbCursor.moveToNext()) {
				String _key = dbCursor.getString(dbCursor.getColumnIndexOrThrow("key"));
				String title = dbCursor.getString(dbCursor.getColumnIndexOrThrow("title"));
				String type = dbCursor.getString(dbCursor.getColumnIndexOrThrow("type"));
				String content =  dbCursor.getString(dbCursor.getColumnIndexOrThrow("content"));
				result.add(new String[] { _key, title, CryptoUtil.decrypt(content), type});
			}
			dbCursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * Returns up to 1000 {key, title} pairs for one type, newest first, without reading or
	 * decrypting content.
	 */
	public ArrayList getListHistory(String type) {
		ArrayList result = new ArrayList();
		try {
			SQLiteDatabase db = getReadableDatabase();
			Cursor dbCursor = db.query("History", new String[]{ "key", "title", "type", "content"},
					"type = ?", new String[]{ type}, null, null, "time DESC", "1000");
			while (dbCursor.moveToNext()) {
				String key = dbCursor.getString(dbCursor.getColumnIndexOrThrow("key"));
				String title =dbCursor.getString(dbCursor.getColumnIndexOrThrow("title"));
				result.add(new String[] { key, title});
			}
			dbCursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
