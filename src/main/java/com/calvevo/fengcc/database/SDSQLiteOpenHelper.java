/*
 * Opens a SQLite database lazily at the path from getDatabasePath and calls the subclass's
 * onCreate or onUpgrade when the stored version differs from the one passed in, then onOpen.
 * Subclasses can override getDatabasePath to move the file. getWritableDatabase caches the open
 * handle until close(); both methods are synchronized on the helper.
 */
package com.calvevo.fengcc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 与 SQLiteOpenHelper 相同的用法，但数据库文件放在 getDatabasePath 给出的路径（存储卡）上
 */
public abstract class SDSQLiteOpenHelper {
	private final Context mContext;
	private final String mName;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;
	private SQLiteDatabase mDatabase;

	public SDSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		mContext = context;
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	public File getDatabasePath(String name) {
		return mContext.getDatabasePath(name);
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		File file = getDatabasePath(mName);
		// Parent folders are created first because openOrCreateDatabase cannot create a file
		// inside a directory that does not exist.
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, mFactory);
		int version = db.getVersion();
		// Version 0 marks a new file and goes to onCreate; any other mismatch, including a stored
		// version above mNewVersion, goes to onUpgrade. The schema work and setVersion share one
		// transaction, so if either throws the old version stays and the next open tries again.
		if (version != mNewVersion) {
			db.beginTransaction();
			try {
				if (version == 0) {
					onCreate(db);
				} else {
					onUpgrade(db, version, mNewVersion);
				}
				db.setVersion(mNewVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		// onOpen runs on every fresh open, after any create or upgrade has committed.
		onOpen(db);
		mDatabase = db;
		return db;
	}

	public synchronized void close() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
		mDatabase = null;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public void onOpen(SQLiteDatabase db) {
	}
}
