package com.zxy.studentapp.business.share;

/**
 * The collect address's answer to a collect request: the new collection's id.
 */
public class CollectBean {
    private String id;

    public String getId() {
        return id;
    }
}
