/*
 * An immutable value for one stats row. StatsDbHelper.readRecord builds it from a cursor, since
 * the constructor is visible only inside this package, and the getters return the fields
 * unchanged.
 */
package cn.jiguang.b.a;

/** One row of the call statistics: calls of one request, by device, group and SDK version. */
public final class StatsRecord {
    /**
     * The row's primary key, record_key, by which findRecord and updateRecord look rows up.
     */
    final String key;
    final String deviceId;
    final String groupId;
    final String version;
    final String requestId;
    /**
     * The six ints follow the table columns status, count, quick, avg, slow and extra in that
     * order, as the constructor's parameters do.
     */
    final int status;
    final int count;
    final int quickCount;
    final int avgCount;
    final int slowCount;
    final int extraCount;

    StatsRecord(String key, String deviceId, String groupId, String version, String requestId,
            int status, int count, int quickCount, int avgCount, int slowCount, int extraCount) {
        this.key = key;
        this.deviceId = deviceId;
        this.groupId = groupId;
        this.version = version;
        this.requestId = requestId;
        this.status = status;
        this.count = count;
        this.quickCount = quickCount;
        this.avgCount = avgCount;
        this.slowCount = slowCount;
        this.extraCount = extraCount;
    }

    public String getKey() {
        return key;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getVersion() {
        return version;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public int getQuickCount() {
        return quickCount;
    }

    public int getAvgCount() {
        return avgCount;
    }

    public int getSlowCount() {
        return slowCount;
    }

    public int getExtraCount() {
        return extraCount;
    }
}
