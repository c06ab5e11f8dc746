/*
 * Stores per-thread download progress in a local SQLite table, one row per download thread and
 * url. Rows record start, end and finished positions so that a download can resume. The single
 * instance holds the application context. Every method is synchronized on it, so database access
 * is serialized.
 */
package com.sollanex.tkb.update.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollanex.tkb.update.ThreadInfo;
import com.sollanex.tkb.update.dao.ThreadDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 用SQLite保存下载线程信息（断点续传）
 */
public class SqliteThreadDao implements ThreadDao {
    private static final String DB_NAME = "download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "thread_info";

    private static SqliteThreadDao instance;
    private final DBHelper helper;

    private SqliteThreadDao(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        helper = new DBHelper(context.getApplicationContext());
    }

    /**
     * The first caller's context builds the instance; the context passed in later calls is
     * ignored.
     */
    public static synchronized SqliteThreadDao getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteThreadDao(context);
        }
        return instance;
    }

    @Override
    public synchronized void insertThread(ThreadInfo threadInfo) {
        ContentValues values = new ContentValues();
        values.put("thread_id", threadInfo.getId());
        values.put("url", threadInfo.getUrl());
        values.put("start_pos", threadInfo.getStart());
        values.put("end_pos", threadInfo.getEnd());
        values.put("finished", threadInfo.getFinished());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public synchronized void deleteByUrl(String url) {
        // Removes progress for every thread of the url at once, e.g. once the download is complete
        // or is to start from scratch.
        helper.getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }

    @Override
    public synchronized void updateFinished(int threadId, String url, int finished) {
        ContentValues values = new ContentValues();
        values.put("finished", finished);
        // Matches on both url and thread id, because thread ids repeat across different downloads.
        helper.getWritableDatabase().update(TABLE, values, "url = ? and thread_id = ?",
                new String[]{url, String.valueOf(threadId)});
    }

    @Override
    public synchronized List<ThreadInfo> queryByUrl(String url) {
        List<ThreadInfo> list = new ArrayList<>();
        // Sorted by thread_id so the list order matches thread order. The getInt and getString
        // indices below follow this projection order.
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"thread_id", "url", "start_pos", "end_pos", "finished"},
                "url = ?", new String[]{url}, null, null, "thread_id");
        try {
            while (cursor.moveToNext()) {
                list.add(new ThreadInfo(cursor.getInt(0), cursor.getString(1),
                        cursor.getInt(2), cursor.getInt(3), cursor.getInt(4)));
            }
        } finally {
            // The cursor is closed even if building a ThreadInfo throws.
            cursor.close();
        }
        return list;
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE + "(_id integer primary key autoincrement,"
                    + " thread_id integer, url text, start_pos integer, end_pos integer, finished integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops saved progress on any version change, so unfinished downloads restart from
            // zero.
            db.execSQL("drop table if exists " + TABLE);
            onCreate(db);
        }
    }
}
