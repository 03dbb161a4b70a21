package cn.jiguang.stats.session;

/** Seconds spent on one page. */
class PageRecord {
    final String name;
    final long duration;

    PageRecord(String name, long duration) {
        this.name = name;
        this.duration = duration;
    }
}
