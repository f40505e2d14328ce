/*
 * Keeps archive records in one SQLite table through a single helper shared by the whole process.
 * Each public method opens the database, runs one operation and closes it again. All of them are
 * synchronized on the instance, so calls do not overlap. Rows are mapped to ArchiveRecord by
 * column name in both read methods.
 */
package com.norvinor.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvinor.library.App;
import com.norvinor.library.db.entity.ArchiveRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = DBHelper.class.getName();

    //数据库名
    private static final String DATABASE_NAME = "com_norvinor_simulator.db";

    //数据库版本号
    private static final int DATABASE_VERSION = 1;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static DBHelper instance = new DBHelper();
    }

    public static DBHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 构造函数
     */
    private DBHelper() {
        // Needs the App context to exist by the first getInstance call.
        super(App.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The id comes from the caller, not from autoincrement. The three DATETIME columns default to
     * the insert time. An explicitly stored null overrides the default, so a null fileTime or
     * uploadTime from insertOrUpdateArchive is saved as NULL.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建存档数据表
        db.execSQL("CREATE TABLE archive("
                + "id INTEGER PRIMARY KEY,"
                + "name TEXT,"
                + "content TEXT,"
                + "localPicturePath TEXT,"
                + "localFilePath TEXT,"
                + "fileTime DATETIME DEFAULT CURRENT_TIMESTAMP,"
                + "uploadTime DATETIME DEFAULT CURRENT_TIMESTAMP,"
                + "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP"
                + ")");
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 插入或者更新
     */
    public synchronized void insertOrUpdateArchive(ArchiveRecord archive) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", archive.getId());
        values.put("name", archive.getName());
        values.put("content", archive.getContent());
        values.put("localPicturePath", archive.getLocalPicturePath());
        values.put("localFilePath", archive.getLocalFilePath());
        values.put("fileTime", archive.getFileTime());
        values.put("uploadTime", archive.getUploadTime());
        // 先更新
        int count = db.update("archive", values, "id = ?",
                new String[]{String.valueOf(archive.getId())});
        if (count <= 0) {
            // 更新失败再尝试插入
            db.insert("archive", null, values);
        }
        // Closed after each call; the next call opens it again through getWritableDatabase.
        db.close(); // Closing database
    }

    /**
     * 删除存档
     */
    public synchronized int deleteArchive(int id) {
        // Returns the number of rows deleted: 0 when the id is absent, at most 1 because id is the
        // primary key.
        SQLiteDatabase db = getWritableDatabase();
        int count = db.delete("archive", "id = ?",
                new String[]{String.valueOf(id)});
        db.close();
        return count;
    }

    /**
     * 获取所有存档
     */
    public synchronized List<ArchiveRecord> getAllArchives() {
        List<ArchiveRecord> archiveList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        // No ORDER BY is given, so the list follows whatever order SQLite returns.
        Cursor cursor = db.query("archive", null, null, null, null, null, null);

        // An empty table makes moveToFirst false and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String fileTime = cursor.getString(cursor.getColumnIndex("fileTime"));
                String localPicturePath = cursor.getString(cursor.getColumnIndex("localPicturePath"));
                String localFilePath = cursor.getString(cursor.getColumnIndex("localFilePath"));
                String uploadTime = cursor.getString(cursor.getColumnIndex("uploadTime"));
                String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
                ArchiveRecord archive = new ArchiveRecord(id, name, content, fileTime, localPicturePath,
                        localFilePath, uploadTime, timestamp);
                archiveList.add(archive);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close(); // Closing database

        return archiveList;
    }

    /**
     * 获取存档
     */
    public synchronized ArchiveRecord getArchive(int id) {
        // Returns null when no row has this id.
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query("archive", null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        ArchiveRecord archive = null;
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String fileTime = cursor.getString(cursor.getColumnIndex("fileTime"));
            String localPicturePath = cursor.getString(cursor.getColumnIndex("localPicturePath"));
            String localFilePath = cursor.getString(cursor.getColumnIndex("localFilePath"));
            String uploadTime = cursor.getString(cursor.getColumnIndex("uploadTime"));
            String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
            archive = new ArchiveRecord(id, name, content, fileTime, localPicturePath, localFilePath, uploadTime, timestamp);
        }

        cursor.close();
        db.close(); // Closing database
        return archive;
    }

    /**
     * 获取存档名称
     */
    public synchronized String getArchiveName(int id) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query("archive", new String[]{"name"}, "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // Stays "" when no row matches; a stored NULL name returns null.
        String name = "";
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
        }

        cursor.close();
        db.close(); // Closing database
        return name;
    }

    /**
     * 获取存档记录数
     */
    public synchronized int getArchivesCount() {
        SQLiteDatabase db = getReadableDatabase();

        // Counts by loading every row into a cursor and reading its size.
        Cursor cursor = db.rawQuery("SELECT  * FROM archive", null);

        int count = cursor.getCount();

        cursor.close();
        db.close();

        // return count
        return count;
    }
}
