package com.nq.model;

/**
 * One page of the app ("moduleid"/"pageid") named in the watermark policy.
 */
public class PageConfig {
    public String moduleid;
    public String pageid;

    @Override
    public String toString() {
        return moduleid + "/" + pageid;
    }
}
