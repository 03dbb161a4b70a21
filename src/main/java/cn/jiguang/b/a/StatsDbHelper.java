/*
 * One helper per process, built on the application context, keeps the SQLite table of call
 * statistics with one row per record_key. Writers add a row with insertRecord and change it with
 * updateRecord. Readers get one row as a StatsRecord through findRecord, or a cursor over failed
 * or successful rows to read with readRecord. tryLock and unlock give callers a read/write lock
 * for grouping these steps, but the database methods do not take it themselves.
 */
package cn.jiguang.b.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The call statistics table. A row whose summed status is 0 had only successful calls and
 * carries duration buckets; the others are reported without them. The queries give a cursor
 * already on its first row, or null when there is none.
 */
public final class StatsDbHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "cn_jiguang_stats.db";
    static final String TABLE = "stats";
    /**
     * The order of these names is the cursor's column order, which readRecord reads by index 0 to
     * 10, and the order values() fills, so a change here must be made in all three.
     */
    static final String[] COLUMNS = { "record_key", "device_id", "group_id", "version", "request_id",
            "status", "count", "quick", "avg", "slow", "extra" };
    private static StatsDbHelper instance;
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    private StatsDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized StatsDbHelper getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context lets the single instance outlive the activity or
            // service that first asked for it.
            instance = new StatsDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (record_key TEXT PRIMARY KEY, device_id TEXT, group_id TEXT,"
                + " version TEXT, request_id TEXT, status INTEGER, count INTEGER, quick INTEGER,"
                + " avg INTEGER, slow INTEGER, extra INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean tryLock(boolean write) {
        try {
            // Waits at most one second; false means the lock was not taken, and then unlock must
            // not be called.
            return (write ? rwLock.writeLock() : rwLock.readLock()).tryLock(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag, and the caller
            // only sees false.
            return false;
        }
    }

    /**
     * Must release the same kind of lock that tryLock took; releasing a lock not held throws
     * IllegalMonitorStateException.
     */
    public void unlock(boolean write) {
        (write ? rwLock.writeLock() : rwLock.readLock()).unlock();
    }

    private static ContentValues values(String key, String deviceId, String groupId, String version,
            String requestId, int status, int count, int quick, int avg, int slow, int extra) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[0], key);
        values.put(COLUMNS[1], deviceId);
        values.put(COLUMNS[2], groupId);
        values.put(COLUMNS[3], version);
        values.put(COLUMNS[4], requestId);
        values.put(COLUMNS[5], status);
        values.put(COLUMNS[6], count);
        values.put(COLUMNS[7], quick);
        values.put(COLUMNS[8], avg);
        values.put(COLUMNS[9], slow);
        values.put(COLUMNS[10], extra);
        return values;
    }

    public long insertRecord(String key, String deviceId, String groupId, String version, String requestId,
            int status, int count, int quick, int avg, int slow, int extra) {
        // record_key is the primary key, so inserting a key that already exists fails and insert
        // returns -1 instead of a row id.
        return getWritableDatabase().insert(TABLE, null,
                values(key, deviceId, groupId, version, requestId, status, count, quick, avg, slow, extra));
    }

    public int updateRecord(String key, String deviceId, String groupId, String version, String requestId,
            int status, int count, int quick, int avg, int slow, int extra) {
        // Returns the number of rows changed, which is 0 when no row has the key, so a caller can
        // fall back to insertRecord.
        return getWritableDatabase().update(TABLE,
                values(key, deviceId, groupId, version, requestId, status, count, quick, avg, slow, extra),
                COLUMNS[0] + " = ?", new String[] { key });
    }

    public StatsRecord findRecord(String key) {
        // query has already moved the cursor to its first row, so readRecord reads it directly; a
        // null cursor means no row matched.
        Cursor cursor = query(COLUMNS[0] + " = ?", new String[] { key });
        if (cursor == null) {
            return null;
        }
        try {
            return readRecord(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Rows of successful calls (true) or of calls that failed (false). */
    public int countRecords(boolean successful) {
        // The cast to int keeps only the low 32 bits of the long count.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE,
                successful ? "status = 0" : "status <> 0");
    }

    /** Rows with failed calls. */
    public Cursor queryApiRecords() {
        return query("status <> 0", null);
    }

    /** Rows of successful calls, with their duration buckets. */
    public Cursor queryPageRecords() {
        return query("status = 0", null);
    }

    private Cursor query(String selection, String[] args) {
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, null);
        // An empty result is closed here and turned into null, so callers never get an empty
        // cursor and close only the ones they receive.
        if (cursor.moveToFirst()) {
            return cursor;
        }
        cursor.close();
        return null;
    }

    public static StatsRecord readRecord(Cursor cursor) {
        try {
            // Reads the row the cursor is on by column index; any failure, such as a cursor past
            // its last row, gives null instead of an exception.
            return new StatsRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6),
                    cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10));
        } catch (Exception e) {
            return null;
        }
    }
}
