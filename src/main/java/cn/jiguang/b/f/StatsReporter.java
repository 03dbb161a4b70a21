/*
 * Keeps per-call statistics in a local database and uploads the totals as JSON. recordStatistic
 * adds one call to a record keyed by device, request, group and SDK version, creating the record
 * when it is missing and bucketing status-0 calls by duration. flushPendingReports builds a report
 * from two record queries and hands it to DataReporter, then runs a cleanup statement. Each
 * database step holds the helper's lock in one of two modes, and the three synchronized methods
 * lock on the class, so they never overlap within the process. Log tags, JSON keys, the date
 * pattern and the SQL come from the strings table decoded at class load.
 */
package cn.jiguang.b.f;

import android.content.Context;
import android.database.Cursor;

import cn.jiguang.b.a.StatsDbHelper;
import cn.jiguang.b.a.StatsRecord;
import cn.jiguang.core.config.AppConfig;
import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.core.report.DataReporter;
import cn.jiguang.e.IdUtils;
import cn.jiguang.log.Logger;
import cn.jiguang.util.DeviceUtils;
import cn.jiguang.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Statistics reporting manager
 * Handles recording and uploading of call statistics
 */
public final class StatsReporter {

    /**
     * Flush all pending statistics reports
     */
    public static void flushPendingReports(Context context) {
        // A null context does nothing. Otherwise the cleanup still runs after the upload, even
        // when the upload returned early because statistics are disabled or the lock was busy.
        if (context == null) {
            return;
        }

        uploadReports(context);
        deleteExpiredRecords(context);
    }

    /**
     * Record a call statistic
     *
     * @param context Application context
     * @param requestId Request identifier, part of the record key
     * @param duration Call duration, bucketed at 1000 and 3000
     * @param status Call result status; only status 0 is bucketed by duration
     */
    public static synchronized void recordStatistic(
            Context context,
            int requestId,
            long duration,
            int status) {

        Logger.info(strings[14], strings[16]);

        // The key joins device id, request id, group id and SDK version with no separator. The ""
        // pieces add no characters; they only make the int concatenate as text.
        String deviceId = IdUtils.getDeviceId(context);
        String groupId = AppConfig.getGroupId();
        // A missing group id is stored and keyed as an empty string rather than null.
        if (groupId == null) {
            groupId = "";
        }

        String recordKey = deviceId + "" +
                requestId + "" +
                groupId + "" +
                DeviceUtils.getSdkVersion();

        Logger.debug(strings[14], strings[10] + recordKey + strings[15] + duration);

        // For status 0, exactly one bucket is set to 1; any other status sets none. For example,
        // 800 and 1000 fall in the quick bucket, 2500 and 3000 in the avg bucket, and 3001 in the
        // slow bucket.
        int failureQuickCount = 0;
        int failureAvgCount = 0;
        int failureSlowCount = 0;

        if (status == 0) {
            // Categorize by duration
            if (duration <= 1000L) {
                failureQuickCount = 1;
            } else if (duration <= 3000L) {
                failureAvgCount = 1;
            } else {
                failureSlowCount = 1;
            }
        }

        // Any database error is logged as a warning, and that call is dropped rather than thrown
        // to the caller.
        try {
            StatsDbHelper database = StatsDbHelper.getInstance(context);
            StatsRecord record = database.findRecord(recordKey);

            // A new record starts with the given status, a count of 1, the three bucket flags and
            // 0 in the last column.
            if (record == null) {
                // Create new record
                Logger.info(strings[14], strings[13] + recordKey + strings[12]);
                database.insertRecord(
                        recordKey,
                        deviceId,
                        groupId,
                        DeviceUtils.getSdkVersion(),
                        "" + requestId,
                        status,
                        1,
                        failureQuickCount,
                        failureAvgCount,
                        failureSlowCount,
                        0
                );
            } else {
                // Update existing record
                Logger.info(strings[14], strings[13] + recordKey + strings[11]);
                // Totals accumulate: the status is added to the stored status sum, the count grows
                // by one, each bucket adds its flag, and the last column keeps its stored value.
                database.updateRecord(
                        recordKey,
                        deviceId,
                        groupId,
                        DeviceUtils.getSdkVersion(),
                        "" + requestId,
                        status + record.getStatus(),
                        record.getCount() + 1,
                        record.getQuickCount() + failureQuickCount,
                        failureAvgCount + record.getAvgCount(),
                        failureSlowCount + record.getSlowCount(),
                        0 + record.getExtraCount()
                );
            }
        } catch (Exception e) {
            Logger.warn(strings[14], strings[9] + e.getMessage());
        }
    }

    /**
     * Upload all pending statistics reports to server
     */
    private static synchronized void uploadReports(Context context) {
        // Nothing is locked or uploaded while SdkConfig reports statistics as disabled.
        if (!SdkConfig.isStatsEnabled()) {
            return;
        }

        // Acquire the database lock
        StatsDbHelper database = StatsDbHelper.getInstance(context);
        // Upload uses lock mode false, while cleanup uses true. If the lock is not obtained, the
        // method logs and returns without reporting.
        if (!database.tryLock(false)) {
            Logger.error(strings[14], strings[20]);
            return;
        }

        Cursor apiCursor = null;
        Cursor pageCursor = null;

        try {
            // Build report data structure
            JSONObject rootData = new JSONObject();
            // The root object holds the user id, a fixed value from strings[19], the time from
            // AppConfig.getCurrentTime formatted with the pattern in strings[23], and the two
            // countRecords totals.
            rootData.put(strings[21], AppConfig.getUserId());
            rootData.put(strings[27], strings[19]);

            // Format statistics time
            SimpleDateFormat dateFormat = new SimpleDateFormat(strings[23]);
            rootData.put(strings[24], dateFormat.format(new Date(AppConfig.getCurrentTime())));

            // Add statistics summary
            rootData.put(strings[25], database.countRecords(true));
            rootData.put(strings[18], database.countRecords(false));

            // Add basic records
            JSONArray basicStats = new JSONArray();
            // The do-while reads the row the cursor is on before the first moveToNext. A null
            // cursor leaves the array empty, but the array is still added to the root.
            apiCursor = database.queryApiRecords();
            if (apiCursor != null) {
                do {
                    StatsRecord record = StatsDbHelper.readRecord(apiCursor);
                    // Rows that read as null or have an empty key are logged and skipped. Every
                    // other row is added in the five-field basic form.
                    if (record == null || StringUtils.isEmpty(record.getKey())) {
                        Logger.debug(strings[14], strings[28]);
                    } else {
                        basicStats.put(toBasicJson(record));
                    }
                } while (apiCursor.moveToNext());
                apiCursor.close();
            }
            rootData.put(strings[29], basicStats);

            // Add full records
            JSONArray pageStats = new JSONArray();
            // Same loop over the second query, but each row uses the full form with its duration
            // buckets.
            pageCursor = database.queryPageRecords();
            if (pageCursor != null) {
                do {
                    StatsRecord record = StatsDbHelper.readRecord(pageCursor);
                    if (record == null || StringUtils.isEmpty(record.getKey())) {
                        Logger.debug(strings[14], strings[17]);
                    } else {
                        pageStats.put(toFullJson(record));
                    }
                } while (pageCursor.moveToNext());
                pageCursor.close();
            }
            rootData.put(strings[22], pageStats);

            // Upload data
            DataReporter.report(context, rootData);

        } catch (JSONException e) {
            // Both catch blocks log the same way, so a JSON error and any other failure both end
            // the upload without reporting.
            Logger.error(strings[14], strings[26] + e.getMessage());
        } catch (Exception e) {
            Logger.error(strings[14], strings[26] + e.getMessage());
        } finally {
            // Always cleanup resources
            if (apiCursor != null) {
                apiCursor.close();
            }
            if (pageCursor != null) {
                pageCursor.close();
            }
            database.unlock(false);
        }
    }

    /**
     * Delete expired statistics records
     */
    private static synchronized void deleteExpiredRecords(Context context) {
        StatsDbHelper database = StatsDbHelper.getInstance(context);

        // Cleanup needs lock mode true. If that lock is unavailable, it logs and skips the
        // statement.
        if (!database.tryLock(true)) {
            Logger.error(strings[32], strings[30]);
            return;
        }

        // The whole statement comes from strings[33], with no bound arguments.
        String sql = strings[33];

        try {
            database.getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
            // Execution errors are only logged, and the finally block still releases the lock.
            Logger.error(strings[32], strings[31] + e.getMessage());
        } finally {
            database.unlock(true);
        }
    }

    /**
     * Convert StatsRecord to JSONObject (basic version)
     */
    private static JSONObject toBasicJson(StatsRecord record) {
        // Adds five fields: device id, group id, version, request id and count. If a JSONException
        // occurs, it is printed and the fields added before it are still returned.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(strings[4], record.getDeviceId());
            jsonObject.put(strings[2], record.getGroupId());
            jsonObject.put(strings[8], record.getVersion());
            jsonObject.put(strings[3], record.getRequestId());
            jsonObject.put(strings[1], record.getCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Convert StatsRecord to JSONObject (full version with duration buckets)
     */
    private static JSONObject toFullJson(StatsRecord record) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(strings[4], record.getDeviceId());
            jsonObject.put(strings[2], record.getGroupId());
            jsonObject.put(strings[8], record.getVersion());
            jsonObject.put(strings[3], record.getRequestId());
            jsonObject.put(strings[1], record.getCount());

            // The three bucket counts are nested in their own object under strings[7], rather than
            // sitting beside count.
            JSONObject extData = new JSONObject();
            extData.put(strings[6], record.getQuickCount());
            extData.put(strings[5], record.getAvgCount());
            extData.put(strings[0], record.getSlowCount());
            jsonObject.put(strings[7], extData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Indexed by position across the class. For example, strings[14] is the log tag used by
     * recording and upload, so entries must keep their order.
     */
    private static final String[] strings;

    static {
        // All 34 entries are decoded once, when the class loads.
        String[] encodedStrings = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", ""
        };
        String[] decodedStrings = new String[encodedStrings.length];
        for (int index = 0; index < encodedStrings.length; index++) {
            decodedStrings[index] = decode(encodedStrings[index]);
        }
        strings = decodedStrings;
    }

    // XOR every character with a five-value rotating key
    private static String decode(String encoded) {
        char[] charArray = encoded.toCharArray();
        // The key rotation here uses its own key values: index 8 gives 8 % 5 = 3, so key 3; index
        // 4 gives key 54.
        for (int keyOffset = 0; keyOffset < charArray.length; keyOffset++) {
            int xorKey;
            switch (keyOffset % 5) {
                case 0:
                    xorKey = 36;
                    break;
                case 1:
                    xorKey = 88;
                    break;
                case 2:
                    xorKey = 5;
                    break;
                case 3:
                    xorKey = 3;
                    break;
                default:
                    xorKey = 54;
                    break;
            }
            charArray[keyOffset] = (char) (charArray[keyOffset] ^ xorKey);
        }
        // Interned so that equal decoded strings share one instance.
        return new String(charArray).intern();
    }

}
