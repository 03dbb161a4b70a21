/*
 * Stand-in for the Gensee SDK (not served by any registry): a server region the user can pick.
 */
package com.gensee.routine;

public class IDCInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
