/*
 * Persists DownloadInfo rows and their per-thread byte spans in two SQLite tables and rebuilds the
 * objects on read. Writes use insert-or-replace on the primary key, so add and update are the same
 * upsert. Reads select by status or id, order by create_at and attach each download's thread rows
 * ordered by thread id. Public methods synchronize on this helper, except add and addThread, which
 * delegate to synchronized methods.
 */
package com.renrimex.family.sd.dl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrimex.family.ads.DownloadConfig;
import com.renrimex.family.ads.DownloadDao;
import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.domain.DownloadThreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of downloads (file config.getDbName()) and their thread spans. Finished downloads
 * (status 5) are getAllDownloads, the others getTasks.
 */
public class DefaultDownloadDBController extends SQLiteOpenHelper implements DownloadDao {

    public static final String TABLE_INFO = "download_info";
    public static final String TABLE_THREAD = "download_thread_info";

    public DefaultDownloadDBController(Context context, DownloadConfig config) {
        // Schema version 1 with a null cursor factory. onUpgrade does nothing, so raising this
        // number would leave the old tables as they are.
        super(context, config.getDbName(), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id holds the download id text, built as the URL's MD5 by DownloadInfo.Builder. The
        // booleans are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + TABLE_INFO + " (_id TEXT PRIMARY KEY, pid TEXT, uri TEXT, icon TEXT,"
                + " title TEXT, pkgname TEXT, report_info TEXT, path TEXT, suffix TEXT, create_at INTEGER,"
                + " size INTEGER, progress INTEGER, status INTEGER, support_ranges INTEGER,"
                + " auto_install INTEGER, with_notify INTEGER)");
        // The key is composite because thread numbers restart for each download: thread 0 of two
        // downloads are separate rows, while writing thread 0 of the same download again replaces
        // its row.
        db.execSQL("CREATE TABLE " + TABLE_THREAD + " (_id INTEGER, download_info_id TEXT, uri TEXT,"
                + " start INTEGER, end INTEGER, progress INTEGER, PRIMARY KEY (_id, download_info_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized List<DownloadInfo> getTasks() {
        // Every status except 5, for example paused (4) or failed (6), counts as a task still to
        // run.
        return query("status != ?", "5");
    }

    @Override
    public synchronized List<DownloadInfo> getAllDownloads() {
        return query("status = ?", "5");
    }

    @Override
    public synchronized DownloadInfo findById(String id) {
        List<DownloadInfo> list = query("_id = ?", id);
        // _id is the primary key, so at most one row matches; the result is null when none does.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public synchronized void update(DownloadInfo download) {
        ContentValues values = new ContentValues();
        values.put("_id", download.getId());
        values.put("pid", download.getPid());
        values.put("uri", download.getUri());
        values.put("icon", download.getIcon());
        values.put("title", download.getTitle());
        values.put("pkgname", download.getPkgname());
        values.put("report_info", download.getReportInfo());
        values.put("path", download.getPath());
        values.put("suffix", download.getSuffix());
        values.put("create_at", download.getCreateAt());
        values.put("size", download.getSize());
        values.put("progress", download.getProgress());
        values.put("status", download.getStatus());
        values.put("support_ranges", download.isSupportRanges() ? 1 : 0);
        values.put("auto_install", download.isAutoInstall() ? 1 : 0);
        values.put("with_notify", download.isWithNotify() ? 1 : 0);
        // CONFLICT_REPLACE deletes any row with the same _id and inserts this one, so every column
        // is overwritten. The thread table is not touched.
        getWritableDatabase().insertWithOnConflict(TABLE_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void add(DownloadInfo download) {
        update(download);
    }

    @Override
    public synchronized void updateThread(DownloadThreadInfo threadInfo) {
        ContentValues values = new ContentValues();
        values.put("_id", threadInfo.id);
        values.put("download_info_id", threadInfo.downloadInfoId);
        values.put("uri", threadInfo.getUri());
        values.put("start", threadInfo.getStart());
        values.put("end", threadInfo.getEnd());
        values.put("progress", threadInfo.getProgress());
        // The whole thread row is replaced, including start and end, not just progress.
        getWritableDatabase().insertWithOnConflict(TABLE_THREAD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void addThread(DownloadThreadInfo threadInfo) {
        updateThread(threadInfo);
    }

    @Override
    public synchronized void delete(DownloadInfo download) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_INFO, "_id = ?", new String[]{download.getId()});
        // The thread rows are removed by the same id, so no stale spans remain for a later
        // download of the same URL, which gets the same id.
        db.delete(TABLE_THREAD, "download_info_id = ?", new String[]{download.getId()});
    }

    @Override
    public synchronized void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_INFO, null, null);
        // Clears both tables, finished downloads included.
        db.delete(TABLE_THREAD, null, null);
    }

    private List<DownloadInfo> query(String selection, String arg) {
        List<DownloadInfo> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // A null column list returns all columns. Rows are ordered by create_at ascending, so
        // older downloads come first.
        Cursor c = db.query(TABLE_INFO, null, selection, new String[]{arg}, null, null, "create_at");
        try {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.id = c.getString(c.getColumnIndexOrThrow("_id"));
                info.pid = c.getString(c.getColumnIndexOrThrow("pid"));
                info.uri = c.getString(c.getColumnIndexOrThrow("uri"));
                info.icon = c.getString(c.getColumnIndexOrThrow("icon"));
                info.title = c.getString(c.getColumnIndexOrThrow("title"));
                info.pkgname = c.getString(c.getColumnIndexOrThrow("pkgname"));
                info.reportInfo = c.getString(c.getColumnIndexOrThrow("report_info"));
                info.path = c.getString(c.getColumnIndexOrThrow("path"));
                info.suffix = c.getString(c.getColumnIndexOrThrow("suffix"));
                info.createAt = c.getLong(c.getColumnIndexOrThrow("create_at"));
                info.size = c.getLong(c.getColumnIndexOrThrow("size"));
                info.progress = c.getLong(c.getColumnIndexOrThrow("progress"));
                info.status = c.getInt(c.getColumnIndexOrThrow("status"));
                // Only exactly 1 reads as true, matching the 1 or 0 that update writes.
                info.supportRanges = c.getInt(c.getColumnIndexOrThrow("support_ranges")) == 1;
                info.autoInstall = c.getInt(c.getColumnIndexOrThrow("auto_install")) == 1;
                info.withNotify = c.getInt(c.getColumnIndexOrThrow("with_notify")) == 1;
                // The nested thread query runs on the same database while the outer cursor is
                // open. A download without thread rows gets an empty list, never null.
                info.downloadThreadInfos = queryThreads(db, info.id);
                list.add(info);
            }
        } finally {
            // Closing in finally releases the cursor even when a column lookup throws.
            c.close();
        }
        return list;
    }

    private List<DownloadThreadInfo> queryThreads(SQLiteDatabase db, String downloadInfoId) {
        List<DownloadThreadInfo> list = new ArrayList<>();
        Cursor c = db.query(TABLE_THREAD, null, "download_info_id = ?", new String[]{downloadInfoId},
                null, null, "_id");
        try {
            while (c.moveToNext()) {
                // Thread progress is not a constructor parameter, so it is set right after
                // construction.
                DownloadThreadInfo t = new DownloadThreadInfo(c.getInt(c.getColumnIndexOrThrow("_id")),
                        downloadInfoId, c.getString(c.getColumnIndexOrThrow("uri")),
                        c.getLong(c.getColumnIndexOrThrow("start")), c.getLong(c.getColumnIndexOrThrow("end")));
                t.setProgress(c.getLong(c.getColumnIndexOrThrow("progress")));
                list.add(t);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
